/*
 * Robolectric tests that drive the mediation loader with ad ids that get no fill, then count how
 * often each ad-gated callback runs. setUp builds a fresh activity and resets every static holder,
 * so one test's config or loaded ads cannot carry into the next. Each test sets the platform order
 * and ids on AdConfig, makes the call, then idles the main looper so posted failure callbacks run
 * before the count is checked.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import ads.facebook.FacebookAds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * With no ad ever filling, every action a screen puts behind an ad still runs, once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediationLoaderTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Static fields keep their values between tests in the same JVM, so each holder is reset
        // here before every test.
        AdConfig.instance = null;
        FacebookAds.interstitialAd = null;
        FacebookAds.rewardedVideoAd = null;
        AdManager.mainInterstitial = null;
        MopubAds.interstitialAd = null;
        MopubAds.sdkInitialized = false;
        RewardedAdManager.instance = null;
    }

    @Test
    public void splashClosesWhenMopubIsTheFirstPlatform() {
        AdConfig.getInstance().setPrimaryPlatform("mp");
        AdConfig.getInstance().fullscreenListAdId = "mp-ba";
        // A one-element array lets the lambda change the count; asserting exactly 1 catches a
        // splash that never closes and one closed by more than one path.
        int[] closed = {0};

        MediationLoader.showSplash(activity, () -> closed[0]++);
        // Runs the tasks posted to the main looper so far, which is where the close is expected to
        // happen.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, closed[0]);
    }

    @Test
    public void interstitialGateRunsTheActionOnceAfterEveryProviderFails() {
        AdConfig.getInstance().setPrimaryPlatforms(new ArrayList<>(Arrays.asList("fb", "am", "mp")));
        AdConfig.getInstance().videoAdId = "fb-in";
        AdConfig.getInstance().interstitialAdId = "am-in";
        // The chain is preloaded and an interstitial load is started first, so the show call meets
        // providers that have already been tried, not ones that are still idle.
        MediationLoader.preloadChain(activity);
        MopubAds.loadInterstitial(activity, "mp-ba", null);
        shadowOf(Looper.getMainLooper()).idle();
        int[] ran = {0};

        // Three providers fail in turn, yet the action must run once, not once per provider.
        MediationLoader.showInterstitialWithFlag(activity, () -> ran[0]++, false);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, ran[0]);
    }

    @Test
    public void theBannerInterstitialIdComesFromItsOwnKey() {
        AdConfig.getInstance().interstitialBannerAdId = "al-ba";
        // promoAdId holds a different value, so the assertion fails if the getter reads that key
        // instead.
        AdConfig.getInstance().promoAdId = "al-pr";

        assertEquals("al-ba", AdConfig.getInstance().getInterstitialBannerAdId(activity));
    }

    @Test
    public void rewardedVideoEndsInOneFailureAfterEveryProvider() {
        AdConfig.getInstance().setSecondaryPlatforms(new ArrayList<>(Arrays.asList("fb", "am", "mp")));
        AdConfig.getInstance().bannerListAdId = "fb-vi";
        AdConfig.getInstance().rewardedAdId = "am-vi";
        AdConfig.getInstance().secondaryAdId = "mp-na";
        List<String> heard = new ArrayList<>();

        MediationLoader.showRewardedAdProviders(activity, new VideoRewardListener() {
            @Override
            public void onAdUnavailable(boolean reloadStarted) {
                heard.add("unavailable " + reloadStarted);
            }

            @Override
            public void onAdShown() {
                heard.add("shown");
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one entry: no "shown", and one unavailable report with reloadStarted true after
        // the last provider, not one per provider.
        assertEquals(Arrays.asList("unavailable true"), heard);
    }
}
