/*
 * Static helpers that make no ad request: the notify and banner helpers report failure to a
 * non-null listener, the banner one also hides its container, and the rest have no effect.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class AdFallbacks {

    public static void prepareAds(Context context) {
    }

    public static void notifyRewardFailed(Activity activity, String adUnitId, VideoRewardListener listener) {
        if (listener != null) {
            // Passes false, whereas AdManager.showRewardedAd passes true only when it has just
            // started a reload.
            listener.onAdUnavailable(false);
        }
    }

    public static void notifyNativeFailed(Context context, String adUnitId, NativeAdCallback callback) {
        if (callback != null) {
            callback.onNativeAdFailed();
        }
    }

    public static void showBannerFallback(Activity activity, ViewGroup container, int size, String adUnitId, BannerAdListener listener) {
        // The container is hidden before the listener hears the failure and must not be null.
        container.setVisibility(View.GONE);
        if (listener != null) {
            listener.onAdFailed();
        }
    }

    public static void showRewardedFallback(Activity activity, String unitId, RewardCallback rewardCallback) {
    }

    public static void showSplashFallback(Activity activity, String placementId) {
    }

    public static void setIntervalFallback(long interval) {
    }
}
