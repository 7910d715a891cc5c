/*
 * Opens the daily production report and then the shipping log from the home tiles, and expects
 * their weight and trip totals to agree for today and for yesterday. The day buttons step the log
 * back and forth. A day with no shipments shows zero totals and a "暂无数据" toast.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Shipping log: a day's shipments with the totals of that day's production report. */
public class BusTaskListTest extends AppTestBase {

    @Test
    public void theTileShowsTodaysTotalsOfTheReportAndTheDayButtonsChangeThem() {
        MainActivity main = signIn("admin", "123456");
        clickTile(main, "生产统计(日)");
        BusTaskReptDayActivity report = next(main, BusTaskReptDayActivity.class);
        clickTile(main, "发货流水");
        BusTaskListActivity tasks = next(main, BusTaskListActivity.class);

        // Both text views start empty, so " / " means the report has not loaded yet. Waiting until
        // the text changes avoids reading a blank.
        waitFor("today's report", () -> !totals(report).equals(" / "));
        String today = totals(report);
        waitFor("today's shipments equal to the report", () -> totals(tasks).equals(today));
        assertEquals("90.5 / 8", today);

        tap(report, "前一天");
        waitFor("yesterday's report", () -> !totals(report).equals(today));
        tap(tasks, "前一天");
        waitFor("yesterday's shipments equal to the report", () -> totals(tasks).equals(totals(report)));
        assertNotEquals(today, totals(tasks));

        tap(tasks, "后一天");
        waitFor("today again", () -> totals(tasks).equals(today));
        tap(tasks, "后一天");
        // Two steps forward from yesterday is tomorrow, for which the log has no shipments.
        waitFor("tomorrow, with none", () -> totals(tasks).equals("0.0 / 0"));
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins weight and trip count as "weight / count", e.g. "90.5 / 8". Both screens use the same
     * view IDs, so this one helper reads either screen.
     */
    private static String totals(Activity screen) {
        return ((TextView) screen.findViewById(R.id.totalWeightTv)).getText() + " / "
                + ((TextView) screen.findViewById(R.id.totalBusTimesTv)).getText();
    }

    private static void tap(Activity screen, String button) {
        findByText(screen.findViewById(android.R.id.content), button).performClick();
    }
}
