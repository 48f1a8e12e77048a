package com.daltedex.smartdialer.voiceavtor.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.daltedex.andes.TPApplication;
import com.daltedex.andes.actionmanager.contact.UserMetaInfoManager;
import com.daltedex.andes.model.metainfo.UserMetaInfo;
import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.pref.PrefUtil;

/**
 * The way into the chat (IM) with a user. The chat screen belongs to the IM host service, which is
 * not part of the app: it is started by its class name, with the user's id; what the chat shows of
 * the user is kept in UserMetaInfoManager.
 */
public class ChatUtil {
    private static final String TAG = "ChatUtil";
    /**
     * Started by this name, not by class; when no such screen exists, startActivity throws and
     * enterChatPanel only logs.
     */
    public static final String CHAT_ACTIVITY = "com.daltedex.smartdialer.voiceavtor.ChatActivity";
    public static final String EXTRA_USER_ID = "user_id";
    /** Where the chat was opened from (8: sincere). */
    public static final String EXTRA_FROM = "from";

    /** Opens the chat with userId. */
    public static void enterChatPanel(String userId, int from) {
        // It uses the application context, which is why NEW_TASK is added below.
        Context context = TPApplication.getAppContext();
        Intent intent = new Intent();
        intent.setClassName(context, CHAT_ACTIVITY);
        intent.putExtra(EXTRA_USER_ID, userId);
        intent.putExtra(EXTRA_FROM, from);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            TLog.e(TAG, "enterChatPanel : no chat screen, userId=[%s]", userId);
        }
    }

    /**
     * Keeps the user's avatar and nickname for the chat. The phone number and gender have no place
     * in UserMetaInfo: callers pass null for them.
     */
    public static void saveUserMetaInfo(String userId, String phoneNumber, String avatar, String gender, String nickName) {
        // An entry that exists is updated, so a null avatar or nickname keeps the old value.
        UserMetaInfo info = UserMetaInfoManager.getInst().getUserMetaInfoByUserId(userId);
        if (info == null) {
            info = new UserMetaInfo();
            // A new entry gets the id and only what is passed now.
            info.userId = userId;
        }
        if (avatar != null) {
            info.userAvatarPath = avatar;
        }
        if (nickName != null) {
            info.userNickname = nickName;
        }
        UserMetaInfoManager.getInst().putUserMetaInfo(info);
    }

    /** Keeps where the user was met (5: nearby), for the chat. */
    public static void saveUserSource(String userId, int source) {
        // One key per user: the latest call replaces an earlier source.
        PrefUtil.setKey("chat_user_source_" + userId, source);
    }
}
