/*
 * Checks whether files exist and copies every file in the app's database folder into the external
 * "databases" folder. Each file is copied in turn, and a file of the same name already there is
 * overwritten.
 */
package com.daltedex.smartdialer.utils;

import com.daltedex.andes.TPApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    public static boolean isFileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /** Copies the app's databases to its folder on external storage, to look at them. */
    public static void copyDatabaseFile() {
        // Any name passed to getDatabasePath gives a path inside the database folder, so its
        // parent is that folder. listFiles gives null when the folder can't be listed.
        File[] databases = TPApplication.getAppContext().getDatabasePath("x").getParentFile().listFiles();
        File dir = ExternalStorage.getDirectory("databases");
        // When either the file list or the target folder is null, the loop ends at once and
        // nothing is copied.
        for (int i = 0; databases != null && dir != null && i < databases.length; i++) {
            try (InputStream in = new FileInputStream(databases[i]); OutputStream out = new FileOutputStream(new File(dir, databases[i].getName()))) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the copy.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                // A database being written is left out.
            }
        }
    }
}
