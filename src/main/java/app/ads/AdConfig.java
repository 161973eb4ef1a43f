/*
 * Singleton registry of ad unit keys and platform lists for the ad code. Each id getter hands its
 * own stored field to RemoteConfig.getValue when that field is non-empty, and otherwise asks a
 * fixed AdUnitIds getter. The init methods form a chain: each outer one stores its extra keys, may
 * start one side effect from a key it has just stored, then calls the next inner one, ending in
 * configure. Platform lists are only stored here and tested for emptiness or a first entry.
 */
package app.ads;

import android.app.Activity;
import android.content.Context;

import app.config.RemoteConfig;
import app.util.BitmapRecycler;

import java.util.ArrayList;
import java.util.List;

public class AdConfig {

    /**
     * Setters store the caller's list object itself, so later edits to that list change what
     * hasSecondaryPlatforms and getSecondaryPlatforms see.
     */
    public List<String> secondaryPlatforms;
    /**
     * Each String id field holds a key, not a final id: its getter passes the key to
     * RemoteConfig.getValue, and a null or empty key makes the getter use its AdUnitIds fallback
     * instead.
     */
    public String secondaryAdId;
    public List<String> primaryPlatforms;
    public String interstitialAdId;
    public String bannerAdId;
    public String rewardedAdId;
    public String homeInterstitialAdId;
    /**
     * Unlike the other keys, placementId has no AdUnitIds fallback: getPlacementId returns an
     * empty string when it is unset.
     */
    public String placementId;
    public String nativeHomeAdId;
    public String interstitialPromoAdId;
    public String exitAdId;
    public String fullscreenListAdId;
    public String nativeAdId;
    public String videoAdId;
    public String feedAdId;
    public String rewardVideoAdId;
    public String splashAdId;
    public String nativeListAdId;
    public String bannerListAdId;
    public String openAdId;
    public List<String> thirdPlatforms;
    public List<String> fourthPlatforms;
    public String tertiaryAdId;
    public String bannerBottomAdId;
    public String rewardAdId;
    public String interstitialBannerAdId;
    public String promoAdId;

    /**
     * Created on the first getInstance call and then shared, so every init and getter call works
     * on the same fields.
     */
    public static AdConfig instance;

    public static AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    /**
     * The editor keeps room for a banner only while a platform is set up to serve one.
     */
    public static boolean isBannerEnabled() {
        return getInstance().hasPrimaryPlatforms();
    }

    /**
     * Null and empty lists both count as having no primary platform, which turns off
     * isBannerEnabled.
     */
    public boolean hasPrimaryPlatforms() {
        return primaryPlatforms != null && primaryPlatforms.size() > 0;
    }

    /**
     * Only the first entry is compared, so a list such as ["x", "mp"] gives false.
     */
    public boolean isFirstPlatformMp() {
        return primaryPlatforms != null && primaryPlatforms.size() > 0 && primaryPlatforms.get(0).equals("mp");
    }

    public void setThirdPlatforms(List<String> list) {
        this.thirdPlatforms = list;
    }

    public void setFourthPlatforms(List<String> list) {
        this.fourthPlatforms = list;
    }

    /**
     * Innermost step of the init chain; it adds nothing to configure and always returns 1.
     */
    public int initCore(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId) {
        configure(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId);
        return 1;
    }

    /**
     * The six ids stored here are not read by initCore or configure, so setting them before
     * delegating only matters to later getter calls.
     */
    public int initWithParams(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId,
                               String nativeId, String openId, String videoId, String exitId, String bannerListId, String nativeListId) {
        nativeAdId = nativeId;
        videoAdId = videoId;
        exitAdId = exitId;
        openAdId = openId;
        bannerListAdId = bannerListId;
        nativeListAdId = nativeListId;
        return initCore(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId);
    }

