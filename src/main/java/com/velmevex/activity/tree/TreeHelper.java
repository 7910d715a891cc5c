package com.velmevex.activity.tree;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TreeHelper {

    /**
     * All descendants of node (not node itself) whose type is the given one, at any depth, in
     * tree order.
     */
    public static List<Node> getNodeByType(Node node, int type) {
        List<Node> result = new ArrayList<>();
        for (Node child : node.getChildren()) {
            if (child.getType() == type) {
                result.add(child);
            }
            result.addAll(getNodeByType(child, type));
        }
        return result;
    }

    /**
     * Links each node to its parent, the node whose id is its pId, and returns all nodes in tree
     * order (each node followed by its subtree). Ids are only unique within a type (a company and
     * a bus may share one), so among nodes with that id the one of the lowest type is the parent,
     * and it may not be of a higher type than the child. Nodes without a parent are roots.
     */
    public static List<Node> getSortedNodes(List<Node> datas, int defaultExpandLevel) {
        Map<String, Node> byId = new LinkedHashMap<>();
        for (Node node : datas) {
            node.setParent(null);
            node.getChildren().clear();
            Node known = byId.get(node.getId());
            if (known == null || node.getType() < known.getType()) {
                byId.put(node.getId(), node);
            }
        }
        for (Node node : datas) {
            Node parent = byId.get(node.getpId());
            if (parent != null && parent != node && parent.getType() <= node.getType()) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        List<Node> result = new ArrayList<>();
        for (Node node : datas) {
            if (node.isRoot()) {
                addNode(result, node, defaultExpandLevel);
            }
        }
        return result;
    }

    private static void addNode(List<Node> result, Node node, int defaultExpandLevel) {
        result.add(node);
        if (node.getLevel() < defaultExpandLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(result, child, defaultExpandLevel);
        }
    }

    /**
     * The nodes to show: roots, and the children of every shown node that is expanded.
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<>();
        for (Node node : nodes) {
            if (node.isRoot() || isParentExpand(node)) {
                result.add(node);
            }
        }
        return result;
    }

    private static boolean isParentExpand(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }
}
