/*
 * Fills a grid of gallery albums, each cell showing a thumbnail, a formatted photo count and the
 * album name. Thumbnails load off the main thread: loadBitmap puts a placeholder AsyncDrawable on
 * the ImageView, and that drawable keeps a weak reference to its ThumbnailLoadTask. When a cell is
 * rebound, the task can be found through the view's current drawable and cancelled. A finished
 * load is shown only if the view's drawable still points to that same task.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import art.luxury.model.GridViewItem;

import async.AsyncTask2;

import java.lang.ref.WeakReference;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Gallery Album Adapter
 */

public class GalleryAlbumAdapter extends BaseAdapter {

    public List<GridViewItem> items;
    public LayoutInflater inflater;
    public GridView gridView;
    /**
     * Format string from gallery_photos, filled with each album's count in getView.
     */
    public String photosLabel = null;
    /**
     * Decoded once in the constructor and shared by every AsyncDrawable.
     */
    public Bitmap placeholder;

    public Context context;


    public GalleryAlbumAdapter(Context context, List<GridViewItem> items, GridView gv) {
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView = gv;
        placeholder = BitmapFactory.decodeResource(context.getResources(), R.drawable.empty_photo);
        this.context = context;
        photosLabel = context.getString(R.string.gallery_photos);
    }

    /**
     * pos is also the value the task records as loadedId; a load starts only when
     * cancelPotentialWork finds no task for this same position attached to the view.
     */
    public void loadBitmap(long pos, ImageView imgView, GridViewItem item) {
        if (cancelPotentialWork(pos, imgView)) {
            final ThumbnailLoadTask task = new ThumbnailLoadTask(imgView, item);
            // The drawable is installed before the task starts, so onPostExecute and cancelPotentialWork can
            // find the task through the view.
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(), placeholder, task);
            imgView.setImageDrawable(asyncDrawable);
            task.execute(pos);
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        AlbumViewHolder holder;

        if (v == null) {
            v = inflater.inflate(R.layout.layout_spinner_item, null);
            holder = new AlbumViewHolder();
            holder.title = v.findViewById(R.id.txtTitleGallery);
            holder.count = v.findViewById(R.id.txtCountImage);
            holder.image = v.findViewById(R.id.imgGallery);
            v.setTag(holder);
        } else {
            holder = (AlbumViewHolder) v.getTag();
        }
        // Runs on every bind, new or recycled, so a recycled view's pending load for an earlier
        // position is cancelled and replaced.
        loadBitmap(position, holder.image, items.get(position));
        holder.count.setText(String.format(photosLabel, items.get(position).getCount()));
        holder.title.setText(items.get(position).getName());
        return v;
    }

    public static class AlbumViewHolder {
        public ImageView image;
        public TextView count;
        public TextView title;
    }

    public class ThumbnailLoadTask extends AsyncTask2<Long, Void, Bitmap> {
        /**
         * Weak so a pending task does not keep a discarded view alive.
         */
        public final WeakReference<ImageView> imageViewRef;
        public GridViewItem item;
        /**
         * Stays 0 until doInBackground runs; cancelPotentialWork treats 0 as not matching.
         */
        public long loadedId = 0;

        public ThumbnailLoadTask(ImageView imgView, GridViewItem item) {
            imageViewRef = new WeakReference<>(imgView);
            this.item = item;
        }

        @Override
        public Bitmap doInBackground(Long... params) {
            loadedId = params[0];
            // Decoding is left to the item; a null result leaves the placeholder in place.
            return item.loadThumbnail();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is dropped so it never reaches a view that has moved on.
            if (isCancelled()) {
                bitmap = null;
            }
            if (imageViewRef != null && bitmap != null && !bitmap.isRecycled()) {
                final ImageView imageView = imageViewRef.get();
                final ThumbnailLoadTask task = getAttachedTask(imageView);
                // A view rebound to another album has a drawable pointing to a newer task, so this
                // older bitmap is not applied to it.
                if (this == task && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * Placeholder drawable that remembers the task loading into its ImageView.
     */
    public static class AsyncDrawable extends BitmapDrawable {
        public final WeakReference<ThumbnailLoadTask> taskRef;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                      ThumbnailLoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }

        public ThumbnailLoadTask getTask() {
            return taskRef.get();
        }
    }

    /**
     * Returns null when the view is null, when it already shows a plain bitmap or any drawable
     * other than AsyncDrawable, or when the task has been collected.
     */
    public static ThumbnailLoadTask getAttachedTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }

        return null;
    }

    /**
     * Returns true when a new load should start. Example: the view's task has loadedId 7; for pos
     * 7 it returns false and nothing restarts, for pos 8 that task is cancelled and true is
     * returned. A view already showing its loaded bitmap has no attached task, so true is
     * returned.
     */
    public static boolean cancelPotentialWork(long pos, ImageView imageView) {
        final ThumbnailLoadTask loadTask = getAttachedTask(imageView);

        if (loadTask != null) {
            final long loadedPos = loadTask.loadedId;
            // A loadedId of 0 means either not started yet or position 0; either way, like a
            // different position, the old task is cancelled and a new load is allowed.
            if (loadedPos == 0 || loadedPos != pos) {
                loadTask.cancel(true);
            } else {
                // Same work already in progress
                return false;
            }
        }
        // No task associated or task has been cancelled with this ImageView
        return true;
    }

}
