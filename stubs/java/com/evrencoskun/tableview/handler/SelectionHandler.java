// Stand-in for TableView's SelectionHandler: holds the selected row, which the TableView highlights;
// selecting calls no listener. Not the real library.
package com.evrencoskun.tableview.handler;

public class SelectionHandler {
    public static final int UNSELECTED_POSITION = -1;

    private final Runnable onChange;
    private int selectedRowPosition = UNSELECTED_POSITION;

    public SelectionHandler(Runnable onChange) {
        this.onChange = onChange;
    }

    public void setSelectedRowPosition(int row) {
        selectedRowPosition = row;
        onChange.run();
    }

    public int getSelectedRowPosition() {
        return selectedRowPosition;
    }
}
