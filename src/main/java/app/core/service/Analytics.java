/*
 * Static logging hooks that write each event name to the Android log at info level under TAG; the
 * two no-argument forms log fixed names.
 */
package app.core.service;

import android.content.Context;
import android.util.Log;

/**
 * Records what the user does. There is no analytics service here, so events go to the log.
 */
public class Analytics {
    public static final String TAG = "Analytics";

    public static void logEvent(Context context, String event) {
        Log.i(TAG, event);
    }

    /** The shop was used. */
    public static void logEvent() {
        Log.i(TAG, "Shop");
    }

    /** The editor screen was opened. */
    public static void trackScreen() {
        Log.i(TAG, "Editor");
    }
}
