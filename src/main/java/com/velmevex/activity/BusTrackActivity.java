/*
 * Shows a vehicle's GPS track between two date-time bounds as a table. The vehicle comes from a
 * JSON extra or from the tree dialog built by showBusChoiceDialog, and setting a vehicle runs the
 * query at once. showBusChoiceDialog and getTerminalID are static so that BusMileageActivity can
 * share them. Each query is one REST call whose result replaces every table row. The terminal id
 * sent for a vehicle is looked up in Constants.deviceBusMap.
 */
package com.velmevex.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrencoskun.tableview.TableView;
import com.google.gson.Gson;
import com.velmevex.activity.adapter.BusTreeSingleChoiceAdapter;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.model.RestResult;
import com.velmevex.activity.model.TrackGps;
import com.velmevex.activity.tableview.BusTrackTableViewAdapter;
import com.velmevex.activity.tableview.BusTrackTableViewModel;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.OnTreeNodeClickListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 轨迹回放: 车辆来自 extra "busGpsParentJson", 从功能菜单进入时先在车辆树中单选;
 * 查询时间段内的轨迹点显示在轨迹表格中.
 */
public class BusTrackActivity extends BaseActivity {

    private TextView busNameTv;
    private TextView startTimeTv;
    private TextView endTimeTv;
    private TableView busTrackTableView;
    private BusTrackTableViewModel busTrackTableViewModel;
    private BusTrackTableViewAdapter busTrackTableViewAdapter;

    /**
     * Format of both time labels; the label text is also sent as startTime and endTime.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private BusGpsParent busGpsParent;

    /**
     * 车辆选择结果
     */
    public interface OnBusChoiceListener {
        void onBusChoice(BusGpsParent busGpsParent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_track);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        busNameTv = findViewById(R.id.busNameTv);
        startTimeTv = findViewById(R.id.startTimeTv);
        endTimeTv = findViewById(R.id.endTimeTv);
        busTrackTableView = findViewById(R.id.busTrackTableView);

        // 默认查询今天
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        startTimeTv.setText(today + " 00:00:00");
        endTimeTv.setText(today + " 23:59:59");

        busTrackTableViewModel = new BusTrackTableViewModel();
        busTrackTableViewAdapter = new BusTrackTableViewAdapter(busTrackTableViewModel);
        busTrackTableView.setAdapter(busTrackTableViewAdapter);
        // Sets the column headers with zero rows, so the table has columns before any query.
        showTrack(new ArrayList<TrackGps>());

        String busGpsParentJson = getIntent().getStringExtra(Constants.busGpsParentJson);
        // With an extra the track loads immediately; otherwise the choice dialog opens, and
        // nothing loads until a vehicle is confirmed.
        if (busGpsParentJson != null) {
            setBus(new Gson().fromJson(busGpsParentJson, BusGpsParent.class));
        } else {
            chooseBus(null);
        }
    }

    private void setBus(BusGpsParent bus) {
        busGpsParent = bus;
        busNameTv.setText(bus.getMarkerTitle());
        findBusTrack();
    }

    public void chooseBus(View view) {
        showBusChoiceDialog(this, new OnBusChoiceListener() {
            @Override
            public void onBusChoice(BusGpsParent bus) {
                setBus(bus);
            }
        });
    }

    public void chooseStartTime(View view) {
        chooseTime(startTimeTv);
    }

    public void chooseEndTime(View view) {
        chooseTime(endTimeTv);
    }

    public void search(View view) {
        findBusTrack();
    }

