/*
 * String-valued list settings cell. The two-argument constructor reads a string array of entries
 * and a required default from XML. calculateCurrentEntryIndex finds the stored string among the
 * entries, and persistUserChoose stores the string at the chosen index. A stored value that
 * matches no entry is replaced in preferences by the default.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.network.matrix_dataplan.R;

public class SettingsListStringCell extends SettingsListCell {

	private String mDefaultStringValue;
	private String[] mStringEntryValues;
	
	public SettingsListStringCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    public SettingsListStringCell(Context context, AttributeSet attrs) {
		super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SettingsCommonCell);
        // Construction fails with a RuntimeException that names the main text when no default
        // string is given in XML.
        if (!a.hasValue(R.styleable.SettingsCommonCell_cellDefaultStringValue)) {
        	throw new RuntimeException(getMainText() + ": do not specify a defaultValue");
        }
        int arrayResId = a.getResourceId(R.styleable.SettingsCommonCell_cellEntryValues, -1);
		mStringEntryValues = context.getResources().getStringArray(arrayResId);
		
		setDefaultStringValue(a.getString(R.styleable.SettingsCommonCell_cellDefaultStringValue));
        
        a.recycle();
        calculateDisplayValue();
	}
    
    public SettingsListStringCell(Context context) {
    	super(context);
    }

	@Override
	protected void onInitContent() {
		super.onInitContent();
		mStringEntryValues = null;
	}

	public String[] getStringEntryValues() {
		return mStringEntryValues;
	}
	
	@Override
	protected void persistUserChoose(int actualIndex) {
		PrefUtil.setKey(getPreferenceKey(), getStringEntryValues()[actualIndex]);
	}
	
	public void setDefaultStringValue(String defaultStringValue) {
		this.mDefaultStringValue = defaultStringValue;
	}

	public void setStringEntryValues(String[] stringEntryValues) {
		this.mStringEntryValues = stringEntryValues;
	}

	@Override
	protected void calculateCurrentEntryIndex() {
		// The default is returned when the key is unset, so an unset key behaves like a stored
		// default.
		String currentStringValue = PrefUtil.getKeyString(mPrefKey, mDefaultStringValue);
		int index = 0;
		int defaultIndex = 0;
		for (String value : mStringEntryValues) {
			if (value.equals(mDefaultStringValue)) {
				defaultIndex = index;
			}
			// Matching uses equals, so comparison is exact and case-sensitive; the first matching
			// entry wins.
			if (value.equals(currentStringValue)) {
				setCurrentEntryIndex(index);
				return;
			}
			index++;
		}
		// use default value
		setCurrentEntryIndex(defaultIndex);
		// Without a preference key there is nowhere to write, so only the index is set.
		if (mPrefKey != null) {
			PrefUtil.setKey(mPrefKey, mDefaultStringValue);
		}
	}
	
}
