package com.velmevex.activity.tableview.holder;

import android.view.View;

import com.velmevex.activity.R;

public class GenderCellViewHolder extends MoodCellViewHolder {
    public GenderCellViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void setData(Object data) {
        // Data must be a non-null Integer; 1 shows ic_male and any other value ic_female.
        int characterValue = (int) data;
        cell_image.setImageResource(characterValue == 1 ? R.drawable.ic_male : R.drawable.ic_female);
    }
}
