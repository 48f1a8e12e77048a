package com.daltedex.andes.actionmanager.contact;

import com.daltedex.andes.model.metainfo.UserMetaInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The users' meta info the app has been told, by user id.
 */
public class UserMetaInfoManager {
    private static final UserMetaInfoManager sInst = new UserMetaInfoManager();
    /**
     * In memory only: one entry per user id, a later put replacing the earlier one.
     */
    private final Map<String, UserMetaInfo> mInfos = new HashMap<>();

    public static UserMetaInfoManager getInst() {
        return sInst;
    }

    /** The user's info, or null when the app has none. */
    public synchronized UserMetaInfo getUserMetaInfoByUserId(String userId) {
        return mInfos.get(userId);
    }

    public synchronized void putUserMetaInfo(UserMetaInfo info) {
        // info must not be null; its userId is read directly.
        mInfos.put(info.userId, info);
    }
}
