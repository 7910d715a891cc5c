// Stand-in for the AMap SDK's TranslateAnimation: moves a marker to a map (GCJ-02) position; this
// stand-in moves it at once and reports the end after the duration; not the real SDK.
package com.amap.api.maps.model.animation;

import com.amap.api.maps.model.LatLng;

public class TranslateAnimation extends Animation {
    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
