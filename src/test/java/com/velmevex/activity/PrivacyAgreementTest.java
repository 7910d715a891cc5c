package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The sign-in screen's agreement link and the account page's row open the agreement page. */
public class PrivacyAgreementTest extends AppTestBase {

    @Test
    public void theLinkAndTheAccountRowLoadTheAgreementFromTheServer() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        findByText(login.getWindow().getDecorView(), "《用户隐私协议》").performClick();
        assertEquals("/static/html/privacyAgreement.html", loadedPath(next(login, PrivacyAgreementActivity.class)));

        MainActivity main = signIn("admin", "123456");
        main.findViewById(R.id.privacyLayout).performClick();
        assertEquals("/static/html/privacyAgreement.html", loadedPath(next(main, PrivacyAgreementActivity.class)));
    }

    /** The loaded page's path on the REST stand-in, repeated slashes read as one as the server does. */
    private static String loadedPath(Activity page) {
        String url = shadowOf((WebView) page.findViewById(R.id.myWebview)).getLastLoadedUrl();
        String server = servers.restUrl().replaceAll("/+$", "");
        assertEquals(server, url.substring(0, server.length()));
        return url.substring(server.length()).replaceAll("/+", "/");
    }
}
