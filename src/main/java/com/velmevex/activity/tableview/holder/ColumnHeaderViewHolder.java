package com.velmevex.activity.tableview.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.ITableView;
import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.activity.R;
import com.velmevex.activity.tableview.model.ColumnHeader;

public class ColumnHeaderViewHolder extends AbstractViewHolder {

    public final TextView column_header_textview;
    public final LinearLayout column_header_container;

    /**
     * The table is the one the header belongs to; headers here are not sortable, so it is not
     * kept.
     */
    public ColumnHeaderViewHolder(View itemView, ITableView tableView) {
        super(itemView);
        column_header_textview = itemView.findViewById(R.id.column_header_textview);
        column_header_container = itemView.findViewById(R.id.column_header_container);
    }

    public void setColumnHeader(ColumnHeader columnHeader) {
        Object data = columnHeader == null ? null : columnHeader.getData();
        column_header_textview.setText(data == null ? "" : String.valueOf(data));

        // The width may change with the title, so the header is measured again.
        column_header_container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        column_header_textview.requestLayout();
    }
}
