/*
 * Runs the screen where the user picks a dialer skin, with three views: a list of installed skin
 * packs, a web page of online skins, and a custom dial pad built from the user's own photo.
 * SkinManager drives the local list and reports skin and list changes back through the two
 * listener callbacks. Those callbacks only set flags such as mNeedLoadWebpage and mSkinChanged;
 * showWebPage and the exit path act on them later. A custom pad goes from camera or gallery,
 * through a crop step, into a file under the dialpadSkin directory. SetCustomSkinTask then decodes
 * that file into a half-transparent preview drawable and sets the shared preference flags
 * "user_custom_dialpad_skin" and "need_reload_dialpad_skin". A second web view shows a share page
 * whose script bridge can post a snapshot of the preview.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.ThreadExecutor;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.AttachedPackageInfo;
import com.daltedex.smartdialer.attached.SkinInfo;
import com.daltedex.smartdialer.attached.SkinInfoHandler;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.model.adapter.SkinListAdapter;
import com.daltedex.smartdialer.preview.PreviewDialPad;
import com.daltedex.smartdialer.sns.SinaWeiboClient;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.BitmapUtil;
import com.daltedex.smartdialer.utils.ChannelCodeUtils;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.ExternalStorage;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.PackageUtil;
import com.daltedex.smartdialer.utils.PhotoUtil;
import com.daltedex.smartdialer.utils.ScreenSizeUtil;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.widget.TDialog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that registers with SkinManager as both a skin-list listener and a skin listener, and
 * must unregister both in onDestroy. The lint suppression covers the two web views that enable
 * JavaScript.
 */
@SuppressLint("SetJavaScriptEnabled")
public class SkinSelector extends TSkinActivity implements SkinManager.ISkinListListener, SkinManager.ISkinListener {
    public static final String START_TAB = "start_tab";
    public static final String SHOW_GUIDE = "show_guide";
    /**
     * Host the share web view may navigate to; any link with another host or a non-https scheme is
     * ignored.
     */
    private static final String SHARE_HOST = "skin-share.example";
    /**
     * Tab ids are also positions: ScrollViewRunner multiplies the difference between two ids by a
     * third of the screen width, so their order and spacing matter.
     */
    public static final int TAB_WEB_SKIN = 1;
    public static final int TAB_CUSTOM_DIALPAD = 2;
    public static final int TAB_LOCAL_SKIN = 3;
    /**
     * Directory under external storage that holds the cropped pad image; the custom tab, the share
     * bridge and the reset action all need it to exist.
     */
    public static final String DIALPAD_SKIN_DIR = "dialpadSkin";
    /**
     * File name of the cropped pad image: written by the crop activity, read by SetCustomSkinTask
     * and deleted when the pad is reset to default.
     */
    public static final String DIALPAD_SKIN_IMAGE = "dialpad_image";

    private static final String PANDA_HONE_PACKAGE_NAME = "com.nd.android.pandahome2";
    private static final String TEMP_PHOTO_KEY = "temp_photo";
    /**
     * Request codes for onActivityResult. Camera and gallery results both lead to a crop request,
     * and the crop result starts the background load.
     */
    private static final int PICK_PHOTO_REQUEST = 1;
    private static final int TAKE_PHOTO_REQUEST = 2;
    private static final int CROP_PHOTO_REQUEST = 3;
    /**
     * Milliseconds a web page may keep reporting partial progress before handleProgressBar gives
     * up and shows the error view.
     */
    private static final long TIME_OUT = 30000;
    private static final String TEMP_PICKED_PHOTO_NAME = "picked_photo";
    /**
     * Bundle keys for state kept across activity recreation; see onSaveInstanceState.
     */
    private static final String CURRENT_SKIN_KEY = "current_skin";
    public static final String FROM_FUWUHAO = "from_fuwuhao";
    public static final String SOURCE_FROM = "source_from";
    public static final String FROM_PANDA = "from_panda";

    private ListView mListView;
    private DialerBaseWebView mWebView;
    private DialerBaseWebView mShareWebView;
    /**
     * Pad height setting kept as a string and parsed with Integer.parseInt when sizing the crop,
     * so it must hold a decimal integer; "1" matches the preference default.
     */
    private String mPhonepadHeight = "1";
    private View mPreview;
    private Handler mHandler;
    /**
     * Package name of the skin currently applied; filled by processIntent or restored state, and
     * replaced by onSkinChanged.
     */
    private String mCurrentIdentifier;
    private String mSkinWhenEnter;
    private ScrollViewRunner mScrollViewRunner;
    private SkinInfoHandler mSkinInfoHandler;
    private TextView mChooseWebBtn;
    private TextView mChooseLocalBtn;
    private FuncBarSecondaryView mFuncBar;
    private View mProgressBar;
    private View mLocalPage;
    private FrameLayout mWebSkinView;
    private View mCustomView;
    private View mWebErr;
    private String mTempPhoto;
    /**
     * Tab shown at the moment; the skin-list callback only rebuilds the list when this is
     * TAB_LOCAL_SKIN.
     */
    private int mCurrentTab = TAB_WEB_SKIN;
    /**
     * Decides what back does: in share mode it only hides the share page, otherwise the activity
     * finishes.
     */
    private PageMode mPageMode = PageMode.PAGE_MODE_LOCAL_SKIN;
    /**
     * Set once a skin is applied on this screen; leaving the screen then restarts the startup
     * activity and returns RESULT_OK.
     */
    private boolean mSkinChanged;
    /**
     * Package the local list asked to update; showWebPage turns it into a URL fragment and clears
     * it.
     */
    private String mUpdatePackage;
    /**
     * Loaded custom pad drawable; this activity owns its bitmap and recycles it in onDestroy.
     */
    private Drawable mPhonepadDrawable;
    private boolean mSingleHand = false;
    private SetCustomSkinTask mSetCustomSkinTask;
    private ViewGroup mRootView;
    private View mShare;
    /**
     * Package to auto-download once the web page finishes loading; cleared after the script call
     * so it fires once.
     */
    private String mNeedDownloadPkg;
    private boolean isFromFuwuHao;
    private boolean pandaEnable;
    private boolean mIsInAppGuideHere = false;

