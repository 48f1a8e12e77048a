/*
 * Shows one step of a sign-in progress row: a reward label, an icon, a status label and a
 * connector line on each side. Each of the three constructors inflates the item layout and looks
 * up the child views. Callers then fill in the text with setCoinNum and setStateString, and choose
 * the look with setState using one of the STATE_ constants.
 */
package com.daltedex.smartdialer.v6.signInPackage.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

public class SignItem extends RelativeLayout {

    public static final int STATE_DONE = 1;
    public static final int STATE_TODAY = 2;
    public static final int STATE_GET = 3;

    private View mLeftLine;
    private View mRightLine;
    private TextView mCoinNumTv;
    private ImageView mSignIcon;
    private TextView mSignStateTv;

    /**
     * These colours are parsed once for each instance. DONE uses mDoneColor throughout, GET uses
     * mGetColor for the lines and mGetTextColor for the text, and TODAY mixes mDoneColor and
     * mTodayColor.
     */
    private int mDoneColor = Color.parseColor("#99ff8200");
    private int mGetColor = Color.parseColor("#66ffffff");
    private int mGetTextColor = Color.parseColor("#80ffffff");
    private int mTodayColor = Color.parseColor("#ff8200");

    public SignItem(Context context) {
        super(context);
        init();
    }

    public SignItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SignItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflates auto_sign_item with this view as its parent, so the children exist before any
     * setter runs. Every setter dereferences these fields, so init must have run first, which all
     * three constructors ensure.
     */
    private void init() {
        inflate(getContext(), R.layout.auto_sign_item, this);

        mLeftLine = findViewById(R.id.left_line);
        mRightLine = findViewById(R.id.right_line);
        mCoinNumTv = (TextView) findViewById(R.id.coin_num);
        mSignIcon = (ImageView) findViewById(R.id.sign_icon);
        mSignStateTv = (TextView) findViewById(R.id.task_progress);
    }

    /**
     * Adds a plus sign in front of the number, so 5 is shown as "+5".
     */
    public void setCoinNum(int coinNum) {
        mCoinNumTv.setText("+" + coinNum);
    }

    public void setStateString(String stateString) {
        mSignStateTv.setText(stateString);
    }

    /**
     * The line flags can only hide a line; passing false leaves that line's current visibility as
     * it is. The state picks the line colours, the icon and the text colours. TODAY is the only
     * state that makes the text bold, and any value outside the three constants leaves the colours
     * and icon unchanged.
     */
    public void setState(boolean disableLeftLine, boolean disableRightLine, int state) {
        if (disableLeftLine) {
            mLeftLine.setVisibility(View.INVISIBLE);
        }
        if (disableRightLine) {
            mRightLine.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_DONE:
                mLeftLine.setBackgroundColor(mDoneColor);
                mRightLine.setBackgroundColor(mDoneColor);
                mSignIcon.setImageResource(R.drawable.task_progress_have_done);
                mCoinNumTv.setTextColor(mDoneColor);
                mSignStateTv.setTextColor(mDoneColor);
                break;
            case STATE_TODAY:
                mLeftLine.setBackgroundColor(mDoneColor);
                mRightLine.setBackgroundColor(mGetColor);
                mSignIcon.setImageResource(R.drawable.task_progress_done_today);
                mCoinNumTv.setTextColor(mTodayColor);
                mCoinNumTv.setTypeface(Typeface.DEFAULT_BOLD);
                mSignStateTv.setTextColor(mTodayColor);
                mSignStateTv.setTypeface(Typeface.DEFAULT_BOLD);
                break;
            case STATE_GET:
                mLeftLine.setBackgroundColor(mGetColor);
                mRightLine.setBackgroundColor(mGetColor);
                mSignIcon.setImageResource(R.drawable.task_progress_will_get);
                mCoinNumTv.setTextColor(mGetTextColor);
                mSignStateTv.setTextColor(mGetTextColor);
                break;
            default:
        }
    }
}
