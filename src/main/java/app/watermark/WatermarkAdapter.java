/*
 * Lists watermark items using BaseAdapter2's row binding, then hides each row's imvEditText view.
 * Hiding it after super.onBindViewHolder keeps recycled rows hidden, whatever the base class sets.
 */
package app.watermark;

import android.content.Context;
import android.view.View;

import app.adapter.BaseAdapter2;
import sticker.model.StickerItem;

import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class WatermarkAdapter extends BaseAdapter2 {
    public WatermarkAdapter(List<StickerItem> list, Context context, int layoutRes) {
        super(list, context, layoutRes);
    }

    @Override
    public void onBindViewHolder(BaseAdapter2.ItemViewHolder itemViewHolder, int position) {
        super.onBindViewHolder(itemViewHolder, position);
        itemViewHolder.itemView.findViewById(R.id.imvEditText).setVisibility(View.GONE);
    }
}
