/*
 * Hosts a WebView page whose address comes from the launching intent, or from a stored entrance
 * address when none is given, with title, back, close and refresh controls around it. onCreate
 * reads the intent flags, builds the views, configures the WebView, adds two JavaScript bridges
 * and loads the target. The WebViewClient then switches between the page and an error widget;
 * mError and mReload are shared by the error callbacks, the retry button and onPageFinished. A
 * broadcast receiver and the IBrowserController let outside code or page script reload the page,
 * open a nested copy of this activity, close with a result, or run a script. onResume uses a
 * preference flag to refresh the page once, and onDestroy clears that flag.
 */
package com.daltedex.smartdialer.assist;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.smartdialer.StartupStuff;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.inappmessage.PresentationClient;
import com.daltedex.smartdialer.inappmessage.PresentationJSHandler;
import com.daltedex.smartdialer.model.ModelManager;
import com.daltedex.smartdialer.tools.DialerBaseWebView;
import com.daltedex.smartdialer.touchlife.net.WebViewProxy;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.voip.GeneralBridge;
import com.daltedex.smartdialer.voip.IBrowserController;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.widget.RefreshButton;
import com.daltedex.smartdialer.widget.WebErrorWidget;
import com.network.matrix_dataplan.R;

/**
 *  web浏览界面
 */
@SuppressLint("SetJavaScriptEnabled")
public class BrowserActivity extends TPBaseActivity {

	private static final String TAG = "BrowserActivity";

    public static final String EXTRA_STYLE = "style";

    public static final int STYLE_WHITE = 0;

    public static final int STYLE_GREEN = 1;

    public static final int STYLE_ORANGE = 2;

    public static final int STYLE_RED = 3;

    /**
     * Broadcast action that generalReceiver answers by showing the WebView and reloading whatever
     * address it currently holds.
     */
    public static final String ACTION_REFRESH = "refresh";

	private View mBar;
    private TextView mTitleView;
	private DialerBaseWebView mWebView;
    private RefreshButton mRefreshButton;

	/**
	 * Title from the intent; when it is non-empty and page title refresh is off, onReceivedTitle
	 * never replaces it.
	 */
	private String mTitle;
	/**
	 * Address to load; the refresh button and the receiver overwrite it with the WebView's current
	 * URL, and onBackPressed compares it with two resource strings.
	 */
	private String mTargetUrl;
	/**
	 * Keeps the address as resolved in initExtraTargetUrl; unlike mTargetUrl, it is not
	 * overwritten on refresh.
	 */
	private String mStatisticTargetUrl;

    public static final String EXTRA_CALLLOG_WATCH = "calllog_watch";

	public static final String EXTRA_IS_FROM_NOTIFICATION = "is_from_notification";
	public static final String FROM_NEW_GUIDE = "new_guide";
	private String mFrom;

	private View mWebError;
	/**
	 * True from a load or SSL error until the retry button is pressed; onBackPressed reports it
	 * with its statistics.
	 */
	private boolean mError;
    /**
     * Set only by the retry button, so that the next onPageFinished shows the WebView again and
     * skips the title update for that one load.
     */
    private boolean mReload = false;
    /**
     * Starts as true, but onCreate overwrites it from the intent whenever there is one, giving
     * false when the extra is absent.
     */
    private boolean mIsQuickBackDisabled = true;
    /**
     * When true, page titles replace the bar title in both onReceivedTitle and onPageFinished.
     */
    private boolean mRefreshPageTitleEnabled;

    /**
     * Request code used when setForward opens a nested BrowserActivity.
     */
    public static final int REQUEST_FORWARD = 0;

    /**
     * Bit flag tested in setBackward rather than an exact value.
     */
    public static final int RESULT_CLOSE_ALL = 2;

	public static final String EXTRA_TARGET_FORWARD_URL = "target_forward_url";
	public static final String EXTRA_TARGET_FORWARD_TITLE = "target_forward_title";
    public static final String EXTRA_DISABLE_QUICK_BACK = "extra_disable_quick_back";
    public static final String EXTRA_ENABLE_REFRESH_PAGE_TITLE = "extra_enable_refresh_page_title";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout holding the WebView is inflated.
        WebViewProxy.disable(this, getApplicationInfo().className);
		super.onCreate(savedInstanceState);

