/*
 * Reads the font family string from resources once and keeps it in a single, lazily made,
 * process-wide instance.
 */
package core.lib.text.font;

import android.content.Context;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * The app's font settings, read once from its resources.
 */
public class FontSettings {
    private static FontSettings instance;
    /** The family the app's own drawn texts use, e.g. the watermark. */
    public final String fontFamily;

    private FontSettings(Context context) {
        this.fontFamily = context.getString(R.string.font_family);
    }

    /**
     * Synchronized so that two first calls cannot build two instances. The application context is
     * used rather than the caller's, so the static field never holds a passed activity.
     */
    public static synchronized FontSettings getInstance(Context context) {
        if (instance == null) {
            instance = new FontSettings(context.getApplicationContext());
        }
        return instance;
    }
}
