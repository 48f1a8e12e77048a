/*
 * A LinearLayout row for a sheet dialog that shows an item's name and sub-name, hides its divider
 * on the last row, and picks a background by position. The layout is inflated and its three views
 * found in each constructor, before any bind.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.hometown.module.SheetItem;
import com.network.matrix_dataplan.R;

public class HolderSheetSubItem extends LinearLayout {

    private TextView mName;
    private TextView mSubName;
    private View mViewLine;

    public HolderSheetSubItem(Context context) {
        super(context);
        initView();
    }

    public HolderSheetSubItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HolderSheetSubItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_sheeet_sub_dialog, this);
        mName = (TextView) findViewById(com.daltedex.module_ots.R.id.txt_name);
        mSubName = (TextView) findViewById(R.id.txt_sub_name);
        mViewLine = findViewById(R.id.view_line);
    }

    /**
     * With count 1 the only row is also the last, so it shows no divider and gets the single-row
     * background.
     */
    public void bind(SheetItem item, int position, int count) {
        mName.setText(item.sheetName);
        mSubName.setText(item.subSheetName);
        if (position == count -1) {
            mViewLine.setVisibility(GONE);
        } else {
            mViewLine.setVisibility(VISIBLE);
        }

        setViewBackground(position, count);
    }

    /**
     * Same position rule as the plain dialog row: for count 4, row 0 is top, rows 1 and 2 are
     * center and row 3 is bottom.
     */
    private void setViewBackground(int position, int count) {
        if (count == 1) {
            setBackgroundResource(R.drawable.selector_item_bg);
        } else {
            if (position == 0) {
                setBackgroundResource(R.drawable.selector_item_bg_top);
            } else if (position == count - 1) {
                setBackgroundResource(R.drawable.selector_item_bg_bottom);
            } else {
                setBackgroundResource(R.drawable.selector_item_bg_center);
            }
        }
    }
}
