/*
 * Routes ad requests to ad providers picked by short codes such as "am", "fb", "al", "is", "mp"
 * and "sa", falling back along ordered provider lists held by the AdConfig singleton.
 * Single-provider methods switch on the code and either call that provider's manager with an ad
 * unit id from AdConfig or answer the callback at once. Chain methods try the first list entry
 * and, from its failure callback, each next entry, up to four. initAds fills the shared state: it
 * copies stored ad unit ids and provider lists into static holders, initializes the chosen SDKs
 * and starts the interstitial preload chain. When AdConfig reports no primary list, the chains use
 * "am" alone.
 */
package app.ads;

import ads.facebook.FacebookAds;
import ads.facebook.FacebookNativeAdLoader;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.MobileAds;

import app.remote.util.AdSettingsStore;
import app.util.BitmapRecycler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * All members are static and the class keeps no fields; the provider lists and ad unit ids it uses
 * live in AdConfig, AdUnitIds and the provider managers.
 */
public class MediationLoader {
    
    /**
     * Shows a banner in container from one provider. size is passed through to most providers; for
     * "fb", "al" and "mp" it also chooses which AdConfig id is used. The early exits answer cb
     * themselves, so showBannerChain learns from them whether to move on.
     */
    public static void showBanner(Activity activity, final ViewGroup container, final int size, final boolean prem, String provider, BannerAdListener cb) {
        
        // When prem is set no ad is shown: the container is hidden and the outcome is reported as
        // loaded, so a banner chain stops here instead of trying the next provider.
        if (prem) {
            container.setVisibility(View.GONE);
            if (cb != null) {
                cb.onAdLoaded();
            }
            return;
        }
        
        // A missing code counts as a failure, letting a chain move on.
        if (provider == null) {
            if (cb != null) cb.onAdFailed();
            return;
        }
        
        if (provider.equals("am")) {
            // prem is false whenever this line runs, since the premium case returned above.
            AdManager.showBanner(activity, container, size, AdConfig.getInstance().getBannerAdId(activity), cb, prem);
        }
        else if (provider.equals("sa")) {
            // "sa" never shows a banner; it fails at once, so a banner chain tries the next
            // provider before this call returns.
            if (cb != null) cb.onAdFailed();
        }
        else if (provider.equals("fb")) {
            // Size 2 picks a different ad unit for "fb", "al" and "mp"; every other size
            // uses the second id.
            if (size == 2) {
                FacebookAds.showBanner(activity, container, size, AdConfig.getInstance().getOpenAdId(activity), cb);
            } else {
                FacebookAds.showBanner(activity, container, size, AdConfig.getInstance().getNativeAdId(activity), cb);
            }
        }
        else if (provider.equals("al")) {
            // Any size other than 2 reaches the fallback as 1.
            if (size == 2) {
                AdFallbacks.showBannerFallback(activity, container, 2, AdConfig.getInstance().getInterstitialBannerAdId(activity), cb);
            } else {
                AdFallbacks.showBannerFallback(activity, container, 1, AdConfig.getInstance().getNativeHomeAdId(activity), cb);
            }
        }
        else if (provider.equals("is")) {
            // "is" takes size unchanged and gets no AdConfig id from here.
            AdManager2.showBannerAd(activity, container, size, cb);
        }
        else if (provider.equals("mp")) {
            if (size == 2) {
                MopubAds.showBannerAdView(activity, container, size, AdConfig.getInstance().getRewardAdId(activity), cb);
            } else {
                MopubAds.showBannerAdView(activity, container, size, AdConfig.getInstance().getBannerBottomAdId(activity), cb);
            }
        }
        else {
            if (cb != null) cb.onAdFailed();
        }
        
    }
    
