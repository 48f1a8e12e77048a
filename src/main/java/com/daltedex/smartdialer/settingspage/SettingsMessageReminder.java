/*
 * Settings screen for message and news notifications. Ring, vibration, persistent-notification and
 * floating-window switches apply their change as soon as they are tapped. The message-reminder
 * switch is saved only after the presenter reports a successful upload, and it is reverted on
 * failure. On start, the presenter's banned-id list overrides the stored reminder state. The news
 * switch stores its state and reports it to a server in the background. The options container
 * stays visible while either message or news notifications are on.
 */
package com.daltedex.smartdialer.settingspage;

import android.os.Bundle;
import android.view.View;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.assist.slideframework.FuncBarSecondaryView;
import com.daltedex.smartdialer.contract.IUserBannedContract;
import com.daltedex.smartdialer.net.HttpClientWrapper;
import com.daltedex.smartdialer.settingspage.presenter.UserBannedPresenter;
import com.daltedex.smartdialer.utils.touchlib.TouchLibStatRecordUtil;
import com.daltedex.smartdialer.utils.touchlib.TouchLibUtilNoticePermanent;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.daltedex.smartdialer.widget.TSwitch;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SettingsMessageReminder extends TPBaseActivity implements IUserBannedContract.IUserBannedView {

    private TSwitch mSwitchMessage;
    private View mMessageReminderContainer;
    /**
     * These two flags mirror the message and news switches and decide, in updateUI, whether the
     * options container is visible.
     */
    private boolean mMessageSwitchOn = false;
    private boolean mNewsSwitchOn = false;
    private IUserBannedContract.IUserBannedPresenter mUserBannedPresenter;

    private FuncBarSecondaryView mFuncBarSecondaryView;

    /**
     * An id that, when present in the banned list, means every message reminder is turned off.
     */
    private static final String BANNED_ALL = "banned_all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.network.matrix_dataplan.R.layout.scr_message_reminder_page);
        mUserBannedPresenter = new UserBannedPresenter(this);
        init();
        doRecordInfo();
    }

    public void doRecordInfo() {
        // The stat event is recorded only when the activity was opened with the notice_settings
        // extra set to true.
        if (getIntent() != null && getIntent().getBooleanExtra("notice_settings", false)) {
            TouchLibStatRecordUtil.recordEvent("notice_settings");
        }
    }

    private void init() {
        mFuncBarSecondaryView = (FuncBarSecondaryView) findViewById(R.id.funcbar_secondary);
        mFuncBarSecondaryView.findViewById(R.id.funcbar_back).setOnClickListener(mGeneralClickListener);

        mSwitchMessage = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.message_reminder_switch);
        TSwitch svRing = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.message_ring_switch);
        TSwitch svVibrate = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.message_vibration_switch);
        TSwitch svNews = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.news_notification_switch);
        TSwitch svConstant = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.message_constant_notification_switch);
        TSwitch svFloating = (TSwitch) findViewById(com.network.matrix_dataplan.R.id.message_floating_window_switch);

        // Both flags default to true, so a fresh install starts with the options container
        // visible.
        mMessageSwitchOn = PrefUtil.getKeyBoolean("message_reminder_status", true);
        mNewsSwitchOn = PrefUtil.getKeyBoolean("news_notification_switch", true);

        mSwitchMessage.setChecked(PrefUtil.getKeyBoolean("message_reminder_status", true));
        svRing.setChecked(PrefUtil.getKeyBoolean("message_reminder_ring_on", true));
        svVibrate.setChecked(PrefUtil.getKeyBoolean("message_reminder_vibration_on", true));
        svNews.setChecked(PrefUtil.getKeyBoolean("news_notification_switch", true));
        svConstant.setChecked(PrefUtil.getKeyBoolean("message_constant_notification_switch", false));
        svFloating.setChecked(PrefUtil.getKeyBoolean("message_floating_window_switch", false));

        mSwitchMessage.setOnClickListener(mGeneralClickListener);
        svRing.setOnClickListener(mGeneralClickListener);
        svVibrate.setOnClickListener(mGeneralClickListener);
        svNews.setOnClickListener(mGeneralClickListener);
        svConstant.setOnClickListener(mGeneralClickListener);
        svFloating.setOnClickListener(mGeneralClickListener);
        mMessageReminderContainer = findViewById(com.network.matrix_dataplan.R.id.accept_message_container);
        // Hidden only when both sources are off, which matches the rule in updateUI.
        if (!mMessageSwitchOn && !mNewsSwitchOn) {
            mMessageReminderContainer.setVisibility(View.GONE);
        }

        // Asks for the server-side banned list; onGetBannedId then overwrites the stored reminder
        // state shown above.
        mUserBannedPresenter.getBannedId();
    }

    /**
     * Every switch case calls toggle() itself and then reads isChecked(), so the state saved or
     * sent is the state after the tap.
     */
    private View.OnClickListener mGeneralClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.funcbar_back:
                    finish();
                    break;
                case com.network.matrix_dataplan.R.id.message_reminder_switch:
                    TSwitch tSwitch = (TSwitch) v;
                    tSwitch.toggle();
                    mMessageSwitchOn = tSwitch.isChecked();
                    // Sends 1 (banned) when the switch is now off. Neither the preference nor the
                    // container visibility changes until onUploadBannedIdResult.
                    mUserBannedPresenter.uploadBannedId(BANNED_ALL, !mMessageSwitchOn ? 1 : 0);
                    break;
                case com.network.matrix_dataplan.R.id.message_ring_switch:
                    tSwitch = (TSwitch) v;
                    tSwitch.toggle();
                    PrefUtil.setKey("message_reminder_ring_on", tSwitch.isChecked());
                    break;
                case com.network.matrix_dataplan.R.id.message_vibration_switch:
                    tSwitch = (TSwitch) v;
                    tSwitch.toggle();
                    PrefUtil.setKey("message_reminder_vibration_on", tSwitch.isChecked());
                    break;
                case com.network.matrix_dataplan.R.id.news_notification_switch:
                    // Stored in a local that the background task captures.
                    TSwitch svNews = (TSwitch) v;
                    svNews.toggle();
                    mNewsSwitchOn = svNews.isChecked();
                    updateUI();
                    PrefUtil.setKey("news_notification_switch", svNews.isChecked());
                    // The request runs on a network thread and reads svNews.isChecked() when it
                    // runs, sending is_close 0 when on and 1 when off together with the auth
                    // token. The response is not used.
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {

                            if (svNews.isChecked()) {

                                new HttpClientWrapper(-1)
                                        .host("api.service.example")
                                        .port(80)
                                        .api("/news/push_status")
                                        .requestMethod(HttpClientWrapper.METHOD_GET)
                                        .message(String.format("?token=%s&is_close=%s", WebSearchLocalAssistant.getAuthToken(), "0"))
                                        .connectTimeOut(5, TimeUnit.SECONDS)
                                        .readTimeOut(20, TimeUnit.SECONDS)
                                        .send();
                            } else {
                                new HttpClientWrapper(-1)
                                        .host("api.service.example")
                                        .port(80)
                                        .api("/news/push_status")
                                        .requestMethod(HttpClientWrapper.METHOD_GET)
                                        .message(String.format("?token=%s&is_close=%s", WebSearchLocalAssistant.getAuthToken(), "1"))
                                        .connectTimeOut(5, TimeUnit.SECONDS)
                                        .readTimeOut(20, TimeUnit.SECONDS)
                                        .send();
                            }
                        }
                    }, BackgroundExecutor.ThreadType.NETWORK);
                    break;
                case com.network.matrix_dataplan.R.id.message_constant_notification_switch:
                    tSwitch = (TSwitch) v;
                    tSwitch.toggle();
                    // Persistent notification status is applied at once, with the activity passed
                    // as context.
                    TouchLibUtilNoticePermanent.setNotificatinStatus(tSwitch.isChecked(),SettingsMessageReminder.this);
                    break;
                case com.network.matrix_dataplan.R.id.message_floating_window_switch:
                    tSwitch = (TSwitch) v;
                    tSwitch.toggle();
                    TouchLibUtilNoticePermanent.setFloatingBarStatus(tSwitch.isChecked());
                    break;
                default:
                    break;
            }
        }
    };

    private void updateUI() {
        // Example: message off and news on keeps the container visible; only both off hides it.
        if (mMessageSwitchOn || mNewsSwitchOn) {
            mMessageReminderContainer.setVisibility(View.VISIBLE);
        } else {
            mMessageReminderContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onUploadBannedIdResult(boolean success) {
        // On success, the switch state, already toggled by the click, is written as the stored
        // reminder status.
        if (success) {
            updateUI();
            PrefUtil.setKey("message_reminder_status", mSwitchMessage.isChecked());
        } else {
            // Not saved: the switch goes back to the stored state.
            mSwitchMessage.setChecked(!mSwitchMessage.isChecked());
            // Keeps the flag in step with the reverted switch, so updateUI stays consistent.
            mMessageSwitchOn = mSwitchMessage.isChecked();
        }
    }

    @Override
    public void onGetBannedId(List<String> ids) {
        // Example: ids ["banned_all"] turns the switch and the preference off; any list without
        // that id turns both on.
        if (ids.contains(BANNED_ALL)) {
            mSwitchMessage.setChecked(false);
            PrefUtil.setKey("message_reminder_status", false);
        } else {
            mSwitchMessage.setChecked(true);
            PrefUtil.setKey("message_reminder_status", true);
        }
        mMessageSwitchOn = mSwitchMessage.isChecked();
        updateUI();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers a destroy that happens before onCreate created the presenter.
        if (mUserBannedPresenter != null) {
            mUserBannedPresenter.unSubscribe();
        }
    }
}
