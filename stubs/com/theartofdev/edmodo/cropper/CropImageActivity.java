package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Android-Image-Cropper's crop screen (not served): has the user pick an image, crops
 * its middle to the ratio asked and answers the cropped file's uri.
 */
public class CropImageActivity extends Activity {
    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Uri cropped = resultCode == RESULT_OK && data != null ? crop(data.getData()) : null;
        setResult(cropped != null ? RESULT_OK : RESULT_CANCELED, new Intent().putExtra(CropImage.EXTRA_URI, cropped));
        finish();
    }

    private Uri crop(Uri picked) {
        try (InputStream in = getContentResolver().openInputStream(picked)) {
            Bitmap image = BitmapFactory.decodeStream(in);
            int aspectX = getIntent().getIntExtra("aspect_x", 1);
            int aspectY = getIntent().getIntExtra("aspect_y", 1);
            int width = Math.min(image.getWidth(), image.getHeight() * aspectX / aspectY);
            int height = width * aspectY / aspectX;
            Bitmap middle = Bitmap.createBitmap(image, (image.getWidth() - width) / 2, (image.getHeight() - height) / 2, width, height);
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                middle.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return Uri.fromFile(file);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
