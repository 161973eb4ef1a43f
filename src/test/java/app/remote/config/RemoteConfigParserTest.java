/*
 * Checks that a remote config array given to RemoteConfigParser.processConfigArray is kept, so
 * that a later cold start restores the same ad setup. The start is simulated by clearing all
 * in-memory ad state and calling MediationLoader.initAdsDefault. It then expects the platform
 * lists, ad unit ids and interval parsed earlier.
 */
package app.remote.config;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.ads.AdConfig;
import app.ads.AdManager;
import app.ads.AdUnitIds;
import app.ads.MediationLoader;

import java.util.Arrays;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RemoteConfigParserTest {

    @Test
    public void storedConfigIsWhatTheNextStartReads() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // One entry is keyed by "photo", the same key passed to processConfigArray below, and
        // another is keyed by "common". The ad_country1 list of the "common" entry is what
        // thirdPlatforms must hold afterwards.
        JSONArray config = new JSONArray("[{\"photo\": {\"status\": 0, \"version_code\": 1, \"interval\": 30000,"
                + " \"ads_list\": [\"mp\", \"fb\"], \"ads_reward_list\": [\"fb\"],"
                + " \"am_ba\": \"AM-BA\", \"fb_vi\": \"FB-VI\", \"al_re\": \"AL-RE\", \"mp_ba\": \"MP-BA\"}},"
                + " {\"common\": {\"ad_country1\": [\"am\"]}}]");
        RemoteConfigParser.processConfigArray(context, config, "photo", 1);

        // The next start: nothing in memory, only what was stored.
        AdConfig.instance = null;
        // Nulling every static id and zeroing the interval means the assertions below can pass
        // only if initAdsDefault reads the values back from what processConfigArray stored.
        AdUnitIds.bannerAdId = AdUnitIds.bannerBottomAdId = AdUnitIds.splashAdId = AdUnitIds.fullscreenAdId = null;
        AdManager.intervalMillis = 0;
        MediationLoader.initAdsDefault(context, "Program");

        assertEquals(Arrays.asList("mp", "fb"), AdConfig.getInstance().getPrimaryPlatforms());
        assertEquals(Arrays.asList("fb"), AdConfig.getInstance().getSecondaryPlatforms());
        assertEquals(Arrays.asList("am"), AdConfig.getInstance().thirdPlatforms);
        assertEquals("AM-BA", AdUnitIds.bannerAdId);
        // The "am_ba" value is expected in bannerAdId, while the banner list id must come from
        // "fb_vi".
        assertEquals("FB-VI", AdConfig.getInstance().getBannerListAdId(context));
        assertEquals("AL-RE", AdUnitIds.splashAdId);
        assertEquals("MP-BA", AdConfig.getInstance().getFullscreenListAdId(context));
        assertEquals(30000L, AdManager.intervalMillis);
    }
}
