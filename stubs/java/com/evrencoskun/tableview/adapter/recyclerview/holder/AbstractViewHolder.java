// Stand-in for TableView's AbstractViewHolder: the base of the app's header and cell holders, a plain
// RecyclerView.ViewHolder; not the real library.
package com.evrencoskun.tableview.adapter.recyclerview.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbstractViewHolder extends RecyclerView.ViewHolder {

    public AbstractViewHolder(View itemView) {
        super(itemView);
    }
}
