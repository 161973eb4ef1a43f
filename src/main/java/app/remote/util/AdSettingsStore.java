/*
 * Keeps ad settings in the private "ad_settings" SharedPreferences file through thin static
 * wrappers, one setter and one getter a key. Writes go through saveString or a typed put with
 * apply(), so they are queued and may not be on disk when the call returns. Reads return "" for a
 * missing string and 0 for the missing interval. Getters and setters pair by key string, not by
 * name: getBannerListAdId, for one, reads the "am_oa" key that setAdmobOpenId writes. The app name
 * alone lives in a static field and is lost with the process.
 */
package app.remote.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The ad settings kept between starts: RemoteConfigParser writes what the remote config gives, and
 * MediationLoader reads it back at start. Each id is kept under the remote config's own key.
 */
public class AdSettingsStore {

    /**
     * Every method here goes through this file name, so changing it leaves values already stored
     * under the old name unread.
     */
    public static final String PREFS_NAME = "ad_settings";

    /**
     * The name given at start (the app's store name); kept for this run only.
     */
    public static String appName;

    /**
     * MODE_PRIVATE keeps the file readable by this app only. The same instance comes back for the
     * same name, so an applied edit is visible to the next read at once.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply() updates the in-memory values at once and writes to disk later, so a value saved here
     * can be read back immediately. A null value removes the key.
     */
    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns "" rather than null for a key never written, so callers test for emptiness, for
     * example with BitmapRecycler.isEmpty.
     */
    public static String getStringSetting(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /**
     * Only sets the static field and writes nothing to preferences, so it has to run again on each
     * start.
     */
    public static void saveAppName(String name) {
        appName = name;
    }

    /**
     * Stored as a long under "interval", the key getIntervalMillis reads.
     */
    public static void saveCacheInterval(Context context, long interval) {
        prefs(context).edit().putLong("interval", interval).apply();
    }

    /**
     * Returns 0 when no interval has been saved yet.
     */
    public static long getIntervalMillis(Context context) {
        return prefs(context).getLong("interval", 0L);
    }

    /**
     * Stored under "hide_my_ad", holding the enabled argument exactly as given.
     */
    public static void saveEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("hide_my_ad", enabled).apply();
    }

