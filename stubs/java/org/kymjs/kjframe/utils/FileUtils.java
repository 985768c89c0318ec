// Small replacement of the kjframe library's FileUtils, written for this app.
package org.kymjs.kjframe.utils;

import android.os.Environment;

import java.io.File;

/**
 * Files on the external storage.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /** Whether the external storage is mounted and writable. */
    public static boolean checkSDcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** The file fileName in folderPath under the external storage root; the folder is created. */
    public static File getSaveFile(String folderPath, String fileName) {
        File dir = new File(Environment.getExternalStorageDirectory(), folderPath);
        dir.mkdirs();
        return new File(dir, fileName);
    }
}
