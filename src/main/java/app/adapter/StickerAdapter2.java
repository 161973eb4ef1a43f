/*
 * Shows sticker thumbnails in a RecyclerView, every cell sized from the screen width, and reports
 * taps to an ItemListener with the sticker and its position. Binding chooses the image source by
 * item type: type 0 loads a path under the app's assets, type 2 a file on disk, both decoded and
 * scaled by Picasso.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import sticker.model.ItemListener;
import sticker.model.StickerItem;

import app.util.ScreenSize;

import java.io.File;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Adapter for RecyclerView
 */
public class StickerAdapter2 extends RecyclerView.Adapter<StickerAdapter2.StickerViewHolder> {

    public List<StickerItem> items;
    public Context context;

    public ItemListener listener;
    public LinearLayout.LayoutParams itemParams;

    /**
     * Constructor for adapter
     */
    public StickerAdapter2(List<StickerItem> items, Context context, ItemListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;

        // Integer division happens first: a 1080-pixel-wide screen gives 540, so cells are 1.3 ×
        // 540 = 702 wide and 540 high.
        double sizeWidth = (1.3 * (ScreenSize.getScreenWidth() / 2));
        int sizeHeight = ScreenSize.getScreenWidth() / 2;

        itemParams = new LinearLayout.LayoutParams((int) sizeWidth, sizeHeight);
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker, parent, false);
        // Every item view receives this same params instance, so all cells take the size computed
        // in the constructor.
        itemView.setLayoutParams(itemParams);
        return new StickerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, int pos) {
        StickerItem item = items.get(pos);

        // sticker bundled in the assets
        if (item.getType() == 0) {
            // resize(400, 0) with onlyScaleDown caps width at 400 pixels with height following the
            // aspect ratio, and smaller images keep their size; tagging with the context groups
            // these requests under it in Picasso.
            Picasso.get()
                    .load("file:///android_asset/" + items.get(pos).path)
                    .resize(400, 0)
                    .onlyScaleDown()
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.thumbnail);

        // sticker stored as a file
        } else if (item.getType() == 2) {
            File iconFile = new File(item.getFilePath());
            // A missing file, like any type other than 0 or 2, issues no request and leaves the
            // holder's ImageView as it was.
            if (iconFile.exists()) {
                Picasso.get()
                        .load(Uri.fromFile(iconFile))
                        .resize(400, 0)
                        .onlyScaleDown()
                        .tag(context)
                        .error(R.color.place_holder_even)
                        .into(holder.thumbnail);
            }

        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * ViewHolder for item in RecyclerView
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public LinearLayout itemLayout;

        public StickerViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.img);
            itemLayout = itemView.findViewById(R.id.layout_item);

            // The position is read at click time, not captured at bind, so it follows items that
            // have moved.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener, or while the item has no adapter position, clicks do
                    // nothing.
                    if (listener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        int position = getAdapterPosition();
                        listener.onItemSelected(items.get(position), position);
                    }
                }
            });
        }
    }
}
