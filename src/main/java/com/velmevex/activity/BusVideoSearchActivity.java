/*
 * Lists the recordings a vehicle holds for one day and manages uploading them to FTP. The vehicle
 * comes from the single-choice tree with videoTreeType 1. searchVideo sends a 0x9205 terminal
 * message through TermMsgUtl and keeps its index in queryIndex. onDivertMsg, registered in
 * onCreate and removed in onDestroy, takes the matching 0x1205 reply from the network thread and
 * decodes each parameter into a VideoFile row. A row can be played or submitted as an upload
 * record over REST, and listed FTP files can be opened or shared through their download URL.
 */
package com.velmevex.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.protobuf.ByteString;
import com.velmevex.activity.adapter.FtpFileDownloadAdapter;
import com.velmevex.activity.adapter.VideoFileListAdapter;
import com.velmevex.activity.adapter.VideoFtpFileListAdapter;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.DataFtpVideo;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.VideoFile;
import com.velmevex.activity.netty.DivertMsg;
import com.velmevex.activity.netty.TermMsgUtl;
import com.velmevex.activity.protobuf.DuSyData;
import com.velmevex.activity.utils.BCD8421Operater;
import com.velmevex.activity.utils.BitOperator;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 录像查询：选车辆和日期，通过 socket 向车辆查询当天录像（0x9205，应答 0x1205），
 * 可播放（VideoFilePlayActivity）或上传到 ftp；下方为该车的上传记录和已上传的文件。
 */
public class BusVideoSearchActivity extends BaseActivity implements DivertMsg, DatePickerDialog.OnDateSetListener {

    /**
     * Request code checked in onActivityResult.
     */
    private static final int REQUEST_BUS_TREE = 1;

    private TextView busTv;
    private TextView searchDateTv;
    private RecyclerView ftpFileRecyclerView;

    /**
     * Null until a vehicle is chosen; the REST helpers below read its bus id directly and expect
     * it to be set.
     */
    private BusVideo busVideo;
    private DatePickerDialog datePickerDialog;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Each list backs its adapter and is cleared and refilled in place before the adapter is
     * notified.
     */
    private List<VideoFile> videoFileList = new ArrayList<>();
    private VideoFileListAdapter videoFileListAdapter;
    private List<DataFtpVideo> ftpVideoList = new ArrayList<>();
    private VideoFtpFileListAdapter ftpVideoListAdapter;
    private List<String> ftpFileList = new ArrayList<>();
    private FtpFileDownloadAdapter ftpFileDownloadAdapter;

    /**
     * 本次查询的消息序号，应答的 index 与之相同
     */
    private int queryIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_video_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        busTv = (TextView) findViewById(R.id.busTv);
        searchDateTv = (TextView) findViewById(R.id.searchDateTv);
        RecyclerView videoFileRecyclerView = (RecyclerView) findViewById(R.id.videoFileRecyclerView);
        RecyclerView ftpVideoRecyclerView = (RecyclerView) findViewById(R.id.ftpVideoRecyclerView);
        ftpFileRecyclerView = (RecyclerView) findViewById(R.id.ftpFileRecyclerView);

        Calendar calendar = Calendar.getInstance();
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        // The dialog starts on today's date; onDateSet rewrites the label and searches again.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        //录像列表
        videoFileListAdapter = new VideoFileListAdapter(videoFileList);
        videoFileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        videoFileRecyclerView.setAdapter(videoFileListAdapter);
        videoFileListAdapter.setVideoPlayClickListener(new VideoFileListAdapter.OnVideoPlayClickListener() {
            @Override
            public void videoPlay(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(BusVideoSearchActivity.this, VideoFilePlayActivity.class);
                // The recording and the vehicle are both passed as JSON to the player screen.
                intent.putExtra("videoFile", new Gson().toJson(videoFileList.get(position)));
                intent.putExtra("busVideo", new Gson().toJson(busVideo));
                startActivity(intent);
            }
        });
        videoFileListAdapter.setVideoUploadClickListener(new VideoFileListAdapter.OnVideoUploadClickListener() {
            @Override
            public void videoUpload(View view, int position) {
                addFtpVideo(videoFileList.get(position));
            }
        });

