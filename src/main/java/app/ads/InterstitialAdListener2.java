/*
 * Result callback for AdManager's two interstitial load methods.
 */
package app.ads;

public interface InterstitialAdListener2 {
    void onAdLoaded();

    void onAdFailed();
}
