package com.velmevex.activity.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a tree list. type tells the kind of node (1 root, 2 company, 3 bus) and bean is
 * the object it shows.
 */
public class Node {

    private String id;                              //节点编号
    private String pId;                             //父节点编号
    private int type;                               //节点类型
    private String name;                            //显示名称
    public Object bean;                             //节点数据
    private boolean checked;                        //选中状态
    private boolean expand = false;                 //是否展开
    private int icon = -1;                          //展开/折叠图标, -1为无
    private Node parent;                            //父节点
    private List<Node> children = new ArrayList<>();    //子节点

    public Node(String id, String pId, int type, String name, Object bean, boolean checked) {
        this.id = id;
        this.pId = pId;
        this.type = type;
        this.name = name;
        this.bean = bean;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getpId() {
        return pId;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public List<Node> getChildren() {
        return children;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 0 for a root, one more for each level below it.
     */
    public int getLevel() {
        return parent == null ? 0 : parent.getLevel() + 1;
    }
}
