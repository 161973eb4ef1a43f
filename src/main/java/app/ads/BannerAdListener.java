/*
 * Banner result callback; AdManager.showBanner also reports loaded for paid users.
 */
package app.ads;

public interface BannerAdListener {
    void onAdLoaded();

    void onAdFailed();
}
