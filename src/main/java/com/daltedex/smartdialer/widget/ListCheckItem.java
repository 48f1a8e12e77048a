package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.network.matrix_dataplan.R;

/**
 * A list row that a choice-mode list can check: its check mark is the row's state.
 */
public class ListCheckItem extends RelativeLayout implements Checkable {
    private Checkable mCheck;

    public ListCheckItem(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must hold a Checkable with id check; every Checkable method passes to it, and
        // mCheck is null until inflation ends.
        mCheck = findViewById(R.id.check);
    }

    @Override
    public void setChecked(boolean checked) {
        mCheck.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mCheck.isChecked();
    }

    @Override
    public void toggle() {
        mCheck.toggle();
    }
}
