/*
 * Registers broadcast receivers at runtime, because on Android 8.0 and later only receivers
 * registered in code are reliably woken by most broadcasts. One eagerly created instance is stored
 * in a static field. init keeps the application context and registers an internal receiver for six
 * app actions on every version. It then registers a long list of feature receivers, but only when
 * both the device and the app's target SDK are 26 or higher. sendBroadcastReceiver re-sends a
 * forwarded intent's action and nested intent as a plain broadcast. The internal receiver unwraps
 * that nested intent for the ad receivers or opens lock-screen screens, then starts RService and
 * binds TService. Every registration goes through one helper that keeps the receiver private to
 * the app.
 */
package com.daltedex.smartdialer;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.andes.TPApplication;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.looop.LooopReceiver;
import com.daltedex.presentation.service.PresentationServiceReceiver;
import com.daltedex.smartdialer.attached.AttachedPackageReceiver;
import com.daltedex.smartdialer.attached.SkinStatusReceiver;
import com.daltedex.smartdialer.bibiproxy.AndesSystemReceiver;
import com.daltedex.smartdialer.commercial.ots.HomeKeyReceiver;
import com.daltedex.smartdialer.commercial.ots.NetworkReceiver;
import com.daltedex.smartdialer.commercial.ots.ScreenReceiver;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenEventCollector;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenFateActivity;
import com.daltedex.smartdialer.feeds.lockscreen.LockScreenUtil;
import com.daltedex.smartdialer.feedsNew.NewsPushUtil;
import com.daltedex.smartdialer.feedsNew.PushHotNewsReceiver;
import com.daltedex.smartdialer.inappmessage.ActionCallbackReceiver;
import com.daltedex.smartdialer.listener.AlarmTrigger;
import com.daltedex.smartdialer.listener.BatteryTrigger;
import com.daltedex.smartdialer.listener.BootReceiver;
import com.daltedex.smartdialer.listener.CallStateReceiver;
import com.daltedex.smartdialer.listener.HangupReceiver;
import com.daltedex.smartdialer.listener.LaunchWebViewReceiver;
import com.daltedex.smartdialer.listener.ProfileChangeDialerReceiver;
import com.daltedex.smartdialer.listener.SMSSentResultListener;
import com.daltedex.smartdialer.listener.TServiceAutoStarter;
import com.daltedex.smartdialer.model.SocketInfoReceiver;
import com.daltedex.smartdialer.net.android.DownloadReceiver;
import com.daltedex.smartdialer.touchlife.NotificationClickReceiver;
import com.daltedex.smartdialer.usage.StatConst;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.websearch.WebSearchReceiver;
import com.daltedex.telecom.looop.LooopLAReceiver;
import com.daltedex.telecom.looop.ProxyProvider;
import com.daltedex.telecom.voip.receiver.LogSizeCheckReceiver;
import com.daltedex.telecom.voip.receiver.WakelockReceiver;
import com.daltedex.usage.InternetReceiver;
import com.daltedex.usage.UsageAlarmReceiver;
import com.eguan.monitor.receiver.SystemStartReceiver;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;

public class AndroidOHandler {
    /**
     * The instance is created when the class loads, so getInst never returns null. Its context
     * stays null until init runs, and every method that sends, binds or unregisters needs that
     * context.
     */
    private static AndroidOHandler instance = new AndroidOHandler();

    // 广告相关的三个接收器
    private final BroadcastReceiver mAdScreenReceiver = new ScreenReceiver();

    /**
     * The three ad receivers are never registered with the system here. They only get intents when
     * the internal receiver calls their onReceive directly with the intent unwrapped from the
     * "intent" extra.
     */
    private final BroadcastReceiver mAdNetworkReceiver = new NetworkReceiver();

    private final BroadcastReceiver mAdHomeKeyReceiver = new HomeKeyReceiver();

    /**
     * Holds the application context rather than the caller's context, so the long-lived singleton
     * doesn't keep an Activity alive. It is null until init.
     */
    private Context mAppContext;

    /**
     * The static fields from here down hold the receivers created by registerReceiver(). Each call
     * to that method overwrites them with new instances. Nothing in this class unregisters these
     * receivers.
     */
    private static HangupReceiver mHangupReceiver;

