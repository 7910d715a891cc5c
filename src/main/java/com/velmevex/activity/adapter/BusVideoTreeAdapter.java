/*
 * Draws the rows of a tree of Node items for TreeRecyclerAdapter, with a checkbox on every row so
 * several nodes can be selected at once. Each bind points the checkbox at its node: a tap passes
 * the box's new state to the inherited setChecked, and the box shows node.isChecked(). The folder
 * image shows a bus state for BusVideo nodes (moving, stopped or offline) and an open or closed
 * folder for Company nodes. The label is always the node's name.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeRecyclerAdapter;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusVideoTreeAdapter extends TreeRecyclerAdapter {

    private static final String TAG="BusVideoTreeAdapter";

    public BusVideoTreeAdapter(RecyclerView mTree, Context context, List<Node> datas,int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public BusVideoTreeAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root the row is inflated without a parent, so the layout params are not
        // taken from the RecyclerView.
        return new MyHoder(View.inflate(mContext, R.layout.tree_list_item, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        final MyHoder viewHolder = (MyHoder) holder;
        // The listener is replaced on every bind because rows are reused, and it must refer to the
        // node now shown in this row.
        viewHolder. cb.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A CompoundButton toggles before it calls its click listener, so isChecked() here
                // is already the new state: tapping an unchecked box passes true.
                setChecked(node,viewHolder.cb.isChecked());
            }
        });
        // setChecked does not trigger the OnClickListener, so restoring the node's state while
        // binding does not call setChecked on the tree again.
        viewHolder.cb.setChecked(node.isChecked());
        // getIcon() == -1 hides the arrow icon with INVISIBLE, which keeps its space so labels
        // stay aligned.
        if(node.getIcon() == -1){
            viewHolder.icon.setVisibility(View.INVISIBLE);
            if(node.bean instanceof BusVideo){
                BusVideo busVideo=(BusVideo)node.bean;
                if(busVideo.isOnline()){
                    // Online buses count as moving only above speed 1: speed 1 shows the stop
                    // icon, speed 2 shows the moving icon. Offline buses show the offline icon
                    // whatever their speed.
                    if(busVideo.getSpeed()>1){
                        viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_online);
                    }else{
                        viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_stop);
                    }
                }else{
                    viewHolder.folderImg.setImageResource(R.drawable.ic_tree_bus_offline);
                }
            }else{
                viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
            }

        } else{
            // Rows with an icon show it. Company rows then swap between open and closed folder
            // images as the node expands or collapses; other beans do not change folderImg.
            viewHolder.icon.setVisibility(View.VISIBLE);
            viewHolder.icon.setImageResource(node.getIcon());
            if(node.bean instanceof Company){
                if(node.isExpand()){
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder_open);
                }else{
                    viewHolder.folderImg.setImageResource(R.drawable.ic_folder);
                }
            }
        }
        viewHolder.label.setText(node.getName());
    }

    class MyHoder extends RecyclerView.ViewHolder{
        public CheckBox cb;
        public AutoSizeTextView label;
        public ImageView icon;
        public ImageView folderImg;
        public MyHoder(View itemView) {
            super(itemView);

            this.cb = (CheckBox) itemView.findViewById(R.id.cb_select_tree);
            this.label = (AutoSizeTextView) itemView.findViewById(R.id.id_treenode_label);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.folderImg = itemView.findViewById(R.id.folderImg);
        }
    }
}
