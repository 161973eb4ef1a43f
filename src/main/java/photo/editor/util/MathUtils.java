/*
 * Scales progress linearly: 50 gives half of BitmapRecycler.MAX_BLUR_RADIUS, and dividing by 100f
 * keeps the fraction instead of truncating it.
 */
package photo.editor.util;

import app.util.BitmapRecycler;

/** Maps the sticker blur bar onto a blur radius; BitmapRecycler.toProgress maps it back. */
public final class MathUtils {

    private MathUtils() {
    }

    /** Progress 0..100 to a radius 0..BitmapRecycler.MAX_BLUR_RADIUS. */
    public static float toBlurRadius(int progress) {
        return progress * BitmapRecycler.MAX_BLUR_RADIUS / 100f;
    }
}
