/*
 * Customises the main settings page loaded from settings_main_page. runCustomConfig adds a logout
 * button whose visibility follows the login state, wires the permission and update cells, and must
 * run before the other callbacks, which use mActivity and mLoginView. Changing character_size
 * restarts the activity and sets a static flag that onBackPressed consumes to relaunch startup
 * with a recreate extra. Confirming logout registers an account listener, so that logout success
 * backs out of the activity.
 */
package com.daltedex.smartdialer.settingspage;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.permission.PermissionGuideGenerator;
import com.daltedex.permission.accessibilitypermission.AccessibilityPermissionProcessHaiLaiDianActivity;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.tools.AppUpdaterNew;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.widget.TDialog;
import com.network.matrix_dataplan.R;

import java.util.HashMap;

public class SettingsMainConfig implements ICustomConfig {

    private static final String KEY_PERMISSION = "permission";
    private static final String KEY_APP_UPDATE = "app_update";
    private SettingsCommonPage mPage;
    /**
     * The container that wraps the logout button; it is shown only while an account is logged in.
     */
    private View mLoginView;
    private TDialog mLogoutDialog;
    private IAccountListener mLoginListener;
    private Activity mActivity;

    private static final String TAG = "SettingsMainConfig";

    /**
     * Static, so the flag is not tied to one instance and survives the finish and restart done in
     * onSettingsChange.
     */
    private static boolean sNeedRecreate;

    @Override
    public int getPageResourceId() {
        return R.xml.settings_main_page;
    }