        if(getIntent() != null){
            mIsQuickBackDisabled = getIntent().getBooleanExtra(EXTRA_DISABLE_QUICK_BACK, false);
            mRefreshPageTitleEnabled = getIntent().getBooleanExtra(EXTRA_ENABLE_REFRESH_PAGE_TITLE, false);
        }

        // If inflating the skinned layout throws, the activity finishes at once; the return is
        // needed because every findViewById below would then fail.
        try {
            setContentView(SkinManager.getInst().inflate(this, R.layout.scr_browser));
        } catch (Throwable e) {
            TLog.printStackTrace(e);
            finish();
            return;
        }

        mBar = findViewById(R.id.bar);
        mTitleView = (TextView) findViewById(com.compat.R.id.title);

        ImageView ivBack = (ImageView) findViewById(com.daltedex.module_ots.R.id.back);
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});

        mRefreshButton = (RefreshButton) findViewById(R.id.refresh);

        mRefreshButton.setIcon(TouchPalTypeface.ICON1_V6, "b",
                DimentionUtil.getTextSize(R.dimen.funcbar_icon_text_size));
        mRefreshButton.setIconColorRes(R.color.funcbar_button_color);
        turnOffHardware(mRefreshButton);

		// Must run before loadUrl below, because it is what sets mTargetUrl.
		initExtraTargetUrl();
        // The extra may be null; in that case onReceivedTitle later shows the page's own title.
        mTitle = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_TITLE);
        mTitleView.setText(mTitle);

        if (getIntent().getBooleanExtra(EXTRA_IS_FROM_NOTIFICATION, false)) {
            StatRecorder.recordVoipData("voip_buy_notification_click", System.currentTimeMillis());
        }

        mFrom = getIntent().getStringExtra(FROM_NEW_GUIDE);

		mWebView = (DialerBaseWebView) findViewById(R.id.browser);
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// The user agent set here is the base that receives the fixed suffix appended a few lines
		// below.
		StartupStuff.initUserAgent(mWebView.getSettings());

		mWebView.getSettings().setJavaScriptEnabled(true);

        // 提高浏览器渲染优先级
		mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // 开启 Application Caches 功能
        mWebView.getSettings().setAppCacheEnabled(true);
        String appCachePath = getApplicationContext().getDir("timeline_cache", Context.MODE_PRIVATE).getPath();
        mWebView.getSettings().setAppCachePath(appCachePath);
        // With LOAD_NO_CACHE, pages are fetched from the network rather than the cache, even
        // though the app cache is enabled above.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 设置可以访问文件
		mWebView.getSettings().setAllowFileAccess(true);

        // 在User-Agent加上单独的标志
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " Proxy/cootekservice");

		mWebView.setWebViewClient(mWebViewClient);
		mWebView.setWebChromeClient(mWebChromeClient);

		// Consuming long clicks, together with the two calls that follow, keeps the WebView's
		// default long-press handling and haptic feedback from running.
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return true;
			}

		});

		mWebView.setLongClickable(false);
		mWebView.setHapticFeedbackEnabled(false);

		// 添加js接口
        mWebView.addJavascriptInterface(new PresentationJSHandler(this, mWebView, false), "DialerJavaScriptHandler");
        // Exposes mController to page script under the name generalBridge; both bridges are added
        // before loadUrl so that the first page can already call them.
        mWebView.addJavascriptInterface(new GeneralBridge(this, mController), "generalBridge");
        mWebView.loadUrl(mTargetUrl);

        // Downloads are not saved here: the URL is handed to whichever app handles an ACTION_VIEW
        // intent for it.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // A refresh shows the WebView again, in case an error hid it, and reloads its current URL;
        // before any URL is loaded, getUrl returns null and nothing happens.
        mRefreshButton.setOnRefreshStartListener(new RefreshButton.IOnRefreshStartListener() {
            @Override
            public void onRereshStart() {
                if (mWebView != null) {
                    mWebView.setVisibility(View.VISIBLE);

                    mTargetUrl = mWebView.getUrl();
                    if (mTargetUrl != null) {
                        mWebView.loadUrl(mTargetUrl);
                    }
                }
            }
        });

        mRefreshButton.click();

		// First listener: retry. It hides the widget, reloads mTargetUrl and sets mReload so
		// onPageFinished re-shows the WebView. Second listener: opens system Settings.
		mWebError = new WebErrorWidget(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mWebError.setVisibility(View.GONE);
				if (mTargetUrl != null) {
					mWebView.loadUrl(mTargetUrl);
				}
				mError = false;
				mReload = true;
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				// Starting the intent only when something resolves it avoids an
				// ActivityNotFoundException.
				if (IntentUtil.hasActivityResolver(intent)) {
					startActivity(intent);
				}
			}
		}, true);
		mWebError.setVisibility(View.GONE);

		((ViewGroup) findViewById(R.id.web_frame)).addView(mWebError);
        registerGeneralReceiver();
	}

    /**
     * Registered at the end of onCreate, so an early finish after a failed layout inflation never
     * registers the receiver.
     */
    private void registerGeneralReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BrowserActivity.ACTION_REFRESH);

        registerReceiver(generalReceiver, filter);
    }

	/**
	 * Three cases: a null extra uses the stored entrance address and records the network type; a
	 * value with no scheme, such as "page/index.html", is treated as relative and prefixed with
	 * the web base; a value with a scheme, such as https:, is used as is.
	 */
	private void initExtraTargetUrl() {
		mTargetUrl = getIntent().getStringExtra(EXTRA_TARGET_FORWARD_URL);
        if (mTargetUrl == null) {
            mTargetUrl = ServicePrefManager.getInst().getWebMarketEntrance();
            StatRecorder.recordVoipData("voip_pkg_info_network_type", NetworkUtil.getNetworkType().toString());
        }
        else if(Uri.parse(mTargetUrl).getScheme() == null) {
			mTargetUrl = ServicePrefManager.getInst().getWebBase() + mTargetUrl;
		}
		mStatisticTargetUrl = mTargetUrl;
	}

    /**
     * Does the same work as the refresh button's listener, triggered by an ACTION_REFRESH
     * broadcast.
     */
    BroadcastReceiver generalReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (ACTION_REFRESH.equals(intent.getAction())) {
                if (null != mWebView) {
                    mWebView.setVisibility(View.VISIBLE);
                    mTargetUrl = mWebView.getUrl();
                    if (mTargetUrl != null) {
                        mWebView.loadUrl(mTargetUrl);
                    }
                }
            }
        }
    };

    @Override
    protected void onDestroy() {

        // Wrapped in try because onCreate can finish before registering the receiver, and
        // unregistering an unregistered receiver throws IllegalArgumentException.
        try {
            unregisterReceiver(generalReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        // Cleared here so a pending refresh request is not carried into a later instance's
        // onResume.
        PrefUtil.setKey("marketing_activities_web_refresh_flag", false);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When another part of the app sets the flag, the page either runs its redClickRequest
        // function (if the invitation code is validated) or fully reloads; the flag is then
        // cleared so this happens once.
        if (mWebView != null && PrefUtil.getKeyBoolean("marketing_activities_web_refresh_flag", false)) {
            if (PrefUtil.getKeyBoolean("invitation_code_validated", false)) {
                mWebView.loadUrl("javascript:redClickRequest()");
            } else {
                mWebView.reload();
            }
            PrefUtil.setKey("marketing_activities_web_refresh_flag", false);
        }
    }


    @Override
	protected void onPause() {
		super.onPause();
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Callbacks reached from page script through GeneralBridge.
     */
    private IBrowserController mController = new IBrowserController() {
        @Override
        public void setForward(String url, String title) {
            // Empty URLs are ignored; a null or empty title lets the nested page show its page
            // title.
            if (!TextUtils.isEmpty(url)) {
                Intent intent = new Intent(BrowserActivity.this, BrowserActivity.class);
                intent.putExtra(EXTRA_TARGET_FORWARD_TITLE, title);
                intent.putExtra(EXTRA_TARGET_FORWARD_URL, url);
                startActivityForResult(intent, REQUEST_FORWARD);
            }
        }

        @Override
        public void setBackward(int result, String uid) {
            // Example: a result of 2 or 3 has the bit set, so it is passed back and this page
            // closes; a result of 1 does nothing.
            if((result & RESULT_CLOSE_ALL) > 0) {
				setResult(result);
                finish();
			}
		}

        @Override
        public void invokeJSMethod(String method) {
            if (!TextUtils.isEmpty(method)) {
                // The method text becomes a javascript: URL, for example "refresh()" runs as
                // "javascript:refresh()".
                mWebView.loadUrl(String.format("javascript:%s", method));
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Compares against the current mTargetUrl, which a refresh may have replaced with the
        // WebView's URL.
        if(ModelManager.getContext().getString(R.string.authority_contact_webview_url).equals(mTargetUrl)) {	//通讯录无数据页
            StatRecorder.record("path_contact_or_callog_zero", "contact_web_show", mError);
        }else if(ModelManager.getContext().getString(R.string.authority_calllog_webview_url).equals(mTargetUrl)) {	//通话记录无数据页
            StatRecorder.record("path_contact_or_callog_zero", "callog_web_show", mError);
        }
        // Steps back through the WebView's history first; only with no history left does the
        // activity itself close.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

	private WebViewClient mWebViewClient = new WebViewClient() {

		// Each link is loaded in this same WebView, so navigation does not leave for another app.
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The refresh animation runs from page start to page finish; PresentationClient is
            // notified only after it has been initialized.
            mRefreshButton.startAnimate();

            if (PresentationClient.isInitialized()) {
                PresentationClient.getInstance().webPageLoaded(url);
            }
		}

		@Override
		public void onPageFinished(WebView view, String url) {
            mRefreshButton.stopAnimate();

            if (PresentationClient.isInitialized()) {
                PresentationClient.getInstance().webPageOpened(url);
            }

            // After a retry the WebView is made visible again, and the title is not touched for
            // that load.
            if (mReload) {
                mWebView.setVisibility(View.VISIBLE);
                mReload = false;
            } else if(mRefreshPageTitleEnabled){
                String title = view.getTitle();
                if(TextUtils.isEmpty(title) == false) {
                    mTitleView.setText(title);
                }
            }
		}

		// Hides the page behind the error widget and clears its content; resetting mReload means
		// that a failure during a retry leaves the page hidden.
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			mWebView.setVisibility(View.GONE);
			mWebError.setVisibility(View.VISIBLE);
			mWebView.clearView();
			mError = true;
			mReload = false;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			mWebView.setVisibility(View.GONE);
			mWebError.setVisibility(View.VISIBLE);
			mWebView.clearView();
			mError = true;
			mReload = false;

			// Cancelling means a page with a certificate error is not loaded.
			handler.cancel();
		}

        @Override
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }
	};

	private WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Forwards page console output to the log; returning true marks the message as
            // handled.
            TLog.d("Jorvin", consoleMessage.message()
                    + " -- From line "
                    + consoleMessage.lineNumber()
                    + " of "
                    + consoleMessage.sourceId());
            return true;
        }

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
		}

		@Override
		public void onReceivedTitle(WebView view, String webTitle) {
            // 如果限制了不允许获取title，则使用原界面展示url_title
            if(mRefreshPageTitleEnabled == false) {
                if (TextUtils.isEmpty(mTitle)) {
                    mTitleView.setText(webTitle);
                }
            }else{
                if(TextUtils.isEmpty(webTitle) == false){
                    mTitleView.setText(webTitle);
                }
            }
		}
	};

	/**
	 * Switches the view to a software layer instead of hardware rendering.
	 */
	private void turnOffHardware(View view) {
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
	}
}
