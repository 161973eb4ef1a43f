/*
 * Writes debug-level lines to the Android log, under the tag App unless a tag is given.
 */
package app.utils;

import android.util.Log;

/**
 * Debug log lines.
 */
public class Logger {
    public static final String TAG = "App";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
