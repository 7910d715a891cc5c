/*
 * Lists the individual bus tasks for one time range, with optional project name, strength grade
 * and owner code, all read from the launching intent's extras. onCreate sets up the list, reads
 * the extras and calls selectBusTaskList. selectBusTaskList queries gpsService and refills the
 * rows, the summed weight and the row count. The fields and the public query method are open to
 * subclasses, which can change the filters and query again.
 */
package com.velmevex.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.adapter.BusTaskListAdapter;
import com.velmevex.activity.model.DispatchBustaskinfo;
import com.velmevex.activity.model.RestResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BusTaskReptListActivity extends BaseActivity {

    private static final String TAG = "BusTaskListActivity";

    private TextView totalWeightTv;
    private TextView totalBusTimesTv;
    private RecyclerView busTaskRecyclerView;
    private List<DispatchBustaskinfo> bustaskinfoList;
    private BusTaskListAdapter busTaskListAdapter;

    /**
     * Their "" defaults are overwritten in onCreate by getStringExtra, which gives null for an
     * absent extra. selectBusTaskList turns a null filter back into "".
     */
    protected String startTime, endTime, projName = "", strengthGrade = "", ownerCode = "";
    // 子类(发货流水)换用带日期选择的布局
    protected int layoutId = R.layout.activity_bus_task_rept_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses layoutId as it stands at this point, so a subclass must set it in a field
        // initializer or before calling super.onCreate.
        setContentView(layoutId);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        busTaskRecyclerView = findViewById(R.id.busTaskRecyclerView);
        totalWeightTv = findViewById(R.id.totalWeightTv);
        totalBusTimesTv = findViewById(R.id.totalBusTimesTv);
        // The list and adapter must exist before selectBusTaskList, whose callbacks clear and
        // refill them.
        initRcycleView();

        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");
        projName = getIntent().getStringExtra("projName");
        strengthGrade = getIntent().getStringExtra("strengthGrade");
        // The day and month summary screens in this package put no ownerCode extra, so it is null
        // when opened from them.
        ownerCode = getIntent().getStringExtra("ownerCode");
        selectBusTaskList();
    }

    private void initRcycleView(){
        bustaskinfoList = new ArrayList<>();
        busTaskListAdapter = new BusTaskListAdapter(this, bustaskinfoList);
        busTaskRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busTaskRecyclerView.setAdapter(busTaskListAdapter);

    }

    public void selectBusTaskList(){

        Map<String, Object> map = new HashMap<>();
        map.put("platform", "android");
        map.put("userId", Constants.userDetail.getUserID());
        map.put("userID", Constants.userDetail.getUserID());
        map.put("accountType", Constants.userDetail.getAccountType());

        // startTime and endTime are sent as received, null included, while the three filters below
        // fall back to "".
        map.put("startTime", startTime);
        map.put("endTime", endTime);
        map.put("projName", projName == null ? "" : projName);
        map.put("strengthGrade", strengthGrade == null ? "" : strengthGrade);
        map.put("ownerCode", ownerCode == null ? "" : ownerCode);

        showDialog("查询中...");

        gpsService.selectBusTaskList(map).enqueue(new Callback<RestResult<List<DispatchBustaskinfo>>>() {
            @Override
            public void onResponse(Call<RestResult<List<DispatchBustaskinfo>>> call, Response<RestResult<List<DispatchBustaskinfo>>> response) {
                dismissDialog();
                // Only a non-null body with code 200 counts as success.
                if (response.body() != null && response.body().getCode() == 200){
                    bustaskinfoList.clear();
                    bustaskinfoList.addAll(response.body().getData());
                    busTaskListAdapter.notifyDataSetChanged();
                    double totalWeight = 0f;
                    // Weight is summed per row, but the trip count is just the number of rows,
                    // unlike the summary screens, which add up a per-row count. For example, three
                    // rows show "3".
                    for (DispatchBustaskinfo dispatchBustaskinfo:bustaskinfoList){
                        totalWeight = totalWeight + dispatchBustaskinfo.getWeight();
                    }
                    if (bustaskinfoList.size() == 0){
                        showToastText("暂无数据");
                    }
                    totalWeightTv.setText(totalWeight + "");
                    totalBusTimesTv.setText(bustaskinfoList.size() + "");
                }else {
                    // A refused query clears the rows and totals, so the shipping log shows nothing
                    // of an earlier day under a new date.
                    showToastText("查询失败");
                    bustaskinfoList.clear();
                    busTaskListAdapter.notifyDataSetChanged();
                    totalWeightTv.setText("");
                    totalBusTimesTv.setText("");
                }

            }

            @Override
            public void onFailure(Call<RestResult<List<DispatchBustaskinfo>>> call, Throwable t) {
                dismissDialog();
                showToastText("查询失败");
                bustaskinfoList.clear();
                busTaskListAdapter.notifyDataSetChanged();
                totalWeightTv.setText("");
                totalBusTimesTv.setText("");
            }
        });

    }

}
