/*
 * Appends one timestamped line per call, plus any throwable's stack trace and a blank line, to
 * logFileName inside folderPath. It does nothing when SDKFileUtils.checkSDcard returns false.
 */
package com.h3c.app.shome.sdk.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SDKLogFileMgr {

    public static String folderPath = "shomesdk";

    public static String logFileName = "log.txt";

    public static void saveLog(String msg, Throwable ex) {
        if (SDKFileUtils.checkSDcard()) {
            File file = SDKFileUtils.getSaveFile(folderPath, logFileName);
            PrintWriter pw = null;
            try {
                // Opening FileWriter in append mode keeps earlier entries; close flushes the
                // buffered text.
                pw = new PrintWriter(
                        new BufferedWriter(new FileWriter(file, true)));
                // The timestamp uses the device's default time zone with hyphen-separated fields,
                // and --log: and the message follow it directly.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
                pw.print(df.format(new Date()));
                pw.println("--log: " + msg);
                if (null != ex) {
                    ex.printStackTrace(pw);
                    pw.println();
                }
                pw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
