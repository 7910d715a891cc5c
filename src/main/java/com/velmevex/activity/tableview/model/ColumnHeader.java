/*
 * A table column title: a cell holding text and no column name.
 */
package com.velmevex.activity.tableview.model;

/**
 * A column title.
 */
public class ColumnHeader extends Cell {

    public ColumnHeader(String id, String data) {
        super(id, data, null);
    }
}