    /**
     * Starts a rewarded-ad load for one provider; results come back through cb from the provider's
     * manager. "sa" does nothing at all, so cb hears nothing for it, while an unknown code reports
     * onRewardResult(false) at once.
     */
    public static void loadRewardedAd(Activity activity, RewardCallback cb, String provider) {
        
        if (provider.equals("am")) {
            AdManager.loadRewardedAd(activity, cb);
        }
        else if (provider.equals("sa")) {
            // nothing
        }
        else if (provider.equals("al")) {
            AdFallbacks.showRewardedFallback(activity, AdConfig.getInstance().getRewardVideoAdId(activity), cb);
        }
        else if (provider.equals("is")) {
            AdManager2.loadRewardedVideo(activity, cb);
        }
        else if (provider.equals("fb")) {
            FacebookAds.loadRewardedVideo(activity, AdConfig.getInstance().getBannerListAdId(activity), cb);
        }
        else if (provider.equals("mp")) {
            MopubAds.loadRewardedAdWithListener(activity, AdConfig.getInstance().getSecondaryAdId(activity), cb);
        }
        else {
            if (cb != null) {
                cb.onRewardResult(false);
            }
        }
        
    }
    
    /**
     * Shows a loaded rewarded ad from one provider. A null code, "sa" and unknown codes report
     * onAdUnavailable(false) at once, which RewardFallbackListener takes as the signal to try the
     * next provider.
     */
    public static void showRewardedAd(Activity activity, String provider, VideoRewardListener cb) {
        
        if (provider == null) {
            if (cb != null) cb.onAdUnavailable(false);
            return;
        }
        
        if (provider.equals("am")) {
            AdManager.showRewardedAd(activity, cb);
        }
        else if (provider.equals("sa")) {
            if (cb != null) cb.onAdUnavailable(false);
        }
        else if (provider.equals("al")) {
            // For "al" the reward video id and cb go to AdFallbacks.notifyRewardFailed; whatever
            // it reports decides whether a fallback chain moves on.
            AdFallbacks.notifyRewardFailed(activity, AdConfig.getInstance().getRewardVideoAdId(activity), cb);
        }
        else if (provider.equals("is")) {
            AdManager2.showRewardedVideo(activity, cb);
        }
        else if (provider.equals("fb")) {
            // The "fb" and "mp" branches use the same ids as loadRewardedAd does (banner-list and
            // secondary), so the show addresses the unit that was loaded.
            FacebookAds.showRewardedVideo(activity, AdConfig.getInstance().getBannerListAdId(activity), cb);
        }
        else if (provider.equals("mp")) {
            MopubAds.showRewardedAd(activity, AdConfig.getInstance().getSecondaryAdId(activity), cb);
        }
        else {
            if (cb != null) cb.onAdUnavailable(false);
        }
        
    }
    
    /**
     * Loads rewarded ads from every recognized provider in the list, in list order, all reporting
     * to the same callback. The loop neither waits for nor stops on a result, so with ["am", "fb"]
     * both loads start one after the other. A null list does nothing; unrecognized codes are
     * skipped, so loadRewardedAd's unknown-code failure never fires from here.
     */
    public static void loadRewardedAdChain(Activity activity, List<String> providers, RewardCallback callback) {
        
        if (providers == null) {
            return;
        }
        
        for (String provider: providers) {
            if (provider.equals("am")) {
                loadRewardedAd(activity, callback, "am");
            }
            else if (provider.equals("fb")) {
                loadRewardedAd(activity, callback, "fb");
            }
            else if (provider.equals("al")) {
                loadRewardedAd(activity, callback, "al");
            }
            else if (provider.equals("is")) {
                loadRewardedAd(activity, callback, "is");
            }
            else if (provider.equals("sa")) {
                loadRewardedAd(activity, callback, "sa");
            }
            else if (provider.equals("mp")) {
                loadRewardedAd(activity, callback, "mp");
            }
        }
        
    }
    
    /**
     * Wraps cb in a RewardFallbackListener that holds the whole list, then shows from the first
     * entry; on unavailability that listener moves on to entries 1 to 3. The list must hold at
     * least one entry, as get(0) is called unconditionally.
     */
    public static void showRewardedAdChain(final Activity activity, final List<String> providers, final VideoRewardListener cb) {
        showRewardedAd(activity, providers.get(0), new RewardFallbackListener(cb, providers, activity));
    }
    
