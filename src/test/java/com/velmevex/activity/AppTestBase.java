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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.netty.TermMsgUtl;
import com.velmevex.activity.service.NettyIntentService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Shared ground of the screen tests: the two server stand-ins run in this JVM on free ports and the
 * app's address setting points at them; the app is driven through its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServers servers;

    private static final List<ActivityController<?>> opened = new ArrayList<>();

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
        // the permission request MainActivity makes at start is not a screen of the app
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return open(screen, intent);
    }

    /** Opens a screen; it is closed again after the test, so its timers stop with it. */
    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    @After
    public void closeScreens() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            if (!opened.get(i).get().isDestroyed()) {
                opened.get(i).pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Signs in on the launcher screen and returns the map screen it opens. */
    protected static MainActivity signIn(String account, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        ((TextView) login.findViewById(R.id.accountEdt)).setText(account);
        ((TextView) login.findViewById(R.id.pwdEdt)).setText(password);
        if (!((CheckBox) login.findViewById(R.id.agreementCkbox)).isChecked()) { // agreed at an earlier sign-in
            login.findViewById(R.id.agreementCkbox).performClick();
        }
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

    /** The text of the view with this id. */
    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The shown bus and cluster markers of the home map, in the order they were added. */
    protected static List<ImageView> mapMarkers(MainActivity main) {
        List<ImageView> markers = new ArrayList<>();
        ViewGroup map = main.findViewById(R.id.map);
        for (int i = 0; i < map.getChildCount(); i++) {
            if (map.getChildAt(i) instanceof ImageView && map.getChildAt(i).getVisibility() == View.VISIBLE) {
                markers.add((ImageView) map.getChildAt(i));
            }
        }
        return markers;
    }

    /**
     * What a row of the home table shows, row header first: texts, and the drawable's name for an
     * image cell; row -1 is the header row.
     */
    protected static List<String> tableRow(MainActivity main, int row) {
        ViewGroup table = (ViewGroup) ((ViewGroup) ((ViewGroup) main.findViewById(R.id.busTableView)).getChildAt(0)).getChildAt(0);
        RecyclerView rows = (RecyclerView) table.getChildAt(1);
        // binds the rows to the adapter's data now rather than at the next frame
        rows.measure(View.MeasureSpec.makeMeasureSpec(rows.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(rows.getHeight(), View.MeasureSpec.EXACTLY));
        rows.layout(rows.getLeft(), rows.getTop(), rows.getRight(), rows.getBottom());
        ViewGroup cells = row < 0 ? (ViewGroup) table.getChildAt(0) : (ViewGroup) rows.findViewHolderForAdapterPosition(row).itemView;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < cells.getChildCount(); i++) {
            View cell = ((ViewGroup) cells.getChildAt(i)).getChildAt(0);
            shown.add(cell instanceof TextView ? ((TextView) cell).getText().toString() : main.getResources()
                    .getResourceEntryName(shadowOf(((ImageView) cell).getDrawable()).getCreatedFromResId()));
        }
        return shown;
    }
}
