package app.core.log;

import android.util.Log;

/**
 * Debug log of the ad layer.
 */
public class AppLog {

    public static final String TAG = "AppLog";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
