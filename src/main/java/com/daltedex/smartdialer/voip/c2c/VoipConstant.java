/*
 * Builds the invite page link, with or without an invite code as a query parameter, and colours
 * the tail of a share text so that its highlight stands out.
 */
package com.daltedex.smartdialer.voip.c2c;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * The invite pages that shares link to, and how share texts are coloured.
 */
public class VoipConstant {
    private static final String SHARE_URL = "http://cdn.share-host.example/web/external/dec2/index.html";

    public static String getDefaultShareUrl() {
        return SHARE_URL;
    }

    public static String getDefaultShareUrlWithInviteCode(String inviteCode) {
        // The code is appended as given, with no URL encoding, so a null code yields
        // "inviteCode=null".
        return SHARE_URL + "?inviteCode=" + inviteCode;
    }

    public static String getDefaultShareTimelineUrl() {
        return SHARE_URL;
    }

    public static String getDefaultShareTimelineUrlWithInviteCode(String inviteCode) {
        return SHARE_URL + "?inviteCode=" + inviteCode;
    }

    /** text followed by highlight, the highlight in the colour. */
    public static CharSequence getSpannableForString(Context context, String text, String highlight, int colorRes) {
        SpannableString span = new SpannableString(text + highlight);
        // The span starts at text.length() and runs to the end, so only the highlight is coloured:
        // "Get " + "5" colours just index 4. An empty highlight colours nothing.
        span.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorRes)), text.length(),
                span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }
}
