package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.network.matrix_dataplan.R;

/**
 * A cell that chooses one entry of a list in a dialog and shows the chosen entry's name. The
 * subclasses keep the entries' values and store the chosen one.
 */
public abstract class SettingsListCell extends SettingsCommonCell {
    private CharSequence[] mEntries;
    private String mDialogTitle;
    private int mCurrentEntryIndex;

    public SettingsListCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        mEntries = a.getTextArray(R.styleable.SettingsCommonCell_cellEntries);
        mDialogTitle = a.getString(R.styleable.SettingsCommonCell_cellDialogTitle);
        a.recycle();
        // Falls back to the main text, which the super constructor has already set.
        if (mDialogTitle == null) {
            mDialogTitle = getMainText();
        }
    }

    public SettingsListCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsListCell(Context context) {
        this(context, null, 0);
    }

    /** Stores the value of the entry at actualIndex. */
    protected abstract void persistUserChoose(int actualIndex);

    /** Finds the entry of the stored value and passes it to setCurrentEntryIndex. */
    protected abstract void calculateCurrentEntryIndex();

    public void setCurrentEntryIndex(int index) {
        mCurrentEntryIndex = index;
    }

    /** Shows the name of the stored value's entry. */
    public void calculateDisplayValue() {
        calculateCurrentEntryIndex();
        // Needs cellEntries set and an index within it; otherwise this throws.
        setAltText(mEntries[mCurrentEntryIndex]);
    }

    @Override
    protected void onCellClick() {
        // Until calculateCurrentEntryIndex runs, the dialog checks entry 0.
        new SettingsListDialog(mContext, mDialogTitle, mEntries, mCurrentEntryIndex,
                new SettingsListDialog.OnEntryChosenListener() {
                    @Override
                    public void onEntryChosen(int index) {
                        if (!shouldInterceptStateChange()) {
                            setCurrentEntryIndex(index);
                            persistUserChoose(index);
                            // Recomputed from the stored value, so the shown name matches what was
                            // stored.
                            calculateDisplayValue();
                            notifySettingsChange();
                        }
                        // Told even when intercepted, with the chosen index rather than a stored
                        // value.
                        notifyClickChange(index);
                    }
                }).show();
    }
}
