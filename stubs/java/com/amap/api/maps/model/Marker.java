// Stand-in for the AMap SDK's Marker: the state of one map marker (position, icon, visibility, object,
// info window), safe to change from any thread; the MapView shows it as a child view. Not the real SDK.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.velmevex.activity.utils.RedressGps;

public final class Marker {

    /** The map that holds a marker; implemented inside AMap. */
    public interface Owner {
        void markerChanged(Marker marker);

        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);

        void setToTop(Marker marker);

        void removeMarker(Marker marker);

        void runOnMainThread(Runnable runnable, long delayMillis);
    }

    private final Owner owner;
    private final boolean gps;
    private final float anchorU;
    private final float anchorV;
    private final int infoWindowOffsetX;
    private final int infoWindowOffsetY;
    // position as given (raw WGS-84 for gps markers) and where the map shows it (GCJ-02)
    private LatLng position;
    private LatLng shownPosition;
    private volatile BitmapDescriptor icon;
    private volatile boolean visible = true;
    private volatile Object object;
    private final String title;
    private final String snippet;
    private volatile Animation animation;
    private volatile Animation.AnimationListener animationListener;
    private volatile boolean removed;

    public Marker(MarkerOptions options, Owner owner) {
        this.owner = owner;
        gps = options.isGps();
        anchorU = options.getAnchorU();
        anchorV = options.getAnchorV();
        infoWindowOffsetX = options.getInfoWindowOffsetX();
        infoWindowOffsetY = options.getInfoWindowOffsetY();
        icon = options.getIcon();
        title = options.getTitle();
        snippet = options.getSnippet();
        place(options.getPosition());
    }

    private synchronized void place(LatLng latLng) {
        position = latLng;
        shownPosition = latLng == null ? null : gps ? RedressGps.transform(latLng) : latLng;
    }

    public void setPosition(LatLng latLng) {
        place(latLng);
        owner.markerChanged(this);
    }

    public synchronized LatLng getPosition() {
        return position;
    }

    /** The GCJ-02 point the map shows the marker at. */
    public synchronized LatLng getShownPosition() {
        return shownPosition;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
        owner.markerChanged(this);
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        owner.markerChanged(this);
    }

    public boolean isVisible() {
        return visible;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public int getInfoWindowOffsetX() {
        return infoWindowOffsetX;
    }

    public int getInfoWindowOffsetY() {
        return infoWindowOffsetY;
    }

    public void setToTop() {
        owner.setToTop(this);
    }

    public void showInfoWindow() {
        if (!removed) {
            owner.showInfoWindow(this);
        }
    }

    public void hideInfoWindow() {
        owner.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return owner.isInfoWindowShown(this);
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public void setAnimationListener(Animation.AnimationListener listener) {
        animationListener = listener;
    }

    /**
     * On the main thread: reports the start, moves a TranslateAnimation's marker to its target at once,
     * and reports the end when the duration has passed.
     */
    public void startAnimation() {
        final Animation started = animation;
        if (started == null) {
            return;
        }
        final Animation.AnimationListener listener = animationListener;
        owner.runOnMainThread(() -> {
            if (listener != null) {
                listener.onAnimationStart();
            }
            if (started instanceof TranslateAnimation && !removed) {
                moveShownTo(((TranslateAnimation) started).getTarget());
                owner.markerChanged(this);
            }
        }, 0);
        if (listener != null) {
            owner.runOnMainThread(listener::onAnimationEnd, started.getDuration());
        }
    }

    // An animation target is a map (GCJ-02) point; a gps marker keeps the raw point that maps onto it.
    private synchronized void moveShownTo(LatLng target) {
        shownPosition = target;
        if (gps) {
            LatLng shifted = RedressGps.transform(target);
            position = new LatLng(2 * target.latitude - shifted.latitude, 2 * target.longitude - shifted.longitude);
        } else {
            position = target;
        }
    }

    public void remove() {
        removed = true;
        owner.removeMarker(this);
    }

    public void destroy() {
        remove();
    }
}
