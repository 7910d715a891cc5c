/*
 * Shows every company and vehicle from Constants.busVideoTree as a checkable tree under one
 * all-vehicles root, and keeps online counts in the labels current. onCreate builds a flat Node
 * list linked by id and parent id, hands it to BusVideoTreeAdapter and starts a five-second timer.
 * Each tick relabels company and root nodes on the timer's thread, then posts a message that
 * MyHandler turns into an adapter refresh on the main thread. Confirming copies each company and
 * vehicle node's check state onto its bean and closes with RESULT_OK and an empty intent, so the
 * caller must read the selection from those beans.
 */
package com.velmevex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.adapter.BusVideoTreeAdapter;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeHelper;
import com.velmevex.activity.utils.MyTimeTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BusVideoTreeActivity extends BaseActivity {

    private static final String TAG = "BusGpsTreeActivity";
    private RecyclerView busGpsRecyclerView;
    protected List<Node> treeDataList = new ArrayList<>();
    private BusVideoTreeAdapter mAdapter;
    private MyTimeTask myTimeTask;
    /**
     * Tick period in milliseconds: 1000 * 5 gives a relabel and refresh every 5 seconds.
     */
    private int intervalTime = 1000 * 5;
    /**
     * Created with the activity so timer ticks can post to it; MyHandler holds this activity only
     * weakly.
     */
    private MyHandler handler = new MyHandler(this);
    /**
     * Message code for the refresh; MyHandler below acts on no other value.
     */
    public static final int msg_update_adapter = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_gps_tree);
        // 设置支持显示返回按钮
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Root node: id 0 and parent -1 put it at the top at level 1. Its bean is a new empty
        // Company that the confirm handler never writes back, since only types 2 and 3 are copied.
        this.treeDataList.add(new Node("0", "-1", 1, "全部车辆", new Company(), true));

        // Without a loaded tree only the root row is shown.
        if (Constants.busVideoTree != null) {
            List<Company> companyList = Constants.busVideoTree.getCompanyList();
            for (Company company : companyList) {
                // Companies hang under their own parent id from getPid, so companies can nest; the
                // check state is seeded from the bean.
                treeDataList.add(new Node("" + company.getCompanyID(), "" + company.getPid(), 2, company.getCompanyName(), company, company.isChecked()));
            }
            List<BusVideo> busVideoList = Constants.busVideoTree.getBusVideoList();
            for (BusVideo busVideo : busVideoList) {
                // Label is the owner code, with the plate in brackets only when the two differ:
                // owner code A12 and plate B34 give A12(B34). getBusOwnerCode must not return null
                // here.
                String title = busVideo.getBusOwnerCode();
                if (!busVideo.getBusOwnerCode().equals(busVideo.getBusLicPlate())) {
                    title = title + "(" + busVideo.getBusLicPlate() + ")";
                }
                // Vehicles hang under their company's id and keep the BusVideo as bean, which
                // computeOnlieBus and the confirm handler cast back.
                treeDataList.add(new Node("" + busVideo.getBusID(), "" + busVideo.getCompanyID(), 3, title, busVideo, busVideo.isChecked()));
            }


        }

        busGpsRecyclerView = (RecyclerView) findViewById(R.id.busGpsRecyclerView);
        busGpsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusVideoTreeAdapter(busGpsRecyclerView, this,
                treeDataList, 1, R.drawable.ic_arrow_down,
                R.drawable.ic_arrow_right);
        busGpsRecyclerView.setAdapter(mAdapter);
        setTimer();
    }

    private void setTimer() {
        // Guard so repeated calls never start a second timer.
        if (myTimeTask != null) {
            return;
        }
        myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
            @Override
            public void run() {
                // Labels are rebuilt before the refresh message is queued, so each redraw shows
                // the latest counts.
                computeOnlieBus();
                handler.sendEmptyMessage(msg_update_adapter);
            }
        });
        myTimeTask.start();
    }

    /**
     * For each company (type 2) and the root, counts the type-3 nodes from
     * TreeHelper.getNodeByType whose BusVideo reports online and writes name(online/total). For
     * example 3 online of 5 gives Name(3/5). The name is rebuilt from the bean each tick, so the
     * suffix never piles up.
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
        // Stopping the timer ends the ticks that post refresh messages to the handler.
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
        Log.d(TAG, "onOptionsItemSelected: " + item.getTitle());
        int id = item.getItemId();
        // Writes the tree's check states into the Company and BusVideo beans; the returned intent
        // carries nothing, so the beans are the result.
        if (id == R.id.menu_bus_selected) {
            List<Node> nodeList = mAdapter.getAllNodes();
            for (Node node : nodeList) {
                if (node.getType() == 2) {
                    Company company = (Company) node.bean;
                    company.setChecked(node.isChecked());
                }
                if (node.getType() == 3) {
                    BusVideo busVideo = (BusVideo) node.bean;
                    busVideo.setChecked(node.isChecked());
                }
            }
            setResult(Activity.RESULT_OK, new Intent());
            finish();
            return true;
        } else if (id == R.id.menu_search) {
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
        private final WeakReference<BusVideoTreeActivity> mActivty;

        private MyHandler(BusVideoTreeActivity activty) {
            mActivty = new WeakReference<BusVideoTreeActivity>(activty);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final BusVideoTreeActivity activity = mActivty.get();
            if (activity == null) {
                return;
            }
            // Drops refreshes once finish() has been called, for example right after the confirm
            // item.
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
