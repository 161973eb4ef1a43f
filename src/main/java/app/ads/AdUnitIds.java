/*
 * Static store of ad unit keys used as AdConfig's fallbacks. Setters only assign a field; each
 * getter passes its field to RemoteConfig.getValue, so a getter read before its setter passes
 * null. Fallbacks are wired by method, not by matching names, so the comments below note which
 * AdConfig getter reads each one. Some fields have setters only.
 */
package app.ads;

import android.content.Context;

import app.config.RemoteConfig;

public class AdUnitIds {

    /**
     * Every field starts null and changes only through its setter.
     */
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

    public static void setVideoListAdId(String id) {
        videoListAdId = id;
    }

    public static void setBannerListAdId(String id) {
        bannerListAdId = id;
    }

    public static void setNativeCardAdId(String id) {
        nativeCardAdId = id;
    }

    public static void setNativeHomeAdId(String id) {
        nativeHomeAdId = id;
    }

    public static void setSplashListAdId(String id) {
        splashListAdId = id;
    }

    public static void setBannerMediumAdId(String id) {
        bannerMediumAdId = id;
    }

    public static String nativeAdId;

    public static void setNativeAdId(String id) {
        nativeAdId = id;
    }

    public static void setBannerHomeAdId(String id) {
        bannerHomeAdId = id;
    }

    public static String splashAdId;

    public static void setSplashAdId(String id) {
        splashAdId = id;
    }

    public static void setExitAdId(String id) {
        exitAdId = id;
    }

    public static String bannerAdId;
    public static String interstitialBannerAdId;
    public static String rewardVideoAdId;

    public static void setBannerAdId(String id) {
        bannerAdId = id;
    }

    public static void setInterstitialBannerAdId(String id) {
        interstitialBannerAdId = id;
    }

    public static void setRewardVideoAdId(String id) {
        rewardVideoAdId = id;
    }

    public static void setFeedAdListId(String id) {
        feedAdListId = id;
    }

    public static void setNativeTopAdId(String id) {
        nativeTopAdId = id;
    }

    public static String nativeTopAdId;

    public static void setBannerCardAdId(String id) {
        bannerCardAdId = id;
    }

    public static String bannerBottomAdId;

    public static void setBannerBottomAdId(String id) {
        bannerBottomAdId = id;
    }

    public static void setHomeInterstitialAdId(String id) {
        homeInterstitialAdId = id;
    }

    public static String interstitialAdId;

    public static void setInterstitialAdId(String id) {
        interstitialAdId = id;
    }

    public static String fullscreenListAdId;

    public static void setFullscreenListAdId(String id) {
        fullscreenListAdId = id;
    }

    public static String promoAdId;
    public static String fullscreenAdId;

    /**
     * This stores into promoAdId; fullscreenAdId has its own setter below.
     */
    public static void setPromoAdId(String id) {
        promoAdId = id;
    }

    public static void setFullscreenAdId(String id) {
        fullscreenAdId = id;
    }

    public static void setVideoAdId(String id) {
        videoAdId = id;
    }

    public static String interstitialPromoAdId;

    public static void setInterstitialPromoAdId(String id) {
        interstitialPromoAdId = id;
    }

