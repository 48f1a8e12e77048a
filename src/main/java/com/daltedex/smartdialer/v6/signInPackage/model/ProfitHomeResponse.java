package com.daltedex.smartdialer.v6.signInPackage.model;

import com.daltedex.smartdialer.retrofit.model.BaseResponse;
import com.daltedex.smartdialer.v6.signInPackage.model.resultbean.InviteTypeBean;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The profit tab's content for the user: whether daily sign-in is on, the user's name, the tasks
 * and the ways to invite friends.
 */
public class ProfitHomeResponse extends BaseResponse {
    public Result result;

    public static class Result {
        @SerializedName("sign_in_switch")
        public boolean signInSwitch;
        @SerializedName("user_info")
        public UserInfo userInfo;
        public List<Task> tasks;
        public List<InviteTypeBean> invites;
    }

    public static class UserInfo {
        @SerializedName("nick_name")
        public String nickName;
    }

    /** A task: its title, its coins, whether it is done, and the page it leads to (JumpCenterUtil). */
    public static class Task {
        public String title;
        public int reward;
        public boolean done;
        /**
         * type is "web" or "activity" and path is the address or the activity's class name;
         * JumpCenterUtil opens nothing for any other type.
         */
        public String type;
        public String path;
    }
}
