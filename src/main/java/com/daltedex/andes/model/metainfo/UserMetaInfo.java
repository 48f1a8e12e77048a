package com.daltedex.andes.model.metainfo;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * What the app knows of a user: id, nickname and avatar; gender, age group and hometown (seen by
 * the user alone, or by all).
 */
public class UserMetaInfo implements Serializable {
    /**
     * Any of these may be null; isCompleteRequired checks only nickname and avatar.
     */
    public String userId;
    public String userNickname;
    public String userAvatarPath;
    public String userGender;
    public String agegroup;
    public String hometownSelfSee;
    public String hometownAllSee;

    public String getAvatarPath() {
        return userAvatarPath;
    }

    /** Whether the profile has what it needs: a nickname and an avatar. */
    public boolean isCompleteRequired() {
        // TextUtils.isEmpty counts null and "" alike.
        return !TextUtils.isEmpty(userNickname) && !TextUtils.isEmpty(userAvatarPath);
    }

    @Override
    public String toString() {
        // Gender, age group and hometown are left out.
        return "UserMetaInfo{userId=" + userId + ", userNickname=" + userNickname + ", userAvatarPath=" + userAvatarPath + '}';
    }
}
