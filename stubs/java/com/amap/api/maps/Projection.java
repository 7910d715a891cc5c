// Stand-in for the AMap SDK's Projection: a Web-Mercator mapping (256-pixel world at zoom 0) between
// map points and view pixels for a camera and view size; not the real SDK.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class Projection {
    static final double TILE_SIZE = 256;
    private static final double MAX_LATITUDE = 85.05112878;

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng latLng) {
        double scale = scale(camera.zoom);
        double x = (worldX(latLng.longitude) - worldX(camera.target.longitude)) * scale + width / 2.0;
        double y = (worldY(latLng.latitude) - worldY(camera.target.latitude)) * scale + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        return pointAt(camera.target, camera.zoom, point.x, point.y);
    }

    /** The area a view of this size shows with the given centre and zoom. */
    public LatLngBounds getMapBounds(LatLng target, float zoom) {
        LatLng topLeft = pointAt(target, zoom, 0, 0);
        LatLng bottomRight = pointAt(target, zoom, width, height);
        return new LatLngBounds(new LatLng(bottomRight.latitude, topLeft.longitude),
                new LatLng(topLeft.latitude, bottomRight.longitude));
    }

    private LatLng pointAt(LatLng target, float zoom, double px, double py) {
        double scale = scale(zoom);
        double x = worldX(target.longitude) + (px - width / 2.0) / scale;
        double y = worldY(target.latitude) + (py - height / 2.0) / scale;
        return new LatLng(latitudeOf(y), longitudeOf(x));
    }

    static double scale(float zoom) {
        return TILE_SIZE * Math.pow(2, zoom);
    }

    /** Longitude as a fraction of the world width, 0 at -180. */
    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    /** Latitude as a fraction of the world height, 0 at the top. */
    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitudeOf(double x) {
        return x * 360 - 180;
    }

    static double latitudeOf(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }
}
