/*
 * Checks track playback reached two ways. From the home tile, a tree dialog picks the bus; from a
 * bus's info window on the map, that bus's track for today opens. Each table row is read back as
 * its text cells, so the assertions check speed, time, latitude and longitude by column, including
 * a stop shown as one row with both its start and end time. Finally, a start time of 23:00 leaves
 * no points, which empties the table and shows a toast.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Track playback: today's points of the bus in order, a range without points, another bus from the tile. */
// a tall screen, so that every row of the track is laid out
@Config(qualifiers = "h1600dp")
public class BusTrackTest extends AppTestBase {

    @Test
    public void theTileChoosesABusAndTheInfoWindowOpensTodaysTrack() {
        // Rows carry today's date, so the expected times are built from the device's current date
        // in the same pattern.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        MainActivity main = signIn("admin", "123456");

        // 功能菜单进入: 先在车辆树中选车
        clickTile(main, "轨迹回放");
        BusTrackActivity fromTile = next(main, BusTrackActivity.class);
        // Opening from the tile shows a chooser dialog, and the tree inside it is found by its
        // type.
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView tree = find(choice.getWindow().getDecorView(), RecyclerView.class);
        // The company and fleet rows are tapped in turn to expand them, because the bus row only
        // appears once its parents are open.
        tapRow(tree, "前海建材集团");
        tapRow(tree, "一车队");
        tapRow(tree, "A02(粤B36829)");
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // stub-data: 12 points of bus 2, the stop 08:00-10:00 in one row
        waitFor("the chosen bus's track", () -> rows(fromTile).size() == 10);
        assertEquals("A02(粤B36829)", ((TextView) fromTile.findViewById(R.id.busNameTv)).getText().toString());
        // Index 5 is latitude because index 0 holds the row header.
        assertEquals("22.485000", rows(fromTile).get(0)[5]);
        // A merged stop puts its start and end times in one cell, separated by a newline.
        assertEquals(today + " 08:00:00\n" + today + " 10:00:00", rows(fromTile).get(4)[3]);

        // 信息窗口进入: 该车今天的轨迹, 14 个点, 11:00-12:00 的停车合为一行; 列: 速度 里程 定位时间 地址 纬度 经度
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        ((View) findByText(main.findViewById(R.id.busTableView), "粤B36821").getParent()).performClick();
        // The click above goes to the plate's parent cell. The track button exists only once the
        // info window is showing.
        waitFor("the info window", () -> main.findViewById(R.id.busTrackBtn) != null);
        main.findViewById(R.id.busTrackBtn).performClick();
        BusTrackActivity track = next(main, BusTrackActivity.class);
        waitFor("today's track", () -> rows(track).size() == 12);
        assertEquals("A01(粤B36821)", ((TextView) track.findViewById(R.id.busNameTv)).getText().toString());
        List<String[]> rows = rows(track);
        assertEquals("24.0", rows.get(0)[1]);
        assertEquals(today + " 00:00:00", rows.get(0)[3]);
        assertEquals("22.533000", rows.get(0)[5]);
        assertEquals("113.895000", rows.get(0)[6]);
        assertEquals("0.0", rows.get(6)[1]);
        assertEquals(today + " 11:00:00\n" + today + " 12:00:00", rows.get(6)[3]);
        assertEquals(today + " 14:00:00", rows.get(7)[3]);
        assertEquals("44.0", rows.get(11)[1]);
        assertEquals(today + " 22:00:00", rows.get(11)[3]);

        // 23:00 以后没有点: 空表和提示
        track.findViewById(R.id.startTimeTv).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The start-time tap opened a date picker, which was confirmed with its default day.
        // Idling the looper lets the time picker appear before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(23, 0);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(today + " 23:00:00", ((TextView) track.findViewById(R.id.startTimeTv)).getText().toString());
        // The new start time takes effect only when the search button is pressed.
        track.findViewById(R.id.searchBtn).performClick();
        waitFor("the empty table", () -> rows(track).isEmpty());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the tree row with this label once it shows. */
    private static void tapRow(RecyclerView tree, String label) {
        // Rows appear after the parent expands, so the helper waits for the label before clicking.
        waitFor("the row " + label, () -> findByText(tree, label) != null);
        ((View) findByText(tree, label).getParent()).performClick();
    }

    /** The table's rows as shown: row header, then the cells. */
    private static List<String[]> rows(BusTrackActivity track) {
        RecyclerView rowsView = find(track.findViewById(R.id.busTrackTableView), RecyclerView.class);
        List<String[]> rows = new ArrayList<>();
        // Only laid-out children are read, which is why the class asks for a tall screen.
        for (int i = 0; i < rowsView.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            // Collects every TextView in the row depth-first, giving the header first and then the
            // cells. With the columns speed, mileage, time, address, latitude and longitude, speed
            // lands at index 1 and longitude at index 6.
            texts(rowsView.getChildAt(i), texts);
            rows.add(texts.toArray(new String[0]));
        }
        return rows;
    }

    /**
     * Appends the text of each TextView under the view in depth-first order. A view that is
     * neither a TextView nor a ViewGroup adds nothing.
     */
    private static void texts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /**
     * A depth-first search that returns the first view of the given type, counting the root
     * itself, or null when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
