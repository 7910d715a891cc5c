/*
 * Daily variant of the inherited dispatch list. It supplies its own layout and keeps a yyyy-MM-dd
 * date label, and before each inherited query it fills startTime and endTime to cover that whole
 * day. The previous and next buttons and the calendar dialog all end in selectBusTaskList. That
 * method rebuilds the range from the label text each time.
 */
package com.velmevex.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 发货流水：所选日期当天的派车明细。列表、合计和查询沿用BusTaskReptListActivity，
 * 这里只加日期选择(前一天/后一天/日历)，并自己拼出当天的起止时间。
 */
public class BusTaskListActivity extends BusTaskReptListActivity implements DatePickerDialog.OnDateSetListener {

    private TextView searchDateTv;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that the inherited onCreate loads this screen's layout.
        layoutId = R.layout.activity_bus_task_list;
        super.onCreate(savedInstanceState);
    }

    /**
     * 按日期标签查询当天00:00:00至23:59:59；projName、strengthGrade、ownerCode没有传入，父类按""发送。
     */
    @Override
    public void selectBusTaskList() {
        // 第一次由父类onCreate调用，此时布局已加载，日期取今天
        if (searchDateTv == null) {
            Calendar calendar = Calendar.getInstance();
            // The dialog opens on today's date and is not moved when the buttons change the date.
            datePickerDialog = new DatePickerDialog(this, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            searchDateTv = findViewById(R.id.searchDateTv);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
        }
        // The range always covers the full day named by the label, from 00:00:00 to 23:59:59.
        startTime = searchDateTv.getText().toString() + " 00:00:00";
        endTime = searchDateTv.getText().toString() + " 23:59:59";
        super.selectBusTaskList();
    }

    public void showDateDialog(View view) {
        datePickerDialog.show();
    }

    public void lastDate(View view) {
        addDays(-1);
    }

    public void nextDate(View view) {
        addDays(1);
    }

    private void addDays(int days) {
        try {
            Date date = dateFormat.parse(searchDateTv.getText().toString());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.add rolls over month and year ends, so the day before the 1st gives the
            // last day of the previous month.
            calendar.add(Calendar.DATE, days);
            searchDateTv.setText(dateFormat.format(calendar.getTime()));
            selectBusTaskList();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The picker month is zero-based like Calendar's, so it is passed through unchanged.
        calendar.set(year, month, dayOfMonth);
        searchDateTv.setText(dateFormat.format(calendar.getTime()));
        selectBusTaskList();
    }
}
