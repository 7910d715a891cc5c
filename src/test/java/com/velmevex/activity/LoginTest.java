/*
 * Tests sign-in both through the base's signIn helper and by typing into the sign-in screen with
 * typeAndLogin. The checks cover the recorded login request, the bus and device lists loaded into
 * Constants, toasts, and whether the screen finishes or starts another.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-in, and the rules it rests on: a bus with no devices, the map screen without a user, the
 * server's refusal and the agreement check.
 */
public class LoginTest extends AppTestBase {

    /**
     * Login path whose recorded parameters the first test reads.
     */
    private static final String LOGIN = "/wazertgpsserver/base/user/login";

    @Test
    public void signInSendsTheHashAndOpensTheMapWithTheUsersBuses() {
        MainActivity main = signIn("admin", "123456");

        // The password parameter is a fixed hex hash string, not the typed text.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", servers.lastRequest(LOGIN).get("password"));
        assertEquals(5, Constants.busGpsParentList.size());
        assertEquals("账号:admin", ((TextView) main.findViewById(R.id.accountTv)).getText().toString());
    }

    @Test
    public void aBusWithNoDevicesStillLetsTheUserIn() {
        signIn("guest", "guest123");

        // The guest account has one bus and no devices; sign-in still succeeds, leaving the device
        // map empty.
        assertEquals(1, Constants.busGpsParentList.size());
        assertTrue(Constants.deviceBusMap.isEmpty());
    }

    @Test
    public void theMapScreenWithNoSignedInUserGoesBackToSignIn() {
        // The map screen is opened without a prior sign-in.
        MainActivity main = open(MainActivity.class, null);

        next(main, LoginActivity.class);
        waitFor("the map screen to close", main::isFinishing);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity login = typeAndLogin("admin", "wrong", true);

        // The toast shows the message returned by the server, and the screen stays open.
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // The button is enabled again so the user can retry.
        assertTrue(login.findViewById(R.id.loginBtn).isEnabled());
    }

    @Test
    public void withoutTheAgreementNothingIsSent() {
        // Counting first means any request sent by the click would show up as an increase.
        int before = servers.requests().size();
        LoginActivity login = typeAndLogin("admin", "123456", false);

        assertEquals("请阅读并同意 示例app用户隐私协议", ShadowToast.getTextOfLatestToast());
        assertEquals(before, servers.requests().size());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    private static LoginActivity typeAndLogin(String account, String password, boolean agree) {
        // setup runs the activity through create, start, resume and visible.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accountEdt)).setText(account);
        ((TextView) login.findViewById(R.id.pwdEdt)).setText(password);
        // With agree false the checkbox is never clicked, so the click on loginBtn meets the
        // agreement check.
        if (agree) {
            login.findViewById(R.id.agreementCkbox).performClick();
        }
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }
}
