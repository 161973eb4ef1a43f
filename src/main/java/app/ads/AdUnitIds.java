package app.ads;

import android.content.Context;

import app.config.RemoteConfig;

/**
 * A static registry of ad unit keys. Setters store raw values. Each getter passes the stored
 * value, possibly null, to RemoteConfig.getValue with the context and returns the result. Fields
 * are static, so where they are declared between methods does not change behaviour.
 */
public class AdUnitIds {

    public static String homeInterstitialAdId;
    public static String bannerHomeAdId;
    public static String feedAdListId;
    public static String videoListAdId;
    public static String nativeCardAdId;
    public static String exitAdId;
    public static String nativeHomeAdId;
    public static String openAdListId;
    public static String bannerTopAdId;
    public static String bannerSmallAdId;


    public static String bannerCardAdId;

    public static String nativeSmallAdId;
    public static String rewardListAdId;
    public static String splashListAdId;
    public static String bannerListAdId;
    public static String nativeFeedAdId;
    public static String nativeAdListId;
    public static String videoAdId;

    public static String bannerMediumAdId;

    /**
     * Setters only assign, with no empty or null check. A later call overwrites the value.
     */
    public static void setVideoListAdId(String videoAdId2) {
        videoListAdId = videoAdId2;
    }

    public static void setBannerListAdId(String listAdId) {
        bannerListAdId = listAdId;
    }

    public static void setNativeCardAdId(String nativeAdId2) {
        nativeCardAdId = nativeAdId2;
    }

    public static void setNativeHomeAdId(String nativeAdId2) {
        nativeHomeAdId = nativeAdId2;
    }

    public static void setSplashListAdId(String listAdId) {
        splashListAdId = listAdId;
    }

    public static void setBannerMediumAdId(String bannerAdId2) {
        bannerMediumAdId = bannerAdId2;
    }

    public static String nativeAdId;

    public static void setNativeAdId(String nativeAdId2) {
        nativeAdId = nativeAdId2;
    }

    public static void setBannerHomeAdId(String bannerAdId2) {
        bannerHomeAdId = bannerAdId2;
    }

    public static String splashAdId;

    public static void setSplashAdId(String splashAdId2) {
        splashAdId = splashAdId2;
    }

    public static void setExitAdId(String exitAdId2) {
        exitAdId = exitAdId2;
    }

    public static String bannerAdId;
    public static String interstitialBannerAdId;
    public static String rewardVideoAdId;

    public static void setBannerAdId(String bannerAdId2) {
        bannerAdId = bannerAdId2;
    }

    public static void setInterstitialBannerAdId(String interstitialBannerAdId2) {
        interstitialBannerAdId = interstitialBannerAdId2;
    }

    public static void setRewardVideoAdId(String rewardVideoAdId2) {
        rewardVideoAdId = rewardVideoAdId2;
    }

    public static void setFeedAdListId(String listAdId) {
        feedAdListId = listAdId;
    }

    public static void setNativeTopAdId(String nativeTopAdId2) {
        nativeTopAdId = nativeTopAdId2;
    }

    public static String nativeTopAdId;

    public static void setBannerCardAdId(String bannerAdId2) {
        bannerCardAdId = bannerAdId2;
    }

    public static String bannerBottomAdId;

    public static void setBannerBottomAdId(String bannerAdId2) {
        bannerBottomAdId = bannerAdId2;
    }

    public static void setHomeInterstitialAdId(String interstitialAdId2) {
        homeInterstitialAdId = interstitialAdId2;
    }

    public static String interstitialAdId;

    public static void setInterstitialAdId(String interstitialAdId2) {
        interstitialAdId = interstitialAdId2;
    }

    public static String fullscreenListAdId;

    public static void setFullscreenListAdId(String fullscreenAdId2) {
        fullscreenListAdId = fullscreenAdId2;
    }

    public static String promoAdId;
    public static String fullscreenAdId;

