/*
 * Covers the home screen map. It checks the markers and table rows for the ticked buses, and live
 * socket positions that move markers and update the counts. It checks that marker and row clicks
 * open the info window and keep the table selection in step. It also checks the navigation dialog,
 * centring on the device location, and the clustering switch. Each test waits for the clustering
 * switch to be enabled as the sign that the markers are placed. Markers are compared by their
 * screen translation, and table rows by the cell indices below.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.evrencoskun.tableview.TableView;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.utils.RedressGps;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** Live map, navigation, my location and clustering on the home page. */
public class HomeMapTest extends AppTestBase {

    /**
     * Cell indices in a row returned by tableRow: speed, position time, latitude and longitude.
     */
    private static final int SPEED = 3, TIME = 4, LAT = 9, LNG = 10;

    @Test
    public void theMapShowsTheCheckedBusesFollowsTheirLivePositionsAndOpensTheirWindows() {
        MainActivity main = signIn("admin", "123456");
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        List<ImageView> markers = mapMarkers(main);
        assertEquals(4, markers.size()); // bus 5 is unchecked
        waitFor("the counts", () -> "4辆".equals(textOf(main, R.id.totalNumTv)));
        assertEquals(Arrays.asList("A01", "A02", "A03", "A04"), Arrays.asList(tableRow(main, 0).get(0),
                tableRow(main, 1).get(0), tableRow(main, 2).get(0), tableRow(main, 3).get(0)));
        // Before the socket connects, each marker's translation is kept in pairs, shown[2i] for x
        // and shown[2i+1] for y. Each row's latitude and longitude cells are kept as text, for
        // comparison after the live packets.
        float[] shown = new float[8];
        String[] places = new String[4];
        for (int i = 0; i < 4; i++) {
            shown[2 * i] = markers.get(i).getTranslationX();
            shown[2 * i + 1] = markers.get(i).getTranslationY();
            places[i] = tableRow(main, i).subList(LAT, LNG + 1).toString();
        }

        String signedIn = tableRow(main, 0).get(TIME);
        connectSocket(main);
        waitFor("the connection state", () -> "连接成功".equals(textOf(main, R.id.nettyStateTv)));
        // The first time change may come from the REST refresh after the socket login, so the loop
        // below waits for a second change.
        waitFor("a live position", () -> !signedIn.equals(tableRow(main, 0).get(TIME)));
        String first = tableRow(main, 0).get(TIME);
        // the REST refresh after the socket login comes once: later changes are the live packets'
        waitFor("the next live position", () -> !first.equals(tableRow(main, 0).get(TIME)));
        waitFor("all buses online", () -> "离线:(0)".equals(textOf(main, R.id.offNumTv)));
        int moving = 0, moved = 0;
        for (int i = 0; i < 4; i++) {
            List<String> row = tableRow(main, i);
            boolean markerMoved = markers.get(i).getTranslationX() != shown[2 * i]
                    || markers.get(i).getTranslationY() != shown[2 * i + 1];
            // A marker must move exactly when its row's latitude or longitude text changed, and
            // stay put otherwise. The row text is the failure message.
            assertEquals(row.toString(), !places[i].equals(row.subList(LAT, LNG + 1).toString()), markerMoved);
            moved += markerMoved ? 1 : 0;
            // A bus counts as moving unless its speed cell is "0.0". For example, 3 moving buses
            // give "行驶:(3)" and "停车:(1)".
            moving += "0.0".equals(row.get(SPEED)) ? 0 : 1;
        }
        assertTrue(moved > 0);
        final int run = moving;
        waitFor("the run count", () -> ("行驶:(" + run + ")").equals(textOf(main, R.id.runNumTv)));
        assertEquals("停车:(" + (4 - run) + ")", textOf(main, R.id.stopNumTv));

        TableView table = main.findViewById(R.id.busTableView);
        markers.get(0).performClick();
        assertEquals("A01(粤B36821)", textOf(main, R.id.buslicplate));
        assertEquals(tableRow(main, 0).get(TIME), textOf(main, R.id.time));
        // Clicking a marker also selects that bus's table row.
        assertEquals(0, table.getSelectionHandler().getSelectedRowPosition());
        waitFor("the address", () -> textOf(main, R.id.address).startsWith("深圳市"));

        ((View) findByText(table, "A03").getParent()).performClick();
        // The click above goes to the plate cell's parent, which is the clickable table cell.
        assertEquals("A03(粤BD5520)", textOf(main, R.id.buslicplate));
        // Row 2 is A03, and the map centres on its corrected position, checked by latitude to
        // within 1e-6.
        assertEquals(2, table.getSelectionHandler().getSelectedRowPosition());
        BusGpsParent bus = Constants.busGpsParentList.get(2);
        LatLng centre = RedressGps.transform(new LatLng(bus.getLat(), bus.getLng()));
        assertEquals(centre.latitude, ((MapView) main.findViewById(R.id.map)).getMap().getCameraPosition().target.latitude, 1e-6);
    }

