/*
 * Inflates the config's cell layout into a vertical container inside the scroll view, then links
 * every cell it finds to this page so cells can reach the config through getConfig. Both the
 * linking walk and findCellByKey descend only through LinearLayout children.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A page of settings cells, read from its config's xml resource.
 */
public class SettingsCommonPage extends ScrollView {
    private final ICustomConfig mConfig;
    private final LinearLayout mContainer;

    public SettingsCommonPage(Context context, ICustomConfig config) {
        super(context);
        mConfig = config;
        mContainer = new LinearLayout(context);
        mContainer.setOrientation(LinearLayout.VERTICAL);
        addView(mContainer);
        LayoutInflater.from(context).inflate(context.getResources().getXml(config.getPageResourceId()), mContainer, true);
        // Runs once here; cells added later, e.g. through addExtraView, are not attached and so
        // never notify the config.
        attachCells(mContainer);
    }

    /**
     * Checks for a cell before LinearLayout, since a cell is itself a LinearLayout; a cell's own
     * children are not searched.
     */
    private void attachCells(View view) {
        if (view instanceof SettingsCommonCell) {
            ((SettingsCommonCell) view).attachPage(this);
        } else if (view instanceof LinearLayout) {
            LinearLayout group = (LinearLayout) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                attachCells(group.getChildAt(i));
            }
        }
    }

    ICustomConfig getConfig() {
        return mConfig;
    }

    public View findCellByKey(String key) {
        return findCell(mContainer, key);
    }

    /**
     * Depth-first, returning the first cell whose key equals key, or null; key must not be null,
     * since key.equals is called on it.
     */
    private static View findCell(View view, String key) {
        if (view instanceof SettingsCommonCell) {
            return key.equals(((SettingsCommonCell) view).getPreferenceKey()) ? view : null;
        }
        if (view instanceof LinearLayout) {
            LinearLayout group = (LinearLayout) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View cell = findCell(group.getChildAt(i), key);
                if (cell != null) {
                    return cell;
                }
            }
        }
        return null;
    }

    /** Adds a view below the cells. */
    public void addExtraView(View view) {
        mContainer.addView(view);
    }
}
