/*
 * Runs a cloud lookup of this phone's dual-SIM configuration and shows its progress. onCreate
 * registers a connectivity receiver and calls processNetwork, which either shows a no-network
 * panel or moves mState to ongoing and starts CloudDataDownload with a spinning indicator. The
 * download fetches and verifies the remote info in doInBackground, while a delayed runnable races
 * it through a shared AtomicBoolean, so at most one of them sends the user on to
 * DualSimCardAdapter. On success the verified info and mode are applied one second later, from
 * onPostExecute if the activity is focused, or else from onResume when the user comes back.
 */
package com.daltedex.smartdialer.telephony.plugin;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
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
import com.network.matrix_dataplan.R;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.attached.TSkinActivity;
import com.daltedex.smartdialer.telephony.DualSimCloudSyncResult;
import com.daltedex.smartdialer.telephony.DualSimInfo;
import com.daltedex.smartdialer.telephony.DualSimTelephonySync;
import com.daltedex.smartdialer.telephony.TPTelephonyManager;
import com.daltedex.smartdialer.tools.SwapAndClick;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.IntentUtil;
import com.daltedex.smartdialer.utils.NetworkUtil;
import com.daltedex.smartdialer.utils.debug.TAsyncTask;
import com.daltedex.smartdialer.widget.TDialog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * mState moves from not started to ongoing to success or fail, and leaving the screen forces it to
 * fail so that a lookup still running reports an interrupt.
 */
public class DualSimCardAdapterCloud extends TSkinActivity {

    private ImageView mImage;

    private TextView mMainTitle;

    private TextView mSubTitle;

    private Animation mCycleAnimation;

    private View mImgStartCloudSync;

    private final NetworkListener mNetworkListener = new NetworkListener();


    /**
     * True between onResume and onPause, and false after onDestroy; it gates both the timeout
     * fallback and the immediate apply in onPostExecute.
     */
    private boolean mWindowsFocus = true;


    /**
     * Holds one of the STAGE_CLOUD_* values; processNetwork acts only while it is
     * STAGE_CLOUD_NOT_STARTED, and back handling asks for confirmation only while it is
     * STAGE_CLOUD_ONGOING.
     */
    private int mState;

    private static final String TAG = "DualSim-CloudActivity";

    private static final int STAGE_CLOUD_NOT_STARTED = 0;

    private static final int STAGE_CLOUD_ONGOING = 1;

    private static final int STAGE_CLOUD_FAIL = 2;

    private static final int STAGE_CLOUD_SUCCESS = 3;

    /**
     * Set at the end of onPostExecute for every result; onResume needs this together with
     * STAGE_CLOUD_SUCCESS and a non-null mInfo before it reapplies.
     */
    private boolean mFinished = false;

    /**
     * Set by any connectivity broadcast; it shortens the fallback delay from 10000 to 5000 ms and
     * makes processNetwork skip the spinner and title setup.
     */
    private boolean mChanged = false;

    /**
     * mInfo and mMode are written by doInBackground only when verification accepts the remote
     * info, and are read by the delayed apply runnables.
     */
    private DualSimInfo mInfo = null;

    private int mMode = -1;