    /**
     * This stores into promoAdId, whatever the parameter name. fullscreenAdId has its own setter
     * below.
     */
    public static void setPromoAdId(String fullscreenAdId2) {
        promoAdId = fullscreenAdId2;
    }

    public static void setFullscreenAdId(String fullscreenAdId2) {
        fullscreenAdId = fullscreenAdId2;
    }

    public static void setVideoAdId(String videoAdId2) {
        videoAdId = videoAdId2;
    }

    public static String interstitialPromoAdId;

    public static void setInterstitialPromoAdId(String interstitialAdId2) {
        interstitialPromoAdId = interstitialAdId2;
    }

    /**
     * This reads rewardedVideoAdId, which only setRewardedVideoAdId fills. rewardAdId and
     * rewardVideoAdId are separate fields.
     */
    public static String getRewardedVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, rewardedVideoAdId);
    }

    public static String rewardedVideoAdId;

    /**
     * This writes rewardAdId, not rewardedVideoAdId, so getRewardedVideoAdId does not see it.
     */
    public static void setRewardAdId(String rewardAdId2) {
        rewardAdId = rewardAdId2;
    }

    public static String getBannerAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerAdId);
    }

    public static String rewardAdId;

    public static void setRewardedVideoAdId(String rewardedVideoAdId2) {
        rewardedVideoAdId = rewardedVideoAdId2;
    }

    public static String getInterstitialAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialAdId);
    }

    public static String getHomeInterstitialAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, homeInterstitialAdId);
    }

    public static String getNativeAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, nativeAdId);
    }

    public static String getSplashAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, splashAdId);
    }

    public static String getExitAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, exitAdId);
    }

    public static String getInterstitialBannerAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialBannerAdId);
    }

    /**
     * This reads rewardVideoAdId, set through setRewardVideoAdId and distinct from the two
     * similarly named reward fields.
     */
    public static String getRewardVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, rewardVideoAdId);
    }

    public static String getFeedAdListId(Context context) {
        return RemoteConfig.getInstance().getValue(context, feedAdListId);
    }

    public static String getNativeTopAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, nativeTopAdId);
    }

    public static String getBannerCardAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerCardAdId);
    }

    public static String getBannerBottomAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerBottomAdId);
    }

    public static String getPromoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, promoAdId);
    }

    public static String getInterstitialPromoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialPromoAdId);
    }

    public static String getFullscreenAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, fullscreenAdId);
    }

    public static String getVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, videoAdId);
    }

    public static String getBannerTopAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerTopAdId);
    }

    public static void setBannerTopAdId(String bannerTopAdId2) {
        bannerTopAdId = bannerTopAdId2;
    }

    public static String getOpenAdListId(Context context) {
        return RemoteConfig.getInstance().getValue(context, openAdListId);
    }

    public static void setOpenAdListId(String openAdListId) {
        // The parameter shadows the static field, so the class name is needed or the assignment
        // would only change the parameter.
        AdUnitIds.openAdListId = openAdListId;
    }

    public static void setNativeSmallAdId(String nativeSmallAdId2) {
        nativeSmallAdId = nativeSmallAdId2;
    }

    public static void setRewardListAdId(String listAdId) {
        rewardListAdId = listAdId;
    }

    public static void setNativeBannerAdId(String nativeAdId2) {
        nativeBannerAdId = nativeAdId2;
    }

    public static void setNativeAdListId(String listAdId) {
        nativeAdListId = listAdId;
    }

    public static String nativeBannerAdId;

    public static void setNativeFeedAdId(String nativeAdId2) {
        nativeFeedAdId = nativeAdId2;
    }

    public static String appOpenAdId;

    public static void setAppOpenAdId(String appOpenAdId2) {
        appOpenAdId = appOpenAdId2;
    }

    public static void setBannerSmallAdId(String bannerAdId2) {
        bannerSmallAdId = bannerAdId2;
    }
}
