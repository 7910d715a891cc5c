/*
 * Shows one vehicle's mileage per day over a chosen date range. The vehicle comes from a JSON
 * extra or, without one, from the shared tree dialog in BusTrackActivity, and choosing a vehicle
 * runs a query at once. selectMileageByDay sends one REST request per day and starts the next day
 * only after the previous reply succeeded. Rows therefore arrive in date order, and the one
 * Calendar is advanced in place between calls. A failure ends the chain and keeps the days already
 * added.
 */
package com.velmevex.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.activity.adapter.BusMileageAdapter;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.BusMileage;
import com.velmevex.activity.model.RestResult;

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
 * 里程查询: 车辆来自 extra "busGpsParentJson", 从功能菜单进入时先在车辆树中单选;
 * 日期范围内每天查询一次里程, 每天一行.
 */
public class BusMileageActivity extends BaseActivity {

    private TextView busNameTv;
    private TextView startDateTv;
    private TextView endDateTv;
    private RecyclerView busMileageRecyclerView;
    /**
     * Backing list shared with the adapter; it is cleared before each search and appended one day
     * at a time.
     */
    private List<BusMileage> busMileageList;
    private BusMileageAdapter busMileageAdapter;

    /**
     * Both date labels are kept in this format, and every query parses them back with it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private BusGpsParent busGpsParent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_mileage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        busNameTv = findViewById(R.id.busNameTv);
        startDateTv = findViewById(R.id.startDateTv);
        endDateTv = findViewById(R.id.endDateTv);
        busMileageRecyclerView = findViewById(R.id.busMileageRecyclerView);

        // 默认查询今天
        String today = dateFormat.format(new Date());
        startDateTv.setText(today);
        endDateTv.setText(today);

        busMileageList = new ArrayList<>();
        busMileageAdapter = new BusMileageAdapter(this, busMileageList);
        busMileageRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busMileageRecyclerView.setAdapter(busMileageAdapter);

        String busGpsParentJson = getIntent().getStringExtra(Constants.busGpsParentJson);
        // With an extra the query runs immediately; otherwise the choice dialog opens, and nothing
        // is queried until a vehicle is confirmed.
        if (busGpsParentJson != null) {
            setBus(new Gson().fromJson(busGpsParentJson, BusGpsParent.class));
        } else {
            chooseBus(null);
        }
    }

    private void setBus(BusGpsParent bus) {
        busGpsParent = bus;
        busNameTv.setText(bus.getMarkerTitle());
        selectMileage();
    }

    public void chooseBus(View view) {
        BusTrackActivity.showBusChoiceDialog(this, new BusTrackActivity.OnBusChoiceListener() {
            @Override
            public void onBusChoice(BusGpsParent bus) {
                setBus(bus);
            }
        });
    }

    public void chooseStartDate(View view) {
        chooseDate(startDateTv);
    }

    public void chooseEndDate(View view) {
        chooseDate(endDateTv);
    }

    public void search(View view) {
        selectMileage();
    }

    private void chooseDate(final TextView dateTv) {
        final Calendar calendar = Calendar.getInstance();
        // An unparsable label leaves the picker on the current date.
        try {
            calendar.setTime(dateFormat.parse(dateTv.getText().toString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker month is zero-based, the same as Calendar's, so it is passed through
                // unchanged.
                calendar.set(year, month, dayOfMonth);
                dateTv.setText(dateFormat.format(calendar.getTime()));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void selectMileage() {
        if (busGpsParent == null) {
            showToastText("请选择车辆");
            return;
        }
        // The list is emptied before the dates are parsed, so a bad date leaves an empty table and
        // shows no dialog.
        busMileageList.clear();
        busMileageAdapter.notifyDataSetChanged();
        Calendar day = Calendar.getInstance();
        Date endDate;
        try {
            day.setTime(dateFormat.parse(startDateTv.getText().toString()));
            endDate = dateFormat.parse(endDateTv.getText().toString());
        } catch (ParseException e) {
            e.printStackTrace();
            return;
        }
        showDialog("查询中...");
        // Both dates come from yyyy-MM-dd labels, so they sit at midnight. Equal start and end
        // dates give one request, after which the day moves past endDate and the chain stops. A
        // start after the end sends no request and shows the no-data toast.
        selectMileageByDay(day, endDate);
    }

    /**
     * 依次查询每一天 (00:00:00 至 23:59:59), 到结束日期为止
     */
    private void selectMileageByDay(final Calendar day, final Date endDate) {
        // Stop condition: day has passed the end date. An empty list at this point means no day
        // was added.
        if (day.getTime().after(endDate)) {
            dismissDialog();
            if (busMileageList.size() == 0) {
                showToastText("暂无数据");
            }
            return;
        }
        String date = dateFormat.format(day.getTime());
        Map<String, Object> map = userParams();
        // The request carries the terminal id looked up in deviceBusMap, not the bus id itself;
        // the id is 0 when no device maps this vehicle.
        map.put("busID", BusTrackActivity.getTerminalID(busGpsParent));
        map.put("startTime", date + " 00:00:00");
        map.put("endTime", date + " 23:59:59");

        gpsService.selectMileageByBusID(map).enqueue(new Callback<RestResult<BusMileage>>() {
            @Override
            public void onResponse(Call<RestResult<BusMileage>> call, Response<RestResult<BusMileage>> response) {
                if (response.body() != null && response.body().getCode() == 200) {
                    busMileageList.add(response.body().getData());
                    busMileageAdapter.notifyDataSetChanged();
                    // The day advances only after a success, so a failed day is never skipped
                    // silently.
                    day.add(Calendar.DATE, 1);
                    selectMileageByDay(day, endDate);
                } else {
                    dismissDialog();
                    showToastText("查询失败");
                }
            }

            @Override
            public void onFailure(Call<RestResult<BusMileage>> call, Throwable t) {
                dismissDialog();
                showToastText("查询失败");
            }
        });
    }
}