    /**
     * AdConfig.getRewardedAdId falls back here, so setRewardedVideoAdId, not setRewardAdId,
     * supplies the default rewarded unit that configure hands to RewardedAdManager.
     */
    public static String getRewardedVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, rewardedVideoAdId);
    }

    public static String rewardedVideoAdId;

    /**
     * AdConfig.getRewardAdId does not fall back to this field; its fallback is
     * getInterstitialPromoAdId.
     */
    public static void setRewardAdId(String id) {
        rewardAdId = id;
    }

    /**
     * Fallback for AdConfig.getBannerAdId, which AdManager.loadBanner uses when no unit id is
     * passed.
     */
    public static String getBannerAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerAdId);
    }

    public static String rewardAdId;

    public static void setRewardedVideoAdId(String id) {
        rewardedVideoAdId = id;
    }

    /**
     * Fallback for AdConfig.getInterstitialAdId, as getHomeInterstitialAdId below is for the home
     * key; AdManager uses them to create a slot when showInterstitial finds none.
     */
    public static String getInterstitialAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialAdId);
    }

    public static String getHomeInterstitialAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, homeInterstitialAdId);
    }

    /**
     * Fallback for AdConfig.getNativeHomeAdId, not AdConfig.getNativeAdId.
     */
    public static String getNativeAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, nativeAdId);
    }

    /**
     * Fallback for AdConfig.getInterstitialBannerAdId.
     */
    public static String getSplashAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, splashAdId);
    }

    /**
     * Fallback for AdConfig.getRewardVideoAdId.
     */
    public static String getExitAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, exitAdId);
    }

    /**
     * Fallback for AdConfig.getNativeAdId.
     */
    public static String getInterstitialBannerAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialBannerAdId);
    }

    /**
     * Fallback for AdConfig.getOpenAdId.
     */
    public static String getRewardVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, rewardVideoAdId);
    }

    /**
     * Fallback for AdConfig.getExitAdId.
     */
    public static String getFeedAdListId(Context context) {
        return RemoteConfig.getInstance().getValue(context, feedAdListId);
    }

    /**
     * Fallback for AdConfig.getVideoAdId.
     */
    public static String getNativeTopAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, nativeTopAdId);
    }

    /**
     * Fallback for AdConfig.getNativeListAdId.
     */
    public static String getBannerCardAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerCardAdId);
    }

    /**
     * Fallback for AdConfig.getBannerListAdId.
     */
    public static String getBannerBottomAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerBottomAdId);
    }

    /**
     * Fallback for AdConfig.getBannerBottomAdId; initWithFullscreenList does not use that getter
     * but resolves its own bannerBottomAdId key directly, so this value plays no part there.
     */
    public static String getPromoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, promoAdId);
    }

    /**
     * Fallback for AdConfig.getRewardAdId.
     */
    public static String getInterstitialPromoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, interstitialPromoAdId);
    }

    /**
     * Fallback for AdConfig.getFullscreenListAdId; set through setFullscreenAdId, not
     * setFullscreenListAdId or setPromoAdId.
     */
    public static String getFullscreenAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, fullscreenAdId);
    }

    /**
     * Fallback for AdConfig.getTertiaryAdId.
     */
    public static String getVideoAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, videoAdId);
    }

    /**
     * Fallback for AdConfig.getSecondaryAdId.
     */
    public static String getBannerTopAdId(Context context) {
        return RemoteConfig.getInstance().getValue(context, bannerTopAdId);
    }

    public static void setBannerTopAdId(String id) {
        bannerTopAdId = id;
    }

    /**
     * Fallback for AdConfig.getFeedAdId.
     */
    public static String getOpenAdListId(Context context) {
        return RemoteConfig.getInstance().getValue(context, openAdListId);
    }

    /**
     * Uses the class-qualified name because the parameter shadows the static field.
     */
    public static void setOpenAdListId(String openAdListId) {
        AdUnitIds.openAdListId = openAdListId;
    }

    public static void setNativeSmallAdId(String id) {
        nativeSmallAdId = id;
    }

    public static void setRewardListAdId(String id) {
        rewardListAdId = id;
    }

    /**
     * The field is declared below its setter; static fields exist before any static method runs,
     * so their order in the class does not matter.
     */
    public static void setNativeBannerAdId(String id) {
        nativeBannerAdId = id;
    }

    public static void setNativeAdListId(String id) {
        nativeAdListId = id;
    }

    public static String nativeBannerAdId;

    public static void setNativeFeedAdId(String id) {
        nativeFeedAdId = id;
    }

    public static String appOpenAdId;

    public static void setAppOpenAdId(String id) {
        appOpenAdId = id;
    }

    public static void setBannerSmallAdId(String id) {
        bannerSmallAdId = id;
    }
}
