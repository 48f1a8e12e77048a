package com.daltedex.andes.personalprofile;

import android.content.Context;
import android.content.Intent;

import com.daltedex.andes.TPApplication;

/**
 * Opens users' profiles: a user's page of tweets.
 */
public class ProfileUtil {

    public static void startPersonProfile(String userId) {
        startPersonProfile(TPApplication.getAppContext(), userId);
    }

    public static void startPersonProfile(Context context, String userId) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.daltedex.smartdialer.hometown.PersonalTweetActivity");
        intent.putExtra("extra_user_id", userId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
