/*
 * Loads the three lists the app's pickers read and stores them in static fields, not in this
 * object, which keeps only the application context. create runs the loads in a fixed order:
 * overlays from bundled resources, then the shop list over the network, then a scan of downloaded
 * folders that copies shop metadata onto matching sets. loadDownloaded and deleteDownloaded can
 * run again later to refresh AppConfig.materialData.
 */
package core.lib.data;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.io.ImageUtils;
import app.stats.StickerHolder;
import app.util.AppConfig;
import app.util.BitmapRecycler;
import core.lib.api.ApiClient;
import sticker.model.StickerItem;

/**
 * The app's local data, made once at start (AppController.dataManager): the editor's overlays
 * (StickerHolder.items), the shop's sets from the data host (AppConfig.shopData) and the sets
 * downloaded into SETS_DIR (AppConfig.materialData).
 */
public class DataManager {
    /** The folder the downloaded sets go to: one folder a set, its thumbnail beside it as name.dat. */
    public static final String SETS_DIR = "/s/";
    /** The served list of the shop's sets, a JSON array of StickerItem fields. */
    public static final String MATERIALS_FILE = "materials.json";
    public static final String DEFAULT_CATEGORY = "Sticker";

    public final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Reads the network and the disk, so it runs off the main thread. */
    public static DataManager create(Context context) {
        DataManager manager = new DataManager(context);
        loadOverlays();
        // Must run before loadDownloaded, whose findOffered reads AppConfig.shopData; in the other
        // order, downloaded sets keep only the default category and get no tags or links.
        loadMaterials();
        loadDownloaded(manager.context);
        return manager;
    }

    /** One overlay a blend picture; an item's source and position are its index in blendFilterRes. */
    public static void loadOverlays() {
        List<StickerItem> overlays = new ArrayList<>();
        for (int i = 0; i < ImageUtils.blendFilterRes.length; i++) {
            StickerItem overlay = new StickerItem(ImageUtils.blendFilterRes[i]);
            overlay.source = i;
            overlay.position = i;
            overlays.add(overlay);
        }
        // Replaces the whole list each time, so calling it twice does not duplicate overlays.
        StickerHolder.items = overlays;
    }

    /** Fetches the shop's sets; they stay null when the data host can't be read. */
    public static void loadMaterials() {
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes field) {
                return false;
            }

            @Override
            public boolean shouldSkipClass(Class<?> type) {
                // Any field of type Bitmap is left out of parsing, so such fields stay null in the
                // parsed items.
                return type == Bitmap.class;
            }
        }).create();
        // The file name is appended to the base URL with no separator; openStream blocks until the
        // host answers or fails.
        try (Reader reader = new InputStreamReader(new URL(ApiClient.baseUrl + MATERIALS_FILE).openStream(),
                StandardCharsets.UTF_8)) {
            AppConfig.shopData = gson.fromJson(reader, new TypeToken<List<StickerItem>>() {
            }.getType());
        } catch (IOException | RuntimeException e) {
            // A failed read or malformed JSON is only logged; AppConfig.shopData keeps whatever
            // value it had before.
            e.printStackTrace();
        }
    }

    /**
     * The complete sets on the disk, by name, as file items (type 2); a set the shop offers keeps
     * its category, tags and links. Also kept in AppConfig.materialData.
     */
    public static List<StickerItem> loadDownloaded(Context context) {
        List<StickerItem> sets = new ArrayList<>();
        // listFiles gives null when the folder cannot be listed, which leaves an empty list.
        File[] dirs = BitmapRecycler.getCachedFolder(context, SETS_DIR, "").listFiles();
        if (dirs != null) {
            // Sorted by path, so sets come out in folder-name order.
            Arrays.sort(dirs);
            for (File dir : dirs) {
                // Skips plain files such as the .dat thumbnails, folders whose names
                // isValidStickerName rejects, and folders that isComplete rejects.
                if (!dir.isDirectory() || !BitmapRecycler.isValidStickerName(dir.getName())
                        || !BitmapRecycler.isComplete(dir)) {
                    continue;
                }
                StickerItem set = new StickerItem(dir.getAbsolutePath() + ".dat", "", dir.getName(), "");
                set.name = dir.getName();
                set.folder = SETS_DIR;
                set.category = DEFAULT_CATEGORY;
                for (File file : dir.listFiles()) {
                    if (BitmapRecycler.isImageFile(file.getName())) {
                        // count is the number of image files directly inside the set's folder.
                        set.count++;
                    }
                }
                // Matched by exact name against the shop list, which is still null if
                // loadMaterials failed.
                StickerItem offered = findOffered(set.name);
                if (offered != null) {
                    set.category = offered.category;
                    set.tags = offered.tags;
                    set.thumbUrl = offered.thumbUrl;
                    set.url = offered.url;
                }
                sets.add(set);
            }
        }
        AppConfig.materialData = sets;
        return sets;
    }

    public static boolean isDownloaded(String name) {
        if (AppConfig.materialData != null) {
            for (StickerItem set : AppConfig.materialData) {
                // Exact, case-sensitive match; the result is false while AppConfig.materialData is
                // null.
                if (set.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Removes the set's folder and its thumbnail. */
    public static void deleteDownloaded(Context context, StickerItem set) {
        File dir = new File(BitmapRecycler.getCachedFolder(context, SETS_DIR, ""), set.getName());
        BitmapRecycler.deleteRecursive(dir.getAbsolutePath());
        new File(dir.getAbsolutePath() + ".dat").delete();
        // Rescanning afterwards keeps isDownloaded in step with the disk.
        loadDownloaded(context);
    }

    private static StickerItem findOffered(String name) {
        if (AppConfig.shopData != null) {
            for (StickerItem offered : AppConfig.shopData) {
                if (name.equals(offered.getName())) {
                    return offered;
                }
            }
        }
        return null;
    }
}
