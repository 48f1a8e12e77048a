/*
 * Builds a ShareUtil from the invite's share content (title, text and target link) under the
 * "profit_invite" tag, then shares it through the channel that the invite's share type names and
 * passes the callback along.
 */
package com.daltedex.smartdialer.v6.utils;

import android.app.Activity;

import com.daltedex.smartdialer.share.IShareCallback;
import com.daltedex.smartdialer.share.ShareUtil;
import com.daltedex.smartdialer.v6.signInPackage.model.resultbean.InviteTypeBean;

/**
 * Shares an invite the way it names.
 */
public class InviteShareUtils {

    public static void doShareInvite(Activity activity, InviteTypeBean invite, IShareCallback callback) {
        InviteTypeBean.ShareContent content = invite.getShareContent();
        new ShareUtil(activity, content.title, content.content, content.targetUrl, null, "profit_invite", "")
                .doShare(invite.getShareType(), callback, false);
    }
}
