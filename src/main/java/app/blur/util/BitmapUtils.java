/*
 * Static helpers that work on raw ARGB int arrays or through canvases and return new bitmaps; the
 * one exception is trim on a fully transparent input. blur shrinks first, so the box passes run
 * over fewer pixels and a small radius covers a wide area once scaled back up.
 */
package app.blur.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Bitmap edits: blur, trimming transparent margins, padding.
 */
public class BitmapUtils {
    /**
     * A blurred copy: the bitmap is shrunk by scale, box-blurred with the radius (three passes
     * each way, close to a gaussian) and brought back to its size.
     */
    public static Bitmap blur(Bitmap source, float scale, int radius) {
        // Both sizes are at least 1, so a tiny source still gives a valid bitmap; 1000 x 600 at
        // scale 0.25 becomes 250 x 150.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
        int[] pixels = new int[w * h];
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        if (radius > 0) {
            int[] buffer = new int[w * h];
            // Each pass blurs rows from pixels into buffer, then columns from buffer back into
            // pixels, so the result always ends in pixels.
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(pixels, buffer, w, h, radius, true);
                boxBlur(buffer, pixels, w, h, radius, false);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
    }

    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is cut at the edges and n counts only the samples taken: with r 6, i
                // 0 averages indices 0 to 6, so n is 7.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int c = horizontal ? in[line * w + k] : in[k * w + line];
                    // The unsigned shift keeps alpha in 0 to 255 even when the top bit is set.
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    g += (c >> 8) & 0xFF;
                    b += c & 0xFF;
                    n++;
                }
                // Integer division truncates each channel's average.
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** The bitmap cut to the smallest rectangle holding all its non-transparent pixels. */
    public static Bitmap trim(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                if (Color.alpha(pixels[y * w + x]) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        // No pixel had nonzero alpha, so the sentinels were never replaced, and the input itself
        // is returned rather than a copy.
        if (right < 0) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, left, top, right - left + 1, bottom - top + 1);
    }

    /**
     * The bitmap scaled to fit inside width x height, centred on a transparent canvas of that size
     * plus border px on every side.
     */
    public static Bitmap addBorder(Bitmap bitmap, int border, int width, int height) {
        // A 200 x 100 bitmap fitted into 100 x 100 gets scale 0.5 and becomes 100 x 50. With
        // border 10 it is drawn on a 120 x 120 canvas at (10, 35).
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap result = Bitmap.createBitmap(width + 2 * border, height + 2 * border, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(Bitmap.createScaledBitmap(bitmap, w, h, true),
                border + (width - w) / 2f, border + (height - h) / 2f, null);
        return result;
    }
}
