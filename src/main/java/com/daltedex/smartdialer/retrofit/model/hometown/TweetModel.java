package com.daltedex.smartdialer.retrofit.model.hometown;

import java.io.Serializable;
import java.util.List;

/**
 * A tweet of the hometown feed with its author.
 */
public class TweetModel implements Serializable {
    public User user;
    public Tweet tweet;

    public static class User implements Serializable {
        public String userId;
        public String nickName;
        public String avatar;
        public String hometowns;
        public String lastOnlineTime;
        public String distance;
        public String userLevelPic;
        /** 1 the viewer follows the author, 0 not, -1 the author is the viewer. */
        public int followed;
        /**
         * Read through isShowDelete. Gson sets the field directly, without calling any method.
         */
        public boolean showDelete;

        /** Whether the viewer may delete the tweet: it is the viewer's own. */
        public boolean isShowDelete() {
            return showDelete;
        }
    }

    public static class Tweet implements Serializable {
        /**
         * A string, the same form that the tweet_id parameters send.
         */
        public String id;
        /** 1 text and pictures, 2 video. */
        public int type;
        public String content;
        public List<String> pictures;
        public List<String> blurPictures;
        public List<String> originPictures;
        public List<Integer> picturesWidth;
        public List<Integer> picturesHeight;
        /**
         * Like any key that is absent from the JSON, the video and picture lists stay null after
         * parsing.
         */
        public Video video;
        public int commentCount;
        /**
         * Gson leaves the counts at 0 when their keys are missing, so 0 can also mean "not sent".
         */
        public int likesCount;
        /** 1 the viewer likes the tweet, else 0. */
        public int liked;
    }

    public static class Video implements Serializable {
        public String url;
        /** Seconds. */
        public int duration;
        public int playCount;
    }
}