    @Test
    public void theNavigationButtonOpensAMapAppOrSaysItIsMissing() {
        MainActivity main = signIn("admin", "123456");
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        mapMarkers(main).get(1).performClick();
        main.findViewById(R.id.navMapBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_open_amap).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        BusGpsParent bus = Constants.busGpsParentList.get(1);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("com.autonavi.minimap", intent.getPackage());
        // The navigation URI uses bus 1's plate as the place name, with its raw, uncorrected
        // latitude and longitude.
        assertEquals("androidamap://viewMap?sourceApplication=fleetapp&poiname=粤B36829&lat=" + bus.getLat()
                + "&lon=" + bus.getLng() + "&dev=1&style=2", intent.getDataString());

        // With activity checking on, starting an intent that no registered activity handles fails.
        // The Baidu button then reports that app as missing.
        shadowOf(main.getApplication()).checkActivities(true);
        dialog.findViewById(R.id.btn_open_bdmap).performClick();
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMyLocationButtonCentresTheMapOnTheDevice() {
        // Location permissions are granted and a position is simulated before the tap, so the
        // button has a location to centre on.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(22.5431);
        here.setLongitude(114.0579);
        here.setTime(System.currentTimeMillis());
        MainActivity main = signIn("admin", "123456");
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        MapView map = main.findViewById(R.id.map);
        int views = map.getChildCount();

        findByText(map, "定位").performClick();
        // The expected centre is the corrected form of the simulated location.
        LatLng dot = RedressGps.transform(new LatLng(22.5431, 114.0579));
        // The location dot shows up as one extra child view of the map.
        waitFor("the location dot", () -> map.getChildCount() == views + 1);
        assertEquals(dot.latitude, map.getMap().getCameraPosition().target.latitude, 1e-6);
        assertEquals(dot.longitude, map.getMap().getCameraPosition().target.longitude, 1e-6);
    }

    @Test
    public void theSwitchGroupsNearbyBusesIntoACountedClusterAndATapLeavesTheTableAlone() {
        MainActivity main = signIn("admin", "123456");
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        // A02 is selected first, so the cluster tap can be shown to leave the selection at row 1.
        TableView table = main.findViewById(R.id.busTableView);
        ((View) findByText(table, "A02").getParent()).performClick();
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // zoomed out, the four buses lie within one cluster cell
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(map.getCameraPosition().target, 6));

        main.findViewById(R.id.mySwitch).performClick();
        // With clustering on at zoom 6, the four markers merge into one.
        waitFor("one cluster", () -> mapMarkers(main).size() == 1);
        mapMarkers(main).get(0).performClick();
        assertEquals("车辆聚合点", textOf(main, R.id.title));
        assertEquals("共4辆车", textOf(main, R.id.snippet));
        assertEquals(View.GONE, main.findViewById(R.id.actionBtnLayout).getVisibility());
        assertEquals(1, table.getSelectionHandler().getSelectedRowPosition());

        main.findViewById(R.id.mySwitch).performClick();
        // Switching clustering off restores one marker per bus.
        waitFor("the bus markers", () -> mapMarkers(main).size() == 4);
    }
}
