/*
 * Shows a horizontal row of color swatches in which position 0 holds a button that opens a color
 * wheel dialog instead of a swatch. The selection lives in selectedIndex. Tapping a swatch moves
 * the highlight stroke directly on the visible holders, reports the new and old positions through
 * ColorListener, and only then stores the new index. Confirming the wheel dialog reports the
 * picked color, hides the current swatch highlight and resets the selection to the picker slot.
 * Holders that are off screen pick up the highlight from selectedIndex when they are next bound.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import app.list.adapter.BaseRecyclerAdapter;

import com.flask.colorpicker.ColorPickerView;
import com.makeramen.roundedimageview.RoundedImageView;

import luxury.art.crown.heart.emoji.camera.R;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

public class ColorAdapter2 extends BaseRecyclerAdapter<ColorAdapter2.ColorViewHolder> {
    public ColorListener listener;
    public Context context;
    public int[] colors;
    /**
     * Starts at 1, the first real swatch, because position 0 is the picker slot.
     */
    public int selectedIndex = 1;
    public RecyclerView recyclerView;
    /**
     * Adapter position reserved for the picker button; clearSelection returns the selection to it.
     */
    public final int anchor = 0;

    public ColorAdapter2(Context context, RecyclerView recyclerView, int[] colors) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.colors = colors;
    }

    public void setListener(ColorListener listener) {
        this.listener = listener;
    }


    @Override
    public void onBindViewHolder(ColorViewHolder holder, int position) {
        // Position 0 also reads colors[0], so the array needs an entry for the picker slot as well
        // as one for each swatch.
        holder.colorPlace.setBackgroundColor(colors[position]);
        //set image visible
        holder.selectedStroke.setVisibility(position == selectedIndex ? View.VISIBLE : View.INVISIBLE);
        // At the anchor the picker button replaces the swatch container; every other position
        // shows the swatch and hides the button.
        holder.pickerButton.setVisibility(position == anchor ? View.VISIBLE : View.GONE);
        holder.container.setVisibility(position == anchor ? View.GONE : View.VISIBLE);

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_color_horizontal, parent, false);
        return new ColorViewHolder(view);

    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Only changes the index and notifies no item, so visible strokes have to be updated by the
     * caller, as onPickerConfirmed does.
     */
    public void clearSelection() {
        selectedIndex = anchor;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public class ColorViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView colorPlace;
        public RoundedImageView selectedStroke;
        public FrameLayout container;
        public ImageButton pickerButton;

        @SuppressLint("CutPasteId")
        public ColorViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.containerColor);
            pickerButton = itemView.findViewById(R.id.btnPickerColor);
            colorPlace = itemView.findViewById(R.id.colorPlace);
            selectedStroke = itemView.findViewById(R.id.selectedColorStroke);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // findViewHolderForAdapterPosition returns null for a position that is not
                    // laid out, so the old stroke is hidden here only when that row is on screen;
                    // otherwise the next bind hides it based on selectedIndex.
                    ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
                    if (holder != null)
                        holder.selectedStroke.setVisibility(View.GONE);
                    holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(getAdapterPosition());
                    if (holder != null)
                        holder.selectedStroke.setVisibility(View.VISIBLE);
                    if (null != listener) {
                        // This runs before setSelectedIndex, so selectedIndex still holds the
                        // previous position: tapping swatch 3 while 1 is selected reports (3, 1).
                        listener.onColorChanged(getAdapterPosition(), selectedIndex);
                    }
                    /**
                     * update selected index
                     */
                    setSelectedIndex(getAdapterPosition());
                }
            });
            pickerButton.setOnClickListener((View v) -> {
                showColorPicker(v);
            });
        }


        /**
         * This method show color picker
         *
         * @param v that click
         */
        private void showColorPicker(View v) {
            /**
             * Show color picker
             */
            ColorPickerDialogBuilder.with(context)
                    .setTitle("Color Picker")
                    .initialColor(Color.WHITE)
                    .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                    .density(12)
                    .setPositiveButton("OK", (dialog, selectedColor, allColors) -> {
                        onPickerConfirmed(dialog, selectedColor, allColors);
                    })
                    .setNegativeButton("Cancel", (dialog, which) -> {
                    })
                    .build()
                    .show();
        }


        /**
         * This method do when picker dialog confirmed
         */
        private void onPickerConfirmed(DialogInterface dialog,
                                       int selectedColor, Integer[] allColors) {
            // The picked color goes only to the listener; the colors array is left unchanged.
            if (null != listener) {
                listener.onColorPicked(selectedColor);
            }
            /**
             * Set Selected Stroke for picked color
             */
            ColorViewHolder holder = (ColorViewHolder) recyclerView.findViewHolderForAdapterPosition(selectedIndex);
            if (holder != null) {
                holder.selectedStroke.setVisibility(View.GONE);
            }
            // Moves the selection to the picker slot so that no swatch counts as selected; after
            // picking while swatch 4 was selected, selectedIndex becomes 0.
            clearSelection();
        }
    }


    /**
     * listener to adapter
     */
    public interface ColorListener {
        /**
         * position is the tapped swatch and oldPosition is the one selected before the tap.
         */
        void onColorChanged(int position, int oldPosition);

        void onColorPicked(int color);
    }
}
