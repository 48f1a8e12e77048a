/*
 * Decides whether to show a gold egg entry icon on an ImageView, loads its artwork and handles the
 * tap, with a limit on uses per day. showGoldEgg checks the remote template's enable state,
 * whether the host activity is still alive, and a daily counter kept in preferences. It then wires
 * the click to doClickGoldEgg, which opens the configured target and spends one use. On a first or
 * forced refresh it loads the icon with Glide and prefetches a red packet bonus and an ad;
 * otherwise it redraws the cached drawable. Static fields share the last drawable, an animation
 * flag and the bonus across calls.
 */
package com.daltedex.smartdialer.feeds.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.blankj.utilcode.util.NetworkUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.feedsnews.bean.QueryFeedsBonus;
import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.commercial.AdsConstant;
import com.daltedex.smartdialer.feeds.model.FeedsBonusManager;
import com.daltedex.smartdialer.feeds.model.GoldEggConfigManager;
import com.daltedex.smartdialer.feeds.model.RedpacketAdDataManagerImpl;
import com.daltedex.smartdialer.feedsNew.GoldEggBrowserActivity;
import com.daltedex.smartdialer.tools.SSPStat;
import com.daltedex.smartdialer.usage.StatRecorder;
import com.daltedex.smartdialer.utils.DateAndTimeUtil;
import com.daltedex.smartdialer.v6.signInPackage.util.JumpCenterUtil;
import com.network.matrix_dataplan.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GoldEggHelper {
    /**
     * The only message code; removing it before each send means at most one frame swap is ever
     * pending.
     */
    private static final int MSG_WHAT_DEFAULT = 0;
    /**
     * Uses allowed per day; the counter is refilled to this value on the first read of a new day.
     */
    private static final int MAX_COUNT = 3;
    /**
     * Stays true until the first icon load succeeds, so every showGoldEgg call reloads the icon
     * until then, even without needRefresh.
     */
    private static boolean isBrandNew = true;
    /**
     * Set while a GIF plays its single loop; calls without a refresh leave the image alone while
     * it is set, so the animation is not cut short.
     */
    private static boolean isAniming = false;
    /**
     * The last icon shown, reused as the Glide placeholder and by calls that do not reload. For a
     * GIF it holds a still bitmap of the first frame.
     */
    private static Drawable sLastDrawable;
    /**
     * Runs when a GIF has played through. It clears the animation flag and, if the view is still
     * reachable, swaps in the cached still frame. The weak reference keeps the delayed message
     * from holding the view alive.
     */
    private static Handler sHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() { // handles messages in the ui thread
        @Override
        public boolean handleMessage(Message msg) {
            isAniming = false;
            Object object = msg.obj;
            if (object instanceof WeakReference) {
                object = ((WeakReference) object).get();
                if (object instanceof ImageView) {
                    ((ImageView) object).setImageDrawable(sLastDrawable);
                }
            }
            return false;
        }
    });
    /**
     * Last accepted red packet result; only RedPacketSubscriber and setBonus write it.
     */
    private static QueryFeedsBonus sBonus;

    /**
     * Returns false when the egg must stay hidden and true once the view is wired. True does not
     * mean the egg is visible yet, because a Glide load may still be pending.
     */
    public static boolean showGoldEgg(final Activity activity, final ImageView imageView, boolean needRefresh) {
        // The inventory is recorded before any check, so it also counts calls that return false.
        SSPStat.getInst().inventory(0, AdsConstant.TYPE_GOLD_EGG_CLICK_ADS);
        TLog.i("zzzhu", "showGoldEgg " + "remain count = %d, info = %s,  ", getGoldEggCount(), GoldEggConfigManager.getInstance().getTemplateData());
        final String ENABLE_STATE_SHOW = "show";
        if (!ENABLE_STATE_SHOW.equals(GoldEggConfigManager.getInstance().getTemplateData().getEnableState())) {
            return false;
        }
        // A null activity skips the liveness check; the app context is used in its place below.
        if (activity != null && isDead(activity, true)) {
            return false;
        }
        // getGoldEggCount also refills the counter on a new day, so this check sees the fresh
        // count.
        if (getGoldEggCount() <= 0) {
            return false;
        }

        final WeakReference weakImageView = new WeakReference(imageView);
        final Context context = activity != null ? activity : TPApplication.getAppContext();
        final String type = GoldEggConfigManager.getInstance().getTemplateData().getType();
        final String url = GoldEggConfigManager.getInstance().getTemplateData().getUrl();
        // When the egg leads to the fortune wheel and today's game is already finished, the egg
        // stays hidden; cleanFortuneWheelFinishedFlag clears that flag on a new day.
        if ("com.daltedex.smartdialer.v6.fortunewheel.FortuneWheelActivity".equals(url)
                && PrefUtil.getKeyBoolean("fortunewheel_game_finish_today", false)) {
            return false;
        }
        // Type and url are captured now, so a config change only reaches the click on the next
        // showGoldEgg call.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doClickGoldEgg(v, context, type, url);
            }
        });
        if (isBrandNew || needRefresh) {
            String iconUrl = GoldEggConfigManager.getInstance().getTemplateData().getIcon();
            // With no remote icon, the bundled drawable is shown and cached at once.
            if(TextUtils.isEmpty(iconUrl)){
                imageView.setImageResource(R.drawable.fortunewheel_gold_egg_entrance);
                imageView.setVisibility(View.VISIBLE);
                sLastDrawable = imageView.getDrawable();
            }else {
                // The old icon serves as placeholder, so the view keeps showing it while the new
                // one loads.
                Glide.with(context)
                        .load(iconUrl)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .dontAnimate()
                        .placeholder(sLastDrawable)
                        .listener(new RequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                isBrandNew = false;
                                // One loop lasts the sum of the frame delays. For example, 10
                                // frames of 100 ms give 1000 ms, after which the handler swaps in
                                // the first frame.
                                int duration = 0;
                                if (resource instanceof GifDrawable) {
                                    GifDrawable gifDrawable = (GifDrawable) (resource);
                                    GifDecoder decoder = gifDrawable.getDecoder();
                                    for (int i = 0; i < gifDrawable.getFrameCount(); i++) {
                                        duration += decoder.getDelay(i);
                                    }
                                    isAniming = true;
                                    sLastDrawable = resource;
                                    sLastDrawable = new BitmapDrawable(context.getResources(), gifDrawable.getFirstFrame());//firstframe bitmap
                                    // Cancels any swap from an earlier load, so it cannot replace
                                    // this GIF before its own loop ends.
                                    sHandler.removeMessages(MSG_WHAT_DEFAULT);
                                    Message message = new Message();
                                    message.what = MSG_WHAT_DEFAULT;
                                    message.obj = weakImageView;
                                    sHandler.sendMessageDelayed(message, duration);
                                } else {
                                    // A still image needs no swap, so the flag and any pending
                                    // message are cleared and the drawable is cached as is.
                                    isAniming = false;
                                    sHandler.removeMessages(MSG_WHAT_DEFAULT);
                                    sLastDrawable = resource;
                                }
                                // The view may be gone by the time the load finishes; a show is
                                // logged only when it still exists.
                                ImageView imageView = (ImageView) weakImageView.get();
                                if (imageView != null) {
                                    imageView.setVisibility(View.VISIBLE);
                                    Map<String, Object> loggings = new HashMap<>();
                                    loggings.put("event", "fortunewheel_goldegg_show");
                                    loggings.put("goldegg_type", type);
                                    loggings.put("goldegg_url", url);
                                    StatRecorder.record("path_fortune_wheel", loggings);
                                }
                                // Returning false lets Glide put the resource into the target
                                // itself.
                                return false;
                            }
                        }).into(new GlideDrawableImageViewTarget(imageView, 1));
            }

            // The bonus query runs off the main thread, gives up after 2 seconds and delivers on
            // the main thread; RedPacketSubscriber drops errors, timeouts included.
            FeedsBonusManager.queryRedpacket("gold_egg_redpacket")
                    .subscribeOn(Schedulers.io())
                    .timeout(2, TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RedPacketSubscriber());
            RedpacketAdDataManagerImpl.getInst().requestRedpacketAd(activity, AdsConstant.TYPE_GOLD_EGG_CLICK_ADS);
        } else if (!isAniming) {
            imageView.setImageDrawable(sLastDrawable);
            imageView.setVisibility(sLastDrawable == null ? View.GONE : View.VISIBLE);
        }
        return true;
    }

    /**
     * When offline, the tap only shows a toast and logs; the egg stays visible and no use is
     * spent.
     */
    public static void doClickGoldEgg(View v, final Context context, final String type, String url) {
        if (!NetworkUtils.isConnected()) {
            Toast.makeText(context, context.getString(R.string.websearch_network_error), Toast.LENGTH_LONG).show();
            StatRecorder.record("path_gold_egg", "no_network", MSG_WHAT_DEFAULT);
            return;
        }
        // Hides the egg at once so it cannot be tapped twice; only a later showGoldEgg call brings
        // it back.
        v.setVisibility(View.GONE);
        Map<String, Object> loggings = new HashMap<>();
        loggings.put("event", "fortunewheel_goldegg_click");
        loggings.put("goldegg_type", type);
        loggings.put("goldegg_url", url);
        StatRecorder.record("path_fortune_wheel", loggings);
        JumpCenterUtil.jumpStart(context, type, url);
        decreaseGoldEggCount();
        // Refreshes the remote config so the next showGoldEgg call can read newer template data.
        GoldEggConfigManager.getInstance().tryCacheConfigFromNetwork();
    }

    public static Intent getWebViewIntent(Context context, String url) {
        Intent intent = new Intent();
        intent.setClass(context, GoldEggBrowserActivity.class);
        intent.putExtra("EXTRA_URL_STRING", url);
        intent.putExtra("EXTRA_SHOW_BACK_ON_MAIN_PAGE", true);
        return intent;
    }

    /**
     * On the first call of a new day, stamps today's date and clears the flag that hides the
     * fortune wheel egg.
     */
    public static void cleanFortuneWheelFinishedFlag() {
        if (DateAndTimeUtil.isNextDay("fortunewheel_game_finish_time")) {
            DateAndTimeUtil.setKeyTimeToday("fortunewheel_game_finish_time");
            PrefUtil.setKey("fortunewheel_game_finish_today", false);
        }
    }

    /**
     * On the first read of a new day, stamps the date, stores MAX_COUNT and returns it; otherwise
     * returns the stored count, or MAX_COUNT if none was ever stored.
     */
    private static int getGoldEggCount() {
        if (DateAndTimeUtil.isNextDay("feeds_gold_egg_date")) {
            DateAndTimeUtil.setKeyTimeToday("feeds_gold_egg_date");
            PrefUtil.setKey("feeds_gold_egg_count", MAX_COUNT);
            return MAX_COUNT;
        }
        return PrefUtil.getKeyInt("feeds_gold_egg_count", MAX_COUNT);
    }

    private static void decreaseGoldEggCount() {
        if (DateAndTimeUtil.isNextDay("feeds_gold_egg_date")) {
            DateAndTimeUtil.setKeyTimeToday("feeds_gold_egg_date");
            // On a new day it stores MAX_COUNT - 1 directly, that is the day's refill less this
            // use: 3 becomes 2.
            PrefUtil.setKey("feeds_gold_egg_count", MAX_COUNT - 1);
        } else {
            int count = PrefUtil.getKeyInt("feeds_gold_egg_count", MAX_COUNT);
            // Never goes below zero: 1 becomes 0, and 0 stays 0.
            if (count > 0) {
                count--;
                PrefUtil.setKey("feeds_gold_egg_count", count);
            }
        }
    }

    /**
     * Finishing is checked before destroyed, so only the first state found is reported; needReport
     * decides whether it is logged.
     */
    private static boolean isDead(Activity act, boolean needReport) {
        if (act.isFinishing()) {
            if (needReport)
                StatRecorder.record("path_gold_egg", "exception", "Finishing:" + act.getClass().getSimpleName());
            return true;
        }
        if (act.isDestroyed()) {
            if (needReport)
                StatRecorder.record("path_gold_egg", "exception", "Destroyed:" + act.getClass().getSimpleName());
            return true;
        }
        return false;
    }

    public static QueryFeedsBonus getBonus() {
        return sBonus;
    }

    public static void setBonus(QueryFeedsBonus bonus) {
        sBonus = bonus;
    }

    /**
     * Keeps a response only when its result code is 2000 and it carries reward info; any other
     * response leaves the previous bonus in place.
     */
    private static class RedPacketSubscriber extends Subscriber<QueryFeedsBonus> {

        @Override
        public void onCompleted() {

        }

        /**
         * Errors, timeouts included, are ignored, which leaves sBonus unchanged.
         */
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onNext(QueryFeedsBonus queryFeedsBonus) {
            if (queryFeedsBonus == null || queryFeedsBonus.getResult_code() != 2000) {
                return;
            }
            if (queryFeedsBonus.getResult() == null ||
                    queryFeedsBonus.getResult().getReward_info() == null) {
                return;
            }
            setBonus(queryFeedsBonus);
        }
    }
}
