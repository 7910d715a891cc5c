/*
 * Shrinks the text size in one-pixel steps during measuring until the widest line fits the offered
 * width. The size stays between the size last set from outside and 8sp. onMeasure computes the
 * fitting size with fitTextSize, which measures each line on a copy of the view's paint.
 * onTextChanged requests a new measure so that new text is fitted.
 */
package com.velmevex.activity.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text shrinks until its widest line fits the width it is given. The text size
 * set in the layout is the largest used, and it never goes below 8sp.
 */
public class AutoSizeTextView extends TextView {

    private float maxTextSize;
    private float minTextSize;
    /**
     * Assigned last in the constructor. The null checks in onMeasure and onTextChanged skip
     * fitting while the superclass constructor is still running.
     */
    private Paint testPaint;

    public AutoSizeTextView(Context context) {
        this(context, null);
    }

    public AutoSizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, getResources().getDisplayMetrics());
        testPaint = new Paint();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Only outside calls reach this reset. onMeasure shrinks through super.setTextSize, so
        // fitting never lowers the upper bound.
        maxTextSize = getTextSize();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (testPaint != null && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
            float size = fitTextSize(getText(), availableWidth);
            if (size != getTextSize()) {
                super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // a view of fixed size is not measured again by itself when only its text changes
        if (testPaint != null) {
            requestLayout();
        }
    }

    private float fitTextSize(CharSequence text, int availableWidth) {
        float size = maxTextSize;
        if (text == null || availableWidth <= 0) {
            return size;
        }
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        while (size > minTextSize && widestLine(text.toString()) > availableWidth) {
            // Example: starting from 24 px with a minimum of 16.5 px, the sizes tried are 23, 22 …
            // 17, then 16.5. The loop ends there whether or not the text fits.
            size = Math.max(minTextSize, size - 1);
            testPaint.setTextSize(size);
        }
        return size;
    }

    private float widestLine(String text) {
        float widest = 0;
        for (String line : text.split("\n")) {
            widest = Math.max(widest, testPaint.measureText(line));
        }
        return widest;
    }
}
