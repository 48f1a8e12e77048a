/*
 * Sizes and animates a ring image drawn around the fortune wheel. Once the wheel has been laid
 * out, the global-layout callback makes the ring square and 50 dp wider than the wheel, shows it,
 * and unregisters itself. Twinkling is driven by an RxJava interval whose ticks swap the ring
 * between two drawables on the main thread. The subscription lives in a CompositeSubscription, so
 * stop and onDestroy can cancel it while later starts still work.
 */
package com.daltedex.smartdialer.v6.fortunewheel.helper;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.module_ots.R;
import com.daltedex.smartdialer.utils.DimentionUtil;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IHelper;
import com.daltedex.smartdialer.v6.fortunewheel.view.FortuneWheel;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class SurroundTwink implements ViewTreeObserver.OnGlobalLayoutListener, IHelper {
    private FortuneWheel mFortuneWheel;
    private ImageView mFortuneWheelSurround;
    private CompositeSubscription mCompositeSubscription;
    /**
     * Which drawable the next tick shows. It is not reset on stop, so a restart continues the
     * alternation where it left off.
     */
    private boolean twinklingFlag;

    public SurroundTwink(View view) {
        mCompositeSubscription = new CompositeSubscription();
        init(view);
    }

    /**
     * Looks both views up in the given root, which must contain the surround and wheel ids because
     * every later method dereferences them.
     */
    public void init(View view) {
        mFortuneWheelSurround = (ImageView) view.findViewById(R.id.fortunewheel_layou_surround);
        mFortuneWheel = (FortuneWheel) view.findViewById(R.id.fortunewheel);
    }

    public void onGlobalLayout() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mFortuneWheelSurround.getLayoutParams();
        // Example: a 300 px wide wheel plus 50 dp taken as 150 px gives 450 px, and the height
        // copies it.
        layoutParams.width = mFortuneWheel.getWidth() + DimentionUtil.dp2px(50);
        layoutParams.height = layoutParams.width;
        mFortuneWheelSurround.setLayoutParams(layoutParams);
        mFortuneWheelSurround.setVisibility(View.VISIBLE);
        // Removal targets the wheel's observer, so the listener should be registered there; it
        // then runs once per registration.
        mFortuneWheel.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public void startSurroundTwinkling() {
        // Cancels any running interval first, so repeated starts never stack two timers.
        stopSurroundTwinkling();
        // The first tick comes immediately, then one every 300 ms on a background scheduler;
        // observeOn moves onNext to the main thread because it changes an ImageView.
        mCompositeSubscription.add(Observable.interval(0, 300, TimeUnit.MILLISECONDS, BackgroundExecutor.intervalFg())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(Long first) {
                        // The flag starts false, so the first tick shows drawable two, the next
                        // shows drawable one, and so on.
                        if (twinklingFlag) {
                            mFortuneWheelSurround.setImageResource(R.drawable.fortunewheel_surround_one);
                            twinklingFlag = false;
                        } else {
                            mFortuneWheelSurround.setImageResource(R.drawable.fortunewheel_surround_two);
                            twinklingFlag = true;
                        }
                    }
                }));

    }

    public void stopSurroundTwinkling() {
        // clear unsubscribes and empties the composite but, unlike unsubscribe, leaves it able to
        // accept new subscriptions.
        mCompositeSubscription.clear();
    }

    public void onDestroy() {
        stopSurroundTwinkling();
    }
}
