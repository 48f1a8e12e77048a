package com.daltedex.smartdialer.utils;

import java.io.File;

import com.daltedex.andes.TPApplication;

/**
 * The app's folders on external storage.
 */
public class ExternalStorage {

    /** The folder of that name, made if missing; null while external storage is unavailable. */
    public static File getDirectory(String name) {
        File root = TPApplication.getAppContext().getExternalFilesDir(null);
        if (root == null) {
            return null;
        }
        File dir = new File(root, name);
        // Null also when the folder cannot be made, or when the name is taken by a plain file.
        return dir.isDirectory() || dir.mkdirs() ? dir : null;
    }
}
