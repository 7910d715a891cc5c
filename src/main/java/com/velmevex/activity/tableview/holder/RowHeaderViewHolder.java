/*
 * Holds the views of a table row header, looked up once in the constructor; the text view is
 * public so whoever binds the row can set its label.
 */
package com.velmevex.activity.tableview.holder;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.activity.R;

public class RowHeaderViewHolder extends AbstractViewHolder {
    public final TextView row_header_textview;
    private RelativeLayout rootLayout;
    public RowHeaderViewHolder(View itemView) {
        super(itemView);
        row_header_textview = itemView.findViewById(R.id.row_header_textview);
        // The view with id root must be a RelativeLayout, or this cast throws.
        rootLayout = (RelativeLayout) itemView.findViewById(R.id.root);
    }
}
