/*
 * Builds the search highlighter, the two tree adapters and the marker cluster directly under the
 * Robolectric runner, with no sign-in or servers. tree supplies one five-node list (root, a fleet,
 * its subgroup and two buses) to both adapter tests. The cluster test builds an AMap map and
 * places two nearby bus markers.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.velmevex.activity.adapter.BusGpsTreeAdapter;
import com.velmevex.activity.adapter.BusTreeSingleChoiceAdapter;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeRecyclerAdapter;
import com.velmevex.activity.utils.KeywordUtil;
import com.velmevex.activity.utils.MarkerCluster;
import com.velmevex.activity.utils.RedressGps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/** The rules of the search highlight, the bus trees and marker clustering. */
@RunWith(RobolectricTestRunner.class)
public class TreeClusterRulesTest {

    /**
     * The application context is used for the lists, the adapters and the map view.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void keywordIsHighlightedLiterallyAtEveryOccurrence() {
        // "3682" occurs twice; the second starts at index 12, after the ten characters of the
        // first plate, the slash, and the two plate-prefix characters.
        SpannableString s = KeywordUtil.matcherSearchTitle(0xFFFF0000, "粤B3682(1)/粤B36829", "3682");
        ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
        assertEquals(2, spans.length);
        assertEquals(12, s.getSpanStart(spans[1]));
        // "(1)" is matched as literal text, giving one span, not as a pattern group.
        assertEquals(1, KeywordUtil.matcherSearchTitle(0xFFFF0000, "粤B3682(1)", "(1)").getSpans(0, 10, Object.class).length);
        // An empty keyword produces no spans at all.
        assertEquals(0, KeywordUtil.matcherSearchTitle(0xFFFF0000, "粤B3682(1)", "").getSpans(0, 10, Object.class).length);
    }

    @Test
    public void checkingACompanyChecksEveryBusBelowItEvenCollapsed() {
        // as BusGpsTreeActivity builds it: root, companies by pid, buses by companyID (ids overlap)
        List<Node> nodes = tree(false);
        RecyclerView list = recyclerView();
        BusGpsTreeAdapter adapter = new BusGpsTreeAdapter(list, context, nodes, 1, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
        // Only the root and the first fleet are shown at expand level 1, while all five nodes are
        // in the adapter.
        assertEquals(2, adapter.getItemCount());
        assertEquals(5, adapter.getAllNodes().size());

        RecyclerView.ViewHolder company = adapter.createViewHolder(list, 0);
        // Position 1 is the fleet "一车队", whose checkbox is clicked.
        adapter.bindViewHolder(company, 1);
        company.itemView.findViewById(R.id.cb_select_tree).performClick();
        // Nodes 1 to 4 include the collapsed subgroup and both buses, so checking reaches nodes
        // that have no visible row.
        for (Node node : nodes.subList(1, 5)) {
            assertTrue(node.getName(), node.isChecked());
        }
    }

    @Test
    public void singleChoiceLeavesOnlyThePickedBusChecked() {
        List<Node> nodes = tree(true);
        RecyclerView list = recyclerView();
        TreeRecyclerAdapter adapter = new BusTreeSingleChoiceAdapter(list, context, nodes, 3);
        RecyclerView.ViewHolder bus = adapter.createViewHolder(list, 0);
        // Binds the row of bus 粤B2 by its index among all nodes, so the click selects that bus.
        adapter.bindViewHolder(bus, adapter.getAllNodes().indexOf(nodes.get(4)));
        bus.itemView.findViewById(R.id.radioBtn).performClick();
        for (Node node : adapter.getAllNodes()) {
            // 粤B1 started checked and is cleared, so only the picked bus stays checked.
            assertEquals(node.getName(), node.getName().equals("粤B2"), node.isChecked());
        }
    }

    @Test
    public void twoOrMoreNearbyMarkersBecomeOneClusterWithTheirCount() {
        AMap map = new MapView(context, null).getMap();
        LatLng seed = new LatLng(39.90, 116.39);
        // The camera is placed at the transformed seed at zoom 16, which sets the projection used
        // for the cluster bounds.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(RedressGps.transform(seed), 16));
        // The second marker is about 0.0001 degrees away from the first in each direction.
        Marker first = busMarker(map, seed), second = busMarker(map, new LatLng(39.9001, 116.3901));
        MarkerCluster cluster = new MarkerCluster(context, first, map.getProjection());
        // the bounds are on the shown (GCJ-02) map, about 60 m wide here: the raw point is 500 m off
        assertTrue(cluster.getBounds().contains(RedressGps.transform(second.getPosition())));
        assertFalse(cluster.getBounds().contains(seed));

        cluster.addMarker(second);
        // With two markers setOptions returns true and hides both members.
        assertTrue(cluster.setOptions());
        assertFalse(first.isVisible() || second.isVisible());
        MarkerOptions options = cluster.getOptions();
        assertEquals("共2辆车", options.getSnippet());
        // The cluster sits at the first marker's transformed position.
        assertEquals(RedressGps.transform(seed), options.getPosition());
        // The cluster marker carries no object, unlike bus markers.
        assertNull(map.addMarker(options).getObject());

        MarkerCluster alone = new MarkerCluster(context, first, map.getProjection());
        // A cluster with a single marker builds no options and leaves that marker visible.
        assertFalse(alone.setOptions());
        assertTrue(first.isVisible());
        assertNull(alone.getOptions());
    }

    private Marker busMarker(AMap map, LatLng gps) {
        // setGps(true) marks the position as raw GPS for the map to convert.
        Marker marker = map.addMarker(new MarkerOptions().position(gps).setGps(true));
        // Each bus marker carries an object, which sets it apart from a cluster marker.
        marker.setObject(new BusGpsParent());
        return marker;
    }

    private RecyclerView recyclerView() {
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        return list;
    }

    private static List<Node> tree(boolean firstBusChecked) {
        // Ids overlap on purpose: the fleet and bus 粤B1 both have id "1", so the adapters must
        // tell them apart by more than id.
        return Arrays.asList(
                new Node("0", "-1", 1, "全部车辆", new Company(), false),
                new Node("1", "0", 2, "一车队", new Company(), false),
                new Node("2", "1", 2, "一车队二组", new Company(), false),
                new Node("1", "1", 3, "粤B1", new BusGpsParent(), firstBusChecked),
                new Node("7", "2", 3, "粤B2", new BusGpsParent(), false));
    }
}
