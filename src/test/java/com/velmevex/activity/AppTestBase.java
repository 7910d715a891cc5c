package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevex.activity.netty.TermMsgUtl;
import com.velmevex.activity.service.NettyIntentService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Shared ground of the job tests: the two server stand-ins run in this JVM on free ports and the
 * app's address setting points at them; the app is driven through its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServers servers;

    @Before
    public void startServers() throws Exception {
        synchronized (AppTestBase.class) {
            if (servers == null) {
                servers = StubServers.start(0, 0);
                System.setProperty("velmevex.server", servers.serverSetting());
            }
        }
        // the app keeps its session in static fields: each test starts signed out and offline
        if (TermMsgUtl.ctx != null) {
            TermMsgUtl.ctx.channel().close();
        }
        TermMsgUtl.ctx = null;
        TermMsgUtl.duMomClientLogin = null;
        TermMsgUtl.loginReturnMsg = null;
        TermMsgUtl.posDataMsgList.clear();
        TermMsgUtl.divertMsgList.clear();
        Constants.userDetail = null;
    }

    /** Runs the main looper, letting its clock follow real time, until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the screen that the given one started last, as the system would. */
    protected static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Signs in on the launcher screen and returns the map screen it opens. */
    protected static MainActivity signIn(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.accountEdt)).setText(account);
        ((TextView) login.findViewById(R.id.pwdEdt)).setText(password);
        login.findViewById(R.id.agreementCkbox).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        waitFor("sign-in", login::isFinishing);
        return next(login, MainActivity.class);
    }

    /** Lets MainActivity start the socket service after its 1 s delay, and runs the service. */
    protected static void connectSocket(MainActivity main) {
        waitFor("the socket service start", () -> shadowOf(main).peekNextStartedService() != null);
        Intent intent = shadowOf(main).getNextStartedService();
        Robolectric.buildService(NettyIntentService.class, intent).create().startCommand(0, 1);
        waitFor("the socket login", () -> TermMsgUtl.duMomClientLogin != null);
    }

    /** The first view under root whose text is exactly this. */
    protected static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the function-menu tile with this title; tiles are the parents of their titles. */
    protected static void clickTile(MainActivity main, String title) {
        View label = findByText(main.findViewById(R.id.mainViewPage), title);
        assertNotNull("no tile " + title, label);
        ((View) label.getParent()).performClick();
    }
}
