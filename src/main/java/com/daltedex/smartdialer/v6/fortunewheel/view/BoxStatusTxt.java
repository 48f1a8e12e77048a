/*
 * Text view that shows a treasure box row's state. setStatus picks the background, text color and
 * label for status 0, 1 or 2, and FortuneBoxView makes the view clickable only for status 1.
 */
package com.daltedex.smartdialer.v6.fortunewheel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.daltedex.module_ots.R;

public class BoxStatusTxt extends AppCompatTextView {

    public BoxStatusTxt(Context context) {
        this(context,null);

    }

    public BoxStatusTxt(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public BoxStatusTxt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Any other value matches no case and leaves the previous background, color and text in place,
     * so a freshly inflated view keeps its layout defaults.
     */
    public void setStatus(int status){
        switch (status){
            case 0:
                setBackground(getContext().getResources().getDrawable(R.drawable.fortune_box_un_done));
                setTextColor(Color.parseColor("#ff9527"));
                setText("未完成");
                break;
            case 1:
                setBackground(getContext().getResources().getDrawable(R.drawable.fortune_box_un_receive));
                setTextColor(Color.parseColor("#ffffff"));
                setText("领取");
                break;
            case 2:
                setBackground(getContext().getResources().getDrawable(R.drawable.fortune_box_received));
                setTextColor(Color.parseColor("#ffffff"));
                setText("已领取");
                break;

        }
    }
}
