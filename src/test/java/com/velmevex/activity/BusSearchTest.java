/*
 * Drives the bus search screen from the home map: typing part of a plate filters the result list
 * and colours the matched text, and picking a row closes the search. The test then checks that the
 * home screen's info window names the picked bus and that the camera sits on that bus's corrected
 * position at zoom 16.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.utils.RedressGps;

import org.junit.Test;

/** Bus search: part of a plate lists the buses that share it; the pick centres the map on the bus. */
public class BusSearchTest extends AppTestBase {

    @Test
    public void aSharedPartOfThePlateListsBothBusesHighlightedAndThePickOpensItsInfoWindow() {
        MainActivity main = signIn("admin", "123456");
        // The enabled switch is the sign that the markers are loaded, so the search has buses to
        // list.
        waitFor("the markers", () -> main.findViewById(R.id.mySwitch).isEnabled());
        assertTrue(shadowOf(main).clickMenuItem(R.id.menu_search));
        BusSearchActivity search = next(main, BusSearchActivity.class);
        EditText searchEt = search.findViewById(R.id.searchEt);
        RecyclerView rows = search.findViewById(R.id.busSearchRecyclerView);

        searchEt.setText("粤C");
        shadowOf(Looper.getMainLooper()).idle();
        // No plate in the signed-in data contains this prefix, so the list stays empty.
        assertEquals(0, rows.getChildCount());

        searchEt.setText("3682");
        shadowOf(Looper.getMainLooper()).idle();
        // Both plates contain 3682 in the middle, so a match can fall anywhere in the plate, not
        // only at its start.
        assertEquals(2, rows.getChildCount());
        assertEquals("A01(粤B36821)", plate(rows, 0).getText().toString());
        TextView second = plate(rows, 1);
        assertEquals("A02(粤B36829)", second.getText().toString());
        Spanned text = (Spanned) second.getText();
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        // There is exactly one span, and it covers only the matched digits: in "A02(粤B36829)" it
        // runs from index 6 to 10.
        assertEquals(1, spans.length);
        assertEquals("3682", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
        assertEquals(search.getResources().getColor(R.color.red_search), spans[0].getForegroundColor());

        rows.getChildAt(1).performClick();
        assertTrue(search.isFinishing());
        waitFor("the info window of the pick", () -> {
            TextView window = main.findViewById(R.id.buslicplate);
            return window != null && "A02(粤B36829)".equals(window.getText().toString());
        });
        BusGpsParent bus = Constants.busGpsParentList.get(1);
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        // The camera target is compared with RedressGps.transform of the raw position, not with
        // the raw latitude and longitude, to within 1e-6 degrees. Index 1 of the shared list is
        // the bus picked from row 1.
        LatLng centre = RedressGps.transform(new LatLng(bus.getLat(), bus.getLng()));
        assertEquals(centre.latitude, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(centre.longitude, map.getCameraPosition().target.longitude, 1e-6);
        assertEquals(16, map.getCameraPosition().zoom, 0);
    }

    /**
     * Reads the laid-out child at this index, which matches the adapter position here because both
     * rows are on screen from the top.
     */
    private static TextView plate(RecyclerView rows, int position) {
        return rows.getChildAt(position).findViewById(R.id.buslicplateTv);
    }
}
