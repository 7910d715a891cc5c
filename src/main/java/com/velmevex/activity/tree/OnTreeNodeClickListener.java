/*
 * Callback for a tapped tree row, given the node and its shown position.
 */
package com.velmevex.activity.tree;

public interface OnTreeNodeClickListener {
    void onClick(Node node, int position);
}