    public int initWithAdvanced(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId,
                                 String nativeId, String openId, String videoId, String exitId, String bannerListId, String nativeListId, String placementId) {
        // Stored before getPlacementId runs, because that getter reads this field rather than the
        // parameter.
        this.placementId = placementId;
        String resolvedPlacement = getPlacementId(context);
        // The three AdLifecycle calls run only when BitmapRecycler.isEmpty reports the resolved
        // placement as non-empty; an unset placementId resolves to an empty string and skips them.
        if (!BitmapRecycler.isEmpty(resolvedPlacement)) {
            AdLifecycle.loadAd(context, resolvedPlacement);
            AdLifecycle.preload(context);
            AdLifecycle.init(context);
        }
        return initWithParams(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId,
                nativeId, openId, videoId, exitId, bannerListId, nativeListId);
    }

    public int initWithPromoAds(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId,
                                 String nativeId, String openId, String videoId, String exitId, String bannerListId, String nativeListId, String placementId,
                                 String nativeHomeId, String promoId, String bannerInterId, String rewardVideoId) {
        nativeHomeAdId = nativeHomeId;
        promoAdId = promoId;
        interstitialBannerAdId = bannerInterId;
        rewardVideoAdId = rewardVideoId;
        // Stays empty unless bannerInterId is non-empty; the lookup uses the field just assigned,
        // which holds the same key.
        String firstPromoId = "";
        if (bannerInterId != null && !bannerInterId.equals("")) {
            firstPromoId = RemoteConfig.getInstance().getValue(context, interstitialBannerAdId);
        }
        // The splash fallback needs both a non-empty resolved id and an Activity context; a plain
        // Context skips it but the chain still continues.
        if (firstPromoId != null && !firstPromoId.equals("") && context instanceof Activity) {
            AdFallbacks.showSplashFallback((Activity) context, firstPromoId);
        }
        return initWithAdvanced(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId,
                nativeId, openId, videoId, exitId, bannerListId, nativeListId, placementId);
    }

    public int initWithInterstitialPromo(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId,
                                          String nativeId, String openId, String videoId, String exitId, String bannerListId, String nativeListId, String placementId,
                                          String nativeHomeId, String promoId, String bannerInterId, String rewardVideoId, String interstitialPromoId) {
        this.interstitialPromoAdId = interstitialPromoId;
        String resolvedPromoId = "";
        // Same pattern as the promo step: resolve the key only when one is given, and preload only
        // for a non-empty result on an Activity.
        if (interstitialPromoId != null && !interstitialPromoId.equals("")) {
            resolvedPromoId = RemoteConfig.getInstance().getValue(context, interstitialPromoAdId);
        }
        if (resolvedPromoId != null && !resolvedPromoId.equals("") && context instanceof Activity) {
            AdManager2.preloadInterstitial((Activity) context, resolvedPromoId);
        }
        return initWithPromoAds(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId,
                nativeId, openId, videoId, exitId, bannerListId, nativeListId, placementId,
                nativeHomeId, promoId, bannerInterId, rewardVideoId);
    }

    /**
     * Outermost entry point. With every key non-empty, every lookup non-empty and an Activity
     * context, side effects run in this order: MopubAds init from bannerBottomId,
     * AdManager2.preloadInterstitial from interstitialPromoId, AdFallbacks.showSplashFallback from
     * bannerInterId, the AdLifecycle calls from placementId, then configure sets the rewarded unit
     * and calls MediationLoader.preloadChain. Each level returns what the level inside it returns,
     * which ends at 1 from initCore.
     */
    public int initWithFullscreenList(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId,
                                       String nativeId, String openId, String videoId, String exitId, String bannerListId, String nativeListId, String placementId,
                                       String nativeHomeId, String promoId, String bannerInterId, String rewardVideoId, String interstitialPromoId,
                                       String fullscreenListId, String rewardId, String bannerBottomId, String tertiaryId, String secondaryId) {
        bannerBottomAdId = bannerBottomId;
        rewardAdId = rewardId;
        fullscreenListAdId = fullscreenListId;
        tertiaryAdId = tertiaryId;
        secondaryAdId = secondaryId;
        String fullscreenId = "";
        if (bannerBottomId != null && !bannerBottomId.equals("")) {
            fullscreenId = RemoteConfig.getInstance().getValue(context, bannerBottomAdId);
        }
        // MopubAds is reset and then initialised only here; with an empty resolved id or a
        // non-Activity context, neither call happens.
        if (fullscreenId != null && !fullscreenId.equals("") && context instanceof Activity) {
            MopubAds.resetSdkInitFlag();
            MopubAds.initSdk((Activity) context, fullscreenId, null);
        }
        return initWithInterstitialPromo(context, bannerId, interId, homeInterId, rewardedId, feedId, splashId,
                nativeId, openId, videoId, exitId, bannerListId, nativeListId, placementId,
                nativeHomeId, promoId, bannerInterId, rewardVideoId, interstitialPromoId);
    }

