/*
 * Signs in, connects the socket and picks a bus in the single-choice video tree. It then checks
 * the day's recording query sent over the socket and the three recordings listed from the answer.
 * It plays the first recording, seeks, and checks the seek command's parameters. It uploads that
 * recording and checks the REST request and the new upload row, then lists and opens a finished
 * upload's file. Last, picking tomorrow lists nothing. Socket commands are read back from the
 * recorded messages by their custom command code and rendered as hex, one group per parameter.
 */
package com.velmevex.activity;

import static com.velmevex.activity.BusVideoTest.returnResult;
import static com.velmevex.activity.BusVideoTest.treeRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.velmevex.activity.protobuf.DuSyData.DuClientMom;
import com.velmevex.activity.protobuf.DuSyData.TermMsg;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** Recorded video: the vehicle's recordings of a day over the socket, replay with seek, upload. */
public class BusVideoSearchTest extends AppTestBase {

    @Test
    public void aDaysRecordingsListPlaySeekAndUpload() {
        // Clearing the shared tree first means the wait below sees the tree loaded by this
        // sign-in, not one left by an earlier test.
        Constants.busVideoTree = null;
        MainActivity main = signIn("admin", "123456");
        waitFor("the video tree", () -> Constants.busVideoTree != null);
        connectSocket(main);
        clickTile(main, "录像查询");
        BusVideoSearchActivity search = next(main, BusVideoSearchActivity.class);
        BusVideoTreeSingleChoiceActivity tree = next(search, BusVideoTreeSingleChoiceActivity.class);
        // The tree opens in single-choice mode, which the intent passes as type 1.
        assertEquals(1, tree.getIntent().getIntExtra(Constants.videoTreeType, 0));
        RecyclerView treeRows = tree.findViewById(R.id.busGpsRecyclerView);
        treeRow(treeRows, "前海建材集团").performClick();
        treeRow(treeRows, "一车队").performClick();
        // The bus is picked with its radio button after the company and fleet rows above it have
        // been expanded.
        treeRow(treeRows, "A01(粤B36821)").findViewById(R.id.radioBtn).performClick();
        assertTrue(shadowOf(tree).clickMenuItem(R.id.menu_bus_selected));
        returnResult(search, tree);

        // 今天的录像：查询 0x9205 发给终端 100102，通道 0（全部），当天 00:00:00 至 23:59:59
        RecyclerView files = search.findViewById(R.id.videoFileRecyclerView);
        // The list is read only after the adapter holds all three recordings from the answer.
        waitFor("today's recordings", () -> files.getAdapter().getItemCount() == 3);
        String yyMMdd = LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"));
        // Takes the last 0x9205 message sent, so if the query was repeated, its newest copy is the
        // one checked.
        TermMsg query = lastSetting(0x9205);
        assertEquals(100102, query.getId());
        // The parameters are channel 00, then the start and end times. Their bytes print as the
        // date and time digits, e.g. 00:00:00 as 000000.
        assertEquals("00 " + yyMMdd + "000000 " + yyMMdd + "235959", hex(query));
        String today = LocalDate.now().toString();
        // Each row reads channel, date, time range and size. The two 08:00 rows differ only in
        // channel and size.
        assertRow(item(files, 0), "1", today, "08:00:00-08:30:00", "50");
        assertRow(item(files, 1), "2", today, "08:00:00-08:30:00", "40");
        assertRow(item(files, 2), "1", today, "14:10:00-14:25:00", "25");

        // 播放第一条，拖动到 90 秒：发出 0x9202，替身应答
        item(files, 0).findViewById(R.id.videoPlayImgBtn).performClick();
        VideoFilePlayActivity play = next(search, VideoFilePlayActivity.class);
        // The play URL names the bus, channel 1, and the recording's start and end with a
        // four-digit year, "20" followed by yyMMdd.
        assertTrue(((PLVideoView) play.findViewById(R.id.plVideoView)).getVideoPath()
                .contains("_BusID=100102_Channel=1_StartTime=20" + yyMMdd + "080000_EndTime=20" + yyMMdd + "083000_"));
        SeekBar seekBar = play.findViewById(R.id.seekbar);
        seekBar.setProgress(90);
        // Setting the progress does not by itself run the stop-tracking callback, so the test
        // calls it directly to send the seek.
        play.onStopTrackingTouch(seekBar);
        waitFor("the seek's answer", () -> ShadowLog.getLogsForTag("VideoFilePlayActivity").stream()
                .anyMatch(log -> log.msg.equals("onDivert: custCmd:" + 0x9202)));
        // The last parameter is the start time plus the 90 s seek: 08:00:00 + 90 s = 08:01:30,
        // hence "080130".
        assertEquals("01 05 00 " + yyMMdd + "080130", hex(lastSetting(0x9202)));

        // 上传第一条：新记录排在最前，显示上传状态
        RecyclerView uploads = search.findViewById(R.id.ftpVideoRecyclerView);
        // One upload is already listed before this test adds one.
        waitFor("the stored upload", () -> uploads.getAdapter().getItemCount() == 1);
        item(files, 0).findViewById(R.id.videoUploadImgBtn).performClick();
        // The new upload is placed first, so index 0 is checked below.
        waitFor("the new upload", () -> uploads.getAdapter().getItemCount() == 2);
        Map<String, String> sent = servers.lastRequest("/wazertgpsserver/common/ftp/addFtpVideo");
        assertEquals("100102 1 " + today + " 08:00:00 " + today + " 08:30:00",
                sent.get("busID") + " " + sent.get("channel") + " " + sent.get("startTime") + " " + sent.get("endTime"));
        View upload = item(uploads, 0);
        assertEquals(today + " 08:00:00", text(upload, R.id.startTimeTv));
        // Either progress state is accepted, since the row may show sending the command or
        // uploading when it is read.
        assertTrue(text(upload, R.id.uploadStateTv).matches("正在发送指令|正在上传"));
        // The new row shows no download button yet.
        assertEquals(View.GONE, upload.findViewById(R.id.videoDownloadImgBtn).getVisibility());

        // 已完成的一条：列出该车的文件，打开下载地址
        item(uploads, 1).findViewById(R.id.videoDownloadImgBtn).performClick();
        // Index 1 above is the upload that was listed before this test added its own.
        RecyclerView ftpFiles = search.findViewById(R.id.ftpFileRecyclerView);
        waitFor("the bus's files", () -> ftpFiles.getAdapter().getItemCount() > 0);
        View file = item(ftpFiles, 0);
        assertEquals("100102_1_090000_092000.mp4", text(file, R.id.fileNameTv));
        file.findViewById(R.id.videoDownloadImgBtn).performClick();
        Intent[] opened = new Intent[1];
        waitFor("the file opened", () -> {
            // Drains every started activity and keeps the last ACTION_VIEW intent, since other
            // intents may have been started before the file opens.
            for (Intent i; (i = shadowOf(search).getNextStartedActivity()) != null; ) {
                opened[0] = Intent.ACTION_VIEW.equals(i.getAction()) ? i : opened[0];
            }
            return opened[0] != null;
        });
        assertEquals("http://127.0.0.1:" + servers.restPort() + "/ftp/100102/100102_1_090000_092000.mp4", opened[0].getDataString());

        // 明天没有录像
        LocalDate tomorrow = LocalDate.now().plusDays(1);
        // The date callback takes a zero-based month, hence getMonthValue() - 1.
        search.onDateSet(null, tomorrow.getYear(), tomorrow.getMonthValue() - 1, tomorrow.getDayOfMonth());
        waitFor("no recordings", () -> "暂无录像".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, files.getAdapter().getItemCount());
    }

