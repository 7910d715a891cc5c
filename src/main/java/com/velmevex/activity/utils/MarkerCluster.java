package com.velmevex.activity.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of bus markers near one seed marker. Its bounds are a square of GRID_SIZE_DP on the
 * screen centred on the seed, in map (GCJ-02) coordinates; callers add the markers inside it. A
 * group of two or more hides its members and is drawn as one cluster marker with the count.
 */
public class MarkerCluster {

    private static final int GRID_SIZE_DP = 80;

    private final Context context;
    private final LatLng center;
    private final LatLngBounds bounds;
    private final List<Marker> markers = new ArrayList<>();
    private MarkerOptions options;

    public MarkerCluster(Context context, Marker marker, Projection projection) {
        this.context = context;
        // bus markers hold raw GPS positions; the map shows them converted
        center = RedressGps.transform(marker.getPosition());
        markers.add(marker);

        Point point = projection.toScreenLocation(center);
        int half = DisplayUtil.dp2px(context, GRID_SIZE_DP) / 2;
        LatLng corner1 = projection.fromScreenLocation(new Point(point.x - half, point.y + half));
        LatLng corner2 = projection.fromScreenLocation(new Point(point.x + half, point.y - half));
        bounds = LatLngBounds.builder().include(corner1).include(corner2).build();
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public void addMarker(Marker marker) {
        markers.add(marker);
    }

    /**
     * With two or more markers: hides them, builds the cluster marker's options and returns true.
     * A lone marker is shown again and false is returned.
     */
    public boolean setOptions() {
        if (markers.size() < 2) {
            for (Marker marker : markers) {
                marker.setVisible(true);
            }
            options = null;
            return false;
        }
        for (Marker marker : markers) {
            marker.setVisible(false);
        }
        // no object on the options: a marker without one is shown as a cluster
        options = new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .position(center)
                .title("车辆聚合点")
                .snippet("共" + markers.size() + "辆车")
                .icon(BitmapDescriptorFactory.fromView(getClusterView(markers.size())));
        return true;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    private TextView getClusterView(int count) {
        TextView textView = new TextView(context);
        int size = DisplayUtil.dp2px(context, 36);
        textView.setMinWidth(size);
        textView.setMinHeight(size);
        textView.setGravity(Gravity.CENTER);
        textView.setText(String.valueOf(count));
        textView.setTextColor(Color.WHITE);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        textView.setBackground(background);
        return textView;
    }
}
