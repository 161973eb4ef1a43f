/*
 * Reports whether a shown interstitial ended as dismissed or failed.
 */
package app.ads;

public interface AdDisplayCallback {
    void onAdDismissed();

    void onAdFailed();
}
