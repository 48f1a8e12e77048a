package com.daltedex.smartdialer.hometown.contract;

import com.daltedex.smartdialer.retrofit.model.hometown.resultbean.TweetCommentResultBean;

public interface TweetDetailContract {

    interface ITweetDetailView {
        /** A page of comments: the first (in place of those shown) or the next. */
        void bindCommentData(TweetCommentResultBean result, boolean isFirstFetch);

        /**
         * isPause true pauses the video; false lets it go on.
         */
        void controlVideo(boolean isPause);
    }
}
