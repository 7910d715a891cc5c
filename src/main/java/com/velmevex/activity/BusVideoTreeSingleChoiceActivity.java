/*
 * Shows a vehicle tree from which a single vehicle is picked and returned as JSON. The
 * videoTreeType extra picks the source: 1 (also the default) reads Constants.busVideoTree, 2 reads
 * Constants.busHkVideoTree, and any other value leaves only the root. Clicks on vehicle rows go to
 * the adapter's setSingleChoice, while a five-second timer relabels company and root nodes with
 * online counts and posts a message that MyHandler turns into a main-thread refresh. Confirming
 * serializes the first checked node's BusVideo with Gson under Constants.busVideoJson and closes
 * with RESULT_OK; with nothing checked it shows a toast and stays open.
 */
package com.velmevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.velmevex.activity.adapter.BusVideoTreeSingleChoiceAdapter;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.OnTreeNodeClickListener;
import com.velmevex.activity.tree.TreeHelper;
import com.velmevex.activity.utils.MyTimeTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BusVideoTreeSingleChoiceActivity extends BaseActivity {

    private static final String TAG = "BusTreeSingleChoiceActivity";
    private RecyclerView busGpsRecyclerView;
    protected List<Node> treeDataList = new ArrayList<>();
    private BusVideoTreeSingleChoiceAdapter mAdapter;
    private MyTimeTask myTimeTask;
    /**
     * Tick period in milliseconds: 1000 * 5 means every 5 seconds.
     */
    private int intervalTime = 1000 * 5;
    private MyHandler handler = new MyHandler(this);
    /**
     * Refresh message code; the handler below matches only this value.
     */
    public static final int msg_update_adapter = 1100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_tree_single_choice);
        // 设置支持显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Root starts unchecked here, and companies below are created unchecked too, so only
        // vehicle nodes carry an initial selection.
        this.treeDataList.add(new Node("0", "-1", 1, "全部车辆", new Company(), false));

        // The key has the same text as Constants.videoTreeType; a missing extra falls back to 1.
        int videoTreeType = getIntent().getIntExtra("videoTreeType", 1);
        if (videoTreeType == 1) {
            if (Constants.busVideoTree != null) {
                List<Company> companyList = Constants.busVideoTree.getCompanyList();
                for (Company company : companyList) {
                    treeDataList.add(new Node("" + company.getCompanyID(), "" + company.getPid(), 2, company.getCompanyName(), company, false));
                }
                List<BusVideo> busVideoList = Constants.busVideoTree.getBusVideoList();
                for (BusVideo busVideo : busVideoList) {
                    String title = busVideo.getBusOwnerCode();
                    if (!busVideo.getBusOwnerCode().equals(busVideo.getBusLicPlate())) {
                        title = title + "(" + busVideo.getBusLicPlate() + ")";
                    }
                    // Initial check comes from isSingleChecked, the single-choice flag, rather
                    // than isChecked.
                    treeDataList.add(new Node("" + busVideo.getBusID(), "" + busVideo.getCompanyID(), 3, title, busVideo, busVideo.isSingleChecked()));
                }
            }
        }

        // Values 1 and 2 can't both match, so at most one source is loaded.
        if (videoTreeType == 2) {
            if (Constants.busHkVideoTree != null) {
                List<Company> companyList = Constants.busHkVideoTree.getCompanyList();
                for (Company company : companyList) {
                    treeDataList.add(new Node("" + company.getCompanyID(), "" + company.getPid(), 2, company.getCompanyName(), company, false));
                }
                // This tree's vehicles come from getBusList rather than getBusVideoList.
                List<BusVideo> busVideoList = Constants.busHkVideoTree.getBusList();
                for (BusVideo busVideo : busVideoList) {
                    String title = busVideo.getBusOwnerCode();
                    // Same label rule as above: the plate is appended in brackets only when it
                    // differs from the owner code, e.g. A12 and B34 give A12(B34).
                    if (!busVideo.getBusOwnerCode().equals(busVideo.getBusLicPlate())) {
                        title = title + "(" + busVideo.getBusLicPlate() + ")";
                    }
                    treeDataList.add(new Node("" + busVideo.getBusID(), "" + busVideo.getCompanyID(), 3, title, busVideo, busVideo.isSingleChecked()));
                }
            }
        }


        busGpsRecyclerView = (RecyclerView) findViewById(R.id.busGpsRecyclerView);
        busGpsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusVideoTreeSingleChoiceAdapter(busGpsRecyclerView, this,
                treeDataList, 1, R.drawable.ic_arrow_down,
                R.drawable.ic_arrow_right);
        busGpsRecyclerView.setAdapter(mAdapter);

        // Ticks only change labels, never check states, so the timer can run alongside the click
        // handling below.
        setTimer();
        //条目点击事件 单选
        mAdapter.setOnTreeNodeClickListener(new OnTreeNodeClickListener() {
            public void onClick(Node node, int position) {
                // Clicks on company and root rows do nothing here; only a vehicle row can change
                // the selection.
                if (node.getType() == 3) {
                    mAdapter.setSingleChoice(node);
                }
            }
        });
    }

    private void setTimer() {
        if (myTimeTask != null) {
            return;
        }
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                computeOnlieBus();
                handler.sendEmptyMessage(msg_update_adapter);
            }
        });
        myTimeTask.start();
    }

    /**
     * Counts, for each company and the root, the vehicles under it that report online over all
     * vehicles found, e.g. 0 of 4 online gives Name(0/4).
     */
    private void computeOnlieBus() {
        List<Node> nodeList = mAdapter.getAllNodes();
        for (Node node : nodeList) {
            if (node.getType() == 2) {
                int count = 0;
                List<Node> busList = TreeHelper.getNodeByType(node, 3);
                for (Node busNode : busList) {
                    BusVideo item = (BusVideo) busNode.bean;
                    if (item.isOnline()) {
                        count++;
                    }
                }
                Company company = (Company) node.bean;
                node.setName(company.getCompanyName() + "(" + count + "/" + busList.size() + ")");
            } else if (node.isRoot()) {
                int count = 0;
                List<Node> busList = TreeHelper.getNodeByType(node, 3);
                for (Node busNode : busList) {
                    BusVideo item = (BusVideo) busNode.bean;
                    if (item.isOnline()) {
                        count++;
                    }
                }
                node.setName("全部车辆(" + count + "/" + busList.size() + ")");
            }
        }
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer ends the ticks that queue refresh messages.
        if (myTimeTask != null) {
            myTimeTask.stop();
        }
        handler.removeCallbacks(null);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.bus_gsp_tree_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 监听 选中车辆
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // Takes the first checked node in the adapter's order and reads its bean as a BusVideo;
        // with company and root nodes created unchecked, that is the chosen vehicle.
        if (id == R.id.menu_bus_selected) {
            List<Node> nodeList = mAdapter.getAllNodes();
            BusVideo busVideo = null;
            for (Node node : nodeList) {
                if (node.isChecked()) {
                    busVideo = (BusVideo) node.bean;
                    break;
                }
            }
            // Returning false after the toast leaves the screen open so a vehicle can still be
            // picked.
            if (busVideo == null) {
                showToastText("请选择车辆");
                return false;
            }
            Intent intent = new Intent();
            // The vehicle travels as a JSON string under the shared key; the receiver has to parse
            // it back into a BusVideo.
            intent.putExtra(Constants.busVideoJson, new Gson().toJson(busVideo));

            setResult(Activity.RESULT_OK, intent);
            finish();
            return true;
        } else if (id == R.id.menu_search) {
            // Opens the search screen without expecting a result.
            Intent intent = new Intent();
            intent.setClass(this, BusSearchActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Static with a WeakReference so queued messages don't keep a destroyed activity reachable.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BusVideoTreeSingleChoiceActivity> mActivty;

        private MyHandler(BusVideoTreeSingleChoiceActivity activty) {
            mActivty = new WeakReference<BusVideoTreeSingleChoiceActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BusVideoTreeSingleChoiceActivity activity = mActivty.get();
            if (activity == null) {
                return;
            }
            // Ignores refreshes once finish() has run, e.g. after a confirmed choice.
            if (activity.isFinishing()) {
                return;
            }
            switch (msg.what) {
                case msg_update_adapter:
                    activity.mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
