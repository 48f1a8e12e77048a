package com.daltedex.smartdialer.settingspage;

import android.view.View;

/**
 * The view that shows a boolean cell's state.
 */
public interface IBooleanChangeInterface {

    void setChecked(boolean checked);

    boolean getChecked();

    /**
     * The cell puts this view into its widget place once it is set.
     */
    View getView();
}
