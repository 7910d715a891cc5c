package com.velmevex.activity.utils;

import com.amap.api.maps.model.LatLng;

public class AngleComputeUtil {

    /**
     * Initial bearing from one point to another, in degrees clockwise from north, in [0, 360):
     * due east is 90 and due south is 180.
     */
    public static double computeAzimuth(LatLng from, LatLng to) {
        double lat1 = Math.toRadians(from.latitude);
        double lat2 = Math.toRadians(to.latitude);
        double dLng = Math.toRadians(to.longitude - from.longitude);
        double y = Math.sin(dLng) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng);
        double azimuth = (Math.toDegrees(Math.atan2(y, x)) + 360.0) % 360.0;
        return azimuth >= 360.0 ? 0 : azimuth;
    }
}