    private static SMSSentResultListener mSMSSentResultListener;

    private static ActionCallbackReceiver mActionCallbackReceiver;

    private static AttachedPackageReceiver mAttachedPackageReceiver;

    private static WebSearchReceiver mWebSearchReceiver;

    private static BootReceiver mBootReceiver;

    private static AndesSystemReceiver mAndesSystemReceiver;

    private static BatteryTrigger mBatteryTrigger;

    private static AlarmTrigger mAlarmTrigger;

    private static LooopLAReceiver mLooopLAReceiver;

    private static LooopReceiver mLooopReceiver;

    private static UsageAlarmReceiver mUsageAlarmReceiver;

    private static WakelockReceiver mWakelockReceiver;

    private static CallStateReceiver mCallStateReceiver;

    private static NetworkStatusReceiver mNetworkStatusReceiver;

    private static TServiceAutoStarter mTServiceAutoStarter;

    private static ProxyProvider mProxyProvider;

    private static PushHotNewsReceiver mPushHotNewsReceiver;

    private static SkinStatusReceiver mSkinStatusReceiver;

    private static DownloadReceiver mDownloadReceiver;

    private static InternetReceiver mInternetReceiver;

    private static LaunchWebViewReceiver mLaunchWebViewReceiver;

    private static NotificationClickReceiver mNotificationClickReceiver;

    private static PresentationServiceReceiver mPresentationServiceReceiver;

    private static ProfileChangeDialerReceiver mProfileChangeDialerReceiver;

    private static SystemStartReceiver mSystemStartReceiver;

    private static LogSizeCheckReceiver mLogSizeCheckReceiver;

    private static SocketInfoReceiver mSocketInfoReceiver;

    /**
     * Handles the six app actions listed in initReceiver. It is the only receiver that
     * unregisterReceiver removes.
     */
    private AndroidOHandlerBroadcastReceiver mAndroidOHandlerBroadcastReceiver;

    /**
     * The constructor is private, so the static instance is the only one.
     */
    private AndroidOHandler() {
    }

    public static AndroidOHandler getInst() {
        return instance;
    }

    /**
     * The internal receiver is registered before the version check in registerReceiver(), so it is
     * active on every Android version. The feature receivers register only on 26+ with a 26+
     * target. Calling init twice registers the internal receiver a second time under a new object,
     * and the earlier one can then no longer be reached for unregistering.
     */
    public void init(Context context) {
        mAppContext = context.getApplicationContext();

        initReceiver(mAppContext);

        registerReceiver();
    }

    /**
     * 用于转发静态注册接收器的广播
     */
    public void sendBroadcastReceiver(Intent intent) {
        // Reads the incoming intent's component, so the intent must carry an explicit component,
        // for example one delivered to a manifest receiver. An intent without a component fails
        // here before anything is sent.
        Log.d("AndroidOHandler", "sendBroadcastReceiver:"+intent.getComponent().getClassName());
        String action = intent.getAction();
        Log.d("AndroidOHandler", "sendBroadcastReceiver action:"+action);
        // A forwarding sender wraps the original system intent under the "intent" extra. The
        // internal receiver unwraps it under the same key.
        Intent sendIntent = intent.getParcelableExtra("intent");
        // The new intent has no component, data, categories or other extras, so it is delivered by
        // action alone to any receiver registered for that action. For ADS_SCREEN, NETWORK_CHANGE
        // or CLOSE_SYSTEM_DIALOGS, that means AndroidOHandlerBroadcastReceiver. An intent with no
        // action and no nested intent is still sent, empty.
        Intent intentSend =  new Intent();
        if(action != null){
            intentSend.setAction(action);
        }
        if(sendIntent !=null){
            intentSend.putExtra("intent",sendIntent);
        }
        // Uses the stored application context, so init must have run first. Before that,
        // mAppContext is null and this call throws.
        mAppContext.sendBroadcast(intentSend);
    }

