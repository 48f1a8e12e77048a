/*
 * Checks SkinSelector's skin list, applying a skin and using a picked photo as the dial-pad
 * background. installOcean registers a skin package whose metadata carries a name and one colour,
 * and open starts the selector on a chosen tab. Choosing the skin is checked through PrefUtil,
 * SkinManager and a fresh PreviewDialPad's private colour field. The photo test answers the picker
 * and crop intents by hand, then checks the preference and the drawn pixels.
 */
package com.daltedex.smartdialer.assist;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.dialer.base.pref.PrefUtil;
import com.daltedex.smartdialer.attached.SkinManager;
import com.daltedex.smartdialer.preview.PreviewDialPad;
import com.network.matrix_dataplan.AppTest;
import com.network.matrix_dataplan.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SkinSelectorTest extends AppTest {
    private static final String OCEAN = "com.example.skin.ocean";
    /**
     * Opaque blue in ARGB, the colour the Ocean skin gives to the dial-pad's normal text.
     */
    private static final int BLUE = 0xFF0000FF;

    /**
     * A skin is only a package with metadata here: its name and one colour keyed by a resource
     * name. It has no activities or resources of its own.
     */
    private static void installOcean() {
        PackageInfo pack = new PackageInfo();
        pack.packageName = OCEAN;
        pack.applicationInfo = new ApplicationInfo();
        pack.applicationInfo.packageName = OCEAN;
        pack.applicationInfo.metaData = new Bundle();
        pack.applicationInfo.metaData.putString("skin_name", "Ocean");
        pack.applicationInfo.metaData.putInt("skin_color_phonepad_main_textcolor_normal", BLUE);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pack);
    }

    private static SkinSelector open(int startTab) {
        // START_TAB picks which tab the selector opens on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkinSelector.class).putExtra(SkinSelector.START_TAB, startTab);
        return Robolectric.buildActivity(SkinSelector.class, intent).setup().get();
    }

    private static ListView list(SkinSelector activity) {
        ListView list = activity.findViewById(R.id.skin_local_list);
        // The list is measured unspecified and laid out by hand so its row views exist for
        // getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheDefaultAndTheInstalledSkinWithTheCurrentMarked() {
        installOcean();
        // Even when opened on the web tab, the local skin list is expected to be shown.
        SkinSelector activity = open(SkinSelector.TAB_WEB_SKIN);
        ListView list = list(activity);

        assertTrue(list.isShown());
        // Exactly two entries: the default skin, then the installed one.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Default", text(list.getChildAt(0), R.id.skin_name));
        assertEquals("In use", text(list.getChildAt(0), R.id.skin_state));
        assertEquals("Ocean", text(list.getChildAt(1), R.id.skin_name));
        assertEquals("Apply", text(list.getChildAt(1), R.id.skin_state));
    }

    @Test
    public void choosingASkinAppliesItAndThePreviewTakesItsColours() {
        installOcean();
        SkinSelector activity = open(SkinSelector.TAB_CUSTOM_DIALPAD);
        PreviewDialPad before = activity.findViewById(R.id.phonepad);
        // Before any choice, the preview's private default colour equals the app's own colour
        // resource, read by reflection.
        assertEquals(RuntimeEnvironment.getApplication().getColor(com.daltedex.feedsnews.R.color.phonepad_main_textcolor_normal),
                (int) ReflectionHelpers.getField(before, "mMainDefaultColor"));

        // Tapping the second row chooses Ocean.
        list(activity).getChildAt(1).performClick();

        // The choice is stored as the skin package name under the "skin" key.
        assertEquals(OCEAN, PrefUtil.getKeyString("skin", null));
        // Once applied, SkinManager resolves the colour resource to the value from the skin's
        // metadata.
        assertEquals(BLUE, SkinManager.getInst().getColor(com.daltedex.feedsnews.R.color.phonepad_main_textcolor_normal));
        // The preview container is emptied after the skin changes.
        assertEquals(0, ((android.view.ViewGroup) activity.findViewById(R.id.preview_container)).getChildCount());
        // A newly opened selector's preview must read the new colour.
        PreviewDialPad after = open(SkinSelector.TAB_CUSTOM_DIALPAD).findViewById(R.id.phonepad);
        assertEquals(BLUE, (int) ReflectionHelpers.getField(after, "mMainDefaultColor"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickedPhotoBecomesTheDialPadBackgroundAndCancelKeepsTheSkin() throws Exception {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new android.content.pm.ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "Gallery";
        // Gives the image-picking intent a resolver, so the selector has a gallery to start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(pick, gallery);
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        // A 40 by 30 solid red PNG, whose width and colour are checked at the end.
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        SkinSelector activity = open(SkinSelector.TAB_CUSTOM_DIALPAD);

        // Kept to check by identity that cancelling leaves the same background object.
        android.graphics.drawable.Drawable skinBackground = activity.findViewById(R.id.phonepad).getBackground();
        activity.findViewById(R.id.custom_action).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pick_albums).performClick();
        Intent picking = shadowOf(activity).getNextStartedActivity();
        // Cancelling the pick must neither set the custom-skin flag nor replace the background.
        shadowOf(activity).receiveResult(picking, Activity.RESULT_CANCELED, null);
        assertFalse(PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false));
        assertTrue(skinBackground == activity.findViewById(R.id.phonepad).getBackground());

        // A successful pick must be followed by a crop request.
        shadowOf(activity).receiveResult(picking, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop's output location is a file path, and copying the photo there plays the part of
        // the crop app.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        java.nio.file.Files.copy(photo.toPath(), new File(output.getPath()).toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent());
        // Settling lets the result handling finish before its effects are read.
        settle();

        assertTrue(PrefUtil.getKeyBoolean("user_custom_dialpad_skin", false));
        BitmapDrawable custom = (BitmapDrawable) activity.findViewById(R.id.phonepad).getBackground();
        // Width 40 shows that the unchanged 40 by 30 photo became the background.
        assertEquals(40, custom.getBitmap().getWidth());
        // The picture shows through the keys.
        android.view.View pad = activity.findViewById(R.id.phonepad);
        // Needs a laid-out pad, since a zero width or height makes createBitmap throw.
        Bitmap shot = Bitmap.createBitmap(pad.getWidth(), pad.getHeight(), Bitmap.Config.ARGB_8888);
        pad.draw(new Canvas(shot));
        // A pixel near the corner must be more red than green, showing the photo through the drawn
        // keys.
        assertTrue(Color.red(shot.getPixel(2, 2)) > Color.green(shot.getPixel(2, 2)));
    }
}
