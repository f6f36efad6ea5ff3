/*
 * Writes a message to the Android log at info level under the given tag.
 */
package com.alivc.rtc.util;

import android.util.Log;

public class AlivcLogger {
    public static void log(String tag, String msg) {
        Log.i(tag, msg);
    }
}
