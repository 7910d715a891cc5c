// Stand-in for the AMap SDK's CoordinateConverter: records the source coordinate type the app sets;
// not the real SDK.
package com.amap.api.maps;

import android.content.Context;

public class CoordinateConverter {
    private CoordType from;

    public CoordinateConverter(Context context) {
    }

    public CoordinateConverter from(CoordType type) {
        from = type;
        return this;
    }

    public enum CoordType {
        GPS
    }
}
