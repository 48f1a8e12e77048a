/*
 * Shows one text message at a time, restarting a slide animation on every popBarrage call. It
 * starts hidden and becomes visible with the first non-empty message.
 */
package com.daltedex.smartdialer.hometown.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.base.tplog.TLog;
import com.network.matrix_dataplan.R;

/**
 * 弹幕 view
 */
public class TaskBarrageView extends LinearLayout {

    private TranslateAnimation mAnimation;
    private TextView mText;

    public TaskBarrageView(Context context) {
        this(context, null);
    }

    public TaskBarrageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskBarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Hidden until popBarrage first gets text; nothing here hides it again.
        setVisibility(GONE);
        setBackground(getResources().getDrawable(R.drawable.shape_bg_task_barrage));

        LayoutInflater.from(context).inflate(R.layout.layout_task_barrage, this);
        setGravity(Gravity.CENTER_VERTICAL);
        setOrientation(HORIZONTAL);

        mText = (TextView) findViewById(R.id.layout_task_barrage_text);

        // The cast needs the barrage_fancy_player resource to be a single translate animation;
        // this one instance is reused for every message.
        mAnimation = (TranslateAnimation) AnimationUtils.loadAnimation(context, R.anim.barrage_fancy_player);
    }

    public void popBarrage(String text) {
        TLog.i("TaskBarrageView", "popBarrage : text=[%s]", text);
        // Null or empty text returns early, keeping the previous message and visibility.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mText.setText(text);
        setVisibility(VISIBLE);
        startAnimation(mAnimation);
    }
}
