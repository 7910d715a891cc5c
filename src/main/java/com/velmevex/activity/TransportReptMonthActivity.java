/*
 * Shows per-owner transport report rows and their totals for one calendar month. The text in
 * searchDateTv holds the month as "yyyy-MM": the month picker and the previous/next-month buttons
 * each rewrite it and then call selectBusTaskRept. That method turns the month into a range from
 * day 01 to the month's actual last day, stores the range in fields and sends the query through
 * gpsService. The reply refills the list that backs the adapter and updates the totals. Tapping a
 * row opens BusTaskReptListActivity with the stored range and that row's ownerCode.
 */
package com.velmevex.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.adapter.TransportReptAdapter;
import com.velmevex.activity.mdatepicker.MDatePickerDialog;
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

public class TransportReptMonthActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {
    /**
     * Tag for the debug log of query parameters in selectBusTaskRept.
     */
    private static final String TAG = "BusTaskReptMonthActivit";
    private RecyclerView busTaskReptRecyclerView;// 运输月报列表
    private SimpleDateFormat dateFormat;// 时间转换格式
    private TextView searchDateTv,totalWeightTv,totalBusTimesTv;// 查询日期,总重量，总趟次
    private TransportReptAdapter busTaskReptAdapter;// 运输月报适配器
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * replaced.
     */
    private List<DispatchBustaskRept> bustaskReptList;// 运输月报数据
    /**
     * Built on the first call to showDateDialog and reused after that.
     */
    private MDatePickerDialog mDatePickerDialogStart;// 用来作为时间选择控件
    /**
     * Holds the month picked in the dialog between uses; it also supplies the month shown at
     * start.
     */
    private Calendar calendarStart;// 定义日历
    private String startTime;// 开始时间
    private String endTime;// 结束时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_task_rept_month);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 设置返回键

        // Parsing "yyyy-MM" gives the first day of that month, which lastDate, nextDate and
        // selectBusTaskRept rely on.
        dateFormat = new SimpleDateFormat("yyyy-MM");

        busTaskReptRecyclerView = findViewById(R.id.busTaskReptRecyclerView);
        searchDateTv = findViewById(R.id.searchDateTv);
        totalWeightTv = findViewById(R.id.totalWeightTv);
        totalBusTimesTv = findViewById(R.id.totalBusTimesTv);

        bustaskReptList = new ArrayList<>();

        // 初始化适配器
        busTaskReptAdapter = new TransportReptAdapter(this, bustaskReptList);
        busTaskReptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busTaskReptRecyclerView.setAdapter(busTaskReptAdapter);

        calendarStart = Calendar.getInstance();
        // Starts on the current month.
        searchDateTv.setText(dateFormat.format(calendarStart.getTime()));

        // 运输月报item点击监听
        busTaskReptAdapter.setItemClickListener(new TransportReptAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View itemView, int position) {
                // The position indexes the same list the adapter displays.
                DispatchBustaskRept busTaskRept = bustaskReptList.get(position);
                if (busTaskRept != null) {
                    Intent intent = new Intent();
                    intent.setClass(TransportReptMonthActivity.this, BusTaskReptListActivity.class);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("ownerCode", busTaskRept.getOwnerCode());
                    startActivity(intent);
                }
            }
        });

        // First query, for the current month.
        selectBusTaskRept();
    }

    // 时间选择
    public void showDateDialog(View view) {
        // The dialog and its listener are created only once, and that listener keeps writing into
        // calendarStart.
        if(mDatePickerDialogStart == null){
            mDatePickerDialogStart = new MDatePickerDialog.Builder(this)
                    .setDataFormatType(1)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(date -> {
                        // The result is in milliseconds; only year and month survive the format
                        // below.
                        calendarStart.setTimeInMillis(date);
                        searchDateTv.setText(dateFormat.format(calendarStart.getTime()));
                        selectBusTaskRept();
                    })
                    .build();
        }
        mDatePickerDialogStart.show();
    }

    // 上一月
    public void lastDate(View view) {
        try {
            // If the text does not parse, the exception is only printed, and neither the month nor
            // the list changes.
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // The parsed date is always day 1, so adding months never spills over a short month;
            // January minus one gives December of the year before.
            calendar.add(Calendar.MONTH, -1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    // 下一月
    public void nextDate(View view) {
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, 1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    // 时间选择监听
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Only the year and month set here reach searchDateTv, because the format drops the day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        selectBusTaskRept();
    }

    /**
     * 查询运输月报
     */
    private void selectBusTaskRept() {
        // The range starts at midnight on day 01 of the shown month.
        String startTime = searchDateTv.getText().toString() + "-01 00:00:00";
        // If parsing fails, 31 stays as the last day.
        int day = 31;
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // getActualMaximum uses the month's real length, for example 28 or 29 for February
            // depending on the year, or 30 for a 30-day month.
            day = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // For a 30-day month this gives "yyyy-MM-30 23:59:59"; the day is never below 28, so it
        // always has two digits without padding.
        String endTime = searchDateTv.getText().toString() + "-" + day + " 23:59:59";
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "android");
        params.put("userId", Constants.userDetail.getUserID());
        params.put("userID", Constants.userDetail.getUserID());
        params.put("accountType", Constants.userDetail.getAccountType());
        params.put("startTime", startTime);
        params.put("endTime", endTime);
        params.put("projName", "");

        // Logs the whole parameter map, including the computed range.
        Log.d(TAG, "selectBusTaskRept: "+params);
        showDialog("查询中...");
        // The fields are updated before the reply arrives, so row clicks use the range of the
        // latest query.
        this.startTime = startTime;
        this.endTime = endTime;
        gpsService.selectBusTaskReptByBus(params).enqueue(new Callback<RestResult<List<DispatchBustaskRept>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DispatchBustaskRept>>> call, Response<RestResult<List<DispatchBustaskRept>>> response) {
                dismissDialog();
                // Success needs both a non-null body and code 200; anything else clears the screen
                // below.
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
                    // whole-number weight shows with ".0".
                    totalWeightTv.setText(totalWeight+"");

                }
                else {
                    // A non-200 code or an empty body clears the rows and blanks the totals.
                    showToastText("查询失败");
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
                // The old rows are removed here as well, so data from an earlier month is not left
                // on screen after an error.
                bustaskReptList.clear();
                busTaskReptAdapter.notifyDataSetChanged();
                totalBusTimesTv.setText("");
                totalWeightTv.setText("");
            }
        });
    }
}
