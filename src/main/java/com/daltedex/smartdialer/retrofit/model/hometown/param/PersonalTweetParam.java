package com.daltedex.smartdialer.retrofit.model.hometown.param;

/**
 * Asks for objUserId's tweets, after tweetId when paging (null for the first page).
 */
public class PersonalTweetParam {
    public String objUserId;
    public String tweetId;

    @Override
    public String toString() {
        // Used for logs. Either field may print as null.
        return "PersonalTweetParam{objUserId=" + objUserId + ", tweetId=" + tweetId + "}";
    }
}
