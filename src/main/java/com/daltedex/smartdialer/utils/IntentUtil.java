package com.daltedex.smartdialer.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.daltedex.andes.TPApplication;
import com.daltedex.smartdialer.assist.BrowserActivity;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import java.util.ArrayList;

public class IntentUtil {

    /** An intent that opens url in the app's browser; the page's own title is shown where title is null. */
    public static Intent viewLinkInOurWebPage(String url, String title, boolean disableQuickBack,
                                              boolean refreshPageTitle, boolean fromNotification) {
        // Built on the application context, so starting it from outside an activity needs
        // FLAG_ACTIVITY_NEW_TASK, as startIntent adds.
        Intent intent = new Intent(TPApplication.getAppContext(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_URL, url);
        intent.putExtra(BrowserActivity.EXTRA_TARGET_FORWARD_TITLE, title);
        intent.putExtra(BrowserActivity.EXTRA_DISABLE_QUICK_BACK, disableQuickBack);
        intent.putExtra(BrowserActivity.EXTRA_ENABLE_REFRESH_PAGE_TITLE, refreshPageTitle);
        intent.putExtra(BrowserActivity.EXTRA_IS_FROM_NOTIFICATION, fromNotification);
        return intent;
    }

    /** An intent to the main screen, over what was opened above it. */
    public static Intent getStartupIntentClearTop(Context context) {
        // newTask is on, so the intent can be started from any Context.
        return getStartupIntentClearTop(context, true);
    }

    /** newTask: start it in a task of its own, as from outside an activity. */
    public static Intent getStartupIntentClearTop(Context context, boolean newTask) {
        Intent intent = new Intent(context, TPDTabActivity.class);
        // CLEAR_TOP finishes the activities above an existing main screen instead of stacking a
        // second one. NEW_TASK is needed when the caller is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | (newTask ? Intent.FLAG_ACTIVITY_NEW_TASK : 0));
        return intent;
    }

    /** The camera, to save a photo at output. */
    public static Intent getTakePhotoIntent(Uri output) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    /** The system's crop screen: the image at input, cut in the aspect and size given, saved at output. */
    public static Intent getCropImageIntent(Uri input, int aspectX, int aspectY, int outputX, int outputY, Uri output) {
        // Not every device handles this action, so check hasActivityResolver before starting it.
        return new Intent("com.android.camera.action.CROP")
                .setDataAndType(input, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("outputX", outputX)
                .putExtra("outputY", outputY)
                .putExtra(MediaStore.EXTRA_OUTPUT, output);
    }

    /** Starts the intent for a result; enterAnim is the activity's entering animation, 0 for none. */
    public static void startIntentForResult(Activity activity, Intent intent, int requestCode, int enterAnim) {
        activity.startActivityForResult(intent, requestCode);
        if (enterAnim != 0) {
            // This must follow startActivityForResult to apply to that transition. The exit
            // animation 0 means none.
            activity.overridePendingTransition(enterAnim, 0);
        }
    }

    /** The SMS screen, to the numbers (none: the user picks), with the text. */
    public static Intent getSMSIntent(Context context, ArrayList<String> numbers, String text) {
        // The numbers are joined by ';': two numbers give "smsto:123;456". An empty list gives
        // "smsto:", and a null list throws.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", numbers)))
                .putExtra("sms_body", text);
    }

    /** Starts the intent from the app, in a new task; enterAnim is unused outside an activity. */
    public static void startIntent(Intent intent, int enterAnim) {
        // The flag is added to the caller's own intent object.
        TPApplication.getAppContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static boolean hasActivityResolver(Intent intent) {
        // False when no installed app handles the intent; starting such an intent would throw.
        return intent.resolveActivity(TPApplication.getAppContext().getPackageManager()) != null;
    }
}
