/*
 * Plays back a recorded file from a bus and lets the user seek within it. onCreate turns the
 * VideoFile and BusVideo JSON extras into objects, binds the views, sets up the seek bar from the
 * file's start and end times, starts a PLVideoView stream and registers with TermMsgUtl for
 * incoming messages. Dragging the seek bar moves a floating time label. Releasing it converts the
 * progress in seconds to an absolute time and sends a 0x9202 playback control through TermMsgUtl.
 * The player pauses, restarts and stops with the activity lifecycle, and the message registration
 * is removed in onDestroy.
 */
package com.velmevex.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.widget.PLVideoView;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.VideoFile;
import com.velmevex.activity.netty.DivertMsg;
import com.velmevex.activity.netty.TermMsgUtl;
import com.velmevex.activity.protobuf.DuSyData;
import com.velmevex.activity.utils.BCD8421Operater;
import com.velmevex.activity.utils.BitOperator;
import com.velmevex.activity.view.TextMoveLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class VideoFilePlayActivity extends BaseActivity implements DivertMsg, SeekBar.OnSeekBarChangeListener {
    private static final String TAG = "VideoFilePlayActivity";

    /**
     * Start time of the file as a full yyyyMMddHHmmss string; intSeekBar sets it, and each
     * seek-bar callback parses it again with dateFormat.
     */
    private String startTime;

    private VideoFile videoFile;

    private PLVideoView plVideoView;

    private View coverView;

    private View loadingView;


    private SeekBar seekbar = null;

    private int screenWidth;
    private TextMoveLayout textMoveLayout;
    private ViewGroup.LayoutParams layoutParams;
    private TextView timeText;

    /**
     * Horizontal pixels the time label moves per second of progress, computed in intSeekBar.
     */
    private float moveStep = 0;

    /**
     * dateFormat parses the yyyyMMddHHmmss times and dateFormat2 renders the HH:mm:ss label; both
     * are null until intSeekBar runs.
     */
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat dateFormat2;

    private TextView startTimeTv;
    private TextView endTimeTv;
    private TextView fileSizeTv;
    private BusVideo busVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_file_play);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        String videoFileStr = getIntent().getStringExtra("videoFile");
        String busVideoStr = getIntent().getStringExtra("busVideo");

        videoFile = new Gson().fromJson(videoFileStr, VideoFile.class);

        busVideo = new Gson().fromJson(busVideoStr, BusVideo.class);

        // findView must run first, because intSeekBar writes into the text views and the seek bar
        // that it looks up.
        findView();

        intSeekBar(videoFile);

        playePlVideoView(videoFile);

        // Registers for terminal messages, which arrive in onDivertMsg; onDestroy removes the
        // registration.
        TermMsgUtl.addDivertMsg(this);

    }

    private void findView() {
        plVideoView = (PLVideoView) this.findViewById(R.id.plVideoView);
        coverView = this.findViewById(R.id.coverView);
        loadingView = this.findViewById(R.id.loadingView);

        //调整视频窗口大小
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        ViewGroup.LayoutParams params = plVideoView.getLayoutParams();
        // Gives the player a 16:10 box from the screen width using integer division: a 1080 px
        // wide screen gives 1080 / 16 = 67, times 10 = 670 px high.
        params.height = width / 16 * 10;
        plVideoView.setLayoutParams(params);
        // The cover view gets the same params object, so it covers the player area exactly; it
        // starts visible, and the loading view starts hidden until playback begins.
        coverView.setLayoutParams(params);
        coverView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);


        seekbar = (SeekBar) findViewById(R.id.seekbar); //获取seekBar组件
        textMoveLayout = (TextMoveLayout) findViewById(R.id.textMoveLayout);

        screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        // The time label is created in code and placed inside textMoveLayout at full screen width;
        // onProgressChanged later shifts its left edge by calling layout directly.
        timeText = new TextView(this);
        timeText.setTextColor(Color.rgb(00, 0xa1, 0xe5));
        timeText.setTextSize(16);
        layoutParams = new ViewGroup.LayoutParams(screenWidth, 50);
        textMoveLayout.addView(timeText, layoutParams);
        timeText.layout(0, 20, screenWidth, 80);

        // The listener is attached before intSeekBar sets max and progress, so intSeekBar must
        // fill dateFormat and startTime before it touches the seek bar.
        seekbar.setOnSeekBarChangeListener(this);


        startTimeTv = (TextView) findViewById(R.id.startTimeTv);
        endTimeTv = (TextView) findViewById(R.id.endTimeTv);
        fileSizeTv = (TextView) findViewById(R.id.fileSizeTv);
    }

    private void intSeekBar(VideoFile videoFile) {
        dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        dateFormat2 = new SimpleDateFormat("HH:mm:ss");
        SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The file times are yyMMddHHmmss, so prefixing 20 yields the yyyyMMddHHmmss form that
        // dateFormat expects.
        startTime = "20" + videoFile.getSatrtTime();
        String endTime = "20" + videoFile.getEndTime();
        Calendar calendar = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();
        // Falls back to ten minutes when either time fails to parse; in that case the start and
        // end labels are left unset.
        int maxTime = 10 * 60;
        try {
            long startTimeMillis = dateFormat.parse(startTime).getTime();
            long endTimeMillis = dateFormat.parse(endTime).getTime();
            // Seek-bar units are whole seconds: a file whose end is 600000 ms after its start
            // gives a max of 600.
            long duration = (endTimeMillis - startTimeMillis) / 1000;
            maxTime = (int) duration;
            calendar.setTimeInMillis(startTimeMillis);
            calendar2.setTimeInMillis(endTimeMillis);

            startTimeTv.setText(dateFormat3.format(calendar.getTime()));
            endTimeTv.setText(dateFormat3.format(calendar2.getTime()));

        } catch (ParseException e) {
            e.printStackTrace();
        }
        fileSizeTv.setText(videoFile.getFileSize() + "M");
        timeText.setText(videoFile.getFileTime());
        seekbar.setEnabled(true);
        seekbar.setMax(maxTime);
        seekbar.setProgress(0);
        // Scales the step so that the full range moves the label across 80% of the screen: with a
        // 1080 px screen and 600 s, each second is 1.44 px, and progress 600 puts the label at x =
        // 864.
        moveStep = (float) (0.8 * ((float) screenWidth / (float) maxTime));
    }

    /**
     * 视频回放控制 (0x9202)
     *
     * @param starTime 时间 yyMMddHHmmss
     */
    private void videoPlayControl(int msgType, int msgParam, int rec, String starTime) {
        // Builds four parameters for the 0x9202 command. msgType, msgParam and rec go in as
        // one-byte values with type 1 and length 1, then starTime as BCD with type 4 and length 6,
        // since twelve digits pack two per byte.
        List<DuSyData.ParamData> lstParam = new ArrayList<>();
        DuSyData.ParamData.Builder data1 = DuSyData.ParamData.newBuilder();
        data1.setParamid(0);
        data1.setParamtype(1);
        data1.setParamlen(1);
        byte[] d1 = BitOperator.integerTo1Bytes(msgType);
        ByteString bs = ByteString.copyFrom(d1);
        data1.setValue(bs);
        lstParam.add(data1.build());

        DuSyData.ParamData.Builder data2 = DuSyData.ParamData.newBuilder();
        data2.setParamid(0);
        data2.setParamtype(1);
        data2.setParamlen(1);
        byte[] d2 = BitOperator.integerTo1Bytes(msgParam);
        ByteString bs2 = ByteString.copyFrom(d2);
        data2.setValue(bs2);
        lstParam.add(data2.build());

        DuSyData.ParamData.Builder data3 = DuSyData.ParamData.newBuilder();
        data3.setParamid(0);
        data3.setParamtype(1);
        data3.setParamlen(1);
        byte[] d3 = BitOperator.integerTo1Bytes(rec);
        ByteString bs3 = ByteString.copyFrom(d3);
        data3.setValue(bs3);
        lstParam.add(data3.build());

        byte[] time = BCD8421Operater.string2Bcd(starTime);
        DuSyData.ParamData.Builder data4 = DuSyData.ParamData.newBuilder();
        data4.setParamid(0);
        data4.setParamtype(4);
        data4.setParamlen(6);
        ByteString bs4 = ByteString.copyFrom(time);
        data4.setValue(bs4);
        lstParam.add(data4.build());
        // The command is sent only while TermMsgUtl.ctx is set; otherwise the request is dropped
        // without notice.
        if (TermMsgUtl.ctx != null) {
            TermMsgUtl.send_WARNING(videoFile.getBusId(), 0x9202, lstParam);
        }

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        //滑动过程中移动文字位置，并显示当前进度对应的时间
        timeText.layout((int) (progress * moveStep), 20, screenWidth, 80);
        // Progress counts seconds from the file start, so the label reads start time plus
        // progress.
        timeText.setText(getCurrentTimeByProgress(progress));

    }

    /**
     * Adds progress seconds to the parsed start time and formats the result as HH:mm:ss; a
     * 08:00:00 start with progress 90 gives 08:01:30. If startTime fails to parse, the offset is
     * added to the current time instead.
     */
    private String getCurrentTimeByProgress(int progress) {
        Calendar calendar = Calendar.getInstance();
        try {
            long startTimeMillis = dateFormat.parse(startTime).getTime();
            calendar.setTimeInMillis(startTimeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.SECOND, progress);

        return dateFormat2.format(calendar.getTime());
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStartTrackingTouch: ");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Log.d(TAG, "onStopTrackingTouch: ");
        // On release, the chosen second becomes an absolute yyMMddHHmmss time, the form
        // videoPlayControl encodes as BCD. It is sent with the file's channel as the first byte, 5
        // as the second and 0 as rec.
        int progress = seekBar.getProgress();
        Calendar calendar = Calendar.getInstance();
        try {
            long startTimeMillis = dateFormat.parse(startTime).getTime();
            calendar.setTimeInMillis(startTimeMillis);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        calendar.add(Calendar.SECOND, progress);
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        videoPlayControl(videoFile.getChannel(), 5, 0, sdf.format(calendar.getTime()));
    }

    private void playePlVideoView(VideoFile videoFile) {
        String mediaDomain = busVideo.getMediaDomain();
        // A null or empty media domain on the bus record falls back to Constants.MEDIA_URL.
        if (mediaDomain == null || "".equals(mediaDomain)) {
            mediaDomain = Constants.MEDIA_URL;
        }
        // The request fields follow UserID= and are joined by underscores. Start and end get the
        // same 20 prefix as in intSeekBar, and the file size is passed as PlayLen.
        String rtmpLiveUrl = mediaDomain + "/video?UserID=" + Constants.userDetail.getUserID() + "_BusID=" +
                videoFile.getBusId() + "_Channel=" + videoFile.getChannel() + "_StartTime=20" + videoFile.getSatrtTime() + "_EndTime=20" +
                videoFile.getEndTime() + "_PlayLen=" + videoFile.getFileSize() + "_CodeType=0_Operate=8_ReplayType=0_PlaySpeed=0";

        plVideoView.setAVOptions(liveOptions());
        plVideoView.setDisplayAspectRatio(1);
        plVideoView.setVideoPath(rtmpLiveUrl);
        // Handing the cover and loading views to the player lets it switch their visibility during
        // playback; both are shown right after start.
        plVideoView.setCoverView(coverView);
        plVideoView.setBufferingIndicator(loadingView);
        plVideoView.start();
        coverView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);

    }

    /**
     * The live-streaming player options, shared by the video screens.
     */
    static AVOptions liveOptions() {
        // A new options object is built on each call, so each screen that uses it gets its own
        // copy.
        AVOptions options = new AVOptions();
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("live-streaming", 1);
        options.setInteger("log-level", 5);
        options.setInteger("prefer-format", 3);
        options.setInteger("mediacodec", 0);
        return options;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses with the activity and restarts in onResume, which also runs after the
        // first start in onCreate.
        plVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        plVideoView.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stream and unregisters, so TermMsgUtl no longer calls back into a destroyed
        // activity.
        plVideoView.stopPlayback();
        TermMsgUtl.removeDivertMsg(this);
    }

    @Override
    public void onDivertMsg(DuSyData.DuMomClient duMomClient) {
        // Only WARNING messages are examined, and both branches just log. The custom command is
        // logged when the message id matches the file's bus, and 0x9202 is logged for any bus.
        switch (duMomClient.getMsg().getCmd()) {
            case WARNING:
                int custCmd = duMomClient.getMsg().getCustcmd();
                if (duMomClient.getMsg().getId() == videoFile.getBusId()) {
                    Log.d(TAG, "onDivert: custCmd:" + custCmd);
                }
                switch (custCmd) {
                    case 0x9202:
                        Log.d(TAG, "onDivert: custCmd:" + custCmd);
                        break;
                }
                break;
        }
    }
}
