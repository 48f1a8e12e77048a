package com.daltedex.smartdialer.v6;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.module_dataplan.ui.DataPlanMainFragment;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.retrofit.NetHandler;
import com.daltedex.smartdialer.retrofit.model.DataResponse;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.smartdialer.tools.PersonLeftDrawer;
import com.daltedex.smartdialer.v6.utils.TabButtonUtils;
import com.network.matrix_dataplan.R;

import java.text.DateFormat;
import java.util.Date;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

/**
 * The main screen: a tab bar of TPDTabButtons over the tab shown, the data-plan page first, and
 * the left drawer.
 */
public class TPDTabActivity extends FragmentActivity {
    /**
     * These tab indexes index TAB_ICONS, TAB_NAMES and mTabButtons and form the fragment tags, so
     * their order must match those arrays.
     */
    public static final int FRAGMENT_DATAPLAN = 0;
    public static final int FRAGMENT_LIVE = 1;
    public static final int FRAGMENT_PERSONAL = 2;

    private static final int[] TAB_ICONS = {R.drawable.tab_dataplan_icon, R.drawable.tab_live_icon,
            R.drawable.tab_personal_icon};
    private static final int[] TAB_NAMES = {R.string.tab_dataplan, R.string.tab_live, R.string.tab_personal};

    private final SignalCenter mSignalCenter = new SignalCenter();
    private final TPDTabButton[] mTabButtons = new TPDTabButton[TAB_ICONS.length];
    /**
     * -1 means no tab is shown yet, so the first switchTab has nothing to hide.
     */
    private int mCurrentTab = -1;
    private PersonLeftDrawer mLeftDrawer;
    /** What the server told of new hometown tweets; null once the live tab has shown them. */
    private HometownMessageNotifyBean mMessageNotify;
    private final TPSDKClientImpl.UnreadCountListener mUnreadCountListener = new TPSDKClientImpl.UnreadCountListener() {
        @Override
        public void onUnreadCountChanged(final int count) {
            // Posted to the UI thread because the tab button is touched there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TabButtonUtils.onUnReadMessageCountChange(mCurrentTab, count, mTabButtons[FRAGMENT_LIVE]);
                }
            });
        }
    };

    /** What the main screen tells the parts it holds. */
    public static class SignalCenter {
        public final BehaviorSubject<Boolean> initLeftDrawerSignal = BehaviorSubject.create();
        /**
         * BehaviorSubjects replay their last value to late subscribers; this one starts at false.
         * The PublishSubjects reach only those subscribed when they fire.
         */
        public final BehaviorSubject<Boolean> profitFragmentInitFinishedSignal = BehaviorSubject.create(false);
        public final PublishSubject<Boolean> profitFragmentResumeSignal = PublishSubject.create();
        public final BehaviorSubject<Integer> startingTabSignal = BehaviorSubject.create();
        public final PublishSubject<Integer> tabSwitchSignal = PublishSubject.create();
    }

    public SignalCenter getSignalCenter() {
        return mSignalCenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tpd_tab);
        mLeftDrawer = findViewById(R.id.left_drawer);
        mLeftDrawer.setParentActivity(this);
        LinearLayout tabBar = findViewById(R.id.tab_bar);
        // Buttons are built in index order, so child i of the tab bar is tab i.
        for (int i = 0; i < mTabButtons.length; i++) {
            final int tab = i;
            TPDTabButton button = (TPDTabButton) SkinManager.getInst().inflate(this, R.layout.btn_tab_bar);
            ((ImageView) button.findViewById(R.id.tpd_tab_btn_image)).setImageResource(TAB_ICONS[i]);
            button.setContentDescription(getString(TAB_NAMES[i]));
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchTab(tab);
                    // Every tap asks the server again, even a tap on the current tab.
                    fetchMessageNotify();
                }
            });
            // Width 0 with weight 1 gives each button an equal share of the bar.
            tabBar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            mTabButtons[i] = button;
        }
        // The tab is shown before the signals fire, so subscribers find a tab in place.
        switchTab(FRAGMENT_DATAPLAN);
        mSignalCenter.startingTabSignal.onNext(FRAGMENT_DATAPLAN);
        mSignalCenter.initLeftDrawerSignal.onNext(true);
        // Removed in onDestroy, since the listener holds this activity.
        TPSDKClientImpl.getInstance().addUnreadCountListener(mUnreadCountListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLeftDrawer.checkLoginStateChanged();
        // Asked on every resume as well as on each tab tap.
        fetchMessageNotify();
    }

    /** Asks the server whether there are new hometown tweets, for the live tab's badge. */
    private void fetchMessageNotify() {
        NetHandler.getInst().fetchHometownMessageNotify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataResponse<HometownMessageNotifyBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(DataResponse<HometownMessageNotifyBean> response) {
                        // A notice is kept only while the live tab is not shown. A missing or zero
                        // result keeps the earlier one, so the badge stays until the live tab is
                        // opened.
                        if (response.result != null && response.result.mHaveNewTweet > 0 && mCurrentTab != FRAGMENT_LIVE) {
                            mMessageNotify = response.result;
                        }
                        // This runs even when nothing changed, so the badge is redrawn with the
                        // kept notice.
                        TabButtonUtils.onMessageNotifyRetrieved(mCurrentTab, mMessageNotify, mTabButtons[FRAGMENT_LIVE]);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Unregistered first, so no further counts are posted to this screen.
        TPSDKClientImpl.getInstance().removeUnreadCountListener(mUnreadCountListener);
        mLeftDrawer.destroy();
        super.onDestroy();
    }

    public void closeLeftLayout() {
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
    }

    public void switchTab(int tab) {
        // Tapping the current tab again changes nothing.
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrentTab >= 0) {
            // Fragments are hidden, not removed, so each keeps its state and is found again by
            // tag.
            transaction.hide(getSupportFragmentManager().findFragmentByTag(tagOf(mCurrentTab)));
            mTabButtons[mCurrentTab].setSelected(false);
        }
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tagOf(tab));
        if (fragment == null) {
            // A tab's fragment is created on its first visit only.
            transaction.add(R.id.tab_content, createFragment(tab), tagOf(tab));
        } else {
            transaction.show(fragment);
        }
        // commitNow applies the change at once, so the fragment is in place before the button and
        // signals change. It throws once the state has been saved.
        transaction.commitNow();
        mTabButtons[tab].setSelected(true);
        mCurrentTab = tab;
        if (tab == FRAGMENT_LIVE) {
            // The daily guide on the live tab's badge is seen once the live tab is opened.
            PrefUtil.setKey("tabbar_red_per_day_guide_date", DateFormat.getDateInstance().format(new Date()));
            // Cleared here, and fetchMessageNotify stores no new notice while the live tab is
            // shown.
            mMessageNotify = null;
        }
        TabButtonUtils.onMessageNotifyRetrieved(tab, mMessageNotify, mTabButtons[FRAGMENT_LIVE]);
        mSignalCenter.tabSwitchSignal.onNext(tab);
    }

    private static String tagOf(int tab) {
        // Tab 1 gives "tab_1"; the tag finds the fragment again after it was added.
        return "tab_" + tab;
    }

    private static Fragment createFragment(int tab) {
        switch (tab) {
            case FRAGMENT_LIVE:
                return new TPDLiveFragment();
            case FRAGMENT_PERSONAL:
                return new TPDProfitFragment();
            // Any other index, FRAGMENT_DATAPLAN included, gives the data-plan page.
            default:
                return new DataPlanMainFragment();
        }
    }
}
