/*
 * Drives MoPub ads from static methods: SDK start-up, native, banner, interstitial and rewarded
 * ads, plus forwarding activity lifecycle events to the SDK. The initSdk completion callback
 * starts the first interstitial load into the shared interstitialAd field.
 * showInterstitialAdWithListener later shows that instance, throttled by interstitialIntervalMs
 * against lastInterstitialShownMs, and reloads it after each dismissal. Rewarded ads are split in
 * two: loadRewardedAdWithListener installs the global listener that reports the reward result,
 * while showRewardedAd only checks availability and shows. Every method that takes an ad id checks
 * it with BitmapRecycler.isEmpty first.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.mobileads.FacebookAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubFullscreenActivity;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedAdListener;
import com.mopub.mobileads.MoPubRewardedAds;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.FacebookAdRenderer;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.ViewBinder;

import app.utils.Logger;
import app.util.BitmapRecycler;

import luxury.art.crown.heart.emoji.camera.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MopubAds {
    /**
     * Minimum gap between interstitial shows; a show happens only when the elapsed time is
     * strictly greater, so at 0 any positive gap passes.
     */
    public static long interstitialIntervalMs;
    /**
     * Time of the last show request; starting at 0, it lets the first show pass for any realistic
     * interval.
     */
    public static long lastInterstitialShownMs;
    /**
     * Single shared interstitial; each loadInterstitial call replaces it, and
     * showInterstitialAdWithListener shows and reloads whichever instance is current.
     */
    public static MoPubInterstitial interstitialAd;

    /**
     * Set before the SDK reports completion, so a second initSdk call during start-up takes the
     * else branch and reports splash done at once; resetSdkInitFlag clears it.
     */
    public static boolean sdkInitialized;

    public static void loadNativeAd(Context context, String adId, int layout, boolean showCallToAction, NativeAdCallback callback) {
        // Fails immediately, without building a request, when BitmapRecycler.isEmpty(adId) holds.
        if (BitmapRecycler.isEmpty(adId)) {
            if (callback != null) callback.onNativeAdFailed();
            return;
        }
        // Forwards load and failure to the callback as the SDK reports them; the error code is
        // logged before the failure is passed on.
        MoPubNative.MoPubNativeNetworkListener listener = new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                if (callback != null) callback.onNativeAdLoaded(nativeAd);
            }
            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                Logger.log("Mopub native failed: " + errorCode.toString());
                if (callback != null) callback.onNativeAdFailed();
            }
        };
        MoPubNative moPubNative = new MoPubNative(context, adId, listener);
        // Maps the layout's view ids for MoPub's own native format; the call-to-action view is
        // bound only when showCallToAction is true.
        ViewBinder.Builder builder = new ViewBinder.Builder(layout)
                .titleId(R.id.ad_headline).textId(R.id.ad_body).mainImageId(R.id.imvCover)
                .iconImageId(R.id.ad_app_icon).privacyInformationIconImageId(R.id.imv_ad_label);
        if (showCallToAction) builder.callToActionId(R.id.ad_call_to_action);
        MoPubStaticNativeAdRenderer nativeAdRenderer = new MoPubStaticNativeAdRenderer(builder.build());
        FacebookAdRenderer.FacebookViewBinder facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(layout)
                .titleId(R.id.ad_headline).textId(R.id.ad_body).mediaViewId(R.id.native_ad_media)
                .adIconViewId(R.id.ad_app_icon).adChoicesRelativeLayoutId(R.id.ad_choices_container)
                .build();
        // With showCallToAction true, the Facebook binder is rebuilt with the call-to-action id
        // added; otherwise the binder built just above is kept.
        if (showCallToAction) facebookViewBinder = new FacebookAdRenderer.FacebookViewBinder.Builder(layout)
                .titleId(R.id.ad_headline).textId(R.id.ad_body).mediaViewId(R.id.native_ad_media).callToActionId(R.id.ad_call_to_action)
                .adIconViewId(R.id.ad_app_icon).adChoicesRelativeLayoutId(R.id.ad_choices_container)
                .build();
        FacebookAdRenderer adRenderer = new FacebookAdRenderer(facebookViewBinder);
        // Local extras pass native_banner=true to the network adapters for this request.
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("native_banner", true);
        moPubNative.setLocalExtras(localExtras);
        moPubNative.registerAdRenderer(adRenderer);
        moPubNative.registerAdRenderer(nativeAdRenderer);
        EnumSet assets = EnumSet.of(RequestParameters.NativeAdAsset.TITLE, RequestParameters.NativeAdAsset.TEXT,
                RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT, RequestParameters.NativeAdAsset.MAIN_IMAGE, RequestParameters.NativeAdAsset.ICON_IMAGE);
        RequestParameters requestParameters = new RequestParameters.Builder()
                .desiredAssets(assets)
                .build();
        // The request is asynchronous, so this method returns before either listener callback
        // runs.
        moPubNative.makeRequest(requestParameters);
    }
    public static void initSdk(Activity activity, String adId, SplashListener callback) {
        // Only the first call with a non-empty id initializes; later calls go to the else branch.
        if (!BitmapRecycler.isEmpty(adId) && !sdkInitialized) {
            sdkInitialized = true;
            HashMap<String, String> facebookConfig = new HashMap();
            facebookConfig.put("native_banner", "true");
            SdkConfiguration mopubConfig = new SdkConfiguration.Builder(adId)
                    .withMediatedNetworkConfiguration(FacebookAdapterConfiguration.class.getName(), facebookConfig)
                    .build();
            mopubConfig = new SdkConfiguration.Builder(adId).build();
            // Runs once the SDK is ready: the first interstitial load starts with no listener, and
            // onSplashDone fires without waiting for that load to finish.
            MoPub.initializeSdk(activity, mopubConfig, () -> {
                Logger.log("Init Mopub successful");
                loadInterstitial(activity, adId, null);
                if (callback != null) callback.onSplashDone();
            });
        } else {
            // An empty id or an already raised flag still completes the splash, with no SDK work.
            if (callback != null) callback.onSplashDone();
        }
    }

    public static void loadInterstitial(Activity activity, String adId, InterstitialAdListener2 listener) {
        // Returns without any callback when the id is empty or activity is null, so a listener
        // passed here hears nothing in that case.
        if (BitmapRecycler.isEmpty(adId) || activity == null) {
            return;
        }
        // Replaces the shared instance; the earlier one is no longer referenced from this class.
        interstitialAd = new MoPubInterstitial(activity, adId);
        // With a null listener no ad listener is attached, which is how initSdk and the fallback
        // in showInterstitialAdWithListener load without callbacks.
        if (listener != null) {
            MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    listener.onAdLoaded();
                }

                @Override
                public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    Logger.log("Mopub init interstitial failed: " + errorCode.toString());
                    listener.onAdFailed();
                }

                @Override
                public void onInterstitialShown(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialClicked(MoPubInterstitial interstitial) {
                }

                @Override
                public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                }
            };
            interstitialAd.setInterstitialAdListener(interstitialListener);
        }
        // Loads asynchronously; showInterstitialAdWithListener checks isReady before showing.
        interstitialAd.load();
    }

    /**
     * The rewarded listener is global, so each call replaces the one set before; no callback fires
     * when BitmapRecycler.isEmpty(rewardId) holds.
     */
    public static void loadRewardedAdWithListener(Context context, String rewardId, RewardCallback callback) {
        if (BitmapRecycler.isEmpty(rewardId)) return;
        // A one-element array, because the anonymous listener can capture only effectively final
        // locals but must flip this flag between the completion and close events of a viewing.
        final boolean[] completed = {false};
        MoPubRewardedAds.setRewardedAdListener(new MoPubRewardedAdListener() {
            @Override
            public void onRewardedAdClosed(String adUnitId) {
                // Reload first so the next ad is already fetching when the callback runs; true is
                // reported only when onRewardedAdCompleted came before this close.
                MoPubRewardedAds.loadRewardedAd(rewardId);
                if (callback != null) callback.onRewardResult(completed[0]);
                // Reset after reporting, so the next viewing starts as not earned.
                completed[0] = false;
            }

            @Override
            public void onRewardedAdLoadSuccess(String adUnitId) {

            }

            @Override
            public void onRewardedAdStarted(String adUnitId) {

            }

            @Override
            public void onRewardedAdCompleted(Set<String> adUnitIds, MoPubReward reward) {
                completed[0] = true;
            }

            @Override
            public void onRewardedAdClicked(String adUnitId) {

            }

            @Override
            public void onRewardedAdLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
                // Load failures are only logged; the caller learns of them when showRewardedAd
                // finds no ad.
                Logger.log("MOPUB onRewardedAdLoadFailure " + errorCode.toString());
            }

            @Override
            public void onRewardedAdShowError(String adUnitId, MoPubErrorCode errorCode) {

            }
        });
        MoPubRewardedAds.loadRewardedAd(rewardId);
    }

    //region Lifecycle
    public static void notifyCreate(Activity activity) {
        // Null and the SDK's own fullscreen activity are skipped; each lifecycle hook below
        // applies the same check.
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onCreate(activity);
        }
    }

    public static void notifyDestroy(Activity activity) {
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onDestroy(activity);
        }
    }

    public static void notifyPause(Activity activity) {
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onPause(activity);
        }
    }

    public static void notifyResume(Activity activity) {
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onResume(activity);
        }
    }

    public static void notifyStart(Activity activity) {
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onStart(activity);
        }
    }

    public static void notifyStop(Activity activity) {
        if (activity != null && !(activity instanceof MoPubFullscreenActivity)){
            MoPub.onStop(activity);
        }
    }
    //endregion


    public static void resetSdkInitFlag() {
        // Lets the next initSdk call with a non-empty id initialize the SDK again.
        sdkInitialized = false;
    }

    public static void showBannerAdView(Context context, ViewGroup container, int adSize, String adId, BannerAdListener listener) {
        if (BitmapRecycler.isEmpty(adId)){
            container.setVisibility(View.GONE);
            if (listener != null) listener.onAdFailed();
            return;
        }
        MoPubView moPubView = new MoPubView(context);
        moPubView.setAdUnitId(adId);
        // Codes map 1 to height 50, 2 to height 250 and 3 to height 90; any other value, such as
        // 4, calls no setAdSize.
        if (adSize == 2) {
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_250);
        } else if (adSize == 3) {
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_90);
        } else if (adSize == 1) {
            moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        }

        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The container is shown only after a successful load and hidden again on failure.
                container.setVisibility(View.VISIBLE);
                if (listener != null) listener.onAdLoaded();
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Logger.log("Mopub banner failed: " + errorCode.toString());
                container.setVisibility(View.GONE);
                if (listener != null) listener.onAdFailed();
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
            }

            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        container.addView(moPubView);
        moPubView.loadAd();
    }

    /**
     * Outcomes: onAdDismissed after the ad closes or while the interval has not passed; onAdFailed
     * when the ad is not ready, no instance exists or BitmapRecycler.isNetworkAvailable(activity) is false.
     */
    public static void showInterstitialAdWithListener(Activity activity, AdDisplayCallback callback) {
        if (BitmapRecycler.isNetworkAvailable(activity)) {
            if (interstitialAd != null) {
                // A fresh listener is installed on every call, replacing any listener set by
                // loadInterstitial, so only this call's callback hears the dismissal.
                MoPubInterstitial.InterstitialAdListener interstitialListener = new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        Logger.log("Mopub interstitial failed: " + errorCode.toString());
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        // The caller is told first, then the same instance loads again for the
                        // next call.
                        if (callback != null) callback.onAdDismissed();
                        interstitialAd.load();
                    }
                };
                interstitialAd.setInterstitialAdListener(interstitialListener);
                // Example: last shown at 1,000,000 ms and now 1,020,000 ms gives 20,000. With an
                // interval of 30,000 that is not greater, so the ad is skipped and onAdDismissed
                // is reported.
                long millis = System.currentTimeMillis() - lastInterstitialShownMs;
                if (millis > interstitialIntervalMs) {
                    if (interstitialAd.isReady()) {
                        interstitialAd.show();
                        // The timestamp is taken when show is requested, not when the ad closes.
                        lastInterstitialShownMs = System.currentTimeMillis();
                    } else {
                        // Not ready: a load starts for a later call, and this call fails at once.
                        interstitialAd.load();
                        if (callback != null) callback.onAdFailed();
                    }
                } else {
                    if (callback != null) callback.onAdDismissed();
                }
            } else {
                // No instance yet: one is created and loaded with the full-screen id from AdConfig
                // for a later call, and this call fails.
                loadInterstitial(activity, AdConfig.getInstance().getFullscreenListAdId(activity), null);
                if (callback != null) callback.onAdFailed();
            }
        }  else {
            if (callback != null) callback.onAdFailed();
        }
    }

    /**
     * Shows a cached rewarded ad; whether the reward was earned arrives through the RewardCallback
     * given to loadRewardedAdWithListener, not here.
     */
    public static void showRewardedAd(Context context, String rewardId, VideoRewardListener listener) {
        if (BitmapRecycler.isEmpty(rewardId)) {
            if (listener != null) listener.onAdUnavailable(false);
            return;
        }
        boolean isAvail = MoPubRewardedAds.hasRewardedAd(rewardId);
        if (isAvail) {
            MoPubRewardedAds.showRewardedAd(rewardId);
            // onAdShown fires right after the show request, before the SDK reports the ad as
            // started.
            if (listener != null) listener.onAdShown();
        } else {
            Logger.log("showVideoReward MOPUB: " + isAvail);
            // Not cached: a load starts and the listener gets reloadStarted=true, so the caller
            // can try again later.
            MoPubRewardedAds.loadRewardedAd(rewardId);
            if (listener != null) listener.onAdUnavailable(true);
        }
    }
}
