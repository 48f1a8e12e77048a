/*
 * Lays out children in a fixed grid of four equal columns, filling each row left to right. Every
 * row is as tall as the cell height that the caller sets. onMeasure forces each child to exactly
 * one cell and sizes the grid to the rows it needs. onLayout places child i from its index alone.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows of equal cells, four to a row, each of the cell height.
 */
public class FixGridLayout extends ViewGroup {
    private static final int COLUMNS = 4;
    private int mCellHeight;

    public FixGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmCellHeight(int cellHeight) {
        mCellHeight = cellHeight;
        // Asks for a new measure and layout, so the new row height takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mCellHeight, MeasureSpec.EXACTLY));
        }
        // Rounds up: 5 children give (5 + 3) / 4 = 2 rows. If the cell height was never set it
        // stays 0, and the grid is 0 pixels tall.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        setMeasuredDimension(width, rows * mCellHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // For example, child 5 goes to column 5 % 4 = 1 and row 5 / 4 = 1, so left = cellWidth
            // and top = mCellHeight.
            int left = (i % COLUMNS) * cellWidth;
            int top = (i / COLUMNS) * mCellHeight;
            child.layout(left, top, left + cellWidth, top + mCellHeight);
        }
    }
}
