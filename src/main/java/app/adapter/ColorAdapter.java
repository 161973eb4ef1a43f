/*
 * Draws every row from one layout that holds both a picker button and a colour swatch, and shows
 * exactly one of them according to the position. The selection lives in selectedPosition. The
 * constructor seeds it from the items' selected flags, and onItemClicked moves it, redrawing only
 * the old and new rows before telling the listener.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.callback.ItemClickListener;
import app.model.LabeledFlag;

import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Horizontal palette. Position 0 is the "colorPicker" tile, which runs the picker listener; every
 * other position holds a colour label that Color.parseColor reads, and a tap on it marks it and
 * hands its position to the listener.
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public ArrayList<LabeledFlag> items;
    public Context context;
    public ItemClickListener listener;
    public Runnable pickerListener;
    public int selectedPosition = -1;

    public ColorAdapter(ArrayList<LabeledFlag> items, Context context, ItemClickListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
        // Walks down from the last item and stops before index 0. The picker tile is therefore
        // never selected, and when several items are flagged, the lowest flagged index ends up
        // chosen.
        for (int i = items.size() - 1; i > 0; i--) {
            if (items.get(i).isSelected()) {
                selectedPosition = i;
            }
        }
    }

    public void setOnColorPickerClickListener(Runnable pickerListener) {
        this.pickerListener = pickerListener;
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ColorViewHolder(LayoutInflater.from(context).inflate(R.layout.item_color_horizontal, parent, false));
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        boolean picker = position == 0;
        holder.pickerButton.setVisibility(picker ? View.VISIBLE : View.GONE);
        // Both views exist in every row, so each bind must hide the other one in a recycled row.
        holder.container.setVisibility(picker ? View.GONE : View.VISIBLE);
        if (!picker) {
            // Color.parseColor accepts labels such as #RRGGBB, #AARRGGBB and some colour names;
            // any other label throws IllegalArgumentException during binding.
            holder.colorPlace.setBackgroundColor(Color.parseColor(items.get(position).getLabel()));
            // INVISIBLE keeps the stroke's layout space reserved while the swatch is unselected.
            holder.selectedStroke.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void onItemClicked(int position) {
        if (position == 0) {
            if (pickerListener != null) {
                pickerListener.run();
            }
            return;
        }
        // Only the previously and newly selected rows are rebound, instead of the whole palette.
        int old = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(old);
        notifyItemChanged(position);
        listener.onItemClicked(position);
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public ImageButton pickerButton;
        public FrameLayout container;
        public RoundedImageView colorPlace;
        public RoundedImageView selectedStroke;

        public ColorViewHolder(View itemView) {
            super(itemView);
            pickerButton = itemView.findViewById(R.id.btnPickerColor);
            container = itemView.findViewById(R.id.containerColor);
            colorPlace = itemView.findViewById(R.id.colorPlace);
            selectedStroke = itemView.findViewById(R.id.selectedColorStroke);
            // The listeners are set once per holder and read the position at click time, so
            // recycled holders report their current row.
            pickerButton.setOnClickListener(v -> onItemClicked(getAdapterPosition()));
            container.setOnClickListener(v -> onItemClicked(getAdapterPosition()));
        }
    }
}
