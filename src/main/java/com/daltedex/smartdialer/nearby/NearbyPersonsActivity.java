/*
 * Hosts the nearby-people screen: it checks login, fetches nearby users on a background thread and
 * swaps a fragment into the container for each outcome (loading, locate hint, error, forbidden, no
 * data or the list). A PageState field records which fragment is showing, and onResume, the back
 * paths and the toolbar icons all read it. Each fragment switch, and each resume, re-reads the
 * stored look-sex and self-visibility preferences on an IO thread and applies them to the header
 * views on the main thread. A settings popup writes those same preferences and triggers a new
 * fetch when the sex filter changes. One-time hint dialogs are each shown at most once, guarded by
 * boolean preference flags that are set as they are shown.
 */
package com.daltedex.smartdialer.nearby;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.TouchPalTypeface;
import com.daltedex.andes.TPApplication;
import com.daltedex.andes.tools.TPBaseAppCompatActivity;
import com.daltedex.smartdialer.hometown.handler.WatchTimeStatHandler;
import com.daltedex.smartdialer.nearby.constants.FromWhereNearby;
import com.daltedex.smartdialer.nearby.listeners.PageChangeListener;
import com.daltedex.smartdialer.nearby.listeners.ScrollListener;
import com.daltedex.smartdialer.pages.FragmentUtil;
import com.daltedex.smartdialer.pages.PageState;
import com.daltedex.smartdialer.pages.fragments.BaseFragment;
import com.daltedex.smartdialer.pages.fragments.ErrorFragment;
import com.daltedex.smartdialer.pages.fragments.ForbiddenUseFragment;
import com.daltedex.smartdialer.pages.fragments.LoadingFragment;
import com.daltedex.smartdialer.pages.fragments.LocateHintFragment;
import com.daltedex.smartdialer.pages.fragments.NoDataFragment;
import com.daltedex.smartdialer.pages.listeners.RetryListener;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.ForbiddenInfo;
import com.daltedex.smartdialer.retrofit.model.nearby.LikePerson;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyModule;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResponse;
import com.daltedex.smartdialer.retrofit.model.nearby.NearbyMutipleResult;
import com.daltedex.smartdialer.sincere.SincereManager;
import com.daltedex.andes.utils.ClickUtils;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.utils.FileUtils;
import com.daltedex.smartdialer.websearch.WebSearchLocateManager;
import com.daltedex.smartdialer.widget.TDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Acts as the PageChangeListener for the list fragment and as the RetryListener for the error and
 * locate-hint fragments, so both fragment kinds call back into this activity to change page or
 * fetch again.
 */
