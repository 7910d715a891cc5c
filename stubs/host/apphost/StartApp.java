// The app's start on its host, Robolectric, which stands in for an Android device (not a device):
// starts the server stand-ins on 127.0.0.1, points the app's address setting at them, launches the
// manifest's launcher activity and prints what the screen shows. With -Dsignin=account:password it
// then signs in there and prints the screen that opens. Run by the README's start command.
package apphost;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmevex.activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubServers servers = StubServers.start(0, 0);
        System.setProperty("velmevex.server", servers.serverSetting());
        System.out.println("server stand-ins: REST " + servers.restUrl() + ", socket 127.0.0.1:" + servers.socketPort());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity screen = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        print(screen);

        String signin = System.getProperty("signin");
        if (signin != null) {
            String[] user = signin.split(":", 2);
            ((TextView) screen.findViewById(R.id.accountEdt)).setText(user[0]);
            ((TextView) screen.findViewById(R.id.pwdEdt)).setText(user[1]);
            screen.findViewById(R.id.agreementCkbox).performClick();
            screen.findViewById(R.id.loginBtn).performClick();
            Intent next = null;
            // Waits at most 500 rounds of 20 ms looper time plus a 20 ms sleep, about 10 s, before
            // reprinting the sign-in screen.
            for (int i = 0; i < 500 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                next = shadowOf(screen).getNextStartedActivity();
                Thread.sleep(20);
            }
            if (next == null) {
                print(screen);
            } else {
                Activity opened = Robolectric.buildActivity(Activity.class.getClassLoader()
                        .loadClass(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
                // Gives the opened screen about 2 s of looper time and real time before it is
                // printed.
                for (int i = 0; i < 100; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    Thread.sleep(20);
                }
                print(opened);
            }
        }
        servers.stop();
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        print(screen.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A hidden view is skipped with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in parentheses; with neither, no line is printed.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!shown.isEmpty()) {
                System.out.println(indent + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
