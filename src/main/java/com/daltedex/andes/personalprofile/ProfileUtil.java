package com.daltedex.andes.personalprofile;

import android.content.Context;

import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.hometown.PersonalTweetActivity;
import com.daltedex.smartdialer.usage.StatRecorder;

/**
 * Opens users' profiles: a user's page of tweets.
 */
public class ProfileUtil {

    public static void startPersonProfile(String userId) {
        // Uses the app context, for callers that have no activity at hand.
        startPersonProfile(TPApplication.getAppContext(), userId);
    }

    public static void startPersonProfile(Context context, String userId) {
        PersonalTweetActivity.start(context, userId);
    }

    /** from: the screen it is opened from, for the stats. */
    public static void startProfileWithFrom(Context context, String userId, int from) {
        // Recorded before the profile opens, under "path_profile" with the key "enter_from".
        StatRecorder.record("path_profile", "enter_from", from);
        startPersonProfile(context, userId);
    }
}
