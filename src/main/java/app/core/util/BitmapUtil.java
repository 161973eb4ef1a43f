/*
 * Static helpers for placing a bitmap: a fit-and-centre matrix, and a fallback for an unset scale.
 */
package app.core.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrices that place a bitmap in a view.
 */
public class BitmapUtil {
    /** Scales the bitmap to fit inside width x height, keeping its ratio, and centres it there. */
    public static Matrix getFitMatrix(Bitmap bitmap, int width, int height) {
        // Example: a 200x100 bitmap in a 400x400 area gives scale min(2, 4) = 2, so it is drawn
        // 400x200 and moved down by (400 - 200) / 2 = 100.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        // Scale comes before translate, so the offset is in view pixels.
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /** getFitMatrix with the area given height first. */
    public static Matrix calculateMatrix(Bitmap bitmap, int height, int width) {
        return getFitMatrix(bitmap, width, height);
    }

    /** The scale a sticker saved at sizeScale of its shown size is drawn back at; 1 when unset. */
    public static float getScaleFactor(float sizeScale) {
        // Zero and negative values both count as unset.
        return sizeScale > 0 ? sizeScale : 1f;
    }
}
