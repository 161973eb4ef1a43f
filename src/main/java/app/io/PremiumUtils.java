/*
 * Reads the premium flag from a private preferences file.
 */
package app.io;

import android.content.Context;

/**
 * Whether the user bought the premium pack. The purchase is stored in preferences under
 * KEY_PREMIUM; no billing service runs here, so nothing but a purchase record sets it.
 */
public class PremiumUtils {
    public static final String PREFS = "premium";
    public static final String KEY_PREMIUM = "is_premium";
    /** The store name of the app, set when the app starts. */
    public static String appName;

    public static boolean isPremiumUser(Context context) {
        // A missing key, as before any purchase, reads as false.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_PREMIUM, false);
    }
}