    /**
     * Shows an interstitial from one provider. Every path here that shows nothing (premium, null
     * code, "sa", "al", unknown) reports onAdDismissed, not onAdFailed, so showInterstitialChain
     * closes right away instead of trying the next provider: with primary list ["sa", "am"], "sa"
     * dismisses and "am" is never asked.
     */
    public static void showInterstitial(final Activity activity, final boolean prem, String provider, boolean backup, AdDisplayCallback cb) {
        
        if (prem) {
            if (cb != null) cb.onAdDismissed();
            return;
        }
        
        if (provider == null) {
            if (cb != null) cb.onAdDismissed();
            return;
        }
        
        if (provider.equals("sa")) {
            if (cb != null) cb.onAdDismissed();
        }
        else if (provider.equals("am")) {
            // backup chooses the home interstitial over the main one for "am" and the backup
            // interstitial for "fb"; "is" and "mp" ignore it.
            if (backup) {
                AdManager.showHomeInterstitial(activity, cb, prem);
            } else {
                AdManager.showMainInterstitial(activity, cb, prem);
            }
        }
        else if (provider.equals("fb")) {
            if (backup) {
                FacebookAds.showBackupInterstitial(activity, cb);
            } else {
                FacebookAds.showInterstitial(activity, cb);
            }
        }
        else if (provider.equals("al")) {
            if (cb != null) cb.onAdDismissed();
        }
        else if (provider.equals("is")) {
            AdManager2.showInterstitialAd(activity, cb);
        }
        else if (provider.equals("mp")) {
            MopubAds.showInterstitialAdWithListener(activity, cb);
        }
        else {
            if (cb != null) cb.onAdDismissed();
        }
        
    }
    
    /**
     * layout and showCallToAction are only used by "mp". Null, "sa" and unknown providers report
     * failure at once, letting loadAdChain move on.
     */
    public static void loadAdProvider(final Context context, String provider, final int layout, final boolean showCallToAction, final NativeAdCallback listener) {
        
        if (provider == null) {
            if (listener != null) listener.onNativeAdFailed();
            return;
        }
        
        if (provider.equals("am")) {
            // "am" native requests go through AdManager.loadBanner with the feed id, so the object
            // later passed to onNativeAdLoaded comes from that call.
            AdManager.loadBanner(context, AdConfig.getInstance().getFeedAdId(context), listener);
        }
        else if (provider.equals("sa")) {
            if (listener != null) listener.onNativeAdFailed();
        }
        else if (provider.equals("fb")) {
            FacebookNativeAdLoader.loadNativeAd(context, AdConfig.getInstance().getNativeListAdId(context), listener);
        }
        else if (provider.equals("al")) {
            // "al" and "is" pass listener to AdFallbacks.notifyNativeFailed and
            // AdManager2.notifyNativeFailure; what those report decides whether loadAdChain moves
            // on.
            AdFallbacks.notifyNativeFailed(context, AdConfig.getInstance().getInterstitialBannerAdId(context), listener);
        }
        else if (provider.equals("is")) {
            AdManager2.notifyNativeFailure(context, listener);
        }
        else if (provider.equals("mp")) {
            MopubAds.loadNativeAd(context, AdConfig.getInstance().getTertiaryAdId(context), layout, showCallToAction, listener);
        }
        else {
            if (listener != null) listener.onNativeAdFailed();
        }
        
    }
    
    /**
     * Preloads interstitials for one provider and tells listener whether a preload chain should go
     * on. listener may be null; each direct call on it here checks that first.
     */
    public static void preloadAd(Context context, String provider, InterstitialAdListener2 listener) {
        
        if (provider == null) {
            if (listener != null) listener.onAdFailed();
            return;
        }
        
        if (provider.equals("sa")) {
            if (listener != null) listener.onAdFailed();
        }
        else if (provider.equals("am")) {
            // "am" preloads two units: the main interstitial, whose outcome goes to listener, and
            // the home interstitial with no listener, so only the first decides whether
            // preloadChain moves on. showInterstitial later picks between them with its backup
            // flag.
            AdManager.loadInterstitial(context, AdConfig.getInstance().getInterstitialAdId(context), listener);
            AdManager.loadHomeInterstitial(context, AdConfig.getInstance().getHomeInterstitialAdId(context), null);
        }
        else if (provider.equals("fb")) {
            // "fb" does the same with the video id for the main unit and the exit id for the
            // backup unit, matching showInterstitial's backup choice.
            FacebookAds.loadInterstitialWithListener(context, AdConfig.getInstance().getVideoAdId(context), listener);
            FacebookAds.loadBackupInterstitial(context, AdConfig.getInstance().getExitAdId(context));
        }
        else if (provider.equals("al")) {
            // "al" has no interstitial preload here and fails, so the chain tries the next
            // provider.
            if (listener != null) listener.onAdFailed();
        }
        else if (provider.equals("is")) {
            // "is" and "mp" load nothing here but report success at once, which ends preloadChain
            // at this entry.
            if (listener != null) listener.onAdLoaded();
        }
        else if (provider.equals("mp")) {
            if (listener != null) listener.onAdLoaded();
        }
        else {
            if (listener != null) listener.onAdFailed();
        }
        
    }
    
