/*
 * Starts one asynchronous Facebook Audience Network native ad request per call and reports how it
 * ends through the given NativeAdCallback. The listener built for each request passes the ad on
 * only after three checks: the load event names the same NativeAd it created, the ad reports
 * itself loaded, and it is not invalidated. Every other outcome, including an SDK error, ends in
 * onNativeAdFailed. A null callback is allowed: the request still runs, but its result goes
 * nowhere.
 */
package ads.facebook;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import app.ads.NativeAdCallback;

import app.utils.Logger;

/**
 * Loads one native ad per call. The result reaches the caller only through the callback.
 */
public class FacebookNativeAdLoader {

    /**
     * Tải quảng cáo native Facebook
     */
    public static void loadNativeAd(Context context, String adsId, final NativeAdCallback listener) {
        // A null or empty id fails at once, without creating a NativeAd.
        if (adsId == null || adsId.equals("")) {
            Logger.log("FB NativeAds failed adsId = null");
            if (listener != null) listener.onNativeAdFailed();
            return;
        }
        // Created fresh on each call and held final, so the anonymous listener below can compare
        // it with the ad the SDK reports.
        final NativeAd nativeAd = new NativeAd(context, adsId);

        // Set a listener to get notified on changes or when the native ad is clicked.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Each SDK error becomes one onNativeAdFailed call, and the message is only
                // logged.
                Logger.log("FB NativeAds failed: " + adError.getErrorMessage());
                if (listener != null) listener.onNativeAdFailed();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdBase loadedAd = nativeAd;
                // The listener belongs to this one request, so a load event for any other ad
                // instance is treated as a failure.
                if (loadedAd == null || loadedAd != ad) {
                    Logger.log("FB NativeAds failed: null");
                    if (listener != null) listener.onNativeAdFailed();
                    return;
                }
                // onAdLoaded alone is not taken as success. The ad must also report itself loaded
                // and not invalidated before it is handed over.
                if (!loadedAd.isAdLoaded()) {
                    Logger.log("FB NativeAds failed: not loaded");
                    if (listener != null) listener.onNativeAdFailed();
                    return;
                }
                if (nativeAd.isAdInvalidated()) {
                    Logger.log("FB NativeAds failed: isAdInvalidated");
                    if (listener != null) listener.onNativeAdFailed();
                    return;
                }
                // Clears any view registration before handing the ad to the callback, which then
                // registers its own views.
                nativeAd.unregisterView();
                // This is the only path that hands the NativeAd itself over to the caller.
                if (listener != null) listener.onNativeAdLoaded(nativeAd);
            }

            // Clicks, impressions and media downloads are left unhandled, so only load success or
            // failure reaches the callback.
            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
            }
        };

        // Initiate a request to load an ad.
        nativeAd.loadAd(nativeAd.buildLoadAdConfig()
                .withAdListener(nativeAdListener).build());
    }
}
