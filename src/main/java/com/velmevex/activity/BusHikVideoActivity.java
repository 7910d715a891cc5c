/*
 * Plays one vehicle's live stream. On open it launches the single-choice vehicle tree with
 * videoTreeType 2, decodes the chosen BusVideo from the JSON result, builds the stream address
 * from it and starts the player. rtmpLiveUrl stays null until a vehicle is chosen. The lifecycle
 * methods pause, resume and stop the player around that address.
 */
package com.velmevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pili.pldroid.player.widget.PLVideoView;
import com.velmevex.activity.model.BusVideo;

/**
 * 海康视频：在单选车辆树（videoTreeType 2）中选一辆车，播放它的实时视频。
 */
public class BusHikVideoActivity extends BaseActivity {

    /**
     * Request code that lets onActivityResult ignore results from any other launch.
     */
    private static final int REQUEST_BUS_TREE = 1;

    private PLVideoView plVideoView;

    private View coverView;

    private View loadingView;

    private TextView busPlateTv;

    private String rtmpLiveUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_hik_video);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        plVideoView = (PLVideoView) findViewById(R.id.plVideoView);
        coverView = findViewById(R.id.coverView);
        loadingView = findViewById(R.id.loadingView);
        busPlateTv = (TextView) findViewById(R.id.busPlateTv);

        chooseBus(null);
    }

    /**
     * 打开单选车辆树
     */
    public void chooseBus(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BusVideoTreeSingleChoiceActivity.class);
        intent.putExtra(Constants.videoTreeType, 2);
        startActivityForResult(intent, REQUEST_BUS_TREE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, a foreign request or a missing Intent leaves the current stream
        // playing unchanged.
        if (requestCode != REQUEST_BUS_TREE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        BusVideo busVideo = new Gson().fromJson(data.getStringExtra(Constants.busVideoJson), BusVideo.class);
        if (busVideo == null) {
            return;
        }
        // Offline vehicles are still played; only their label is marked.
        busPlateTv.setText(busVideo.getBusLicPlate() + (busVideo.isOnline() ? "" : " (离线)"));
        // 流地址为海康流服务器地址加车辆编号
        rtmpLiveUrl = Constants.hkVideoServerRtmp + busVideo.getBusID();
        playePlVideoView();
    }

    private void playePlVideoView() {
        // The live options are shared with VideoFilePlayActivity, and the cover and buffering
        // views are attached to the player before it starts.
        plVideoView.setAVOptions(VideoFilePlayActivity.liveOptions());
        plVideoView.setDisplayAspectRatio(1);
        plVideoView.setVideoPath(rtmpLiveUrl);
        plVideoView.setCoverView(coverView);
        plVideoView.setBufferingIndicator(loadingView);
        plVideoView.start();
        // Both overlays are made visible each time a new stream is started.
        coverView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        plVideoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 还没有选车时没有地址，不播放
        if (rtmpLiveUrl != null) {
            plVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopPlayback runs after super.onDestroy and releases the stream when the screen goes
        // away.
        plVideoView.stopPlayback();
    }
}
