/*
 * Locates log files on external storage: checkSDcard tells whether the storage is mounted
 * writable, and getSaveFile builds the folder and file below its root.
 */
package com.h3c.app.shome.sdk.util;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * SDK文件工具：日志文件保存在外部存储的指定目录下
 */
public class SDKFileUtils {

    /**
     * 外部存储是否可写
     */
    public static boolean checkSDcard() {
        // A read-only mount is a different state and gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 取外部存储folderPath目录下的fileName文件，目录和文件不存在时先创建
     */
    public static File getSaveFile(String folderPath, String fileName) {
        File folder = new File(Environment.getExternalStorageDirectory(), folderPath);
        // An existing folder also returns false; the result is not checked.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try {
            // Does nothing if the file exists; an IOException is only printed, and the File is
            // returned either way.
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
