/*
 * Resource tables for the filter screen's textures and overlays, the blend mode of each position,
 * and the premium state that unlocks them.
 */
package app.io;

import android.content.Context;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * The texture and overlay pictures of the filter screen, how each is blended, and the memory
 * figure that picks full or half size decoding.
 */
public class ImageUtils {
    /**
     * Blend kinds, used as the values of filterBlendTypes.
     */
    public static final int screenType = 0;
    public static final int multiplyType = 1;
    public static final int overlayType = 2;

    /** Textures; position 0 is "none". */
    public static int[] textureRes = {R.drawable.texture_0, R.drawable.texture_1, R.drawable.texture_2,
            R.drawable.texture_3, R.drawable.texture_4, R.drawable.texture_5};
    /** Overlays; position 0 is "none". */
    public static int[] blendFilterRes = {R.drawable.blend_0, R.drawable.blend_1, R.drawable.blend_2,
            R.drawable.blend_3, R.drawable.blend_4, R.drawable.blend_5};
    /** The blend of the picture at each position, in both lists. */
    public static int[] filterBlendTypes = {screenType, multiplyType, overlayType, multiplyType, overlayType, screenType};

    /** When set, every texture and overlay can be used, past the adapters' free limit too. */
    public static boolean customFlag;

    public interface InitListener {
        void onInitialized();
    }

    public interface LoadListener {
        void onLoaded();
    }

    public interface ReadyListener {
        void onReady();
    }

    public static void initialize(Context context) {
        // Copies the premium flag into customFlag once; a purchase made later shows only after
        // initialize runs again.
        customFlag = PremiumUtils.isPremiumUser(context);
    }

    /** Whether the pictures past the free limit are locked: they are, but for premium users. */
    public static boolean loadTextures(Context context) {
        // Reads preferences on every call, unlike customFlag.
        return !PremiumUtils.isPremiumUser(context);
    }

    /** Bytes the app can still take before it reaches its heap limit. */
    public static long getMemorySize() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free. Example: max 256 MB, total 100 MB and free 20 MB leave
        // 256 - 80 = 176 MB.
        return runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory());
    }
}
