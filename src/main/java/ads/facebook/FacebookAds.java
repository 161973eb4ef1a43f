/*
 * Wraps the Audience Network SDK for banner, interstitial and rewarded video ads, keeping each
 * created ad in a static field so that later calls can show it. Loading and showing are separate
 * steps: createInterstitial and loadRewardedVideo start an asynchronous load, and
 * showInterstitialAd or showRewardedVideo later check the stored ad's state. If the ad is ready
 * they show it; otherwise they start a reload and report failure at once. The rewarded flow shares
 * rewardCompleted between the completion callback, which sets it, and the close callback, which
 * reads and clears it to decide the reward result.
 */
package ads.facebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;

import app.ads.AdConfig;
import app.ads.AdDisplayCallback;
import app.ads.BannerAdListener;
import app.ads.InterstitialAdListener2;
import app.ads.RewardCallback;
import app.ads.VideoRewardListener;

import app.utils.Logger;
import app.util.BitmapRecycler;

public class FacebookAds {

    /**
     * Replaced on each showBanner call, and the new view is added to the caller's container before
     * it loads.
     */
    public static AdView bannerAdView;
    // video Ad
    public static InterstitialAd interstitialAd;
    // Back up interstitial
    public static InterstitialAd backupInterstitialAd;
    /**
     * Null until loadRewardedVideo runs with a non-empty id; showRewardedVideo treats null as the
     * signal to start a first load.
     */
    public static RewardedVideoAd rewardedVideoAd;
    /**
     * Set to true by onRewardedVideoCompleted and read by onRewardedVideoClosed; showRewardedVideo
     * resets it to false before each attempt.
     */
    public static boolean rewardCompleted;
    /**
     * Holds the last callback passed to loadRewardedVideo; showRewardedVideo reuses it when it has
     * to start the load itself.
     */
    public static RewardCallback rewardListener;

    public static void initialize(Context context) {
        AudienceNetworkAds.initialize(context);
    }

    /**
     * Tải Video quảng cáo Facebook
     */
    public static void loadRewardedVideo(final Context context, String videoId, final RewardCallback callback) {
        // When BitmapRecycler.isEmpty accepts the id, this returns before touching rewardedVideoAd
        // or rewardListener, so an earlier video object stays in place.
        if (BitmapRecycler.isEmpty(videoId)) return;
        rewardListener = callback;
        // A new RewardedVideoAd replaces any previous one, so showRewardedVideo acts on the object
        // from the latest load.
        rewardedVideoAd = new RewardedVideoAd(context, videoId);
        RewardedVideoAdListener rewardedVideoAdListener = new RewardedVideoAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // A load error is only logged; no reward result is sent to the callback from here.
                Logger.log("FB Video reward failed: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onRewardedVideoClosed() {
                // Starts the next load as soon as this video closes, before the reward result is
                // reported.
                rewardedVideoAd.loadAd();
                // Closing before onRewardedVideoCompleted leaves the flag false, so the callback
                // gets false; a completed view gives true, and the flag is cleared for the next
                // video.
                if (rewardCompleted) {
                    setRewardCompleted(false);
                    if (callback != null) callback.onRewardResult(true);
                } else {
                    if (callback != null) callback.onRewardResult(false);
                }
            }

            @Override
            public void onRewardedVideoCompleted() {
                setRewardCompleted(true);
            }
        };

