// Stand-in for the AMap SDK's AMap: the controller behind a MapView. It keeps the camera, the markers,
// the open info window, the location dot and the app's listeners, and runs the callbacks on the main
// thread; the MapView shows the markers as child views on a plain background (no tiles). Not the real SDK.
package com.amap.api.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velmevex.activity.utils.RedressGps;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        /** Returning false lets the map open the marker's info window too. */
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final MapView mapView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings;
    private final List<Marker> markers = new CopyOnWriteArrayList<>();
    private final Marker.Owner markerOwner = new MarkerOwner();
    private volatile CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10);
    private volatile int mapType = MAP_TYPE_NORMAL;
    private volatile OnMapLoadedListener mapLoadedListener;
    private volatile OnMarkerClickListener markerClickListener;
    private volatile OnInfoWindowClickListener infoWindowClickListener;
    private volatile InfoWindowAdapter infoWindowAdapter;
    private volatile OnCameraChangeListener cameraChangeListener;
    private volatile LocationSource locationSource;
    private volatile LatLng myLocation;
    private volatile boolean destroyed;
    // guarded by this
    private Marker infoWindowMarker;
    private int infoWindowVersion;
    private Runnable pendingAnimation;
    private CancelableCallback pendingCallback;
    private boolean mapLoadedPosted;
    private boolean locationActivated;

    private final LocationSource.OnLocationChangedListener locationListener = location -> {
        if (location == null || destroyed) {
            return;
        }
        // the location source hands on device (WGS-84) fixes; the dot is shown on the GCJ-02 map
        myLocation = RedressGps.transform(new LatLng(location.getLatitude(), location.getLongitude()));
        moveCamera(CameraUpdateFactory.changeLatLng(myLocation));
    };

    AMap(MapView mapView) {
        this.mapView = mapView;
        uiSettings = new UiSettings(mapView::requestSync);
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, mapView.mapWidth(), mapView.mapHeight());
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void setMapType(int type) {
        mapType = type;
        mapView.requestSync();
    }

    int mapType() {
        return mapType;
    }

    /** The first listener set gets onMapLoaded once, posted to the main thread. */
    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        mapLoadedListener = listener;
        synchronized (this) {
            if (mapLoadedPosted) {
                return;
            }
            mapLoadedPosted = true;
        }
        // The real AMap calls onMapLoaded once its map has loaded. Here the call is posted as soon
        // as the first listener is set. A listener set later replaces the first one only if it is
        // set before that post runs, because the post reads the field when it runs.
        mainHandler.post(() -> {
            OnMapLoadedListener loaded = mapLoadedListener;
            if (loaded != null && !destroyed) {
                loaded.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    /** Sets the camera now (cancelling a running animateCamera) and posts the camera-change callbacks. */
    public void moveCamera(CameraUpdate update) {
        synchronized (this) {
            cancelAnimation();
        }
        final CameraPosition position = update.apply(camera, mapView.mapWidth(), mapView.mapHeight());
        camera = position;
        mapView.requestSync();
        mainHandler.post(() -> notifyCameraChanged(position));
    }

    /**
     * Sets the camera when the duration has passed, then calls the camera-change callbacks and
     * callback.onFinish. A later animateCamera or moveCamera first cancels this one: callback.onCancel.
     */
    public void animateCamera(final CameraUpdate update, long durationMillis, final CancelableCallback callback) {
        Runnable animation = new Runnable() {
            @Override
            public void run() {
                synchronized (AMap.this) {
                    if (pendingAnimation != this) {
                        return;
                    }
                    pendingAnimation = null;
                    pendingCallback = null;
                }
                CameraPosition position = update.apply(camera, mapView.mapWidth(), mapView.mapHeight());
                camera = position;
                mapView.requestSync();
                notifyCameraChanged(position);
                if (callback != null) {
                    callback.onFinish();
                }
            }
        };
        synchronized (this) {
            cancelAnimation();
            pendingAnimation = animation;
            pendingCallback = callback;
        }
        // The real AMap moves the camera gradually over the duration. Here the camera stays put
        // for the whole duration and then jumps to the target in one step, so getCameraPosition
        // reports the old position until then.
        mainHandler.postDelayed(animation, Math.max(0, durationMillis));
    }

    // caller holds the lock
    private void cancelAnimation() {
        if (pendingAnimation == null) {
            return;
        }
        mainHandler.removeCallbacks(pendingAnimation);
        final CancelableCallback cancelled = pendingCallback;
        pendingAnimation = null;
        pendingCallback = null;
        if (cancelled != null) {
            mainHandler.post(() -> {
                if (!destroyed) {
                    cancelled.onCancel();
                }
            });
        }
    }

    private void notifyCameraChanged(CameraPosition position) {
        OnCameraChangeListener listener = cameraChangeListener;
        if (listener != null && !destroyed) {
            listener.onCameraChange(position);
            listener.onCameraChangeFinish(position);
        }
    }

    /** May be called on any thread; the marker's view is made on the main thread. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markerOwner);
        markers.add(marker);
        mapView.requestSync();
        return marker;
    }

    /** May be called on any thread; with moveToCenter the camera centres on the new markers. */
    public ArrayList<Marker> addMarkers(ArrayList<MarkerOptions> optionsList, boolean moveToCenter) {
        ArrayList<Marker> added = new ArrayList<>();
        LatLngBounds.Builder bounds = LatLngBounds.builder();
        for (MarkerOptions options : optionsList) {
            Marker marker = new Marker(options, markerOwner);
            added.add(marker);
            if (marker.getShownPosition() != null) {
                bounds.include(marker.getShownPosition());
            }
        }
        markers.addAll(added);
        mapView.requestSync();
        if (moveToCenter && !added.isEmpty()) {
            LatLngBounds box = bounds.build();
            moveCamera(CameraUpdateFactory.changeLatLng(new LatLng((box.southwest.latitude + box.northeast.latitude) / 2,
                    (box.southwest.longitude + box.northeast.longitude) / 2)));
        }
        return added;
    }

    /** Removes every marker and its info window, and the location dot. */
    public void clear() {
        clear(false);
    }

    public void clear(boolean keepMyLocation) {
        List<Marker> removed = new ArrayList<>(markers);
        markers.clear();
        synchronized (this) {
            infoWindowMarker = null;
        }
        for (Marker marker : removed) {
            marker.remove();
        }
        if (!keepMyLocation) {
            myLocation = null;
        }
        mapView.requestSync();
    }

    List<Marker> markers() {
        return markers;
    }

    synchronized Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    synchronized int infoWindowVersion() {
        return infoWindowVersion;
    }

    InfoWindowAdapter infoWindowAdapter() {
        return infoWindowAdapter;
    }

    LatLng myLocation() {
        return myLocation;
    }

    void onMarkerViewClicked(Marker marker) {
        OnMarkerClickListener listener = markerClickListener;
        if (listener == null || !listener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }

    void onInfoWindowViewClicked(Marker marker) {
        OnInfoWindowClickListener listener = infoWindowClickListener;
        if (listener != null) {
            listener.onInfoWindowClick(marker);
        }
    }

    /**
     * The real AMap activates the LocationSource when my-location is enabled. This stub activates
     * it only when the map's location button is clicked, so destroy deactivates it only in that
     * case.
     */
    void onLocationButtonClicked() {
        LocationSource source = locationSource;
        if (source != null) {
            synchronized (this) {
                locationActivated = true;
            }
            source.activate(locationListener);
        }
    }

    /** Drops pending callbacks (none fires after this) and deactivates an activated location source. */
    void destroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        boolean deactivate;
        synchronized (this) {
            pendingAnimation = null;
            pendingCallback = null;
            deactivate = locationActivated;
            locationActivated = false;
        }
        LocationSource source = locationSource;
        if (deactivate && source != null) {
            source.deactivate();
        }
    }

    private final class MarkerOwner implements Marker.Owner {
        @Override
        public void markerChanged(Marker marker) {
            if (markers.contains(marker)) {
                mapView.requestSync();
            }
        }

        @Override
        public void showInfoWindow(Marker marker) {
            if (!markers.contains(marker)) {
                return;
            }
            synchronized (AMap.this) {
                infoWindowMarker = marker;
                infoWindowVersion++;
            }
            mapView.requestSync();
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            synchronized (AMap.this) {
                if (infoWindowMarker != marker) {
                    return;
                }
                infoWindowMarker = null;
            }
            mapView.requestSync();
        }

        @Override
        public boolean isInfoWindowShown(Marker marker) {
            synchronized (AMap.this) {
                return infoWindowMarker == marker;
            }
        }

        @Override
        public void setToTop(Marker marker) {
            // the last marker in the list is drawn on top
            if (markers.remove(marker)) {
                markers.add(marker);
                mapView.requestSync();
            }
        }

        @Override
        public void removeMarker(Marker marker) {
            if (markers.remove(marker)) {
                hideInfoWindow(marker);
                mapView.requestSync();
            }
        }

        @Override
        public void runOnMainThread(Runnable runnable, long delayMillis) {
            mainHandler.postDelayed(() -> {
                if (!destroyed) {
                    runnable.run();
                }
            }, delayMillis);
        }
    }
}
