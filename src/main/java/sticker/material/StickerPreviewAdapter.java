/*
 * Pages through sticker sets one at a time for preview. Each page shows the set's title, an action
 * label and a three-column grid of its stickers. The grid starts empty; a ThumbLoadTask builds the
 * sticker entries from the set's count, path prefix and extension on a pool thread, then hands
 * them to the grid adapter on the main thread. AppConfig.screenWidth is shared sizing state: while
 * it is 0, cell sizes come from display metrics, and the first laid-out grid records its width
 * there for later use. Close and action taps go to the listener, looked up at click time.
 */
package sticker.material;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewpager.widget.PagerAdapter;

import app.adapter.BaseAdapter2;
import app.util.AppConfig;
import app.util.BitmapRecycler;
import app.widget.GridItemDecoration;

import sticker.model.StickerItem;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class StickerPreviewAdapter extends PagerAdapter {

    public interface PreviewActionListener {

        void onCloseClicked(View view);

        void onUseClicked(View view, StickerItem sticker, int position);
    }

    public final Context context;
    /**
     * Read on every instantiateItem. Because getItemPosition forces every page to be rebuilt on
     * notifyDataSetChanged, changes to this list or to the label fields appear after that call.
     */
    public List<StickerItem> stickers;
    /**
     * Label shown for premium type 1 sets when allowDownload is false.
     */
    public String downloadLabel;
    public boolean allowDownload;
    public PreviewActionListener listener;

    /**
     * Square cell size in pixels for non-frame grids, set once in the constructor.
     */
    public float itemWidth;
    public float itemHeight;

    public StickerPreviewAdapter(Context context, List<StickerItem> stickers, String downloadLabel, boolean allowDownload) {
        this.context = context;
        this.stickers = stickers;
        this.downloadLabel = downloadLabel;
        this.allowDownload = allowDownload;
        // Width 0 means no grid has been measured yet. In that case the screen width less four
        // paddings, capped by the thumbnail width less two paddings, is used.
        if (AppConfig.screenWidth == 0) {
            float availableWidth = Math.min(
                    context.getResources().getDisplayMetrics().widthPixels - (context.getResources().getDimension(
                            R.dimen.preview_thumbnail_padding_recycler_view) * 4f),
                    context.getResources().getDimension(R.dimen.preview_thumbnail_width) - (context.getResources().getDimension(
                            R.dimen.preview_thumbnail_padding_recycler_view) * 2f));
            itemWidth = (availableWidth - (context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4f)) / 3f;
            itemHeight = itemWidth;
        } else {
            // Example after a 1000 px grid was measured, with 16 px padding and 8 px dividers:
            // (1000 - 32 - 32) / 3 = 312 px per cell.
            float availableWidth = AppConfig.screenWidth - (context.getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2f);
            itemWidth = (availableWidth - (context.getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4f)) / 3f;
            itemHeight = itemWidth;
        }
    }

    /**
     * instantiateItem returns the inflated page itself as its key, so identity comparison is enough. The page
     * root must be a RelativeLayout, or the cast throws.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (RelativeLayout) object;
    }

    @Override
    public int getCount() {
        if (stickers == null) {
            return 0;
        }
        return stickers.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes ViewPager destroy and re-create every page on notifyDataSetChanged
        // instead of keeping them.
        return POSITION_NONE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages must have a RelativeLayout root, as isViewFromObject also assumes.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.layout_thumb_preview, container, false);
        // Tags each page by position, for example "preview2" for position 2, so a page can be
        // found with findViewWithTag.
        view.setTag("preview" + position);
        // Out-of-range positions return the inflated view without adding it to the container.
        if (stickers != null && position < stickers.size()) {
            StickerItem sticker = stickers.get(position);
            RecyclerView rcvThumb = view.findViewById(R.id.rcv_preview_sticker_thumb);
            // Stays empty until ThumbLoadTask's onPostExecute supplies the built list.
            ArrayList<StickerItem> items = new ArrayList<>();
            // Layout type 2 uses the frame item layout and skips the computed cell size.
            boolean isFrameOverlay = sticker.getLayoutType() == 2;

            // Select layout based on type
            int layoutId = isFrameOverlay
                    ? R.layout.item_thumb_frame_preview
                    : R.layout.item_thumb_preview;
            StickerThumbAdapter stickerAdapter = new StickerThumbAdapter(items, context, layoutId);
            stickerAdapter.setShowSelection(false);
            stickerAdapter.setDeleteEnabled(false);
            stickerAdapter.setPreviewMode(true);
            stickerAdapter.setShowThumbnail(true);
            if (!isFrameOverlay) {
                stickerAdapter.setItemWidth(itemWidth);
                stickerAdapter.setItemHeight(itemHeight);
            }
            // The pool executor lets several pages load at once instead of queueing on AsyncTask's
            // default serial executor.
            new ThumbLoadTask(sticker, isFrameOverlay, context, stickerAdapter).executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR);
            rcvThumb.setHasFixedSize(true);
            rcvThumb.addItemDecoration(new GridItemDecoration(3, BitmapRecycler.dpToPx(context, 10), true));
            rcvThumb.setLayoutManager(new GridLayoutManager(context, 3));
            rcvThumb.setAdapter(stickerAdapter);
            // The checks screen out null, empty and "0" values and require a leading #.
            // Color.parseColor still throws IllegalArgumentException on a malformed rest such as
            // "#12".
            if (sticker.getBackgroundColor() != null && !sticker.getBackgroundColor().equals("")
                    && !sticker.getBackgroundColor().equals("0") && sticker.getBackgroundColor()
                    .startsWith("#")) {
                rcvThumb.setBackgroundColor(Color.parseColor(sticker.getBackgroundColor()));
            }
            // Only the first grid laid out while the width is unknown records it. The listener
            // removes itself on its first call, using the older method name below API 16.
            if (AppConfig.screenWidth == 0) {
                rcvThumb.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    rcvThumb.getViewTreeObserver()
                                            .removeOnGlobalLayoutListener(this);
                                } else {
                                    rcvThumb.getViewTreeObserver()
                                            .removeGlobalOnLayoutListener(this);
                                }
                                // Later constructors and calculateItemSizes use this width instead
                                // of display metrics.
                                AppConfig.screenWidth = rcvThumb.getWidth();
                            }
                        });
            }
            TextView txtTitle = view.findViewById(R.id.txt_preview_sticker_title);
            txtTitle.setText(sticker.getTitle());
            TextView txtPreviewDownload = view.findViewById(R.id.txt_preview_download);
            // A premium type 1 set shows "download", or downloadLabel when allowDownload is off.
            // Other type 1 sets ask to watch a video. Any other type shows "use".
            if (sticker.getType() == 1) {
                if (sticker.isPremium()) {
                    if (allowDownload) {
                        txtPreviewDownload.setText(context.getString(R.string.download));
                    } else {
                        txtPreviewDownload.setText(downloadLabel);
                    }
                } else {
                    txtPreviewDownload.setText(context.getString(R.string.download_watch_video));
                }
            } else {
                txtPreviewDownload.setText(context.getString(R.string.use));
            }
            // The listener is read when tapped, so setListener may be called after pages already
            // exist.
            view.findViewById(R.id.rtl_preview_sticker_close).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onCloseClicked(view);
                            }
                        }
                    });
            view.findViewById(R.id.ll_full_screen_navigation_bar).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (listener != null) {
                                listener.onUseClicked(view, sticker, position);
                            }
                        }
                    });
            container.addView(view);
        }
        return view;
    }

    /**
     * An inner class, so each task keeps a reference to this adapter and its Context until it
     * finishes.
     */
    public class ThumbLoadTask extends AsyncTask<String, Void, List<StickerItem>> {

        public StickerItem sticker;
        public boolean frameMode;
        public Context context;
        public BaseAdapter2 adapter;

        public ThumbLoadTask(StickerItem sticker, boolean frameMode, Context context, BaseAdapter2 adapter) {
            this.sticker = sticker;
            this.frameMode = frameMode;
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public List<StickerItem> doInBackground(String... params) {
            // params are ignored; everything comes from the set captured in the constructor.
            return createStickers(sticker.getCount(),
                    sticker.getTitle(), sticker.getPathPrefix(), sticker.getExtension(),
                    sticker.getLayoutType(), sticker.getTags());
        }

        @Override
        public void onPostExecute(List<StickerItem> stickers) {
            // Runs on the main thread, where the grid adapter may be updated.
            adapter.setItems(stickers);
            adapter.notifyDataSetChanged();
        }
    }

    public final List<StickerItem> createStickers(int count, String title, String pathPrefix, String extension,
                                             int layoutType, List<String> tags) {
        List<StickerItem> stickers = new ArrayList<>();
        // Paths are 1-based. For example, prefix "/s/heart_", count 3 and extension "png" give
        // /s/heart_1.png through /s/heart_3.png. A count of 0 or less gives an empty list.
        for (int i = 0; i < count; i++) {
            int index = i + 1;
            String filePath = pathPrefix + index + "." + extension;
            StickerItem stickerItem = new StickerItem(filePath, "", title, "", 0);
            stickerItem.setLayoutType(layoutType);
            // Every entry receives the same tags list object from the set.
            stickerItem.setTags(tags);
            stickers.add(stickerItem);
        }
        return stickers;
    }

    public void setListener(PreviewActionListener listener) {
        this.listener = listener;
    }

    public void setAllowDownload(boolean allowDownload) {
        // The label is set only in instantiateItem, so existing pages change only once
        // notifyDataSetChanged rebuilds them.
        this.allowDownload = allowDownload;
    }
}
