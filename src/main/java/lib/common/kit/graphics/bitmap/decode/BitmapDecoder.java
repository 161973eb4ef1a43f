/*
 * Decodes a file in two passes: the first reads only its size, and the second decodes at a
 * power-of-two sample size chosen from that size.
 */
package lib.common.kit.graphics.bitmap.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Decodes an image file at a reduced size, so a large photo does not take the memory in full. */
public final class BitmapDecoder {

    private BitmapDecoder() {
    }

    /**
     * The file halved as often as both sides stay at least size pixels; null when it is not an
     * image.
     */
    public static Bitmap decodeSampledBitmap(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With size 1000, a 4000x3000 photo doubles to 2 (2000 and 1500 both reach 1000) and stops
        // there (750 falls short of 1000 at 4), so it decodes at 2000x1500.
        options.inSampleSize = 1;
        while (options.outWidth / (options.inSampleSize * 2) >= size
                && options.outHeight / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
