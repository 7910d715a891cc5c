/*
 * Lets the user reorder and toggle the bus table's columns and saves the result. The column list
 * is loaded from the "busColumnListJson" preference, or built from the defaults when none is
 * saved. It is shown in a vertical list whose rows can be dragged after a long press. Each drop
 * reorders busColumnList in place and renumbers every column's index. Choosing the save menu item
 * publishes the list to Constants, stores it as JSON, and returns the same JSON to the caller.
 */
package com.velmevex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velmevex.activity.adapter.BusColumnSetAdapter;
import com.velmevex.activity.model.BusColumn;
import com.velmevex.activity.tableview.TableViewModel;
import com.velmevex.activity.utils.SpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BusColumnSetActivity extends BaseActivity {
    private RecyclerView columnSetRecyclerView;
    private BusColumnSetAdapter busColumnSetAdapter;
    /**
     * Shared with the adapter, so the in-place swaps made while dragging are what the rows display
     * and what gets saved.
     */
    private List<BusColumn> busColumnList;
    private AlertDialog helpDialog;
    ItemTouchHelper helper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

        /**
         * 需要表明拖拽的方向
         * DragFlags:拖拽标志
         * SwipeFlags：侧滑标志
         */
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            //如果是GridLayoutManager,可以拖动上下左右；如果是LinearLayoutManager,只能拖动上下
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                //开启拖拽
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                //不开启滑动
                final int swipeFlags = 0;
                // Grid layouts may drag in all four directions; swipe stays off, so onSwiped is
                // never reached.
                return makeMovementFlags(dragFlags, swipeFlags);
            }else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                //开启拖拽
                final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN ;
                //不开启滑动
                final int swipeFlags = 0;
                return makeMovementFlags(dragFlags, swipeFlags);
            }
            // Any other layout manager gets no movement flags, so its rows can be neither dragged
            // nor swiped.
            return 0;
        }

        /**
         * 当item拖动的时候会回调该方法
         * recyclerView  RecyclerView
         * source ViewHolder  开始位置
         * target ViewHolder 拖动到的位置
         */
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            //得到拖动ViewHolder的position
            int fromPosition = source.getAdapterPosition();

            //得到目标ViewHolder的position
            int toPosition = target.getAdapterPosition();

            // Moves the item one step at a time with adjacent swaps. For example, from 1 to 3 it
            // swaps (1,2) and then (2,3), which puts the dragged item at 3 and shifts the two
            // between up by one.
            if (fromPosition < toPosition) {
                //分别把中间所有的item的位置重新交换
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(busColumnList, i, i + 1);
                }
            }else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(busColumnList, i, i - 1);
                }
            }

            // Renumbers every column after each step, so the saved index values always match the
            // list order.
            for (int i = 0; i < busColumnList.size(); i++) {
                busColumnList.get(i).setIndex(i);
            }

            //通知刷新
            busColumnSetAdapter.notifyItemMoved(fromPosition, toPosition);

            return true;
        }

        //选中item开始拖拽时高亮并振动
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // When the state is idle the view holder is null, so highlighting and vibrating happen
            // only when a drag starts.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                viewHolder.itemView.setBackgroundColor(Color.RED);
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(70);
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Clears the red highlight set when the drag started, because views are recycled.
            viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
            // Rebinds all rows after the drop so each row shows its new index; during the drag
            // only notifyItemMoved is used.
            busColumnSetAdapter.notifyDataSetChanged();
        }

        //viewHolder滑动时调用的方法
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {

        }

        /**
         * @return 返回true 才处理拖拽事件
         */
        @Override
        public boolean isLongPressDragEnabled() {
            //这个方法是判断是否可以拖动用
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_column_set);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        columnSetRecyclerView = (RecyclerView) findViewById(R.id.columnSetRecyclerView);
        // 定义数据
        final String json = SpUtils.getInstance(this).getString("busColumnListJson", null);
        // With a saved list the user's earlier order and visibility are restored; otherwise
        // TableViewModel fills in the default columns.
        if (json != null) {
            busColumnList = new Gson().fromJson(json, new TypeToken<List<BusColumn>>(){}.getType());
        } else {
            busColumnList = new ArrayList<>();
            new TableViewModel().initDefaultColumn(busColumnList);
        }

        busColumnSetAdapter = new BusColumnSetAdapter(this, busColumnList);

        columnSetRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        columnSetRecyclerView.setAdapter(busColumnSetAdapter);

        // Attaching the helper is what turns on the long-press drag defined above.
        helper.attachToRecyclerView(columnSetRecyclerView);

        Toast.makeText(this,  "长按拖动列显示顺序",  Toast.LENGTH_SHORT).show();

        AlertDialog.Builder builder  = new AlertDialog.Builder(this);
        builder.setMessage("1,长按后上下拖动调整列显示顺序;\n2,右侧勾选可设置是否显示;");
        builder.setTitle("操作说明");
        // Built once here and only shown from the help menu item.
        helpDialog = builder.create();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bus_column_set_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.menu_bus_column_set) {
            Constants.busColumnList = busColumnList;
            SpUtils.getInstance(this).putString("busColumnListJson", new Gson().toJson(busColumnList));
            Intent intent = new Intent();
            intent.putExtra("busColumnListJson",  new Gson().toJson(busColumnList));
            setResult(RESULT_OK, intent);
            finish();
            return true;

        } else if (itemId == R.id.menu_column_help_set) {
            helpDialog.show();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
