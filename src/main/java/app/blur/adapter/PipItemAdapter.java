/*
 * Displays LayerItem rows built elsewhere and keeps a single selected index. A tap first moves the
 * highlight with selectPosition, then reports to ItemReadyListener. Only the rows whose selection
 * changed are rebound.
 */
package app.blur.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemReadyListener;
import app.model.LayerItem;

import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * A strip of filter thumbnails: each item shows its bitmap (the photo through the item's filter)
 * and the filter's name. A tap selects the item and hands it, its filter and its position on.
 */
public class PipItemAdapter extends RecyclerView.Adapter<PipItemAdapter.ThumbViewHolder> {
    public List<LayerItem> items;
    public Context context;
    public ItemReadyListener listener;
    /**
     * -1 until the first tap or selectPosition call.
     */
    public int selectedPosition = -1;

    public PipItemAdapter(List<LayerItem> items, Context context, ItemReadyListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    public static class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public ThumbViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imv_filter_thumb);
            name = itemView.findViewById(R.id.txt_filter_name);
        }
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThumbViewHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_thumb, parent, false));
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        LayerItem item = items.get(position);
        // The bitmap is shown as stored; no filtering happens during binding.
        holder.thumbnail.setImageBitmap(item.bitmap);
        holder.name.setText(item.filter.getName());
        // The selected state lets a state-aware background in the row layout mark the chosen
        // filter.
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            // Read at tap time, so the report matches the row's current place rather than where it
            // was bound.
            int pos = holder.getAdapterPosition();
            // The highlight is updated before the listener runs, so the listener already sees the
            // new selection through getSelectedPosition.
            selectPosition(pos);
            listener.onItemReady(items.get(pos), items.get(pos).filter, pos);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void selectPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // A negative value on either side is skipped, so -1 clears the highlight; reselecting the
        // same row rebinds it twice.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
