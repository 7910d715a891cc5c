/*
 * Opens the driver alarm list from its tile, then checks the first page's request and the two
 * newest rows before opening the second row's detail. The detail repeats the row's fields under
 * the same view IDs. It shows the alarm's images in a banner and its clip in a video view, each
 * with a URL whose BodyType is 0 for images and 2 for video.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.Banner;

import org.junit.Test;

import java.time.LocalDate;

/** Driver alarms: the tile lists the user's alarms, newest first; a tap opens the detail. */
public class DriverstatusListTest extends AppTestBase {

    @Test
    public void theTileListsTheAlarmsAndATapShowsTextImagesAndVideo() {
        MainActivity main = signIn("admin", "123456");
        clickTile(main, "驾驶员状态");
        DriverstatusListActivity list = next(main, DriverstatusListActivity.class);
        RecyclerView rows = list.findViewById(R.id.driverstatusRecyclerView);
        // The count confirms that all six alarms arrived. The child check makes sure at least two
        // rows are laid out before they are read.
        waitFor("the alarms", () -> rows.getAdapter().getItemCount() == 6 && rows.getChildCount() > 1);

        assertEquals("1", servers.lastRequest("/wazertgpsserver/adas/selectDriverstatus").get("page"));
        // The request asked for page 1, and the "more" button is hidden after it.
        assertEquals(View.GONE, list.findViewById(R.id.moreBtn).getVisibility());
        // 最新的在前：今天09:20的2号报警，其次今天08:12的1号报警
        String today = LocalDate.now().toString();
        assertRow(rows.getChildAt(0), "粤BD5520", "二车队", "接电话", "预警", "25km/h", today + " 09:20:05");
        assertRow(rows.getChildAt(1), "粤B36821", "一车队", "疲劳驾驶", "报警", "38km/h", today + " 08:12:30");

        // Row 1 is the older 08:12 alarm, so the detail is checked against that one.
        rows.getChildAt(1).performClick();
        DriverstatusActivity detail = next(list, DriverstatusActivity.class);
        // The content root can stand in for a row here because the detail uses the list item's
        // view IDs.
        assertRow(detail.findViewById(android.R.id.content), "粤B36821", "一车队", "疲劳驾驶", "报警", "38km/h", today + " 08:12:30");
        Banner<?, ?> banner = detail.findViewById(R.id.imageBanner);
        // Each attachment URL is the files path plus the name and the user and bus query, e.g.
        // files + "alarm1.png" + query + "0".
        String query = "?UserID=1001_BusID=1_BodyType=", files = "http://127.0.0.1:" + servers.restPort() + "/attaches/";
        assertEquals(2, banner.getRealCount());
        assertEquals(files + "alarm1.png" + query + "0", banner.getAdapter().getData(0));
        assertEquals(files + "alarm2.png" + query + "0", banner.getAdapter().getData(1));
        assertEquals(files + "alarm1.mp4" + query + "2",
                shadowOf((VideoView) detail.findViewById(R.id.video_view)).getVideoPath());
    }

    private static void assertRow(View row, String plate, String company, String type, String level, String speed, String time) {
        assertEquals(plate, text(row, R.id.busplate));
        assertEquals(company, text(row, R.id.companyname));
        assertEquals(type, text(row, R.id.warnType));
        assertEquals(level, text(row, R.id.warnLevel));
        assertEquals(speed, text(row, R.id.speed));
        assertEquals(time, text(row, R.id.time));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
