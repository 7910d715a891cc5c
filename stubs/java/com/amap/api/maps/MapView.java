// Stand-in for the AMap SDK's MapView: a plain FrameLayout (no map tiles, a flat background for the map
// type) that shows its AMap's markers as ImageViews placed by a Web-Mercator projection of the camera,
// the open info window above its marker, a location dot and a my-location button. Not the real SDK.
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Unlike the SDK's MapView, no pan or pinch gestures are handled, so the camera moves only through
 * AMap calls; child views follow it only when sync runs on the main thread.
 */
public class MapView extends FrameLayout {
    private static final String TAG = "MapView";

    private final AMap map;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<Marker, ImageView> markerViews = new HashMap<>();
    private boolean syncPosted;
    private boolean destroyed;
    private View infoWindowView;
    private Marker infoWindowMarker;
    private int infoWindowVersion;
    private View locationDot;
    private TextView locationButton;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
        requestSync();
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        if (!MapsInitializer.isPrivacyAccepted()) {
            Log.w(TAG, "map created before the privacy notice was shown and agreed");
        }
    }

    /**
     * Empty, as are onPause and onSaveInstanceState; the SDK's MapView needs these calls to resume
     * and pause its map rendering and to save its state.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        mainHandler.removeCallbacksAndMessages(null);
        map.destroy();
        removeAllViews();
        markerViews.clear();
    }

    /** The view size, or the screen size before the view has been laid out. */
    int mapWidth() {
        int width = getWidth();
        return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
    }

    int mapHeight() {
        int height = getHeight();
        return height > 0 ? height : getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        postSync();
    }

    /** Brings the child views up to date with the map: now on the main thread, else posted there. */
    void requestSync() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            sync();
        } else {
            postSync();
        }
    }

    private synchronized void postSync() {
        if (!syncPosted) {
            syncPosted = true;
            mainHandler.post(this::sync);
        }
    }

    private void sync() {
        synchronized (this) {
            syncPosted = false;
        }
        if (destroyed) {
            return;
        }
        setBackgroundColor(map.mapType() == AMap.MAP_TYPE_NIGHT ? 0xFF1F2633 : 0xFFEDEAE2);
        Projection projection = map.getProjection();
        List<Marker> markers = new ArrayList<>(map.markers());
        Set<Marker> live = new HashSet<>(markers);
        List<View> order = new ArrayList<>();

        Iterator<Map.Entry<Marker, ImageView>> old = markerViews.entrySet().iterator();
        while (old.hasNext()) {
            Map.Entry<Marker, ImageView> entry = old.next();
            if (!live.contains(entry.getKey())) {
                removeView(entry.getValue());
                old.remove();
            }
        }
        for (final Marker marker : markers) {
            ImageView view = markerViews.get(marker);
            if (view == null) {
                view = new ImageView(getContext());
                view.setOnClickListener(v -> map.onMarkerViewClicked(marker));
                addView(view, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                markerViews.put(marker, view);
            }
            BitmapDescriptor icon = marker.getIcon();
            if (view.getTag() != icon || view.getDrawable() == null) {
                view.setTag(icon);
                if (icon != null) {
                    view.setImageBitmap(icon.getBitmap());
                } else {
                    view.setImageDrawable(dot(Color.RED, 20));
                }
            }
            LatLng position = marker.getShownPosition();
            view.setVisibility(marker.isVisible() && position != null ? VISIBLE : GONE);
            if (position != null) {
                Drawable drawable = view.getDrawable();
                Point point = projection.toScreenLocation(position);
                view.setTranslationX(point.x - marker.getAnchorU() * drawable.getIntrinsicWidth());
                view.setTranslationY(point.y - marker.getAnchorV() * drawable.getIntrinsicHeight());
            }
            order.add(view);
        }

        syncLocationDot(projection, order);
        syncInfoWindow(projection, live, order);
        syncLocationButton(order);

        // children are drawn, and take taps, in this order: markers (last on top), dot, window, button
        int first = getChildCount() - order.size();
        for (int i = 0; i < order.size(); i++) {
            if (getChildAt(first + i) != order.get(i)) {
                for (View view : order) {
                    view.bringToFront();
                }
                break;
            }
        }
    }

    private void syncLocationDot(Projection projection, List<View> order) {
        LatLng location = map.myLocation();
        if (location == null) {
            if (locationDot != null) {
                removeView(locationDot);
                locationDot = null;
            }
            return;
        }
        int size = dp(16);
        if (locationDot == null) {
            locationDot = new View(getContext());
            GradientDrawable dot = dot(0xFF1E88E5, 16);
            dot.setStroke(dp(3), Color.WHITE);
            locationDot.setBackground(dot);
            addView(locationDot, new LayoutParams(size, size));
        }
        Point point = projection.toScreenLocation(location);
        locationDot.setTranslationX(point.x - size / 2f);
        locationDot.setTranslationY(point.y - size / 2f);
        order.add(locationDot);
    }

    private void syncInfoWindow(Projection projection, Set<Marker> live, List<View> order) {
        Marker marker = map.infoWindowMarker();
        int version = map.infoWindowVersion();
        if (marker == null || !live.contains(marker)) {
            removeInfoWindow();
            return;
        }
        if (marker != infoWindowMarker || version != infoWindowVersion) {
            // a new or repeated showInfoWindow: ask the adapter again
            removeInfoWindow();
            infoWindowMarker = marker;
            infoWindowVersion = version;
            AMap.InfoWindowAdapter adapter = map.infoWindowAdapter();
            View window = adapter == null ? null : adapter.getInfoWindow(marker);
            if (window == null && adapter != null) {
                window = adapter.getInfoContents(marker);
            }
            if (window != null) {
                if (window.getParent() instanceof ViewGroup) {
                    ((ViewGroup) window.getParent()).removeView(window);
                }
                window.setOnClickListener(v -> map.onInfoWindowViewClicked(marker));
                addView(window, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                infoWindowView = window;
            }
        }
        ImageView markerView = markerViews.get(marker);
        LatLng position = marker.getShownPosition();
        if (infoWindowView == null || markerView == null || position == null) {
            return;
        }
        infoWindowView.setVisibility(marker.isVisible() ? VISIBLE : GONE);
        infoWindowView.measure(MeasureSpec.makeMeasureSpec(mapWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(mapHeight(), MeasureSpec.AT_MOST));
        Point point = projection.toScreenLocation(position);
        float markerTop = point.y - marker.getAnchorV() * markerView.getDrawable().getIntrinsicHeight();
        infoWindowView.setTranslationX(point.x + marker.getInfoWindowOffsetX() - infoWindowView.getMeasuredWidth() / 2f);
        infoWindowView.setTranslationY(markerTop - marker.getInfoWindowOffsetY() - infoWindowView.getMeasuredHeight());
        order.add(infoWindowView);
    }

    private void removeInfoWindow() {
        if (infoWindowView != null) {
            removeView(infoWindowView);
            infoWindowView = null;
        }
        infoWindowMarker = null;
    }

    private void syncLocationButton(List<View> order) {
        if (!map.getUiSettings().isMyLocationButtonEnabled()) {
            if (locationButton != null) {
                removeView(locationButton);
                locationButton = null;
            }
            return;
        }
        if (locationButton == null) {
            locationButton = new TextView(getContext());
            locationButton.setText("定位");
            locationButton.setTextColor(Color.BLACK);
            locationButton.setGravity(Gravity.CENTER);
            locationButton.setPadding(dp(10), dp(8), dp(10), dp(8));
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(4));
            background.setStroke(dp(1), Color.GRAY);
            locationButton.setBackground(background);
            locationButton.setOnClickListener(v -> map.onLocationButtonClicked());
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
            params.setMargins(dp(12), dp(12), dp(12), dp(12));
            addView(locationButton, params);
        }
        order.add(locationButton);
    }

    private GradientDrawable dot(int color, int sizeDp) {
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(color);
        dot.setSize(dp(sizeDp), dp(sizeDp));
        return dot;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
