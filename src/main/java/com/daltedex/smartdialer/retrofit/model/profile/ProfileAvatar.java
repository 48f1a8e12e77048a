package com.daltedex.smartdialer.retrofit.model.profile;

/**
 * A new avatar for the server: the picture as base64 PNG.
 */
public class ProfileAvatar {
    /**
     * Final and set once; send a new instance for another picture.
     */
    public final String avatar;

    public ProfileAvatar(String avatar) {
        this.avatar = avatar;
    }
}
