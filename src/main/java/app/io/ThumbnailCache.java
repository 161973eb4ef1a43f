/*
 * Queues LayerItems through addItem; scaleThumbnails resizes each bitmap to the thumbnail_size
 * width, keeping its aspect ratio, runs the item's filter on it and appends it to the static
 * scaled list.
 */
package app.io;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

import app.model.LayerItem;

import luxury.art.crown.heart.emoji.camera.R;

public final class ThumbnailCache {

    public static List<LayerItem> pending = new ArrayList<>(10);
    public static List<LayerItem> scaled = new ArrayList<>(10);

    public static void addItem(LayerItem item) {
        pending.add(item);
    }

    public static void clear() {
        pending = new ArrayList<>();
        scaled = new ArrayList<>();
    }

    public static List<LayerItem> scaleThumbnails(Context context) {
        for (LayerItem item : pending) {
            float targetWidth = context.getResources().getDimension(R.dimen.thumbnail_size);
            // For example, a 400x300 bitmap with width 100 gives height 75. pending is never
            // emptied here; only clear() resets both lists.
            float targetHeight = item.bitmap.getHeight() * targetWidth / item.bitmap.getWidth();
            item.bitmap = Bitmap.createScaledBitmap(
                    item.bitmap, (int) targetWidth, (int) targetHeight, false);
            item.bitmap = item.filter.processFilter(item.bitmap);
            scaled.add(item);
        }
        return scaled;
    }
}
