/*
 * Native result callback; the loaded ad arrives untyped as an Object.
 */
package app.ads;

public interface NativeAdCallback {
    void onNativeAdLoaded(Object nativeAd);

    void onNativeAdFailed();
}
