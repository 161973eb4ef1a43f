/*
 * Binds a list of StickerItem objects into RecyclerView rows inflated from a layout the caller
 * chooses, and any of the five child views may be absent from it. Public flags steer the display,
 * and onBindViewHolder reads them at bind time. A flag changed through its setter therefore shows
 * only after the next bind, except setSelectedPosition, which redraws the list itself. Pictures go
 * through Picasso when the item names an asset, a file or URI, or a drawable, and otherwise fall
 * back to an in-memory bitmap. Taps report the row's current adapter position to the
 * OnItemClickListener unless preview mode is on.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;
import sticker.model.StickerItem;

/**
 * A list of StickerItems shown with the layout given: its picture (an asset, a file or URL, or a
 * drawable), and as set, its title, a lock, a delete mark and the selection.
 */
public class BaseAdapter2 extends RecyclerView.Adapter<BaseAdapter2.ItemViewHolder> {
    public List<StickerItem> items;
    public Context context;
    public int layoutRes;
    /**
     * -1 means no row is marked.
     */
    public int selectedPosition = -1;
    public boolean showSelection = true;
    public boolean showThumbnail;
    public boolean showLabel = true;
    public boolean showLock = true;
    public boolean showDelete;
    public boolean frameMode;
    public boolean previewMode;
    /**
     * Used only when both width and height are above zero; the floats are truncated, so 120.7
     * becomes 120 pixels.
     */
    public float itemWidth;
    public float itemHeight;
    public OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    public BaseAdapter2(List<StickerItem> items, Context context, int layoutRes) {
        this.items = items;
        this.context = context;
        this.layoutRes = layoutRes;
    }

    public void setItems(List<StickerItem> items) {
        this.items = items;
    }

    public StickerItem getItem(int position) {
        return items.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Marks the item at position as chosen and redraws the list. */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    public void setShowSelection(boolean show) {
        showSelection = show;
    }

    /** Small pictures, cropped to fill their cell. */
    public void setShowThumbnail(boolean show) {
        showThumbnail = show;
    }

    public void setShowLabel(boolean show) {
        showLabel = show;
    }

    public void setShowLock(boolean show) {
        showLock = show;
    }

    public void setDeleteEnabled(boolean enabled) {
        showDelete = enabled;
    }

    /** Frames are shown whole, fitted into the cell. */
    public void setFrameMode(boolean frameMode) {
        this.frameMode = frameMode;
    }

    /** A preview only shows its items; taps do nothing. */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setItemWidth(float width) {
        itemWidth = width;
    }

    public void setItemHeight(float height) {
        itemHeight = height;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        // The size is fixed once per created view, so later setItemWidth or setItemHeight calls
        // reach only views inflated afterwards.
        if (itemWidth > 0 && itemHeight > 0) {
            view.getLayoutParams().width = (int) itemWidth;
            view.getLayoutParams().height = (int) itemHeight;
        }
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        StickerItem item = items.get(position);
        if (holder.image != null) {
            holder.image.setScaleType(frameMode ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
            RequestCreator request = load(item);
            if (request != null) {
                // Thumbnail mode also makes Picasso resize the picture to the view's measured size
                // and crop it, on top of the view's own scale type.
                if (showThumbnail) {
                    request.fit().centerCrop();
                }
                request.into(holder.image);
            } else if (item.getBitmap() != null) {
                holder.image.setImageBitmap(item.getBitmap());
            }
        }
        if (holder.title != null) {
            // A null title hides the label even when showLabel is on.
            holder.title.setVisibility(showLabel && item.getTitle() != null ? View.VISIBLE : View.GONE);
            holder.title.setText(item.getTitle());
        }
        if (holder.lock != null) {
            holder.lock.setVisibility(showLock && item.isPremium() ? View.VISIBLE : View.GONE);
        }
        if (holder.delete != null) {
            holder.delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        }
        if (holder.selection != null) {
            // The selection is drawn only on the row whose bound position equals selectedPosition.
            holder.selection.setVisibility(showSelection && position == selectedPosition ? View.VISIBLE : View.GONE);
        }
        // The position is read at click time, not bind time, so rows that moved since binding
        // report where they now are; a row being removed reports NO_POSITION and is ignored.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (!previewMode && listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onItemClick(items.get(pos), pos);
            }
        });
    }

    private RequestCreator load(StickerItem item) {
        if (item.getPath() != null) {
            return Picasso.get().load("file:///android_asset/" + item.getPath());
        }
        if (item.getFilePath() != null) {
            String path = item.getFilePath();
            // A value containing :// goes to Picasso as a URI string; a plain path such as
            // /sdcard/a.png is loaded as a File.
            return path.contains("://") ? Picasso.get().load(path) : Picasso.get().load(new File(path));
        }
        if (item.drawableId != 0) {
            return Picasso.get().load(item.drawableId);
        }
        return null;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;
        public View lock;
        public View delete;
        public View selection;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Any of these lookups returns null when the layout lacks that id, which is why
            // onBindViewHolder checks each child view before using it.
            image = itemView.findViewById(R.id.imvItem);
            title = itemView.findViewById(R.id.tvItemTitle);
            lock = itemView.findViewById(R.id.imvItemLock);
            delete = itemView.findViewById(R.id.imvItemDelete);
            selection = itemView.findViewById(R.id.imvItemSelected);
        }
    }
}
