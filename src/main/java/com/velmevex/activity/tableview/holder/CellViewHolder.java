package com.velmevex.activity.tableview.holder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.activity.R;
import com.velmevex.activity.tableview.model.Cell;

public class CellViewHolder extends AbstractViewHolder {

    public final TextView cell_textview;
    public final LinearLayout cell_container;

    public CellViewHolder(View itemView) {
        super(itemView);
        cell_textview = itemView.findViewById(R.id.cell_data);
        cell_container = itemView.findViewById(R.id.cell_container);
    }

    /**
     * Shows the cell's value as text; a null value shows as empty.
     */
    public void setCell(Cell cell) {
        Object data = cell == null ? null : cell.getData();
        cell_textview.setText(data == null ? "" : String.valueOf(data));

        // The width may change with the text, so the cell is measured again.
        cell_container.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        cell_textview.requestLayout();
    }
}
