/*
 * Pages through the current user's driver-status alarms in a list. onCreate wires the adapter over
 * driverstatusList and loads the first page. loadMore fetches each later page. Every successful
 * response appends to that same list, advances page and shows or hides the more button. Tapping a
 * row turns that entry into JSON and opens DriverstatusActivity with it.
 */
package com.velmevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.activity.adapter.DriverstatusAdapter;
import com.velmevex.activity.model.Driverstatus;
import com.velmevex.activity.model.PageResult;
import com.velmevex.activity.model.RestResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 驾驶员状态：当前用户的报警列表，最新的在前，每次一页，"加载更多"取下一页；点击一行打开报警详情。
 */
public class DriverstatusListActivity extends BaseActivity {

    /**
     * Rows asked for per request, sent as pageSize; it also sets how many rows each step of page
     * adds.
     */
    private static final int PAGE_SIZE = 10;

    private RecyclerView driverstatusRecyclerView;
    private Button moreBtn;
    /**
     * The adapter shares this list, so responses append to it in place and must be followed by
     * notifyDataSetChanged.
     */
    private List<Driverstatus> driverstatusList;
    private DriverstatusAdapter driverstatusAdapter;

    // 已加载的页数
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverstatus_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        driverstatusRecyclerView = findViewById(R.id.driverstatusRecyclerView);
        moreBtn = findViewById(R.id.moreBtn);

        driverstatusList = new ArrayList<>();
        // Adding "" turns the user id into the String this constructor takes.
        driverstatusAdapter = new DriverstatusAdapter(this, driverstatusList, Constants.userDetail.getUserID() + "");
        // 点击监听要在绑定行之前设置
        driverstatusAdapter.setOnItemClickListener(new DriverstatusAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(DriverstatusListActivity.this, DriverstatusActivity.class);
                // The row travels as a JSON string under the "driverstatus" key, which the detail
                // screen must read back.
                intent.putExtra("driverstatus", new Gson().toJson(driverstatusList.get(position)));
                startActivity(intent);
            }
        });
        driverstatusRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        driverstatusRecyclerView.setAdapter(driverstatusAdapter);

        // page is still 0 here, so this first call asks the server for page 1.
        selectDriverstatus();
    }

    /**
     * Takes a View so it fits a click-handler signature; each call asks for the page after the
     * last one that loaded.
     */
    public void loadMore(View view) {
        selectDriverstatus();
    }

    /**
     * 查询下一页，追加到列表末尾；已加载条数小于总数时显示"加载更多"。
     */
    private void selectDriverstatus() {
        Map<String, Object> map = userParams();
        // Server pages are numbered from 1 while page counts loaded pages, so after two successes
        // this asks for page 3.
        map.put("page", page + 1);
        map.put("pageSize", PAGE_SIZE);

        showDialog("查询中...");
        gpsService.selectDriverstatus(map).enqueue(new Callback<RestResult<PageResult<Driverstatus>>>() {
            @Override
            public void onResponse(Call<RestResult<PageResult<Driverstatus>>> call, Response<RestResult<PageResult<Driverstatus>>> response) {
                dismissDialog();
                // Success needs a body with code 200; a null body or any other code only shows the
                // failure toast and leaves page and list as they were.
                if (response.body() != null && response.body().getCode() == 200) {
                    PageResult<Driverstatus> pageResult = response.body().getData();
                    // page only moves forward on success, so after a failure the next loadMore
                    // asks for the same page again.
                    page++;
                    driverstatusList.addAll(pageResult.getList());
                    driverstatusAdapter.notifyDataSetChanged();
                    // With a total of 23: after two pages the list holds 20, which is less than
                    // 23, so the button shows; after the third it holds 23 and the button hides.
                    moreBtn.setVisibility(driverstatusList.size() < pageResult.getTotal() ? View.VISIBLE : View.GONE);
                    // The list can only be empty after an append if no rows have come back so far.
                    if (driverstatusList.size() == 0) {
                        showToastText("暂无数据");
                    }
                } else {
                    showToastText("查询失败");
                }
            }

            @Override
            public void onFailure(Call<RestResult<PageResult<Driverstatus>>> call, Throwable t) {
                // A network failure only closes the dialog; page and the list keep their values.
                dismissDialog();
            }
        });
    }
}
