// Stand-in for the AMap SDK's UiSettings: records the map's control settings; the my-location button
// setting shows or hides the MapView's button. Not the real SDK.
package com.amap.api.maps;

public final class UiSettings {
    private final Runnable onChange;
    private volatile boolean tiltGesturesEnabled = true;
    private volatile boolean rotateGesturesEnabled = true;
    private volatile boolean myLocationButtonEnabled;

    UiSettings(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }

    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
        onChange.run();
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
