// Stand-in for the Facebook Audience Network SDK (not served; an ad service): no ad ever fills.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    /**
     * Does nothing here; the SDK starts itself up.
     */
    public static void initialize(Context context) {
    }
}
