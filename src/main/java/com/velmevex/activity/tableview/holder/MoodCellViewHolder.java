/*
 * Binds a table cell that shows an image chosen from an integer value: setData shows ic_happy for
 * 1 and ic_sad for anything else. The image view is public so a subclass can reuse it with other
 * drawables.
 */
package com.velmevex.activity.tableview.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evrencoskun.tableview.adapter.recyclerview.holder.AbstractViewHolder;
import com.velmevex.activity.R;

public class MoodCellViewHolder extends AbstractViewHolder {

    public final ImageView cell_image;
    private final LinearLayout cell_container;

    public MoodCellViewHolder(View itemView) {
        super(itemView);
        cell_image = itemView.findViewById(R.id.cell_image);
        cell_container = itemView.findViewById(R.id.cell_container);
    }

    public void setData(Object data) {
        int happyResId;
        // data must be a non-null Integer; null or another type throws when cast and unboxed.
        if (((int) data) == 1)
            happyResId = R.drawable.ic_happy;
        else
            happyResId = R.drawable.ic_sad;

        // Change the drawable resource
        cell_image.setImageResource(happyResId);
    }
}
