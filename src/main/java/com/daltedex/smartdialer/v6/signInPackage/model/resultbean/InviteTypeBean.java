package com.daltedex.smartdialer.v6.signInPackage.model.resultbean;

import com.google.gson.annotations.SerializedName;

/**
 * One way to invite friends: its name, the share way it uses, its reward and what it shares.
 */
public class InviteTypeBean {
    private String name;
    @SerializedName("share_type")
    private String shareType;
    /**
     * Reward text shown as it comes; when it is null or empty, InviteViewHolder hides it.
     */
    private String reward;
    @SerializedName("share_content")
    private ShareContent shareContent;

    public static class ShareContent {
        public String title;
        public String content;
        @SerializedName("target_url")
        public String targetUrl;
    }

    public String getName() {
        return name;
    }

    public String getShareType() {
        return shareType;
    }

    public String getReward() {
        return reward;
    }

    /**
     * Makes InviteViewHolder.bind hide the reward the next time the row is bound.
     */
    public void clearReward() {
        reward = null;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }
}
