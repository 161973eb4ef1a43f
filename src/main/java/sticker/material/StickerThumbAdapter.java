/*
 * Grid adapter for sticker thumbnails; it adds nothing to BaseAdapter2 and passes the list,
 * context and item layout id straight to it.
 */
package sticker.material;

import android.content.Context;

import app.adapter.BaseAdapter2;

import sticker.model.StickerItem;

import java.util.List;

public class StickerThumbAdapter extends BaseAdapter2 {

    public StickerThumbAdapter(List<StickerItem> stickers, Context context, int layout) {
        super(stickers, context, layout);
    }
}