        //上传记录
        ftpVideoListAdapter = new VideoFtpFileListAdapter(ftpVideoList);
        ftpVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ftpVideoRecyclerView.setAdapter(ftpVideoListAdapter);
        ftpVideoListAdapter.setVideoDownloadClickListener(new VideoFtpFileListAdapter.OnVideoDownloadClickListener() {
            @Override
            public void videoDownload(View view, int position) {
                // The clicked position is not used: any record loads this vehicle's whole folder.
                readFileListByFolder();
            }
        });

        //已上传的文件
        ftpFileDownloadAdapter = new FtpFileDownloadAdapter(ftpFileList);
        ftpFileRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ftpFileRecyclerView.setAdapter(ftpFileDownloadAdapter);
        ftpFileDownloadAdapter.setVideoDownloadClickListener(new FtpFileDownloadAdapter.OnVideoDownloadClickListener() {
            @Override
            public void videoDownload(View view, int position) {
                getDownloadFile(ftpFileList.get(position), false);
            }
        });
        ftpFileDownloadAdapter.setVideoShareClickListener(new FtpFileDownloadAdapter.OnVideoShareClickListener() {
            @Override
            public void videoShare(View view, int position) {
                getDownloadFile(ftpFileList.get(position), true);
            }
        });

        // 与 onDestroy 的 removeDivertMsg 成对
        TermMsgUtl.addDivertMsg(this);

