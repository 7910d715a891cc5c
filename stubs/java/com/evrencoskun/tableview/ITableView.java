// Stand-in for the TableView library's ITableView: the table as the app's holders receive it; not the
// real library.
package com.evrencoskun.tableview;

import com.evrencoskun.tableview.handler.SelectionHandler;

public interface ITableView {
    SelectionHandler getSelectionHandler();

    void setSelectedRow(int row);

    void scrollToRowPosition(int row, int offset);
}
