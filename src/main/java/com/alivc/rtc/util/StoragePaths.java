/*
 * Chooses and caches a writable base directory for RTC files, and tests each candidate by creating
 * an Ali_RTC_INFO subfolder under it. Candidates are tried in order. First comes the app's
 * external files directory, or the internal files directory when external is unavailable. Next is
 * the internal files directory, and last the external storage root, which is used without any
 * mkdir check. The returned path is the base directory, not the subfolder.
 */
package com.alivc.rtc.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    /**
     * Static cache shared by all callers; once it is non-empty, getRtcDirPath returns it without
     * checking storage again for the life of the process.
     */
    private static String cachedDirPath = "";

    private static String getSdcardRootPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static String getRtcDirPath(Context context) {
        if (!cachedDirPath.isEmpty()) {
            return cachedDirPath;
        }
        File externalFilesDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            // getExternalFilesDir returns null when that storage is not available, and then the
            // internal files directory is used.
            externalFilesDir = context.getExternalFilesDir(null);
        }
        if (externalFilesDir == null) {
            externalFilesDir = context.getFilesDir();
        }
        // The cache is written before the mkdir test, so the later branches overwrite it if this
        // candidate fails.
        cachedDirPath = externalFilesDir.getPath();
        boolean success = false;
        File rtcDir = new File(cachedDirPath + "/Ali_RTC_INFO");
        if (!rtcDir.exists()) {
            success = rtcDir.mkdirs();
            AlivcLogger.log("AlivcFileUtils","test external files dir mkdir");
        } else {
            success = true;
            AlivcLogger.log("AlivcFileUtils","external Ali_RTC_INFO file Dir exist");
        }
        if (success) {
            AlivcLogger.log("AlivcFileUtils","use external file Dir");
        } else {
            String internalPath = getInternalFilesPath(context);
            // An empty string means getFilesDir gave null, and the code then falls through to the
            // storage root.
            if (!internalPath.isEmpty()) {
                cachedDirPath = internalPath;
                rtcDir = new File(cachedDirPath + "/Ali_RTC_INFO");
                if (rtcDir.exists()) {
                    AlivcLogger.log("AlivcFileUtils","cache path files dir exist");
                    AlivcLogger.log("AlivcFileUtils","use external file Dir");
                    return cachedDirPath;
                } else {
                    success = rtcDir.mkdirs();
                    AlivcLogger.log("AlivcFileUtils","test cache path files dir mkdir,result:" + success);
                }

            }
        }

        if (!success) {
            cachedDirPath = getSdcardRootPath();
            AlivcLogger.log("AlivcFileUtils","switch to sdcard disk file dir");
        } else {
            AlivcLogger.log("AlivcFileUtils","use external file Dir");
        }
        return cachedDirPath;
    }

    private static String getInternalFilesPath(Context context) {
        File filesDir = context.getFilesDir();
        if (filesDir != null) {
            return filesDir.getPath();
        }
        return "";
    }
}
