package com.daltedex.smartdialer.voiceavtor.model;

/**
 * A user the viewer follows: where the follow came from, and 1 followed or 2 following each other.
 */
public class FollowModel {
    private String userId;
    private String nickName;
    private String headImageUrl;
    private String from;
    private int follow;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public String getFrom() {
        return from;
    }

    public int getFollow() {
        return follow;
    }

    /**
     * The follow state is the only field with a setter, so it can change after loading.
     */
    public void setFollow(int follow) {
        this.follow = follow;
    }
}
