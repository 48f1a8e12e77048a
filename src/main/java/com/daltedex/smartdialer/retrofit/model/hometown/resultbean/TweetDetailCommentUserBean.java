/*
 * The author of a comment: id, nickname, avatar and level picture, each a string.
 */
package com.daltedex.smartdialer.retrofit.model.hometown.resultbean;

import java.io.Serializable;

public class TweetDetailCommentUserBean implements Serializable {
    public String userId;
    public String nickName;
    public String avatar;
    public String userLevelPic;
}
