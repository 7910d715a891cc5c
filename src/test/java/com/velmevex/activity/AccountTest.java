/*
 * Drives the account tab of the main screen after a real sign-in against the stub servers. It
 * checks the user fields, the timed and the manual update checks, the fingerprint switch and
 * log-out. It also checks the night-mode chooser's effect on AppCompatDelegate and on the stored
 * setting. The servers are shared by every test, so request counts are taken as differences from a
 * count read at the start.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.velmevex.activity.utils.SpUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;

/** The account page and its night-mode chooser. */
public class AccountTest extends AppTestBase {

    private static final String VERSION = "/gpsserver/commmon/appVersion/getLatestAppVersion";

    @Test
    public void theAccountPageShowsTheUserChecksForUpdatesStoresTheFingerprintChoiceAndLogsOut() {
        Context app = RuntimeEnvironment.getApplication();
        // Hardware, one enrolled fingerprint and a secure keyguard are all set before sign-in; the
        // switch is asserted enabled further down.
        ShadowFingerprintManager fingerprints = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // Counted before sign-in because the request log also keeps the requests of earlier tests.
        long before = servers.requests().stream().filter(r -> r.contains(VERSION)).count();
        MainActivity main = mine(signIn("admin", "123456"));
        assertEquals("演示管理员", shown(main, R.id.userNameTv));
        assertEquals("账号:admin", shown(main, R.id.accountTv));
        assertEquals("V_509", shown(main, R.id.current_version_tv));

        // the stand-in's 512 is newer than the app's 509: 5 s after start the update dialog shows
        assertNull(updateDialog());
        // Moves the main looper's clock past the delayed check. waitFor then lets the reply from
        // the server thread arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        waitFor("the update dialog", () -> updateDialog() != null);
        AlertDialog automatic = updateDialog();
        assertEquals("1.新增录像查询\n2.新增驾驶员状态\n3.修复已知问题", shadowOf(automatic).getMessage().toString());
        assertEquals("106", servers.lastRequest(VERSION).get("appType"));
        automatic.dismiss();

        ((android.view.View) findByText(main.findViewById(R.id.mainViewPage), "检查更新").getParent()).performClick();
        // Comparing with the first dialog makes sure this is a second dialog from the manual
        // check, not the dismissed one.
        waitFor("the update dialog again", () -> updateDialog() != null && updateDialog() != automatic);
        // Two new requests: one timed at start and one from the tap.
        assertEquals(before + 2, servers.requests().stream().filter(r -> r.contains(VERSION)).count());

        assertTrue(main.findViewById(R.id.fingerprintSwitch).isEnabled());
        main.findViewById(R.id.fingerprintSwitch).performClick();
        assertTrue(SpUtils.getInstance(main).getBoolean(Constants.fingerprintEnable, false));

        main.findViewById(R.id.logOutBtn).performClick();
        // Log-out finishes the main screen and starts the login screen, which next() then opens.
        assertTrue(main.isFinishing());
        next(main, LoginActivity.class);
    }

    @Test
    public void theNightRowOffersSystemDayAndNightAndAppliesTheChoice() {
        MainActivity main = mine(signIn("admin", "123456"));
        main.findViewById(R.id.nightModeLayout).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        assertEquals("跟随系统", ((TextView) chooser.findViewById(R.id.btn_sys_model)).getText().toString());
        assertEquals("日间模式", ((TextView) chooser.findViewById(R.id.btn_day_model)).getText().toString());

        chooser.findViewById(R.id.btn_night_model).performClick();
        assertFalse(chooser.isShowing());
        // The night button applies MODE_NIGHT_YES app-wide and also saves it under
        // Constants.nightModel. The default of -1 makes a missing key fail the check.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, SpUtils.getInstance(main).getInt(Constants.nightModel, -1));
    }

    private static AlertDialog updateDialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only an alert whose title matches the update dialog counts, so any other alert shown
        // during the test returns null.
        return dialog != null && "新版本更新".equals(String.valueOf(shadowOf(dialog).getTitle())) ? dialog : null;
    }

    /** Taps the account tab of the bottom navigation. */
    private static MainActivity mine(MainActivity main) {
        ((BottomNavigationView) main.findViewById(R.id.nav_view)).setSelectedItemId(R.id.navigation_mine);
        // Index 2 of the pager is the page the account tab selects.
        assertEquals(2, ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.mainViewPage)).getCurrentItem());
        return main;
    }

    private static String shown(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
