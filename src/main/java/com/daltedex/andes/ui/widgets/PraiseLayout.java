/*
 * Shows one 28 dp round photo per avatar address, in list order.
 */
package com.daltedex.andes.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.daltedex.andes.tools.uitools.ContactPhotoView;
import com.daltedex.smartdialer.utils.DimentionUtil;

import java.util.List;

/**
 * The avatars of those who praised the user, side by side.
 */
public class PraiseLayout extends LinearLayout {

    public PraiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bind(List<String> avatars) {
        // Each bind replaces the previous avatars rather than adding to them; an empty list leaves
        // the layout empty.
        removeAllViews();
        // 28 dp converted to pixels for the screen's density, used for both width and height.
        int size = DimentionUtil.dp2px(28);
        for (String avatar : avatars) {
            ContactPhotoView photo = new ContactPhotoView(getContext(), null);
            photo.setImage(avatar);
            addView(photo, new LayoutParams(size, size));
        }
    }
}
