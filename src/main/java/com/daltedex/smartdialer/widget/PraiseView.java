/*
 * Popup that shows a "+1" text above an anchor view, fades it out over 800 ms, and then dismisses
 * itself.
 */
package com.daltedex.smartdialer.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.network.matrix_dataplan.R;

/**
 * The "+1" that rises from a praise button when the user praises someone.
 */
public class PraiseView extends PopupWindow {

    public enum PraiseKind {Nearby, Others}

    public PraiseView(Context context) {
        super(context);
        TextView text = new TextView(context);
        text.setText(R.string.nearby_praise_plus_one);
        text.setTextColor(context.getResources().getColor(R.color.deep_orange_500));
        setContentView(text);
        // With no background drawable, only the coloured text shows.
        setBackgroundDrawable(null);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /** Shows the "+1" over anchor, fading out; kind: the screen praised from. */
    public void show(View anchor, PraiseKind kind) {
        AlphaAnimation fade = new AlphaAnimation(1f, 0f);
        fade.setDuration(800);
        getContentView().startAnimation(fade);
        // showAsDropDown places the popup below the anchor's bottom. The offset of minus two
        // heights lifts it to one anchor height above the anchor's top.
        showAsDropDown(anchor, 0, -2 * anchor.getHeight());
        // Dismisses after the same 800 ms as the fade, so the popup closes once the text is fully
        // transparent.
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 800);
    }
}
