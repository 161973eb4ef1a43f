/*
 * Requests one unified native ad for a unit id and forwards either the loaded ad or a load failure
 * to the callback, which may be null.
 */
package app.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.utils.Logger;

public class NativeAdLoader {

    public static void loadNativeAd(Context context, String adUnitId, NativeAdCallback nativeAdCallback) {
        AdLoader.Builder builder = new AdLoader.Builder(context, adUnitId);
        // The build() at the end of this chain returns a loader that is discarded; the builder
        // keeps the native listener, and the second build() below makes the loader that sends the
        // request.
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (nativeAdCallback != null) {
                    nativeAdCallback.onNativeAdLoaded(unifiedNativeAd);
                }
            }
        }).build();
        builder.withAdListener((new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Logger.log("Admob Native View failed: " + errorCode);
                if (nativeAdCallback != null) {
                    nativeAdCallback.onNativeAdFailed();
                }
            }
        })).build().loadAd(new AdRequest.Builder().build());
    }
}