    /**
     * Stored under "is_redirect". The four redirect strings below sit beside it in the same file.
     */
    public static void saveRedirectEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("is_redirect", enabled).apply();
    }

    /**
     * Each redirect value is a plain string under its own key; as with saveString, passing null
     * clears it.
     */
    public static void setRedirectDescription(Context context, String value) { saveString(context, "redirect_des", value); }
    public static void setRedirectPackage(Context context, String value) { saveString(context, "redirect_package", value); }
    public static void setRedirectIcon(Context context, String value) { saveString(context, "redirect_icon", value); }
    public static void setRedirectAppName(Context context, String value) { saveString(context, "redirect_app_name", value); }

    // Platform lists, as JSON arrays: the primary list ("ads_list") and the rewarded one ("ads_reward_list").
    public static void setPrimaryPlatformsJson(Context context, String json) { saveString(context, "ads_list", json); }
    /**
     * Returns the raw JSON text, or "" when never saved, so parsers must handle an empty string
     * and not only an empty array.
     */
    public static String getPrimaryPlatformsJson(Context context) { return getStringSetting(context, "ads_list"); }
    public static void setSecondaryPlatformsJson(Context context, String json) { saveString(context, "ads_reward_list", json); }
    public static String getSecondaryPlatformsJson(Context context) { return getStringSetting(context, "ads_reward_list"); }

    // Ad ids: each writer and the reader of the same AdUnitIds slot share one key.
    public static void setAdmobBannerId(Context context, String id) { saveString(context, "am_ba", id); }
    public static String getBannerAdId(Context context) { return getStringSetting(context, "am_ba"); }
    public static void setAdmobInterstitialId(Context context, String id) { saveString(context, "am_in", id); }
    public static String getInterstitialAdId(Context context) { return getStringSetting(context, "am_in"); }
    public static void setAdmobHomeInterstitialId(Context context, String id) { saveString(context, "am_home_in", id); }
    public static String getHomeInterstitialAdId(Context context) { return getStringSetting(context, "am_home_in"); }
    public static void setAdmobNativeId(Context context, String id) { saveString(context, "am_na", id); }
    /**
     * getOpenAdListId returns the value setAdmobNativeId stored under "am_na".
     */
    public static String getOpenAdListId(Context context) { return getStringSetting(context, "am_na"); }
    public static void setAdmobVideoId(Context context, String id) { saveString(context, "am_vi", id); }
    public static String getRewardedVideoAdId(Context context) { return getStringSetting(context, "am_vi"); }
    public static void setAdmobOpenId(Context context, String id) { saveString(context, "am_oa", id); }
    /**
     * getBannerListAdId returns the value setAdmobOpenId stored under "am_oa".
     */
    public static String getBannerListAdId(Context context) { return getStringSetting(context, "am_oa"); }
    public static void setFacebookBannerId(Context context, String id) { saveString(context, "fb_ba", id); }
    /**
     * getInterstitialBannerAdId returns what setFacebookBannerId stored under "fb_ba".
     */
    public static String getInterstitialBannerAdId(Context context) { return getStringSetting(context, "fb_ba"); }
    public static void setFacebookRewardId(Context context, String id) { saveString(context, "fb_re", id); }
    public static String getRewardVideoAdId(Context context) { return getStringSetting(context, "fb_re"); }
    public static void setFacebookInterstitialId(Context context, String id) { saveString(context, "fb_in", id); }
    public static String getNativeTopAdId(Context context) { return getStringSetting(context, "fb_in"); }
    public static void setFacebookHomeInterstitialId(Context context, String id) { saveString(context, "fb_home_in", id); }
    /**
     * getFeedAdListId reads "fb_home_in", the key setFacebookHomeInterstitialId writes.
     */
    public static String getFeedAdListId(Context context) { return getStringSetting(context, "fb_home_in"); }
    public static void setFacebookNativeId(Context context, String id) { saveString(context, "fb_na", id); }
    public static String getBannerCardAdId(Context context) { return getStringSetting(context, "fb_na"); }
    public static void setFacebookVideoId(Context context, String id) { saveString(context, "fb_vi", id); }
    public static String getBannerBottomAdId(Context context) { return getStringSetting(context, "fb_vi"); }
    public static void setSaId(Context context, String id) { saveString(context, "sa_id", id); }
    /**
     * getRewardAdId returns the value setSaId stored under "sa_id".
     */
    public static String getRewardAdId(Context context) { return getStringSetting(context, "sa_id"); }
    public static void setAppLovinBannerId(Context context, String id) { saveString(context, "al_ba", id); }
    public static String getNativeAdId(Context context) { return getStringSetting(context, "al_ba"); }
    public static void setAppLovinRewardId(Context context, String id) { saveString(context, "al_re", id); }
    public static String getSplashAdId(Context context) { return getStringSetting(context, "al_re"); }
    public static void setAppLovinInterstitialId(Context context, String id) { saveString(context, "al_in", id); }
    public static String getBannerHomeAdId(Context context) { return getStringSetting(context, "al_in"); }
    public static void setAppLovinVideoId(Context context, String id) { saveString(context, "al_vi", id); }
    public static String getExitAdId(Context context) { return getStringSetting(context, "al_vi"); }
    public static void setIronSourceId(Context context, String id) { saveString(context, "is_id", id); }
    /**
     * getFullscreenListAdId returns what setIronSourceId stored under "is_id".
     */
    public static String getFullscreenListAdId(Context context) { return getStringSetting(context, "is_id"); }
    public static void setMopubBannerId(Context context, String id) { saveString(context, "mp_ba", id); }
    public static String getFullscreenAdId(Context context) { return getStringSetting(context, "mp_ba"); }
    public static void setMopubRewardId(Context context, String id) { saveString(context, "mp_re", id); }
    public static String getInterstitialPromoAdId(Context context) { return getStringSetting(context, "mp_re"); }
    public static void setMopubInterstitialId(Context context, String id) { saveString(context, "mp_in", id); }
    public static String getPromoAdId(Context context) { return getStringSetting(context, "mp_in"); }
    public static void setMopubVideoId(Context context, String id) { saveString(context, "mp_vi", id); }
    public static String getVideoAdId(Context context) { return getStringSetting(context, "mp_vi"); }
    public static void setMopubNativeId(Context context, String id) { saveString(context, "mp_na", id); }
    /**
     * getBannerTopAdId returns the value setMopubNativeId stored under "mp_na".
     */
    public static String getBannerTopAdId(Context context) { return getStringSetting(context, "mp_na"); }
}
