package com.daltedex.smartdialer.retrofit.model.hometown;

/**
 * A user who liked a tweet, as the likers list shows.
 */
public class LikedModel {
    /**
     * Not Serializable, unlike TweetModel. Gson fills each field from the key of the same name.
     */
    public String userId;
    public String avatar;
    public String nickName;
    /** "male" or "female". */
    public String gender;
    public String hometowns;
    public String distance;
    public String lastOnlineTime;
    public int followed;
}
