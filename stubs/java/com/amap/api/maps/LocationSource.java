// Stand-in for the AMap SDK's LocationSource: what the app implements to feed the map's location dot;
// the MapView calls activate when its my-location button is tapped. Not the real SDK.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {

    void activate(OnLocationChangedListener listener);

    void deactivate();

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
