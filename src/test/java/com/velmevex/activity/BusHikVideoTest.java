/*
 * Signs in, opens the Hik video tile, and walks the bus tree it opens. Confirming with nothing
 * chosen shows a toast and keeps the tree open; a chosen bus is played live on the player. The Hik
 * screen is built with its own controller so the test can pause, resume and destroy it and check
 * that playback follows.
 */
package com.velmevex.activity;

import static com.velmevex.activity.BusVideoTest.returnResult;
import static com.velmevex.activity.BusVideoTest.treeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.widget.PLVideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Hik video: the bus chosen in the Hik tree plays from the Hik stream server under its own id. */
public class BusHikVideoTest extends AppTestBase {

    @Test
    public void theChosenBusPlaysItsHikStreamAndNothingChosenKeepsTheTreeOpen() {
        // Cleared so the wait below sees the tree fetched after this sign-in, not one left from an
        // earlier test.
        Constants.busHkVideoTree = null;
        MainActivity main = signIn("admin", "123456");
        waitFor("the Hik tree", () -> Constants.busHkVideoTree != null);
        clickTile(main, "海康视频");
        // Built outside open(), so closeScreens does not track it; the test destroys it itself at
        // the end.
        ActivityController<BusHikVideoActivity> controller =
                Robolectric.buildActivity(BusHikVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BusHikVideoActivity hik = controller.get();
        BusVideoTreeSingleChoiceActivity tree = next(hik, BusVideoTreeSingleChoiceActivity.class);
        assertEquals(2, tree.getIntent().getIntExtra(Constants.videoTreeType, 0));

        assertFalse(shadowOf(tree).clickMenuItem(R.id.menu_bus_selected));
        assertEquals("请选择车辆", ShadowToast.getTextOfLatestToast());
        assertFalse(tree.isFinishing());

        RecyclerView rows = tree.findViewById(R.id.busGpsRecyclerView);
        // The two group rows are tapped to expand them before the bus row can be reached.
        treeRow(rows, "前海建材集团").performClick();
        treeRow(rows, "二车队").performClick();
        treeRow(rows, "A04(粤BF1190)").findViewById(R.id.radioBtn).performClick();
        assertTrue(shadowOf(tree).clickMenuItem(R.id.menu_bus_selected));
        returnResult(hik, tree);

        PLVideoView player = hik.findViewById(R.id.plVideoView);
        // The path ends in 100401, the id under which the chosen A04 is played.
        assertEquals("rtmp://127.0.0.1:1936/live/100401", player.getVideoPath());
        assertEquals(1, player.getAVOptions().getInteger("live-streaming"));
        assertTrue(player.isPlaying());
        assertEquals("粤BF1190 (离线)", ((TextView) hik.findViewById(R.id.busPlateTv)).getText().toString());

        controller.pause();
        assertFalse(player.isPlaying());
        controller.resume();
        assertTrue(player.isPlaying());
        controller.pause().stop().destroy();
        assertFalse(player.isPlaying());
    }
}
