/*
 * Builds an animation that unfolds a view from zero height to the height it wants. That height is
 * measured once, before the animation is returned, and the animation captures it.
 */
package com.daltedex.smartdialer.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class AnimationUtil {

    /** An animation that grows view from nothing to its full height in duration ms. */
    public static Animation createExpandAnimation(final View view, int duration) {
        // Both specs are UNSPECIFIED, so the view reports its natural height with no limit from a
        // parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();
        Animation expand = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height goes back to WRAP_CONTENT, so the view can still
                // resize with its content afterwards. Before that it grows in proportion: a 200 px
                // view at 0.25 gets 50 px.
                view.getLayoutParams().height = interpolatedTime == 1 ? android.view.ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (height * interpolatedTime);
                view.requestLayout();
            }
        };
        expand.setDuration(duration);
        return expand;
    }
}
