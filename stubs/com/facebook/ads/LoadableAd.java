// Stand-in for the Facebook Audience Network SDK (not served; an ad service): no ad ever fills.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

/** What every full-screen and native ad shares here: a request always ends in onError on the main thread. */
abstract class LoadableAd implements Ad {
    AdListener listener;

    public void loadAd() {
        reportNoFill(this, listener);
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    static void reportNoFill(Ad ad, AdListener listener) {
        if (listener != null) {
            // Nothing is fetched; onError arrives only when the main looper runs.
            new Handler(Looper.getMainLooper()).post(() -> listener.onError(ad, AdError.NO_FILL));
        }
    }
}
