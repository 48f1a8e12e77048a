package com.daltedex.smartdialer.bibiproxy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.daltedex.andes.utils.ResUtils;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.smartdialer.widget.TDialog;
import com.network.matrix_dataplan.R;

public class KickOffDialogActivity extends TPBaseActivity {

	private static final String LOGIN_FROM_SLIDE_BIBI = "slide_bibi";

	public static void start(Context context){
		TLog.e("NEW_LOGIN", "KickOffDialogActivity start in");
		Intent intent = new Intent(context, KickOffDialogActivity.class);
		// Any context but an Activity, a Service too, starts it in a new task.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private TDialog tDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog is built and shown in onCreate, so each launch of this activity shows one
		// prompt.
		tDialog = TDialog.getDefaultDialog(this, TDialog.STYLE_TWO_BUTTONS,
				null, ResUtils.getString(R.string.kick_off));
		tDialog.setNegativeBtnText(getString(com.daltedex.walkietalkie.R.string.cancel));
		tDialog.setPositiveBtnText(getString(R.string.re_login));
		tDialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AccountUtil.login(KickOffDialogActivity.this, LOGIN_FROM_SLIDE_BIBI);
				// The activity is finished after starting login, so this host does not linger
				// behind the login screen.
				finish();
			}
		});

		tDialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tDialog != null && tDialog.isShowing()) {
					tDialog.dismiss();
				}
				// The main tab screen is brought back with clear-top only when it is not already
				// the top activity, which avoids restarting it under the user.
				if(!TPDTabActivity.class.getCanonicalName().equalsIgnoreCase(PackageUtil.getTopActivity(KickOffDialogActivity.this))) {
					Intent aIntent = IntentUtil.getStartupIntentClearTop(KickOffDialogActivity.this);
					KickOffDialogActivity.this.startActivity(aIntent);
				}
				// The activity finishes on both paths, so cancelling never leaves an empty
				// activity on screen.
				finish();
			}
		});
		tDialog.show();
	}

}
