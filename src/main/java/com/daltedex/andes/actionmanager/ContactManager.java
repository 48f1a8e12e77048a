package com.daltedex.andes.actionmanager;

import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The contacts the app knows, the host (the logged-in user) first.
 */
public class ContactManager {
    private static final ContactManager sInst = new ContactManager();

    public static ContactManager getInst() {
        return sInst;
    }

    /** The logged-in user's id, "" when nobody is logged in. */
    public String getHostUserId() {
        // Read from the default preferences on each call, so a login or logout shows at once.
        return PrefUtil.getKeyString("account_user_id", "");
    }

    /** The logged-in user's profile, null when it is not known. */
    public UserMetaInfo getHostContactItem() {
        // Null also when the host's info was never put into UserMetaInfoManager.
        return UserMetaInfoManager.getInst().getUserMetaInfoByUserId(getHostUserId());
    }
}
