/*
 * Shifts a WGS-84 point into GCJ-02 when it lies inside a rough latitude and longitude box, and
 * returns points outside that box unchanged. transform first asks outOfChina. It then gets metre
 * offsets from the two polynomial-and-sine series, evaluated at the point's distance in degrees
 * from (35, 105). Finally it turns those metres into degrees using the ellipsoid's radii of
 * curvature at the point's latitude. All methods are static and keep no state.
 */
package com.velmevex.activity.utils;

import com.amap.api.maps.model.LatLng;

/**
 * WGS-84 (what the devices report) to GCJ-02 (what the map shows), using the Krasovsky 1940
 * ellipsoid. Points outside China are not offset.
 */
public class RedressGps {

    private static final double PI = 3.14159265358979324;
    // Krasovsky 1940: semi-major axis and first eccentricity squared
    private static final double A = 6378245.0;
    private static final double EE = 0.00669342162296594323;

    public static LatLng transform(LatLng latLng) {
        double lat = latLng.latitude;
        double lng = latLng.longitude;
        if (outOfChina(lat, lng)) {
            // A new LatLng is returned even here, so callers get a distinct object on both paths.
            return new LatLng(lat, lng);
        }
        double dLat = transformLat(lng - 105.0, lat - 35.0);
        double dLng = transformLng(lng - 105.0, lat - 35.0);
        double radLat = lat / 180.0 * PI;
        double magic = Math.sin(radLat);
        magic = 1 - EE * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // This converts metres to degrees of latitude. The meridian radius of curvature is
        // A(1-EE)/(1-EE·sin²φ)^1.5, and magic*sqrtMagic is that power 1.5.
        dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * PI);
        // Metres become degrees of longitude through the radius of the parallel,
        // A/sqrt(1-EE·sin²φ)·cos φ. The same offset in metres therefore gives more degrees further
        // north.
        dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * PI);
        return new LatLng(lat + dLat, lng + dLng);
    }

    /**
     * True for a point outside the rough bounding box of China, where no offset applies.
     */
    public static boolean outOfChina(double lat, double lng) {
        // Example: a point at latitude 51.5, longitude -0.1 fails this longitude test and is
        // returned unshifted.
        if (lng < 72.004 || lng > 137.8347) {
            return true;
        }
        return lat < 0.8293 || lat > 55.8271;
    }

    private static double transformLat(double x, double y) {
        double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(y * PI) + 40.0 * Math.sin(y / 3.0 * PI)) * 2.0 / 3.0;
        ret += (160.0 * Math.sin(y / 12.0 * PI) + 320.0 * Math.sin(y * PI / 30.0)) * 2.0 / 3.0;
        return ret;
    }

    private static double transformLng(double x, double y) {
        double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
        ret += (20.0 * Math.sin(6.0 * x * PI) + 20.0 * Math.sin(2.0 * x * PI)) * 2.0 / 3.0;
        ret += (20.0 * Math.sin(x * PI) + 40.0 * Math.sin(x / 3.0 * PI)) * 2.0 / 3.0;
        ret += (150.0 * Math.sin(x / 12.0 * PI) + 300.0 * Math.sin(x / 30.0 * PI)) * 2.0 / 3.0;
        return ret;
    }
}
