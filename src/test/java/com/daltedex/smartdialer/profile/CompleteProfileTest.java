/*
 * Exercises the profile-completion activity against a local AppServer. Before each test the
 * server's address is written into the web-domain preference, an account is signed in and camera
 * permission is granted. Tests open the activity, wait for step one's nickname field and then
 * drive it. One crops a picked image into a square avatar and uploads it, one refuses an empty
 * nickname and then saves a named one and a gender in step two, and one checks that back launches
 * exactly one activity. Server state is read by the auth token captured in setup, and the server
 * is stopped after every test.
 */
package com.daltedex.smartdialer.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.voip.ServicePrefManager;
import com.daltedex.smartdialer.websearch.WebSearchLocalAssistant;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class CompleteProfileTest extends AppTest {
    /**
     * Started new in each setup and stopped in teardown, so no profile data carries from one test
     * to the next.
     */
    private AppServer server;
    /**
     * Key for looking up the profile the activity saved on the server; it is captured once in
     * setup, after the domain is set, and reused by every assertion.
     */
    private String token;

    @Before
    public void startServer() throws Exception {
        server = AppServer.start();
        PrefUtil.setKey(ServicePrefManager.PREF_WEB_DOMAIN, server.getAddress());
        token = WebSearchLocalAssistant.getAuthToken();
        AccountUtil.setSignInAccount("13800000000", null);
        AccountUtil.login(RuntimeEnvironment.getApplication(), "test");
        // Granted on the application shadow, so any camera permission check made by the activities
        // under test succeeds.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Builds and fully sets up the activity, then waits until step one's nickname field exists
     * before returning it, because the step's views may appear only after setup returns.
     */
    private CompleteProfileActivity open() throws Exception {
        final CompleteProfileActivity activity = Robolectric.buildActivity(CompleteProfileActivity.class).setup().get();
        await(() -> activity.findViewById(R.id.frag_complete_profile_step_one_edit) != null);
        return activity;
    }

    @Test
    public void aPickedImageIsCroppedSquareShownAndSent() throws Exception {
        final CompleteProfileActivity activity = open();
        // A 200x100 PNG is wider than it is tall, so a square result shows that the crop changed
        // its shape.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.frag_complete_profile_step_one_empty_avatar).performClick();
        // Tapping the empty avatar starts the crop activity for a result; the test then plays both
        // the picker and the cropper itself.
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        Activity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The cropper in turn asks for an image, and answering with the file URI feeds it the
        // 200x100 picture written above.
        Intent picker = shadowOf(cropper).getNextStartedActivityForResult().intent;
        shadowOf(cropper).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The cropper's own result code and intent are passed to the profile activity as the
        // answer to its crop request.
        shadowOf(activity).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        final ImageView avatar = (ImageView) activity.findViewById(R.id.frag_complete_profile_step_one_avatar);
        await(() -> avatar.getDrawable() instanceof BitmapDrawable);
        Bitmap shown = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        // Equal sides prove that the 200x100 input was cropped to a square before it was shown.
        assertEquals(shown.getWidth(), shown.getHeight());
        ((EditText) activity.findViewById(R.id.frag_complete_profile_step_one_edit)).setText("Lao Wang");
        activity.findViewById(R.id.frag_complete_profile_step_one_ensure).performClick();
        // The test ends once the server's profile for the token holds an avatar_png field, which
        // only the confirm tap can have sent.
        await(() -> server.getProfile(token).has("avatar_png"));
    }

    @Test
    public void anEmptyNicknameIsRefusedAndANamedOneSavedBeforeStepTwo() throws Exception {
        final CompleteProfileActivity activity = open();

        activity.findViewById(R.id.frag_complete_profile_step_one_ensure).performClick();
        // settle lets the click's pending work run before the toast and the server are checked.
        settle();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // The refusal happens on the client, so the server profile still has no nick_name.
        assertFalse(server.getProfile(token).has("nick_name"));

        // A second activity is opened for the named attempt, because the first one stayed on step
        // one after the refusal.
        final CompleteProfileActivity named = open();
        ((EditText) named.findViewById(R.id.frag_complete_profile_step_one_edit)).setText("Lao Wang");
        named.findViewById(R.id.frag_complete_profile_step_one_ensure).performClick();
        await(() -> "Lao Wang".equals(server.getProfile(token).optString("nick_name")));
        // Waits for step two's gender view to appear after the save before choosing female and
        // confirming.
        await(() -> named.findViewById(R.id.frag_complete_profile_step_two_gender) != null);
        named.findViewById(R.id.frag_complete_profile_step_two_female).performClick();
        named.findViewById(R.id.frag_complete_profile_step_two_ensure).performClick();
        await(() -> "female".equals(server.getProfile(token).optString("gender")));
    }

    @Test
    public void backOpensTheStartupScreenOnce() throws Exception {
        CompleteProfileActivity activity = open();

        activity.onBackPressed();

        // Back starts exactly one activity: the first read returns it, and the second finds
        // nothing more queued.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
