/*
 * Static AdMob helpers for interstitial, banner, native and rewarded ads. Two interstitial slots
 * live in static fields: the load methods create each slot at most once, and showInterstitial
 * shows, throttles and reloads whichever slot it is given, sharing one interval and last-shown
 * time across both. Banners are built fresh per call, native requests go through NativeAdLoader,
 * and rewarded ads go through the RewardedAdManager singleton. Unit ids come from AdConfig when a
 * caller does not supply one.
 */
package app.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import app.utils.Logger;
import app.util.BitmapRecycler;

public class AdManager {

    /**
     * Once non-null, a slot is never replaced: later load calls only report loaded, and
     * showInterstitial reloads the same object.
     */
    public static InterstitialAd mainInterstitial;
    public static InterstitialAd homeInterstitial;

    /**
     * Shared throttle for both slots. Example: intervalMillis 60000, lastShownMillis T, a call at
     * T+30000 gives 30000 > 60000 false, so no ad is shown. With the starting zeros the first
     * check passes.
     */
    public static long intervalMillis = 0L;
    public static long lastShownMillis = 0L;

    /**
     * When a callback is given, each path reports once. Paid, not yet due, and closed after
     * showing (through the listener's onAdClosed override) report dismissed. Offline, no ad object, and
     * ad.isLoaded() false report failed.
     */
    public static void showInterstitial(Context context, final AdDisplayCallback callback, boolean isPaid, InterstitialAd ad, boolean usesHome) {
        if (isPaid) {
            if (callback != null) {
                callback.onAdDismissed();
                return;
            }
            return;
        }
        if (BitmapRecycler.isNetworkAvailable(context)) {
            if (ad != null) {
                // Set on every call, replacing the previous listener, including the one
                // loadInterstitial attached, so only the latest callback hears the close; the
                // close also requests the next ad.
                ad.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (callback != null) {
                            callback.onAdDismissed();
                        }
                        ad.loadAd(new AdRequest.Builder().build());
                    }
                });
                // Only show again once the configured interval has passed
                if (System.currentTimeMillis() - lastShownMillis > intervalMillis) {
                    if (ad.isLoaded()) {
                        ad.show();
                        // The time is stamped only after ad.show(), so an attempt with nothing ready
                        // does not restart the interval.
                        lastShownMillis = System.currentTimeMillis();
                    } else {
                        if (callback != null) {
                            callback.onAdFailed();
                        }
                        // Reloads the same object so a later call may find it ready.
                        ad.loadAd(new AdRequest.Builder().build());
                    }
                } else {
                    if (callback != null) {
                        callback.onAdDismissed();
                    }
                }
            } else {
                // With no ad object yet, the matching slot is created here with no callback.
                if (usesHome) {
                    loadHomeInterstitial(context, AdConfig.getInstance().getHomeInterstitialAdId(context), null);
                } else {
                    loadInterstitial(context, AdConfig.getInstance().getInterstitialAdId(context), null);
                }
                if (callback != null) {
                    callback.onAdFailed();
                }
            }
            return;
        }
        // Offline skips both loading and the interval check.
        if (callback != null) {
            callback.onAdFailed();
        }
    }

    /**
     * With an empty adUnitId this builds a medium-rectangle AdView for AdConfig's banner id and
     * hands it to onNativeAdLoaded without loading it; an empty banner id reports failed. A
     * non-empty adUnitId goes to NativeAdLoader as a native request.
     */
    public static void loadBanner(Context context, String adUnitId, final NativeAdCallback listener) {
        if (BitmapRecycler.isEmpty(adUnitId)) {
            String bannerId = AdConfig.getInstance().getBannerAdId(context);
            if (BitmapRecycler.isEmpty(bannerId)) {
                if (listener != null) {
                    listener.onNativeAdFailed();
                }
                return;
            }
            AdView adView = new AdView(context);
            adView.setAdUnitId(bannerId);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            if (listener != null) {
                listener.onNativeAdLoaded(adView);
            }
            return;
        }
        NativeAdLoader.loadNativeAd(context, adUnitId, listener);
    }

    public static void loadInterstitial(Context context, String adUnitId,final InterstitialAdListener2 onInitCallback) {
        if (BitmapRecycler.isEmpty(adUnitId)) {
            if (onInitCallback != null) {
                onInitCallback.onAdFailed();
                return;
            }
            return;
        }
        // A null context or an existing slot reports loaded at once, even if that slot's ad has
        // not finished loading.
        if (context == null || mainInterstitial != null) {
            if (onInitCallback != null) {
                onInitCallback.onAdLoaded();
                return;
            }
            return;
        }
        mainInterstitial = new InterstitialAd(context);
        mainInterstitial.setAdUnitId(adUnitId);
        // Only onAdLoaded is forwarded; without a callback no listener is attached here.
        if (onInitCallback != null) {
            mainInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.log("Admob init success");
                    if (onInitCallback != null) {
                        onInitCallback.onAdLoaded();
                    }
                }
            });
        }
        mainInterstitial.loadAd(new AdRequest.Builder().build());
        Logger.log("init intersitial admob");
    }

    public static void loadHomeInterstitial(Context context, String adUnitId,final InterstitialAdListener2 onInitCallback) {
        if (BitmapRecycler.isEmpty(adUnitId)) {
            if (onInitCallback != null) {
                onInitCallback.onAdFailed();
                return;
            }
            return;
        }
        // Same rules as loadInterstitial, applied to homeInterstitial.
        if (context == null || homeInterstitial != null) {
            if (onInitCallback != null) {
                onInitCallback.onAdLoaded();
                return;
            }
            return;
        }
        homeInterstitial = new InterstitialAd(context);
        homeInterstitial.setAdUnitId(adUnitId);
        if (onInitCallback != null) {
            homeInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Logger.log("Admob home init success");
                    if (onInitCallback != null) {
                        onInitCallback.onAdLoaded();
                    }
                }
            });
        }
        homeInterstitial.loadAd(new AdRequest.Builder().build());
        Logger.log("init intersitial admob home");
    }

    /**
     * The id is set before loadAd because loadAd requests nothing for a null or empty id; a null
     * callback leaves the earlier listener in place.
     */
    public static void loadRewardedAd(Context context,final RewardCallback onRewardCallback) {
        RewardedAdManager.getInstance(context).setAdUnitId(AdConfig.getInstance().getRewardedAdId(context));
        RewardedAdManager.getInstance(context).setRewardCallback(onRewardCallback);
        RewardedAdManager.getInstance(context).loadAd();
    }

    public static void setIntervalMillis(long millis) {
        intervalMillis = millis;
    }

    public static void showBanner(Context context,final ViewGroup container, int size, String adUnitId, final BannerAdListener listener, boolean isPaid) {
        // Paid users get the container hidden and a loaded report, so callers proceed as if an ad
        // had appeared.
        if (isPaid) {
            container.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdLoaded();
                return;
            }
            return;
        }
        if (BitmapRecycler.isEmpty(adUnitId)) {
            container.setVisibility(View.GONE);
            if (listener != null) {
                listener.onAdFailed();
                return;
            }
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        // Size codes: 1 BANNER, 2 MEDIUM_RECTANGLE, 3 SMART_BANNER; any other value sets no size
        // before the load.
        if (size == 2) {
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        } else if (size == 3) {
            adView.setAdSize(AdSize.SMART_BANNER);
        } else if (size == 1) {
            adView.setAdSize(AdSize.BANNER);
        }
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("Admob banner failed: " + errorCode);
                // The view was added to this container before the request, so a failed load hides
                // the container holding it.
                container.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onAdFailed();
                }
            }
        });
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Both show wrappers share intervalMillis and lastShownMillis, so showing one slot delays the
     * other.
     */
    public static void showMainInterstitial(Context context, final AdDisplayCallback callback, boolean isPaid) {
        showInterstitial(context, callback, isPaid, mainInterstitial, false);
    }

    public static void showHomeInterstitial(Context context, final AdDisplayCallback callback, boolean isPaid) {
        showInterstitial(context, callback, isPaid, homeInterstitial, true);
    }

    /**
     * Empty AdConfig id reports onAdUnavailable(false); a loaded ad is shown and reported;
     * otherwise a reload starts with the manager's stored id, which this method does not update,
     * and onAdUnavailable(true) is reported.
     */
    public static void showRewardedAd(Context context,final VideoRewardListener listener) {
        if (BitmapRecycler.isEmpty(AdConfig.getInstance().getRewardedAdId(context))) {
            Logger.log("Admob onFailedReward empty id");
            if (listener != null) {
                listener.onAdUnavailable(false);
            }
        } else if (RewardedAdManager.getInstance(context).getRewardedVideoAd() != null && RewardedAdManager.getInstance(context).isLoaded()) {
            RewardedAdManager.getInstance(context).show();
            if (listener != null) {
                listener.onAdShown();
            }
        } else {
            Logger.log("Admob onFailedReward");
            RewardedAdManager.getInstance(context).loadAd();
            if (listener != null) {
                listener.onAdUnavailable(true);
            }
        }
    }
}