    /**
     * One listener serves the back button, the cloud background and the three links; any id not
     * matched falls to the default branch and does nothing.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dual_sim_feedback_intent:
                    Intent feedbackIntent = new Intent(DualSimCardAdapterCloud.this, DualSimCardFeedback.class);
                    startActivity(feedbackIntent);
                    // The feedback screen replaces this one, so this activity finishes right after
                    // starting it.
                    finish();
                    break;
                case R.id.dual_sim_set_network:
                    // Wi-Fi settings open only when no network is available, and a missing
                    // settings activity is ignored.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        try {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_WIFI_SETTINGS);
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }

                    break;
                case R.id.dual_sim_offline_recognition:
                    Intent intent = new Intent(DualSimCardAdapterCloud.this, DualSimCardAdapter.class);
                    startActivity(intent);
                    // Leaving for offline recognition clears the reverse flag, writing it only
                    // when it is set.
                    if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                        PrefUtil.setKey("dualsim_reverse_flag", false);
                    }
                    finish();
                    break;
                case com.daltedex.module_ots.R.id.funcbar_back:
                    // While a lookup runs, the user must confirm leaving; otherwise they go
                    // straight back to the startup screen.
                    if (mState == STAGE_CLOUD_ONGOING) {
                        final TDialog dualSimDialog = TDialog.getDefaultDialog(DualSimCardAdapterCloud.this, TDialog.STYLE_TWO_BUTTONS,
                                R.string.dlg_standard_title, R.string.dualsim_close_action);
                        dualSimDialog.setPositiveBtnText(R.string.dualsim_close_action_positive);
                        dualSimDialog.setNegativeBtnText(R.string.dualsim_close_action_negative);
                        dualSimDialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapterCloud.this);
                                startActivity(intent);
                                dualSimDialog.dismiss();
                                // Setting fail before finishing makes doInBackground return
                                // GET_CLOUD_CONNECTOR_INTERRUPT, so onPostExecute neither opens
                                // DualSimCardAdapter nor applies a result.
                                mState = STAGE_CLOUD_FAIL;
                                finish();
                            }
                        });
                        dualSimDialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dualSimDialog.dismiss();
                            }
                        });
                        dualSimDialog.show();
                    } else {
                        Intent startIntent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapterCloud.this);
                        startActivity(startIntent);
                        mState = STAGE_CLOUD_FAIL;
                        finish();
                    }
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Every CONNECTIVITY_ACTION marks mChanged and retries processNetwork, which ignores the retry
     * once a lookup has started, so a network that comes up later starts at most one lookup.
     */
    public class NetworkListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                mChanged = true;
                processNetwork();
            }
        }

    }


    /**
     * onPreExecute arms the timeout fallback, doInBackground fetches, verifies and claims the
     * result, and onPostExecute updates the UI from the claimed outcome.
     */
    private class CloudDataDownload extends TAsyncTask<Void, Boolean, DualSimCloudSyncResult> {
        /**
         * Whether the remote info passed verification; it is read only after the classification in
         * doInBackground.
         */
        private boolean ret = false;
        // Checked and set in one step, so the timer and the lookup can't both act.
        private final AtomicBoolean interrupt = new AtomicBoolean(false);

        @Override
        protected void onPreExecute() {
            // Posts the fallback with a delay of 5000 ms if a connectivity change came first,
            // otherwise 10000 ms; it opens DualSimCardAdapter only if the activity is focused and
            // wins the flag.
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    if (mWindowsFocus && interrupt.compareAndSet(false, true)) {
                        Intent intent = new Intent(DualSimCardAdapterCloud.this, DualSimCardAdapter.class);
                        startActivity(intent);
                        if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                            PrefUtil.setKey("dualsim_reverse_flag", false);
                        }
                    }
                }
            }, mChanged ? 5000 : 10000);
        }

        @Override
        protected DualSimCloudSyncResult doInBackground(Void... params) {
            // first says whether the remote side reports it has synced; second is either a marker
            // string or serialized DualSimInfo.
            Pair<Boolean, String> resultPair = DualSimTelephonySync.getRemoteDualSimInfo();
            boolean hasRemoteSynced = resultPair.first;
            String remoteInfo = resultPair.second;
            // The "<single>" and "<dual-empty>" markers both count as failure and are recorded
            // under different stat keys.
            if (remoteInfo.equals("<single>")) {
                ret = false;
                StatRecorder.recordDualSim("dual_sim_manual_cloud_result_single", true);
            } else if (remoteInfo.equals("<dual-empty>")) {
                ret = false;
                StatRecorder.recordDualSim("dual_sim_manual_cloud_result", false);
            } else {
                try {
                    DualSimInfo temp = DualSimInfo.loadFromString(remoteInfo);
                    TPTelephonyManager.getInstance();
                    // Only modes 2 and 3 returned by verifyDualInfo count as success; any other
                    // value is recorded as a failure.
                    int mode = TPTelephonyManager.getDualSimDetector().verifyDualInfo(DualSimCardAdapterCloud.this, temp, true);
                    ret = (mode == 2) || (mode == 3);
                    if (ret) {
                        StatRecorder.recordDualSim("dual_sim_manual_cloud_result", true);
                        mInfo = temp;
                        mMode = mode;
                        // When the remote side has synced, the sync flag is set and the cloud
                        // fields preference is reset to the "<dual-empty>" marker.
                        if (hasRemoteSynced) {
                            PrefUtil.setKey("DualSimSync-Synced", true);
                            PrefUtil.setKey("TelephonyManager-DSI-Cloud-Fields", "<dual-empty>");
                        }
                    } else {
                        StatRecorder.recordDualSim("dual_sim_manual_cloud_result", false);
                    }
                } catch (DualSimInfo.DSIFormatException e) {
                    TLog.printStackTrace(e);
                    ret = false;
                    StatRecorder.recordDualSim("dual_sim_manual_cloud_result", false);
                }
            }
            // mState is checked first, so a user who has already left gets an interrupt without
            // the flag being claimed; otherwise compareAndSet claims it. Example: with no
            // connectivity change and a 12 s lookup, the timer claims the flag at 10 s and opens
            // DualSimCardAdapter, so at 12 s compareAndSet fails and the result is
            // GET_CLOUD_CONNECTOR_INTERRUPT.
            if (mState == STAGE_CLOUD_FAIL || !interrupt.compareAndSet(false, true)) {
                return DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_INTERRUPT;
            } else {
                return ret ?
                        DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_SUCESSED :
                        DualSimCloudSyncResult.GET_CLOUD_CONNECTOR_FAILED;
            }
        }

        @Override
        protected void onPostExecute(DualSimCloudSyncResult result) {
            TLog.e(TAG, "result is " + result);
            switch (result) {
                case GET_CLOUD_CONNECTOR_SUCESSED:
                    // Success stops the spinner, shows the completed image 54 dp from the top,
                    // hides the subtitle and disables taps on the cloud background.
                    mState = STAGE_CLOUD_SUCCESS;
                    if (mCycleAnimation != null) {
                        TLog.d("Junhao", "cancel halo animation");
                        mCycleAnimation.cancel();
                    }
                    mImage.setImageResource(R.drawable.dual_sim_cloud_complete);
                    setMarginForIndicatorImage(54);
                    mMainTitle.setText(R.string.dualsim_cloud_query_success_title);
                    mSubTitle.setVisibility(View.GONE);
                    mImgStartCloudSync.setClickable(false);
                    // When the activity is not focused, nothing is applied here; onResume applies
                    // it later through mFinished and STAGE_CLOUD_SUCCESS.
                    if (mWindowsFocus && mInfo != null) {
                        ToastUtil.showMessage(DualSimCardAdapterCloud.this, getString(R.string.dualsim_restart_toast));
                        UiThreadExecutor.execute(new Runnable() {
                            @Override
                            public void run() {
                                // Applies the verified mode and info, remaps any "direct_call"
                                // swap action to "direct_call_slot_one", resets the default card
                                // preference to 0 and finishes.
                                DualSimTelephonySync.applyDualSimMode(DualSimCardAdapterCloud.this, mMode, mInfo);
                                SwapAndClick swapAndClick = new SwapAndClick();
                                if ("direct_call".equals(swapAndClick.getSwapLeftActionKey())) {
                                    swapAndClick.setSwapLeftActionKey("direct_call_slot_one");
                                }

                                if ("direct_call".equals(swapAndClick.getSwapRightActionKey())) {
                                    swapAndClick.setSwapRightActionKey("direct_call_slot_one");
                                }
                                // dial_style is reset to 0 only when it is not already 1, the
                                // phone is dual SIM and getReadySim returns 3.
                                if(PrefUtil.getKeyInt("dial_style" , 0) != 1
                                        && TPTelephonyManager.getInstance().isDualSimPhone()
                                        && TPTelephonyManager.getInstance().getReadySim() == 3) {
                                    PrefUtil.setKey("dial_style", 0);
                                }
                                PrefUtil.setKey("dualsim_default_card", 0);
                                finish();
                            }
                        }, 1000);
                    }
                    break;
                case GET_CLOUD_CONNECTOR_FAILED:
                    // This branch runs only when doInBackground claimed the flag, so the timer has
                    // not already opened DualSimCardAdapter.
                    mState = STAGE_CLOUD_FAIL;
                    Intent intent = new Intent(DualSimCardAdapterCloud.this, DualSimCardAdapter.class);
                    startActivity(intent);
                    if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                        PrefUtil.setKey("dualsim_reverse_flag", false);
                    }
                    break;
                case GET_CLOUD_CONNECTOR_INTERRUPT:
                    // Here the timer or the user has already navigated away, so the only step left
                    // is to mark the state as failed.
                    mState = STAGE_CLOUD_FAIL;
                    break;
                default:
                    break;
            }
            // Marked for every result, including an interrupt.
            mFinished = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWindowsFocus = true;

        setContentView(LayoutInflater.from(this).inflate(R.layout.scr_dualsimadaptercloud, null));

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetworkListener, filter);

        bindView();
        mState = STAGE_CLOUD_NOT_STARTED;
        processNetwork();
        StatRecorder.record("path_usage_sequence", "usage_id", "047");
    }

    /**
     * Stores the image and title views that processNetwork and onPostExecute update, and routes
     * every clickable view to mClickListener.
     */
    private void bindView() {
        FuncBarSecondaryView funcbarSecondaryView = findViewById(com.daltedex.module_ots.R.id.funcbar_secondary);
        View backButton = funcbarSecondaryView.findViewById(com.daltedex.module_ots.R.id.funcbar_back);
        backButton.setOnClickListener(mClickListener);
        View rootView = findViewById(R.id.dual_sim_sync);

        mImgStartCloudSync = rootView.findViewById(R.id.cloud_background);
        mImgStartCloudSync.setOnClickListener(mClickListener);
        mMainTitle = (TextView) rootView.findViewById(R.id.recognition_status);
        mSubTitle = (TextView) rootView.findViewById(R.id.recognition_desc);
        mImage = (ImageView) rootView.findViewById(com.daltedex.module_ots.R.id.indicator);

        View offLine = rootView.findViewById(R.id.dual_sim_offline_recognition);
        offLine.setOnClickListener(mClickListener);
        View feedback = rootView.findViewById(R.id.dual_sim_feedback_intent);
        feedback.setOnClickListener(mClickListener);
        View setNetwork = rootView.findViewById(R.id.dual_sim_set_network);
        setNetwork.setOnClickListener(mClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mWindowsFocus = true;
        if (mFinished && mState == STAGE_CLOUD_SUCCESS && mInfo != null) {
            ToastUtil.showMessage(DualSimCardAdapterCloud.this, getString(R.string.dualsim_restart_toast), Toast.LENGTH_LONG);
            UiThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    DualSimTelephonySync.applyDualSimMode(DualSimCardAdapterCloud.this, mMode, mInfo);
                    SwapAndClick swapAndClick = new SwapAndClick();
                    if ("direct_call".equals(swapAndClick.getSwapLeftActionKey())) {
                        swapAndClick.setSwapLeftActionKey("direct_call_slot_one");
                    }

                    if ("direct_call".equals(swapAndClick.getSwapRightActionKey())) {
                        swapAndClick.setSwapRightActionKey("direct_call_slot_one");
                    }
                    if(PrefUtil.getKeyInt("dial_style", 0) != 1
                            && TPTelephonyManager.getInstance().isDualSimPhone()
                            && TPTelephonyManager.getInstance().getReadySim() == 3) {
                        PrefUtil.setKey("dial_style", 0);
                    }
                    PrefUtil.setKey("dualsim_default_card", 0);
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Clearing focus here keeps a pending timeout fallback from opening DualSimCardAdapter and
     * defers the apply to onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWindowsFocus = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mWindowsFocus = false;
        unregisterReceiver(mNetworkListener);
    }

    @Override
    public void onBackPressed() {
        if (mState == STAGE_CLOUD_ONGOING) {
            final TDialog dualSimDialog = TDialog.getDefaultDialog(DualSimCardAdapterCloud.this, TDialog.STYLE_TWO_BUTTONS,
                    R.string.dlg_standard_title, R.string.dualsim_close_action);
            dualSimDialog.setPositiveBtnText(R.string.dualsim_close_action_positive);
            dualSimDialog.setNegativeBtnText(R.string.dualsim_close_action_negative);
            dualSimDialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapterCloud.this);
                    startActivity(intent);
                    dualSimDialog.dismiss();
                    mState = STAGE_CLOUD_FAIL;
                    finish();
                }
            });
            dualSimDialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dualSimDialog.dismiss();
                }
            });
            dualSimDialog.show();
        } else {
            Intent startIntent = IntentUtil.getStartupIntentClearTop(DualSimCardAdapterCloud.this);
            startActivity(startIntent);
            mState = STAGE_CLOUD_FAIL;
            finish();
        }
    }

    /**
     * Replaces the indicator's layout params with wrap-content params, centered horizontally,
     * whose top margin is converted from dp to pixels; for example, 54 at density 2.0 gives a 108
     * px margin.
     */
    private void setMarginForIndicatorImage(int marginTop) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, (int) (marginTop * getResources().getDisplayMetrics().density), 0, 0);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mImage.setLayoutParams(layoutParams);
    }

    /**
     * Without a network the state stays not started, so a later connectivity broadcast calls back
     * in and starts the lookup.
     */
    private void processNetwork() {
        if (mState != STAGE_CLOUD_NOT_STARTED) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable()) {
            mImage.setImageResource(R.drawable.dual_sim_cloud_network);
            setMarginForIndicatorImage(54);
            mMainTitle.setText(R.string.dualsim_cloud_no_network);
            mSubTitle.setText(R.string.dualsim_manual_action_alt);
            mImgStartCloudSync.setClickable(false);
            View view = findViewById(R.id.recognition_alternate);
            view.setVisibility(View.VISIBLE);
            View rootView = findViewById(R.id.dual_sim_no_network);
            rootView.setVisibility(View.VISIBLE);
        } else {
            // The state becomes ongoing before the task starts, so further broadcasts return at
            // the guard above.
            mState = STAGE_CLOUD_ONGOING;
            mImage.setImageResource(R.drawable.dual_sim_cloud_update);
            new CloudDataDownload().execute();
            // When a connectivity change started the lookup, only the image is changed and the
            // spinner and ongoing title are skipped.
            if (!mChanged) {
                mImage.setVisibility(View.VISIBLE);
                if (mCycleAnimation == null) {
                    final RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    // One full turn per second until onPostExecute cancels it.
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(RotateAnimation.RESTART);
                    animation.setDuration(1000);
                    animation.setInterpolator(new LinearInterpolator());
                    mCycleAnimation = animation;
                }
                mImage.setAnimation(mCycleAnimation);
                mCycleAnimation.start();
                mMainTitle.setText(R.string.dualsim_cloud_ongoing_title);
                mImgStartCloudSync.setClickable(false);
            }
            // Clears the reverse flag for any lookup that starts, writing it only when it is set.
            if (PrefUtil.getKeyBoolean("dualsim_reverse_flag", false)) {
                PrefUtil.setKey("dualsim_reverse_flag", false);
            }
        }
    }
}
