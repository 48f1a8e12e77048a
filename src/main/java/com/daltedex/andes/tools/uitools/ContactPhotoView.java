/*
 * A round photo view that takes either an image address, loaded through Glide, or a drawable. The
 * me_photo drawable serves both as the placeholder and as the default avatar.
 */
package com.daltedex.andes.tools.uitools;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;
import com.daltedex.smartdialer.utils.photo.CircularPhotoView;
import com.network.matrix_dataplan.R;

/**
 * A user's round photo, loaded from its address.
 */
public class ContactPhotoView extends CircularPhotoView {

    public ContactPhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(String url) {
        // me_photo shows while the load runs; dontAnimate makes the loaded photo replace it with
        // no fade-in.
        Glide.with(getContext()).load(url).placeholder(R.drawable.me_photo).dontAnimate().into(this);
    }

    public void setImage(android.graphics.drawable.Drawable drawable) {
        setImageDrawable(drawable);
    }

    public void setDefaultAvatar() {
        setImageResource(R.drawable.me_photo);
    }
}
