/*
 * Shows a page of up to two available app versions, read as a JSON array from preferences, and
 * lets the user download one of them. onCreate picks the info string and sets flags.
 * createUpdateView then builds one item per entry, and createContentView fills each item's
 * expandable release notes. A tap on an entry's progress bar calls AppUpdaterNew.download, whose
 * callback drives the bar's text and progress and enables or disables every bar through
 * setDownloadStatus. The map field gathers usage stats across these steps: it is recorded and
 * cleared after a successful download, and any remainder is recorded in onDestroy.
 */
package com.daltedex.smartdialer.tools;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.AnimationUtil;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.LayoutParaUtil;
import com.daltedex.smartdialer.widget.UpdateProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppUpdateActivity extends TPBaseAppCompatActivity {

    /**
     * View ids given to the first and second entry's progress bar. onClick uses them to tell a
     * download tap from the back button, and their count caps how many entries are shown.
     */
    private static final int[] ID_ACTION = { 0, 1};

    /**
     * True when the info came from the "app_updater_info" preference rather than the manual one;
     * this value is copied into the stats.
     */
    private boolean mIsPresentated = false;

    private AppUpdaterNew mAppUpdater;
    private String mUpdateInfo;
    private LinearLayout mContainer;

    private ArrayList<UpdateProgressBar> mActionList = new ArrayList<UpdateProgressBar>();
    /**
     * The bar of the running download. The callbacks write to this field rather than to the tapped
     * view, which works because every bar is disabled from onDownloadStart until success, failure
     * or cancel.
     */
    private UpdateProgressBar mCurrentAction = null;

    /**
     * Stats for one visit: the info source and the started and finished versions. onCreate always
     * puts the source, so onDestroy records it unless a successful download already recorded and
     * cleared it.
     */
    private HashMap<String, Object> map = new HashMap<>();

    private OnClickListener mClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.funcbar_back) {
                finish();
            } else if (id == ID_ACTION[0] || id == ID_ACTION[1]) {
                final UpdateInfo info = (UpdateInfo) v.getTag();
                mCurrentAction = (UpdateProgressBar) v;
                AppUpdaterNew.UpdateCallback callback = new AppUpdaterNew.UpdateCallback() {
                    @Override
                    public void onDownloadSuccess() {
                        mCurrentAction.setText(info.title);
                        // The title is restored at once, but the bars are re-enabled only through
                        // a delayed task (1000 passed to UiThreadExecutor).
                        UiThreadExecutor.execute(new Runnable() {
                            @Override public void run() {
                                setDownloadStatus(true);
                            }
                        }, 1000);
                        map.put("download_finish", info.version);
                        // A copy is recorded so that clearing the map afterwards cannot alter what
                        // StatRecorder was given. The clear keeps onDestroy from recording the
                        // same entries again.
                        HashMap<String, Object> recorded = new HashMap<>(map);
                        for (String key : recorded.keySet()) {
                            TLog.i("brin", key + "|||" + recorded.get(key));
                        }
                        StatRecorder.record("path_date", recorded);
                        map.clear();
                    }

                    @Override
                    public void onDownloadStart() {
                        String text = mCurrentAction.getText().toString();
                        // The in-progress prefix is added only once, so a repeated start leaves
                        // the text with a single prefix instead of stacking a second one.
                        if (!text.startsWith(getString(com.network.matrix_dataplan.R.string.presentation_ing))) {
                            text = String.format("%s%s", getString(com.network.matrix_dataplan.R.string.presentation_ing), text);
                            mCurrentAction.setText(text);
                        }
                        mCurrentAction.setProgress(0);
                        // Dims and disables every bar so that no second download can be started
                        // while this one runs.
                        setDownloadStatus(false);
                    }

                    @Override
                    public void onDownloadProgress(int progress) {
                        mCurrentAction.setProgress(progress);
                    }

                    @Override
                    public void onDownloadFailed() {
                        mCurrentAction.setText(info.title);
                        UiThreadExecutor.execute(new Runnable() {
                            @Override public void run() {
                                setDownloadStatus(true);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onDownloadCanceled() {
                        mCurrentAction.setText(info.title);
                        // Unlike success and failure, a cancel re-enables the bars at once.
                        setDownloadStatus(true);
                    }
                };
                mAppUpdater.download(info.url, false, callback);
                // These entries are written after download() returns. The source flag is put again
                // because a previous success may have cleared the map.
                map.put("download_start", info.version);
                map.put("info_from_presentation", mIsPresentated);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The automatic info wins whenever it is non-empty; otherwise the manual info is used and
        // four update flags are set to true.
        if (!TextUtils.isEmpty(PrefUtil.getKeyString("app_updater_info", null))) {
            mUpdateInfo = PrefUtil.getKeyString("app_updater_info", null);
            mIsPresentated = true;
        } else {
            mUpdateInfo = PrefUtil.getKeyString("app_updater_info_manual", null);
            PrefUtil.setKey("app_updater_setting_manual_new", true);
            PrefUtil.setKey("need_update_super_dialer_container", true);
            PrefUtil.setKey("app_updater_menu", true);
            PrefUtil.setKey("app_updater_setting", true);
        }
        map.put("info_from_presentation", mIsPresentated);

        mAppUpdater = new AppUpdaterNew(this);

        View view = SkinManager.getInst().inflate(this, com.network.matrix_dataplan.R.layout.scr_update);
        setContentView(view);
        mContainer = (LinearLayout) view.findViewById(R.id.container);

        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        funcBar.findViewById(R.id.funcbar_back).setOnClickListener(mClickListener);

        // Runs last because items are added to mContainer and taps call mAppUpdater, both of which
        // are set above.
        createUpdateView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // After a successful download this is empty unless another download was started; otherwise
        // it holds at least the info source.
        if (map.size() > 0) {
            for (String key : map.keySet()) {
                TLog.i("brin", key + "|||" + map.get(key));
            }
            StatRecorder.record("path_date", map);
        }
    }

    private void createUpdateView() {
        try {
            // A malformed string throws JSONException, which is ignored below and leaves any items
            // already added on the page.
            JSONArray info_array = new JSONArray(mUpdateInfo);
            // The page has an action id, and so room, for the first two entries.
            for (int i = 0; i < info_array.length() && i < ID_ACTION.length; i++) {
                // optJSONObject gives null for a non-object element, and the UpdateInfo
                // constructor then throws NullPointerException, which the handler below turns into
                // closing the page.
                JSONObject obj = info_array.optJSONObject(i);
                final UpdateInfo info = new UpdateInfo(obj);

                View item = SkinManager.getInst().inflate(this, com.network.matrix_dataplan.R.layout.comp_update);
                final UpdateProgressBar action = (UpdateProgressBar) item.findViewById(com.daltedex.feedsnews.R.id.action);
                // onClick reads this id and tag to recognise the bar and to find its url and
                // version.
                action.setId(ID_ACTION[i]);
                action.setTag(info);
                action.setOnClickListener(mClickListener);
                mActionList.add(action);
                action.setProgressDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.progress_airship));
                action.setSecondDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.progress_cloud));

                TextView date = (TextView) item.findViewById(com.network.matrix_dataplan.R.id.date);
                final LinearLayout content = (LinearLayout) item.findViewById(com.daltedex.ads.naga.R.id.content);

                View title_layout = item.findViewById(com.network.matrix_dataplan.R.id.layout_title);
                final ImageView arrow = (ImageView) item.findViewById(R.id.arrow);

                // type is beta set padding
                if ("beta".equals(info.type)) {
                    // Beta entries also get a green background drawable; other types keep the
                    // layout's look.
                    int padding = DimentionUtil.getDimen(R.dimen.dlg_standard_one_half_padding);
                    action.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.green_button_bg));
                    action.setPadding(0, padding, 0, padding);
                }

                action.setText(info.title);
                date.setText(info.date);

                createContentView(content, info.content, info.type);
                title_layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Expanding animates the content and switches the arrow to the active
                        // drawable. Collapsing hides the content at once, with no animation.
                        if (content.getVisibility() == View.GONE) {
                            content.setVisibility(View.VISIBLE);
                            content.startAnimation(AnimationUtil.createExpandAnimation(content, 200));
                            arrow.setImageDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.history_version_detail_active));
                        } else {
                            arrow.setImageDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.history_version_detail_normal));
                            content.setVisibility(View.GONE);
                        }
                    }
                });

                // With exactly one entry, its details are opened by simulating a tap on the title,
                // which runs the same toggle as a user tap.
                if (info_array.length() == 1) {
                    title_layout.performClick();
                }

                mContainer.addView(item, LayoutParaUtil.wrapPara());
            }
        } catch (JSONException e) {
            // nothing to do
        } catch (NullPointerException e) {
            // Any NullPointerException while building ends the page: an event is recorded, an
            // error toast is shown and the activity finishes.
            StatRecorder.recordCustomEvent("app_update_info_is_null_exception");
            ToastUtil.showMessage(AppUpdateActivity.this, getResources().getString(com.network.matrix_dataplan.R.string.app_update_error_hint), Toast.LENGTH_LONG);
            finish();
        }
    }

    /**
     * Turns a JSON object of note lines into TextViews inside container. The first character of
     * each key must be a digit, and that digit minus one is the line's slot, so a later key with
     * the same digit replaces the earlier line. A key ending in "*" is colored and shown without
     * its star. Example: {"2b":"y","1a*":"x"} gives slots 1 and 0, so "1a  x" is shown colored,
     * then "2b  y".
     */
    @SuppressLint("UseSparseArrays")
    private void createContentView(LinearLayout container, String content, String type) {
        try {

            // Green for beta entries and light blue otherwise. Only starred keys use this color;
            // other lines keep the default color set in getContentTextView.
            int color;
            if ("beta".equals(type)) {
                color = SkinManager.getInst().getColor(com.daltedex.feedsnews.R.color.green_500);
            } else {
                color = SkinManager.getInst().getColor(com.daltedex.feedsnews.R.color.light_blue_600);
            }

            JSONObject content_obj = new JSONObject(content);
            Iterator<String> keys = content_obj.keys();
            String key, value;

            String text;

            TreeMap<Integer, TextView> result = new TreeMap<Integer, TextView>();

            while (keys.hasNext()) {
                TextView content_view = getContentTextView(color);

                key = keys.next();
                value = content_obj.optString(key);
                if (key.endsWith("*")) {
                    content_view.setTextColor(color);
                    text = String.format("%s  %s", key.substring(0, key.length() - 1), value);
                } else {
                    text = String.format("%s  %s", key, value);
                }

                int start_index = Integer.parseInt(key.substring(0, 1)) - 1;

                content_view.setText(text);
                result.put(start_index, content_view);
            }

            // Lines are added in slot order; a gap in the numbering is skipped.
            for (TextView line : result.values()) {
                container.addView(line, LayoutParaUtil.wrapVertical());
            }

        } catch (JSONException e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * Builds one note line that can wrap, with the default color, the text size given in pixels,
     * and top padding.
     */
    private TextView getContentTextView(int color) {
        TextView content_view = new TextView(this);
        content_view.setLayoutParams(LayoutParaUtil.wrapVertical());
        content_view.setSingleLine(false);
        content_view.setTextColor(getResources().getColor(R.color.dialog_alt_one_color));
        content_view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getDimen(com.daltedex.feedsnews.R.dimen.basic_text_size_6));
        content_view.setPadding(0, DimentionUtil.getDimen(R.dimen.dlg_container_text_padding), 0, 0);
        return content_view;
    }

    private void setDownloadStatus(boolean enable) {
        for (UpdateProgressBar action : mActionList) {
            // Alpha 255 is fully opaque; 77 dims the background to about 30 percent while a
            // download runs.
            action.getBackground().setAlpha(enable ? 255 : 77);
            action.setEnabled(enable);
        }
    }

    class UpdateInfo {

        /**
         * Missing keys fall back to org.json's opt defaults: 0 for version and an empty string for
         * the rest.
         */
        public UpdateInfo(JSONObject v_obj) {
            this.version = v_obj.optInt("version");
            this.type = v_obj.optString("type");
            this.title = v_obj.optString("title");
            this.date = v_obj.optString("date");
            this.url = v_obj.optString("url");
            // content is itself a JSON object string, which createContentView parses later.
            this.content = v_obj.optString("content");
        }
        public int version;
        public String type;
        public String title;
        public String date;
        public String url;
        public String content;
    }
}