    /**
     * Loads a native ad from up to four entries of the primary list, trying each only after the
     * one before reports failure. Entries 0 to 2 get wrapper listeners that forward success to
     * listener and move on after failure; entry 3 gets listener itself. With ["sa", "fb"], "sa"
     * fails at once, "fb" is asked with the native-list id, and if that fails, size 2 is not above
     * 2, so listener.onNativeAdFailed is called. Entries past index 3 are never tried.
     */
    public static void loadAdChain(final Context context, final int layout, final boolean showCallToAction, final NativeAdCallback listener) {
        
        if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            
            loadAdProvider(context, AdConfig.getInstance().getPrimaryPlatforms().get(0), layout, showCallToAction, new NativeAdCallback() {
                
                @Override
                public void onNativeAdLoaded(Object obj) {
                    if (listener != null) listener.onNativeAdLoaded(obj);
                }
                
                @Override
                public void onNativeAdFailed() {
                    
                    // The list is read again from AdConfig on each failure rather than captured at
                    // the start, so the size checks use whatever list AdConfig holds when the
                    // failure arrives.
                    if (AdConfig.getInstance().getPrimaryPlatforms().size() > 1) {
                        
                        loadAdProvider(context, AdConfig.getInstance().getPrimaryPlatforms().get(1), layout, showCallToAction, new NativeAdCallback() {
                            
                            @Override
                            public void onNativeAdLoaded(Object obj) {
                                if (listener != null) listener.onNativeAdLoaded(obj);
                            }
                            
                            @Override
                            public void onNativeAdFailed() {
                                
                                if (AdConfig.getInstance().getPrimaryPlatforms().size() > 2) {
                                    
                                    loadAdProvider(context, AdConfig.getInstance().getPrimaryPlatforms().get(2), layout, showCallToAction, new NativeAdCallback() {
                                        
                                        @Override
                                        public void onNativeAdLoaded(Object obj) {
                                            if (listener != null) listener.onNativeAdLoaded(obj);
                                        }
                                        
                                        @Override
                                        public void onNativeAdFailed() {
                                            
                                            if (AdConfig.getInstance().getPrimaryPlatforms().size() > 3) {
                                                
                                                loadAdProvider(context, AdConfig.getInstance().getPrimaryPlatforms().get(3), layout, showCallToAction, listener);
                                                
                                            } else {
                                                if (listener != null) listener.onNativeAdFailed();
                                            }
                                            
                                        }
                                        
                                    });
                                    
                                } else {
                                    if (listener != null) listener.onNativeAdFailed();
                                }
                                
                            }
                            
                        });
                        
                    } else {
                        if (listener != null) listener.onNativeAdFailed();
                    }
                    
                }
                
            });
            
        } else {
            // Without a primary list, "am" alone is tried with the caller's listener, so its
            // failure goes straight to the caller.
            loadAdProvider(context, "am", layout, showCallToAction, listener);
        }
        
    }
    
    public static void loadDefaultAd(Context context, NativeAdCallback listener) {
        // Layout 0 and no call-to-action, through the primary-platform chain.
        loadAdChain(context, 0, false, listener);
    }
    
    /**
     * Preloads interstitials along the primary list the same way loadAdChain loads native ads:
     * entry n+1 is tried only when entry n reports failure, for at most four entries. Success
     * needs no action, so the empty onAdLoaded handlers end the chain. Nothing is reported back to
     * the caller.
     */
    public static void preloadChain(final Context context) {
        
        if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            
            preloadAd(context, AdConfig.getInstance().getPrimaryPlatforms().get(0), new InterstitialAdListener2() {
                
                @Override
                public void onAdLoaded() {
                    // nothing
                }
                
                @Override
                public void onAdFailed() {
                    
                    if (AdConfig.getInstance().getPrimaryPlatforms().size() > 1) {
                        
                        preloadAd(context, AdConfig.getInstance().getPrimaryPlatforms().get(1), new InterstitialAdListener2() {
                            
                            @Override
                            public void onAdLoaded() {
                                // nothing
                            }
                            
                            @Override
                            public void onAdFailed() {
                                
                                if (AdConfig.getInstance().getPrimaryPlatforms().size() > 2) {
                                    
                                    preloadAd(context, AdConfig.getInstance().getPrimaryPlatforms().get(2), new InterstitialAdListener2() {
                                        
                                        @Override
                                        public void onAdLoaded() {
                                            // nothing
                                        }
                                        
                                        @Override
                                        public void onAdFailed() {
                                            
                                            if (AdConfig.getInstance().getPrimaryPlatforms().size() > 3) {
                                                
                                                // The fourth entry gets no listener, so its outcome
                                                // is not observed and the chain ends with it.
                                                preloadAd(context, AdConfig.getInstance().getPrimaryPlatforms().get(3), null);
                                                
                                            }
                                            
                                        }
                                        
                                    });
                                    
                                }
                                
                            }
                            
                        });
                        
                    }
                    
                }
                
            });
            
        } else {
            // Without a primary list, "am" is preloaded with no listener.
            preloadAd(context, "am", null);
        }
        
    }
    
    /**
     * The splash request goes to MopubAds.initSdk with the fullscreen-list id whatever the
     * provider lists hold; listener is handed to that call.
     */
    public static void showSplash(Activity activity, SplashListener listener) {
        MopubAds.initSdk(activity, AdConfig.getInstance().getFullscreenListAdId(activity), listener);
    }
    
    /**
     * Loads the stored ad configuration into shared state and starts the ads. Ad unit ids, the
     * cache timeout and the provider lists are applied before the SDKs are initialized, and
     * preloadChain runs last because it reads the primary list parsed here. Each of the four flags
     * enables one initialization step.
     */
    public static void initAds(Context context, String appName, boolean admob, boolean facebook, boolean mopub, boolean backups) {
        
        AdSettingsStore.saveAppName(appName);
        
        // Each stored id is copied into AdUnitIds only when BitmapRecycler.isEmpty reports it is
        // not empty; an empty stored value leaves the value AdUnitIds already holds unchanged.
        String id = AdSettingsStore.getBannerAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerAdId(id);
        id = AdSettingsStore.getInterstitialAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setInterstitialAdId(id);
        id = AdSettingsStore.getHomeInterstitialAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setHomeInterstitialAdId(id);
        id = AdSettingsStore.getOpenAdListId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setOpenAdListId(id);
        id = AdSettingsStore.getRewardedVideoAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setRewardedVideoAdId(id);
        id = AdSettingsStore.getBannerListAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerListAdId(id);
        id = AdSettingsStore.getInterstitialBannerAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setInterstitialBannerAdId(id);
        id = AdSettingsStore.getRewardVideoAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setRewardVideoAdId(id);
        id = AdSettingsStore.getNativeTopAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeTopAdId(id);
        id = AdSettingsStore.getFeedAdListId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setFeedAdListId(id);
        id = AdSettingsStore.getBannerCardAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerCardAdId(id);
        id = AdSettingsStore.getBannerBottomAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerBottomAdId(id);
        id = AdSettingsStore.getRewardAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setRewardAdId(id);
        
        // A timeout of zero or below is treated as unset; only a positive value reaches
        // applyCacheTimeout, which passes it to four managers.
        long interval = AdSettingsStore.getIntervalMillis(context);
        if (interval > 0L) {
            applyCacheTimeout(interval);
        }
        
        id = AdSettingsStore.getNativeAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeAdId(id);
        id = AdSettingsStore.getSplashAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setSplashAdId(id);
        id = AdSettingsStore.getBannerHomeAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerHomeAdId(id);
        id = AdSettingsStore.getExitAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setExitAdId(id);
        id = AdSettingsStore.getFullscreenListAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setFullscreenListAdId(id);
        id = AdSettingsStore.getPromoAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setPromoAdId(id);
        id = AdSettingsStore.getInterstitialPromoAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setInterstitialPromoAdId(id);
        id = AdSettingsStore.getFullscreenAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setFullscreenAdId(id);
        id = AdSettingsStore.getBannerTopAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerTopAdId(id);
        id = AdSettingsStore.getVideoAdId(context);
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setVideoAdId(id);
        
        // The primary list is parsed inline the same way parseStringList does it. Malformed JSON
        // is printed and skipped, so AdConfig keeps whatever primary list it had; the same holds
        // for the three lists below.
        String json = AdSettingsStore.getPrimaryPlatformsJson(context);
        if (!BitmapRecycler.isEmpty(json)) {
            try {
                JSONArray arr = new JSONArray(json);
                List<String> list = new ArrayList<>();
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.optString(i));
                }
                AdConfig.getInstance().setPrimaryPlatforms(list);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        json = AdSettingsStore.getSecondaryPlatformsJson(context);
        if (!BitmapRecycler.isEmpty(json)) {
            try {
                List<String> list = parseStringList(json);
                AdConfig.getInstance().setSecondaryPlatforms(list);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        // The "ad_country1" and "ad_country2" settings fill the third and fourth platform lists,
        // read through the generic string getter rather than a dedicated one.
        json = AdSettingsStore.getStringSetting(context, "ad_country1");
        if (!BitmapRecycler.isEmpty(json)) {
            try {
                List<String> list = parseStringList(json);
                AdConfig.getInstance().setThirdPlatforms(list);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        json = AdSettingsStore.getStringSetting(context, "ad_country2");
        if (!BitmapRecycler.isEmpty(json)) {
            try {
                List<String> list = parseStringList(json);
                AdConfig.getInstance().setFourthPlatforms(list);
            }
            catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        
        // The "am1_" and "am2_" settings fill further AdUnitIds entries under the same
        // only-when-not-empty rule; each key feeds the setter on the line beside it.
        id = AdSettingsStore.getStringSetting(context, "am1_ba");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeSmallAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am1_in");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeFeedAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am1_home_in");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeBannerAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am1_na");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerSmallAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am1_vi");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setSplashListAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am1_oa");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeCardAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_ba");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setRewardListAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_in");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setAppOpenAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_home_in");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeAdListId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_na");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setVideoListAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_vi");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setBannerMediumAdId(id);
        id = AdSettingsStore.getStringSetting(context, "am2_oa");
        if (!BitmapRecycler.isEmpty(id)) AdUnitIds.setNativeHomeAdId(id);
        
        // Each SDK starts only when its flag is set; mopub only calls the empty initOptional, and
        // backups lets AdFallbacks prepare its ads.
        if (admob) MobileAds.initialize(context);
        if (facebook) FacebookAds.initialize(context);
        if (mopub) initOptional(context);
        if (backups) AdFallbacks.prepareAds(context);
        
        // Interstitial preloading starts last, once the primary list and ids above are in place.
        preloadChain(context);
        
    }
    
    public static void initOptional(Context context) {
        // intentionally empty
    }
    
    /**
     * Called when the remote config keeps "sa". Like the other "sa" hooks (AdLifecycle), it has
     * nothing to clear: no "sa" ads are kept.
     */
    public static void clearAds(Context context) {
    }
    
    
    /**
     * Turns a JSON array text into a list of strings. Each element goes through optString, so a
     * number such as 5 becomes "5" rather than failing. Malformed text throws JSONException, which
     * each caller in initAds catches and prints.
     */
    public static List<String> parseStringList(String json) throws JSONException {
        JSONArray arr = new JSONArray(json);
        List<String> list = new ArrayList<>();
        for (int i = 0; i < arr.length(); i++) {
            list.add(arr.optString(i));
        }
        return list;
    }
    
    
    /**
     * AdMob and Facebook are initialized; mopub and backups stay off.
     */
    public static void initAdsDefault(Context context, String appName) {
        initAds(context, appName, true, true, false, false);
    }
    
    public static void loadRewardedAdProviders(Activity activity, RewardCallback callback) {
        
        // Same precedence as showRewardedAdProviders: secondary list, then primary, then "am" alone.
        if (AdConfig.getInstance().hasSecondaryPlatforms()) {
            // Each list runs through loadRewardedAdChain, so every recognized entry starts its own
            // load at once.
            loadRewardedAdChain(activity, AdConfig.getInstance().getSecondaryPlatforms(), callback);
        }
        else if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            loadRewardedAdChain(activity, AdConfig.getInstance().getPrimaryPlatforms(), callback);
        }
        else {
            List<String> list = new ArrayList<>();
            list.add("am");
            loadRewardedAdChain(activity, list, callback);
        }
        
    }
    
    /**
     * The same timeout goes to every manager so they stay in step.
     */
    public static void applyCacheTimeout(long timeout) {
        
        // MopubAds takes the value as a public static field while the other three managers take it
        // through setters.
        AdManager.setIntervalMillis(timeout);
        MopubAds.interstitialIntervalMs = timeout;
        AdFallbacks.setIntervalFallback(timeout);
        AdManager2.setInterstitialInterval(timeout);
        
    }
    
    /**
     * Shows a banner along the primary list with prem false and no callback.
     */
    public static void showBannerDefault(final Activity activity, final ViewGroup container, final int size) {
        showBannerWithFlag(activity, container, size, false);
    }
    
    /**
     * Shows a banner from up to four primary-list entries, moving on only when an entry reports
     * failure; entry 3 gets cb itself. With prem set, the first showBanner hides the container and
     * reports loaded, so the chain stops there. Without a primary list, "am" alone is asked with
     * cb.
     */
    public static void showBannerChain(final Activity activity, final ViewGroup container, final int size, final BannerAdListener cb, final boolean prem) {
        if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            
            showBanner(activity, container, size, prem, AdConfig.getInstance().getPrimaryPlatforms().get(0), new BannerAdListener() {
                
                @Override
                public void onAdLoaded() {
                    if (cb != null) {
                        cb.onAdLoaded();
                    }
                }
                
                @Override
                public void onAdFailed() {
                    
                    if (AdConfig.getInstance().getPrimaryPlatforms().size() > 1) {
                        
                        // Each retry makes the container visible again before asking the next
                        // provider; the first attempt leaves the visibility as the caller set it.
                        container.setVisibility(View.VISIBLE);
                        showBanner(activity, container, size, prem, AdConfig.getInstance().getPrimaryPlatforms().get(1), new BannerAdListener() {
                            
                            @Override
                            public void onAdLoaded() {
                                if (cb != null) {
                                    cb.onAdLoaded();
                                }
                            }
                            
                            @Override
                            public void onAdFailed() {
                                
                                if (AdConfig.getInstance().getPrimaryPlatforms().size() > 2) {
                                    
                                    container.setVisibility(View.VISIBLE);
                                    showBanner(activity, container, size, prem, AdConfig.getInstance().getPrimaryPlatforms().get(2), new BannerAdListener() {
                                        
                                        @Override
                                        public void onAdLoaded() {
                                            if (cb != null) {
                                                cb.onAdLoaded();
                                            }
                                        }
                                        
                                        @Override
                                        public void onAdFailed() {
                                            
                                            if (AdConfig.getInstance().getPrimaryPlatforms().size() > 3) {
                                                
                                                container.setVisibility(View.VISIBLE);
                                                showBanner(activity, container, size, prem, AdConfig.getInstance().getPrimaryPlatforms().get(3), cb);
                                                
                                            } else {
                                                if (cb != null) cb.onAdFailed();
                                            }
                                            
                                        }
                                        
                                    });
                                    
                                } else {
                                    if (cb != null) cb.onAdFailed();
                                }
                                
                            }
                            
                        });
                        
                    } else {
                        if (cb != null) cb.onAdFailed();
                    }
                    
                }
                
            });
            
        } else {
            showBanner(activity, container, size, prem, "am", cb);
        }
    }
    
    /**
     * Passes a null callback, so the outcome of the chain is not reported.
     */
    public static void showBannerWithFlag(final Activity activity, final ViewGroup container, final int size, final boolean prem) {
        showBannerChain(activity, container, size, null, prem);
    }
    
    public static void showInterstitialDefault(Activity activity, AdCloseListener callback) {
        showInterstitialChain(activity, callback, false, false);
    }
    
    /**
     * flag is passed as the premium argument, with backup off; when true, the first
     * showInterstitial returns at once through onAdDismissed, so callback.onClose runs without an
     * ad.
     */
    public static void showInterstitialWithFlag(Activity activity, AdCloseListener callback, boolean flag) {
        showInterstitialChain(activity, callback, flag, false);
    }
    
    /**
     * Shows an interstitial from up to four primary-list entries and turns each outcome it
     * receives into callback.onClose, whether the ad was dismissed, failed or never shown. A
     * failure moves to the next entry; a dismissal closes at once.
     */
    public static void showInterstitialChain(final Activity activity, final AdCloseListener callback, final boolean premium, final boolean backup) {
        
        // listener maps both outcomes to callback.onClose; it serves the fourth entry and the case
        // with no primary list.
        final AdDisplayCallback listener = new AdDisplayCallback() {
            
            @Override
            public void onAdDismissed() {
                if (callback != null) {
                    callback.onClose();
                }
            }
            
            @Override
            public void onAdFailed() {
                if (callback != null) {
                    callback.onClose();
                }
            }
            
        };
        
        if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            
            showInterstitial(activity, premium, AdConfig.getInstance().getPrimaryPlatforms().get(0), backup, new AdDisplayCallback() {
                
                @Override
                public void onAdDismissed() {
                    if (callback != null) {
                        callback.onClose();
                    }
                }
                
                @Override
                public void onAdFailed() {
                    
                    if (AdConfig.getInstance().getPrimaryPlatforms().size() > 1) {
                        
                        showInterstitial(activity, premium, AdConfig.getInstance().getPrimaryPlatforms().get(1), backup, new AdDisplayCallback() {
                            
                            @Override
                            public void onAdDismissed() {
                                if (callback != null) {
                                    callback.onClose();
                                }
                            }
                            
                            @Override
                            public void onAdFailed() {
                                
                                if (AdConfig.getInstance().getPrimaryPlatforms().size() > 2) {
                                    
                                    showInterstitial(activity, premium, AdConfig.getInstance().getPrimaryPlatforms().get(2), backup, new AdDisplayCallback() {
                                        
                                        @Override
                                        public void onAdDismissed() {
                                            if (callback != null) {
                                                callback.onClose();
                                            }
                                        }
                                        
                                        @Override
                                        public void onAdFailed() {
                                            
                                            if (AdConfig.getInstance().getPrimaryPlatforms().size() > 3) {
                                                showInterstitial(activity, premium, AdConfig.getInstance().getPrimaryPlatforms().get(3), backup, listener);
                                            } else {
                                                // After the last listed entry fails, onClose is
                                                // still called.
                                                if (callback != null) callback.onClose();
                                            }
                                            
                                        }
                                        
                                    });
                                    
                                } else {
                                    if (callback != null) callback.onClose();
                                }
                                
                            }
                            
                        });
                        
                    } else {
                        if (callback != null) callback.onClose();
                    }
                    
                }
                
            });
            
        } else {
            showInterstitial(activity, premium, "am", backup, listener);
        }
        
    }
    
    /**
     * Picks the list to show from: secondary first, then primary; each goes through
     * showRewardedAdChain and its fallback listener.
     */
    public static void showRewardedAdProviders(Activity activity, VideoRewardListener callback) {
        
        if (AdConfig.getInstance().hasSecondaryPlatforms()) {
            showRewardedAdChain(activity, AdConfig.getInstance().getSecondaryPlatforms(), callback);
        } else if (AdConfig.getInstance().hasPrimaryPlatforms()) {
            showRewardedAdChain(activity, AdConfig.getInstance().getPrimaryPlatforms(), callback);
        } else {
            List<String> list = new ArrayList<>();
            list.add("am");
            // Same as showRewardedAdChain with a one-element list, so a failure of "am" goes straight
            // to the callback.
            showRewardedAd(activity, list.get(0), new RewardFallbackListener(callback, list, activity));
        }
        
    }
    
}