    /**
     * 绑定TService
     */
    public void tryBindTService(){
        // Any failure while binding, including a null context before init, is caught and printed,
        // so callers never see an exception.
        try {
            Intent intent = new Intent(mAppContext, TService.class);
            // BIND_AUTO_CREATE creates TService if it isn't running and keeps it alive while the
            // binding exists. The callbacks do nothing because the binder is never used. The
            // connection object isn't kept, so each call adds a separate binding that this class
            // has no handle to release.
            mAppContext.getApplicationContext().bindService(intent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            }, Context.BIND_AUTO_CREATE);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the app-internal actions that forwarded broadcasts arrive under. These actions
     * match the cases in AndroidOHandlerBroadcastReceiver.onReceive, which has one branch per
     * action.
     */
    private void initReceiver(Context context) {
        Log.d("AndroidOAdapter", " init AndroidOHandlerBroadcastReceiver...");
        mAndroidOHandlerBroadcastReceiver = new AndroidOHandlerBroadcastReceiver();
        IntentFilter androidOFilter = new IntentFilter();
        androidOFilter.addAction("com.daltedex.smartdialer.action.ADS_SCREEN");
        androidOFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_GUIDE_ACTIVITY");
        androidOFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY");
        androidOFilter.addAction("com.daltedex.smartdialer.action.CLOSE_SYSTEM_DIALOGS");
        androidOFilter.addAction("com.daltedex.smartdialer.action.NETWORK_CHANGE");
        androidOFilter.addAction("com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN");
        // Goes through the helper, so on 33+ the receiver is not exported. On earlier versions,
        // only senders holding the app's internal permission reach it.
        registerReceiver(context, mAndroidOHandlerBroadcastReceiver, androidOFilter);
    }

    /**
     * Only removes the internal receiver, not the feature receivers. It does nothing before init.
     * A second call, with nothing left registered, makes the platform throw
     * IllegalArgumentException.
     */
    public void unregisterReceiver() {
        if(mAppContext != null){
            mAppContext.unregisterReceiver(mAndroidOHandlerBroadcastReceiver);
        }
    }

    /**
     * Public, so it can also be called outside init. Each call creates and registers fresh
     * receiver instances alongside any from earlier calls.
     */
    public void registerReceiver() {

// Android 8.0以下，或者targetSdkVersion在26以下时，不需要动态注册
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || TPApplication.getAppContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.O) {
            // The return happens when either the device is below 8.0 or the target SDK is below
            // 26. For example, on an 8.0 device with target 25, nothing here is registered.
            return;
        }

        // 在 android o中，只有在targetSdkVersion也升级到26以上的app里面注册的receiver才会被广播唤醒
        // 将有可能被广播唤醒的注册接收器的代码放到这里


        /**
         * PushHotNewsReceiver:监听网络变化及打开热点新闻的广播
         */
        mPushHotNewsReceiver = new PushHotNewsReceiver();
        // This and the filters below are registered against TPApplication's context, not the
        // context passed to init.
        IntentFilter feedsLockscreenFilter = new IntentFilter();
        feedsLockscreenFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        feedsLockscreenFilter.addAction("com.daltedex.smartdialer.action.OPEN_HOTNEWS_RECIEVER");
        // Receives connectivity changes as well as the app's own hot-news action in one filter, so
        // its onReceive must tell the two apart by action.
        registerReceiver(TPApplication.getAppContext(), mPushHotNewsReceiver, feedsLockscreenFilter);


        mNotificationClickReceiver = new NotificationClickReceiver();

        IntentFilter yellowpageFiler = new IntentFilter();
        yellowpageFiler.addAction("com.daltedex.smartdialer.yellowpage.action.CLICK_NOTI");
        registerReceiver(TPApplication.getAppContext(), mNotificationClickReceiver, yellowpageFiler);

        mInternetReceiver = new InternetReceiver();

        IntentFilter internetFilter = new IntentFilter();
        internetFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Several receivers here listen for CONNECTIVITY_ACTION independently, and each registered
        // receiver gets its own copy of the broadcast.
        registerReceiver(TPApplication.getAppContext(), mInternetReceiver, internetFilter);


        mNetworkStatusReceiver = new NetworkStatusReceiver();

        IntentFilter networkStatusFilter = new IntentFilter();
        networkStatusFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkStatusFilter.addAction("android.intent.category.DEFAULT");
        registerReceiver(TPApplication.getAppContext(), mNetworkStatusReceiver, networkStatusFilter);


        mProfileChangeDialerReceiver = new ProfileChangeDialerReceiver();
        IntentFilter profileChangeDialerFilter = new IntentFilter();
        profileChangeDialerFilter.addAction("com.daltedex.walkietalkie.profile_change");
        registerReceiver(TPApplication.getAppContext(), mProfileChangeDialerReceiver, profileChangeDialerFilter);

        mSystemStartReceiver = new SystemStartReceiver();
        IntentFilter systemStartFilter = new IntentFilter();
        systemStartFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        systemStartFilter.addAction(Intent.ACTION_USER_PRESENT);
        systemStartFilter.addAction(Intent.ACTION_POWER_CONNECTED);
        systemStartFilter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        // Boot, user-present and power-plug broadcasts all go to SystemStartReceiver through one
        // filter.
        registerReceiver(TPApplication.getAppContext(), mSystemStartReceiver, systemStartFilter);


        mSocketInfoReceiver = new SocketInfoReceiver();
        IntentFilter opfilter = new IntentFilter();
        opfilter.addAction("com.daltedex.smartdialer.SOCKET_SETUP");
        registerReceiver(TPApplication.getAppContext(), mSocketInfoReceiver, opfilter);

        mSMSSentResultListener = new SMSSentResultListener();

        IntentFilter filterResult = new IntentFilter();

        filterResult.addAction("com.daltedex.smartdialer.SMS_SENT_RESULT");

        registerReceiver(TPApplication.getAppContext(), mSMSSentResultListener, filterResult);


        mWebSearchReceiver = new WebSearchReceiver();

        IntentFilter websearch = new IntentFilter();
        websearch.addAction("com.daltedex.smartdialer.websearch.DUALSIM");

        registerReceiver(TPApplication.getAppContext(), mWebSearchReceiver, websearch);


//REGISTER_PRESENTATION
        mActionCallbackReceiver = new ActionCallbackReceiver();

        IntentFilter callbacks = new IntentFilter();

        callbacks.addAction("com.daltedex.presentation.action.NEED_TOKEN");
        callbacks.addAction("com.daltedex.presentation.action.REFRESH_TOKEN");
        callbacks.addAction("com.daltedex.presentation.action.MESSAGE_READY");
        callbacks.addAction("com.daltedex.presentation.action.STATUSBAR");
        callbacks.addAction("com.daltedex.presentation.delete.STATUSBAR");
        callbacks.addAction("com.daltedex.presentation.failed.DOWNLOAD");
        callbacks.addAction("com.daltedex.presentation.failed.START_INIT");
        callbacks.addAction("com.daltedex.presentation.action.CHECK_DUMMY_TOAST");

        registerReceiver(TPApplication.getAppContext(), mActionCallbackReceiver, callbacks);

        mPresentationServiceReceiver = new PresentationServiceReceiver();

        IntentFilter presentationServiceCallbacks = new IntentFilter();

        presentationServiceCallbacks.addAction("com.daltedex.presentation.action.CHECK_DESKTOP_SHORTCUT_TOAST");
        presentationServiceCallbacks.addAction("com.daltedex.presentation.action.REMOVE_DESKTOP_SHORTCUT_TOAST");
        presentationServiceCallbacks.addAction("com.daltedex.presentation.action.CONFIG_UPDATE");
        // BOOT_COMPLETED is listed in both this filter and others, so each of those receivers gets
        // its own delivery.
        presentationServiceCallbacks.addAction(Intent.ACTION_BOOT_COMPLETED);

        registerReceiver(TPApplication.getAppContext(), mPresentationServiceReceiver, presentationServiceCallbacks);


        mLogSizeCheckReceiver = new LogSizeCheckReceiver();

        IntentFilter logSizeCheck = new IntentFilter();

        logSizeCheck.addAction("com.daltedex.telecom.action.log_size_check");

        registerReceiver(TPApplication.getAppContext(), mLogSizeCheckReceiver, logSizeCheck);

//WAKE_LOCK
        mWakelockReceiver = new WakelockReceiver();

        IntentFilter wakelock = new IntentFilter();


        wakelock.addAction("com.daltedex.telecom.voip.action.incoming");
        wakelock.addAction("com.daltedex.telecom.voip.action.checklock");
        wakelock.addAction("com.daltedex.telecom.voip.action.STATE_DISCONNECTED");

        registerReceiver(TPApplication.getAppContext(), mWakelockReceiver, wakelock);

//voip la
        mLooopLAReceiver = new LooopLAReceiver();

        IntentFilter laliposFilter = new IntentFilter();
        laliposFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        laliposFilter.addAction(Intent.ACTION_SCREEN_OFF);
        laliposFilter.addAction(Intent.ACTION_SCREEN_ON);
        // Mixes system screen and connectivity broadcasts with the app's own foreground,
        // background and alarm actions in one filter.
        laliposFilter.addAction("com.daltedex.smartdialer.LOOOPLA.move_foreground");
        laliposFilter.addAction("com.daltedex.smartdialer.LOOOPLA.move_background");
        laliposFilter.addAction("com.daltedex.smartdialer.LOOOPLA.ALARM");
        registerReceiver(TPApplication.getAppContext(), mLooopLAReceiver, laliposFilter);

//voip looop proxy
        mProxyProvider = new ProxyProvider();

        IntentFilter proxyFilter = new IntentFilter();
        proxyFilter.addAction("com.daltedex.smartdialer.LOOOP.HTTP_PROXY");
        registerReceiver(TPApplication.getAppContext(), mProxyProvider, proxyFilter);
//挂断网络
        mHangupReceiver = new HangupReceiver();

        IntentFilter hangupFilter = new IntentFilter();
        hangupFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(TPApplication.getAppContext(), mHangupReceiver, hangupFilter);
//usage looop
        mLooopReceiver = new LooopReceiver();
        IntentFilter looopIntentFilter1 = new IntentFilter();
        looopIntentFilter1.addAction(Intent.ACTION_BOOT_COMPLETED);
        looopIntentFilter1.addAction(Intent.ACTION_BATTERY_LOW);
        looopIntentFilter1.addAction(Intent.ACTION_BATTERY_OKAY);
        looopIntentFilter1.addAction(Intent.ACTION_POWER_CONNECTED);
        looopIntentFilter1.addAction(Intent.ACTION_POWER_DISCONNECTED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_CHECKING);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_EJECT);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_MOUNTED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_REMOVED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_SHARED);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_UNMOUNTABLE);
        looopIntentFilter1.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        IntentFilter looopIntentFilter2 = new IntentFilter();
        looopIntentFilter2.addAction(Intent.ACTION_PACKAGE_ADDED);
        looopIntentFilter2.addAction(Intent.ACTION_PACKAGE_CHANGED);
        looopIntentFilter2.addAction(Intent.ACTION_PACKAGE_REMOVED);
        looopIntentFilter2.addAction(Intent.ACTION_PACKAGE_REPLACED);
        // The "package" scheme is set only on the second filter, so the media actions in the first
        // filter are matched without a data check.
        looopIntentFilter2.addDataScheme("package");
        // The same receiver object can be registered once per filter. It then gets broadcasts
        // matching either filter.
        registerReceiver(TPApplication.getAppContext(), mLooopReceiver, looopIntentFilter1);
        registerReceiver(TPApplication.getAppContext(), mLooopReceiver, looopIntentFilter2);

