package com.daltedex.smartdialer.contract;

import java.util.List;

/**
 * What the user has muted on the server (a message sender, or "banned_all" for all messages).
 */
public interface IUserBannedContract {

    interface IUserBannedView {
        void onUploadBannedIdResult(boolean success);

        /**
         * ids holds the muted ids, including "banned_all" when all messages are muted.
         */
        void onGetBannedId(List<String> ids);
    }

    interface IUserBannedPresenter {
        void getBannedId();

        /** isBanned 1 mutes id, 0 unmutes it. */
        void uploadBannedId(String id, int isBanned);

        void unSubscribe();
    }
}
