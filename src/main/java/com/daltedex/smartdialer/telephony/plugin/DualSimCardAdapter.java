/*
 * Guides the user through manual dual SIM detection: the user places one test call from each SIM
 * through the system dialer, the activity records the broadcasts for those calls, and after the
 * second call ends it runs a background scan. The scan decides whether dual SIM mode can be set
 * up. Progress lives in mSteps: 1 and 2 show the dialing steps, 3 shows a spinning indicator while
 * detection runs, and 4 or more shows the success or failure screen. The dial buttons advance the
 * step, and CallOutAnalyzer collects call extras into callOutBundles and starts the scan. The scan
 * result, or a 30 second timeout, moves the flow to the result screen. On success the detected
 * mode and info are applied one second later and the activity finishes.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.UiThreadExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.telephony.CMHtcT328PhoneStateListener;
import com.daltedex.smartdialer.telephony.DualSimDetector;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.DualSimTelephonySync;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.tools.SwapAndClick;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.widget.TDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * UI callbacks, the call receiver and the scan task all share the fields below. mMode and mInfo
 * are written inside the scan's doInBackground and read later by the success branch of
 * processStep.
 */
public class DualSimCardAdapter extends TSkinActivity {

    private static final String TAG = "DualSim-Adapter";



    public static final String FROM_DIALOG = "from_dialog";
    /**
     * Both test calls dial this number: fillIntent puts it in a tel: URI on the explicit dialer
     * intent.
     */
    public static final String DETECTING_NUMBER = "54321";
    public static final String ACTION_DUALSIM_ADAPTER_HTC_SIM2 = "action_dualsim_adapter_htc_sim2";


    private TextView tvStep1Hint1;
    private TextView tvStep1Hint2;

    private TextView tvStep2Hint1;
    private TextView tvStep2Hint2;

    private TextView mMainTitle;
    private TextView mSubTitle;
    private View mCloudSection;
    private View mDialSim1;
    private View mDialSim2;
    private View mFeedback;
    private ImageView mImage;

    private View mScrSteps;
    private View mScrProcess;

    /**
     * Holds the extras of each outgoing-call or off-hook broadcast, in arrival order, from both
     * steps. The scan passes the whole list to the detector.
     */
    private List<Bundle> callOutBundles = new ArrayList<Bundle>();
    private final CallOutAnalyzer mCallOutAnalyzer = new CallOutAnalyzer();

    /**
     * The flow stage. onCreate sets it to 1, and after that it only ever goes up: the dial
     * buttons, the detection timeout and the scan result each add one.
     */
    private int mSteps = -1;
    /**
     * Set by the scan to 3 when URI detection also passed, or to 2 otherwise. It is passed to
     * applyDualSimMode.
     */
    private int mMode = -1;
    /**
     * Becomes true when the step two button is clicked. The receiver starts the scan only on an
     * idle call state that arrives after this is set.
     */
    private boolean mFinishCall = false;
    /**
     * Chooses between the success and failure screens once mSteps passes 3.
     */
    private boolean mSuccessful = false;
    /**
     * Assigned only when the scan succeeds, so a non-null value means detection produced usable
     * info.
     */
    private DualSimInfo mInfo = null;
    private Animation mCycleAnimation;
    private CMHtcT328PhoneStateListener mPhoneStateListener;
    private DualSimCardAdapterGuide mGuide;
    /**
     * True between onResume and onPause. The success branch applies the result and finishes only
     * while this is true. If the result arrives while paused, the next onResume calls processStep
     * again and runs that branch then.
     */
    private boolean mWindowsFocus = true;
    /**
     * Kept so the pending timeout can be removed when the scan returns, when the activity is
     * destroyed, or when step 3 is drawn again.
     */
    private Runnable mDetectTimeout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(DualSimCardAdapter.this);
        View view = inflater.inflate(com.network.matrix_dataplan.R.layout.scr_dualsimcardadapter, null);
        setContentView(view);

