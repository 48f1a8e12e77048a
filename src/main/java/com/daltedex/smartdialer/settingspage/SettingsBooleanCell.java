/*
 * Extends the common cell with a two-state widget bound to a boolean preference. The widget comes
 * from onInitContent, which the parent constructor calls, so it exists before this constructor
 * loads the stored value into it. A tap flips the value, stores it and notifies the page's config,
 * unless the config intercepts the key.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.widget.TSwitch;
import com.network.matrix_dataplan.R;

/**
 * A cell that turns its key on or off; a switch shows the state unless a subclass gives another
 * view.
 */
public class SettingsBooleanCell extends SettingsCommonCell {
    /**
     * Must stay without an initializer: onInitContent sets it during the parent constructor, and
     * an initializer would run afterwards and reset it to null.
     */
    private IBooleanChangeInterface mBooleanElement;

    public SettingsBooleanCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        boolean defaultValue = a.getBoolean(R.styleable.SettingsCommonCell_cellDefaultBooleanValue, false);
        a.recycle();
        // Without a key the widget keeps its initial state and the default attribute goes unused.
        if (mPrefKey != null) {
            mBooleanElement.setChecked(PrefUtil.getKeyBoolean(mPrefKey, defaultValue));
        }
    }

    public SettingsBooleanCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsBooleanCell(Context context) {
        this(context, null, 0);
    }

    @Override
    protected void onInitContent() {
        final TSwitch tSwitch = new TSwitch(mContext, null);
        setBooleanElement(new IBooleanChangeInterface() {
            @Override
            public void setChecked(boolean checked) {
                tSwitch.setChecked(checked);
            }

            @Override
            public boolean getChecked() {
                return tSwitch.isChecked();
            }

            @Override
            public View getView() {
                return tSwitch;
            }
        });
    }

    public void setBooleanElement(IBooleanChangeInterface element) {
        mBooleanElement = element;
        setWidget(element.getView());
    }

    public boolean isChecked() {
        return mBooleanElement.getChecked();
    }

    @Override
    protected void onCellClick() {
        // The value the tap asks for, computed before any change: checked true becomes false. When
        // the config intercepts, widget and preference stay as they were but the config still
        // hears the requested value; the parent's onCellClick, which opens a target screen, is not
        // called.
        boolean checked = !mBooleanElement.getChecked();
        if (!shouldInterceptStateChange()) {
            mBooleanElement.setChecked(checked);
            PrefUtil.setKey(mPrefKey, checked);
            notifySettingsChange();
        }
        notifyClickChange(checked);
    }
}
