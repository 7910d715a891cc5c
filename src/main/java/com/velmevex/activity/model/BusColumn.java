package com.velmevex.activity.model;

/**
 * One table column: its place, title, the data it shows and whether it is shown. Saved as JSON.
 */
public class BusColumn {

    private int index;              //列序号
    private String title;           //列标题
    private String columnName;      //列对应的数据名称
    private boolean checked;        //是否显示

    public BusColumn(int index, String title, String columnName, boolean checked) {
        this.index = index;
        this.title = title;
        this.columnName = columnName;
        this.checked = checked;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getTitle() {
        return title;
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
