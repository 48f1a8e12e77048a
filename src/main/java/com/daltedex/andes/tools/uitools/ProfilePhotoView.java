package com.daltedex.andes.tools.uitools;

import android.content.Context;

import com.daltedex.smartdialer.utils.photo.CircularPhotoView;

/**
 * A user's round avatar.
 */
public class ProfilePhotoView extends CircularPhotoView {

    public ProfilePhotoView(Context context) {
        super(context);
    }
}
