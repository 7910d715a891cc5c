/*
 * Pairs a menu label and an icon resource id with a Class value, all set through the constructor
 * and changeable afterwards through setters.
 */
package com.velmevex.activity.model;

public class FunctionMenu {

    private String menuName; //当前菜单名字

    private int    menuImgResoourceId; //当前菜单图标

    private Class<?> clazz;

    /**
     * There is no no-argument constructor, so each item must be given all three values when it is
     * created; none is checked for null.
     */
    public FunctionMenu(Class<?> clazz, String menuName, int menuImgResoourceId) {
        this.clazz = clazz;
        this.menuName = menuName;
        this.menuImgResoourceId = menuImgResoourceId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getMenuImgResoourceId() {
        return menuImgResoourceId;
    }

    public void setMenuImgResoourceId(int menuImgResoourceId) {
        this.menuImgResoourceId = menuImgResoourceId;
    }

    public Class<?> getClazz() {
        return clazz;
    }

    public void setClazz(Class<?> clazz) {
        this.clazz = clazz;
    }
}
