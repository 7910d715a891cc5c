/*
 * Shows companies and their buses as a checkable tree and returns the user's selection. A root
 * node "0" with parent "-1" sits above company nodes of type 2, which are keyed by company ID, and
 * each bus node of type 3 hangs under its company's ID. Every 5000 ms a timer task rewrites the
 * labels of the root and each company node with online/total bus counts. It then messages the
 * handler, which refreshes the adapter. On confirm, each node's checked state is copied back onto
 * its Company or BusGpsParent bean, which are the objects held in the Constants lists.
 */
package com.velmevex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.adapter.BusGpsTreeAdapter;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeHelper;
import com.velmevex.activity.utils.MyTimeTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class BusGpsTreeActivity extends BaseActivity {
    private static final String TAG = "BusGpsTreeActivity";
    public static final int msg_update_adapter = 1000;
    private RecyclerView busGpsRecyclerView;
    private BusGpsTreeAdapter mAdapter;
    protected List<Node> treeDataList = new ArrayList<>();
    /**
     * Refresh period in milliseconds passed to MyTimeTask.
     */
    private int intervalTime = 5000;
    private MyTimeTask myTimeTask;
    private MyHandler handler = new MyHandler(this);
    /**
     * Holds the activity only weakly, so a queued refresh message does not keep a closed activity
     * alive; messages that arrive after finishing are ignored.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BusGpsTreeActivity> mActivty;
        private MyHandler(BusGpsTreeActivity activity) {
            mActivty = new WeakReference<>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BusGpsTreeActivity activity = mActivty.get();
            if (activity != null) {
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_gps_tree);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //数据准备
        treeDataList.add(new Node("0", "-1", 1, "全部车辆", new Company(), true));
        for (Company company : Constants.companyList) {
            treeDataList.add(new Node(""+company.getCompanyID(), ""+company.getPid(), 2, company.getCompanyName(), company, company.isChecked()));
        }

        String busTreeNodeName;
        for (BusGpsParent busGpsParent : Constants.busGpsParentList) {
            busTreeNodeName = busGpsParent.getBusOwnerCode();
            // A bus is labelled by owner code, with the plate added when it differs. For example,
            // "A12" with plate "B34" becomes "A12(B34)".
            if (!busGpsParent.getBusOwnerCode().equals(busGpsParent.getBusLicPlate())) {
                busTreeNodeName = busTreeNodeName + "(" + busGpsParent.getBusLicPlate() + ")";
            }
            treeDataList.add(new Node(""+busGpsParent.getBusID(), ""+busGpsParent.getCompanyID(), 3, busTreeNodeName , busGpsParent, busGpsParent.isChecked()));
        }
        busGpsRecyclerView = (RecyclerView)findViewById(R.id.busGpsRecyclerView);
        busGpsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new BusGpsTreeAdapter(busGpsRecyclerView, this, treeDataList,1,R.drawable.ic_arrow_down,R.drawable.ic_arrow_right);
        busGpsRecyclerView.setAdapter(mAdapter);
        setTimer();

        // 公司下没有勾选的车辆时取消公司的勾选
        List<Node> nodeList = mAdapter.getAllNodes();
        boolean hasChildrenChecked;
        for (Node node : nodeList) {
            if(node.getType() == 2){
                hasChildrenChecked = false;
                List<Node> childrenNodeList = node.getChildren();
                for(Node cNode : childrenNodeList){
                    if(cNode.isChecked()){
                        hasChildrenChecked = true;
                        break;
                    }
                }
                if(!hasChildrenChecked){
                    node.setChecked(false);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * The null check keeps repeated calls from starting a second timer.
     */
    private void setTimer() {
        if (myTimeTask == null) {
            myTimeTask = new MyTimeTask(intervalTime, new TimerTask() {
                @Override
                public void run() {
                    computeOnlieBus();
                    handler.sendEmptyMessage(msg_update_adapter);
                }
            });
            myTimeTask.start();
        }
    }

    /**
     * Called from the timer task. Type 2 beans are cast to Company and type 3 beans to
     * BusGpsParent, matching how onCreate built the nodes. For example, a company with 3 of 5
     * buses online is labelled "Name(3/5)", and the root gets the same count over every bus under
     * it.
     */
    private void computeOnlieBus() {
        List<Node> nodeList = mAdapter.getAllNodes();
        for (Node node : nodeList) {
            if (node.getType() == 2) {
                List<Node> busNodeList = TreeHelper.getNodeByType(node,3);
                int onlieCount = 0;
                for (Node bNode : busNodeList) {
                    if (((BusGpsParent)bNode.bean).isOnline()) {
                        onlieCount ++;
                    }
                }
                node.setName(((Company)node.bean).getCompanyName() + "(" + onlieCount + "/" + busNodeList.size() + ")");
            } else if (node.isRoot()) {
                List<Node> busNodeList = TreeHelper.getNodeByType(node,3);
                int onlieCount = 0;
                for (Node bNode : busNodeList) {
                    if (((BusGpsParent)bNode.bean).isOnline()) {
                        onlieCount ++;
                    }
                }
                node.setName("全部车辆" + "(" + onlieCount + "/" + busNodeList.size() + ")");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the periodic recount so the task no longer touches the adapter after the activity
        // is gone.
        if (myTimeTask != null) {
            myTimeTask.stop();
        }
        handler.removeCallbacks(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_gsp_tree_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Log.d(TAG, "onOptionsItemSelected: " + item.getTitle());
        final int itemId = item.getItemId();
        // The empty result intent carries nothing, so the selection reaches other code only
        // through the checked flags written onto the shared beans.
        if (itemId == R.id.menu_bus_selected) {
            List<Node> nodeList = mAdapter.getAllNodes();
            for (Node node : nodeList) {
                if (node.getType() == 2) {
                    ((Company)node.bean).setChecked(node.isChecked());
                }
                if (node.getType() == 3) {
                    ((BusGpsParent)node.bean).setChecked(node.isChecked());
                }
            }
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
            return true;
        } else if (itemId == R.id.menu_search) {
            Intent intent = new Intent();
            intent.setClass(this, BusSearchActivity.class);
            startActivity(intent);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
