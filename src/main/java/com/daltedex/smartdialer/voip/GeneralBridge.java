/*
 * Gives a web page a set of @JavascriptInterface methods for reading app environment info, moving
 * between pages, showing dialogs and toasts, starting activities and opening the user's profile.
 * Page navigation and JavaScript callbacks go through the IBrowserController given to the
 * constructor. Each call that uses the controller first checks it for null, so with no controller
 * those calls do nothing. The single-string overloads of pushWeb, showDialog and sendIntent parse
 * a JSON object, pick out known keys and either pass them to a typed overload or act on them; a
 * malformed argument is only logged. The pop flag is state kept between calls: the page sets it,
 * and popWeb later hands it to the controller.
 */
package com.daltedex.smartdialer.voip;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.daltedex.andes.actionmanager.ContactManager;
import com.daltedex.andes.personalprofile.ProfileUtil;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.widget.TDialog;
import com.network.matrix_dataplan.R;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class GeneralBridge {
    private final Activity mActivity;
    private final IBrowserController mController;
    /**
     * Starts at 0 and changes only through setPopWebFlag and resetPopWebFlag; popWeb reads it at
     * the moment of the pop, so a page must set it before calling popWeb.
     */
    private int mPopWebFlag = 0;

    public static final String JS_HANDLER_NAME = "generalBridge";

    public GeneralBridge(Activity activity, IBrowserController controller) {
        mActivity = activity;
        mController = controller;
    }

    @JavascriptInterface
    public String getAppEnv() {
        // Builds the environment as a JSON string with four keys; the locale is language and
        // country joined by a dash, so language "zh" with country "CN" gives "zh-CN", and an empty
        // country gives "zh-". If a put throws, the exception is logged and the keys added before
        // it are still returned.
        JSONObject params = new JSONObject();
        try {
            params.put("version", 6661);
            params.put("channelcode", ChannelCodeUtils.getChannelCode(ModelManager.getContext()));
            params.put("locale", mActivity.getResources().getConfiguration().locale.getLanguage()
                    + "-" + mActivity.getResources().getConfiguration().locale.getCountry());
            params.put("apiDomain", ServicePrefManager.getInst().getWebDomain());
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
        return params.toString();
    }

    @JavascriptInterface
    public void resetPopWebFlag() {
        mPopWebFlag = 0;
    }

    @JavascriptInterface
    public void setPopWebFlag(int popFlag) {
        mPopWebFlag = popFlag;
    }

    @JavascriptInterface
    public int getPopWebFlag() {
        return mPopWebFlag;
    }

    @JavascriptInterface
    public void popWeb(final String cb) {
        if (null != mController) {
            // The callback name is passed unchanged together with the flag's current value.
            mController.setBackward(mPopWebFlag, cb);
        }
    }

    @JavascriptInterface
    public void pushWeb(String param) {
        try {
            // Only the "url" and "title" keys are read and others are ignored; a missing key
            // leaves an empty string, so {"title":"Help"} forwards url "" and title "Help" to the
            // two-argument overload.
            JSONObject params = new JSONObject(param);
            String url = "";
            String title = "";
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if ("url".equals(key)) {
                    url = params.getString(key);
                } else if ("title".equals(key)) {
                    title = params.getString(key);
                }
            }
            pushWeb(url, title);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }

    }

    @JavascriptInterface
    public void pushWeb(String url, String title) {
        if (null != mController) {
            mController.setForward(url, title);
        }
    }

    @JavascriptInterface
    public void showDialog(String param) {
        String message = "";
        // Defaults for keys the page leaves out: the title comes from a string resource, and
        // positiveOnly is true, so a page that omits positive_only gets a one-button dialog. Empty
        // button texts keep the dialog's own labels, and null callbacks keep its own click
        // handling.
        String title = mActivity.getString(R.string.voip_notification);
        String positiveText = "";
        String positiveCB = null;
        String negativeText = "";
        String negativeCB = null;
        boolean positiveOnly = true;
        try {
            JSONObject params = new JSONObject(param);
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if ("message".equals(key)) {
                    message = params.getString(key);
                } else if ("title".equals(key)) {
                    title = params.getString(key);
                } else if ("positive_only".equals(key)) {
                    // getBoolean accepts a JSON boolean or the strings "true"/"false"; any other
                    // value throws, and no dialog is shown at all.
                    positiveOnly = params.getBoolean(key);
                } else if ("positive_text".equals(key)) {
                    positiveText = params.getString(key);
                } else if ("positive_cb".equals(key)) {
                    positiveCB = params.getString(key);
                } else if ("negative_text".equals(key)) {
                    negativeText = params.getString(key);
                } else if ("negative_cb".equals(key)) {
                    negativeCB = params.getString(key);
                }
            }
            // Reached only when every key parsed, so one bad value anywhere means no dialog.
            showDialog(message, title, positiveOnly, positiveText, positiveCB, negativeText, negativeCB);
        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }


    }

    @JavascriptInterface
    public void showDialog(final String message, final String title, final boolean positiveOnly, final String positiveText, final String positiveCB, final String negativeText, final String negativeCB) {
        // The page calls the bridge on the bridge's own thread: the dialog is built and shown on the main thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final TDialog dialog = TDialog.getDefaultDialog(mActivity, positiveOnly ? TDialog.STYLE_ONE_BUTTON : TDialog.STYLE_TWO_BUTTONS,
                        title, message);
                // TextUtils.isEmpty treats null and "" alike, so either keeps the dialog's default
                // button label.
                if (!TextUtils.isEmpty(positiveText)) {
                    dialog.setPositiveBtnText(positiveText);
                }
                // The dialog's own positive click handler is replaced only when a callback name is
                // given; the callback then runs in the page before the dialog is dismissed.
                if (!TextUtils.isEmpty(positiveCB) && null != mController) {
                    dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mController.invokeJSMethod(positiveCB);
                            dialog.dismiss();
                        }
                    });
                }
                // In one-button mode the negative text and callback are ignored even if the page
                // sent them.
                if (!positiveOnly) {
                    if (!TextUtils.isEmpty(negativeText)) {
                        dialog.setNegativeBtnText(negativeText);
                    }
                    if (!TextUtils.isEmpty(negativeCB) && null != mController) {
                        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mController.invokeJSMethod(negativeCB);
                                dialog.dismiss();
                            }
                        });
                    }
                }
                dialog.show();
            }
        });
    }

    @JavascriptInterface
    public void showMessageToast(String message, int duration) {
        ToastUtil.showMessage(mActivity, message, duration);
    }

    public void goToEcho() {
    }

    @JavascriptInterface
    public void sendIntent(String param) {
        try {
            JSONObject params = new JSONObject(param);
            // Keys build the intent one at a time. "className" and "action" are applied only when
            // non-empty. Any other key becomes a string extra; a number is turned into text, so
            // {"id":5} adds extra "id" with value "5".
            Intent it = new Intent();
            Iterator<String> iter = params.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                if ("className".equals(key)) {
                    String className = params.getString(key);
                    if (!TextUtils.isEmpty(className)) {
                        // setClassName with a Context takes the package from mActivity, so only
                        // classes inside this app's package can be named.
                        it.setClassName(mActivity, className);
                    }
                } else if ("action".equals(key)) {
                    String action = params.getString(key);
                    if (!TextUtils.isEmpty(action)) {
                        it.setAction(action);
                    }
                } else if ("flags".equals(key)) {
                    // A page grants no access to the app's files and data.
                    int flags = params.getInt(key) & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                    // When masking leaves no flags, the intent's flags are left as they were
                    // rather than cleared.
                    if (0 != flags) {
                        it.setFlags(flags);
                    }
                } else {
                    it.putExtra(key, params.getString(key));
                }
            }
            // A page opens only what the app lets other apps open: no activity that it keeps to itself.
            ActivityInfo target = it.resolveActivityInfo(mActivity.getPackageManager(), 0);
            // A null target means nothing resolves; it falls through to startActivity, whose
            // ActivityNotFoundException is caught and logged below.
            if (target != null && !target.exported) {
                return;
            }
            mActivity.startActivity(it);
        } catch (JSONException | ActivityNotFoundException e) {
            TLog.printStackTrace(e);
        }
    }

    @JavascriptInterface
    public void goToPersonProfile() {
        // Takes nothing from the page: the profile shown is always the host user's, started from
        // the ModelManager context.
        ProfileUtil.startPersonProfile(ModelManager.getContext(), ContactManager.getInst().getHostUserId());
    }
}
