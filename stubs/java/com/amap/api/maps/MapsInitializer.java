// Stand-in for the AMap SDK's MapsInitializer: records the privacy-notice state the app reports; a
// MapView created before agreement logs a warning. Not the real SDK.
package com.amap.api.maps;

import android.content.Context;

public final class MapsInitializer {
    private static volatile boolean privacyContains;
    private static volatile boolean privacyShown;
    private static volatile boolean privacyAgreed;

    private MapsInitializer() {
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        privacyContains = isContains;
        privacyShown = isShow;
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        privacyAgreed = isAgree;
    }

    static boolean isPrivacyAccepted() {
        return privacyContains && privacyShown && privacyAgreed;
    }
}
