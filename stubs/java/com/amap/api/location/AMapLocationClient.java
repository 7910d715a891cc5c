// Stand-in for the AMap location SDK's AMapLocationClient: each startLocation delivers one AMapLocation
// on the main thread, taken from Android's LocationManager last known location (GPS, then network), or
// an error location when there is none or no permission. It never asks a device for a new fix. Not the
// real SDK.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    static final int ERROR_NO_LOCATION = 4;
    static final int ERROR_NO_PERMISSION = 12;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile AMapLocationListener listener;
    private volatile AMapLocationClientOption option;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        mainHandler.post(() -> {
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(lastKnownLocation());
            }
        });
    }

    private AMapLocation lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return new AMapLocation("", ERROR_NO_LOCATION, "no location service");
        }
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return new AMapLocation(location);
                }
            } catch (SecurityException e) {
                return new AMapLocation("", ERROR_NO_PERMISSION, "location permission missing");
            } catch (IllegalArgumentException e) {
                // a provider the device does not have
            }
        }
        return new AMapLocation("", ERROR_NO_LOCATION, "no known location");
    }

    /** Drops deliveries not yet made. */
    public void stopLocation() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
