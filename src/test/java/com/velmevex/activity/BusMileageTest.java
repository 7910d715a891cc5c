/*
 * Signs in, opens the mileage screen from a bus's info window, and checks that the list has one
 * row per day of the chosen range. The dates are built from the device clock at run time. The same
 * Calendar, moved back a day, later feeds the date picker.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Mileage: one row per day of the range, each the odometer difference of the bus's points that day. */
public class BusMileageTest extends AppTestBase {

    @Test
    public void theInfoWindowOpensTheMileageOfEachDayOfTheRange() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar day = Calendar.getInstance();
        String today = format.format(day.getTime());
        day.add(Calendar.DATE, -1);
        String yesterday = format.format(day.getTime());
        MainActivity main = signIn("admin", "123456");
        // The switch becoming enabled is taken as the sign that the markers and the table are
        // loaded.
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        ((View) findByText(main.findViewById(R.id.busTableView), "粤B36821").getParent()).performClick();
        waitFor("the info window", () -> main.findViewById(R.id.busMileageBtn) != null);
        main.findViewById(R.id.busMileageBtn).performClick();
        BusMileageActivity mileage = next(main, BusMileageActivity.class);
        RecyclerView rows = mileage.findViewById(R.id.busMileageRecyclerView);

        // stub-data: bus 1's odometer reads 183000 m at 00:00 and 282033 m at 22:00, every day
        waitFor("today's mileage", () -> rows.getChildCount() == 1);
        assertEquals("A01(粤B36821)", ((TextView) mileage.findViewById(R.id.busNameTv)).getText().toString());
        assertRow(rows, 0, "1", "99.03", today);

        mileage.findViewById(R.id.startDateTv).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and updateDate both count months from 0, so the value passes straight
        // through.
        date.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued date-set callback so the start date is set before the search.
        shadowOf(Looper.getMainLooper()).idle();
        mileage.findViewById(R.id.searchBtn).performClick();
        waitFor("two days", () -> rows.getChildCount() == 2);
        assertRow(rows, 0, "1", "99.03", yesterday);
        assertRow(rows, 1, "2", "99.03", today);
    }

    private static void assertRow(RecyclerView rows, int position, String index, String km, String date) {
        // getChildAt indexes laid-out rows. That matches the adapter position only while every row
        // is laid out from the first one, as with these one or two rows.
        View row = rows.getChildAt(position);
        assertEquals(index, ((TextView) row.findViewById(R.id.idnexTv)).getText().toString());
        assertEquals(km, ((TextView) row.findViewById(R.id.mileageTv)).getText().toString());
        assertEquals(date + " 00:00:00", ((TextView) row.findViewById(R.id.startTimeTv)).getText().toString());
        assertEquals(date + " 23:59:59", ((TextView) row.findViewById(R.id.endTimeTv)).getText().toString());
    }
}
