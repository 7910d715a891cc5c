package com.velmevex.activity.tree;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.velmevex.activity.R;

import java.util.List;

/**
 * RecyclerView adapter over a tree of Nodes. The hierarchy is built from the nodes' ids once, in
 * the constructor. A click on a row expands or collapses that node; the rows shown are the roots
 * and the children of expanded nodes.
 */
public abstract class TreeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected RecyclerView mTree;
    /**
     * Every node, in tree order, collapsed ones included.
     */
    protected List<Node> mAllNodes;
    /**
     * The nodes shown now.
     */
    protected List<Node> mNodes;

    private int iconExpand;
    private int iconNoExpand;

    private OnTreeNodeClickListener onTreeNodeClickListener;

    /**
     * Nodes above defaultExpandLevel (the root is level 0) start expanded. iconExpand is shown on
     * expanded nodes, iconNoExpand on collapsed ones; leaves have no icon (-1).
     */
    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel, int iconExpand, int iconNoExpand) {
        this.mTree = mTree;
        this.mContext = context;
        this.iconExpand = iconExpand;
        this.iconNoExpand = iconNoExpand;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        refreshNodes();
    }

    public TreeRecyclerAdapter(RecyclerView mTree, Context context, List<Node> datas, int defaultExpandLevel) {
        this(mTree, context, datas, defaultExpandLevel, R.drawable.ic_arrow_down, R.drawable.ic_arrow_right);
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    private void refreshNodes() {
        for (Node node : mAllNodes) {
            if (node.isLeaf()) {
                node.setIcon(-1);
            } else {
                node.setIcon(node.isExpand() ? iconExpand : iconNoExpand);
            }
        }
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
    }

    /**
     * Opens a closed node or closes an open one; a leaf is left as it is.
     */
    public void expandOrCollapse(int position) {
        Node node = mNodes.get(position);
        if (node != null && !node.isLeaf()) {
            node.setExpand(!node.isExpand());
            refreshNodes();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final Node node = mNodes.get(position);
        // indent by level
        holder.itemView.setPadding(node.getLevel() * 30, 3, 3, 3);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getLayoutPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                Node clicked = mNodes.get(pos);
                expandOrCollapse(pos);
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(clicked, pos);
                }
            }
        });
        onBindViewHolder(node, holder, position);
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    /**
     * Every node of the tree, collapsed ones included.
     */
    public List<Node> getAllNodes() {
        return mAllNodes;
    }

    /**
     * Checks or unchecks a node and everything below it.
     */
    protected void setChecked(final Node node, boolean checked) {
        node.setChecked(checked);
        setChildChecked(node, checked);
        notifyDataSetChanged();
    }

    private void setChildChecked(Node node, boolean checked) {
        for (Node child : node.getChildren()) {
            child.setChecked(checked);
            setChildChecked(child, checked);
        }
    }

    /**
     * Makes node the only checked node of the tree.
     */
    public void setSingleChoice(Node node) {
        for (Node n : mAllNodes) {
            n.setChecked(false);
        }
        node.setChecked(true);
        notifyDataSetChanged();
    }

    public abstract void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position);
}
