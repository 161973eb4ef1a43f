/*
 * Scales bitmaps either to an exact size or to fit inside a box. It also lists the saved photos by
 * reading AppConfig.photoFolder directly on the calling thread.
 */
package app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.model.OptionItem;
import app.util.AppConfig;
import app.util.BitmapRecycler;

/**
 * Bitmap sizing, and the list of photos the app saved.
 */
public class BitmapUtils2 {
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // Ignores the ratio, so a 200x100 bitmap asked for 100x100 is squashed.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** The bitmap scaled, keeping its ratio, to the largest size inside width x height. */
    public static Bitmap fit(Bitmap bitmap, int width, int height) {
        // 2000x1000 into 500x500 gives scale min(0.25, 0.5) = 0.25, so the result is 500x250.
        // Smaller bitmaps are scaled up the same way.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** The images in AppConfig.photoFolder, newest first. */
    public static ArrayList<OptionItem> loadPhotos(Context context) {
        ArrayList<OptionItem> photos = new ArrayList<>();
        File[] files = new File(AppConfig.photoFolder).listFiles();
        // A missing or unreadable folder gives an empty list rather than null.
        if (files == null) {
            return photos;
        }
        // Sorting by lastModified, newest first, happens before filtering. Files that are not
        // images, such as .nomedia, are then skipped.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : files) {
            if (BitmapRecycler.isImageFile(file.getName())) {
                photos.add(new OptionItem(file.getAbsolutePath()));
            }
        }
        return photos;
    }
}
