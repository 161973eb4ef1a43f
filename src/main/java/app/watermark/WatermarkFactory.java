/*
 * Returns a new mutable list on each call, holding a single sticker item backed by the
 * watermark_app drawable.
 */
package app.watermark;

import android.content.Context;

import sticker.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class WatermarkFactory {
    public static List<StickerItem> createWatermarks(Context context) {
        List<StickerItem> list = new ArrayList<>();
        list.add(new StickerItem(R.drawable.watermark_app));

        return list;
    }
}
