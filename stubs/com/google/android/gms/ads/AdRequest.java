// Stand-in for Google Mobile Ads, pre-20 API (not served; an ad service): no ad ever fills.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    /** Every request here ends in onAdFailedToLoad(ERROR_CODE_NO_FILL), on the main thread. */
    static void reportNoFill(AdListener listener) {
        if (listener != null) {
            // Posted straight away; the SDK sends a network request first.
            new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(ERROR_CODE_NO_FILL));
        }
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