    private static String TAG = "SkinSelector";
    /**
     * Guards the one-time setup in initWebPage.
     */
    private boolean mIsWebviewInit;
    /**
     * Set whenever the web content may be stale; showWebPage reloads only when it is true and
     * clears it first.
     */
    private boolean mNeedLoadWebpage;
    /**
     * Wall-clock time of the last page load start, compared against TIME_OUT.
     */
    private long mProgressLoadingTime;
    private boolean mHasSetCustomPad = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // processIntent runs before the views exist and fixes mCurrentIdentifier, which the
        // SkinInfoHandler created below takes in its constructor.
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(getResources().getColor(com.daltedex.feedsnews.R.color.light_blue_500));
        }
        int startTab = processIntent();

        SkinManager.getInst().registerSkinListListener(this);

        mRootView = (ViewGroup) View.inflate(this, com.network.matrix_dataplan.R.layout.scr_skin_selector, null);
        setContentView(mRootView);

        mLocalPage = findViewById(com.network.matrix_dataplan.R.id.local);
        mListView = (ListView) mLocalPage.findViewById(com.network.matrix_dataplan.R.id.skin_local_list);

        mCustomView = mLocalPage.findViewById(com.network.matrix_dataplan.R.id.custom_dialpad);

        mWebSkinView = (FrameLayout) findViewById(com.network.matrix_dataplan.R.id.web_skin_list);

        // An "in_app_message" extra marks the screen as opened from an in-app guide; the flag is
        // handed on to the SkinInfoHandler.
        if (getIntent() != null && getIntent().getBooleanExtra("in_app_message", false)) {
            mIsInAppGuideHere = true;
        }

        mSkinInfoHandler = new SkinInfoHandler(this, mCurrentIdentifier);
        mSkinInfoHandler.isInAppGuideHere = mIsInAppGuideHere;

        // Handler bound to the main thread; web callbacks send it progress codes 0, 1 and 2, which
        // reach handleProgressBar.
        mHandler = new ProgressHandler(this);

        mFuncBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        mFuncBar.findViewById(R.id.funcbar_back).setOnClickListener(mClickListener);

        mChooseWebBtn = (TextView) findViewById(com.network.matrix_dataplan.R.id.subtitle_web_skin);
        mChooseWebBtn.setOnClickListener(mClickListener);

        mScrollViewRunner = new ScrollViewRunner();

        mChooseLocalBtn = (TextView) findViewById(com.network.matrix_dataplan.R.id.subtitle_local_skin);
        mChooseLocalBtn.setOnClickListener(mClickListener);

        mCustomView.findViewById(com.network.matrix_dataplan.R.id.custom_action).setOnClickListener(mClickListener);
        mCustomView.findViewById(com.network.matrix_dataplan.R.id.default_action_container).setOnClickListener(mClickListener);

        mShare = mCustomView.findViewById(com.network.matrix_dataplan.R.id.share);
        mShare.setOnClickListener(mClickListener);

        // Entering the screen clears the new-skin marker.
        PrefUtil.setKey("new_skin_flag", false);

        if (!PrefUtil.getKeyBoolean("plugin_skin_has_clicked", false)) {
            PrefUtil.setKey("plugin_skin_has_clicked", true);
        }

        // The one-button dialog appears only when that package is installed and pandaEnable is
        // true; dismissing it leaves the screen open.
        if (PackageUtil.isPackageInstalled(PANDA_HONE_PACKAGE_NAME) && pandaEnable) {
            final TDialog dialog = TDialog.getDefaultDialog(SkinSelector.this, TDialog.STYLE_ONE_BUTTON, com.network.matrix_dataplan.R.string.dlg_standard_title,
                    com.network.matrix_dataplan.R.string.can_not_change_skin_tip);
            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    dialog.dismiss();

                }
            });
            dialog.show();
        }

        // The local tab is built first so the list adapter exists; showTab may then switch to the
        // custom pad tab, while TAB_WEB_SKIN leaves the local tab in view.
        configMarketButton();
        showLocalSkinTab();
        showTab(startTab);
    }

    /**
     * Handles codes sent by loadurl and the chrome client. 0 shows the bar and stamps the start
     * time; 1 hides it at full progress; 2 comes with partial progress and only acts once TIME_OUT
     * has passed. Example: a load started at t that reports 60% at t+31000 gives 31000 > 30000, so
     * the bar hides and the error view appears.
     */
    private void handleProgressBar(int message) {
        switch (message) {
            case 0:
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressLoadingTime = System.currentTimeMillis();
                break;
            case 1:
                mProgressBar.setVisibility(View.INVISIBLE);
                break;
            case 2:

                if (System.currentTimeMillis() - mProgressLoadingTime > TIME_OUT) {
                    mProgressBar.setVisibility(View.INVISIBLE);
                    onWebErr();
                }
                break;
        }
    }

    /**
     * Chooses the share button background by comparing the current time with a fixed deadline:
     * after it the plain share drawable is used, before it the market variant. A parse failure
     * falls back to the market variant.
     */
    private void configMarketButton() {
        String deadLineDate = "2013-11-22";
        String market_text_off = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        try {
            Date deadLine = sdf.parse(deadLineDate);

            if (System.currentTimeMillis() > deadLine.getTime()) {
                mShare.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.customskin_sharebtn));
            } else {
                mShare.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.customskin_sharebtn_market));
                ((TextView) mShare).setText(market_text_off);
            }
        } catch (ParseException e) {
            mShare.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.customskin_sharebtn_market));
            ((TextView) mShare).setText(market_text_off);
        }

    }

    /**
     * One listener serves every clickable view on the screen and dispatches on the view id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.funcbar_back:
                    TLog.d(TAG, "back");

                    // A changed skin needs the startup activity relaunched with clear-top before
                    // this screen closes, the same as the hardware back path.
                    if (mSkinChanged) {
                        Intent intent = IntentUtil.getStartupIntentClearTop(SkinSelector.this, false);
                        startActivity(intent);
                    }
                    onFinished();
                    break;

                case com.network.matrix_dataplan.R.id.subtitle_web_skin:
                    break;

                case com.network.matrix_dataplan.R.id.subtitle_local_skin:
                    if (mCurrentTab != TAB_LOCAL_SKIN)
                        showLocalSkinTab();
                    break;

                // The custom pad flow writes into the dialpadSkin directory, so without it only a
                // storage toast is shown.
                case com.network.matrix_dataplan.R.id.custom_action: {
                    File dir_sdcard = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);
                    if (dir_sdcard != null && dir_sdcard.exists()) {
                        showCustomSkinDlg();
                    } else {
                        ToastUtil.showMessage(SkinSelector.this, com.network.matrix_dataplan.R.string.sdcard_not_ready_message);
                    }
                }
                break;

                case com.network.matrix_dataplan.R.id.default_action_container:
                    // With no custom pad set, there is nothing to clear. The only possible action
                    // is to offer to turn off the easter-egg skin; otherwise a toast says the pad
                    // is already default.
                    if (!PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false)) {
                        if (SkinManager.getInst().shouldApplyEasterEgg()) {
                            final TDialog dialog = TDialog.getDefaultDialog(SkinSelector.this, TDialog.STYLE_TWO_BUTTONS,
                                    com.network.matrix_dataplan.R.string.dlg_standard_title,
                                    com.network.matrix_dataplan.R.string.skin_easter_egg_hide_dialog_content);
                            dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // Confirming drops the easter-egg preference, applies the
                                    // default skin and closes with RESULT_OK right away.
                                    PrefUtil.setKey("apply_skin_easter_egg", false);
                                    SkinManager.getInst().setSkinToDefault();
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            });

                            dialog.show();
                        } else {
                            ToastUtil.showMessage(SkinSelector.this, com.network.matrix_dataplan.R.string.dialpad_skin_already_default_toast);
                        }

                        return;
                    }
                    // Resetting the pad: drop the drawable reference, put the skin's keyboard
                    // background back on the preview and update both flags before the file is
                    // removed.
                    mPhonepadDrawable = null;
                    View phonepad = mCustomView.findViewById(com.network.matrix_dataplan.R.id.phonepad);
                    if (phonepad != null)
                        phonepad.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.network.matrix_dataplan.R.drawable.keyboard_bg));
                    TLog.d("sigma-skin", "dialog thread");
                    PrefUtil.setKey("user_custom_dialpad_skin", false);
                    // need_reload_dialpad_skin tells other readers of the preference to rebuild
                    // the pad from the now default state.
                    PrefUtil.setKey("need_reload_dialpad_skin", true);
                    // File deletion runs on a worker thread so the click handler does not touch
                    // storage on the UI thread.
                    ThreadExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            File dir_sdcard = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);
                            if (dir_sdcard != null && dir_sdcard.exists()) {
                                File pickedFile = new File(dir_sdcard, DIALPAD_SKIN_IMAGE);

                                if (pickedFile != null && pickedFile.exists()) {
                                    pickedFile.delete();
                                }
                            }

                        }
                    });
                    break;

                case com.network.matrix_dataplan.R.id.retry:
                    // Retry only marks the page stale; the reload happens in the next showWebPage
                    // call.
                    mNeedLoadWebpage = true;
                    break;

                case com.network.matrix_dataplan.R.id.share:
                    showShareView();
                    break;
            }
        }

    };

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs after onCreate, so restored values replace what processIntent read from
        // preferences; restored mCurrentIdentifier is only used by later calls such as showWebPage
        // and showLocalSkinTab.
        super.onRestoreInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            mCurrentIdentifier = savedInstanceState.getString(CURRENT_SKIN_KEY);
            mTempPhoto = savedInstanceState.getString(TEMP_PHOTO_KEY);
            mPhonepadHeight = savedInstanceState.getString("phonepad_height");
            mSingleHand = savedInstanceState.getBoolean("singlehand_on");
            TLog.e("Junhao", "SkinSelector onCreate with savedInstance current skin id %s", mCurrentIdentifier);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // mTempPhoto must survive recreation while the camera app is in front, or the
        // TAKE_PHOTO_REQUEST result could not find the photo path.
        outState.putString(CURRENT_SKIN_KEY, mCurrentIdentifier);
        outState.putString(TEMP_PHOTO_KEY, mTempPhoto);
        outState.putString("phonepad_height", mPhonepadHeight);
        outState.putBoolean("singlehand_on", mSingleHand);
    }

    @Override
    public void onBackPressed() {

        // Hardware back follows the same path as the title-bar back button.
        TLog.d(TAG, "onBackPressed");

        if (mSkinChanged) {
            Intent intent = IntentUtil.getStartupIntentClearTop(SkinSelector.this, false);
            startActivity(intent);
        }

        onFinished();
    }

    private void onFinished() {
        // Closes the current layer. In share mode the share page is hidden and the keyboard
        // dismissed, and the activity stays. Otherwise the result is set and the activity
        // finishes.
        TLog.d(TAG, "onFinished, mPageMode " + mPageMode);

        if (mPageMode == PageMode.PAGE_MODE_SHARE_PAGE) {
            mShareWebView.setVisibility(View.GONE);
            mPageMode = PageMode.PAGE_MODE_LOCAL_SKIN;

            // The share page may have focused a text field, so its window token is used to hide
            // the soft keyboard.
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mShareWebView.getWindowToken(), 0);
        } else {
            if (mSkinChanged) {
                setResult(RESULT_OK);
                // Screens opened with SOURCE_FROM equal to FROM_FUWUHAO also relaunch the startup
                // activity on exit after a skin change.
                if (isFromFuwuHao) {
                    startActivity(IntentUtil.getStartupIntentClearTop(this));
                }
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The guide runs on every resume for as long as the launching intent carries SHOW_GUIDE.
        if (getIntent().getBooleanExtra(SHOW_GUIDE, false)) {
            showSkinGuide(this);
        }

    }

    @Override
    protected void onDestroy() {
        // cancel(false) does not interrupt; doInBackground checks isCancelled between steps and
        // recycles its bitmap if cancelled.
        if (mSetCustomSkinTask != null && mSetCustomSkinTask.getStatus() != AsyncTask.Status.FINISHED) {
            mSetCustomSkinTask.cancel(false);
        }

        // The preview's background is detached before the bitmap is recycled so the view is never
        // left holding a recycled bitmap.
        View phonepad = mCustomView.findViewById(com.network.matrix_dataplan.R.id.phonepad);
        if (phonepad != null)
            phonepad.setBackgroundDrawable(null);
        if (mPhonepadDrawable != null && mPhonepadDrawable instanceof BitmapDrawable) {
            Bitmap b = ((BitmapDrawable) mPhonepadDrawable).getBitmap();
            if (b != null && !b.isRecycled()) {
                b.recycle();
            }
        }
        mPhonepadDrawable = null;

        UiThreadExecutor.removeCallbacks(mScrollViewRunner);
        SkinManager.getInst().unregisterSkinListener(this);
        SkinManager.getInst().unregisterSkinListListener(this);
        // Pending progress messages are dropped and mHandler is nulled; the web callbacks and
        // loadurl check for null before using it.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        if (mShareWebView != null) {
            mShareWebView.destroy();
            mShareWebView = null;
        }

        // Detaching the adapter releases the skin pack list it holds.
        mListView.setAdapter(null);
        mListView = null;

        mSkinInfoHandler = null;
        super.onDestroy();
    }

    private void showTab(int tab) {
        // Any unknown tab id falls through to the custom pad tab.
        switch (tab) {
            case TAB_CUSTOM_DIALPAD:
                showCustomPadTab();
                break;

            case TAB_WEB_SKIN:
                break;

            case TAB_LOCAL_SKIN:
                showLocalSkinTab();
                break;

            default:
                showCustomPadTab();
        }
    }

    private void initWebPage() {
        // Called once, from showWebPage: it wires the web view and marks the page for its first
        // load.
        mNeedLoadWebpage = true;
        mProgressBar = mWebSkinView.findViewById(com.daltedex.walkietalkie.R.id.progress);

        mWebView = (DialerBaseWebView) mWebSkinView.findViewById(com.network.matrix_dataplan.R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        StartupStuff.initUserAgent(mWebView.getSettings());

        // Exposes mSkinInfoHandler to the page's script as "skinListInfo"; the page's downloads
        // are tracked there.
        mWebView.addJavascriptInterface(mSkinInfoHandler, "skinListInfo");
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Every in-page navigation goes through loadurl so the progress bar and its
                // timeout start again.
                loadurl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                onWebErr();
            }

            @Override
            public void onReceivedSslError(WebView view,
                                           SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are refused rather than shown.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.INVISIBLE);

                // mHandler is null after onDestroy, so a late page-finished callback posts
                // nothing.
                if (mHandler != null) {

                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Calls the page's downloadAuto function with the package requested
                            // from the local list, then clears it so a later reload does not
                            // repeat the download.
                            if (!TextUtils.isEmpty(mNeedDownloadPkg)) {
                                mWebView.loadUrl("javascript:downloadAuto(\"" + mNeedDownloadPkg + "\")");
                                mNeedDownloadPkg = null;
                            }
                        }
                    });
                }
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (mHandler != null) {
                    // Full progress hides the bar (code 1); anything lower sends code 2, which
                    // only checks the timeout.
                    if (newProgress == 100)
                        mHandler.sendEmptyMessage(1);
                    else
                        mHandler.sendEmptyMessage(2);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage cm) {
                TLog.e("Frank", cm.message() + " -- From line " + cm.lineNumber() + " of " + cm.sourceId());

                // Returning true marks the console message as handled once it has been logged.
                return true;
            }
        });

        mWebErr = findViewById(com.network.matrix_dataplan.R.id.skin_web_error);
        // The error view's retry button uses the shared click listener, which marks the page for
        // reload.
        mWebErr.findViewById(com.network.matrix_dataplan.R.id.retry).setOnClickListener(mClickListener);


    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebPage() {
        // Switches to the web tab and reloads only when mNeedLoadWebpage is set, so going back and
        // forth between tabs keeps the loaded page.
        StatRecorder.record("path_online_skin", "skin_web_tab", 1);

        mCurrentTab = TAB_WEB_SKIN;
        mScrollViewRunner.scrollTo(TAB_WEB_SKIN);

        mWebSkinView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mCustomView.setVisibility(View.GONE);
        mChooseWebBtn.setSelected(true);
        mChooseLocalBtn.setSelected(false);
        mChooseWebBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_5));
        mChooseLocalBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_6));

        // Web view setup is deferred until the web tab is first shown.
        if (!mIsWebviewInit) {
            initWebPage();
            mIsWebviewInit = true;
        }

        if (mNeedLoadWebpage) {
            mNeedLoadWebpage = false;
            mWebErr.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            // Offline, the bar spins for 2000 ms and then the error view replaces the page,
            // without any load attempt.
            if (!NetworkUtil.isNetworkAvailable()) {
                mProgressBar.setVisibility(View.VISIBLE);
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mProgressBar.setVisibility(View.INVISIBLE);
                        onWebErr();
                    }
                }, 2000);

            } else {
                mWebView.setVisibility(View.VISIBLE);
                mSkinInfoHandler.setCurrentIdentifier(mCurrentIdentifier);

                String pkgSuffix = null;
                // The fragment is the last dot-separated part of the package to update. Example:
                // "com.example.skin.blue" splits into four parts and gives "blue"; a name without
                // dots is used whole.
                if (!TextUtils.isEmpty(mUpdatePackage)) {
                    String[] strs = mUpdatePackage.split("\\.");
                    pkgSuffix = strs[strs.length - 1];
                    mNeedDownloadPkg = mUpdatePackage;
                    mUpdatePackage = null;
                }

                // If the handler already has a download running, the page is not reloaded; its
                // doclick script function is called for the current package instead.
                if (!mSkinInfoHandler.hasDownloadingItem()) {
                    String urlstring = getResources().getString(com.network.matrix_dataplan.R.string.skin_web_url_general);
                    PackageManager pm = getPackageManager();
                    PackageInfo info = null;

                    try {
                        info = pm.getPackageInfo(this.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        TLog.printStackTrace(e);
                    }

                    // versionCode falls back to 0 when the package lookup fails.
                    int vercode = info != null ? info.versionCode : 0;
                    // Query carries lower-cased manufacturer, SDK level, lower-cased country code
                    // and app version. Example: manufacturer "Acme", SDK 23, country "US", version
                    // 0 gives "?brand=acme&phoneos=23&lang=us&version=0", with "#blue" appended
                    // when a fragment was found.
                    urlstring += "?brand=" + Build.MANUFACTURER.toLowerCase(Locale.US) + "&phoneos=" + Build.VERSION.SDK_INT + "&lang=" +
                            Locale.getDefault().getCountry().toLowerCase(Locale.US) + "&version=" + vercode;
                    if (!TextUtils.isEmpty(pkgSuffix)) {
                        urlstring += "#" + pkgSuffix;
                    }
                    loadurl(urlstring);

                } else {
                    String urlstring = "javascript:doclick(\"" + mSkinInfoHandler.mCurrentPackageName + "\")";
                    mWebView.loadUrl(urlstring);
                }
            }

        }


    }

    private void showCustomPadTab() {
        // Shows the pad preview together with the list; neither subtitle button is marked selected
        // in this mode.
        mCurrentTab = TAB_CUSTOM_DIALPAD;
        mScrollViewRunner.scrollTo(TAB_CUSTOM_DIALPAD);

        mCustomView.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.VISIBLE);
        mWebSkinView.setVisibility(View.GONE);
        mChooseLocalBtn.setSelected(false);
        mChooseWebBtn.setSelected(false);
        mChooseWebBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_6));
        mChooseLocalBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_6));

        FrameLayout frameLayout = (FrameLayout) mCustomView.findViewById(com.network.matrix_dataplan.R.id.preview_container);
        mPreview = frameLayout.findViewById(com.network.matrix_dataplan.R.id.preview_root);
        // The preview is built once and kept in the container, found again by its id;
        // onSkinChanged clears the container so the next call rebuilds it in the new skin.
        if (mPreview == null) {
            mPreview = generatePreview();
            frameLayout.addView(mPreview,
                    DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.dialpad_preview_width),
                    DimentionUtil.getDimen(com.network.matrix_dataplan.R.dimen.dialpad_preview_height));

        }

        // Loads an existing custom pad image quietly (no progress dialog or toast), only when the
        // preference is on and no task has been started on this instance yet.
        if (mSetCustomSkinTask == null && PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false)) {
            mSetCustomSkinTask = (SetCustomSkinTask) new SetCustomSkinTask(false).execute();
            mHasSetCustomPad = false;
        }
    }

    private View generatePreview() {
        // Inflated through SkinManager so the preview uses the current skin's resources.
        View preview = SkinManager.getInst().inflate(this, com.network.matrix_dataplan.R.layout.comp_dialpad_preview);

        LinearLayout callLog = (LinearLayout) preview.findViewById(com.network.matrix_dataplan.R.id.calllog);

        PreviewDialPad phonePad = (PreviewDialPad) preview.findViewById(com.network.matrix_dataplan.R.id.phonepad);
        // Gestures are turned off because the pad here is only a preview.
        phonePad.setGestureEnabled(false);
        // The custom drawable is applied only while the preference still says a custom pad is in
        // use.
        if (mPhonepadDrawable != null && PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false))
            phonePad.setBackgroundDrawable(mPhonepadDrawable);

        return preview;
    }

    private void showLocalSkinTab() {
        StatRecorder.record("path_online_skin", "skin_local_tab", 1);
        mCurrentTab = TAB_LOCAL_SKIN;
        mScrollViewRunner.scrollTo(TAB_LOCAL_SKIN);

        mListView.setVisibility(View.VISIBLE);
        mCustomView.setVisibility(View.GONE);
        mWebSkinView.setVisibility(View.GONE);
        mChooseLocalBtn.setSelected(true);
        mChooseWebBtn.setSelected(false);
        mChooseWebBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_6));
        mChooseLocalBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimentionUtil.getTextSize(com.daltedex.feedsnews.R.dimen.basic_text_size_5));

        // Unloading before loading makes the list reflect packs installed or removed since the
        // last build.
        SkinManager.getInst().unloadSkinPacks();

        // Adapter gets the packs, the incompatible list, the name of any item still downloading
        // and the current skin, so it can mark each row.
        SkinListAdapter adapter = new SkinListAdapter(SkinManager.getInst().loadSkinPacks(),
                SkinManager.getInst().getIncompatibleSkinList(), mSkinInfoHandler.getDownloadingItemName(), mCurrentIdentifier);
        mListView.setAdapter(adapter);
        adapter.setOnSkinUpdateListener(mSkinUpdateListener);

    }

    private SkinListAdapter.SkinUpdateListener mSkinUpdateListener = new SkinListAdapter.SkinUpdateListener() {

        @Override
        public void onSkinUpdateRequest(String pkgName) {
            // An update request from a row only records the package; the page reload and automatic
            // download follow in showWebPage.
            updateSkin(pkgName);
        }

    };

    private void loadurl(String url) {
        if (mHandler != null) {
            // Code 0 shows the bar and starts the timeout clock before the load begins.
            mHandler.sendEmptyMessage(0);
        }

        mWebView.loadUrl(url);
    }

    /**
     * Offers camera or gallery as the source of a custom pad image; the clear-photo entry of the
     * shared dialog layout is hidden.
     */
    private void showCustomSkinDlg() {

        final TDialog dialog = new TDialog(this, 0);
        View container = SkinManager.getInst().inflate(this, com.network.matrix_dataplan.R.layout.dlg_headpic_action);
        dialog.setContentView(container);
        dialog.setTitle(com.network.matrix_dataplan.R.string.dialpad_skin_custom_dialog_title);

        View takePhoto = dialog.getContainer().findViewById(com.network.matrix_dataplan.R.id.take_photo);
        View pickAlbums = dialog.getContainer().findViewById(com.network.matrix_dataplan.R.id.pick_albums);
        pickAlbums.setBackgroundDrawable(SkinManager.getInst().getDrawable(com.daltedex.walkietalkie.R.drawable.dlg_listitem_background));
        pickAlbums.setPadding(DimentionUtil.getDimen(R.dimen.dlg_container_text_padding), 0, 0, 0);
        dialog.getContainer().findViewById(com.network.matrix_dataplan.R.id.clear_photo).setVisibility(View.GONE);

        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                switch (v.getId()) {
                    case com.network.matrix_dataplan.R.id.take_photo:

                        // The new photo name is kept in mTempPhoto because the camera result
                        // arrives in onActivityResult, possibly after recreation.
                        mTempPhoto = PhotoUtil.generateNewPhotoName();
                        String filepath = PhotoUtil.pathForCameraPhoto(mTempPhoto);
                        TLog.e("Junhao", "filePath is %s", filepath);
                        // A null path means storage is not ready, so the user gets a toast instead
                        // of the camera.
                        if (filepath != null) {
                            Intent intent = IntentUtil.getTakePhotoIntent(Uri.fromFile(new File(filepath)));
                            IntentUtil.startIntentForResult(SkinSelector.this, intent, TAKE_PHOTO_REQUEST, 0);
                            dialog.dismiss();
                        } else {
                            ToastUtil.showMessage(ModelManager.getContext(), com.network.matrix_dataplan.R.string.sdcard_not_ready_message, Toast.LENGTH_LONG);
                        }
                        break;

                    case com.network.matrix_dataplan.R.id.pick_albums:
                        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                        pick.setType("image/*");
                        // The gallery request starts only if some activity can handle image
                        // content; otherwise the dialog just closes.
                        if (getPackageManager().queryIntentActivities(
                                pick, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
                            IntentUtil.startIntentForResult(SkinSelector.this, pick, PICK_PHOTO_REQUEST, 0);
                        }
                        dialog.dismiss();
                        break;

                    default:
                }

            }
        };
        takePhoto.setOnClickListener(listener);
        pickAlbums.setOnClickListener(listener);

        dialog.show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results act; the camera and gallery branches each start a crop, and the
        // crop branch loads the result.
        if (resultCode == RESULT_OK)
            switch (requestCode) {
                case TAKE_PHOTO_REQUEST: {
                    File dir_sdcard = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);
                    if (dir_sdcard != null && dir_sdcard.exists() && !TextUtils.isEmpty(mTempPhoto)) {
                        String filepath = PhotoUtil.pathForCameraPhoto(mTempPhoto);
                        if (TextUtils.isEmpty(filepath)) {
                            return;
                        }
                        String[] paths = new String[]{filepath};
                        String[] mime = new String[]{null};
                        // Scans the new camera photo so the media store knows about it.
                        MediaScannerConnection.scanFile(ModelManager.getContext(), paths, mime, null);

                        // Width is the shorter screen side and height the longer, so the crop is
                        // sized for portrait even if the screen is rotated. Example: metrics of
                        // 1920x1080 give width 1080 and height 1920.
                        int width = (getResources().getDisplayMetrics().widthPixels < getResources().getDisplayMetrics().heightPixels ?
                                getResources().getDisplayMetrics().widthPixels : getResources().getDisplayMetrics().heightPixels);
                        int height = (width == getResources().getDisplayMetrics().widthPixels ?
                                getResources().getDisplayMetrics().heightPixels : getResources().getDisplayMetrics().widthPixels);

                        int phonepadHeight = Integer.parseInt(mPhonepadHeight);
                        int percent = ScreenSizeUtil.getScreenSize().heightPixels >= 1920 ? 53 : 62;
                        // Crop height is a share of the screen below the two bars, smaller for a
                        // taller pad setting. Example: height 1920 and bars totalling 300 give
                        // 1620; the 1920-pixel screen uses 53, and setting 1 gives 53-7 = 46, so
                        // 1620*46/100 = 745 in integer math.
                        int imageheight = (height - getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.funcbar_height) -
                                getResources().getDimensionPixelSize(com.network.matrix_dataplan.R.dimen.tabbar_height)) * (percent - phonepadHeight * 7) / 100;
                        // One-handed mode shrinks the crop to 80%, e.g. 745 becomes 596.
                        imageheight = mSingleHand ? (int) (imageheight * 0.8) : imageheight;

                        // The crop writes its output straight to the file SetCustomSkinTask reads.
                        Uri outuri = Uri.fromFile(new File(dir_sdcard, DIALPAD_SKIN_IMAGE));
                        Uri photoUri = Uri.fromFile(new File(filepath));

                        Intent i = IntentUtil.getCropImageIntent(photoUri, width, imageheight, width, imageheight, outuri);
                        IntentUtil.startIntentForResult(SkinSelector.this, i, CROP_PHOTO_REQUEST, 0);
                    }

                }
                break;

                case PICK_PHOTO_REQUEST: {
                    // An empty path from the picked content URI ends the flow without cropping.
                    String file = PhotoUtil.getPhotoPathFromUri(data.getData());
                    if (TextUtils.isEmpty(file)) {
                        return;
                    }

                    // Unlike the camera branch, the raw display width and height are used here, so
                    // landscape metrics stay as they are.
                    int width = getResources().getDisplayMetrics().widthPixels;
                    int height = getResources().getDisplayMetrics().heightPixels;

                    int phonepadHeight = Integer.parseInt(mPhonepadHeight);
                    // Same height formula as the camera branch: a 53 or 62 percent base, minus 7
                    // per step of pad height, over the area below the bars.
                    int percent = ScreenSizeUtil.getScreenSize().heightPixels >= 1920 ? 53 : 62;
                    int imageheight = (height - getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.funcbar_height) -
                            getResources().getDimensionPixelSize(com.network.matrix_dataplan.R.dimen.tabbar_height)) * (percent - phonepadHeight * 7) / 100;
                    imageheight = mSingleHand ? (int) (imageheight * 0.8) : imageheight;

                    File dirFile = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);
                    Uri outuri = Uri.fromFile(new File(dirFile, DIALPAD_SKIN_IMAGE));

                    boolean ret;
                    String outTempFile = PhotoUtil.pathForTempPhoto(TEMP_PICKED_PHOTO_NAME);

                    Uri temp = Uri.fromFile(new File(outTempFile));

                    // The picked image is copied to a temp file first and the crop reads that
                    // copy; if the copy fails, no crop starts.
                    ret = PhotoUtil.savePhotoFromUriToUri(SkinSelector.this, data.getData(), temp);

                    if (ret) {
                        Intent i = IntentUtil.getCropImageIntent(temp, width, imageheight, width, imageheight, outuri);
                        IntentUtil.startIntentForResult(SkinSelector.this, i, CROP_PHOTO_REQUEST, 0);
                    }

                }

                break;

                case CROP_PHOTO_REQUEST: {
                    // A newer crop replaces any load still running, so only the latest image
                    // reaches the preview.
                    if (mSetCustomSkinTask != null && mSetCustomSkinTask.getStatus() != AsyncTask.Status.FINISHED) {
                        mSetCustomSkinTask.cancel(false);
                    }

                    mSetCustomSkinTask = (SetCustomSkinTask) new SetCustomSkinTask(true).execute();
                    // Here the task shows a progress dialog and a success toast, unlike the quiet
                    // load in showCustomPadTab.
                    mHasSetCustomPad = true;
                }
                break;
                default:

            }
    }


    /**
     * Decodes the cropped pad image off the UI thread. It applies the result to the preview and
     * the preferences only when a drawable comes back.
     */
    private class SetCustomSkinTask extends TAsyncTask<Void, Void, Drawable> {
        private ProgressDialog mProgressDialog;
        private boolean mShowProgressHint;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The dialog is only for a fresh crop; quiet loads show nothing.
            if (mShowProgressHint) {
                mProgressDialog = new ProgressDialog(SkinSelector.this);
                mProgressDialog.setMessage(getString(com.network.matrix_dataplan.R.string.loading_skin));
                mProgressDialog.show();
            }
        }

        public SetCustomSkinTask(boolean showHint) {
            mShowProgressHint = showHint;
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            File dir_sdcard = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);

            // Return if task has been canceled
            if (isCancelled()) {
                return null;
            }

            // Missing directory, missing file or a failed decode each produce null, which leaves
            // the current preview and preferences untouched.
            if (dir_sdcard != null && dir_sdcard.exists()) {
                File pickedFile = new File(dir_sdcard, DIALPAD_SKIN_IMAGE);
                if (pickedFile != null && pickedFile.exists()) {
                    Bitmap bitmap = BitmapUtil.getBitmapFromFile(pickedFile.getAbsolutePath());
                    if (bitmap == null) {
                        return null;
                    }

                    // Return if task has been canceled
                    if (isCancelled()) {
                        bitmap.recycle();
                        return null;
                    }

                    BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
                    // Alpha 125 out of 255 draws the photo at about half opacity behind the keys.
                    drawable.setAlpha(125);

                    return drawable;
                } else {
                    return null;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The dialog is dismissed whatever the outcome.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }

            if (result == null) {
                return;
            }

            // The drawable is kept in mPhonepadDrawable so generatePreview can reuse it and
            // onDestroy can recycle its bitmap.
            mPhonepadDrawable = result;
            View phonepad = mCustomView.findViewById(com.network.matrix_dataplan.R.id.phonepad);
            if (phonepad != null)
                phonepad.setBackgroundDrawable(result);
            if (mShowProgressHint) {
                ToastUtil.showMessage(SkinSelector.this, com.network.matrix_dataplan.R.string.dialpad_skin_set_success);
            }

            // Both flags are set only after the image loaded, marking a custom pad in use and
            // asking its readers to reload it.
            PrefUtil.setKey("user_custom_dialpad_skin", true);
            PrefUtil.setKey("need_reload_dialpad_skin", true);
        }

        @Override
        protected void onCancelled() {

            // A cancelled task still closes its dialog; AsyncTask calls this instead of
            // onPostExecute.
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        }
    }


    @Override
    public void onSkinListChanged() {
        // New or removed packs may change the web listing, so the page is marked stale; the local
        // list is rebuilt through the handler only if that tab is showing.
        mNeedLoadWebpage = true;
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                if (mCurrentTab == TAB_LOCAL_SKIN)
                    showLocalSkinTab();
            }
        });
    }

    @Override
    public void onSkinChanged(String pkgName) {
        // Records the new skin, drops the cached preview so it is rebuilt in the new skin,
        // refreshes the share button and marks the page stale. mSkinChanged makes the exit path
        // restart startup.
        mCurrentIdentifier = pkgName;
        FrameLayout frameLayout = (FrameLayout) mCustomView.findViewById(com.network.matrix_dataplan.R.id.preview_container);
        frameLayout.removeAllViews();
        configMarketButton();
        mNeedLoadWebpage = true;
        mSkinChanged = true;
    }

    private void onWebErr() {
        // Work is posted to the web view and null-checked again inside, since the view may be gone
        // by the time the runnable runs.
        if (mWebView != null && mWebErr != null) {
            mWebView.post(new Runnable() {

                @Override
                public void run() {
                    if (mWebView != null && mWebErr != null) {
                        mWebView.setVisibility(View.GONE);
                        mWebErr.setVisibility(View.VISIBLE);
                        // Loading an empty URL replaces the failed page behind the error view.
                        mWebView.loadUrl("");
                    }
                }
            });

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private int processIntent() {
        // Only an empty identifier is filled from the "skin" preference, whose default is the
        // app's own package; the chosen skin is then applied through SkinManager.
        if (TextUtils.isEmpty(mCurrentIdentifier)) {
            mCurrentIdentifier = PrefUtil.getKeyString("skin", "com.daltedex.smartdialer");
        }
        mSkinWhenEnter = mCurrentIdentifier;

        // One-hand mode and pad height come from the same preference keys that onSaveInstanceState
        // uses, and feed the crop size calculation.
        mSingleHand = PrefUtil.getKeyBoolean("singlehand_on", false);
        mPhonepadHeight = PrefUtil.getKeyString("phonepad_height", "1");
        if (!TextUtils.isEmpty(mCurrentIdentifier))
            SkinManager.getInst().setSkin(mCurrentIdentifier, false);

        if (FROM_FUWUHAO.equalsIgnoreCase(getIntent().getStringExtra(SOURCE_FROM))) {
            isFromFuwuHao = true;
        }

        // Tab to open comes from the START_TAB extra, defaulting to TAB_WEB_SKIN.
        return getIntent().getIntExtra(START_TAB, TAB_WEB_SKIN);
    }

    private void updateSkin(String pkgName) {
        mUpdatePackage = pkgName;
        mNeedLoadWebpage = true;
    }

    private void showShareView() {
        // The share page is built and loaded once, on the first call; later calls only make it
        // visible again.
        if (mShareWebView == null) {
            mShareWebView = new DialerBaseWebView(this);
            mShareWebView.getSettings().setJavaScriptEnabled(true);
            StartupStuff.initUserAgent(mShareWebView.getSettings());
            mShareWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The share bridge stays with the share site's own pages, over https.
                    Uri uri = Uri.parse(url);
                    if ("https".equals(uri.getScheme()) && SHARE_HOST.equals(uri.getHost())) {
                        mShareWebView.loadUrl(url);
                    }
                    return true;
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    handler.cancel();
                }
            });

            // The share page reaches ShareHandler through the script name "weiboHandler".
            mShareWebView.addJavascriptInterface(new ShareHandler(), "weiboHandler");

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            // Placed below the secondary function bar so the back control stays visible above the
            // share page.
            lp.addRule(RelativeLayout.BELOW, R.id.funcbar_secondary);

            mRootView.addView(mShareWebView, lp);
            String shareUrl = "https://" + SHARE_HOST + "/android/default/market/activity/changeskin/changeskin.html"
                    + "?channel=" + ChannelCodeUtils.getChannelCode(this);

            mShareWebView.loadUrl(shareUrl);
        }
        mShareWebView.setVisibility(View.VISIBLE);
        // Share mode makes back and the title-bar back hide this page rather than close the
        // activity.
        mPageMode = PageMode.PAGE_MODE_SHARE_PAGE;
    }

    /**
     * Script bridge for the share page; its method runs off the UI thread, so view work is posted
     * through mHandler.
     */
    private class ShareHandler {

        @JavascriptInterface
        public void shareToWeibo(final String content) {
            File dir_sdcard = ExternalStorage.getDirectory(DIALPAD_SKIN_DIR);
            if (dir_sdcard != null && dir_sdcard.exists()) {
                // Sharing needs a custom pad in use: without one it warns and clicks the page's
                // close control if that view exists; without the storage directory it only shows a
                // toast.
                if (!PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false)) {
                    ToastUtil.showMessage(SkinSelector.this, com.network.matrix_dataplan.R.string.share_dialpad_skin_warning);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (SkinSelector.this.findViewById(com.network.matrix_dataplan.R.id.close) != null) {
                                SkinSelector.this.findViewById(com.network.matrix_dataplan.R.id.close).performClick();
                            }

                        }
                    });

                    return;
                }
            } else {
                ToastUtil.showMessage(SkinSelector.this, com.network.matrix_dataplan.R.string.sdcard_not_ready_message);
                return;
            }
            // The snapshot runs on the main thread through mHandler.
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    Bitmap bitmap = null;
                    View preview = mCustomView.findViewById(com.network.matrix_dataplan.R.id.preview_container);
                    try {
                        // Draws the preview container into an ARGB_8888 bitmap of its current
                        // size; on OutOfMemoryError the share still goes ahead with a null bitmap.
                        bitmap = Bitmap.createBitmap(preview.getWidth(), preview.getHeight(), Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(bitmap);
                        preview.draw(canvas);
                    } catch (OutOfMemoryError e) {
                        TLog.printStackTrace(e);
                    }

                    // Clicks the back view if it exists before passing the text and snapshot to
                    // the SinaWeiboClient share call.
                    if (SkinSelector.this.findViewById(R.id.back) != null) {
                        SkinSelector.this.findViewById(R.id.back).performClick();
                    }

                    SinaWeiboClient.shareImageByBitmap(SkinSelector.this, content, bitmap, false, null);
                }
            });
        }
    }

    /**
     * Static handler that holds the activity only weakly, so queued progress messages do not keep
     * it in memory; once the activity is collected, messages are ignored.
     */
    private static class ProgressHandler extends Handler {

        private WeakReference<SkinSelector> mOuter;

        public ProgressHandler(SkinSelector f) {
            mOuter = new WeakReference<SkinSelector>(f);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity is looked up again on each message because the weak reference can be
            // cleared at any time.
            if (mOuter.get() != null)
                mOuter.get().handleProgressBar(msg.what);
            super.handleMessage(msg);
        }

    }

    /**
     * Paced runnable for tab switches: it keeps its own tab id and computes a per-step offset from
     * the distance between the old and new tab.
     */
    private class ScrollViewRunner implements Runnable {
        private int INTERVAL = 8;
        private int mCount = 0;
        private float mStep;
        /**
         * Starts at TAB_WEB_SKIN, so a first request for that tab returns at once.
         */
        private int mCurrentTab = TAB_WEB_SKIN;
        private float mWidth;

        public void scrollTo(int tab) {
            if (mCurrentTab == tab) {
                return;
            }

            // A new request cancels any run still in progress before resetting the counter.
            UiThreadExecutor.removeCallbacks(this);
            float width = getResources().getDisplayMetrics().widthPixels / 3f;
            // Each tab is a third of the screen width and the move is split into INTERVAL steps.
            // Example: from TAB_WEB_SKIN (1) to TAB_LOCAL_SKIN (3) on a 1080-pixel screen gives
            // (1-3)*360/8 = -90 per step.
            mStep = (mCurrentTab - tab) * width / INTERVAL;
            mCount = 0;
            mCurrentTab = tab;

            UiThreadExecutor.execute(this);
        }

        @Override
        public void run() {
            // Stops after INTERVAL runs; until then it re-posts itself with a delay argument of 4.
            if (mCount >= INTERVAL) {
                return;
            }
            mCount++;

            UiThreadExecutor.execute(this, 4);
        }
    }

    /**
     * Two levels of navigation on this screen: the normal tabs, and the share page laid over them.
     */
    private enum PageMode {
        PAGE_MODE_LOCAL_SKIN,
        PAGE_MODE_SHARE_PAGE
    }

    private void showSkinGuide(Activity activity) {
        int skinid = -1;
        int cnt = 0;
        // Looks up the guided skin by its display name; the position counts from 1
        for (AttachedPackageInfo skin : SkinManager.getInst().loadSkinPacks()) {
            SkinInfo packageInfo = (SkinInfo) skin;
            cnt++;
            if ("\u7ecf\u5178\u9177\u9ed1".equalsIgnoreCase(packageInfo.name)) {
                skinid = cnt;
                break;
            }
        }

        // If no pack has that name, the guide does nothing.
        if (skinid == -1) {
            return;
        }

        int height = ModelManager.getContext().getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.funcbar_height);
        int titleHeight = ModelManager.getContext().getResources().getDimensionPixelSize(com.network.matrix_dataplan.R.dimen.group_title_height);
        int shadowHeight = ModelManager.getContext().getResources().getDimensionPixelOffset(com.network.matrix_dataplan.R.dimen.skin_shadow_height);
        // The list is moved to the pack's 1-based position from the loop above.
        mListView.setSelection(skinid);
        if (mListView != null) {
            final int checkTemp = skinid;
            // Posted so the list has laid out its rows after the selection before the target row
            // is looked up.
            mListView.post(new Runnable() {

                @Override
                public void run() {
                    final int first = mListView.getFirstVisiblePosition();
                    View v = null;
                    // Converts the list position into a child index relative to the first visible
                    // row. Example: first visible 2 and target 5 give child 3; a target above the
                    // first visible row finds no view.
                    if (first == checkTemp) {
                        v = mListView.getChildAt(0);
                    } else if (first < checkTemp) {
                        v = mListView.getChildAt(checkTemp - first);
                    }
                }
            });
        }


    }


}
