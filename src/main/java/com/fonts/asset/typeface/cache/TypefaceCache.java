/*
 * A process-wide map from asset path to Typeface, filled lazily on first request; get is
 * synchronized because the plain HashMap is shared across threads.
 */
package com.fonts.asset.typeface.cache;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Fonts from the app's assets, each loaded once and kept by its asset path.
 */
public class TypefaceCache {
    private static final Map<String, Typeface> CACHE = new HashMap<>();

    /**
     * Null when the asset is missing or is not a font.
     */
    public static synchronized Typeface get(Context context, String assetPath) {
        Typeface typeface = CACHE.get(assetPath);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                CACHE.put(assetPath, typeface);
            } catch (RuntimeException e) {
                // createFromAsset throws for a missing or unreadable asset; nothing is cached
                // then, so a later call tries loading it again.
                return null;
            }
        }
        return typeface;
    }
}
