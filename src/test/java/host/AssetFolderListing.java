/*
 * Replaces the native asset listing with one that cuts each returned path back to its first
 * segment, keeping the order and dropping duplicates. It applies from API 34 upward wherever this
 * shadow is registered.
 */
package host;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.LinkedHashSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Host fix, not app code: Robolectric 4.18.1 lists an asset folder as the paths of every file below it
 * ("1/1.png"), where Android lists the folder's own entries ("1"). The app's pickers rely on Android's
 * way, so each path is cut back to its first name. Set for every test in robolectric.properties.
 */
@Implements(value = AssetManager.class, minSdk = 34)
public class AssetFolderListing extends ShadowArscAssetManager14 {

    @Implementation
    protected static String[] nativeList(long ptr, String path) throws IOException {
        String[] files = ShadowArscAssetManager14.nativeList(ptr, path);
        // A null listing is passed on unchanged.
        if (files == null) {
            return null;
        }
        // LinkedHashSet keeps the order in which entries are first seen and drops repeats, so
        // "1/1.png" and "1/2.png" both become a single "1".
        LinkedHashSet<String> entries = new LinkedHashSet<>();
        for (String file : files) {
            int slash = file.indexOf('/');
            entries.add(slash < 0 ? file : file.substring(0, slash));
        }
        return entries.toArray(new String[0]);
    }
}
