/*
 * Every getter returns 0 until init runs. All derived sizes come from width alone: a screen 1080
 * px wide gives unit 135, content 648, margin 54 and image 972.
 */
package app.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Screen metrics in px, filled once by init(Activity) when the app starts; the getters derive
 * the sizes the screens lay out with from them.
 */
public class ScreenSize {
    public static int width;
    public static int height;

    /**
     * Reads the activity's current display metrics, so the values follow its orientation at call
     * time; calling it again after a rotation refreshes them.
     */
    public static void init(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return width;
    }

    public static int getHeight() {
        return height;
    }

    /** Height of one thumbnail in the sticker set strip: an eighth of the width. */
    public static int getUnitSize() {
        return width / 8;
    }

    public static int getHeaderHeight() {
        return getUnitSize();
    }

    /** Height of the sticker pages: three rows of the five-column grid. */
    public static int getContentHeight() {
        return width * 3 / 5;
    }

    public static int getMargin() {
        return width / 20;
    }

    /** Side of the square preview, the width less a margin on each side. */
    public static int getImageSize() {
        return width - 2 * getMargin();
    }
}