        mScrSteps = findViewById(com.network.matrix_dataplan.R.id.dualsim_steps);
        mDialSim1 = mScrSteps.findViewById(com.network.matrix_dataplan.R.id.dualsim_step_one_action);
        mDialSim2 = mScrSteps.findViewById(com.network.matrix_dataplan.R.id.dualsim_step_two_action);
        mScrProcess = findViewById(com.network.matrix_dataplan.R.id.dualsim_process);
        mMainTitle = (TextView) mScrProcess.findViewById(com.network.matrix_dataplan.R.id.recognition_status);
        mSubTitle = (TextView) mScrProcess.findViewById(com.network.matrix_dataplan.R.id.recognition_desc);
        mCloudSection = mScrProcess.findViewById(com.network.matrix_dataplan.R.id.cloud_section);
        mImage = (ImageView) mScrProcess.findViewById(R.id.indicator);
        mFeedback = mScrProcess.findViewById(com.network.matrix_dataplan.R.id.dual_sim_feedback_intent);
        // The progress panel stays hidden until step 3. From then on processStep decides what is
        // visible.
        mScrProcess.setVisibility(View.GONE);

        mGuide = new DualSimCardAdapterGuide();
        mDialSim1.setOnClickListener(mCallBtnClickListener);
        mDialSim2.setOnClickListener(mCallBtnClickListener);
        FuncBarSecondaryView funcBar = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
	    funcBar.findViewById(R.id.funcbar_back).setOnClickListener(mClickListener);
        mFeedback.setOnClickListener(mClickListener);

        tvStep1Hint1 = (TextView) findViewById(com.network.matrix_dataplan.R.id.dualsim_step_one_hint1);
        tvStep1Hint2 = (TextView) findViewById(com.network.matrix_dataplan.R.id.dualsim_step_one_hint2);

        tvStep2Hint1 = (TextView) findViewById(com.network.matrix_dataplan.R.id.dualsim_step_two_hint1);
        tvStep2Hint2 = (TextView) findViewById(com.network.matrix_dataplan.R.id.dualsim_step_two_hint2);

        tvStep1Hint1.setTextColor(getResources().getColorStateList(com.network.matrix_dataplan.R.color.dualsim_steps_hint1));
        tvStep2Hint1.setTextColor(getResources().getColorStateList(com.network.matrix_dataplan.R.color.dualsim_steps_hint1));
        tvStep1Hint2.setTextColor(getResources().getColorStateList(com.network.matrix_dataplan.R.color.dualsim_steps_hint2));
        tvStep2Hint2.setTextColor(getResources().getColorStateList(com.network.matrix_dataplan.R.color.dualsim_steps_hint2));