    public void setSecondaryPlatforms(List<String> list) {
        this.secondaryPlatforms = list;
    }

    public void setPrimaryPlatforms(List<String> list) {
        this.primaryPlatforms = list;
    }

    /**
     * The shared rewarded manager gets a new id only when the resolved id is non-empty; otherwise
     * it keeps its earlier one.
     */
    public final int configure(Context context, String bannerId, String interId, String homeInterId, String rewardedId, String feedId, String splashId) {
        bannerAdId = bannerId;
        interstitialAdId = interId;
        homeInterstitialAdId = homeInterId;
        rewardedAdId = rewardedId;
        feedAdId = feedId;
        splashAdId = splashId;
        // Read after rewardedAdId is assigned, so the getter sees the new key; an empty rewardedId
        // resolves through AdUnitIds.getRewardedVideoAdId instead.
        String resolvedRewardedId = getRewardedAdId(context);
        if (resolvedRewardedId != null && !resolvedRewardedId.equals("")) {
            RewardedAdManager.getInstance(context).setAdUnitId(resolvedRewardedId);
        }
        // Runs on every configure call, whether or not a rewarded id was found.
        MediationLoader.preloadChain(context);
        return 1;
    }

    /**
     * Replaces the whole list with a new one-item list, dropping any earlier primary platforms.
     */
    public void setPrimaryPlatform(String platform) {
        ArrayList<String> list = new ArrayList<>();
        list.add(platform);
        setPrimaryPlatforms(list);
    }

    /**
     * Example: bannerAdId "k" returns RemoteConfig.getValue(context, "k"); bannerAdId null or
     * empty returns AdUnitIds.getBannerAdId(context). The getters below follow the same shape with
     * their own fields.
     */
    public String getBannerAdId(Context context) {
        return bannerAdId != null && !bannerAdId.equals("") ? RemoteConfig.getInstance().getValue(context, bannerAdId) : AdUnitIds.getBannerAdId(context);
    }

    public String getHomeInterstitialAdId(Context context) {
        return homeInterstitialAdId != null && !homeInterstitialAdId.equals("") ? RemoteConfig.getInstance().getValue(context, homeInterstitialAdId) : AdUnitIds.getHomeInterstitialAdId(context);
    }

    public String getInterstitialAdId(Context context) {
        return interstitialAdId != null && !interstitialAdId.equals("") ? RemoteConfig.getInstance().getValue(context, interstitialAdId) : AdUnitIds.getInterstitialAdId(context);
    }

    /**
     * Each getter has a fixed fallback that need not share its name: this one uses
     * AdUnitIds.getOpenAdListId, so its default comes from AdUnitIds.setOpenAdListId.
     */
    public String getFeedAdId(Context context) {
        return feedAdId != null && !feedAdId.equals("") ? RemoteConfig.getInstance().getValue(context, feedAdId) : AdUnitIds.getOpenAdListId(context);
    }

    public String getRewardedAdId(Context context) {
        return rewardedAdId != null && !rewardedAdId.equals("") ? RemoteConfig.getInstance().getValue(context, rewardedAdId) : AdUnitIds.getRewardedVideoAdId(context);
    }

    public String getNativeHomeAdId(Context context) {
        return nativeHomeAdId != null && !nativeHomeAdId.equals("") ? RemoteConfig.getInstance().getValue(context, nativeHomeAdId) : AdUnitIds.getNativeAdId(context);
    }

