/*
 * Backs the downloaded-stickers list. Each row shows a set's title, its size on disk, a thumbnail
 * and a count-plus-category subtitle, with a remove button. Removal goes through a confirm dialog
 * to deleteSticker, which clears the set from disk and from both lists. getFilter rebuilds the
 * shown list from allStickers, using the query text and filterTypes, which the owner sets before
 * it calls filter. After any change to the shown list, updateEmptyState reports to the listener so
 * the owner can toggle its empty view.
 */
package sticker.material;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;

import core.lib.data.DataManager;
import sticker.model.StickerItem;
import app.io.DialogHelper;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Lists downloaded stickers with search and category filtering. allStickers keeps the full
 * set, and stickers is the shown subset that each filter run replaces.
 */
public class DownloadedMaterialAdapter extends RecyclerView.Adapter<DownloadedMaterialAdapter.DownloadedViewHolder> implements
        Filterable {

    public static final String TAG = DownloadedMaterialAdapter.class.getSimpleName();

    public Context context;
    /**
     * The currently shown list. Binding, item count and the empty state all read this field, not
     * allStickers.
     */
    public List<StickerItem> stickers;
    public List<StickerItem> allStickers;

    /**
     * May be null; click and empty-state callbacks are skipped while it is unset.
     */
    public DownloadedItemListener listener;
    /**
     * Edge in pixels of the square that both Picasso loads resize to.
     */
    public int thumbSize;

    public LoadingDialog loadingDialog;
    /**
     * Category names to keep, matched case-insensitively; an empty list means no category
     * narrowing. The owner replaces or clears it, then calls filter.
     */
    public ArrayList<String> filterTypes;

    public DownloadedMaterialAdapter(Context context, List<StickerItem> stickers,
            LoadingDialog loadingDialog, DownloadedItemListener listener) {
        this.context = context;
        // The caller's list is kept by reference, so removals in deleteSticker also change it.
        // allStickers is a separate copy that filter results never replace.
        this.stickers = stickers;
        allStickers = new ArrayList<>();
        allStickers.addAll(stickers);
        this.listener = listener;
        thumbSize = AppUtils.dpToPx(context, 100f);
        this.loadingDialog = loadingDialog;
        filterTypes = new ArrayList<>();
    }

    /**
     * Lets the owning screen react to row taps and to the shown list becoming empty or non-empty.
     */
    public interface DownloadedItemListener {

        void onItemClicked(StickerItem sticker, String category, int position);

        void onEmptyStateChanged(boolean isEmpty);
    }

    public static class DownloadedViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public TextView sizeView;

        public TextView subtitleView;

        public RoundedImageView imageView;

        public RelativeLayout removeButton;

        public DownloadedViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tvMaterial);
            sizeView = itemView.findViewById(R.id.tvSizeDownload);
            imageView = itemView.findViewById(R.id.imageMaterial);
            removeButton = itemView.findViewById(R.id.buttonRemove);
            subtitleView = itemView.findViewById(R.id.txtMaterialDownloadedSubtitle);
        }
    }

    @Override
    public DownloadedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_material_downloaded, parent, false);
        return new DownloadedViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(DownloadedViewHolder holder, int position) {
        // position indexes the shown list, which the last filter run may have narrowed.
        StickerItem sticker = stickers.get(position);
        holder.titleView.setText(sticker.getTitle());
        holder.sizeView.setText(formatFileSize(sticker));
        // Load thumbnail
        // Check if we should use local file or remote URL
        File localFile = new File(sticker.getFilePath());
        // Only the local image is center-cropped; the remote URL is just resized to the same
        // square.
        if (localFile.exists()) {
            // Load from local file
            Picasso.get()
                    .load(Uri.fromFile(localFile))
                    .resize(thumbSize, thumbSize)
                    .centerCrop()
                    .into(holder.imageView);
        } else {
            // Fallback to remote URL if local file doesn't exist
            Picasso.get().load(sticker.getThumbUrl())
                    .resize(thumbSize, thumbSize)
                    .into(holder.imageView);
        }
        // Counts above one add an s to the category. For example, count 3 and category Heart give
        // "3 Hearts", while count 1 gives "1 Heart".
        if (sticker.getCount() > 1) {
            holder.subtitleView
                    .setText(String.format("%d %ss", sticker.getCount(), sticker.getCategory()));
        } else {
            holder.subtitleView
                    .setText(String.format("%d %s", sticker.getCount(), sticker.getCategory()));
        }
        // Listeners are set again on every bind because holders are recycled, so each bind
        // replaces the previous row's sticker in both lambdas.
        holder.itemView.setOnClickListener(view -> onItemClick(sticker, position, view));
        holder.removeButton.setOnClickListener(view -> showRemoveDialog(sticker, view));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return stickers == null ? 0 : stickers.size();
    }

    /**
     * Tells the listener whether the current list is empty.
     */
    public void updateEmptyState() {
        // Nothing is reported while the listener or the list is null.
        if (listener != null && stickers != null) {
            if (stickers.size() > 0) {
                listener.onEmptyStateChanged(false);
            } else {
                listener.onEmptyStateChanged(true);
            }
        }
    }

    private void onItemClick(StickerItem sticker, int position, View view) {
        if (listener != null) {
            // The set's title is passed in the listener's category argument.
            listener.onItemClicked(sticker, sticker.getTitle(), position);
        }
    }

    private void showRemoveDialog(StickerItem sticker, View view) {
        // Passes a null title and the confirmation text. The lambda captures this row's sticker at
        // tap time, so the tapped set is the one deleted.
        DialogHelper.showConfirmDialog(context, null, context.getString(R.string.are_you_sure),
                context.getString(R.string.ok),
                true, true, (dialog, which) -> onRemoveConfirmed(sticker, dialog, which));
    }

    /**
     * Neither dialog nor whichButton is checked, so any call of this callback deletes the set.
     */
    private void onRemoveConfirmed(StickerItem sticker, DialogInterface dialog, int whichButton) {
        deleteSticker(sticker);
    }

    /**
     * Removes the set from the disk and from both lists, then reports whether any is left.
     */
    public final void deleteSticker(StickerItem sticker) {
        DataManager.deleteDownloaded(context, sticker);
        // List.remove drops the first equal entry; if the set is absent from a list, that call
        // changes nothing.
        stickers.remove(sticker);
        // Filter runs read only allStickers, so without this removal a deleted set would come back
        // on the next query.
        allStickers.remove(sticker);
        // A full refresh, because the positions of every row after the removed one shift.
        notifyDataSetChanged();
        updateEmptyState();
    }

    /**
     * Reports the size of the set's files on disk, for example 1,536 bytes as roughly "1.5 kB".
     */
    public final String formatFileSize(StickerItem item) {
        String name = item.getTitle();
        // Directory and title are joined with no separator, so getFolder() must supply the
        // trailing one.
        String path = item.getFolder() + name;

        // The archive is removed once unpacked, so the size is that of the files beside it. A
        // missing folder shows as a zero size instead of failing.
        File[] files = BitmapRecycler.createFile(name + ".io", context, path, "").getParentFile().listFiles();
        // Only the folder's direct entries are summed; subfolders are not walked into.
        long fileSizeInBytes = 0;
        if (files != null) {
            for (File file : files) {
                fileSizeInBytes += file.length();
            }
        }

        // Chuyển đổi sang KB/MB/GB và định dạng chuỗi
        return Formatter.formatShortFileSize(context, fileSizeInBytes);
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new Filter. Filter runs performFiltering on a worker thread and
        // publishResults on the main thread, and a newer filter call supersedes a pending one.
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence charSequence) {
                String query = charSequence.toString();
                List<StickerItem> collection = new ArrayList<>();
                // With an empty query and categories chosen, only sets whose category matches one
                // of them are kept, skipping types 4 and 32 and sets without a category. With no
                // category chosen, every stored set is returned, types 4 and 32 included.
                if (query.isEmpty()) {
                    if (filterTypes.size() != 0) {
                        for (int i = 0; i < allStickers.size(); i++) {
                            StickerItem item = allStickers.get(i);
                            if (item.getType() == 4 || item.getType() == 32) {
                                continue;
                            }
                            if (TextUtils.isEmpty(item.getCategory())) {
                                continue;
                            }
                            for (String type : filterTypes) {
                                if (item.getCategory().equalsIgnoreCase(type)) {
                                    collection.add(item);
                                    break;
                                }
                            }
                        }
                    } else {
                        collection.addAll(allStickers);
                    }
                } else {
                    // With a non-empty query, null entries and types 4 and 32 are skipped. The
                    // rest match case-insensitively on the title, or on the title or any tag when
                    // tags exist.
                    for (StickerItem item : allStickers) {
                        if (item == null) {
                            continue;
                        }

                        if (item.getType() == 4 || item.getType() == 32) {
                            continue;
                        }

                        // Example: query "crown" matches title "Gold Crown", but with filterTypes
                        // ["heart"] a set in category "Crown" is still dropped.
                        if (item.getTags() == null || item.getTags().size() <= 0) {
                            if (item.getTitle().toLowerCase().contains(query.toLowerCase())) {
                                if (filterTypes.size() != 0) {
                                    for (String type : filterTypes) {
                                        if (type.equalsIgnoreCase(item.getCategory())) {
                                            collection.add(item);
                                            break;
                                        }
                                    }
                                } else {
                                    collection.add(item);
                                }
                            }
                        } else {
                            List<String> tags = item.getTags();
                            boolean isMatch = false;
                            // The title test sits inside the loop, so a set with tags still
                            // matches on its title; the loop stops at the first hit.
                            for (int i = 0; i < tags.size(); i++) {
                                String text = tags.get(i);
                                if (item.getTitle().toLowerCase().contains(query.toLowerCase())
                                        || text.toLowerCase().contains(query.toLowerCase())) {
                                    isMatch = true;
                                    break;
                                }
                            }
                            if (isMatch) {
                                if (filterTypes.size() == 0) {
                                    collection.add(item);
                                    continue;
                                } else {
                                    for (String type : filterTypes) {
                                        if (type.equalsIgnoreCase(item.getCategory())) {
                                            collection.add(item);
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                FilterResults filterResults = new FilterResults();
                // values is always an ArrayList, which publishResults casts back.
                filterResults.values = collection;
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Only the shown list is replaced. allStickers keeps the full set for later
                // queries.
                stickers = (ArrayList<StickerItem>) filterResults.values;
                // Keeps getItemCount and binding from ever seeing a null list.
                if (stickers == null) {
                    stickers = new ArrayList<>();
                }
                notifyDataSetChanged();
                updateEmptyState();
            }
        };
    }
}