        //init param
        mFinishCall = false;
        mSuccessful = false;
        // Starts at the first dialing step. The first processStep call, made from onResume, draws
        // it.
        mSteps = 1;
        // The outgoing calls of the two steps come through this receiver.
        IntentFilter callFilter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(mCallOutAnalyzer, callFilter);
        StatRecorder.record("path_usage_sequence", "usage_id", "049");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mGuide is normally created in onCreate. This check only rebuilds it if the field is
        // null.
        if (mGuide == null) {
            mGuide = new DualSimCardAdapterGuide();
        }
        // Closes any guide overlay that was shown while the dialer was in front.
        mGuide.closeGuideView();
        mWindowsFocus = true;
        // Each resume redraws the current stage. This is how the screen moves on to step 2 after
        // the user comes back from the first call, because the click handler does not redraw for
        // step one.
        processStep();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWindowsFocus = false;
    }

    private View.OnClickListener mCallBtnClickListener = new OnClickListener() {

        // Built on the first click and reused, so both buttons launch the same dialer intent.
        private Intent mIntent = null;

        @Override
        public void onClick(View v) {
            if (mIntent == null) {
                mIntent = fillIntent();
            }
            // The dialer is started before the step advances, so the receiver is already
            // registered when the call's broadcasts arrive.
            startActivity(mIntent);
            // Step one moves mSteps from 1 to 2 and only changes the hint; processStep runs on the
            // next onResume. Step two moves mSteps from 2 to 3, sets mFinishCall, and calls
            // processStep right away, which shows the detecting panel and starts the timeout.
            if (v.getId() == com.network.matrix_dataplan.R.id.dualsim_step_one_action) {
                mSteps++;
                mGuide.showGuideView(1);
                ((TextView) findViewById(com.network.matrix_dataplan.R.id.dualsim_action_hint)).setText(com.network.matrix_dataplan.R.string.dualsim_action_hint2);
            } else {
                mSteps++;
                mFinishCall = true;
                mGuide.showGuideView(2);
                processStep();
            }
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        private Intent fillIntent() {
            Intent intent;
            List<ResolveInfo> queryIntentActivities;
            String packageNames;
            String className;
            ComponentName componentName;

            intent = new Intent();
            intent.setAction(Intent.ACTION_DIAL);
            queryIntentActivities = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : queryIntentActivities) {
                packageNames = resolveInfo.activityInfo.packageName;
                className = resolveInfo.activityInfo.name;
                if (className.startsWith("com.android") || className.startsWith("com.yulong.android.contacts.dial")
                        || className.startsWith("com.sonyericsson") || className.startsWith("com.lenovo")
                        || className.startsWith("com.yulong") || className.startsWith("com.google") || className.startsWith
                        ("com.htc")
                        || className.startsWith("com.lewa") || className.startsWith("com.yunos") || className.startsWith("com.ontim")) {
                    intent = new Intent();
                    componentName = new ComponentName(packageNames, className);
                    intent.setComponent(componentName);
                    // FLAG_ACTIVITY_CLEAR_TASK exists only from Honeycomb, so older releases get
                    // the same flags without it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    }
                    // The action and data go on the fresh intent, because the query intent was
                    // replaced a few lines above.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.fromParts("tel", DualSimCardAdapter.DETECTING_NUMBER, null));
                    return intent;
                }
            }

            return new Intent(Intent.ACTION_DIAL);
        }
    };

    @Override
    public void onBackPressed() {
        // Up to and including step 3 (dialing or detecting), leaving needs confirmation. The
        // positive button goes to the startup screen with clear-top and finishes; the negative
        // button only closes the dialog. Once a result is shown, back leaves at once.
        if (mSteps <= 3) {
            final TDialog dualSimDialog = TDialog.getDefaultDialog(this,
                    TDialog.STYLE_TWO_BUTTONS, com.network.matrix_dataplan.R.string.dlg_standard_title, com.network.matrix_dataplan.R.string.dualsim_close_action);
            dualSimDialog.setPositiveBtnText(com.network.matrix_dataplan.R.string.dualsim_close_action_positive);
            dualSimDialog.setNegativeBtnText(com.network.matrix_dataplan.R.string.dualsim_close_action_negative);
            dualSimDialog.setOnPositiveBtnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    Intent intent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapter.this);
                    startActivity(intent);
                    dualSimDialog.dismiss();
                    DualSimCardAdapter.this.finish();
                }
            });
            dualSimDialog.setOnNegativeBtnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    dualSimDialog.dismiss();
                }
            });
            dualSimDialog.show();
        } else {
            startActivity(IntentUtil.getStartupIntentClearTop(this));
            finish();
        }
    }

    private void processStep() {

        // The step panel is visible for steps 1 and 2, and the progress panel for step 3. The
        // default branch then makes the progress panel visible for the result.
        mScrSteps.setVisibility((mSteps == 1 || mSteps == 2) ? View.VISIBLE : View.GONE);
        mScrProcess.setVisibility((mSteps == 3) ? View.VISIBLE : View.GONE);

        switch (mSteps) {
            case 1:
                // Only the current step's hints and dial button are enabled, so the two calls must
                // be made in order: SIM one first, then SIM two.
                tvStep1Hint1.setEnabled(true);
                tvStep1Hint2.setEnabled(true);
                tvStep2Hint1.setEnabled(false);
                tvStep2Hint2.setEnabled(false);
                mDialSim1.setEnabled(true);
                mDialSim2.setEnabled(false);
                break;
            case 2:
                tvStep1Hint1.setEnabled(false);
                tvStep1Hint2.setEnabled(false);
                tvStep2Hint1.setEnabled(true);
                tvStep2Hint2.setEnabled(true);
                mDialSim1.setEnabled(false);
                mDialSim2.setEnabled(true);
                break;
            case 3:
                // This starts a 30 second limit on manual detection, in place of one that an earlier
                // resume started. When it fires, the step is advanced and the flow ends as failed;
                // a scan result cancels it.
                UiThreadExecutor.removeCallbacks(mDetectTimeout);
                mDetectTimeout = new Runnable() {
                    @Override
                    public void run() {
                        TLog.d(TAG, "timed out for manual detection");
                        mSteps++;
                        mSuccessful = false;
                        processStep();
                    }
                };
                UiThreadExecutor.execute(mDetectTimeout, 30000);
                findViewById(com.network.matrix_dataplan.R.id.shadow).setVisibility(View.GONE);
                findViewById(com.network.matrix_dataplan.R.id.dualsim_action_hint).setVisibility(View.GONE);
                findViewById(com.network.matrix_dataplan.R.id.dualsim_steps).setVisibility(View.GONE);
                mScrProcess.setVisibility(View.VISIBLE);
                mImage.setImageResource(com.network.matrix_dataplan.R.drawable.dual_sim_cloud_update);
                // Spins the indicator around its own center, one full turn per second and
                // linearly, until the default branch cancels it.
                RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation
                        .RELATIVE_TO_SELF, 0.5f);
                rotateAnimation.setRepeatCount(Animation.INFINITE);
                rotateAnimation.setRepeatMode(Animation.RESTART);
                rotateAnimation.setDuration(1000);
                rotateAnimation.setInterpolator(new LinearInterpolator());
                mImage.setAnimation(rotateAnimation);
                mCycleAnimation = rotateAnimation;
                mCycleAnimation.start();
                mMainTitle.setText(com.network.matrix_dataplan.R.string.dualsim_adapter_process_manual);
                mSubTitle.setVisibility(View.GONE);
                // The cloud background stops taking clicks while detection runs.
                mCloudSection.findViewById(com.network.matrix_dataplan.R.id.cloud_background).setClickable(false);
                break;
            default:
                findViewById(com.network.matrix_dataplan.R.id.shadow).setVisibility(View.GONE);
                findViewById(com.network.matrix_dataplan.R.id.dualsim_action_hint).setVisibility(View.GONE);
                findViewById(com.network.matrix_dataplan.R.id.dualsim_steps).setVisibility(View.GONE);
                mScrProcess.setVisibility(View.VISIBLE);
                // Stops the spinner started in step 3, if one was started.
                if (mCycleAnimation != null) {
                    mCycleAnimation.cancel();
                }
                // Success needs both the flag and the scan's info. The failure screen is shown
                // when either is missing.
                if (mSuccessful && mInfo != null) {
                    mImage.setImageResource(com.network.matrix_dataplan.R.drawable.dual_sim_cloud_complete);
                    setMarginForIndicatorImage(54);
                    mMainTitle.setText(com.network.matrix_dataplan.R.string.dualsim_adapter_success_title);
                    // Outside the resumed state nothing is scheduled here. The next onResume
                    // reaches this branch again and does it then.
                    if (mWindowsFocus) {
                        ToastUtil.showMessage(this, getString(com.network.matrix_dataplan.R.string.dualsim_restart_toast), Toast.LENGTH_LONG);
                        // After a one second delay this applies the mode and info, moves swap
                        // actions to slot one, adjusts preferences and finishes the activity.
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                DualSimTelephonySync.applyDualSimMode(DualSimCardAdapter.this, mMode, mInfo);
        SwapAndClick swapAndClick = new SwapAndClick();
                                // A swap gesture set to plain "direct_call" is changed to
                                // "direct_call_slot_one"; any other key is left alone.
                                if ("direct_call".equals(swapAndClick.getSwapLeftActionKey())) {
                                    swapAndClick.setSwapLeftActionKey("direct_call_slot_one");
        }
                                if ("direct_call".equals(swapAndClick.getSwapRightActionKey())) {
                                    swapAndClick.setSwapRightActionKey("direct_call_slot_one");
                                }

                                // dial_style is reset to 0 only when it is not 1 and
                                // TPTelephonyManager reports a dual SIM phone whose getReadySim
                                // returns 3.
                                if (PrefUtil.getKeyInt("dial_style", 0) != 1
                                        && TPTelephonyManager.getInstance().isDualSimPhone() && TPTelephonyManager
                                        .getInstance().getReadySim() == 3) {
                                    PrefUtil.setKey("dial_style", 0);
                                }
                                // Sets the dualsim_default_card preference to 0 every time the
                                // mode is applied here.
                                PrefUtil.setKey("dualsim_default_card", 0);
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    // Failure shows the alternate section and the feedback entry, which opens
                    // DualSimCardFeedback.
                    mMainTitle.setText(com.network.matrix_dataplan.R.string.dualsim_adapter_failed_title);
                    mSubTitle.setText(com.network.matrix_dataplan.R.string.dualsim_adapter_failed_action_alt);
                    mSubTitle.setVisibility(View.VISIBLE);
                    mImage.setImageResource(com.network.matrix_dataplan.R.drawable.dual_sim_cloud_sigh);
                    mScrProcess.findViewById(com.network.matrix_dataplan.R.id.recognition_alternate).setVisibility(View.VISIBLE);
                    mFeedback.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Replaces the indicator's layout params with new wrap-content, horizontally centered params
     * whose top margin is converted from dp to pixels. Example: 54 dp at density 2.0 gives
     * (int)(54 * 2.0) = 108 px.
     */
    private void setMarginForIndicatorImage(int topMarginDp) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        params.setMargins(0, (int) (topMarginDp * displayMetrics.density), 0, 0);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImage.setLayoutParams(params);

    }

    /**
     * Registered in onCreate for outgoing-call and phone-state broadcasts, and unregistered in
     * onDestroy. It feeds callOutBundles, advances the guide and starts the scan once.
     */
    private class CallOutAnalyzer extends BroadcastReceiver {
        /**
         * Makes sure this receiver starts at most one scan.
         */
        private boolean scanned = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String state = null;
            String action = null;

            // Broadcasts without extras are skipped, so no null bundle enters callOutBundles.
            if (intent == null || intent.getExtras() == null) {
                return;
            }

            action = intent.getAction();
            state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            // The end of the first call also brings an idle state, but mFinishCall is still false
            // then, so only an idle state after the step two click starts the scan.
            if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && mFinishCall && !scanned) {
                // The scan is launched on the UI thread two seconds after the idle broadcast.
                UiThreadExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        new ScanEnv().execute();
                        if (Build.MANUFACTURER.toLowerCase(Locale.US).equals("htc")) {
                            TelephonyManager manager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                            manager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
                        }
                    }
                }, 2000);
                // Set as soon as the scan is scheduled, so another idle broadcast during the two
                // second delay does not schedule a second scan.
                scanned = true;
            } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)
                    || TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
                if (mFinishCall) {
                    callOutBundles.add(intent.getExtras());
                } else {
                    callOutBundles.add(intent.getExtras());
                }
            }

            // Each outgoing call moves the guide overlay to its next view.
            if (Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
                mGuide.nextGuideView();
            }
        }

        /**
         * Runs four detector checks into one shared DualSimInfo, then reports whether manual
         * detection succeeded.
         */
        private class ScanEnv extends TAsyncTask<Void, Boolean, Boolean> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Boolean doInBackground(Void... params) {
                boolean simExists = false;
                boolean subscriberOK = false;
                boolean callLogOK = false;
                boolean uriOK = false;

                DualSimInfo info = new DualSimInfo();
                Context context = getApplicationContext();
                DualSimDetector detector = new DualSimDetector();

                // All four checks always run, whatever the earlier ones return. The first check
                // reads the call extras collected during both steps.
                simExists = detector.detectDualSlotForManualTry(context, callOutBundles, info);
                subscriberOK = detector.detectDualSimSubscriberId(context, info);
                callLogOK = detector.detectDualSimIdFromCallLog(context, info, 1, true);
                uriOK = detector.detectDualSimUri(context, info);

                // Success needs slot, subscriber and call log detection; URI detection only picks
                // the mode. Example: true, true, true with URI false gives mMode 2 and a true
                // result.
                if (simExists && subscriberOK && callLogOK) {
                    if (uriOK) {
                        mMode = 3;
                    } else {
                        mMode = 2;
                    }
                    // mInfo is assigned only on this path. A failed scan leaves it unchanged.
                    mInfo = info;
                    StatRecorder.recordDualSim("dual_sim_manual_result", true);
                    return true;
                } else {
                    StatRecorder.recordDualSim("dual_sim_manual_result", false);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Results that arrive before step 3 are ignored.
                if (mSteps < 3) {
                    return;
                }
                // Cancels the timeout so it cannot advance the step after this result. If the
                // timeout has already fired, mSteps is already 4, and this moves it to 5 and
                // redraws the result with the scan's outcome.
                UiThreadExecutor.removeCallbacks(mDetectTimeout);
                mSteps++;
                mSuccessful = result;
                processStep();
            }

        }

    }

    @Override
    protected void onDestroy() {
        // Removes any pending timeout so it does not run processStep after the activity is gone.
        UiThreadExecutor.removeCallbacks(mDetectTimeout);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The exception is swallowed so destruction continues.
            unregisterReceiver(mCallOutAnalyzer);
        } catch (IllegalArgumentException iae) {
        }
        super.onDestroy();
    }

    /**
     * Handles the function bar back button with the same confirmation rule as onBackPressed. It
     * also handles the feedback entry, which opens DualSimCardFeedback and finishes this activity.
     */
    private View.OnClickListener mClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;

            int id = v.getId();
            if (id == R.id.funcbar_back) {
                if (mSteps <= 3) {
                    final TDialog dialog = TDialog.getDefaultDialog(DualSimCardAdapter.this,
                            TDialog.STYLE_TWO_BUTTONS, com.network.matrix_dataplan.R.string.dlg_standard_title, com.network.matrix_dataplan.R.string.dualsim_close_action);
                    dialog.setPositiveBtnText(com.network.matrix_dataplan.R.string.dualsim_close_action_positive);
                    dialog.setNegativeBtnText(com.network.matrix_dataplan.R.string.dualsim_close_action_negative);
                    dialog.setOnPositiveBtnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapter.this);
                            startActivity(intent);
                            dialog.dismiss();
                            DualSimCardAdapter.this.finish();
                        }
                    });
                    dialog.setOnNegativeBtnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    intent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapter.this);
                    startActivity(intent);
                    DualSimCardAdapter.this.finish();
                }
            } else if (id == com.network.matrix_dataplan.R.id.dual_sim_feedback_intent) {
                intent = new Intent(DualSimCardAdapter.this, DualSimCardFeedback.class);
                startActivity(intent);
                DualSimCardAdapter.this.finish();
            }
        }
    };
}
