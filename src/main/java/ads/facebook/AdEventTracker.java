package ads.facebook;

import android.content.Context;

/**
 * Stateless. trackEvent has no side effects whatever it is passed.
 */
public class AdEventTracker {

    // Events are not sent anywhere
    public static void trackEvent(Context context, String event) {
    }
}
