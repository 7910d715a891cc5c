package com.velmevex.activity.model;

/**
 * One server menu entry granted to the user; component names the screen it enables.
 */
public class Menu {

    private String component;       //菜单组件名

    public String getComponent() {
        return component;
    }
}
