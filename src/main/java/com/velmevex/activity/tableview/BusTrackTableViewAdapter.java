/*
 * Connects an evrencoskun TableView to ColumnHeader, RowHeader and Cell models by inflating a
 * layout for each part and filling the matching holder. The library asks for a view type through
 * the three get…ItemViewType methods, and each returns 0 here. Creation therefore takes the
 * default branch, so cells get CellViewHolder with text. The image branch, which shows a status
 * marker from BusTrackTableViewModel.getMarkerDrawable, depends on a holder of MOOD_CELL_TYPE. Row
 * headers show their data as text, and the corner uses the index corner layout.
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

public class BusTrackTableViewAdapter extends AbstractTableAdapter<ColumnHeader, RowHeader, Cell> {

    /**
     * Kept only for the marker lookup when an image cell is bound.
     */
    private final BusTrackTableViewModel mTableViewModel;
    // Cell Type ID's
    private static final int MOOD_CELL_TYPE = 1;
    private static final String LOG_TAG = BusTrackTableViewAdapter.class.getSimpleName();

    public BusTrackTableViewAdapter(BusTrackTableViewModel model) {
        super();
        // Constructor of AbstractTableAdapter
        mTableViewModel = model;
    }

    @Override
    public AbstractViewHolder onCreateCellViewHolder(ViewGroup parent, int viewType) {

        // Holders are recycled, so this logs only when the table needs a new cell holder, not on
        // every bind.
        Log.e(LOG_TAG, " onCreateCellViewHolder has been called");

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View layout;

        // viewType is the value getCellItemViewType returned for the cell's column.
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
        // Branches on the holder's own view type so each cast matches the class
        // onCreateCellViewHolder built for that type.
        if (holder.getItemViewType() != MOOD_CELL_TYPE) {
            // Get the holder to update cell item text
            CellViewHolder viewHolder = (CellViewHolder) holder;
            viewHolder.setCell(cellItemModel);
        } else {
            MoodCellViewHolder viewHolder = (MoodCellViewHolder) holder;
            // Cell data must be a boxed Integer status for the cast to succeed; for example data 3
            // gives the stop marker, and any code other than 1, 2 or 3 gives the offline marker.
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

        // String.valueOf turns the row header data into display text; BusTrackTableViewModel
        // stores the row number as a string, so row 4 shows "4".
        rowHeaderViewHolder.row_header_textview.setText(String.valueOf(rowHeaderModel.getData()));
    }

    @Override
    public View onCreateCornerView(ViewGroup parent) {

        // Get Corner xml layout
        View corner = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_view_corner_index_layout,
                parent, false);

        // Uses the index corner layout, unlike TableViewAdapter, which inflates
        // table_view_corner_layout.
        return corner;
    }

    @Override
    public int getColumnHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getRowHeaderItemViewType(int position) {
        return 0;
    }

    @Override
    public int getCellItemViewType(int columnPosition) {
        // Returning 0 for every column sends every cell through the CellViewHolder branch of
        // creation and binding.
        return 0;
    }

}
