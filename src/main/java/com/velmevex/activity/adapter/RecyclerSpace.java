package com.velmevex.activity.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Divider lines of a given width (px) and colour between items. type 0 draws only the line below
 * each item (a list); any other type also draws the line to the right of each item (a grid).
 */
public class RecyclerSpace extends RecyclerView.ItemDecoration {

    private final int space;
    private final int type;
    private final Paint paint;

    public RecyclerSpace(int space, int color, int type) {
        this.space = space;
        this.type = type;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, type == 0 ? 0 : space, space);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // below the item
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + (type == 0 ? 0 : space),
                    child.getBottom() + space, paint);
            if (type != 0) {
                // right of the item
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            }
        }
    }
}
