package com.velmevex.activity.tableview.model;

/**
 * One table cell: an id ("column-row"), the value shown and the name of the column's data.
 */
public class Cell {

    private String mId;
    private Object mData;
    private String columnName;

    public Cell(String id, Object data, String columnName) {
        this.mId = id;
        this.mData = data;
        this.columnName = columnName;
    }

    public String getId() {
        return mId;
    }

    public Object getData() {
        return mData;
    }

    public void setmData(Object data) {
        this.mData = data;
    }

    public String getColumnName() {
        return columnName;
    }
}
