/*
 * Reads a JSON array of config entries and applies the section named by a given key, with a
 * "common" section filling gaps, to AdConfig, AdSettingsStore, FlagStore and MediationLoader.
 * processConfigEntries drives the work: it scans every entry, applies some values as soon as they
 * are read (ad unit IDs, the keyed ads list, redirect data, country lists) and collects the rest.
 * After the scan, the apply and save helpers settle keyed-over-common choices. Flags use -1 for
 * absent, 0 for false and 1 for true, and a keyed value wins whenever it is not -1. The outcome is
 * returned as a status and can also be broadcast as an Intent.
 */
package app.remote.config;

import android.content.Context;
import android.content.Intent;

import app.ads.AdConfig;
import app.ads.MediationLoader;
import app.remote.util.AdSettingsStore;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfigParser {

    /**
     * Reads the 23 ad unit strings from the named section, with missing keys read as empty strings
     * through optString. It stores them with saveAdIds and returns whatever
     * AdConfig.initWithFullscreenList returns. A missing or non-object section throws
     * JSONException and yields 0, which processConfigEntries treats as the cue to preload the
     * mediation chain.
     */
    public static int applyConfigSection(Context context, JSONObject root, String key) {
        try {
            JSONObject section = root.getJSONObject(key);
            String am_ba = section.optString("am_ba");
            String am_in = section.optString("am_in");
            String am_home_in = section.optString("am_home_in");
            String am_vi = section.optString("am_vi");
            String am_na = section.optString("am_na");
            String am_oa = section.optString("am_oa");
            String fb_ba = section.optString("fb_ba");
            String fb_in = section.optString("fb_in");
            String fb_home_in = section.optString("fb_home_in");
            String fb_re = section.optString("fb_re");
            String fb_na = section.optString("fb_na");
            String fb_vi = section.optString("fb_vi");
            String sa_id = section.optString("sa_id");
            String al_ba = section.optString("al_ba");
            String al_in = section.optString("al_in");
            String al_re = section.optString("al_re");
            String al_vi = section.optString("al_vi");
            String is_id = section.optString("is_id");
            String mp_ba = section.optString("mp_ba");
            String mp_re = section.optString("mp_re");
            String mp_in = section.optString("mp_in");
            String mp_na = section.optString("mp_na");
            String mp_vi = section.optString("mp_vi");
            // The argument order differs from the declaration order above (fb_re before fb_in,
            // al_re before al_in, mp_re before mp_in) and matches saveAdIds' positional
            // parameters, so reorder both together or values land in the wrong setter.
            saveAdIds(context, am_ba, am_in, am_home_in, am_vi, am_na, am_oa, fb_ba, fb_re,
                    fb_in, fb_home_in, fb_vi, fb_na, sa_id, al_ba, al_re, al_in, al_vi,
                    is_id, mp_ba, mp_re, mp_in, mp_vi, mp_na);
            // The same positional order is passed here; the int returned becomes sectionResult in
            // processConfigEntries.
            return AdConfig.getInstance().initWithFullscreenList(context, am_ba, am_in, am_home_in,
                    am_vi, am_na, am_oa, fb_ba, fb_re, fb_in, fb_home_in, fb_vi, fb_na, sa_id,
                    al_ba, al_re, al_in, al_vi, is_id, mp_ba, mp_re, mp_in, mp_vi, mp_na);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns the array at root[setKey][listKey] as strings, converting each element with
     * optString. Returns null, not an empty list, when either key is missing or of the wrong type,
     * so callers check for both null and size. Example: {"common":{"ads_list":["am","fb"]}} with
     * setKey "common" and listKey "ads_list" gives [am, fb].
     */
    public static List<String> parseStringList(JSONObject root, String setKey, String listKey) {
        try {
            JSONArray arr = root.getJSONObject(setKey).getJSONArray(listKey);
            List<String> list = new ArrayList<>();
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    list.add(arr.optString(i));
                }
            }
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sets FlagStore's in-memory state from the keyed hide_ad_home value when it is 0 or 1,
     * otherwise from the common value. When both are -1, FlagStore keeps its previous state.
     * Examples: (-1, 1) enables, (0, 1) disables and (1, -1) enables.
     */
    public static void applyDisableFlags(int disableAdFlag, int commonDisableFlag) {
        if (disableAdFlag == 1) {
            FlagStore.getInstance().setEnabled(true);
        } else if (disableAdFlag == 0) {
            FlagStore.getInstance().setEnabled(false);
        } else if (commonDisableFlag == 1) {
            FlagStore.getInstance().setEnabled(true);
        } else if (commonDisableFlag == 0) {
            FlagStore.getInstance().setEnabled(false);
        }
    }

    /**
     * Uses the same keyed-then-common precedence for disable_sa. A value of 1 removes "sa" from
     * AdConfig's primary platform list, but only if that list exists. A value of 0 calls
     * MediationLoader.clearAds, and -1 for both does nothing.
     */
    public static void applySaFlags(Context context, int disableSaFlag, int commonSaFlag) {
        if (disableSaFlag == 1) {
            if (AdConfig.getInstance().hasPrimaryPlatforms()) {
                AdConfig.getInstance().getPrimaryPlatforms().remove("sa");
            }
        } else if (disableSaFlag == 0) {
            MediationLoader.clearAds(context);
        } else if (commonSaFlag == 1) {
            if (AdConfig.getInstance().hasPrimaryPlatforms()) {
                AdConfig.getInstance().getPrimaryPlatforms().remove("sa");
            }
        } else if (commonSaFlag == 0) {
            MediationLoader.clearAds(context);
        }
    }

    /**
     * Passes each value to its own AdSettingsStore setter, one call per parameter. Callers must
     * supply the values in this parameter order, because every argument is a String and a swap
     * would not be caught at compile time.
     */
    public static void saveAdIds(Context context, String amBanner, String amInter, String amHomeInter,
                                 String amVideo, String amNative, String amOpen, String fbBanner,
                                 String fbReward, String fbInter, String fbHomeInter, String fbVideo,
                                 String fbNative, String saId, String alBanner, String alReward,
                                 String alInter, String alVideo, String isId, String mpBanner,
                                 String mpReward, String mpInter, String mpVideo, String mpNative) {
        AdSettingsStore.setAdmobBannerId(context, amBanner);
        AdSettingsStore.setAdmobInterstitialId(context, amInter);
        AdSettingsStore.setAdmobHomeInterstitialId(context, amHomeInter);
        AdSettingsStore.setAdmobNativeId(context, amNative);
        AdSettingsStore.setAdmobVideoId(context, amVideo);
        AdSettingsStore.setAdmobOpenId(context, amOpen);
        AdSettingsStore.setFacebookBannerId(context, fbBanner);
        AdSettingsStore.setFacebookInterstitialId(context, fbInter);
        AdSettingsStore.setFacebookHomeInterstitialId(context, fbHomeInter);
        AdSettingsStore.setFacebookNativeId(context, fbNative);
        AdSettingsStore.setFacebookRewardId(context, fbReward);
        AdSettingsStore.setFacebookVideoId(context, fbVideo);
        AdSettingsStore.setSaId(context, saId);
        AdSettingsStore.setAppLovinBannerId(context, alBanner);
        AdSettingsStore.setAppLovinInterstitialId(context, alInter);
        AdSettingsStore.setAppLovinRewardId(context, alReward);
        AdSettingsStore.setAppLovinVideoId(context, alVideo);
        AdSettingsStore.setIronSourceId(context, isId);
        AdSettingsStore.setMopubBannerId(context, mpBanner);
        AdSettingsStore.setMopubInterstitialId(context, mpInter);
        AdSettingsStore.setMopubRewardId(context, mpReward);
        AdSettingsStore.setMopubVideoId(context, mpVideo);
        AdSettingsStore.setMopubNativeId(context, mpNative);
    }

    /**
     * The list must be non-null. An empty list stores nothing and keeps the earlier stored list.
     */
    public static void saveSecondaryPlatforms(Context context, List<String> list) {
        if (list.size() > 0) {
            AdSettingsStore.setSecondaryPlatformsJson(context, new Gson().toJson(list));
        }
    }

    /**
     * Applies the common list only when the keyed list is null or empty and the common list has
     * entries. It then replaces AdConfig's primary platforms and stores them as Gson JSON. When
     * the keyed list was non-empty, saveAdsList already applied it during the scan, so nothing
     * happens here.
     */
    public static void saveFallbackList(Context context, List<String> list, List<String> fallback) {
        if ((list == null || list.size() <= 0) && fallback != null && fallback.size() > 0) {
            AdConfig.getInstance().setPrimaryPlatforms(fallback);
            if (fallback.size() > 0) {
                AdSettingsStore.setPrimaryPlatformsJson(context, new Gson().toJson(fallback));
            }
        }
    }

    /**
     * The first non-empty of a, b, c becomes the secondary platforms and is stored.
     * If all are null or empty, nothing changes.
     */
    public static void saveFirstNonEmpty(Context context, List<String> a, List<String> b, List<String> c) {
        if (a != null && a.size() > 0) {
            AdConfig.getInstance().setSecondaryPlatforms(a);
            saveSecondaryPlatforms(context, a);
        } else if (b != null && b.size() > 0) {
            AdConfig.getInstance().setSecondaryPlatforms(b);
            saveSecondaryPlatforms(context, b);
        } else if (c != null && c.size() > 0) {
            AdConfig.getInstance().setSecondaryPlatforms(c);
            saveSecondaryPlatforms(context, c);
        }
    }

    /**
     * Broadcasts the outcome: the "status" extra is 1 on success and 2 on failure, and
     * "update_app" carries the update code. A receiver matches the Intent by this action and the
     * default category.
     */
    public static void sendProcessResponse(Context context, boolean success, int updateApp) {
        Intent intent = new Intent();
        intent.setAction("com.photo.frame.PROCESS_RESPONSE");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (success) {
            intent.putExtra("status", 1);
        } else {
            intent.putExtra("status", 2);
        }
        intent.putExtra("update_app", updateApp);
        context.sendBroadcast(intent);
    }

    /**
     * Uses the same keyed-then-common precedence for hide_my_ad, but writes through
     * FlagStore.persistEnabled to AdSettingsStore and leaves FlagStore's in-memory state
     * unchanged; -1 for both writes nothing.
     */
    public static void applyPersistFlags(Context context, int perAdFlag, int commonPerFlag) {
        if (perAdFlag == 1) {
            FlagStore.getInstance().persistEnabled(context, true);
        } else if (perAdFlag == 0) {
            FlagStore.getInstance().persistEnabled(context, false);
        } else if (commonPerFlag == 1) {
            FlagStore.getInstance().persistEnabled(context, true);
        } else if (commonPerFlag == 0) {
            FlagStore.getInstance().persistEnabled(context, false);
        }
    }

    /**
     * A non-empty list becomes AdConfig's third platform list and is stored as JSON under
     * "ad_country1". A null or empty list leaves both the in-memory and the stored values
     * untouched.
     */
    public static void saveCountryListOne(Context context, List<String> list) {
        if (list != null && list.size() > 0) {
            AdConfig.getInstance().setThirdPlatforms(list);
            if (list.size() > 0) {
                AdSettingsStore.saveString(context, "ad_country1", new Gson().toJson(list));
            }
        }
    }

    /**
     * Reads is_redirect from the section named packageName and stores it before reading anything
     * else; only when it is true are the redirect object's four strings read and stored. A missing
     * is_redirect throws before anything is saved. A missing redirect object after a true
     * is_redirect leaves the flag saved and the earlier redirect details in place.
     */
    public static void applyRedirect(Context context, JSONObject root, String packageName) {
        try {
            JSONObject config = root.getJSONObject(packageName);
            boolean isRedirect = config.getBoolean("is_redirect");
            AdSettingsStore.saveRedirectEnabled(context, isRedirect);
            if (isRedirect) {
                JSONObject redirect = config.getJSONObject("redirect");
                String description = redirect.optString("des");
                String pkg = redirect.optString("package");
                String icon = redirect.optString("icon");
                String appName = redirect.optString("appName");
                AdSettingsStore.setRedirectDescription(context, description);
                AdSettingsStore.setRedirectPackage(context, pkg);
                AdSettingsStore.setRedirectIcon(context, icon);
                AdSettingsStore.setRedirectAppName(context, appName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like saveCountryListOne, but for AdConfig's fourth platform list and the stored key
     * "ad_country2".
     */
    public static void saveCountryListTwo(Context context, List<String> list) {
        if (list != null && list.size() > 0) {
            AdConfig.getInstance().setFourthPlatforms(list);
            if (list.size() > 0) {
                AdSettingsStore.saveString(context, "ad_country2", new Gson().toJson(list));
            }
        }
    }

    /**
     * Called during the scan as soon as the keyed section is read. A null or empty list changes
     * nothing, which lets saveFallbackList apply the common list after the scan.
     */
    public static void saveAdsList(Context context, List<String> list) {
        if (list != null && list.size() > 0) {
            AdConfig.getInstance().setPrimaryPlatforms(list);
            if (list.size() > 0) {
                AdSettingsStore.setPrimaryPlatformsJson(context, new Gson().toJson(list));
            }
        }
    }

    /**
     * Preloads the mediation chain, broadcasts a failure with update_app 0 and returns 0.
     */
    public static int clearAndNotify(Context context) {
        return clearAndMaybeNotify(context, true);
    }

    public static int clearAndMaybeNotify(Context context, boolean notify) {
        MediationLoader.preloadChain(context);
        if (notify) {
            sendProcessResponse(context, false, 0);
        }
        return 0;
    }

    /**
     * Entry point that always broadcasts the result.
     */
    public static int processConfigArray(Context context, JSONArray root, String key, int versionCode) {
        return processConfigEntries(context, root, key, versionCode, true);
    }

    /**
     * Returns the update code from the keyed section: its status (1 or 2) when its version_code is
     * greater than versionCode, otherwise 0. Example: versionCode 10 with {status:1,
     * version_code:12} gives 1, and version_code 10 gives 0. A status of 2 returns at once, before
     * anything else from the section is applied. Otherwise the scan finishes, keyed and common
     * values are resolved, and the result is broadcast when notify is true.
     */
    public static int processConfigEntries(Context context, JSONArray root, String key, int versionCode,
                                           boolean notify) {
        // A null array returns 0 without any broadcast, even when notify is true.
        if (root == null) {
            return 0;
        }

        // Values read from the section named by key
        List<String> adsList = null;
        List<String> rewardList = null;
        // -1 marks a flag as absent from the section, which lets the common value decide later.
        int disableAdFlag = -1;
        int disableSaFlag = -1;
        int perAdFlag = -1;
        // Stays 0 when no keyed section is seen and becomes -1 when the section lacks "interval";
        // only a positive value is applied after the scan.
        long cacheInterval = 0;
        // Values read from the "common" section, used when the keyed section gives none
        List<String> commonAdsList = null;
        List<String> commonRewardList = null;
        int commonDisableFlag = -1;
        int commonSaFlag = -1;
        int commonPerFlag = -1;
        long commonCacheInterval = 0;

        int status = 0;
        int sectionResult = 0;

        try {
            // Entries are read in array order. If several entries contain the keyed or common
            // section, later ones overwrite the collected values, while values already stored
            // during the scan stay written.
            for (int i = 0; i < root.length(); i++) {
                JSONObject entry = root.getJSONObject(i);
                Iterator<String> keys = entry.keys();

                while (keys.hasNext()) {
                    String secName = keys.next();
                    if (secName.equals(key)) {
                        int perStatus;
                        try {
                            // Any failure reading status or version_code gives 0, so a malformed
                            // section still has its ad data applied.
                            JSONObject section = entry.getJSONObject(secName);
                            int code = section.getInt("status");
                            int serverVersionCode = section.getInt("version_code");
                            // The status is honored only for a newer server version; an equal or
                            // older version_code always gives 0 whatever the status is.
                            if (serverVersionCode > versionCode) {
                                if (code == 1) {
                                    perStatus = 1;
                                } else if (code == 2) {
                                    perStatus = 2;
                                } else {
                                    perStatus = 0;
                                }
                            } else {
                                perStatus = 0;
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            perStatus = 0;
                        } catch (Exception e) {
                            e.printStackTrace();
                            perStatus = 0;
                        }
                        // status reflects the last keyed section seen, so an entry with status 1
                        // followed by one with 0 ends as 0.
                        status = perStatus;
                        // A forced update ends processing at once
                        if (perStatus == 2) {
                            // The broadcast reports success with update_app 2; the ads list,
                            // flags, redirect and interval of this section are not applied.
                            if (notify) {
                                sendProcessResponse(context, true, 2);
                            }
                            return perStatus;
                        }
                        // The keyed ads list is applied right away; the common list is considered
                        // only after the scan, in saveFallbackList.
                        adsList = parseStringList(entry, secName, "ads_list");
                        saveAdsList(context, adsList);
                        // Stores the section's ad unit IDs and keeps the result that decides
                        // whether the mediation chain is preloaded at the end.
                        sectionResult = applyConfigSection(context, entry, secName);
                        try {
                            // Each optional boolean is read in its own try, so a missing key
                            // resets only that flag to -1 and the remaining keys are still read.
                            disableSaFlag = entry.getJSONObject(secName).getBoolean("disable_sa") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            disableSaFlag = -1;
                        }
                        rewardList = parseStringList(entry, secName, "ads_reward_list");
                        try {
                            disableAdFlag = entry.getJSONObject(secName).getBoolean("hide_ad_home") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            disableAdFlag = -1;
                        }
                        try {
                            perAdFlag = entry.getJSONObject(secName).getBoolean("hide_my_ad") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            perAdFlag = -1;
                        }
                        // Redirect settings come only from the keyed section and are stored
                        // immediately.
                        applyRedirect(context, entry, secName);
                        try {
                            // A missing interval becomes -1, which, like 0, lets a positive common
                            // interval apply later.
                            cacheInterval = entry.getJSONObject(secName).getLong("interval");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            cacheInterval = -1;
                        }
                    } else if (secName.equals("common")) {
                        // The country lists come only from the common section and are stored
                        // immediately. The other common values are only collected for the
                        // resolution step after the scan.
                        List<String> country1 = parseStringList(entry, "common", "ad_country1");
                        List<String> country2 = parseStringList(entry, "common", "ad_country2");
                        saveCountryListOne(context, country1);
                        saveCountryListTwo(context, country2);
                        commonAdsList = parseStringList(entry, "common", "ads_list");
                        commonRewardList = parseStringList(entry, "common", "ads_reward_list");
                        try {
                            commonSaFlag = entry.getJSONObject("common").getBoolean("disable_sa") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            commonSaFlag = -1;
                        }
                        try {
                            commonDisableFlag = entry.getJSONObject("common").getBoolean("hide_ad_home") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            commonDisableFlag = -1;
                        }
                        try {
                            commonPerFlag = entry.getJSONObject("common").getBoolean("hide_my_ad") ? 1 : 0;
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            commonPerFlag = -1;
                        }
                        try {
                            // secName equals "common" in this branch, so this reads the common
                            // section's interval.
                            commonCacheInterval = entry.getJSONObject(secName).getLong("interval");
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            commonCacheInterval = -1;
                        }
                    }
                }
            }

            // Resolution after the scan: keyed values take precedence, and common values fill in
            // where the keyed section gave none.
            saveFallbackList(context, adsList, commonAdsList);
            // The third choice is AdConfig's current primary platform list, which saveAdsList or
            // saveFallbackList may have just set. So when neither reward list has entries, the
            // reward list becomes the ads list.
            saveFirstNonEmpty(context, rewardList, commonRewardList,
                    AdConfig.getInstance().getPrimaryPlatforms());
            applySaFlags(context, disableSaFlag, commonSaFlag);
            applyDisableFlags(disableAdFlag, commonDisableFlag);
            applyPersistFlags(context, perAdFlag, commonPerFlag);
            // Example: a keyed interval of -1 with a common interval of 300 saves 300 and passes
            // it to MediationLoader.applyCacheTimeout; if neither is positive, the stored interval
            // is left unchanged.
            if (cacheInterval > 0) {
                AdSettingsStore.saveCacheInterval(context, cacheInterval);
                MediationLoader.applyCacheTimeout(cacheInterval);
            } else if (commonCacheInterval > 0) {
                AdSettingsStore.saveCacheInterval(context, commonCacheInterval);
                MediationLoader.applyCacheTimeout(commonCacheInterval);
            }

            if (status == -1) {
                status = 0;
            }
            // sectionResult is still 0 when no keyed section was found, when applyConfigSection
            // failed or when it returned 0; in each case the mediation chain is preloaded.
            if (sectionResult == 0) {
                MediationLoader.preloadChain(context);
            }
            // The success broadcast carries the final status as update_app.
            if (notify) {
                sendProcessResponse(context, true, status);
            }
            return status;
        } catch (JSONException ex) {
            // reported as a failed response below
        } catch (Exception e) {
            // reported as a failed response below
        }

        // Reached when a non-object array element or any other exception ends the scan early. The
        // post-scan resolution is then skipped, but values stored during the scan stay written.
        // The failure broadcast and the return value carry the status set by the last keyed
        // section read.
        if (notify) {
            sendProcessResponse(context, false, status);
        }
        return status;
    }
}
