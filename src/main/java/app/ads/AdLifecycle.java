/*
 * Static hooks for preloading, initializing and loading ads by position, each returning at once.
 */
package app.ads;

import android.content.Context;

public class AdLifecycle {
    public static void preload(Context context) {
    }

    public static void init(Context context) {
    }

    public static void loadAd(Context context, String position) {
    }
}
