/*
 * Ticks two buses in the multi-choice video tree and checks that the video screen builds a plate
 * label and a live player for each. Each plate is marked offline while no socket is connected. The
 * players' stream paths use a bus's own media address or a default one. The activity's lifecycle
 * is driven through its controller to check that pausing stops both players, resuming restarts
 * them and destroying stops them. The tree helpers are shared with the recorded-video test.
 */
package com.velmevex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Standard video: the buses checked in the video tree each get a live player with their plate. */
public class BusVideoTest extends AppTestBase {

    @Test
    public void twoCheckedBusesEachGetALivePlayerNamingThem() {
        // The tree is static shared state, so it is cleared to make the wait below see this
        // sign-in's load.
        Constants.busVideoTree = null;
        MainActivity main = signIn("admin", "123456");
        waitFor("the video tree", () -> Constants.busVideoTree != null);
        clickTile(main, "部标视频");
        // Built through a controller from the started intent, rather than with next, so the test
        // can pause, resume and destroy the activity itself.
        ActivityController<BusVideoActivity> controller =
                Robolectric.buildActivity(BusVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BusVideoActivity video = controller.get();
        BusVideoTreeActivity tree = next(video, BusVideoTreeActivity.class);

        // 三辆车原先都勾选：先取消全部，再勾选一车队的两辆
        RecyclerView rows = tree.findViewById(R.id.busGpsRecyclerView);
        // Unticking "全部车辆" clears all three buses. The fleet's two buses are then ticked after the
        // company and fleet rows are expanded.
        treeRow(rows, "全部车辆").findViewById(R.id.cb_select_tree).performClick();
        treeRow(rows, "前海建材集团").performClick();
        treeRow(rows, "一车队").performClick();
        treeRow(rows, "A01(粤B36821)").findViewById(R.id.cb_select_tree).performClick();
        treeRow(rows, "A02(粤B36829)").findViewById(R.id.cb_select_tree).performClick();
        assertTrue(shadowOf(tree).clickMenuItem(R.id.menu_bus_selected));
        returnResult(video, tree);

        LinearLayout videoLayout = video.findViewById(R.id.videoLayout);
        // Each bus adds two children, a label and then a player, so two buses give four views with
        // the labels at 0 and 2.
        assertEquals(4, videoLayout.getChildCount());
        // 未连 socket，两车都离线
        assertEquals("粤B36821 (离线)", ((TextView) videoLayout.getChildAt(0)).getText().toString());
        assertEquals("粤B36829 (离线)", ((TextView) videoLayout.getChildAt(2)).getText().toString());
        assertEquals("粤B36821 粤B36829 离线", ShadowToast.getTextOfLatestToast());
        PLVideoView first = (PLVideoView) videoLayout.getChildAt(1);
        PLVideoView second = (PLVideoView) videoLayout.getChildAt(3);
        // 100102 没有流媒体地址，用默认的；100201 用自己的（两者都是本机的 REST 替身）
        String media = "http://127.0.0.1:" + servers.restPort();
        assertEquals(media + "/video?UserID=1001_BusID=100102_Channel=1_CodeType=0_Operate=0", first.getVideoPath());
        assertEquals(media + "/video?UserID=1001_BusID=100201_Channel=1_CodeType=0_Operate=0", second.getVideoPath());
        // The option value 1 for "live-streaming" marks the second player as a live stream.
        assertEquals(1, second.getAVOptions().getInteger("live-streaming"));
        assertTrue(first.isPlaying() && second.isPlaying());

        controller.pause();
        assertFalse(first.isPlaying() || second.isPlaying());
        controller.resume();
        assertTrue(first.isPlaying() && second.isPlaying());
        video.onBackPressed();
        assertTrue(video.isFinishing());
        // After back the activity is finishing, but the players are checked as stopped only once
        // the controller has run it to destroy.
        controller.pause().stop().destroy();
        assertFalse(first.isPlaying() || second.isPlaying());
    }

    /** The tree row whose label starts with this text (labels gain online counts). */
    static View treeRow(RecyclerView rows, String label) {
        waitFor("the row " + label, () -> find(rows, label) != null);
        return find(rows, label);
    }

    /**
     * Searches only laid-out rows, and the first label that starts with the text wins, so a short
     * label can match a longer one that begins the same way.
     */
    private static View find(RecyclerView rows, String label) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView tv = rows.getChildAt(i).findViewById(R.id.id_treenode_label);
            if (tv.getText().toString().startsWith(label)) {
                return rows.getChildAt(i);
            }
        }
        return null;
    }

    /** Hands the finished tree's result back to the screen that opened it. */
    static void returnResult(Activity caller, Activity tree) {
        // Robolectric does not deliver an activity result by itself, so the tree's result code and
        // intent are passed to the caller here. Call this after the tree has set its result.
        shadowOf(caller).receiveResult(tree.getIntent(), shadowOf(tree).getResultCode(), shadowOf(tree).getResultIntent());
    }
}
