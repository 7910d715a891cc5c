/*
 * Shows per-owner transport report rows and their totals for one day picked on screen. The text in
 * searchDateTv holds the chosen date: the date picker and the previous/next-day buttons each
 * rewrite it and then call selectBusTaskRept. That method turns the date into a whole-day time
 * range, stores the range in fields and sends the query through gpsService. The reply refills the
 * list that backs the adapter and updates the weight and trip totals. Tapping a row opens
 * BusTaskReptListActivity with the stored range and that row's ownerCode.
 */
package com.velmevex.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.adapter.TransportReptAdapter;
import com.velmevex.activity.model.DispatchBustaskRept;
import com.velmevex.activity.model.RestResult;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnDateSetListener so the DatePickerDialog built in onCreate can hand the picked date
 * straight back to onDateSet.
 */
public class TransportReptDayActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    private RecyclerView busTaskReptRecyclerView;// 运输天报列表
    /**
     * The same "yyyy-MM-dd" pattern is used both to write searchDateTv and to parse it back in
     * lastDate and nextDate, so the shown text must keep this form.
     */
    private SimpleDateFormat dateFormat; // 时间转换格式
    private TextView searchDateTv,totalWeightTv,totalBusTimesTv; // 查询日期,总重量，总趟次
    private TransportReptAdapter busTaskReptAdapter; // 运输天报适配器
    private DatePickerDialog datePickerDialog; // 用来作为时间选择控件
    /**
     * The adapter holds this same list object, so it is always cleared and refilled in place and
     * never replaced.
     */
    private List<DispatchBustaskRept> bustaskReptList; // 运输天报数据
    /**
     * startTime and endTime are set just before each request is sent, so a row click always passes
     * the range of the most recent query.
     */
    private String startTime; // 开始时间
    private String endTime; // 结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_task_rept_day);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 设置返回键

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        busTaskReptRecyclerView = findViewById(R.id.busTaskReptRecyclerView);
        searchDateTv = findViewById(R.id.searchDateTv);
        totalWeightTv = findViewById(R.id.totalWeightTv);
        totalBusTimesTv = findViewById(R.id.totalBusTimesTv);

        // 定义日历
        Calendar calendar = Calendar.getInstance();

        // 初始化时间选择控件
        datePickerDialog = new DatePickerDialog(this, this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The list must exist before the adapter is built, since the adapter is given this
        // reference.
        bustaskReptList = new ArrayList<>();

        // 初始化适配器
        busTaskReptAdapter = new TransportReptAdapter(this, bustaskReptList);
        busTaskReptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busTaskReptRecyclerView.setAdapter(busTaskReptAdapter);
        // This text is the query date that selectBusTaskRept reads on the first load below.
        searchDateTv.setText(dateFormat.format(calendar.getTime()));

        // 运输天报item点击监听
        busTaskReptAdapter.setItemClickListener(new TransportReptAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View itemView, int position) {
                // The position indexes the same list the adapter displays.
                DispatchBustaskRept busTaskRept = bustaskReptList.get(position);
                if (busTaskRept != null) {
                    Intent intent = new Intent();
                    intent.setClass(TransportReptDayActivity.this, BusTaskReptListActivity.class);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("ownerCode", busTaskRept.getOwnerCode());
                    startActivity(intent);
                }
            }
        });

        // First query, for the current day.
        selectBusTaskRept();
    }

    // 时间选择
    public void showDateDialog(View view) {
        datePickerDialog.show();
    }

    // 上一天
    public void lastDate(View view) {
        try {
            // If the text does not parse, the exception is only printed, and neither the date nor
            // the list changes.
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add carries across month and year ends, so the first day of a month becomes
            // the last day of the previous month.
            calendar.add(Calendar.DATE, -1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    // 下一天
    public void nextDate(View view) {
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 时间选择监听
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The calendar starts from now, so the time of day stays current, but the format below
        // keeps only the date; month is zero-based from DatePicker, the same as Calendar.MONTH.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        selectBusTaskRept();
    }

    /**
     * 查询运输天报
     */
    private void selectBusTaskRept() {
        // The day's range is built by appending fixed times to the shown date, from "yyyy-MM-dd
        // 00:00:00" to "yyyy-MM-dd 23:59:59".
        String startTime = searchDateTv.getText().toString() + " 00:00:00";
        String endTime = searchDateTv.getText().toString() + " 23:59:59";
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        // The user id is sent under both the "userId" and "userID" keys.
        params.put("userId", Constants.userDetail.getUserID());
        params.put("userID", Constants.userDetail.getUserID());
        params.put("accountType", Constants.userDetail.getAccountType());
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("projName", "");

        showDialog("查询中...");
        // The fields are updated before the reply arrives, so a click during loading uses the new
        // range.
        this.startTime = startTime;
        this.endTime = endTime;
        gpsService.selectBusTaskReptByBus(params).enqueue(new Callback<RestResult<List<DispatchBustaskRept>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DispatchBustaskRept>>> call, Response<RestResult<List<DispatchBustaskRept>>> response) {
                dismissDialog();
                // Success needs both a non-null body and code 200; anything else takes the else
                // branch.
                if (response.body() != null && response.body().getCode() == 200) {
                    bustaskReptList.clear();
                    bustaskReptList.addAll(response.body().getData());
                    busTaskReptAdapter.notifyDataSetChanged();

                    // 总重量和总趟次
                    double totalWeight = 0;
                    int totalBusTimes = 0;
                    for (DispatchBustaskRept busTaskRept: bustaskReptList) {
                        totalWeight += busTaskRept.getTotalWeight();
                        totalBusTimes += busTaskRept.getBusTimes();
                    }

                    if (bustaskReptList.size() == 0){
                        showToastText("暂无数据");
                    }
                    totalBusTimesTv.setText(totalBusTimes+"");
                    // String concatenation of a double uses Java's Double.toString form, so a
                    // total of 3 shows as "3.0".
                    totalWeightTv.setText(totalWeight+"");

                }
                else {
                    showToastText("查询失败");
                    // A non-200 code or an empty body clears the rows and blanks the totals.
                    bustaskReptList.clear();
                    busTaskReptAdapter.notifyDataSetChanged();
                    totalBusTimesTv.setText("");
                    totalWeightTv.setText("");
                }
            }

            @Override
            public void onFailure(Call<RestResult<List<DispatchBustaskRept>>> call, Throwable t) {
                // A network failure clears the rows and totals, as a refused query does.
                dismissDialog();
                showToastText("查询失败");
                // The old rows are removed here as well, so data from an earlier date is not left
                // on screen after an error.
                bustaskReptList.clear();
                busTaskReptAdapter.notifyDataSetChanged();
                totalBusTimesTv.setText("");
                totalWeightTv.setText("");
            }
        });
    }
}
