package com.velmevex.activity.tableview.holder;

import android.view.View;

import com.velmevex.activity.R;

public class GenderCellViewHolder extends MoodCellViewHolder {
    public GenderCellViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Object data) {
        // Data must be a non-null Integer; the icon is ic_female whatever the value.
        int characterValue = (int) data;
        cell_image.setImageResource(R.drawable.ic_female);
    }
}