        rewardedVideoAd.loadAd(rewardedVideoAd.buildLoadAdConfig()
                .withAdListener(rewardedVideoAdListener).build());
    }

    /**
     * Hiển thị banner quảng cáo Facebook
     */
    public static void showBanner(final Context context, final ViewGroup container,
                                      int mode, String bannerId, final BannerAdListener listener) {
        // A null or empty id hides the container and reports failure without creating a view.
        if (bannerId == null || bannerId.equals("")) {
            container.setVisibility(View.GONE);
            if (listener != null) listener.onAdFailed();
            return;
        }

        // Mode 2 is a 250dp rectangle, every other mode a 50dp banner
        AdSize adSize = AdSize.BANNER_HEIGHT_50;
        if (mode == 2) {
            adSize = AdSize.RECTANGLE_HEIGHT_250;
        } else if (mode == 3) {
            adSize = AdSize.BANNER_HEIGHT_50;
        }

        bannerAdView = new AdView(context, bannerId, adSize);
        // The view is attached before loading starts, so it sits in the container while the ad
        // loads.
        if (container != null) container.addView(bannerAdView);

        AdListener adListener = new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad failed to load.
                Logger.log("FB banner error: " + adError.getErrorMessage());
                // A load error hides the whole container, not just the ad view.
                container.setVisibility(View.GONE);
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        bannerAdView.loadAd(bannerAdView.buildLoadAdConfig()
                .withAdListener(adListener).build());
    }

    /**
     * Passes no listener, so success or failure of this load is only logged.
     */
    public static void loadInterstitial(Context context, String adsId) {
        loadInterstitialWithListener(context, adsId, null);
    }

    /**
     * Replaces the primary slot. An empty id leaves the slot null and reports failure to
     * listener.
     */
    public static void loadInterstitialWithListener(Context context, String adsId,
                                                     final InterstitialAdListener2 listener) {
        // For an empty id interstitialAd becomes null, and the next showInterstitial then starts a
        // load with AdConfig's video ad id.
        interstitialAd = createInterstitial(context, adsId, listener);
    }

    public static void loadBackupInterstitial(Context context, String adsId) {
        // Works like the primary slot but fills backupInterstitialAd; if it stays null,
        // showBackupInterstitial reloads it with the exit ad id.
        backupInterstitialAd = createInterstitial(context, adsId, null);
    }

    /**
     * Returns null for an empty id after notifying listener. Otherwise the returned ad is still
     * loading when this returns.
     */
    public static InterstitialAd createInterstitial(Context context, String adsId,
                                                     final InterstitialAdListener2 listener) {
        if (adsId == null || adsId.equals("")) {
            if (listener != null) listener.onAdFailed();
            return null;
        }
        InterstitialAd interstitial = new InterstitialAd(context, adsId);
        final InterstitialAd.InterstitialAdLoadConfigBuilder builder =
                interstitial.buildLoadAdConfig();
        // Forwards only load success and failure; display, click and dismiss events are ignored
        // here.
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                Logger.log("FB Interstitial Init error: " + adError.getErrorMessage());
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Logger.log("FB Interstitial init success");
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        };

        // The listener is bound through the load config, so its onAdLoaded or onError fires later
        // through the SDK.
        interstitial.loadAd(builder.withAdListener(interstitialAdListener).build());
        return interstitial;
    }

    /**
     * Shows the ad only if it is valid and loaded; otherwise it starts a reload and calls
     * onAdFailed at once, so the caller never waits for a load. The backup flag matters only when
     * interstitial is null: it decides whether the backup slot is reloaded with the exit ad id or
     * the primary slot with the video ad id.
     */
    public static void showInterstitialAd(final Context context, final InterstitialAd interstitial,
                                           final boolean backup, final AdDisplayCallback callback) {
        if (interstitial != null) {
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    Logger.log("FB Interstitial error: " + adError.getErrorMessage());
                    if (callback != null) callback.onAdFailed();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // After dismissal the same ad object is reloaded, so the slot field keeps
                    // pointing at an ad that can be shown again.
                    if (callback != null) callback.onAdDismissed();
                    interstitial.loadAd();
                }
            };

            interstitial.buildLoadAdConfig().withAdListener(interstitialAdListener).build();

            // An invalidated ad is not shown: the listener is cleared, a reload starts, the caller
            // gets onAdFailed and the event goes to AdEventTracker.
            if (interstitial.isAdInvalidated()) {
                Logger.log("FB Interstitial invalidated");
                interstitial.buildLoadAdConfig().withAdListener(null).build();
                interstitial.loadAd();
                if (callback != null) callback.onAdFailed();
                AdEventTracker.trackEvent(context, "InterstitialInvalidated");
                return;
            } else {
                // A valid ad that has not finished loading is handled like the invalidated case,
                // but without the tracker event.
                if (interstitial.isAdLoaded()) {
                    interstitial.show();
                } else {
                    interstitial.buildLoadAdConfig().withAdListener(null).build();
                    interstitial.loadAd();
                    if (callback != null) callback.onAdFailed();
                    return;
                }
            }
        } else {
            Logger.log("FB Interstitial mInterstitialFb = null");
            // With no ad object yet, the matching slot is created from AdConfig's id, and the
            // caller is told that this attempt failed.
            if (backup) {
                final String exitAdId = AdConfig.getInstance().getExitAdId(context);
                FacebookAds.loadBackupInterstitial(context, exitAdId);
            } else {
                String videoAdId = AdConfig.getInstance().getVideoAdId(context);
                FacebookAds.loadInterstitial(context, videoAdId);
            }
            if (callback != null) callback.onAdFailed();
        }
    }

    /**
     * Passes false as the backup flag, so a null primary slot is reloaded with the video ad id.
     */
    public static void showInterstitial(final Context context, final AdDisplayCallback callback) {
        showInterstitialAd(context, interstitialAd, false, callback);
    }

    public static void showBackupInterstitial(final Context context, final AdDisplayCallback callback) {
        showInterstitialAd(context, backupInterstitialAd, true, callback);
    }

    /**
     * hien qang cao video
     */
    public static void showRewardedVideo(Context context, String videoId, VideoRewardListener listener) {
        // Cleared first, so a completion flag left over from an earlier video cannot turn this
        // attempt into a reward.
        rewardCompleted = false;
        // onAdUnavailable receives true only on the two paths that start a load, and false where
        // nothing is loading.
        if (BitmapRecycler.isEmpty(videoId)) {
            if (listener != null) listener.onAdUnavailable(false);
            return;
        }

        // The first load uses the callback stored by an earlier loadRewardedVideo call; that is
        // null if none was made.
        if (rewardedVideoAd == null) {
            loadRewardedVideo(context, videoId, rewardListener);
            if (listener != null) listener.onAdUnavailable(true);
            return;
        }

        // Checked after the null test, so a first load is still attempted offline, but an existing
        // ad is neither shown nor reloaded without a network.
        if (!BitmapRecycler.isNetworkAvailable(context)) {
            if (listener != null) listener.onAdUnavailable(false);
            return;
        }

        if (rewardedVideoAd.isAdInvalidated()) {
            if (listener != null) listener.onAdUnavailable(false);
        } else {
            // onAdShown is reported right after show; the reward outcome comes later through the
            // RewardCallback when the video closes.
            if (rewardedVideoAd.isAdLoaded()) {
                rewardedVideoAd.show();
                if (listener != null) listener.onAdShown();
            } else {
                rewardedVideoAd.loadAd();
                if (listener != null) listener.onAdUnavailable(true);
            }
        }
    }

    /**
     * Returns the value just stored, because an assignment expression yields the assigned value.
     */
    public static boolean setRewardCompleted(boolean value) {
        return rewardCompleted = value;
    }
}
