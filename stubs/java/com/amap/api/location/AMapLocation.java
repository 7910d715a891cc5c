// Stand-in for the AMap location SDK's AMapLocation: an android.location.Location with an error code
// (0 = a fix) and error text; not the real SDK.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private int errorCode;
    private String errorInfo = "success";

    /** A fix copied from the given location. */
    public AMapLocation(Location location) {
        super(location);
    }

    /** A failed request: no position, a non-zero error code and its text. */
    AMapLocation(String provider, int errorCode, String errorInfo) {
        super(provider);
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + errorCode + ", errorInfo=" + errorInfo + ", " + super.toString() + "}";
    }
}
