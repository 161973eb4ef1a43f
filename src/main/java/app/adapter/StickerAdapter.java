/*
 * Lists stickers in cells 1.3 units wide and one unit high, loading each image with Picasso from
 * app assets or, for type 2, from a file. One position can be marked as selected and is drawn with
 * the main background color behind its image; setSelectedPosition refreshes only the old and new
 * cells. Taps are forwarded to ItemClickListener by adapter position, and the adapter does not
 * change the selection itself.
 */
package app.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import app.callback.ItemClickListener;

import sticker.model.StickerItem;

import app.util.ScreenSize;

import java.io.File;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerViewHolder> {
    public List<StickerItem> stickers;
    public Context context;
    public ItemClickListener listener;
    /**
     * -1 means no sticker is selected.
     */
    public int selectedPosition = -1;
    public LinearLayout.LayoutParams itemParams;

    public StickerAdapter(List<StickerItem> stickers, Context context, ItemClickListener listener) {
        this.stickers = stickers;
        this.context = context;
        this.listener = listener;
        // With a unit size of 100 px, each cell is 130 by 100 px.
        itemParams = new LinearLayout.LayoutParams((int) (1.3 * ScreenSize.getUnitSize()), ScreenSize.getUnitSize());
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {
        StickerItem item = stickers.get(position);
        // Type 0 reads the public path field, and every type other than 0 and 2 reads getPath();
        // both resolve inside the assets folder.
        if (item.getType() == 0) {
            Picasso.get()
                    .load("file:///android_asset/" + stickers.get(position).path)
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.image);
        } else if (item.getType() == 2) {
            File file = new File(item.getFilePath());
            // A missing file starts no load.
            if (file.exists()) {
                Picasso.get()
                        .load(Uri.fromFile(file))
                        .tag(context)
                        .error(R.color.place_holder_even)
                        .into(holder.image);
            }
        } else {
            Picasso.get()
                    .load("file:///android_asset/" + item.getPath())
                    .tag(context)
                    .error(R.color.place_holder_even)
                    .into(holder.image);

        }
        if (position == selectedPosition) {
            holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.main_background));
        } else {
            holder.image.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent));
        }
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sticker, parent, false);
        root.setLayoutParams(itemParams);
        root.setPadding(0,0,0,0);
        return new StickerViewHolder(root);
    }

    public void setStickers(List<StickerItem> list) {
        // Sends no notification, so the RecyclerView shows the new list only after a notify call,
        // and selectedPosition keeps its old value.
        stickers = list;
    }

    public void setSelectedPosition(int pos) {
        // The old cell is refreshed first so its highlight clears. An out-of-range pos changes
        // nothing beyond that refresh, so the old cell stays selected.
        if (selectedPosition >= 0 && selectedPosition < stickers.size())
            notifyItemChanged(selectedPosition);
        if (pos >= 0 && pos < stickers.size()) {
            selectedPosition = pos;
            notifyItemChanged(pos);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public StickerViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.img);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClicked(getAdapterPosition());
                }
            });
        }
    }


}
