/*
 * Singleton around the SDK's shared RewardedVideoAd, with two flags, loading and rewardEarned,
 * shared by its methods and its listener. Callers set the unit id and callback, call loadAd, and
 * call show only when isLoaded is true; closing the ad starts the next load and then reports
 * whether a reward was earned.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import app.utils.Logger;

public class RewardedAdManager {

    /**
     * Built from the context of the first getInstance call; later contexts are ignored.
     */
    public static RewardedAdManager instance;
    public RewardedVideoAd rewardedVideoAd;
    public boolean loading;
    public String adUnitId;
    public boolean rewardEarned;

    public RewardedAdManager(Context context) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
    }

    public static RewardedAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new RewardedAdManager(context);
        }
        return instance;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    public boolean isLoaded() {
        return rewardedVideoAd.isLoaded();
    }

    /**
     * The loading flag blocks duplicate requests until the ad loads, a failed load, or show clears it.
     * Nothing is requested when an ad is already loaded or the id is null or empty.
     */
    public void loadAd() {
        if (!rewardedVideoAd.isLoaded() && adUnitId != null && !adUnitId.equals("") && !loading) {
            loading = true;
            rewardedVideoAd.loadAd(adUnitId, new AdRequest.Builder().build());
        }
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        // A null callback leaves the previously set listener, and its callback, in place.
        if (rewardCallback == null) {
            return;
        }
        rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewardedVideoAdLoaded() {
                loading = false;
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            // Closed: reload and report whether the reward was earned
            @Override
            public void onRewardedVideoAdClosed() {
                // show cleared loading, so this reload goes ahead whenever the stored id is
                // non-empty.
                loadAd();
                if (rewardEarned) {
                    // Cleared before reporting so a later close without a reward reports false.
                    rewardEarned = false;
                    if (rewardCallback != null) {
                        rewardCallback.onRewardResult(true);
                        return;
                    }
                    return;
                }
                if (rewardCallback != null) {
                    rewardCallback.onRewardResult(false);
                }
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                // Only marks the reward; the result is reported when the ad closes.
                rewardEarned = true;
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                loading = false;
                Logger.log("Admob Video reward failed: " + errorCode);
            }

            @Override
            public void onRewardedVideoCompleted() {

            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void show() {
        // Both flags reset here so a reward from an earlier showing cannot be reported for this
        // one, and the reload after close is not blocked.
        rewardEarned = false;
        loading = false;
        rewardedVideoAd.show();
    }
}
