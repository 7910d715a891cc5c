/*
 * Lets the user find a vehicle by title. Every text change filters the shared
 * Constants.busGpsParentList into a new list that goes to the adapter with the keyword. Tapping a
 * result sends the vehicle's JSON in a BUS_SEARCH_BROAD broadcast, hides the keyboard and closes
 * the screen. The screen keeps no selection of its own; the broadcast receiver acts on the choice.
 */
package com.velmevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.activity.adapter.BusSearchAdapter;
import com.velmevex.activity.model.BusGpsParent;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆搜索: 按车辆标题过滤 Constants.busGpsParentList, 点击结果发送搜索广播
 * (MainActivity.BusSearchReceiver 移动地图并打开信息窗口) 后关闭.
 */
public class BusSearchActivity extends BaseActivity {

    private EditText searchEt;
    private RecyclerView busSearchRecyclerView;
    private BusSearchAdapter busSearchAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchEt = findViewById(R.id.searchEt);
        busSearchRecyclerView = findViewById(R.id.busSearchRecyclerView);

        busSearchAdapter = new BusSearchAdapter(this, new ArrayList<BusGpsParent>());
        busSearchRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        busSearchRecyclerView.setAdapter(busSearchAdapter);

        busSearchAdapter.setOnItemClickListener(new BusSearchAdapter.OnItemClickListener() {
            @Override
            public void itemClick(View view, int position) {
                // The position refers to the adapter's current filtered list, not to the full
                // vehicle list.
                BusGpsParent busGpsParent = busSearchAdapter.getBusGpsParentList().get(position);
                Intent intent = new Intent(Constants.BUS_SEARCH_BROAD);
                intent.putExtra(Constants.busGpsParentJson, new Gson().toJson(busGpsParent));
                sendBroadcast(intent);
                hideSoftInput();
                finish();
            }
        });

        // 每次输入变化都重新过滤
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace is trimmed, so typing only spaces shows every vehicle.
                search(s.toString().trim());
            }
        });
        // Fills the list with all vehicles before anything is typed.
        search("");
    }

    /**
     * 标题包含关键字的车辆, 空关键字为全部车辆
     */
    private void search(String key) {
        List<BusGpsParent> list = new ArrayList<>();
        for (BusGpsParent busGpsParent : Constants.busGpsParentList) {
            // Case-sensitive substring match; the empty keyword matches every title.
            if (busGpsParent.getMarkerTitle().contains(key)) {
                list.add(busGpsParent);
            }
        }
        // The keyword is passed to the adapter together with the filtered list.
        busSearchAdapter.setBusGpsParentList(list, key);
    }
}