    public String getInterstitialBannerAdId(Context context) {
        return interstitialBannerAdId != null && !interstitialBannerAdId.equals("") ? RemoteConfig.getInstance().getValue(context, interstitialBannerAdId) : AdUnitIds.getSplashAdId(context);
    }

    public String getRewardVideoAdId(Context context) {
        return rewardVideoAdId != null && !rewardVideoAdId.equals("") ? RemoteConfig.getInstance().getValue(context, rewardVideoAdId) : AdUnitIds.getExitAdId(context);
    }

    public String getNativeAdId(Context context) {
        return nativeAdId != null && !nativeAdId.equals("") ? RemoteConfig.getInstance().getValue(context, nativeAdId) : AdUnitIds.getInterstitialBannerAdId(context);
    }

    public String getExitAdId(Context context) {
        return exitAdId != null && !exitAdId.equals("") ? RemoteConfig.getInstance().getValue(context, exitAdId) : AdUnitIds.getFeedAdListId(context);
    }

    public String getVideoAdId(Context context) {
        return videoAdId != null && !videoAdId.equals("") ? RemoteConfig.getInstance().getValue(context, videoAdId) : AdUnitIds.getNativeTopAdId(context);
    }

    public String getNativeListAdId(Context context) {
        return nativeListAdId != null && !nativeListAdId.equals("") ? RemoteConfig.getInstance().getValue(context, nativeListAdId) : AdUnitIds.getBannerCardAdId(context);
    }

    public String getOpenAdId(Context context) {
        return openAdId != null && !openAdId.equals("") ? RemoteConfig.getInstance().getValue(context, openAdId) : AdUnitIds.getRewardVideoAdId(context);
    }

    public String getBannerListAdId(Context context) {
        return bannerListAdId != null && !bannerListAdId.equals("") ? RemoteConfig.getInstance().getValue(context, bannerListAdId) : AdUnitIds.getBannerBottomAdId(context);
    }

    public String getBannerBottomAdId(Context context) {
        return bannerBottomAdId != null && !bannerBottomAdId.equals("") ? RemoteConfig.getInstance().getValue(context, bannerBottomAdId) : AdUnitIds.getPromoAdId(context);
    }

    public String getFullscreenListAdId(Context context) {
        return fullscreenListAdId != null && !fullscreenListAdId.equals("") ? RemoteConfig.getInstance().getValue(context, fullscreenListAdId) : AdUnitIds.getFullscreenAdId(context);
    }

    public String getTertiaryAdId(Context context) {
        return tertiaryAdId != null && !tertiaryAdId.equals("") ? RemoteConfig.getInstance().getValue(context, tertiaryAdId) : AdUnitIds.getVideoAdId(context);
    }

    public String getRewardAdId(Context context) {
        return rewardAdId != null && !rewardAdId.equals("") ? RemoteConfig.getInstance().getValue(context, rewardAdId) : AdUnitIds.getInterstitialPromoAdId(context);
    }

    public String getSecondaryAdId(Context context) {
        return secondaryAdId != null && !secondaryAdId.equals("") ? RemoteConfig.getInstance().getValue(context, secondaryAdId) : AdUnitIds.getBannerTopAdId(context);
    }

    public List<String> getSecondaryPlatforms() {
        return this.secondaryPlatforms;
    }

    /**
     * Returns an empty string rather than a fallback when the key is unset, which is what lets
     * initWithAdvanced skip the AdLifecycle calls.
     */
    public String getPlacementId(Context context) {
        return placementId != null && !placementId.equals("") ? RemoteConfig.getInstance().getValue(context, placementId) : "";
    }

    public List<String> getPrimaryPlatforms() {
        return this.primaryPlatforms;
    }

    /**
     * Same null-or-empty test as hasPrimaryPlatforms, applied to the secondary list.
     */
    public boolean hasSecondaryPlatforms() {
        return secondaryPlatforms != null && secondaryPlatforms.size() > 0;
    }
}
