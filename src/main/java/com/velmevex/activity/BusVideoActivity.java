/*
 * Shows live video for every vehicle ticked in BusVideoTreeActivity, one plate label and player
 * per vehicle, stacked in videoLayout. The tree sends no data back in the Intent. Instead it marks
 * entries of the shared Constants.busVideoTree as checked, and each OK result tears down all
 * current players and rebuilds them from those flags. plVideoViewList is the one list that the
 * lifecycle methods pause, resume and stop.
 */
package com.velmevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pili.pldroid.player.widget.PLVideoView;
import com.velmevex.activity.model.BusVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 部标视频：在 BusVideoTreeActivity 中勾选车辆，每辆选中的车一个实时视频播放器。
 */
public class BusVideoActivity extends BaseActivity {

    private static final int REQUEST_BUS_VIDEO_TREE = 1;

    private LinearLayout videoLayout;

    private List<PLVideoView> plVideoViewList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoLayout = (LinearLayout) findViewById(R.id.videoLayout);

        chooseBus(null);
    }

    /**
     * 打开车辆树选择车辆
     */
    public void chooseBus(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BusVideoTreeActivity.class);
        startActivityForResult(intent, REQUEST_BUS_VIDEO_TREE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled tree keeps the current players running.
        if (requestCode != REQUEST_BUS_VIDEO_TREE || resultCode != Activity.RESULT_OK) {
            return;
        }
        // 车辆树把勾选状态写回共享的 BusVideo 对象，这里从对象读取
        stopAll();
        videoLayout.removeAllViews();
        plVideoViewList.clear();
        StringBuilder offline = new StringBuilder();
        // With no tree loaded, the screen ends up empty and asks for a vehicle.
        if (Constants.busVideoTree != null) {
            for (BusVideo busVideo : Constants.busVideoTree.getBusVideoList()) {
                if (!busVideo.isChecked()) {
                    continue;
                }
                addPlVideoView(busVideo);
                if (!busVideo.isOnline()) {
                    offline.append(busVideo.getBusLicPlate()).append(" ");
                }
            }
        }
        // Offline vehicles still get a player; their plates are joined with spaces into one toast.
        if (plVideoViewList.isEmpty()) {
            showToastText("请选择车辆");
        } else if (offline.length() > 0) {
            showToastText(offline + "离线");
        }
    }

    /**
     * 加入车牌和播放器，播放该车的实时视频
     */
    private void addPlVideoView(BusVideo busVideo) {
        TextView plateTv = new TextView(this);
        plateTv.setPadding(16, 16, 16, 8);
        plateTv.setTextSize(16);
        plateTv.setText(busVideo.getBusLicPlate() + (busVideo.isOnline() ? "" : " (离线)"));
        videoLayout.addView(plateTv);

        // 高度为宽度的 10/16，与回放页面相同
        int width = getResources().getDisplayMetrics().widthPixels;
        PLVideoView plVideoView = new PLVideoView(this, null);
        videoLayout.addView(plVideoView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width / 16 * 10));

        String mediaDomain = busVideo.getMediaDomain();
        // A vehicle without its own media domain uses Constants.MEDIA_URL.
        if (mediaDomain == null || "".equals(mediaDomain)) {
            mediaDomain = Constants.MEDIA_URL;
        }
        // 与回放相同的地址格式，实时视频没有起止时间，Operate=0 为实时（回放为 8）
        String rtmpLiveUrl = mediaDomain + "/video?UserID=" + Constants.userDetail.getUserID() + "_BusID=" +
                busVideo.getBusID() + "_Channel=1_CodeType=0_Operate=0";

        plVideoView.setAVOptions(VideoFilePlayActivity.liveOptions());
        plVideoView.setDisplayAspectRatio(1);
        plVideoView.setVideoPath(rtmpLiveUrl);
        plVideoView.start();
        // A player is added to the list only after it starts, so stopAll and the lifecycle methods
        // reach every started player.
        plVideoViewList.add(plVideoView);
    }

    private void stopAll() {
        for (PLVideoView plVideoView : plVideoViewList) {
            plVideoView.stopPlayback();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (PLVideoView plVideoView : plVideoViewList) {
            plVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (PLVideoView plVideoView : plVideoViewList) {
            plVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopAll();
    }
}