        // Opens the vehicle tree at once; nothing is queried until a vehicle comes back.
        chooseBus(null);
    }

    public void chooseBus(View view) {
        Intent intent = new Intent();
        intent.setClass(this, BusVideoTreeSingleChoiceActivity.class);
        intent.putExtra(Constants.videoTreeType, 1);
        startActivityForResult(intent, REQUEST_BUS_TREE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_BUS_TREE || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A choice runs both the terminal query and the upload-record lookup.
        busVideo = new Gson().fromJson(data.getStringExtra(Constants.busVideoJson), BusVideo.class);
        busTv.setText(busVideo.getBusLicPlate());
        searchVideo(null);
        selectFtpVideoList();
    }

    public void showDateDialog(View view) {
        datePickerDialog.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The month is zero-based, as in Calendar.
        calendar.set(year, month, dayOfMonth);
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        searchVideo(null);
    }

    /**
     * 查询车辆录像 (0x9205)：通道 0 为全部通道，起止时间为所选日期的 00:00:00 至 23:59:59（6 字节 BCD yyMMddHHmmss）
     */
    public void searchVideo(View view) {
        if (busVideo == null) {
            showToastText("请选择车辆");
            return;
        }
        String day;
        try {
            // Re-encodes the label date as yyMMdd, which supplies the first six digits of each BCD
            // time below.
            day = new SimpleDateFormat("yyMMdd").format(dateFormat.parse(searchDateTv.getText().toString()));
        } catch (ParseException e) {
            return;
        }
        List<DuSyData.ParamData> lstParam = new ArrayList<>();
        // First parameter: the channel as one byte, with 0 meaning all channels.
        lstParam.add(DuSyData.ParamData.newBuilder().setParamid(0).setParamtype(1).setParamlen(1)
                .setValue(ByteString.copyFrom(BitOperator.integerTo1Bytes(0))).build());
        // "000000" and "235959" complete the 12 digits, which string2Bcd packs two per byte into 6
        // bytes for the start and end times.
        lstParam.add(DuSyData.ParamData.newBuilder().setParamid(0).setParamtype(4).setParamlen(6)
                .setValue(ByteString.copyFrom(BCD8421Operater.string2Bcd(day + "000000"))).build());
        lstParam.add(DuSyData.ParamData.newBuilder().setParamid(0).setParamtype(4).setParamlen(6)
                .setValue(ByteString.copyFrom(BCD8421Operater.string2Bcd(day + "235959"))).build());

        // Old results are cleared before sending, so the list stays empty if nothing can be sent.
        videoFileList.clear();
        videoFileListAdapter.notifyDataSetChanged();
        // 未连接或未登录时不发送，提示用户
        queryIndex = TermMsgUtl.ctx == null ? -1 : TermMsgUtl.send_WARNING(busVideo.getBusID(), 0x9205, lstParam);
        // When ctx is null, queryIndex becomes -1, so any late reply to an earlier query is also
        // ignored.
        if (queryIndex == -1) {
            showToastText("视频服务未连接，请稍后再试");
            return;
        }
        // The dialog stays open until a matching reply arrives; no timeout is set here.
        showDialog("查询中...");
    }

    @Override
    public void onDivertMsg(DuSyData.DuMomClient duMomClient) {
        final DuSyData.TermMsg msg = duMomClient.getMsg();
        // Other messages on the shared connection are dropped before any thread switch.
        if (msg.getCmd() != DuSyData.CommandId.WARNING || msg.getCustcmd() != 0x1205) {
            return;
        }
        // 在 netty 线程收到，回到主线程更新列表
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked on the UI thread against the current state, so replies for a previous
                // vehicle or an older query are dropped once the user changes either.
                if (busVideo == null || msg.getId() != busVideo.getBusID() || msg.getIndex() != queryIndex) {
                    return;
                }
                // Each parameter is one recording; an empty parameter list gives the no-recordings
                // toast.
                dismissDialog();
                videoFileList.clear();
                for (DuSyData.ParamData param : msg.getParamList()) {
                    videoFileList.add(toVideoFile(msg.getId(), param));
                }
                videoFileListAdapter.notifyDataSetChanged();
                if (videoFileList.isEmpty()) {
                    showToastText("暂无录像");
                }
            }
        });
    }

    /**
     * 一条录像：paramid 为通道，value 为开始 BCD(6) + 结束 BCD(6) + 文件字节数(4 字节大端)
     */
    private VideoFile toVideoFile(int busId, DuSyData.ParamData param) {
        // value must hold at least 16 bytes: two 6-byte times followed by a 4-byte size.
        byte[] value = param.getValue().toByteArray();
        String start = bcdToString(value, 0);
        String end = bcdToString(value, 6);
        // The first byte is widened to long before the 24-bit shift, so its high bit cannot make
        // the result negative. For example, bytes 00 18 00 00 give 0x180000 = 1572864.
        long size = ((value[12] & 0xffL) << 24) | ((value[13] & 0xff) << 16) | ((value[14] & 0xff) << 8) | (value[15] & 0xff);

        VideoFile videoFile = new VideoFile();
        videoFile.setBusId(busId);
        videoFile.setChannel(param.getParamid());
        videoFile.setSatrtTime(start);
        videoFile.setEndTime(end);
        // Converts bytes to megabytes with at most two decimals: 1572864 / 1024 / 1024 = 1.5,
        // shown as "1.5"; 1048576 shows as "1".
        videoFile.setFileSize(new DecimalFormat("0.##").format(size / 1024d / 1024d));
        // 列表显示 "20" + 日期，如 25-01-31 显示为 2025-01-31
        videoFile.setFileDate(start.substring(0, 2) + "-" + start.substring(2, 4) + "-" + start.substring(4, 6));
        // Shows the start and end times of day joined by a hyphen, such as 08:00:00-08:15:00.
        videoFile.setFileTime(clock(start) + "-" + clock(end));
        return videoFile;
    }

    /**
     * 6 字节 BCD 按十六进制读出，得到 yyMMddHHmmss
     */
    private static String bcdToString(byte[] bytes, int offset) {
        StringBuilder sb = new StringBuilder();
        // Each BCD byte prints as two hex digits, which are the two decimal digits it packs: 0x23
        // becomes "23".
        for (int i = offset; i < offset + 6; i++) {
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    /**
     * yyMMddHHmmss 取 HH:mm:ss
     */
    private static String clock(String time) {
        // Takes characters 6 to 11 of yyMMddHHmmss, so a string ending in 143005 gives 14:30:05.
        return time.substring(6, 8) + ":" + time.substring(8, 10) + ":" + time.substring(10, 12);
    }

    /**
     * 新增上传记录，车辆收到指令后把录像上传到 ftp
     */
    private void addFtpVideo(VideoFile videoFile) {
        // Turns the row's yyMMddHHmmss times back into the full yyyy-MM-dd HH:mm:ss form that the
        // REST call takes.
        SimpleDateFormat bcdFormat = new SimpleDateFormat("yyMMddHHmmss");
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> map = userParams();
        map.put("busID", videoFile.getBusId());
        map.put("channel", videoFile.getChannel());
        try {
            map.put("startTime", timeFormat.format(bcdFormat.parse(videoFile.getSatrtTime())));
            map.put("endTime", timeFormat.format(bcdFormat.parse(videoFile.getEndTime())));
        } catch (ParseException e) {
            // An unparsable time drops the upload without any message.
            return;
        }
        showDialog("提交中...");
        gpsService.addFtpVideo(map).enqueue(new Callback<RestResult<Integer>>() {
            @Override
            public void onResponse(Call<RestResult<Integer>> call, Response<RestResult<Integer>> response) {
                dismissDialog();
                if (response.body() != null && response.body().getCode() == 200) {
                    showToastText("已提交上传");
                    // After a successful submit, the upload records reload so the new record
                    // appears.
                    selectFtpVideoList();
                } else {
                    showToastText("提交失败");
                }
            }

            @Override
            public void onFailure(Call<RestResult<Integer>> call, Throwable t) {
                dismissDialog();
                showToastText("提交失败");
            }
        });
    }

    public void refreshFtpVideo(View view) {
        if (busVideo == null) {
            showToastText("请选择车辆");
            return;
        }
        selectFtpVideoList();
    }

    /**
     * 查询该车的上传记录
     */
    private void selectFtpVideoList() {
        Map<String, Object> map = userParams();
        map.put("busID", busVideo.getBusID());
        gpsService.selectFtpVideoList(map).enqueue(new Callback<RestResult<List<DataFtpVideo>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DataFtpVideo>>> call, Response<RestResult<List<DataFtpVideo>>> response) {
                // Failures and non-200 codes leave the previous records in place.
                if (response.body() != null && response.body().getCode() == 200) {
                    ftpVideoList.clear();
                    ftpVideoList.addAll(response.body().getData());
                    ftpVideoListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<DataFtpVideo>>> call, Throwable t) {
            }
        });
    }

    /**
     * 查询该车 ftp 目录（目录名为车辆编号）下已上传的文件
     */
    private void readFileListByFolder() {
        Map<String, Object> map = userParams();
        // The folder name is the bus id as text.
        map.put("folder", "" + busVideo.getBusID());
        gpsService.readFileListByFolder(map).enqueue(new Callback<RestResult<List<String>>>() {
            @Override
            public void onResponse(Call<RestResult<List<String>>> call, Response<RestResult<List<String>>> response) {
                if (response.body() != null && response.body().getCode() == 200) {
                    ftpFileList.clear();
                    ftpFileList.addAll(response.body().getData());
                    ftpFileDownloadAdapter.notifyDataSetChanged();
                    // The file list becomes visible only once a listing has succeeded.
                    ftpFileRecyclerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<String>>> call, Throwable t) {
            }
        });
    }

    /**
     * 取文件的下载地址，打开或分享
     */
    private void getDownloadFile(String fileName, final boolean share) {
        Map<String, Object> map = userParams();
        map.put("folder", "" + busVideo.getBusID());
        map.put("fileName", fileName);
        gpsService.getDownloadFile(map).enqueue(new Callback<RestResult<String>>() {
            @Override
            public void onResponse(Call<RestResult<String>> call, Response<RestResult<String>> response) {
                if (response.body() == null || response.body().getCode() != 200) {
                    // The server's message is shown when a body exists; otherwise a generic
                    // failure text.
                    showToastText(response.body() != null ? response.body().getMessage() : "获取文件失败");
                    return;
                }
                String url = response.body().getData();
                Intent intent;
                if (share) {
                    // Sharing sends the URL as plain text through the system chooser; viewing
                    // hands it to any app that handles video.
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, url);
                    intent = Intent.createChooser(intent, "分享");
                } else {
                    intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.parse(url), "video/*");
                }
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    showToastText("没有可打开的应用");
                }
            }

            @Override
            public void onFailure(Call<RestResult<String>> call, Throwable t) {
                showToastText("获取文件失败");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so the connection no longer calls back into the destroyed
        // screen.
        TermMsgUtl.removeDivertMsg(this);
    }
}