// usage_handler
        mUsageAlarmReceiver = new UsageAlarmReceiver();
        IntentFilter usage_upload = new IntentFilter();
        usage_upload.addAction("com.daltedex.usage.alarm_operation");
        registerReceiver(TPApplication.getAppContext(), mUsageAlarmReceiver, usage_upload);

// package_update
        mDownloadReceiver = new DownloadReceiver();
        IntentFilter download_dn = new IntentFilter();
        download_dn.addAction("com.daltedex.smartdialer.action.download_notification.run");
        download_dn.addAction("com.daltedex.smartdialer.action.download_notification.cancel");
        registerReceiver(TPApplication.getAppContext(), mDownloadReceiver, download_dn);
// imgres_sd
        mSkinStatusReceiver = new SkinStatusReceiver();
        // The app's skin actions, which carry no URI, go in the first filter. Media eject and
        // mount broadcasts, which carry "file:" URIs, need the second filter with the "file"
        // scheme.
        IntentFilter skinFilter1 = new IntentFilter();
        skinFilter1.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        skinFilter1.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        skinFilter1.addAction("com.daltedex.smartdialer.websearch.SKIN_SET");
        skinFilter1.addAction("com.daltedex.smartdialer.action.SKINLIST_CHANGED");
        skinFilter1.addAction("com.nd.android.pandahome.THEME_INFO");
        skinFilter1.addAction("com.daltedex.smartdialer.websearch.SKIN_REMOVED");

        IntentFilter skinFilter2 = new IntentFilter();
        skinFilter2.addAction(Intent.ACTION_MEDIA_EJECT);
        skinFilter2.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Without this scheme, media broadcasts with a file URI would not match the filter.
        skinFilter2.addDataScheme("file");
        registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, skinFilter1);
        registerReceiver(TPApplication.getAppContext(), mSkinStatusReceiver, skinFilter2);
