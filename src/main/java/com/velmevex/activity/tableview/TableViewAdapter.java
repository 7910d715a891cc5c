/*
 * Connects an evrencoskun TableView to ColumnHeader, RowHeader and Cell models, backed by a
 * TableViewModel. It picks the cell type per column: getCellItemViewType returns MOOD_CELL_TYPE
 * for the column position equal to the model's getBusIconColumn. That column then gets
 * MoodCellViewHolder, showing the image from getMarkerDrawable, and other columns get the text
 * CellViewHolder. Header holders and the corner view are inflated from their own layouts and
 * filled from the model objects the library passes in.
 */
package com.velmevex.activity.tableview;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrencoskun.tableview.adapter.AbstractTableAdapter;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.activity.R;
import com.velmevex.activity.tableview.holder.CellViewHolder;
import com.velmevex.activity.tableview.holder.ColumnHeaderViewHolder;
import com.velmevex.activity.tableview.holder.MoodCellViewHolder;
import com.velmevex.activity.tableview.holder.RowHeaderViewHolder;
import com.velmevex.activity.tableview.model.Cell;
import com.velmevex.activity.tableview.model.ColumnHeader;
import com.velmevex.activity.tableview.model.RowHeader;

public class TableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    /**
     * Consulted for the icon column when choosing cell types and for the marker drawable when
     * binding image cells.
     */
    private final TableViewModel mTableViewModel;
    // Cell Type ID's
    private static final int MOOD_CELL_TYPE = 1;
    private static final String LOG_TAG = TableViewAdapter.class.getSimpleName();

    public TableViewAdapter( TableViewModel tableViewModel) {
        super();
        // Constructor of AbstractTableAdapter
        mTableViewModel = tableViewModel;
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

        // Logs only when a new holder must be made; recycled holders skip this method.
        Log.e(LOG_TAG, " onCreateCellViewHolder has been called");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout;

        // A viewType of 1 comes from getCellItemViewType for the icon column; any other value gets
        // a text cell.
        switch (viewType) {

            case MOOD_CELL_TYPE:
                layout = inflater.inflate(R.layout.table_view_image_cell_layout, parent, false);
                return new MoodCellViewHolder(layout);

            default:
                // Get the cell layout and inflate it to a empty frame layout.
                layout = inflater.inflate(R.layout.table_view_cell_layout, parent, false);
                return new CellViewHolder(layout);
        }

    }

    @Override
    public void onBindCellViewHolder(AbstractViewHolder holder, Cell cellItemModel, int columnPosition,
                                     int rowPosition) {
        // Each cast matches the holder class onCreateCellViewHolder created for the holder's own
        // view type.
        if (holder.getItemViewType() != MOOD_CELL_TYPE) {
            // Get the holder to update cell item text
            CellViewHolder viewHolder = (CellViewHolder) holder;
            viewHolder.setCell(cellItemModel);
        } else {
            MoodCellViewHolder viewHolder = (MoodCellViewHolder) holder;
            // Icon column cells must carry a boxed Integer status, since the Object data is cast
            // straight to int.
            viewHolder.cell_image.setImageResource(mTableViewModel.getMarkerDrawable((int) cellItemModel.getData()));
        }

    }


    @Override
    public AbstractViewHolder onCreateColumnHeaderViewHolder(ViewGroup parent, int viewType) {
        // Get Column Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_column_header_layout,
                parent, false);

        // Create a Column Header ViewHolder
        return new ColumnHeaderViewHolder(layout, getTableView());
    }

    @Override
    public void onBindColumnHeaderViewHolder(AbstractViewHolder holder, ColumnHeader columnHeaderModel,
                                             int columnPosition) {

        // The cast holds because onCreateColumnHeaderViewHolder only ever builds
        // ColumnHeaderViewHolder.
        ColumnHeaderViewHolder columnHeaderViewHolder = (ColumnHeaderViewHolder) holder;

        columnHeaderViewHolder.setColumnHeader(columnHeaderModel);
    }

    @Override
    public AbstractViewHolder onCreateRowHeaderViewHolder(ViewGroup parent, int viewType) {
        // Get Row Header xml Layout
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_row_header_layout,
                parent, false);

        // Create a Row Header ViewHolder
        return new RowHeaderViewHolder(layout);
    }

    @Override
    public void onBindRowHeaderViewHolder(AbstractViewHolder holder, RowHeader rowHeaderModel, int rowPosition) {

        RowHeaderViewHolder rowHeaderViewHolder = (RowHeaderViewHolder) holder;

        // String.valueOf turns the row header data into the displayed text.
        rowHeaderViewHolder.row_header_textview.setText(String.valueOf(rowHeaderModel.getData()));
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {

        // Get Corner xml layout
        View corner = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_corner_layout, parent, false);

        // Inflates table_view_corner_layout, unlike BusTrackTableViewAdapter's index corner
        // layout.
        return corner;
    }

    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        // Every row header shares one view type, so one holder kind serves all rows.
        return 0;
    }

    @Override
    public int getCellItemViewType(int columnPosition) {
        // The unique ID for this type of cell item
        // If you have different items for Cell View by X (column) position,
        // then you should fill this method to be able create different
        // type of CellViewHolder on "onCreateCellViewHolder"

        if (columnPosition == mTableViewModel.getBusIconColumn()) {
            // The type is chosen per column, not per row; if getBusIconColumn returns 0, every
            // cell in column 0 gets type 1 and all other columns get 0.
            return MOOD_CELL_TYPE;
        }
        return 0;
    }

}
