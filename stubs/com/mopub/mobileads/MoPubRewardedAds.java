// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;

public class MoPubRewardedAds {
    private static MoPubRewardedAdListener listener;

    public static void setRewardedAdListener(MoPubRewardedAdListener rewardedAdListener) {
        listener = rewardedAdListener;
    }

    /**
     * Only reports NO_FILL, and only to a listener set beforehand.
     */
    public static void loadRewardedAd(String adUnitId) {
        MoPubRewardedAdListener current = listener;
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(() -> current.onRewardedAdLoadFailure(adUnitId, MoPubErrorCode.NO_FILL));
        }
    }

    public static boolean hasRewardedAd(String adUnitId) {
        return false;
    }

    /** Nothing is ever loaded, so nothing shows. */
    public static void showRewardedAd(String adUnitId) {
    }
}
