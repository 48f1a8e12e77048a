/*
 * Integer-valued list settings cell. The two-argument constructor reads the entry values and a
 * required default from XML, then calls calculateDisplayValue. calculateCurrentEntryIndex maps the
 * stored preference value to an index in the entries. persistUserChoose writes the integer at the
 * chosen index under the preference key, so the stored value is the integer itself, not its
 * position.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.network.matrix_dataplan.R;

public class SettingsListIntegerCell extends SettingsListCell {

	/**
	 * Returned by getCurrentUserChoose when the preference is unset, and used as the fallback
	 * entry in calculateCurrentEntryIndex.
	 */
	private int mDefaultIntValue;
	private int[] mIntEntryValues;
	
	public SettingsListIntegerCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public SettingsListIntegerCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        // The default attribute is mandatory in XML, and inflation fails with a RuntimeException
        // that names the cell's main text.
        if (!a.hasValue(R.styleable.SettingsCommonCell_cellDefaultIntValue)) {
        	throw new RuntimeException(getMainText() + ": do not specify a defaultValue");
        }
        int arrayResId = a.getResourceId(R.styleable.SettingsCommonCell_cellEntryValues, -1);
		mIntEntryValues = context.getResources().getIntArray(arrayResId);
		
		setDefaultIntValue(a.getInt(R.styleable.SettingsCommonCell_cellDefaultIntValue, 0));
        
        // The TypedArray is recycled once every attribute has been read, before the display value
        // is computed.
        a.recycle();
        calculateDisplayValue();
	}
    
    public SettingsListIntegerCell(Context context) {
    	super(context);
    }

	@Override
	protected void onInitContent() {
		super.onInitContent();
		// Entries are cleared here, so setIntEntryValues or the XML constructor must supply them
		// before calculateCurrentEntryIndex runs, because it reads the array directly.
		mIntEntryValues = null;
	}

	public int[] getIntEntryValues() {
		return mIntEntryValues;
	}
	
	@Override
	protected void persistUserChoose(int actualIndex) {
		PrefUtil.setKey(getPreferenceKey(), getIntEntryValues()[actualIndex]);
	}
	
	/**
	 * Stores the value as given, with no check against the entries; calculateCurrentEntryIndex
	 * later maps a value that matches no entry.
	 */
	public void forceChangeUserChoose(int value) {
		PrefUtil.setKey(mPrefKey, value);
	}
	
	public int getCurrentUserChoose() {
		return PrefUtil.getKeyInt(mPrefKey, mDefaultIntValue);
	}

	public void setDefaultIntValue(int defaultIntValue) {
		this.mDefaultIntValue = defaultIntValue;
	}

	public void setIntEntryValues(int[] intEntryValues) {
		this.mIntEntryValues = intEntryValues;
	}

	@Override
	protected void calculateCurrentEntryIndex() {
		// Example with entries {10,20,30} and default 20: stored 20 matches index 1; stored 50 is
		// above the last entry and maps to index 2; stored 15 falls back to index 1. If the
		// default is not among the entries, defaultIndex stays 0.
		int currentIntValue = PrefUtil.getKeyInt(mPrefKey, mDefaultIntValue);
		int index = 0;
		int defaultIndex = 0;
		for (int value : mIntEntryValues) {
			if (value == mDefaultIntValue) {
				defaultIndex = index;
			}
			if (value == currentIntValue) {
				setCurrentEntryIndex(index);
				return;
			}
			index++;
		}
		// Only the last entry is compared, and it is treated as the upper bound for values that
		// match no entry.
		if (currentIntValue > mIntEntryValues[mIntEntryValues.length - 1]) {
			setCurrentEntryIndex(mIntEntryValues.length - 1);
		} else {
			// use default value
			setCurrentEntryIndex(defaultIndex);
		}
	}
	
}