    /**
     * 先选日期再选时间, 秒保持原值
     */
    private void chooseTime(final TextView timeTv) {
        final Calendar calendar = Calendar.getInstance();
        try {
            // If the label fails to parse, the pickers start from the current date and time, and
            // the current seconds are kept.
            calendar.setTime(dateFormat.parse(timeTv.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                new TimePickerDialog(BusTrackActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds are left as they were, so picking 18:30 on a label ending in
                        // 23:59:59 gives 18:30:59.
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minute);
                        timeTv.setText(dateFormat.format(calendar.getTime()));
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void findBusTrack() {
        if (busGpsParent == null) {
            showToastText("请选择车辆");
            return;
        }
        Map<String, Object> map = userParams();
        map.put("busID", getTerminalID(busGpsParent));
        // The times are sent as the label text, and their order is not checked here.
        map.put("startTime", startTimeTv.getText().toString());
        map.put("endTime", endTimeTv.getText().toString());

        showDialog("查询中...");
        gpsService.findBusTrack(map).enqueue(new Callback<RestResult<List<TrackGps>>>() {
            @Override
            public void onResponse(Call<RestResult<List<TrackGps>>> call, Response<RestResult<List<TrackGps>>> response) {
                // The dialog is dismissed before the code check, so every outcome closes it.
                dismissDialog();
                if (response.body() != null && response.body().getCode() == 200) {
                    List<TrackGps> trackGpsList = response.body().getData();
                    // The table is replaced even by an empty result, so an earlier track is
                    // cleared.
                    showTrack(trackGpsList);
                    if (trackGpsList.size() == 0) {
                        showToastText("暂无数据");
                    }
                } else {
                    showToastText("查询失败");
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<TrackGps>>> call, Throwable t) {
                dismissDialog();
                showToastText("查询失败");
            }
        });
    }

    /**
     * 轨迹点按返回顺序填入表格
     */
    private void showTrack(List<TrackGps> trackGpsList) {
        // Column headers come from Constants.busTrackColumnList; row headers and cells are both
        // built from the same list, so rows keep the returned order.
        busTrackTableViewAdapter.setAllItems(busTrackTableViewModel.getColumnHeaderList(Constants.busTrackColumnList),
                busTrackTableViewModel.getRowHeaderList(trackGpsList),
                busTrackTableViewModel.getCellList(trackGpsList));
    }

    /**
     * 车辆的终端编号: deviceBusMap 中对应该车辆的 key (登录时选定的设备)
     */
    public static int getTerminalID(BusGpsParent bus) {
        // Linear scan over every device entry: the first one whose vehicle has the same bus id
        // wins, and 0 is returned when none matches.
        for (Map.Entry<Integer, BusGpsParent> entry : Constants.deviceBusMap.entrySet()) {
            if (entry.getValue().getBusID() == bus.getBusID()) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * 车辆树单选对话框 (全部车辆 - 公司 - 车辆), 确定后回调选中的车辆
     */
    public static void showBusChoiceDialog(final BaseActivity activity, final OnBusChoiceListener listener) {
        List<Node> treeDataList = new ArrayList<>();
        // The root has id "0" and parent "-1". Companies link to their parent by pid and vehicles
        // to their company by companyID, all as strings, at levels 1, 2 and 3.
        treeDataList.add(new Node("0", "-1", 1, "全部车辆", new Company(), false));
        for (Company company : Constants.companyList) {
            treeDataList.add(new Node("" + company.getCompanyID(), "" + company.getPid(), 2, company.getCompanyName(), company, false));
        }
        for (BusGpsParent bus : Constants.busGpsParentList) {
            treeDataList.add(new Node("" + bus.getBusID(), "" + bus.getCompanyID(), 3, bus.getMarkerTitle(), bus, false));
        }
        RecyclerView busRecyclerView = new RecyclerView(activity);
        busRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter is built over the whole node list, with down and right arrow icons for the
        // nodes.
        final BusTreeSingleChoiceAdapter adapter = new BusTreeSingleChoiceAdapter(busRecyclerView, activity,
                treeDataList, 1, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
        busRecyclerView.setAdapter(adapter);
        //条目点击事件 单选
        adapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            @Override
            public void onClick(Node node, int position) {
                // Only vehicle nodes can be checked; clicks on the root or on a company do nothing
                // in this listener.
                if (node.getType() == 3) {
                    adapter.setSingleChoice(node);
                }
            }
        });

        new AlertDialog.Builder(activity)
                .setTitle("选择车辆")
                .setView(busRecyclerView)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first checked vehicle node wins, and its bean is cast back to
                        // BusGpsParent for the listener.
                        for (Node node : adapter.getAllNodes()) {
                            if (node.getType() == 3 && node.isChecked()) {
                                listener.onBusChoice((BusGpsParent) node.bean);
                                return;
                            }
                        }
                        // The dialog closes on confirm either way, so with nothing checked only
                        // this toast appears and the listener is not called.
                        activity.showToastText("请选择车辆");
                    }
                })
                .show();
    }
}
