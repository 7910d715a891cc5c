/*
 * Draws the rows of a tree of Node items for TreeRecyclerAdapter, with radio buttons so that at
 * most a single node is chosen through the inherited setSingleChoice. Only nodes of type 3 show
 * the radio button. For BusVideo nodes the folder image reflects whether the bus is online and
 * whether its speed is above 1, and an online bus also gets an ACC suffix on its label chosen by
 * isAcc(). Company nodes show an open or closed folder that follows their expanded state. Each
 * bind sets every piece of the row again from the node.
 */
package com.velmevex.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;
import com.velmevex.activity.model.BusVideo;
import com.velmevex.activity.model.Company;
import com.velmevex.activity.tree.Node;
import com.velmevex.activity.tree.TreeRecyclerAdapter;
import com.velmevex.activity.view.AutoSizeTextView;

import java.util.List;

public class BusVideoTreeSingleChoiceAdapter extends TreeRecyclerAdapter {

    private static final String TAG="BusGpsTreeAdapter";

    public BusVideoTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        super(mTree, context, datas, defaultExpandLevel, iconExpand, iconNoExpand);
    }

    public BusVideoTreeSingleChoiceAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, so the layout params are not taken from the
        // RecyclerView.
        return new MyHoder(View.inflate(mContext, R.layout.tree_list_item_single, null));
    }

    @Override
    public void onBindViewHolder(final Node node, RecyclerView.ViewHolder holder, int position) {
        MyHoder hoder = (MyHoder) holder;
        // Only nodes of type 3 can be selected; GONE hides the button for all other types and
        // frees its space.
        if(node.getType()==3){
            hoder.radioBtn.setVisibility(View.VISIBLE);
        }else{
            hoder.radioBtn.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so that it captures this row's node, because rows
        // are reused for other nodes.
        hoder.radioBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSingleChoice(node);
            }
        });
        // setChecked does not call the OnClickListener, so showing the stored state does not call
        // setSingleChoice again.
        hoder.radioBtn.setChecked(node.isChecked());
        // An icon of -1 hides the arrow with INVISIBLE, which keeps its width so labels line up
        // with rows that have one.
        if(node.getIcon() == -1){
            hoder.icon.setVisibility(View.INVISIBLE);
            if(node.bean instanceof BusVideo){
                BusVideo busVideo=(BusVideo)node.bean;
                if(busVideo.isOnline()){
                    // Speeds above 1 count as moving: 0 shows the stop icon and 40 the moving
                    // icon; offline buses always get the offline icon.
                    if(busVideo.getSpeed()>1){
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
            // Rows with an icon show it; only Company beans then set the folder image from
            // isExpand().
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
        // The label is built from the same BusVideo state: online buses get one of two ACC
        // suffixes picked by isAcc(), while offline buses and other beans show only the name.
        if(node.bean instanceof BusVideo){
            BusVideo busVideo=(BusVideo)node.bean;
            if(busVideo.isOnline()){
                if(busVideo.isAcc()){
                    hoder.label.setText(node.getName()+"[ACC开]");
                }else{
                    hoder.label.setText(node.getName()+"[ACC关]");
                }
            }else{
                hoder.label.setText(node.getName());
            }
        }else{
            hoder.label.setText(node.getName());
        }

    }

    /**
     * Holds the radio button, label, arrow icon and folder image, each looked up once per inflated
     * tree_list_item_single row.
     */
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
