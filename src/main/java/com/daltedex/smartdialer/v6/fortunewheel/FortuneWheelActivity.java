/*
 * Runs the lucky-wheel screen. On create it asks the info presenter for prizes, box info and spins
 * left, and a tap on start asks the spin presenter for a spin. A success with code 2000 stores the
 * score and spins left, then turns the wheel to the server's position. When the turning ends, the
 * reward dialog shows and the box view queries again. mSpinsLeft, the on-screen count and a pref
 * are always set together through setSpinsLeft.
 */
package com.daltedex.smartdialer.v6.fortunewheel;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.smartdialer.TPBaseActivity;
import com.daltedex.smartdialer.v6.fortunewheel.helper.SurroundTwink;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IFortuneWheelView;
import com.daltedex.smartdialer.v6.fortunewheel.interfaces.IRefreshFortune;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelInfoResponse;
import com.daltedex.smartdialer.v6.fortunewheel.model.FortuneWheelRewardResponse;
import com.daltedex.smartdialer.v6.fortunewheel.presenter.FortuneWheelInfoPresenter;
import com.daltedex.smartdialer.v6.fortunewheel.presenter.FortuneWheelRewardPresenter;
import com.daltedex.smartdialer.v6.fortunewheel.util.DialogFragmentUtil;
import com.daltedex.smartdialer.v6.fortunewheel.view.FortuneBoxView;
import com.daltedex.smartdialer.v6.fortunewheel.view.FortuneWheelLayout;
import com.network.matrix_dataplan.R;

/**
 * The lucky wheel: the prizes the server holds, the spins left today and the treasure boxes. A spin
 * stops on the prize the server grants.
 */
public class FortuneWheelActivity extends TPBaseActivity implements IRefreshFortune, FortuneWheelLayout.AnimationListener {
    private FortuneWheelLayout mWheelLayout;
    private FortuneBoxView mBoxView;
    private SurroundTwink mSurroundTwink;
    private FortuneWheelInfoPresenter mInfoPresenter;
    private FortuneWheelRewardPresenter mSpinPresenter;
    /**
     * Spins left as the server last reported them. The start button checks this before sending any
     * request.
     */
    private int mSpinsLeft;
    /**
     * Score of the latest granted spin. It is kept until the rotation ends so the reward dialog
     * can show it.
     */
    private int mScore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final View root = getLayoutInflater().inflate(R.layout.scr_fortune_wheel, null);
        setContentView(root);
        findViewById(com.daltedex.module_ots.R.id.funcbar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWheelLayout = findViewById(R.id.fortune_wheel_layout);
        mWheelLayout.setAnimationListener(this);
        mSurroundTwink = new SurroundTwink(root);
        // The twinkle helper is registered for global layout events of the wheel view.
        findViewById(com.daltedex.module_ots.R.id.fortunewheel).getViewTreeObserver().addOnGlobalLayoutListener(mSurroundTwink);
        mBoxView = findViewById(R.id.fortune_box_view);
        mBoxView.setIRefreshFortune(this);
        mInfoPresenter = new FortuneWheelInfoPresenter(new IFortuneWheelView<FortuneWheelInfoResponse>() {
            @Override
            public void onQueryResultSuccess(FortuneWheelInfoResponse response) {
                // The wheel gets the server's prizes and the box view is rendered before the spin
                // count is set through onRefreshFortune.
                mWheelLayout.configFortuneWheelScore(response.result.prizes);
                mBoxView.renderView(response.result.treasureBoxInfo);
                onRefreshFortune(response);
            }

            @Override
            public void onQueryResultError() {
                ToastUtil.showMessage(FortuneWheelActivity.this, R.string.network_not_reachable_message);
            }
        });
        mSpinPresenter = new FortuneWheelRewardPresenter(new IFortuneWheelView<FortuneWheelRewardResponse>() {
            @Override
            public void onQueryResultSuccess(FortuneWheelRewardResponse response) {
                // Only errorCode 2000 counts as a granted spin. Any other code takes the error
                // path, which stops the twinkling and shows the no-spins toast.
                if (response.result.errorCode == 2000) {
                    mScore = response.result.score;
                    setSpinsLeft(response.result.spinsLeft);
                    // The rest of the round continues in onAnimationEnd.
                    mWheelLayout.rotate(response.result.position, FortuneWheelLayout.DEFAULT_TIME_PERIOD);
                } else {
                    onQueryResultError();
                }
            }

            @Override
            public void onQueryResultError() {
                mSurroundTwink.stopSurroundTwinkling();
                ToastUtil.showMessage(FortuneWheelActivity.this, R.string.fortune_wheel_no_spins);
            }
        });
        findViewById(R.id.fortune_wheel_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Zero or negative spins stop here, before any request or animation. The field
                // starts at 0, so taps only toast until the info answer arrives.
                if (mSpinsLeft <= 0) {
                    ToastUtil.showMessage(FortuneWheelActivity.this, R.string.fortune_wheel_no_spins);
                    return;
                }
                // The wheel's preRotate and the twinkling both begin before the request is sent.
                // The spin error path stops the twinkling again.
                mWheelLayout.preRotate();
                mSurroundTwink.startSurroundTwinkling();
                mSpinPresenter.fetchFortuneWheelSpin();
            }
        });
        mInfoPresenter.fetchFortuneWheelInfo();
    }

    private void setSpinsLeft(int spinsLeft) {
        mSpinsLeft = spinsLeft;
        ((TextView) findViewById(R.id.fortune_wheel_spins_left)).setText(getString(R.string.fortune_wheel_spins_left, spinsLeft));
        // The pref is true only when exactly zero spins remain: 3 stores false, 0 stores true.
        PrefUtil.setKey("fortunewheel_game_finish_today", spinsLeft == 0);
    }

    @Override
    public void onRefreshFortune(FortuneWheelInfoResponse response) {
        // Serves both the info answer and the box view, which is given this activity as its
        // IRefreshFortune.
        setSpinsLeft(response.result.spinsLeft);
    }

    @Override
    public void onAnimationStart() {
    }

    @Override
    public void onAnimationEnd(int position) {
        mSurroundTwink.stopSurroundTwinkling();
        findViewById(R.id.fortune_wheel_start).setEnabled(true);
        // The dialog text uses mScore, stored when the spin succeeded. After the dialog, the box
        // view fetches its info again.
        DialogFragmentUtil.showRewardResultDialog(this, true, getString(R.string.fortune_wheel_coins, mScore), 1, "wheel");
        mBoxView.queryNewBoxInfo();
    }

    @Override
    protected void onDestroy() {
        // Each of the three helpers created in onCreate is let go here, before the activity itself
        // is destroyed.
        mInfoPresenter.release();
        mSpinPresenter.release();
        mSurroundTwink.onDestroy();
        super.onDestroy();
    }
}
