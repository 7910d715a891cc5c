package com.velmevex.activity.tableview.model;

/**
 * The title of one row.
 */
public class RowHeader extends Cell {

    public RowHeader(String id, String data) {
        super(id, data, null);
    }
}
