/*
 * Opens each statistics screen from a tile on the map screen, waits for its rows, and checks
 * totals, rows and the time range of each request against the server's known data. openRow ties a
 * report row to its detail list: the list's totals and item count must match the row's weight and
 * trips. whileServersAreDown stops the servers, taps a date button, waits for the rows to clear,
 * then restarts the servers on the same ports. It is called at the end of a report's steps. The
 * shown helpers read text views under the activity's content view.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.YearMonth;
import java.util.Map;

import stubserver.StubServers;

/**
 * Production and transport statistics: the tiles open the day and month reports, whose
 * totals are the sums of their rows; a row opens the detail list, which adds up to that row. A
 * failed query clears the rows.
 */
public class ReportTest extends AppTestBase {

    /**
     * Common path prefix of the report and detail-list queries.
     */
    private static final String API = "/wazertgpsserver/cerp/prodManage/";

    @Test
    public void productionDayAndMonthAddUpToTheirDetailLists() throws Exception {
        MainActivity main = signIn("admin", "123456");
        clickTile(main, "生产统计(日)");
        BusTaskReptDayActivity day = next(main, BusTaskReptDayActivity.class);
        String today = LocalDate.now().toString();
        // Today's data gives four project and grade rows.
        waitFor("today's report", () -> rowCount(day) == 4);
        assertEquals(today, shown(day, R.id.searchDateTv));
        // Totals read weight then trips: 90.5 over 8 trips.
        assertEquals("90.5 / 8", totals(day));
        // rows by project and grade: 前海湾大厦 C30 is three trips of 12 + 11.5 + 12
        View row = reportRow(day, 0);
        assertEquals("前海湾大厦 C30 35.5 3", shown(row, R.id.projNameTv) + " " + shown(row, R.id.strengthGradeTv)
                + " " + shown(row, R.id.totalWeightTv) + " " + shown(row, R.id.carSerialTv));
        // openRow also checks that the detail list totals 35.5 over 3 trips, matching this row.
        BusTaskReptListActivity list = openRow(day, row);
        // A day report passes the whole day, from midnight to 23:59:59.
        assertEquals(today + " 00:00:00", list.getIntent().getStringExtra("startTime"));
        assertEquals(today + " 23:59:59", list.getIntent().getStringExtra("endTime"));
        Map<String, String> sent = servers.lastRequest(API + "selectBusTaskList");
        // ownerCode is sent empty for a project row, which leaves the trailing space after the
        // concatenation.
        assertEquals("前海湾大厦 C30 ", sent.get("projName") + " " + sent.get("strengthGrade") + " " + sent.get("ownerCode"));

        tap(day, "前一天");
        // Waits for the totals to change before reading the date and the new totals.
        waitFor("yesterday's report", () -> !totals(day).equals("90.5 / 8"));
        assertEquals(LocalDate.now().minusDays(1).toString(), shown(day, R.id.searchDateTv));
        assertEquals("51.5 / 5", totals(day));
        // Uses the restarted servers from here on.
        whileServersAreDown(day, "前一天");

        clickTile(main, "生产统计(月)");
        BusTaskReptMonthActivity month = next(main, BusTaskReptMonthActivity.class);
        YearMonth now = YearMonth.now();
        // Only a nonzero count is waited for, since this month's row count depends on the date.
        waitFor("this month's report", () -> rowCount(month) > 0);
        assertMonthSent("selectBusTaskRept", now);
        openRow(month, reportRow(month, 0));
        tap(month, "上个月");
        // The label changes before the request is checked, and assertMonthSent waits for the
        // matching request itself.
        waitFor("last month's request", () -> shown(month, R.id.searchDateTv).equals(now.minusMonths(1).toString()));
        assertMonthSent("selectBusTaskRept", now.minusMonths(1));
        // the month picker opens on this month; confirming it shows this month again
        month.findViewById(R.id.searchDateTv).performClick();
        // Confirms the picker in the latest dialog without changing its month.
        findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        assertEquals(now.toString(), shown(month, R.id.searchDateTv));
        assertMonthSent("selectBusTaskRept", now);
        whileServersAreDown(month, "上个月");
    }

