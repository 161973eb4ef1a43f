package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Static facade; every listener argument may be null. No ad is ever shown: each show call reports
 * failure at once, so a fallback chain moves on.
 */
public class AdManager2 {
    public static void showBannerAd(Activity activity, ViewGroup container, int adSize, BannerAdListener listener) {
        container.setVisibility(View.GONE);
        if (listener != null) listener.onAdFailed();
    }

    public static void preloadInterstitial(Activity activity, String adUnitId) {
    }

    public static void showInterstitialAd(Context context, AdDisplayCallback adDisplayCallback){
        if (adDisplayCallback != null) adDisplayCallback.onAdFailed();
    }

    public static void setInterstitialInterval(long ms) {
    }

    public static void loadRewardedVideo(Context context, RewardCallback callback) {
    }

    public static void showRewardedVideo(Context context, VideoRewardListener listener) {
        if (listener != null) listener.onAdUnavailable(false);
    }

    /**
     * Reports failure at once without requesting anything; a null callback makes this a no-op.
     */
    public static void notifyNativeFailure(Context context, NativeAdCallback callback) {
        if (callback != null) callback.onNativeAdFailed();
    }
}