// attached_package
        mAttachedPackageReceiver = new AttachedPackageReceiver();
        IntentFilter attached_package_filter = new IntentFilter();
        attached_package_filter.addAction(Intent.ACTION_MEDIA_EJECT);
        attached_package_filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        // Listens only for removable-media changes, which arrive with "file:" URIs.
        attached_package_filter.addDataScheme("file");
        registerReceiver(TPApplication.getAppContext(), mAttachedPackageReceiver, attached_package_filter);
// batteryTrigger
        mBatteryTrigger = new BatteryTrigger();

        IntentFilter bt_filter = new IntentFilter();
        bt_filter.addAction("com.daltedex.smartdialer.listener.batterytrigger.set_up");

        registerReceiver(TPApplication.getAppContext(), mBatteryTrigger, bt_filter);

// alarmTrigger
        mAlarmTrigger = new AlarmTrigger();

        IntentFilter alarm_filter = new IntentFilter();
        alarm_filter.addAction("com.daltedex.smartdialer.listener.alarmtrigger.set_up");
        alarm_filter.addAction("com.daltedex.smartdialer.listener.alarmtrigger.wake_up");

        registerReceiver(TPApplication.getAppContext(), mAlarmTrigger, alarm_filter);

        mTServiceAutoStarter = new TServiceAutoStarter();
        // A category on a filter doesn't make it reject broadcasts that lack that category. Intent
        // matching only requires that every category in the intent appears in the filter, so plain
        // boot and shutdown broadcasts still match.
        final IntentFilter bootFilter = new IntentFilter(Intent.ACTION_BOOT_COMPLETED);
        bootFilter.addCategory(Intent.CATEGORY_LAUNCHER);

        IntentFilter shutdownFilter = new IntentFilter(Intent.ACTION_SHUTDOWN);
        shutdownFilter.addCategory(Intent.CATEGORY_LAUNCHER);

        IntentFilter intentStartservice = new IntentFilter("com.daltedex.smartdialer.START_SERVICE");

        // Three filters, three registrations of the same object. Boot, shutdown and the app's
        // START_SERVICE action all reach TServiceAutoStarter.
        registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, bootFilter);
        registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, shutdownFilter);
        registerReceiver(TPApplication.getAppContext(), mTServiceAutoStarter, intentStartservice);

        mCallStateReceiver = new CallStateReceiver();
        IntentFilter callStateFilter = new IntentFilter();
        // The outgoing-call broadcast is in its own filter, apart from the phone-state actions
        // below. Those include two dual-SIM style actions and two app actions.
        callStateFilter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        callStateFilter.addCategory(Intent.CATEGORY_DEFAULT);
        IntentFilter callStateFilter2 = new IntentFilter();
        callStateFilter2.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        callStateFilter2.addAction("android.intent.action.DUAL_PHONE_STATE");
        callStateFilter2.addAction("android.intent.action.PHONE_STATE_2");
        callStateFilter2.addAction("com.daltedex.smartdialer.action.PHONE_STATE");
        callStateFilter2.addAction("com.daltedex.smartdialer.action.INCOMING_CALL");

        registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, callStateFilter);
        // The second registration adds the phone-state actions to the same CallStateReceiver
        // object.
        registerReceiver(TPApplication.getAppContext(), mCallStateReceiver, callStateFilter2);

        mLaunchWebViewReceiver = new LaunchWebViewReceiver();
        IntentFilter launchWebViewFilter = new IntentFilter();
        launchWebViewFilter.addAction("com.daltedex.walkietalkie.action.LAUNCH_DIALER_WEB");

        registerReceiver(TPApplication.getAppContext(), mLaunchWebViewReceiver, launchWebViewFilter);

        mAndesSystemReceiver = new AndesSystemReceiver();
        IntentFilter andesIntentFilter = new IntentFilter();
        andesIntentFilter.addAction("com.daltedex.smartdialer.andes.kickoff");
        // Adds a custom category to the filter. Under the matching rule above, a kickoff broadcast
        // with no categories still matches.
        andesIntentFilter.addCategory("kickoff");
        registerReceiver(TPApplication.getAppContext(), mAndesSystemReceiver, andesIntentFilter);

        mBootReceiver = new BootReceiver();
        IntentFilter bootIntentFilter = new IntentFilter();
        bootIntentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        bootIntentFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        bootIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // The "package" scheme covers the package add and remove actions, so locale changes, which
        // carry no URI, need the second filter.
        bootIntentFilter.addDataScheme("package");

        IntentFilter bootIntentFilter2 = new IntentFilter();
        bootIntentFilter2.addAction(Intent.ACTION_LOCALE_CHANGED);
        registerReceiver(TPApplication.getAppContext(), mBootReceiver, bootIntentFilter);
        registerReceiver(TPApplication.getAppContext(), mBootReceiver, bootIntentFilter2);
    }

    /** Registers the receiver for this app and the system alone: another app's broadcast doesn't reach it. */
    void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        // From API 33, RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out, while the system
        // and this app still reach the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before 33, the receiver is guarded instead by a permission named after the package,
            // so only senders holding it can deliver. A null scheduler handler means onReceive
            // runs on the main thread.
            context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.INTERNAL_BROADCAST", null);
        }
    }

    /**
     * 用于接受静态广播来的
     */
    public class AndroidOHandlerBroadcastReceiver extends BroadcastReceiver {

        /**
         * Picks one branch by action, then always starts RService and binds TService, whichever
         * action arrived. Because the class is an inner (non-static) class, it reads the
         * singleton's mAppContext and ad receivers. It does the lock-screen and ad work
         * synchronously on the main thread.
         */
        @Override
        public void onReceive(Context context, Intent broadcast) {
            Log.d("AndroidOHandler" ," AndroidOHandlerBroadcastReceiver:"+broadcast.getAction());
            String action = broadcast.getAction();
            if ("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_ACTIVITY".equals(broadcast.getAction())) {
                int fateLockScreenStatus;
                // Chooses where the lock-screen mode comes from. With the net switch unset or
                // true, it uses the network-supplied value. Only an explicit false falls back to
                // the local FATE_LOCK_SCREEN_TYPE_KEY. Both default to 0.
                if (PrefUtil.getKeyBoolean("is_use_net_lock_screen_switch_key", true)) {
                    fateLockScreenStatus = PrefUtil.getKeyInt("net_lock_screen_switch_key", 0);
                } else {
                    fateLockScreenStatus = PrefUtil.getKeyInt("FATE_LOCK_SCREEN_TYPE_KEY", 0);
                }

                // USB state matters only for mode 0. It is still read and recorded on every
                // branch.
                boolean isUsbConnected = LockScreenUtil.isUSBConnected(context);

                TLog.i(LockScreenFateActivity.TAG + "  isUsbConnected", "" + isUsbConnected);
                TLog.i(LockScreenFateActivity.TAG, "" + fateLockScreenStatus);

                LockScreenEventCollector.recordWithRechargeInfo("alive", isUsbConnected);

                // Mode 0 opens the lock screen only while USB is connected. Mode 1 opens it
                // regardless of USB. A negative mode only logs. For example, mode 0 without USB,
                // or mode 2, does nothing here.
                if (fateLockScreenStatus == 0 && isUsbConnected) {
                    TLog.i(LockScreenFateActivity.TAG, "net充电锁屏广播");
                    StatRecorder.record(StatConst.MATRIX_PATH, "lock_screen_send", 1);
                    LockScreenActivity.startActivity(context);
                } else if (fateLockScreenStatus < 0) {
                    TLog.i(LockScreenActivity.TAG, "net关闭锁屏广播");
                } else if (fateLockScreenStatus == 1) {
                    TLog.i(LockScreenFateActivity.TAG, "net全时锁屏广播");
                    StatRecorder.record(StatConst.MATRIX_PATH, "lock_screen_send", 1);
                    LockScreenActivity.startActivity(context);
                }
            } else if ("com.daltedex.smartdialer.action.ADS_SCREEN".equals(broadcast.getAction())) {
                // The nested intent is the original system broadcast packed by
                // sendBroadcastReceiver. A forward without it is dropped.
                Intent screenIntent = broadcast.getParcelableExtra("intent");
                if (screenIntent != null) {
                    // Calls the ad receiver's onReceive directly rather than broadcasting, so it
                    // runs at once on this thread.
                    mAdScreenReceiver.onReceive(mAppContext.getApplicationContext(), screenIntent);
                }
            }else if ("com.daltedex.smartdialer.action.NETWORK_CHANGE".equals(action)) {
                Intent networkIntent = broadcast.getParcelableExtra("intent");
                if (networkIntent != null) {
                    // The network-change forward reaches NetworkReceiver the same way, with the
                    // unwrapped intent.
                    mAdNetworkReceiver.onReceive(mAppContext, networkIntent);
                }
            } else if ("com.daltedex.smartdialer.action.CLOSE_SYSTEM_DIALOGS".equals(action)) {
                Intent homeKeyIntent = broadcast.getParcelableExtra("intent");
                if (homeKeyIntent != null) {
                    // The CLOSE_SYSTEM_DIALOGS forward goes to the home-key ad receiver.
                    mAdHomeKeyReceiver.onReceive(mAppContext, homeKeyIntent);
                }
            } else if ("com.daltedex.smartdialer.action.ACTION_OPEN_SCREENLOCK_GUIDE_ACTIVITY".equals(action)) {
                // This event is recorded on every power-connect forward. The lock screen opens
                // only if it is enabled and LockScreenUtil reports it in the foreground.
                LockScreenEventCollector.recordWithType("all_user_connect_power");

                if(LockScreenUtil.isOpen() && LockScreenUtil.isLockScreenForeground(context)) {
                    LockScreenEventCollector.recordWithType("native lock_screen_connect_power_alive");
                    if (LockScreenUtil.isOpen() && LockScreenUtil.isLockScreenForeground(context)) {
                        LockScreenActivity.startActivity(context);
                        LockScreenEventCollector.recordWithType("native lock_screen_connect_power_alive");
                    }
                }
            } else if("com.daltedex.smartdialer.action.ACTION_OPEN_LOCKSCREEN".equals(action)) {
                // Opening is left to NewsPushUtil. This branch does nothing else.
                NewsPushUtil.doOpenLockscreen(context);
            }

            TLog.i(TService.class, "looop log.setup Rservice");
            try {
                // Runs after any of the six actions. A failure to start RService is logged, and
                // the TService bind below still runs.
                Intent rServiceIntent = new Intent(TPApplication.getAppContext(), RService.class);
                rServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // AndroidOAdapter.startService is used rather than calling Context.startService
                // directly, so the start goes through that adapter's logic.
                AndroidOAdapter.startService(mAppContext, rServiceIntent);
            } catch (Exception e) {
                TLog.e(TService.class, "start service fail with exception=[%s]", e.getMessage());
            }
            // Binds TService after every broadcast, so each broadcast this receiver gets adds
            // another binding.
            tryBindTService();
        }
    }
}
