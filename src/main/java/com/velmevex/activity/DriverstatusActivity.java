/*
 * Shows one driver-behaviour alert passed in as JSON: vehicle and company details, alert type and
 * level, speed, time, and any attached video and photos. onCreate binds the views, parses the
 * driverstatus extra, sorts attachments into one video link and a list of image links, then plays
 * the video or hides its section, fills the text fields and loads the images into a Glide-backed
 * banner. Media sections with nothing to show are hidden.
 */
package com.velmevex.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.velmevex.activity.model.AdasAttaches;
import com.velmevex.activity.model.Driverstatus;
import com.velmevex.activity.view.MyVideoView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DriverstatusActivity extends BaseActivity {

    private static final String TAG = "DriverstatusActivity";
    private MyVideoView videoView;
    private String videoUrl = null;

    private TextView busplate;   //车牌号
    private TextView busownercode; //顶牌
    private TextView companyname; // 公司
    private TextView warnType; //警报类型
    private TextView warnLevel; //警报级别
    private TextView speed;//车速
    private TextView time;

    private Banner imageBanner;

    private LinearLayout imgLayout;

    private LinearLayout videoLayout;


    /**
     * Maps the alert type code, as text, to its display label; filled in onCreate before
     * setDriverstatus reads it.
     */
    private HashMap<String, String> warnTypeHashMap = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverstatus);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Views are bound first because every later step writes to these fields.
        this.findView();
        String driverstatusStr = getIntent().getStringExtra("driverstatus");
        // The caller must pass the alert as Driverstatus JSON under this key; everything below
        // reads the parsed object.
        Driverstatus driverstatus = new Gson().fromJson(driverstatusStr, Driverstatus.class);
        Log.d(TAG, "onCreate: ");
        List<String> images = new ArrayList<String>();
        // The attachment count gates the loop, so the list is read only when the count is
        // positive.
        if (driverstatus.getAttaches() > 0) {
            List<AdasAttaches> attachesList = driverstatus.getAttachesList();
            for (AdasAttaches attaches : attachesList) {
                // Type 2 is video; a later video attachment overwrites an earlier one, so the last
                // one is played. Each link is domain, directory and file name plus a query with
                // the user id, bus id and BodyType equal to the file type, so Constants.userDetail
                // must already be set.
                if (attaches.getFileType() == 2) {
                    //视频
                    videoUrl = attaches.getDomain() + attaches.getFileDir() + attaches.getFileName() +
                            "?UserID=" + Constants.userDetail.getUserID() + "_BusID=" + driverstatus.getBusId() + "_BodyType=" + 2;
                }
                // Type 0 is an image; every one is kept in list order for the banner, and other
                // types are ignored.
                if (attaches.getFileType() == 0) {
                    //图片
                    images.add(attaches.getDomain() + attaches.getFileDir() + attaches.getFileName() +
                            "?UserID=" + Constants.userDetail.getUserID() + "_BusID=" + driverstatus.getBusId() + "_BodyType=" + 0);
                }
            }
        }
        // Without a video link the whole video section is removed from the layout rather than left
        // empty.
        if (videoUrl != null) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
        } else {
            videoLayout.setVisibility(View.GONE);

        }
        // Codes 1 to 8 have labels; any other code falls through to showing the raw number in
        // setDriverstatus.
        this.warnTypeHashMap.put("1", "疲劳驾驶");
        this.warnTypeHashMap.put("2", "接电话");
        this.warnTypeHashMap.put("3", "抽烟");
        this.warnTypeHashMap.put("4", "分神驾驶");
        this.warnTypeHashMap.put("5", "驾驶员异常");
        this.warnTypeHashMap.put("6", "探头遮挡");
        this.warnTypeHashMap.put("7", "换人驾驶");
        this.warnTypeHashMap.put("8", "超时驾驶");
        setDriverstatus(driverstatus);
        showBanner(images);
        // An empty list still gets a banner adapter above; the image section is then hidden.
        if (images.size() == 0) {
            imgLayout.setVisibility(View.GONE);
        }
    }

    private void findView() {
        this.videoView = (MyVideoView) findViewById(R.id.video_view);
        this.busplate = (TextView) this.findViewById(R.id.busplate);
        this.busownercode = (TextView) this.findViewById(R.id.busownercode);
        this.companyname = (TextView) this.findViewById(R.id.companyname);
        this.warnType = (TextView) this.findViewById(R.id.warnType);
        this.warnLevel = (TextView) this.findViewById(R.id.warnLevel);
        this.speed = (TextView) this.findViewById(R.id.speed);
        this.time = (TextView) this.findViewById(R.id.time);
        this.imageBanner = (Banner) this.findViewById(R.id.imageBanner);
        this.imgLayout = (LinearLayout) this.findViewById(R.id.imgLayout);
        this.videoLayout = (LinearLayout) this.findViewById(R.id.videoLayout);
    }

    private void setDriverstatus(Driverstatus driverstatus) {
        this.speed.setText(driverstatus.getSpeed() + "km/h");
        // Level 1 shows the early-warning label; every other value, including 0, shows the alarm
        // label.
        this.warnLevel.setText(driverstatus.getWarnLevel() == 1 ? "预警" : "报警");
        this.time.setText(driverstatus.getRecTime() + "");
        this.busownercode.setText(driverstatus.getBusOwnerCode() + "");
        // The int code becomes a string key to match the map, e.g. 3 becomes "3".
        String warnTypeCn = this.warnTypeHashMap.get(driverstatus.getWarnType() + "");
        if (warnTypeCn != null) {
            this.warnType.setText(warnTypeCn);
        } else {
            this.warnType.setText(driverstatus.getWarnType() + "");
        }
        this.busplate.setText(driverstatus.getBusLicPlate() + "");
        this.companyname.setText(driverstatus.getCompanyName() + "");
    }


    /**
     * Each banner page loads its URL into the holder's image view with Glide; the lifecycle
     * observer ties the banner to this activity, and a CircleIndicator shows the current page.
     */
    private void showBanner(List<String> images) {
        imageBanner.setAdapter(new BannerImageAdapter<String>(images) {
            @Override
            public void onBindView(BannerImageHolder holder, String data, int position, int size) {
                Glide.with(holder.itemView)
                        .load(data)
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(this));
    }
}
