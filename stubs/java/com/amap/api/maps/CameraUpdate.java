// Stand-in for the AMap SDK's CameraUpdate: a camera change made by CameraUpdateFactory and applied by
// AMap.moveCamera/animateCamera; not the real SDK.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public final class CameraUpdate {
    static final float MIN_ZOOM = 3;
    static final float MAX_ZOOM = 20;

    private final LatLng target;
    private final Float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, Float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** The camera after this change, for the current camera and a view of the given size. */
    CameraPosition apply(CameraPosition current, int width, int height) {
        if (bounds == null) {
            return new CameraPosition(target != null ? target : current.target,
                    clampZoom(zoom != null ? zoom : current.zoom));
        }
        double west = Projection.worldX(bounds.southwest.longitude);
        double east = Projection.worldX(bounds.northeast.longitude);
        double top = Projection.worldY(bounds.northeast.latitude);
        double bottom = Projection.worldY(bounds.southwest.latitude);
        // the largest zoom at which the box, plus padding on each side, fits the view
        double fit = MAX_ZOOM;
        if (east > west) {
            fit = Math.min(fit, log2(Math.max(1, width - 2 * padding) / ((east - west) * Projection.TILE_SIZE)));
        }
        if (bottom > top) {
            fit = Math.min(fit, log2(Math.max(1, height - 2 * padding) / ((bottom - top) * Projection.TILE_SIZE)));
        }
        LatLng centre = new LatLng(Projection.latitudeOf((top + bottom) / 2), Projection.longitudeOf((west + east) / 2));
        return new CameraPosition(centre, clampZoom((float) fit));
    }

    private static double log2(double value) {
        return Math.log(value) / Math.log(2);
    }

    private static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }
}