public class NearbyPersonsActivity extends TPBaseAppCompatActivity implements View.OnClickListener,
        PageChangeListener, RetryListener {
    private static final String TAG = "NearbyPersonsActivity";

    /**
     * Set only when the user taps the login dialog's button; the next onResume that still finds no
     * account then finishes the activity instead of asking again.
     */
    private boolean isShowedLogin = false;

    private TextView mVisiableStatus;
    private TextView mSettingIcon;
    private TextView mFilterSex;
    private LinearLayout mToolbar;
    private View mRightHint;
    private PopupWindow mSettingPop;
    private TextView mLookAllIcon, mLookAllText, mLookFemaleIcon, mLookFemaleText, mLookMaleIcon, mLookMaleText,
            mVisibleStatusIcon, mVisibleStatusText;
    private Resources mResources;

    /**
     * Holds the most recent fetch chain; onDestroy unsubscribes it if it is still running, so
     * results are not delivered to a destroyed activity.
     */
    private Subscription mSubscription;
    /**
     * Points at the list fragment registered in changeToPageNormal; it stays null until a list has
     * been shown, which is why the title tap checks it before scrolling.
     */
    private ScrollListener mScrollListener;
    /**
     * Null until the first fragment is placed. onResume uses null, LocateHint and Error as the
     * cases that need a fresh fetch, and the back dialog and settings icon only act in Normal (the
     * icon also in NoData).
     */
    private PageState mPageState;
    /**
     * Wall-clock milliseconds at onCreate. onDestroy divides the elapsed difference by 1000 to
     * report seconds.
     */
    private long mStartMillis = 0;

    /**
     * The "from" extra is only used for the entry statistic in onCreate. CALLLOG,
     * NOTIFICATION_TASK and RECOMMEND_USERS map to named sources, and anything else, including a
     * missing extra (read as OTHERS), is recorded as "others".
     */
    public static Intent getStartIntent(@FromWhereNearby.FromWhereNearbySpec int from) {
        final Intent intent = new Intent(TPApplication.getAppContext(), NearbyPersonsActivity.class);
        intent.putExtra("from", from);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.network.matrix_dataplan.R.layout.act_nearby_persons);
        mResources = getResources();
        mStartMillis = System.currentTimeMillis();
        // Views are looked up here, before onResume runs asyncBindIcons, whose callback writes to
        // mVisiableStatus, mFilterSex and mSettingIcon.
        initView();
        NearbyManager.getInst().cancelNearbyItemNewGuide();
        NearbyManager.getInst().refreshLocate();
        new SincereManager().initSincereDb();
        int type = getIntent().getIntExtra("from", FromWhereNearby.OTHERS);
        StatRecorder.record("path_nearby_person", "nearby_person_behaviour", type == FromWhereNearby.CALLLOG ? "enter_nearby_activity_calllog_bibi" : type == FromWhereNearby.NOTIFICATION_TASK ? "enter_nearby_activity_notification_task_fetch" : type == FromWhereNearby.RECOMMEND_USERS ? "enter_nearby_activity_recommend_users" : "enter_nearby_activity_others");
        StatRecorder.realTimeSend();
    }

    /**
     * Runs on first start and again whenever the user returns, for example from the login screen
     * or the location settings reached through the locate hint.
     */
    @Override
    protected void onResume() {
        super.onResume();
        WatchTimeStatHandler.getInst().startStat(null);
        // On the first resume mPageState is still null, so bindSettingIcon hides the settings icon
        // until a Normal or NoData page arrives.
        asyncBindIcons(mPageState);

        if (AccountUtil.isLogged()) {
            TLog.i(TAG, "onResume : mPageState=[%s]", mPageState);
            // Pages already Loading, Normal, NoData or Forbidden are kept as they are; only a
            // first visit or a page that is waiting on location or a retry loads again when the
            // activity comes back.
            if (mPageState == null || mPageState == PageState.LocateHint || mPageState == PageState.Error) {
                TLog.i(TAG, "onResume : first load");
                fetchNearbyPersons(true);
            }
        } else {
            // The login dialog cannot be cancelled, so the only way out of the first branch is its
            // button; returning from login without an account then lands here with the flag set
            // and closes the screen.
            if (isShowedLogin) {
                finish();
            } else {
                showLogin();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        WatchTimeStatHandler.getInst().pauseStat();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // mSubscription is null if no fetch was ever started, for example when the user was never
        // logged in.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }

        // Integer division truncates: a visit of 125,900 ms is reported as 125 seconds.
        int seconds = (int) ((System.currentTimeMillis() - mStartMillis) / 1000);
        Map<String, Object> values = new HashMap<>();
        values.put("second", seconds);
        values.put("page_name", NearbyPersonsActivity.class.getSimpleName());
        TLog.i(TAG, "finish " + values);
        StatRecorder.record("path_hometown", values);
        StatRecorder.realTimeSend();
    }

    /**
     * Only the back icon, the title and the settings icon get click listeners here; the popup rows
     * get theirs when showSettingPopup first inflates them.
     */
    private void initView() {
        ImageView backIcon = ((ImageView) findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_back));
        mToolbar = ((LinearLayout) findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_toolbar));
        backIcon.setOnClickListener(this);
        findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_title_container).setOnClickListener(this);
        mVisiableStatus = (TextView) findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_visiable_status);
        mVisiableStatus.setTypeface(TouchPalTypeface.ICON2_V6);
        mSettingIcon = ((TextView) findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_setting));
        mSettingIcon.setTypeface(TouchPalTypeface.ICON1_V6);
        mFilterSex = ((TextView) findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_filter_sex));
        mFilterSex.setTypeface(TouchPalTypeface.ICON3_V6);
        mRightHint = findViewById(com.network.matrix_dataplan.R.id.act_nearby_persons_right_hint);
        mSettingIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.network.matrix_dataplan.R.id.act_nearby_persons_back:
                // The on-screen back arrow takes the same path as the hardware back key, so the
                // online-status hint can appear before the screen closes.
                showDialogVisibleStatus();
                break;
            case com.network.matrix_dataplan.R.id.act_nearby_persons_title_container:
                onClick2DebugDb();
                // Every title tap also feeds the debug tap counter; the scroll to top needs
                // ClickUtils.isFastClick(600) to return true and a list fragment to have been
                // registered.
                if (ClickUtils.isFastClick(600) && mScrollListener != null) {
                    mScrollListener.scrollToTop();
                }
                break;
            case com.network.matrix_dataplan.R.id.act_nearby_persons_setting:
                showSettingPopup();
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_icon");
                break;
            case com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_all:
                if (mSettingPop != null) {
                    mSettingPop.dismiss();
                }
                sexChange("");
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_all");
                break;
            case com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_female:
                if (mSettingPop != null) {
                    mSettingPop.dismiss();
                }
                sexChange("female");
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_female");
                break;
            case com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_male:
                if (mSettingPop != null) {
                    mSettingPop.dismiss();
                }
                sexChange("male");
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_male");
                break;
            case com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_visible_status:
                if (mSettingPop != null) {
                    mSettingPop.dismiss();
                }
                // Flips the stored visibility (default true). The header indicator is shown while
                // the user is hidden and made INVISIBLE while visible, and NearbyManager is told
                // the new state.
                boolean isVisible = !PrefUtil.getKeyBoolean("nearby_persons_self_is_visible", true);
                PrefUtil.setKey("nearby_persons_self_is_visible", isVisible);
                mVisiableStatus.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                NearbyManager.getInst().switchVisibleStatus(isVisible);
                if (isVisible) {
                    StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_visible");
                } else {
                    StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_setting_hide");
                }
                break;
        }
    }

    /**
     * Builds the popup once and reuses it; every call re-reads the preferences so the highlighted
     * option and the visibility row match the current stored values.
     */
    private void showSettingPopup() {
        // Opening settings once clears the red badge for good: the stored flag makes
        // bindSettingIcon keep it GONE afterwards.
        if (mRightHint.getVisibility() == View.VISIBLE) {
            mRightHint.setVisibility(View.GONE);
            PrefUtil.setKey("nearby_persons_setting_hint_badge_is_clicked", true);
        }
        // The row views are cached in fields so later calls can recolour them without inflating
        // again; the row click listeners go back to onClick.
        if (mSettingPop == null) {
            mSettingPop = new PopupWindow(NearbyPersonsActivity.this);
            mSettingPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mSettingPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View contentView = LayoutInflater.from(this).inflate(com.network.matrix_dataplan.R.layout.popupwindow_nearby_persons_setting, null);
            mSettingPop.setContentView(contentView);
            mSettingPop.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mSettingPop.setOutsideTouchable(false);
            mSettingPop.setFocusable(true);
            mLookAllIcon = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_icon_look_all);
            mLookAllIcon.setTypeface(TouchPalTypeface.ICON1_V6);
            mLookAllText = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_text_look_all);
            contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_all).setOnClickListener(this);
            mLookFemaleIcon = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_icon_look_female);
            mLookFemaleIcon.setTypeface(TouchPalTypeface.ICON3_V6);
            mLookFemaleText = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_text_look_female);
            contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_female).setOnClickListener(this);
            mLookMaleIcon = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_icon_look_male);
            mLookMaleIcon.setTypeface(TouchPalTypeface.ICON3_V6);
            mLookMaleText = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_text_look_male);
            contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_look_male).setOnClickListener(this);
            mVisibleStatusIcon = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_icon_visible_status);
            mVisibleStatusIcon.setTypeface(TouchPalTypeface.ICON2_V6);
            mVisibleStatusText = (TextView) contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_text_visible_status);
            contentView.findViewById(com.network.matrix_dataplan.R.id.popupwindow_nearby_persons_setting_visible_status).setOnClickListener(this);
        }
        // The chosen option is drawn in light blue and the other two in grey; an empty or
        // unrecognised value highlights "all", matching what sexChange("") stores.
        String sexPreference = PrefUtil.getKeyString("nearby_persons_look_sex", "");
        if (TextUtils.equals("male", sexPreference)) {
            mLookAllIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookAllText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
            mLookFemaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookFemaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
            mLookMaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mLookMaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
        } else if (TextUtils.equals("female", sexPreference)) {
            mLookAllIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookAllText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
            mLookFemaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mLookFemaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mLookMaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookMaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
        } else {
            mLookAllIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mLookAllText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.light_blue_500));
            mLookFemaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookFemaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
            mLookMaleIcon.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_600));
            mLookMaleText.setTextColor(mResources.getColor(com.daltedex.feedsnews.R.color.grey_800));
        }
        // The row offers the opposite of the current state: while visible it shows the hide text
        // and icon, while hidden the visible ones.
        if (PrefUtil.getKeyBoolean("nearby_persons_self_is_visible", true)) {
            mVisibleStatusText.setText(com.network.matrix_dataplan.R.string.nearby_hidden_to_others);
            mVisibleStatusIcon.setText(com.network.matrix_dataplan.R.string.icon_hidden);
        } else {
            mVisibleStatusText.setText(com.network.matrix_dataplan.R.string.nearby_visible_to_others);
            mVisibleStatusIcon.setText(com.network.matrix_dataplan.R.string.icon_visible);
        }
        // Any Throwable raised while anchoring the popup under the settings icon is swallowed, so
        // the popup just does not appear.
        try {
            mSettingPop.showAsDropDown(mSettingIcon, 0, DimentionUtil.dp2px(-5));
        } catch (Throwable e) {
        }
    }

    private void setScrollListener(ScrollListener scrollListener) {
        this.mScrollListener = scrollListener;
    }

    /**
     * Stores the filter, updates the header label at once and refetches with isFirstLoad false, so
     * the hidden-mode switch dialog is not offered again for this reload.
     */
    private void sexChange(String sex) {
        PrefUtil.setKey("nearby_persons_look_sex", sex);
        bindSexIcon(sex);
        fetchNearbyPersons(false);
    }

    /**
     * A first back press (repeat count 0) goes to showDialogVisibleStatus, which either finishes
     * the activity or shows the one-time online hint; both branches return false and the
     * superclass handler is not called.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            showDialogVisibleStatus();
            return false;
        }
        return false;
    }

    /**
     * The screen closes at once unless all four hold: the list page is showing, the profile is
     * complete, the user is visible, and the hint has never been shown. For example, a hidden user
     * leaves directly.
     */
    private void showDialogVisibleStatus() {
        if (mPageState != PageState.Normal
                || !NearbyManager.getInst().isNearbyComplete()
                || !PrefUtil.getKeyBoolean("nearby_persons_self_is_visible", true)
                || PrefUtil.getKeyBoolean("nearby_persons_online_dialog_hint_is_show", false)) {
            finish();
            return;
        }
        // A one-button dialog; its button both dismisses it and finishes the activity, so the back
        // press completes after the user reads it.
        final TDialog dialog = TDialog.getDefaultDialog(this, TDialog.STYLE_ONE_BUTTON,
                getString(com.network.matrix_dataplan.R.string.nearby_little_hint_title),
                getString(com.network.matrix_dataplan.R.string.nearby_dialog_hint_message_online_status));
        dialog.setPositiveBtnText(getString(com.network.matrix_dataplan.R.string.nearby_i_know));
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_online_hint_dialog_i_know");
                finish();
            }
        });
        dialog.show();
        // Marked as shown when it is displayed, not when acknowledged, so the hint appears at most
        // once even if it is left without pressing the button.
        PrefUtil.setKey("nearby_persons_online_dialog_hint_is_show", true);
    }

    /**
     * Offered only to users with a complete profile who are currently hidden, and at most once;
     * the stored flag is set as soon as the dialog is displayed.
     */
    private void showDialogVisibleSwitch() {
        if (!NearbyManager.getInst().isNearbyComplete() ||
                PrefUtil.getKeyBoolean("nearby_persons_self_is_visible", true)
                        || PrefUtil.getKeyBoolean(
                                "nearby_persons_visible_switch_dialog_hint_is_show", false)) {
            return;
        }
        final TDialog dialog = TDialog.getDefaultDialog(NearbyPersonsActivity.this, TDialog.STYLE_TWO_BUTTONS,
                getString(com.network.matrix_dataplan.R.string.nearby_dialg_hint_you_open_hidden_mode),
                getString(com.network.matrix_dataplan.R.string.nearby_dialog_hint_when_hidden_is_need_switch_online_status));
        dialog.setPositiveBtnText(getString(com.network.matrix_dataplan.R.string.nearby_dialog_hint_switch_to_online));
        dialog.setPositiveBtnBackground(com.network.matrix_dataplan.R.drawable.button_bg_positive);
        // Going online updates the same three places as the popup's visibility row: the header
        // indicator, the stored preference and NearbyManager.
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_hidden_hint_dialog_online");
                dialog.dismiss();
                mVisiableStatus.setVisibility(View.INVISIBLE);
                PrefUtil.setKey("nearby_persons_self_is_visible", true);
                NearbyManager.getInst().switchVisibleStatus(true);
            }
        });
        dialog.setNegativeBtnText(getString(com.network.matrix_dataplan.R.string.nearby_dialog_hint_keep_hidden));
        dialog.setOnNegativeBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatRecorder.record("path_nearby_person", "nearby_person_behaviour", "click_hidden_hint_dialog_hide");
                dialog.dismiss();
            }
        });
        dialog.show();
        PrefUtil.setKey("nearby_persons_visible_switch_dialog_hint_is_show", true);
    }

    @Override
    public void changeToPageLoading() {
        changeToPage(PageState.Loading, LoadingFragment.newInstance(NearbyPersonsActivity.class.getSimpleName()));
    }

    @Override
    public void changeToPageNodata() {
        changeToPage(PageState.NoData, NoDataFragment.newInstance(NearbyPersonsActivity.class.getSimpleName()));
    }

    @Override
    public void changeToPageError() {
        // Error and locate-hint pages get this activity as their retry listener, so their retry
        // runs retry(), a full first load.
        final ErrorFragment fragment = ErrorFragment.newInstance(NearbyPersonsActivity.class.getSimpleName());
        fragment.setRetryListener(this);
        changeToPage(PageState.Error, fragment);
    }

    @Override
    public void changeToPageLocateHint() {
        final LocateHintFragment fragment = LocateHintFragment.newInstance(NearbyPersonsActivity.class.getSimpleName());
        fragment.setRetryListener(this);
        changeToPage(PageState.LocateHint, fragment);
    }

    @Override
    public void changeToForbidden(ForbiddenInfo forbidden) {
        final ForbiddenUseFragment fragment = ForbiddenUseFragment.newInstance(NearbyPersonsActivity.class.getSimpleName(), forbidden);
        changeToPage(PageState.Forbidden, fragment);
    }

    /**
     * A new list fragment is built for every successful load; it becomes the scroll listener, so a
     * title double-tap scrolls the current list.
     */
    @Override
    public void changeToPageNormal(boolean isFirstLoad, List<NearbyModule> moduleList) {
        final NearbyPersonFragment fragment = NearbyPersonFragment.newInstance(moduleList);
        fragment.setPageChangeListener(this);
        setScrollListener(fragment);
        changeToPage(PageState.Normal, fragment);

        // Checked after every successful load; showCompleteProfileDialog itself limits the dialog
        // to one display.
        showCompleteProfileDialog();
        // The switch-to-online dialog is tied to first loads (onResume or retry), not to reloads
        // caused by changing the sex filter.
        if (isFirstLoad) {
            showDialogVisibleSwitch();
        }
    }

    /**
     * The state is recorded before the fragment is replaced, so the back-key check and the
     * onCompleted check in fetchNearbyPersons see the new page right away.
     */
    private void changeToPage(PageState pageState, BaseFragment baseFragment) {
        this.mPageState = pageState;
        FragmentUtil.replaceFragment(getSupportFragmentManager(), com.network.matrix_dataplan.R.id.act_nearby_persons_container, baseFragment);

        asyncBindIcons(pageState);
    }

    private void setToolbarScrollFlags(PageState pageState) {
        TLog.d(TAG, "setToolbarScrollFlags : state=[%s]", pageState);
        final AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) mToolbar.getLayoutParams();
        if (PageState.Normal == pageState) {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
        } else {
            params.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
        mToolbar.setLayoutParams(params);
    }

    /**
     * Preference reads run on the IO scheduler and the view updates on the main thread. The page
     * state is captured as a parameter, so the settings icon reflects the page this call was made
     * for.
     */
    private void asyncBindIcons(final PageState pageState) {
        TLog.i(TAG, "asyncBindIcons : state=[%s]", pageState);
        Observable.just(pageState)
                .subscribeOn(Schedulers.io())
                .map(new Func1<PageState, StatusStruct>() {
                    @Override
                    public StatusStruct call(PageState s) {
                        final StatusStruct st = new StatusStruct();
                        st.sex = PrefUtil.getKeyString("nearby_persons_look_sex",
                                "");
                        st.visibility = PrefUtil.getKeyBoolean("nearby_persons_self_is_visible", true);
                        return st;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<StatusStruct>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(StatusStruct statusStruct) {
                        TLog.d(TAG, "asyncBindIcons onNext : statusStruct=[%s]", statusStruct);
                        // Same mapping as the popup toggle: visible means the header indicator is
                        // INVISIBLE, hidden makes it VISIBLE.
                        mVisiableStatus.setVisibility(statusStruct.visibility ? View.INVISIBLE : View.VISIBLE);

                        bindSexIcon(statusStruct.sex);

                        bindSettingIcon(pageState);
                    }
                });
    }

    /**
     * "female" and "male" show a labelled icon in their own colours; any other value, including
     * the empty "all" filter, hides it with INVISIBLE, which keeps its space in the toolbar.
     */
    private void bindSexIcon(String sex) {
        if (TextUtils.equals(sex, "female")) {
            mFilterSex.setVisibility(View.VISIBLE);
            mFilterSex.setText(com.network.matrix_dataplan.R.string.female);
            mFilterSex.setTextColor(getResources().getColor(
                    com.daltedex.module_ots.R.color.nearby_female_icon));
        } else if (TextUtils.equals(sex, "male")) {
            mFilterSex.setVisibility(View.VISIBLE);
            mFilterSex.setText(com.network.matrix_dataplan.R.string.male);
            mFilterSex.setTextColor(getResources().getColor(
                    com.daltedex.feedsnews.R.color.light_blue_500));
        } else {
            mFilterSex.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The settings icon is offered only on the list or no-data page and only once NearbyManager
     * reports a complete profile; in every other case both icon and badge are hidden.
     */
    private void bindSettingIcon(PageState pageState) {
        if ((pageState == PageState.Normal || pageState == PageState.NoData)
                && NearbyManager.getInst().isNearbyComplete()) {
            mSettingIcon.setVisibility(View.VISIBLE);

            // The badge stays visible until showSettingPopup stores the clicked flag.
            if (PrefUtil.getKeyBoolean("nearby_persons_setting_hint_badge_is_clicked", false)) {
                mRightHint.setVisibility(View.GONE);
            } else {
                mRightHint.setVisibility(View.VISIBLE);
            }
        } else {
            mSettingIcon.setVisibility(View.INVISIBLE);
            mRightHint.setVisibility(View.GONE);
        }
    }

    /**
     * Centres the message text by reaching into the dialog's container for its msg view before
     * showing it.
     */
    private void showLogin() {
        final TDialog dialog = TDialog.getDefaultDialog(this, TDialog.STYLE_ONE_BUTTON,
                getString(com.network.matrix_dataplan.R.string.bibi_bibi_hint), getString(com.network.matrix_dataplan.R.string.nearby_person_need_login));
        TextView msg = (TextView) dialog.getContainer().findViewById(com.daltedex.feedsnews.R.id.msg);
        msg.setGravity(Gravity.CENTER);
        dialog.setPositiveBtnText(com.network.matrix_dataplan.R.string.free_call_guide_login_hint_button_content);
        dialog.setOnPositiveBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowedLogin = true;
                dialog.dismiss();
                AccountUtil.login(NearbyPersonsActivity.this, TAG);
            }
        });
        // Not cancellable, so the dialog can only be left through its login button, which sets
        // isShowedLogin before starting login.
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Called by the error and locate-hint fragments; it reloads as a first load, so the
     * switch-to-online dialog may follow a successful retry.
     */
    @Override
    public void retry() {
        TLog.i(TAG, "retry : ");
        fetchNearbyPersons(true);
    }

    @Override
    public void changeToPageNormal(List<LikePerson> recentLikeList, int likeNum,
            boolean isHide, int liveVersion) {
    }

    /**
     * The decision runs on the IO scheduler and is true only for a logged-in user whose profile is
     * incomplete and who has never seen this dialog.
     */
    private void showCompleteProfileDialog() {
        Observable.just(AccountUtil.isLogged())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean isLogged) {
                        return isLogged &&
                                !PrefUtil.getKeyBoolean("nearby_persons_is_show_init_complete_profile", false)
                                && !NearbyManager.getInst().isNearbyComplete();
                    }
                })
                .filter(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean should) {
                        // The shown flag is stored inside the filter, before the main-thread step,
                        // so only one load ever passes true; false values are dropped and onNext
                        // never runs for them.
                        if (should) {
                            PrefUtil.setKey("nearby_persons_is_show_init_complete_profile", true);
                        }
                        return should;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Boolean should) {
                        final CompleteProfileHintDialogFragment dialogFragment =
                                CompleteProfileHintDialogFragment.newInstance(1, null);
                        // commitAllowingStateLoss lets the dialog be added even if the activity
                        // has already saved its state by the time this callback runs.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .add(dialogFragment, CompleteProfileHintDialogFragment.class.getSimpleName())
                                .commitAllowingStateLoss();
                    }
                });
    }

    /**
     * Each call replaces mSubscription with the new chain. Steps up to the location check run on
     * the main thread, the request and response handling on IO, and the result is delivered back
     * on the main thread.
     */
    private void fetchNearbyPersons(final boolean isFirstLoad) {
        // The sex filter is read once when the chain is built, so the value just stored by
        // sexChange is the one sent.
        mSubscription = Observable.just(PrefUtil.getKeyString("nearby_persons_look_sex",
                ""))
                .subscribeOn(AndroidSchedulers.mainThread())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String sex) {
                        // The loading page goes up before the location check, so a missing
                        // location replaces it with the locate hint on the next step.
                        changeToPageLoading();
                        return sex;
                    }
                })
                .filter(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String sex) {
                        // With no location nothing is emitted: the chain completes while the state
                        // is LocateHint, so onCompleted leaves that page in place, and the next
                        // onResume fetches again.
                        boolean isLocated = WebSearchLocateManager.getInst().isLocated();
                        if (!isLocated) {
                            changeToPageLocateHint();
                        }
                        return isLocated;
                    }
                })
                .observeOn(Schedulers.io())
                .flatMap(new Func1<String, Observable<NearbyMutipleResponse>>() {
                    @Override
                    public Observable<NearbyMutipleResponse> call(String sex) {
                        // The request carries the sex filter; "" stands for all.
                        return NetHandler.getInst().fetchNearbyPersons(sex);
                    }
                })
                .filter(new Func1<NearbyMutipleResponse, Boolean>() {
                    @Override
                    public Boolean call(NearbyMutipleResponse persons) {
                        // A failed code, a null result or a null module list ends the chain
                        // without onNext; onCompleted then finds the Loading page still up and
                        // switches to the error page.
                        return persons != null && persons.resultCode == BaseResponse.RESULT_OK
                                && persons.result != null
                                && persons.result.moduleList != null;
                    }
                })
                .map(new Func1<NearbyMutipleResponse, NearbyMutipleResponse>() {
                    @Override
                    public NearbyMutipleResponse call(NearbyMutipleResponse persons) {
                        // The server's hidden flag overwrites the local visibility preference:
                        // whetherHidden 0 stores true, anything else false.
                        PrefUtil.setKey("nearby_persons_self_is_visible", persons.result.whetherHidden == 0);
                        // A leading "praise" module is not shown as a list section: it is removed
                        // and its praiseCount becomes the like count; any other first module
                        // resets the count to 0, and an empty list leaves the count untouched.
                        if (persons.result.moduleList.size() > 0) {
                            NearbyModule nearbyModule = persons.result.moduleList.get(0);
                            if (nearbyModule != null && TextUtils.equals(nearbyModule.name, "praise")) {
                                persons.result.moduleList.remove(0);
                                NearbyManager.getInst().updateLikeCount(nearbyModule.praiseCount);
                            } else {
                                NearbyManager.getInst().updateLikeCount(0);
                            }
                        }
                        // NearbyManager.excludeContacts returns the response that is passed on to
                        // onNext.
                        return NearbyManager.getInst().excludeContacts(persons);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<NearbyMutipleResponse>() {
                    @Override
                    public void onCompleted() {
                        // An answer that the filter dropped (no success, or no module list) would
                        // leave the loading page up: the error page offers a retry, and a resume
                        // loads again.
                        if (mPageState == PageState.Loading) {
                            changeToPageError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                        TLog.e(TAG, "load nearby person error:" + e.getMessage());
                        changeToPageError();
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(NearbyMutipleResponse data) {
                        // onNext runs before onCompleted and changes the page away from Loading,
                        // so a delivered response never also gets the error page.
                        loadNearbyPersonsSuccess(isFirstLoad, data);
                    }
                });
    }

    /**
     * Forbidden wins over the data: forbiddenEnable 1 shows the forbidden page even when modules
     * are present.
     */
    private void loadNearbyPersonsSuccess(boolean isFirstLoad, NearbyMutipleResponse persons) {
        NearbyMutipleResult result = persons.result;
        List<NearbyModule> moduleList = result.moduleList;
        if (result.forbiddenEnable == 1) {
            changeToForbidden(result.forbidden);
        } else {
            // An empty list is possible here even though the response had modules: a list holding
            // only the praise module is empty after the map step removed it, and shows the no-data
            // page.
            if (moduleList == null || moduleList.size() <= 0) {
                changeToPageNodata();
            } else {
                changeToPageNormal(isFirstLoad, moduleList);
            }
        }
    }

    /**
     * Timestamps of the last six title taps, oldest first; it is set back to null after each
     * trigger so the next one needs six fresh taps.
     */
    private long[] mHits = null;

    // Six taps on the title within 2.6 seconds copy the database file.
    private void onClick2DebugDb() {
        if (mHits == null) {
            mHits = new long[6];
        }
        // Shifts the window left by one and stores the newest tap last. Until six taps have been
        // made, slot 0 is still 0 and the time check fails. Taps at 0, 400, 800, 1200, 1600 and
        // 2000 ms give a spread of 2000 ≤ 2600 and trigger the copy.
        System.arraycopy(mHits, 1, mHits, 0, mHits.length - 1);
        mHits[mHits.length - 1] = System.currentTimeMillis();
        if (System.currentTimeMillis() - mHits[0] <= 2600) {
            mHits = null;
            FileUtils.copyDatabaseFile();
        }
    }

    /**
     * A snapshot of the two preferences read off the main thread in asyncBindIcons; toString only
     * feeds the debug log in onNext.
     */
    private static class StatusStruct {
        String sex;
        boolean visibility;

        @Override
        public String toString() {
            return "StatusStruct{" +
                    "sex='" + sex + '\'' +
                    ", visibility=" + visibility +
                    '}';
        }
    }
}