    /**
     * Scans all recorded socket messages and returns the command of the last one with this code,
     * or null if none was sent.
     */
    private static TermMsg lastSetting(int custCmd) {
        TermMsg found = null;
        for (DuClientMom m : servers.socketMessages()) {
            if (m.getCmd().getCustcmd() == custCmd) {
                found = m.getCmd();
            }
        }
        return found;
    }

    /** The params' bytes in hex, one group per param. */
    private static String hex(TermMsg msg) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < msg.getParamCount(); i++) {
            for (byte b : msg.getParam(i).getValue().toByteArray()) {
                // Masking with 0xff gives the unsigned value, so byte -1 prints as "ff" and every
                // byte takes exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            // Groups are joined by one space with none after the last, e.g. params {0x01} and
            // {0x05} give "01 05".
            sb.append(i < msg.getParamCount() - 1 ? " " : "");
        }
        return sb.toString();
    }

    private static View item(RecyclerView rows, int position) {
        // Scrolling first makes the RecyclerView bind the position. Until a row is bound,
        // findViewHolderForAdapterPosition returns null for it.
        rows.scrollToPosition(position);
        waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * All four cells are compared as one string, so a failure shows the whole row.
     */
    private static void assertRow(View row, String channel, String date, String time, String size) {
        assertEquals(channel + " " + date + " " + time + " " + size, text(row, R.id.channelTv) + " "
                + text(row, R.id.startTimeTv) + " " + text(row, R.id.endTimeTv) + " " + text(row, R.id.fileSizeTv));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
