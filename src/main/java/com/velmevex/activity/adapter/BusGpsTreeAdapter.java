/*
 * Renders tree nodes whose beans are companies or buses. Each row has a checkbox, an expander
 * icon, a folder or bus image and a label. Tree structure and checked state belong to
 * TreeRecyclerAdapter, and this class forwards checkbox clicks to that class's setChecked and
 * chooses the images for each row.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeRecyclerAdapter;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusGpsTreeAdapter extends TreeRecyclerAdapter {

    private static final String TAG = "BusGpsTreeAdapter";

    public BusGpsTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int
            iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public BusGpsTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int
            defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates without a parent, so the layout params declared on the row's root in XML are
        // not applied.
        return new MyHoder(View.inflate(mContext, R.layout.tree_list_item, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHoder viewHolder = (MyHoder) holder;

        // Uses a click listener, so the setChecked call below, which restores the node's state on
        // a recycled row, does not feed back into the tree.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setChecked(node, viewHolder.cb.isChecked());
            }
        });

        viewHolder.cb.setChecked(node.isChecked());

        // An icon of -1 hides the expander, and a bus bean then gets a state image. Online with
        // speed above 1 shows the moving image; online at 1 or below shows the stopped image, so
        // 0.5 and 1.0 both count as stopped. Offline shows the offline image, and any other bean
        // gets a closed folder.
        if (node.getIcon() == -1) {
            viewHolder.icon.setVisibility(View.INVISIBLE);
            if (node.bean instanceof BusGpsParent) {
                BusGpsParent busGpsParent = (BusGpsParent) node.bean;
                if (busGpsParent.isOnline()) {
                    double speed = busGpsParent.getSpeed();
                    if (speed > 1) {
                        viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_online);
                    } else {
                        viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_stop);
                    }
                } else {
                    viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_offline);
                }
            } else {
                viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
            }

        } else {
            // Nodes with an icon show it, and a Company bean's folder image follows whether the
            // node is expanded.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
            if (node.bean instanceof Company) {
                if (node.isExpand()) {
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder_open);
                } else {
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
                }
            }
        }
        viewHolder.label.setText(node.getName());
    }


    class MyHoder extends RecyclerView.ViewHolder {

        public CheckBox cb;
        public AutoSizeTextView label;
        public ImageView folderImg;
        public ImageView icon;

        public MyHoder(View itemView) {
            super(itemView);
            cb = (CheckBox) itemView.findViewById(R.id.cb_select_tree);
            label = (AutoSizeTextView) itemView.findViewById(R.id.id_treenode_label);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            folderImg = (ImageView) itemView.findViewById(R.id.folderImg);
        }
    }


}
