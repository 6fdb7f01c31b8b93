package com.norrefen.common;

import android.os.Environment;

import java.io.File;

/**
 * Files in the app's folder on external storage (ZhuoShi, as UpdateManager uses).
 */
public class FileUtils {

    public static String getAppPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ZhuoShi/";
    }

    /**
     * Empties the app's log folder.
     */
    public static void clearLog() {
        File[] logs = new File(getAppPath() + "log").listFiles();
        if (logs != null) {
            for (File log : logs) {
                log.delete();
            }
        }
    }

    public static boolean DeleteFile(String name) {
        return new File(getAppPath() + name).delete();
    }
}
