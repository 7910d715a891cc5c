/*
 * Shows the bus task summary for one calendar month, held as yyyy-MM text in searchDateTv.
 * onCreate, the bottom date picker and the previous and next month buttons each set that text and
 * call selectBusTaskRept. selectBusTaskRept widens the month to a range from midnight on its first
 * day to the last second of its last day, queries gpsService, and refills the rows and totals. The
 * range of the latest request is kept in startTime and endTime. Tapping a row opens
 * BusTaskReptListActivity for that range and the row's project name and strength grade.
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

import com.velmevex.activity.adapter.BusTaskReptAdapter;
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

public class BusTaskReptMonthActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener{

    private static final String TAG = "BusTaskReptMonthActivit";

    private TextView searchDateTv;
    private TextView totalWeightTv;
    private TextView totalBusTimesTv;
    private RecyclerView busTaskReptRecyclerView;

    /**
     * Formats and parses with year and month only, so a parsed value always falls on the first day
     * of its month.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Set from each request before its response arrives, so a tapped row is opened with the newest
     * month's range.
     */
    private String startTime,endTime;

    private List<DispatchBustaskRept> bustaskReptList;
    private BusTaskReptAdapter busTaskReptAdapter;

    private MDatePickerDialog mDatePickerDialogStart;
    /**
     * Holds the month chosen in the bottom picker. It starts at now and is changed only by that
     * picker, not by lastDate or nextDate.
     */
    private Calendar calendarStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_task_rept_month);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateFormat = new SimpleDateFormat("yyyy-MM");

        busTaskReptRecyclerView = findViewById(R.id.busTaskReptRecyclerView);
        searchDateTv = findViewById(R.id.searchDateTv);
        totalWeightTv = findViewById(R.id.totalWeightTv);
        totalBusTimesTv = findViewById(R.id.totalBusTimesTv);

        bustaskReptList = new ArrayList<>();
        // The adapter shares this list, so results are swapped in place and announced with
        // notifyDataSetChanged.
        busTaskReptAdapter = new BusTaskReptAdapter(this, bustaskReptList);
        busTaskReptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busTaskReptRecyclerView.setAdapter(busTaskReptAdapter);

        calendarStart = Calendar.getInstance();
        // The first query reads the current month from this text.
        searchDateTv.setText(dateFormat.format(calendarStart.getTime()));

        busTaskReptAdapter.setItemClickListener(new BusTaskReptAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                DispatchBustaskRept dispatchBustaskRept = bustaskReptList.get(position);
                if (dispatchBustaskRept != null){
                    Intent intent = new Intent();
                    intent.setClass(BusTaskReptMonthActivity.this, BusTaskReptListActivity.class);
                    intent.putExtra("startTime", startTime);
                    intent.putExtra("endTime", endTime);
                    intent.putExtra("projName", dispatchBustaskRept.getProjName());
                    intent.putExtra("strengthGrade", dispatchBustaskRept.getStrengthGrade());
                    startActivity(intent);
                }
            }
        });

        selectBusTaskRept();

    }

    /**
     * The picker is built on first use and then reused, so its settings and result listener are
     * fixed at that point. Each result moves calendarStart, rewrites the text and queries again.
     */
    public void showDateDialog(View view){

        if (mDatePickerDialogStart == null) {
            mDatePickerDialogStart = new MDatePickerDialog.Builder(this).setDataFormatType(1)
                    .setGravity(Gravity.BOTTOM)
                    .setCanceledTouchOutside(true)
                    .setOnDateResultListener(timeLong -> {
                        calendarStart.setTimeInMillis(timeLong);
                        searchDateTv.setText(dateFormat.format(calendarStart.getTime()));
                        selectBusTaskRept();
                    }).build();
        }

        mDatePickerDialogStart.show();

    }
    /**
     * Parsing yields day 1 of the shown month, so stepping back one month never runs into a
     * shorter month's end. Text that can't be parsed is left as it is and nothing is queried.
     */
    public void lastDate(View view){
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.MONTH, -1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Steps one month forward the same way. Calendar carries the year, so after December comes
     * January of the next year.
     */
    public void nextDate(View view){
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

    /**
     * Only year and month reach the text, since the format drops the day.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        selectBusTaskRept();
    }

    /**
     * Builds the range from the shown month text M: start is "M-01 00:00:00", and end uses the
     * month's real length. A 30-day month gives "M-30 23:59:59" and a non-leap February gives
     * "M-28 23:59:59".
     */
    private void selectBusTaskRept(){
        String start = searchDateTv.getText().toString() + "-01 00:00:00";
        int max = 31;
        // If the text can't be parsed, max keeps 31 and the end day is 31.
        try {
        Date date = dateFormat.parse(searchDateTv.getText().toString());

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        max = calendar.getActualMaximum(Calendar.DATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String end = searchDateTv.getText().toString() + "-" + max + " 23:59:59";
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        // The user's id is sent under both userId and userID.
        map.put("userId", Constants.userDetail.getUserID());
        map.put("userID", Constants.userDetail.getUserID());
        map.put("accountType", Constants.userDetail.getAccountType());
        map.put("startTime", start);
        map.put("endTime", end);
        map.put("projName", "");
        Log.d(TAG, "selectBusTaskRept: " + map);
        // The progress dialog shown here is closed at the start of both callbacks.
        showDialog("查询中...");
        startTime = start;
        endTime = end;
        gpsService.selectBusTaskRept(map).enqueue(new Callback<RestResult<List<DispatchBustaskRept>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DispatchBustaskRept>>> call, Response<RestResult<List<DispatchBustaskRept>>> response) {
                dismissDialog();
                // Only a non-null body with code 200 fills the rows. Otherwise the rows and both
                // totals are cleared, so nothing of the earlier month shows under the new one.
                if (response.body() != null && response.body().getCode() == 200){
                    bustaskReptList.clear();
                    bustaskReptList.addAll(response.body().getData());
                    busTaskReptAdapter.notifyDataSetChanged();
                    double totalWeight = 0f;
                    int totalTimes = 0;
                    // Weight and trip count are summed over the new rows. An empty result shows
                    // the toast and leaves the totals at "0" and "0.0", since a double prints with
                    // a decimal part.
                    for (DispatchBustaskRept dispatchBustaskRept:bustaskReptList){
                        totalWeight += dispatchBustaskRept.getTotalWeight();
                        totalTimes += dispatchBustaskRept.getBusTimes();
                    }
                    if (bustaskReptList.size() == 0){
                        showToastText("暂无数据");
                    }
                        totalBusTimesTv.setText(totalTimes + "");
                        totalWeightTv.setText(totalWeight + "");

                }else {
                    showToastText("查询失败");
                    bustaskReptList.clear();
                    busTaskReptAdapter.notifyDataSetChanged();
                    totalBusTimesTv.setText("");
                    totalWeightTv.setText("");
                }

            }

            @Override
            public void onFailure(Call<RestResult<List<DispatchBustaskRept>>> call, Throwable t) {
                // A failed call clears the rows and totals, as a refused one does.
                dismissDialog();
                showToastText("查询失败");
                bustaskReptList.clear();
                busTaskReptAdapter.notifyDataSetChanged();
                totalBusTimesTv.setText("");
                totalWeightTv.setText("");
            }
        });

    }
}
