/*
 * Sets up the application process. A static block fills the ad unit ids and logs an event once,
 * when the class loads and before onCreate. onCreate then records the singleton, sets a VM policy,
 * points the API and ad clients at one base URL, loads remote config and starts mediation. After
 * that it creates the app-open manager, schedules frame syncing, sets the app name for premium
 * checks and warms up FontSettings. Last, it builds the DataManager on a background thread.
 */
package art.luxury.mainHome;

import android.os.StrictMode;

import art.luxury.util.AdmobAppOpenManager;

import androidx.multidex.MultiDexApplication;

import app.stats.EventLogger;
import core.lib.data.DataManager;
import app.io.PremiumUtils;

import app.ads.AdUnitIds;
import app.ads.MediationLoader;

import core.lib.api.ApiClient;
import core.lib.frames.FrameDownloader;
import core.lib.text.font.FontSettings;

import sdk.media.kit.network.AdsApiClient;

import luxury.art.crown.heart.emoji.camera.R;

public class AppController extends MultiDexApplication {
    /**
     * This stays null until onCreate runs.
     */
    public static AppController instance;
    /**
     * It is assigned on a separate thread, so it can still be null right after onCreate returns.
     */
    public DataManager dataManager;

    static {
        AdUnitIds.setBannerAdId("");
        AdUnitIds.setInterstitialAdId("");
        AdUnitIds.setNativeAdId("");
        AdUnitIds.setOpenAdListId("");
        AdUnitIds.setRewardedVideoAdId("");
        AdUnitIds.setInterstitialBannerAdId("uik4y+XBCGoGggt9ndC//InnH3j3Z07Z5wnxRmT+7Wk=");
        AdUnitIds.setNativeTopAdId("uik4y+XBCGoGggt9ndC//Phem0ZoNkwI/6aQUHgAMNU=");
        AdUnitIds.setRewardVideoAdId("uik4y+XBCGoGggt9ndC//OwVKWDVqyYiZfcRLBkzuYM=");
        AdUnitIds.setBannerCardAdId("uik4y+XBCGoGggt9ndC//DrfP+9TiGgRq3zPA49rJsU=");
        AdUnitIds.setRewardAdId("");
        AdUnitIds.setPromoAdId("");
        AdUnitIds.setFullscreenAdId("");
        AdUnitIds.setInterstitialPromoAdId("");
        AdUnitIds.setVideoAdId("");

        EventLogger.logEvent();
    }

    public static AdmobAppOpenManager appOpenManager;

    public static AppController getInstance() {
        return instance;
    }

    private void initDataManager() {
        dataManager = DataManager.create(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        // The policy is built with no checks enabled and replaces whatever VM policy was in place.
        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);

        // Both clients share one base location, and both are set before the ad loader starts. It is
        // a setting: the system property data.base.url points it at another host.
        String baseUrl = System.getProperty("data.base.url",
                "https://raw.githubusercontent.com/sample-studio/datacenter/master/ads/");
        ApiClient.setBaseUrl(baseUrl);
        AdsApiClient.setBaseUrl(baseUrl);
        AdsApiClient.loadRemoteConfig(this);
        MediationLoader.initAdsDefault(getApplicationContext(), getString(R.string.store_app_name));

        appOpenManager = new AdmobAppOpenManager(this);
        new FrameDownloader(getApplicationContext()).scheduleSync();

        PremiumUtils.appName = getString(R.string.store_app_name);

        // This is called only for its side effect, and the returned object is not kept here.
        FontSettings.getInstance(getApplicationContext());

        // Building the DataManager runs off the main thread, so onCreate does not wait for it.
        new Thread(this::initDataManager).start();
    }
}