    @Test
    public void transportDayAndMonthRowsPerBusAddUpToTheirDetailLists() {
        MainActivity main = signIn("admin", "123456");
        clickTile(main, "运输统计(日)");
        TransportReptDayActivity day = next(main, TransportReptDayActivity.class);
        // Transport rows are per bus, five today, with the same 90.5 over 8 totals as production.
        waitFor("today's report", () -> rowCount(day) == 5);
        assertEquals("90.5 / 8", totals(day));
        View row = reportRow(day, 0);
        assertEquals("A01 22.0 2", shown(row, R.id.ownerCodeTv) + " " + shown(row, R.id.totalWeightTv)
                + " " + shown(row, R.id.busTimesTv));
        BusTaskReptListActivity list = openRow(day, row);
        // A bus row passes no project, and the request sends an empty projName, hence the trailing
        // space.
        assertNull(list.getIntent().getStringExtra("projName"));
        Map<String, String> sent = servers.lastRequest(API + "selectBusTaskList");
        assertEquals("A01 ", sent.get("ownerCode") + " " + sent.get("projName"));

        clickTile(main, "运输统计(月)");
        TransportReptMonthActivity month = next(main, TransportReptMonthActivity.class);
        waitFor("this month's report", () -> rowCount(month) > 0);
        assertMonthSent("selectBusTaskReptByBus", YearMonth.now());
        openRow(month, reportRow(month, 0));
    }

    /** A query that fails leaves no rows or totals of the earlier range under the new one. */
    private static void whileServersAreDown(Activity report, String button) throws Exception {
        // Stopping the servers makes the next query fail.
        servers.stop();
        try {
            tap(report, button);
            // " / " means both total labels are empty, and the row count must also be zero.
            waitFor("the failed query", () -> rowCount(report) == 0 && totals(report).equals(" / "));
        } finally {
            // Restarting on the same ports in finally lets the app reach the servers again, even
            // when the wait fails.
            servers = StubServers.start(servers.restPort(), servers.socketPort());
        }
    }

    private static void assertMonthSent(String path, YearMonth month) {
        // Waits because the request is sent asynchronously; the start is the first of the month at
        // midnight.
        waitFor("the month's request", () -> (month + "-01 00:00:00").equals(servers.lastRequest(API + path).get("startTime")));
        // atEndOfMonth gives the month's real last day, so short months and leap years are
        // handled.
        assertEquals(month.atEndOfMonth() + " 23:59:59", servers.lastRequest(API + path).get("endTime"));
    }

    /** Taps a report row and checks that the detail list it opens has that row's trips and weight. */
    private static BusTaskReptListActivity openRow(Activity report, View row) {
        String weight = shown(row, R.id.totalWeightTv);
        // Production rows show trips in carSerialTv and transport rows in busTimesTv; the presence
        // of busTimesTv decides which one is read.
        String trips = shown(row, row.findViewById(R.id.busTimesTv) != null ? R.id.busTimesTv : R.id.carSerialTv);
        row.performClick();
        BusTaskReptListActivity list = next(report, BusTaskReptListActivity.class);
        waitFor("the detail list", () -> !shown(list, R.id.totalBusTimesTv).isEmpty());
        assertEquals(weight + " / " + trips, totals(list));
        // The detail list must have one item per trip, compared as text against the row's trip
        // label.
        assertEquals(trips, "" + ((RecyclerView) list.findViewById(R.id.busTaskRecyclerView)).getAdapter().getItemCount());
        return list;
    }

    private static int rowCount(Activity report) {
        RecyclerView rows = report.findViewById(R.id.busTaskReptRecyclerView);
        // Reports zero when no row views exist, so a list that was cleared counts as empty.
        return rows.getChildCount() == 0 ? 0 : rows.getAdapter().getItemCount();
    }

    private static View reportRow(Activity report, int position) {
        // findViewHolderForAdapterPosition returns a holder only for a row that is laid out, so
        // the position must be a visible one.
        return ((RecyclerView) report.findViewById(R.id.busTaskReptRecyclerView)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String totals(Activity screen) {
        return shown(screen, R.id.totalWeightTv) + " / " + shown(screen, R.id.totalBusTimesTv);
    }

    private static String shown(Activity screen, int id) {
        // Searching under the content view limits the lookup to the activity's own layout.
        return shown(screen.findViewById(android.R.id.content), id);
    }

    private static String shown(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, String button) {
        findByText(screen.findViewById(android.R.id.content), button).performClick();
    }
}
