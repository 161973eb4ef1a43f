/*
 * Decodes an asset or a file. When a maxSize is given, it first reads the size alone and turns it
 * into a power-of-two sample size with sampleSize.
 */
package media.image.core.graphics.bitmap.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes brush tips and stickers. A maxSize of -1 keeps the full size; a positive one halves the
 * decode until the longer side is no more than maxSize. Returns null when nothing can be read.
 */
public class BrushBitmapUtils {

    public static Bitmap decodeAsset(Context context, String assetPath, int maxSize) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A maxSize of 0 counts as no limit, just like -1.
            if (maxSize > 0) {
                BitmapFactory.Options bounds = new BitmapFactory.Options();
                bounds.inJustDecodeBounds = true;
                // A bounds-only decode reads from its stream, so a second stream is opened for the
                // probe and in stays unread for the real decode.
                try (InputStream probe = context.getAssets().open(assetPath)) {
                    BitmapFactory.decodeStream(probe, null, bounds);
                }
                options.inSampleSize = sampleSize(bounds, maxSize);
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Bitmap decodeFile(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (maxSize > 0) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, bounds);
            options.inSampleSize = sampleSize(bounds, maxSize);
        }
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Doubles the sample until the longer side divided by it fits. For 3000x2000 with maxSize
     * 1000, the quotient goes 3000, 1500, 750, giving 4.
     */
    public static int sampleSize(BitmapFactory.Options bounds, int maxSize) {
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > maxSize) {
            sample *= 2;
        }
        return sample;
    }
}
