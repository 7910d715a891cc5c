/*
 * Drives the map screen's options menu under Robolectric and checks what each choice changes. Each
 * test signs in through the shared base, opens a settings screen from the menu and clicks its
 * controls. It then hands that screen's result back to the map screen with receiveResult and
 * checks markers, table rows and saved preferences. Several tests sign in a second time to show
 * that the choice is read back at the next sign-in. Other tests seed preferences before signing in
 * to check the device fallback and a saved column order.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.tableview.TableViewModel;
import com.velmevex.activity.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bus choice, table columns, marker style and location devices from the home page's
 * options menu, and the rules under them: the device fallback at sign-in and the icon column.
 */
public class HomeMenuTest extends AppTestBase {

    /**
     * Path of the position query; lastRequest with it returns the latest call's parameters, whose
     * busIds value lists the device ids being followed.
     */
    private static final String GPS_BY_IDS = "/wazertgpsserver/base/memcached/getGpsByBusIds";

    @Test
    public void theChosenBusesRebuildMapAndTableAndStayChosenAtTheNextSignIn() {
        MainActivity main = signIn("admin", "123456");
        // The switch becoming enabled is taken as the sign that the first markers are on the map,
        // so the menu steps start after the initial load.
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_bus_list));
        // next returns the activity that the map screen started, here the bus tree.
        BusGpsTreeActivity tree = next(main, BusGpsTreeActivity.class);
        RecyclerView nodes = tree.findViewById(R.id.busGpsRecyclerView);
        // The group and then the fleet are expanded first, so the bus rows get views; node lays
        // the list out again on each call so it can find them.
        node(nodes, "前海建材集团").performClick();
        node(nodes, "一车队").performClick();
        // Clicking the checkbox toggles A01; afterwards only buses 2, 3 and 4 remain, so A01
        // started checked with the rest and is now unchecked.
        node(nodes, "A01(粤B36821)").findViewById(R.id.cb_select_tree).performClick();
        assertTrue(shadowOf(tree).clickMenuItem(R.id.menu_bus_selected));
        // Robolectric does not deliver results by itself; this passes the tree's result code and
        // intent to the map screen's result handler.
        shadowOf(main).receiveResult(tree.getIntent(), shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());

        // Both conditions are needed, because the switch is already enabled from the first load
        // before the three-marker redraw finishes.
        waitFor("the new markers", () -> main.findViewById(R.id.mySwitch).isEnabled() && mapMarkers(main).size() == 3);
        assertEquals("A02 A03 A04", tableRow(main, 0).get(0) + " " + tableRow(main, 1).get(0) + " " + tableRow(main, 2).get(0));
        // The ids are saved with a trailing comma after each one, under a key suffixed with 1001,
        // the same suffix the device-type flags use for this account.
        assertEquals("2,3,4,", SpUtils.getInstance(main).getString("lastCheckedBusIds_1001", null));

        // A fresh sign-in reads the saved ids back, so the map and table start with the three
        // chosen buses and not all four.
        MainActivity again = signIn("admin", "123456");
        waitFor("the markers", () -> again.findViewById(R.id.mySwitch).isEnabled());
        assertEquals(3, mapMarkers(again).size());
        assertEquals("A02", tableRow(again, 0).get(0));
    }

    @Test
    public void hiddenColumnsLeaveTheTable() {
        MainActivity main = signIn("admin", "123456");
        waitFor("the counts", () -> "4辆".equals(textOf(main, R.id.totalNumTv)));
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_column_set));
        BusColumnSetActivity set = next(main, BusColumnSetActivity.class);
        RecyclerView columns = set.findViewById(R.id.columnSetRecyclerView);
        // Each click unchecks a column that is shown by default, so the returned list drops both
        // speed and company/fleet.
        node(columns, "速度").findViewById(R.id.showCkBox).performClick();
        node(columns, "企业/车队").findViewById(R.id.showCkBox).performClick();
        assertTrue(shadowOf(set).clickMenuItem(R.id.menu_bus_column_set));
        shadowOf(main).receiveResult(set.getIntent(), shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());

        // Row -1 is the header; it keeps the saved order with the two unchecked columns removed.
        assertEquals(Arrays.asList("自编号", "图标", "车牌号", "定位时间", "停车时长", "ACC", "里程(km)", "纬度", "经度"),
                tableRow(main, -1));
        List<String> row = tableRow(main, 0);
        assertEquals(9, row.size());
        // The plate sits at index 2 after the icon column, and the time at 3 shows that the
        // removed speed column no longer shifts the cells.
        assertEquals("粤B36821", row.get(2));
        assertEquals(Constants.busGpsParentList.get(0).getTime(), row.get(3));
    }

    @Test
    public void theMarkerStyleRedrawsMarkersCountsAndTableAndIsSaved() {
        MainActivity main = signIn("admin", "123456");
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        List<ImageView> markers = mapMarkers(main);
        // The bitmap objects are kept so the wait below can tell, by identity, when every marker
        // has been given a new one.
        List<Object> drawn = new ArrayList<>();
        for (ImageView marker : markers) {
            drawn.add(((BitmapDrawable) marker.getDrawable()).getBitmap());
        }
        // This menu item changes the label style, which redraws every marker's bitmap.
        shadowOf(main).clickMenuItem(R.id.show_type2);
        waitFor("the new labels", () -> {
            for (int i = 0; i < 4; i++) {
                // Identity comparison: a redraw gives a new bitmap object even if it looks the
                // same, while an unchanged marker keeps the old one.
                if (((BitmapDrawable) markers.get(i).getDrawable()).getBitmap() == drawn.get(i)) {
                    return false;
                }
            }
            return true;
        });

        // The third icon set; the shadow bitmap's description names the drawable it was decoded
        // from, which the pattern checks.
        shadowOf(main).clickMenuItem(R.id.marker_show_type3);
        waitFor("the new icons", () -> {
            for (ImageView marker : markers) {
                String icon = shadowOf(((BitmapDrawable) marker.getDrawable()).getBitmap()).getDescription();
                if (!icon.matches("(?s).*drawable/marker_car_(offline|stop|runing)3.*")) {
                    return false;
                }
            }
            return true;
        });
        // The running, stopped and offline count icons in the header switch to the same third set
        // as the markers.
        assertEquals("marker_car_runing3 marker_car_stop3 marker_car_offline3", drawable(main, R.id.runNumImg) + " "
                + drawable(main, R.id.stopNumImg) + " " + drawable(main, R.id.offNumImg));
        assertTrue(tableRow(main, 0).get(1).matches("marker_car_(offline|stop|runing)3"));
        // The menu item show_type2 is saved as showType 1, while marker_show_type3 is saved as
        // markerType 3; the defaults passed here (0 and 1) would fail both checks.
        assertEquals(1, SpUtils.getInstance(main).getInt("showType", 0));
        assertEquals(3, SpUtils.getInstance(main).getInt("markerType", 1));
    }

    @Test
    public void aMarkerStyleChosenBeforeTheMapLoadsStylesTheTableBuiltAfter() {
        signIn("admin", "123456");
        // Only create has run, so the menu choice happens before start and resume load the map and
        // build the table.
        ActivityController<MainActivity> early = Robolectric.buildActivity(MainActivity.class).create();
        shadowOf(early.get()).clickMenuItem(R.id.marker_show_type2);
        MainActivity main = early.start().resume().visible().get();
        try {
            waitFor("the counts", () -> "4辆".equals(textOf(main, R.id.totalNumTv)));
            assertTrue(tableRow(main, 0).get(1).matches("marker_car_(offline|stop|runing)2"));
        } finally {
            // Destroying in finally ends the hand-built activity even when an assertion fails.
            early.pause().stop().destroy();
        }
    }

    @Test
    public void theChosenDeviceTypesAreTheOnesFollowedAfterTheNextSignIn() {
        MainActivity main = signIn("admin", "123456");
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_location_device_set));
        LocationDeviceSetActivity set = next(main, LocationDeviceSetActivity.class);
        // Toggles device types 8 and 40; the device types that stay selected decide which device
        // each bus follows.
        set.findViewById(R.id.deviceCheckBox8).performClick();
        set.findViewById(R.id.deviceCheckBox40).performClick();
        assertTrue(shadowOf(set).clickMenuItem(R.id.menu_bus_device_set));
        // The toast says the choice takes effect at the next sign-in, and the screen finishes on
        // its own.
        assertEquals("重启登录后生效!", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());

        MainActivity again = signIn("admin", "123456");
        connectSocket(again);
        // bus 1 keeps its type 24 device, bus 2 both of its devices, one-device buses theirs
        Set<String> followed = new HashSet<>(Arrays.asList("100102", "100201", "100202", "100301", "100401", "100501"));
        // Compared as sets, so the order of the comma-separated ids does not matter.
        waitFor("the position request", () -> servers.lastRequest(GPS_BY_IDS) != null
                && followed.equals(new HashSet<>(Arrays.asList(servers.lastRequest(GPS_BY_IDS).get("busIds").split(",")))));
    }

    @Test
    public void withNoDeviceTypeChosenABusFollowsItsFirstDevice() {
        SpUtils prefs = SpUtils.getInstance(RuntimeEnvironment.getApplication());
        // Turns off every device-type flag for this account before sign-in.
        for (int type : new int[]{8, 24, 40, 56}) {
            prefs.putBoolean("gpsDevice" + type + "_1001", false);
        }
        signIn("admin", "123456");
        // One device id per bus, five in all, shows that each bus falls back to its first device.
        assertEquals(new HashSet<>(Arrays.asList(100101, 100201, 100301, 100401, 100501)), Constants.deviceBusMap.keySet());
    }

    @Test
    public void afterAColumnBeforeTheIconColumnIsHiddenIconsAndTextsKeepTheirColumns() {
        // a saved order with the icon third, and the plate before it hidden
        List<BusColumn> columns = new ArrayList<>();
        // Fills the list with the default columns in their default order.
        new TableViewModel().initDefaultColumn(columns);
        // Moves the first column to third place; setIndex then renumbers every column so its
        // stored index matches its position.
        columns.add(2, columns.remove(0));
        for (int i = 0; i < columns.size(); i++) {
            columns.get(i).setIndex(i);
        }
        // Hides the column that is now first, which is before the icon column.
        columns.get(0).setChecked(false);
        SpUtils.getInstance(RuntimeEnvironment.getApplication()).putString("busColumnListJson", new Gson().toJson(columns));

        MainActivity main = signIn("admin", "123456");
        waitFor("the counts", () -> "4辆".equals(textOf(main, R.id.totalNumTv)));
        assertEquals(Arrays.asList("自编号", "速度", "图标", "定位时间"), tableRow(main, -1).subList(0, 4));
        List<String> row = tableRow(main, 0);
        // The speed cell is plain text from getSpeed, so a text column before the icon stays text.
        assertEquals(String.valueOf(Constants.busGpsParentList.get(0).getSpeed()), row.get(1));
        // The icon cell comes right after it, at the position the header gives.
        assertTrue(row.get(2).startsWith("marker_car_"));
        assertEquals(Constants.busGpsParentList.get(0).getTime(), row.get(3));
    }

    /** The list row whose label starts with this text (tree labels gain a count). */
    private static View node(RecyclerView list, String label) {
        // Measuring and laying out at the current size gives views to rows added by earlier
        // clicks, such as a freshly expanded fleet.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        // Only rows that have views are searched, so a row that is not laid out is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) list.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                if (row.getChildAt(j) instanceof TextView && ((TextView) row.getChildAt(j)).getText().toString().startsWith(label)) {
                    return row;
                }
            }
        }
        // Failing here names the label that was not found, instead of a null view causing an error
        // later.
        throw new AssertionError("no row " + label);
    }

    /**
     * Returns the entry name of the resource the image was created from, for example
     * marker_car_runing3, using the shadow's getCreatedFromResId.
     */
    private static String drawable(Activity activity, int id) {
        return activity.getResources().getResourceEntryName(
                shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId());
    }
}