    @Override
    public void runCustomConfig(SettingsCommonPage page, Activity activity) {
        mPage = page;
        mActivity = activity;
        // Must run before initInfoAboutLoginLogout, which reads mLoginView set here.
        initLogoutButton();
        initInfoAboutLoginLogout();

        // The permission cell is clickable only when the guide strategy supports export; otherwise
        // it is hidden.
        if (PermissionGuideGenerator.generateGuideStratagy(activity).supportGuideExport()) {
            mPage.findCellByKey(KEY_PERMISSION).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AccessibilityPermissionProcessHaiLaiDianActivity.start(mActivity, true);
                }
            });
        } else {
            mPage.findCellByKey(KEY_PERMISSION).setVisibility(View.GONE);
        }
        mPage.findCellByKey(KEY_APP_UPDATE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AppUpdaterNew(mActivity).checkManually();
            }
        });

    }

    @Override
    public void onClickChange(String key, Object object) {

    }

    @Override
    public void onSettingsChange(String key) {
        // A text size change alters measured dimensions, so the ratio is recomputed and the
        // activity is restarted with its own intent to redraw at the new size.
        if (key.equals("character_size")) {
            // caculate ratio again
            DimentionUtil.calcuateRatio();
            // restart settings
            mActivity.finish();
            mActivity.startActivity(mActivity.getIntent());
            sNeedRecreate = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        // Unregisters the logout listener on leaving the page; it is registered only after a
        // logout confirmation.
        AccountUtil.unregisterListener(mLoginListener);
        // The flag is cleared before relaunching, so the startup activity is re-created once per
        // size change. The method returns false in every case.
        if (sNeedRecreate) {
            sNeedRecreate = false;
            Intent intent = IntentUtil.getStartupIntentClearTop(mActivity);
            intent.putExtra("recreate", true);
            mActivity.startActivity(intent);
        }
        return false;
    }

    @Override
    public void onResume() {
        // Login state can change while the page is in the background, so visibility is refreshed
        // on each resume.
        mLoginView.setVisibility(AccountUtil.isLogged() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean getShouldInterceptStateChange(String key) {
        return false;
    }

    private void initInfoAboutLoginLogout() {
        mLoginView.setVisibility(AccountUtil.isLogged() ? View.VISIBLE : View.GONE);
    }

    private void initLogoutButton() {
        RelativeLayout containerLayout = new RelativeLayout(mPage.getContext());

        TextView logoutButton = new TextView(mPage.getContext());
        logoutButton.setText(TPApplication.getAppContext().getText(R.string.setting_logout));
        // The size unit is pixels, so the value from DimentionUtil.getTextSize is applied as a
        // pixel size.
        logoutButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_4_5));
        logoutButton.setTextColor(SkinManager.getInst().getColor(com.daltedex.module_ots.R.color.white));
        logoutButton.setGravity(Gravity.CENTER);
        logoutButton.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.share_logout_btn_bg));

        // The wrapper RelativeLayout centres a fixed-size button, and the top and bottom margins
        // space it from the cells above and below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DimentionUtil.getDimen(R.dimen.logout_btn_width), DimentionUtil.getDimen(R.dimen.logout_btn_height));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layoutParams.topMargin = DimentionUtil.getDimen(R.dimen.logout_btn_margin);
        layoutParams.bottomMargin = DimentionUtil.getDimen(R.dimen.logout_btn_margin);
        containerLayout.addView(logoutButton, layoutParams);

        mPage.addExtraView(containerLayout);
        mLoginView = containerLayout;

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLogoutDialog();
            }
        });
    }

    private void showLogoutDialog() {
        // Guards against stacking a second dialog on repeated taps while one is showing.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            return;
        }
        mLogoutDialog = new TDialog(mActivity, TDialog.STYLE_TWO_BUTTONS);
        mLogoutDialog.setContentView(R.layout.dlg_personal_center_logout);
        mLogoutDialog.setTitle(R.string.dlg_standard_title);
        // One listener serves both buttons and branches on the view id. Each branch dismisses the
        // dialog, records a path_personal_center event (0 for cancel, 1 for confirm) and clears
        // mLogoutDialog, so the next tap builds a fresh dialog.
        View.OnClickListener logoutClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                switch (v.getId()) {
                    case com.daltedex.feedsnews.R.id.negativeBtn:
                        mLogoutDialog.dismiss();
                        map.put("center_click_logout_confirm", 0);
                        StatRecorder.record("path_personal_center", map);
                        mLogoutDialog = null;
                        break;
                    case com.daltedex.feedsnews.R.id.positiveBtn:
                        PrefUtil.setKey("log_out_manually", true);

                        // dial_style value 1 is reset to 0 on logout; any other value, or the -1
                        // for unset, is left alone.
                        int multiChoice = PrefUtil.getKeyInt("dial_style", -1);
                        if (multiChoice == 1) {
                            PrefUtil.setKey("dial_style", 0);
                        }

                        mLogoutDialog.dismiss();
                        // The stored login number is read before logout() runs and sent with the
                        // confirm event.
                        String keyCurLoginNumber = PrefUtil.getKeyString("touchpal_phonenumber_account", "");
                        map.put("center_click_logout_confirm", 1);
                        map.put("center_logout_number", keyCurLoginNumber);
                        StatRecorder.record("path_personal_center", map);
                        logout();
                        mLogoutDialog = null;
                        break;
                    default:
                        break;
                }
            }
        };
        mLogoutDialog.setOnNegativeBtnClickListener(logoutClickListener);
        mLogoutDialog.setOnPositiveBtnClickListener(logoutClickListener);

        mLogoutDialog.show();
    }

    private void logout() {
        // The listener is registered before logging out so that onLogoutSuccess is delivered for
        // this logout.
        initAccountListener();
        AccountUtil.logout(mActivity, false);
    }

    private void initAccountListener() {
        // Registers at most once per instance, however many times logout is confirmed.
        if (mLoginListener != null) {
            return;
        }
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String accountType) {
            }

            @Override
            public void onLogoutSuccess(boolean kickOff) {
                TLog.i("NEW_LOGIN SettingsMainConfig", "isKickOff: %s", kickOff);
                // After logout finishes, the activity backs out of the settings page.
                mActivity.onBackPressed();
            }
        };
        AccountUtil.registerListener(mLoginListener);
    }

}
