package com.daltedex.andes.model.metainfo;

import android.text.TextUtils;

/**
 * What the app knows of a user: id, nickname and avatar.
 */
public class UserMetaInfo {
    public String userId;
    public String userNickname;
    public String userAvatarPath;

    /** Whether the profile has what it needs: a nickname and an avatar. */
    public String getAvatarPath() {
        return userAvatarPath;
    }

    public boolean isCompleteRequired() {
        return !TextUtils.isEmpty(userNickname) && !TextUtils.isEmpty(userAvatarPath);
    }

    @Override
    public String toString() {
        return "UserMetaInfo{userId=" + userId + ", userNickname=" + userNickname + ", userAvatarPath=" + userAvatarPath + '}';
    }
}
