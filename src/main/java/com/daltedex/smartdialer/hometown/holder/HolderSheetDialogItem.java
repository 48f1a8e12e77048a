/*
 * A LinearLayout row for a sheet dialog that shows one item's name, with a divider line and a
 * background chosen by the row's place in the list. Every constructor inflates the same layout
 * into this view and looks up its children, so bind can be called right after construction.
 */
package com.daltedex.smartdialer.hometown.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.smartdialer.hometown.module.SheetItem;
import com.network.matrix_dataplan.R;

public class HolderSheetDialogItem extends LinearLayout {

    private TextView mName;
    private View mViewLine;

    public HolderSheetDialogItem(Context context) {
        super(context);
        initView();
    }

    public HolderSheetDialogItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HolderSheetDialogItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.item_sheeet_dialog, this);
        mName = (TextView) findViewById(com.daltedex.module_ots.R.id.txt_name);
        mViewLine = findViewById(R.id.view_line);
        findViewById(com.daltedex.module_ots.R.id.root_view);
    }

    /**
     * position is zero-based and count is the list size; the divider is hidden only on the last
     * row, e.g. with count 3 rows 0 and 1 show it and row 2 does not.
     */
    public void bind(SheetItem item, int position, int count) {
        mName.setText(item.sheetName);
        if (position == count -1) {
            mViewLine.setVisibility(GONE);
        } else {
            mViewLine.setVisibility(VISIBLE);
        }
        setViewBackground(position, count);
    }


    /**
     * A lone row (count 1) gets the single-row background; otherwise row 0 gets the top one, row
     * count-1 the bottom one and every row between gets the center one.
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
