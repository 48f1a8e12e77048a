package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

/**
 * A cell of a settings page: a main text, an alternative text below it and a widget on the right.
 * It stores its value under its key and tells the page when that changes.
 */
public class SettingsCommonCell extends LinearLayout {
    protected Context mContext;
    protected String mPrefKey;
    private final TextView mMainText;
    private final TextView mAltText;
    private final FrameLayout mWidget;
    private SettingsCommonPage mPage;
    /** The screen the cell opens, if any. */
    private final String mTargetActivity;

    public SettingsCommonCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        setOrientation(VERTICAL);
        // Inflated into this cell, so the ids below are looked up in the cell itself.
        LayoutInflater.from(context).inflate(R.layout.settings_common_cell, this);
        mMainText = findViewById(R.id.settings_cell_main);
        mAltText = findViewById(R.id.settings_cell_alt);
        mWidget = findViewById(R.id.settings_cell_widget);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        mMainText.setText(a.getString(R.styleable.SettingsCommonCell_cellMainText));
        // Goes through setAltText, so an absent or empty text hides the line.
        setAltText(a.getString(R.styleable.SettingsCommonCell_cellAltText));
        mPrefKey = a.getString(R.styleable.SettingsCommonCell_cellKey);
        String header = a.getString(R.styleable.SettingsCommonCell_cellHeader);
        // The header stays hidden unless the attribute is set.
        if (header != null) {
            TextView headerView = findViewById(R.id.settings_cell_header);
            headerView.setText(header);
            headerView.setVisibility(VISIBLE);
        }
        mTargetActivity = a.getString(R.styleable.SettingsCommonCell_cellTargetActivity);
        if (a.hasValue(R.styleable.SettingsCommonCell_cellAltTextColor)) {
            mAltText.setTextColor(a.getColorStateList(R.styleable.SettingsCommonCell_cellAltTextColor));
        }
        findViewById(R.id.settings_cell_arrow).setVisibility(
                a.getBoolean(R.styleable.SettingsCommonCell_cellShowArrow, false) ? VISIBLE : GONE);
        // Defaults to enabled when the attribute is absent.
        setEnabled(a.getBoolean(R.styleable.SettingsCommonCell_cellEnabled, true));
        a.recycle();
        // Clickable, so a tap reaches performClick and from there onCellClick.
        setClickable(true);
        // Runs last, once the common parts and key are set, so subclasses can use them; a
        // subclass's own field initializers have not yet run at this point.
        onInitContent();
    }

    public SettingsCommonCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsCommonCell(Context context) {
        this(context, null, 0);
    }

    /** Sets up the cell's own content; called once the common parts exist. */
    protected void onInitContent() {
    }

    @Override
    public boolean performClick() {
        // onCellClick runs before the click listener, so a listener already sees the updated
        // state.
        onCellClick();
        return super.performClick();
    }

    /** The cell was tapped: opens its screen, if it has one. */
    protected void onCellClick() {
        if (mTargetActivity != null) {
            // Started by class name within the context's package; a wrong name fails only when
            // tapped.
            mContext.startActivity(new Intent().setClassName(mContext, mTargetActivity));
        }
    }

    public String getMainText() {
        return mMainText.getText().toString();
    }

    public String getPreferenceKey() {
        return mPrefKey;
    }

    protected void setAltText(CharSequence text) {
        mAltText.setText(text);
        mAltText.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    /** Puts view into the widget place on the right of the cell. */
    protected void setWidget(View view) {
        mWidget.removeAllViews();
        mWidget.addView(view);
    }

    void attachPage(SettingsCommonPage page) {
        // Until a page attaches, changes are not intercepted and no config is told of them.
        mPage = page;
    }

    protected boolean shouldInterceptStateChange() {
        return mPage != null && mPage.getConfig().getShouldInterceptStateChange(mPrefKey);
    }

    /** Tells the page that the cell was clicked, with the cell's new value. */
    protected void notifyClickChange(Object value) {
        if (mPage != null) {
            mPage.getConfig().onClickChange(mPrefKey, value);
        }
    }

    /** Tells the page that the cell's stored value changed. */
    protected void notifySettingsChange() {
        if (mPage != null) {
            mPage.getConfig().onSettingsChange(mPrefKey);
        }
    }
}
