/*
 * Shows a per-day bus task summary for the date held as text in searchDateTv, which is the only
 * record of the chosen day. onCreate, the date dialog and the previous and next buttons each write
 * that text and then call selectBusTaskRept. selectBusTaskRept turns the text into a whole-day
 * range, queries gpsService, and refills the rows and the two totals. The range of the latest
 * request is kept in startTime and endTime. Tapping a row opens BusTaskReptListActivity with that
 * range plus the row's project name and strength grade.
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

import com.velmevex.activity.adapter.BusTaskReptAdapter;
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

public class BusTaskReptDayActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener {

    private TextView totalWeightTv;
    private TextView totalBusTimesTv;
    private TextView searchDateTv;
    private RecyclerView busTaskReptRecyclerView;

    /**
     * Both formats and parses the text in searchDateTv, so that text must stay in yyyy-MM-dd form
     * for lastDate and nextDate to read it back.
     */
    private SimpleDateFormat dateFormat;

    private List<DispatchBustaskRept> bustaskReptList;
    private BusTaskReptAdapter busTaskReptAdapter;

    /**
     * Built once with today's date. lastDate and nextDate change only the text and not this
     * dialog, so it reopens at the date it last held.
     */
    private DatePickerDialog datePickerDialog;
    private String startTime,endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_task_rept_day);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        busTaskReptRecyclerView = findViewById(R.id.busTaskReptRecyclerView);
        searchDateTv = findViewById(R.id.searchDateTv);
        totalWeightTv = findViewById(R.id.totalWeightTv);
        totalBusTimesTv = findViewById(R.id.totalBusTimesTv);
        Calendar calendar = Calendar.getInstance();
        // The activity is its own listener, so a picked date arrives in onDateSet.
        datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        // The adapter is given this same list, so results are cleared and refilled in place rather
        // than replaced, and each change is followed by notifyDataSetChanged.
        bustaskReptList = new ArrayList<>();
        busTaskReptAdapter = new BusTaskReptAdapter(this, bustaskReptList);
        busTaskReptRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busTaskReptRecyclerView.setAdapter(busTaskReptAdapter);

        // Sets today before the first query, which reads the date back from this text.
        searchDateTv.setText(dateFormat.format(calendar.getTime()));

        busTaskReptAdapter.setItemClickListener(new BusTaskReptAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                DispatchBustaskRept dispatchBustaskRept = bustaskReptList.get(position);
                if (dispatchBustaskRept != null) {
                    Intent intent = new Intent();
                    intent.setClass(BusTaskReptDayActivity.this, BusTaskReptListActivity.class);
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

    public void showDateDialog(View view){
        datePickerDialog.show();
    }

    /**
     * Reads the shown date, steps it back one day, writes it back and queries again. If the text
     * can't be parsed, the stack trace is printed and neither the date nor the rows change.
     */
    public void lastDate(View view){
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, -1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like lastDate but one day forward. Calendar carries over month and year, so the last
     * day of a month moves to the first of the next.
     */
    public void nextDate(View view){
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE,1);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskRept();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * month is zero-based in both DatePicker and Calendar.MONTH, so it is set unchanged. The time
     * of day taken from now is dropped by the yyyy-MM-dd format.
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
     * Builds the request from the shown date: day text D becomes startTime "D 00:00:00" and
     * endTime "D 23:59:59". The user's id is sent under both userId and userID.
     */
    private void selectBusTaskRept(){
        String start = searchDateTv.getText().toString() + " 00:00:00";
        String end = searchDateTv.getText().toString() + " 23:59:59";
        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        map.put("userId", Constants.userDetail.getUserID());
        map.put("userID", Constants.userDetail.getUserID());
        map.put("accountType", Constants.userDetail.getAccountType());
        map.put("startTime", start);
        map.put("endTime", end);
        map.put("projName", "");

        showDialog("查询中...");
        // Stored before the call returns, so a tap on a row uses the range of the newest request.
        startTime = start;
        endTime = end;
        gpsService.selectBusTaskRept(map).enqueue(new Callback<RestResult<List<DispatchBustaskRept>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DispatchBustaskRept>>> call, Response<RestResult<List<DispatchBustaskRept>>> response) {
                dismissDialog();
                // Only a non-null body with code 200 fills the rows. Otherwise the rows and both
                // totals are cleared, so nothing of the earlier day shows under the new date.
                if (response.body() != null && response.body().getCode() == 200){
                    bustaskReptList.clear();
                    bustaskReptList.addAll(response.body().getData());
                    busTaskReptAdapter.notifyDataSetChanged();
                    double totalWeight = 0f;
                    int totalTimes = 0;
                    // Totals are summed over the rows just received. With an empty list the toast
                    // shows and the totals read "0" and "0.0", since a double prints with a
                    // decimal part.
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
