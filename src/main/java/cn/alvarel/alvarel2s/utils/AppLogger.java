/*
 * Sends every app log line to Logcat at debug level under one shared tag.
 */
package cn.alvarel.alvarel2s.utils;

import android.util.Log;

public class AppLogger {
    private static final String TAG = "alvarel2s";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
