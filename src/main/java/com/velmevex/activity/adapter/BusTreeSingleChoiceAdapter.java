/*
 * Draws the rows of a tree of Node items for TreeRecyclerAdapter, with a radio button for single
 * selection. The inherited base calls the Node-taking onBindViewHolder for each visible row. Only
 * nodes of type 3 show the radio button, and tapping it hands the node to the inherited
 * setSingleChoice. The folder image shows a bus state (moving, stopped or offline) for
 * BusGpsParent nodes, an open or closed folder for expanded or collapsed Company nodes, and a
 * plain folder for other nodes whose icon is -1.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusGpsParent;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeRecyclerAdapter;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusTreeSingleChoiceAdapter extends TreeRecyclerAdapter {

    private static final String TAG="BusGpsTreeAdapter";

    public BusTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public BusTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root gives the row no parent when it is inflated, so the layout
        // params are not taken from the RecyclerView.
        return new MyHoder(View.inflate(mContext, R.layout.tree_list_item_single, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        MyHoder hoder = (MyHoder) holder;
        // Only nodes of type 3 can be selected. GONE takes the button out of the layout for all
        // other types.
        if(node.getType()==3){
            hoder.radioBtn.setVisibility(View.VISIBLE);
        }else{
            hoder.radioBtn.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so that it refers to this row's node; it is
        // attached even when the button is hidden.
        hoder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleChoice(node);
            }
        });
        // setChecked does not fire the OnClickListener, so showing the node's stored state here
        // does not call setSingleChoice.
        hoder.radioBtn.setChecked(node.isChecked());
        // When getIcon() is -1 the arrow icon is made INVISIBLE, which keeps its space so labels
        // stay aligned with rows that show one.
        if(node.getIcon() == -1){
            hoder.icon.setVisibility(View.INVISIBLE);
            if(node.bean instanceof BusGpsParent){
                BusGpsParent busGpsParent=(BusGpsParent)node.bean;
                if(busGpsParent.isOnline()){
                    // Online buses count as moving only above a speed of 1: a speed of 0.5 shows
                    // the stop icon and 30 shows the moving icon.
                    if(busGpsParent.getSpeed()>1){
                        hoder.folderImg.setImageResource(R.drawable.ic_tree_bus_online);
                    }else{
                        hoder.folderImg.setImageResource(R.drawable.ic_tree_bus_stop);
                    }
                }else{
                    hoder.folderImg.setImageResource(R.drawable.ic_tree_bus_offline);
                }
            }else{
                hoder.folderImg.setImageResource(R.drawable.ic_folder);
            }
        } else{
            // Nodes with an icon show it. Company nodes then get an open folder when expanded and
            // a closed one when collapsed; other beans leave folderImg as it is.
            hoder.icon.setVisibility(View.VISIBLE);
            hoder.icon.setImageResource(node.getIcon());
            if(node.bean instanceof Company){
                if(node.isExpand()){
                    hoder.folderImg.setImageResource(R.drawable.ic_folder_open);
                }else{
                    hoder.folderImg.setImageResource(R.drawable.ic_folder);
                }
            }
        }
        hoder.label.setText(node.getName());
    }

    class MyHoder extends RecyclerView.ViewHolder{
        public RadioButton radioBtn;
        public AutoSizeTextView label;
        public ImageView icon;
        public ImageView folderImg;
        public MyHoder(View itemView) {
            super(itemView);
            this.radioBtn = (RadioButton) itemView.findViewById(R.id.radioBtn);
            this.label = (AutoSizeTextView) itemView.findViewById(R.id.id_treenode_label);
            this.icon = (ImageView) itemView.findViewById(R.id.icon);
            this.folderImg = itemView.findViewById(R.id.folderImg);
        }
    }
}
