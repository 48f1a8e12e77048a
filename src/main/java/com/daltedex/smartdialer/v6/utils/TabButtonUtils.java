/*
 * Sets the badge on a tab bar button to one of several forms: a daily text prompt, an unread
 * count, a "99+" pill, a "10+" new-post hint, or hidden. onUnReadMessageCountChange applies a
 * count directly on the caller's thread. onMessageNotifyRetrieved gathers the unread count and the
 * new-post flag on an io thread and hands a DataWrapper to bindTPDTabButton on the main thread.
 * Both compare the preference tabbar_red_per_day_guide_date with today's date formatted by
 * DateFormat.getDateInstance(), so a stored value only matches if it was written in that same
 * default-locale format. Two badge shapes recur: a WRAP_CONTENT pill with side padding, and a
 * fixed square.
 */
package com.daltedex.smartdialer.v6.utils;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;

import com.daltedex.andes.sdk.TPSDKClientImpl;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.hometown.handler.TweetManager;
import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.HometownMessageNotifyBean;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.smartdialer.v6.TPDTabButton;
import com.network.matrix_dataplan.R;

import java.text.DateFormat;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class TabButtonUtils {
    public static final String TAG = "TabButtonUtils";

    /**
     * Acts only when the live slide is showing or the daily mark equals today's date. In exactly
     * the opposite case bindTPDTabButton shows the daily prompt, so a count update never replaces
     * that prompt. A null button is ignored.
     */
    public static void onUnReadMessageCountChange(int currentSlide, int incCount, TPDTabButton tabBarButton) {
        if (currentSlide == TPDTabActivity.FRAGMENT_LIVE
                || TextUtils.equals(DateFormat.getDateInstance().format(new Date()), PrefUtil.getKeyString("tabbar_red_per_day_guide_date", null))) {
            if (tabBarButton != null) {

                TLog.i(TAG, "onUnReadMessageCountChange i=[%d]", incCount);
                // Counts above 99 use the pill shape, with WRAP_CONTENT width and side padding
                // around the text. For example, 150 is shown as "99+".
                if (incCount > 99) {
                    tabBarButton.redDot.setVisibility(View.VISIBLE);
                    // The cast requires redDot's parent to be a RelativeLayout; any other parent
                    // would throw a ClassCastException here.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            tabBarButton.redDot.getLayoutParams();
                    params.height = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int leftRightMargin = TPApplication.getAppContext().getResources()
                            .getDimensionPixelSize(R.dimen.tabbar_redhot_padding_left_right);
                    tabBarButton.redDot.setPadding(leftRightMargin, 0, leftRightMargin, 0);
                    params.bottomMargin = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_margin_bottom);
                    // The params object is changed in place, and setLayoutParams is what applies
                    // the new size and margin to the view.
                    tabBarButton.redDot.setLayoutParams(params);
                    tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
                    tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_background));
                    tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                            .getResources().getColor(com.daltedex.module_ots.R.color.white));
                    tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TPApplication.getAppContext()
                                    .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
                    tabBarButton.redDot.setText("99+");
                } else if (incCount > 0) {
                    tabBarButton.redDot.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            tabBarButton.redDot.getLayoutParams();
                    params.bottomMargin = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redpacket_margin_bottom);
                    params.height = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    params.width = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    // Padding is reset to zero because an earlier pill may have left side padding
                    // that would narrow the square.
                    tabBarButton.redDot.setPadding(0, 0, 0, 0);
                    tabBarButton.redDot.setLayoutParams(params);
                    tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
                    // Two-digit counts use basic_text_size_8 and single digits use
                    // basic_text_size_7. For example, 42 gets size_8 and 7 gets size_7.
                    if (incCount > 9) {
                        tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                TPApplication.getAppContext()
                                        .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
                    } else {
                        tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                TPApplication.getAppContext()
                                        .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_7));
                    }
                    tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                            .getResources().getColor(com.daltedex.module_ots.R.color.white));
                    tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_round_background));
                    tabBarButton.redDot.setText(incCount + "");
                } else {
                    // Zero or a negative count hides the badge with INVISIBLE, so it keeps its
                    // layout space. Its text is left as it was.
                    tabBarButton.redDot.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static void onMessageNotifyRetrieved(int currentSlide, HometownMessageNotifyBean bean, TPDTabButton tabBarButton) {
        TLog.i(TAG, "onMessageNotifyRetrieved : currentSlide=[%d], bean=[%s]", currentSlide, bean);

        // Emits the single slide value. subscribeOn moves the filter and map onto the io executor,
        // where the unread count and preference are read. observeOn switches back to the main
        // thread before any view is touched.
        Observable.just(currentSlide)
                .subscribeOn(BackgroundExecutor.io())
                .filter(new Func1<Integer, Boolean>() {
                    @Override
                    public Boolean call(Integer integer) {
                        // Drops the only emission when the button is null. bindTPDTabButton
                        // therefore never receives a null button, and the subscriber only gets
                        // onCompleted.
                        return tabBarButton != null;
                    }
                })
                .map(new Func1<Integer, DataWrapper>() {
                    @Override
                    public DataWrapper call(Integer currentSlide) {
                        DataWrapper dataWrapper = new DataWrapper();
                        // A null bean counts as no new posts, and the unread count is 0 whenever
                        // no account is logged in.
                        dataWrapper.haveNewTweet = bean == null ? 0 : bean.mHaveNewTweet;
                        dataWrapper.currentSlide = currentSlide;
                        dataWrapper.unreadCount = AccountUtil.isLogged() ? TPSDKClientImpl.getInstance().getUnReadMessageCount() : 0;
                        dataWrapper.today = DateFormat.getDateInstance().format(new Date());
                        dataWrapper.mark = PrefUtil.getKeyString("tabbar_red_per_day_guide_date", null);
                        TLog.i(TAG, "onMessageNotifyRetrieved : dataWrapper=[%s]", dataWrapper);
                        return dataWrapper;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<DataWrapper>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors from the background steps are only logged, and the badge keeps
                        // whatever it showed before.
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(DataWrapper dataWrapper) {
                        // Runs on the main thread because of observeOn, as view changes require.
                        bindTPDTabButton(dataWrapper, tabBarButton);
                    }
                });
    }

    /**
     * 根据当前页面、未读消息数和新动态设置红点：每日提示“领现金”、未读数字或“10+”。
     *
     * @param dataWrapper
     * @param tabBarButton
     */
    private static void bindTPDTabButton(DataWrapper dataWrapper, TPDTabButton tabBarButton) {
        TLog.i(TAG, "bindTPDTabButton : dataWrapper=[%s]", dataWrapper);
        // The daily prompt takes priority whenever the slide is not live and the mark is not
        // today's date, whatever the unread count or new-post flag. Both the date and the mark are
        // read again on the main thread at this point.
        if (dataWrapper.currentSlide != TPDTabActivity.FRAGMENT_LIVE
                && !TextUtils.equals(DateFormat.getDateInstance().format(new Date()), PrefUtil.getKeyString("tabbar_red_per_day_guide_date", null))) {
            TLog.i(TAG, "bindTPDTabButton : 1");
            // The prompt uses the pill shape, so its width follows the length of its text.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    tabBarButton.redDot.getLayoutParams();
            params.height = TPApplication.getAppContext()
                    .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
            params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            int leftRightMargin = TPApplication.getAppContext().getResources()
                    .getDimensionPixelSize(R.dimen.tabbar_redhot_padding_left_right);
            tabBarButton.redDot.setPadding(leftRightMargin, 0, leftRightMargin, 0);
            params.bottomMargin = TPApplication.getAppContext()
                    .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_margin_bottom);
            tabBarButton.redDot.setLayoutParams(params);
            tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
            tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_background));
            tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                    .getResources().getColor(com.daltedex.module_ots.R.color.white));
            tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
            tabBarButton.redDot.setText("领现金");
            tabBarButton.redDot.setVisibility(View.VISIBLE);
        } else {
            // Unread messages come next. These branches style the badge like
            // onUnReadMessageCountChange, except that here it is made VISIBLE after styling. For
            // example, 120 gives "99+" as a pill, and 15 gives "15" in a size_8 square.
            if (dataWrapper.unreadCount > 0) {
                TLog.i(TAG, "bindTPDTabButton : 2 领现金");
                if (dataWrapper.unreadCount > 99) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            tabBarButton.redDot.getLayoutParams();
                    params.height = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    int leftRightMargin = TPApplication.getAppContext().getResources()
                            .getDimensionPixelSize(R.dimen.tabbar_redhot_padding_left_right);
                    tabBarButton.redDot.setPadding(leftRightMargin, 0, leftRightMargin, 0);
                    params.bottomMargin = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_margin_bottom);
                    tabBarButton.redDot.setLayoutParams(params);
                    tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
                    tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_background));
                    tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                            .getResources().getColor(com.daltedex.module_ots.R.color.white));
                    tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            TPApplication.getAppContext()
                                    .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
                    tabBarButton.redDot.setText("99+");
                    tabBarButton.redDot.setVisibility(View.VISIBLE);
                } else {
                    // For 1 to 99, the square is sized tabbar_redhot_count_height both ways.
                    // Padding is cleared so side padding from an earlier pill does not squeeze the
                    // digits.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                            tabBarButton.redDot.getLayoutParams();
                    params.bottomMargin = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redpacket_margin_bottom);
                    params.height = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    params.width = TPApplication.getAppContext()
                            .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                    tabBarButton.redDot.setPadding(0, 0, 0, 0);
                    tabBarButton.redDot.setLayoutParams(params);
                    tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
                    if (dataWrapper.unreadCount > 9) {
                        tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                TPApplication.getAppContext()
                                        .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
                    } else {
                        tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                TPApplication.getAppContext()
                                        .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_7));
                    }
                    tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                            .getResources().getColor(com.daltedex.module_ots.R.color.white));
                    tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_round_background));
                    tabBarButton.redDot.setText(dataWrapper.unreadCount + "");
                    tabBarButton.redDot.setVisibility(View.VISIBLE);
                }
            } else {
                // With no unread messages, a new-post flag above zero hides the badge on the live
                // slide and shows "10+" on every other slide. A flag of zero or less hides it
                // everywhere.
                if (dataWrapper.haveNewTweet > 0) {
                    if (dataWrapper.currentSlide == TPDTabActivity.FRAGMENT_LIVE) {
                        TLog.i(TAG, "bindTPDTabButton : 3 gone");
                        tabBarButton.redDot.setVisibility(View.INVISIBLE);
                        tabBarButton.redDot.setText("");
                    } else {
                        TLog.i(TAG, "bindTPDTabButton : 4 10+");
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                                tabBarButton.redDot.getLayoutParams();
                        params.height = TPApplication.getAppContext()
                                .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_count_height);
                        params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        int leftRightMargin = TPApplication.getAppContext().getResources()
                                .getDimensionPixelSize(R.dimen.tabbar_redhot_padding_left_right);
                        tabBarButton.redDot.setPadding(leftRightMargin, 0, leftRightMargin, 0);
                        params.bottomMargin = TPApplication.getAppContext()
                                .getResources().getDimensionPixelSize(R.dimen.tabbar_redhot_margin_bottom);
                        tabBarButton.redDot.setLayoutParams(params);
                        tabBarButton.redDot.setTypeface(Typeface.DEFAULT);
                        tabBarButton.redDot.setBackgroundDrawable(SkinManager.getInst().getDrawable(R.drawable.discovery_hint_background));
                        tabBarButton.redDot.setTextColor(TPApplication.getAppContext()
                                .getResources().getColor(com.daltedex.module_ots.R.color.white));
                        tabBarButton.redDot.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                TPApplication.getAppContext()
                                        .getResources().getDimensionPixelSize(com.daltedex.feedsnews.R.dimen.basic_text_size_8));
                        tabBarButton.redDot.setText("10+");
                        tabBarButton.redDot.setVisibility(View.VISIBLE);
                        // Sets TweetManager's refresh flag only when the "10+" hint is shown. The
                        // hidden live-slide case leaves that flag untouched.
                        TweetManager.getInstance().setRefreshTweet(true);
                    }
                } else {
                    TLog.i(TAG, "bindTPDTabButton : 5 gone");
                    // No unread messages and no new posts: the badge is hidden and its text
                    // cleared.
                    tabBarButton.redDot.setVisibility(View.INVISIBLE);
                    tabBarButton.redDot.setText("");
                }
            }
        }
    }

    /**
     * Does nothing for a null button. Otherwise it hides the badge with INVISIBLE so the button's
     * layout does not shift, and clears the text.
     */
    public static void hideTPDTabButtonRedDot(TPDTabButton tpdTabButton) {
        if (tpdTabButton == null) {
            return;
        }
        tpdTabButton.redDot.setVisibility(View.INVISIBLE);
        tpdTabButton.redDot.setText("");
    }

    /**
     * A snapshot built once per emission on the io thread and read on the main thread. It holds
     * the slide compared with FRAGMENT_LIVE, the unread count, and haveNewTweet, where a value
     * above zero means new posts. toString feeds the log lines.
     */
    private static class DataWrapper {
        int unreadCount;
        int currentSlide;
        int haveNewTweet;
        String today;
        String mark;

        @Override
        public String toString() {
            return "DataWrapper{" +
                    "unreadCount=" + unreadCount +
                    ", currentSlide=" + currentSlide +
                    ", haveNewTweet=" + haveNewTweet +
                    ", today='" + today + '\'' +
                    ", mark='" + mark + '\'' +
                    '}';
        }
    }
}
