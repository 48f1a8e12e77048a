/*
 * Boolean settings cell drawn as a radio button: the checked state is the selected state of an
 * inflated ImageView, handed to the base class through setBooleanElement.
 */
package com.daltedex.smartdialer.settingspage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.smartdialer.attached.SkinManager;
import com.network.matrix_dataplan.R;

public class SettingsSelectCell extends SettingsBooleanCell{
	
	private ImageView mRadioImage;
	
	public SettingsSelectCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingsSelectCell(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SettingsSelectCell(Context context) {
		super(context);
	}

	@Override
	protected void onInitContent() {
		// The radio image is inflated through SkinManager, and the element's setChecked,
		// getChecked and getView all act on this one ImageView.
		mRadioImage = (ImageView) SkinManager.getInst().inflate(mContext, R.layout.settings_common_radio_button);
		this.setBooleanElement(new IBooleanChangeInterface() {
			
			@Override
			public void setChecked(boolean checked) {
				mRadioImage.setSelected(checked);
			}
			
			@Override
			public boolean getChecked() {
				return mRadioImage.isSelected();
			}
			
			@Override
			public View getView() {
				return mRadioImage;
			}
		});
	}

}
