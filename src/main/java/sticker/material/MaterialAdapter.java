/*
 * Pages a RecyclerView through the shop's sets. A tag choice or a text search narrows materials
 * into filtered. loadUntil copies the first currentIndex sets of filtered into the caller-supplied
 * items list, which the adapter displays. Ads are kept in parallel lists and placed among the rows
 * only when filtered is materials itself, so any narrowing hides them. Every refill rebuilds
 * items, notifies the whole data set, then tells the visibility listener whether anything is
 * shown.
 */
package sticker.material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import luxury.art.crown.heart.emoji.camera.R;
import sticker.model.StickerItem;

/**
 * The shop's list of sets, a page at a time: a search or chosen topics narrow it, and native ads
 * (types 4 and 32) take rows of the unfiltered list.
 */
public class MaterialAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
    public static final int PAGE_SIZE = 10;
    private static final int TYPE_MATERIAL = 0;
    private static final int TYPE_AD = 1;

    /**
     * Shown by showLoading and hidden by every loadUntil.
     */
    public final ProgressBar loadingBar;
    public final LinearLayoutManager layoutManager;
    public final RecyclerView recyclerView;
    public final FragmentActivity activity;
    public final Context context;
    /** What the list shows: the first currentIndex sets of filtered, with the ads among them. */
    public final List<StickerItem> items;
    /** Every set of the shop. */
    public final List<StickerItem> materials;
    /** The sets the search or the topics leave; the whole shop when nothing narrows it. */
    public List<StickerItem> filtered;
    /**
     * ads and adPositions are parallel: the i-th ad goes to the i-th row index, and they are
     * applied in list order.
     */
    public final List<StickerItem> ads = new ArrayList<>();
    public final List<Integer> adPositions = new ArrayList<>();
    public int adCount;
    /**
     * How many sets of filtered are shown, not counting ad rows; canLoadMore compares it to the
     * size of filtered.
     */
    public int currentIndex;
    public final OnMaterialClickListener listener;
    public OnVisibilityListener visibilityListener;
    public OnAdViewCreatedListener adViewCreatedListener;

    public interface OnMaterialClickListener {
        void onMaterialClick(StickerItem material, List<StickerItem> materials, int position);
    }

    public interface OnVisibilityListener {
        void onDataShown();

        void onDataEmpty();
    }

    /** Told of each ad row made, so its views can be filled. */
    public interface OnAdViewCreatedListener {
        void onViewCreated(View adRoot);
    }

    public MaterialAdapter(ProgressBar loadingBar, LinearLayoutManager layoutManager, RecyclerView recyclerView,
                           FragmentActivity activity, List<StickerItem> items, List<StickerItem> materials,
                           Context context, OnMaterialClickListener listener) {
        this.loadingBar = loadingBar;
        this.layoutManager = layoutManager;
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.items = items;
        this.materials = materials;
        this.context = context;
        this.listener = listener;
        // The first page is built before any visibility listener exists, which is why setting one
        // reports the current state at once.
        show(materials);
    }

    public void setOnVisibilityListener(OnVisibilityListener listener) {
        visibilityListener = listener;
        reportVisibility();
    }

    public void setOnAdViewCreatedListener(OnAdViewCreatedListener listener) {
        adViewCreatedListener = listener;
    }

    public boolean canLoadMore() {
        return currentIndex < filtered.size();
    }

    public void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }

    /** Shows the sets up to index (or all there are) and hides the loading bar. */
    public void loadUntil(int index) {
        // Loading the next page means passing currentIndex plus PAGE_SIZE. The min caps this at
        // the list size, so 23 sets and a request for 30 give 23.
        currentIndex = Math.min(index, filtered.size());
        loadingBar.setVisibility(View.GONE);
        items.clear();
        items.addAll(filtered.subList(0, currentIndex));
        // Identity, not equality. Only clearFilter, the constructor and an empty search pass
        // materials itself, so a tag choice that happens to keep every set still shows no ads.
        if (filtered == materials) {
            for (int i = 0; i < ads.size(); i++) {
                // Positions count rows after earlier ads went in. With 10 sets and ads at 3 and 8,
                // the first ad makes 11 rows and the second lands at row 8 of those, giving 12. An
                // ad whose position is beyond the rows so far waits for a later page, while a
                // position equal to the size appends the ad at the end.
                if (adPositions.get(i) <= items.size()) {
                    items.add(adPositions.get(i), ads.get(i));
                }
            }
        }
        // Everything is rebuilt, so the whole set is notified rather than a range.
        notifyDataSetChanged();
        reportVisibility();
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public void insertAds(List<StickerItem> newAds, List<Integer> positions) {
        // Ads accumulate across calls; the current page is rebuilt to place them.
        ads.addAll(newAds);
        adPositions.addAll(positions);
        loadUntil(currentIndex);
    }

    public void clearFilter() {
        show(materials);
    }

    /** Keeps the sets that carry any of the tags (case is ignored). */
    public void filterByTags(ArrayList<String> tags) {
        // An empty tag list keeps nothing, so the list turns empty and the listener hears
        // onDataEmpty.
        List<StickerItem> result = new ArrayList<>();
        for (StickerItem material : materials) {
            if (hasAnyTag(material, tags)) {
                result.add(material);
            }
        }
        show(result);
    }

    private static boolean hasAnyTag(StickerItem material, List<String> tags) {
        // A set with null tags never matches.
        if (material.getTags() != null) {
            for (String tag : material.getTags()) {
                for (String wanted : tags) {
                    if (tag.equalsIgnoreCase(wanted)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void show(List<StickerItem> list) {
        filtered = list;
        // Any new list starts again from its first page.
        loadUntil(PAGE_SIZE);
    }

    private void reportVisibility() {
        if (visibilityListener != null) {
            if (items.isEmpty()) {
                visibilityListener.onDataEmpty();
            } else {
                visibilityListener.onDataShown();
            }
        }
    }

    /** A search in titles and tags; an empty query shows the whole shop. */
    @Override
    public Filter getFilter() {
        return new Filter() {
            // Filter runs this method on a worker thread and publishResults on the UI thread, so
            // only the latter touches the adapter.
            @Override
            protected FilterResults performFiltering(CharSequence query) {
                // Lower-casing with Locale.ROOT keeps the comparison the same whatever the device
                // language.
                String text = query.toString().toLowerCase(Locale.ROOT);
                List<StickerItem> result = new ArrayList<>();
                for (StickerItem material : materials) {
                    if (material.getTitle().toLowerCase(Locale.ROOT).contains(text)
                            || hasTagContaining(material, text)) {
                        result.add(material);
                    }
                }
                FilterResults results = new FilterResults();
                // An empty query matches every set anyway. Returning materials itself rather than
                // the copy keeps the ads shown.
                results.values = text.isEmpty() ? materials : result;
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence query, FilterResults results) {
                show((List<StickerItem>) results.values);
            }
        };
    }

    private static boolean hasTagContaining(StickerItem material, String text) {
        if (material.getTags() != null) {
            for (String tag : material.getTags()) {
                if (tag.toLowerCase(Locale.ROOT).contains(text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int type = items.get(position).getType();
        // The item's type decides the row: 4 and 32 become ad rows, and everything else becomes a
        // set row.
        return type == 4 || type == 32 ? TYPE_AD : TYPE_MATERIAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            View view = inflater.inflate(R.layout.item_material_ad, parent, false);
            // Called at inflation, not at binding, so a recycled ad row is not reported again.
            if (adViewCreatedListener != null) {
                adViewCreatedListener.onViewCreated(view);
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }
        return new MaterialViewHolder(inflater.inflate(R.layout.item_material_shop, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Ad rows are filled through the creation listener, so binding leaves them alone.
        if (!(holder instanceof MaterialViewHolder)) {
            return;
        }
        MaterialViewHolder materialHolder = (MaterialViewHolder) holder;
        StickerItem material = items.get(position);
        materialHolder.titleView.setText(material.getTitle());
        materialHolder.countView.setText(context.getString(R.string.material_count, material.getCount()));
        // Without a thumbnail URL, no image load is started.
        if (material.getThumbUrl() != null) {
            Picasso.get().load(material.getThumbUrl()).into(materialHolder.thumbView);
        }
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time because rows can shift after binding. NO_POSITION
            // means the row is leaving, and the click is then ignored.
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                // The listener receives items, so both the position and the list include ad rows.
                listener.onMaterialClick(items.get(pos), items, pos);
            }
        });
    }

    /**
     * Holds the three views of a set row, looked up once per inflation.
     */
    public static class MaterialViewHolder extends RecyclerView.ViewHolder {
        public final ImageView thumbView;
        public final TextView titleView;
        public final TextView countView;

        public MaterialViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.imvMaterialThumb);
            titleView = itemView.findViewById(R.id.tvMaterialTitle);
            countView = itemView.findViewById(R.id.tvMaterialCount);
        }
    }
}
