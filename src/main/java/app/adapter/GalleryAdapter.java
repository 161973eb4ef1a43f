/*
 * Binds gallery entries to rows that show a thumbnail, a name and a formatted photo count, and
 * reports row taps as positions. Thumbnails load off the main thread. loadBitmap puts an
 * AsyncDrawable into the ImageView, holding the placeholder and a weak link to its
 * BitmapWorkerTask, and then starts the task. Because the drawable names its task, a rebound view
 * can find and cancel a load that belongs to another position. A finished task writes its bitmap
 * only if the view still holds that task's drawable. The row position serves as the photo id for
 * this matching.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import art.luxury.model.GridViewItem;

import async.AsyncTask2;

import java.lang.ref.WeakReference;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Adapter for gallery
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.GalleryViewHolder> {
    public List<GridViewItem> items;
    public Bitmap placeholder;
    public GridView gridView;
    public Context context;
    /**
     * Format string from resources, filled with each item's count in onBindViewHolder.
     */
    public String countFormat = null;
    public OnItemClickListener clickListener;

    public GalleryAdapter(Context context, List<GridViewItem> items, GridView gridView, OnItemClickListener itemClickListener) {
        this.items = items;
        this.gridView = gridView;
        // Decoded once and shared by every AsyncDrawable while its thumbnail loads.
        this.placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        this.countFormat = context.getString(R.string.gallery_photos);
        this.clickListener = itemClickListener;

    }

    /**
     * ViewHolder for use in RecyclerView
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder {
        public TextView countView;
        public TextView titleView;
        public ImageView imageView;

        public GalleryViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(R.id.txtTitleGallery);
            this.countView = itemView.findViewById(R.id.txtCountImage);
            this.imageView = itemView.findViewById(R.id.imgGallery);
        }
    }


    /**
     * Returns true when a new load should start. A view whose running task already has photoId 3
     * returns false when rebound for 3 and keeps that task, while a bind for 5 cancels the task
     * and returns true.
     */
    public static boolean cancelPotentialWork(long photoId, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final long bitmapData = bitmapWorkerTask.photoId;
            // If bitmapData is not yet set or it differs from the new data
            if (bitmapData == 0 || bitmapData != photoId) {
                // Cancel previous task
                bitmapWorkerTask.cancel(true);
            } else {
                // The same work is already in progress
                return false;
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * BitmapWorkerTask
     */
    public class BitmapWorkerTask extends AsyncTask2<Long, Void, Bitmap> {
        public final WeakReference<ImageView> imageViewReference;
        /**
         * Stays 0 until doInBackground runs, and cancelPotentialWork treats 0 as not yet set.
         */
        public long photoId = 0;
        public GridViewItem item;

        public BitmapWorkerTask(ImageView imageView, GridViewItem item) {
            // Use a WeakReference to ensure the ImageView can be garbage collected
            imageViewReference = new WeakReference<ImageView>(imageView);
            this.item = item;
        }

        // Decode image in background.
        @Override
        public Bitmap doInBackground(Long... params) {
            // Recorded here, on the worker thread, which is why the id reads 0 before the task has
            // started running.
            photoId = params[0];
            return item.loadThumbnail();
        }

        // Once complete, see if ImageView is still around and set bitmap.
        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task's bitmap is discarded so it cannot overwrite a view that now shows
            // another item.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null && !bitmap.isRecycled()) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

                // The view may have been recycled and handed a newer task; comparing against the
                // task held by its drawable keeps a stale result from replacing the newer
                // thumbnail.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }


    /**
     * BitmapDrawable for ImageView
     */
    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<BitmapWorkerTask>
                taskReference;


        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            // Held weakly so the drawable does not keep its task alive; once the task is
            // collected, getWorkerTask returns null.
            taskReference = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }


        public BitmapWorkerTask getWorkerTask() {
            return taskReference.get();
        }
    }

    /**
     * Returns null for a null view or for any drawable that is not an AsyncDrawable, such as a
     * view where no load was started.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getWorkerTask();
            }
        }
        return null;
    }

    /**
     * When cancelPotentialWork returns false, the running task for the same id is kept and no new
     * task starts.
     */
    public void loadBitmap(long photoId, ImageView imageView, GridViewItem item) {
        if (cancelPotentialWork(photoId, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(imageView, item);
            final AsyncDrawable asyncDrawable =
                    new AsyncDrawable(context.getResources(), placeholder, task);
            // Set before execute, so a quick rebind of this view already finds this task.
            imageView.setImageDrawable(asyncDrawable);
            task.execute(photoId);
        }
    }

    @Override
    public void onBindViewHolder(GalleryViewHolder holder, final int position) {
        // The adapter position is passed as the photoId.
        loadBitmap(position, holder.imageView, items.get(position));
        holder.countView.setText(String.format(countFormat, items.get(position).getCount()));
        holder.titleView.setText(items.get(position).getName());
        // The lambda captures the position of this bind, so a tap reports the position the row had
        // when it was last bound.
        holder.itemView.setOnClickListener((View v) -> {
            dispatchItemClick(position, v);
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GalleryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_spinner_item, parent, false);
        return new GalleryViewHolder(v);
    }

    private void dispatchItemClick(int index, View v) {
        // clickListener is called without a null check, so taps need the listener passed to the
        // constructor to be non-null.
        clickListener.onItemClick(index);
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
