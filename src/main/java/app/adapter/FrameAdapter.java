/*
 * Shows StickerItem thumbnails, decoded straight into bitmaps on each bind without a cache, in a
 * layout the caller chooses. In folder mode each row is a folder cover titled from folderNames by
 * position, and no selection marker is ever shown. The selection is kept in selectedPosition.
 * setSelectedPosition redraws only the affected rows and reports the change to the selection
 * listener. Taps only report the item and position to the click listener, leaving selection to the
 * caller.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;
import sticker.model.StickerItem;

/**
 * A strip of frames, or of frame folders (each shown by its cover and named from folderNames).
 * Items of type 3 are asset paths, type 0 file paths. The selected frame shows its marker.
 */
public class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameViewHolder> {
    public interface OnItemClickListener {
        void onItemClick(StickerItem item, int position);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(int previous, int current);
    }

    public List<StickerItem> items;
    public Context context;
    public boolean isFolder;
    public int layoutRes;
    public List<String> folderNames;
    /**
     * -1 means nothing is selected.
     */
    public int selectedPosition = -1;
    public OnItemClickListener clickListener;
    public OnSelectionChangedListener selectionListener;

    public FrameAdapter(List<StickerItem> items, Context context, boolean isFolder, int layoutRes) {
        this.items = items;
        this.context = context;
        this.isFolder = isFolder;
        this.layoutRes = layoutRes;
    }

    public static class FrameViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View selectionView;
        public TextView titleView;

        public FrameViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imv_frame_thumb);
            selectionView = itemView.findViewById(R.id.view_frame_selected);
            titleView = itemView.findViewById(R.id.txt_frame_name);
        }
    }

    public void setFolderNames(List<String> folderNames) {
        this.folderNames = folderNames;
        // Redraws every row, since any title may have changed.
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        int previous = selectedPosition;
        selectedPosition = position;
        // Negative positions are skipped, so passing -1 clears the marker without touching a
        // nonexistent row.
        if (previous >= 0) {
            notifyItemChanged(previous);
        }
        if (position >= 0) {
            notifyItemChanged(position);
        }
        // The listener hears every call, even when previous equals position.
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(previous, position);
        }
    }

    @Override
    public FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FrameViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false));
    }

    @Override
    public void onBindViewHolder(FrameViewHolder holder, int position) {
        holder.imageView.setImageBitmap(loadThumbnail(items.get(position)));
        // A title is set only when folderNames covers this position, so a shorter list leaves the
        // later rows untitled by this adapter.
        if (holder.titleView != null && folderNames != null && position < folderNames.size()) {
            holder.titleView.setText(folderNames.get(position));
        }
        if (holder.selectionView != null) {
            holder.selectionView.setVisibility(!isFolder && position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        }
        // The click reads the position when tapped and drops NO_POSITION, which a row being
        // removed can report.
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                clickListener.onItemClick(items.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The item's picture shrunk by powers of two to about the strip's height. */
    public final Bitmap loadThumbnail(StickerItem item) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A fixed factor of 4 decodes each side at a quarter of its size, so a 1200x800 picture
        // becomes 300x200, one sixteenth of the pixels.
        options.inSampleSize = 4;
        // Type 0 reads the path from storage; every other type opens it from the app's assets.
        if (item.getType() == 0) {
            return BitmapFactory.decodeFile(item.getPath(), options);
        }
        try (InputStream in = context.getAssets().open(item.getPath())) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing asset yields null, which clears the row's image; decodeFile likewise
            // returns null for an unreadable file.
            return null;
        }
    }
}
