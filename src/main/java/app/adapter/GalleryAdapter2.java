/*
 * Adapts a list of GridViewItem into grid cells and loads each cell's thumbnail through a
 * BitmapWorkerTask. While a load runs, the ImageView holds an AsyncDrawable that shows the
 * placeholder and weakly points to its task. This lets the old task of a recycled view be found,
 * cancelled and replaced. A task hands its bitmap to the view only if it is still the one
 * attached, so results that arrive after the view has moved on are dropped.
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

public class GalleryAdapter2 extends BaseAdapter {
    public List<GridViewItem> items;
    public LayoutInflater inflater;
    public GridView gridView;
    public Bitmap placeholderBitmap;
    public Context  context;

    /**
     * Format applied to each folder count; it starts as the gallery_photos string and falls back
     * to %d if that is null.
     */
    public String countFormat = null;

    public GalleryAdapter2(Context context,List<GridViewItem> items, GridView gridView) {
        this.items = items;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.gridView = gridView;
        this.placeholderBitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.empty_photo);
        this.context = context;
        countFormat = context.getString(R.string.gallery_photos);
    
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * An empty name marks a selectable photo cell: the text container is hidden and the badge
     * (selectedCountView, chooseView) shows the state number when it is above 0. A non-empty name
     * marks a folder-style cell showing name and count, with the badge hidden.
     */
    @SuppressLint("NewApi")
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder ;
        if (convertView == null){
            // The holder is stored as the view's tag, so recycled views skip the findViewById
            // lookups.
            convertView = inflater.inflate(R.layout.grid_item, null);
            holder = new GridViewHolder();
            holder.nameView = convertView.findViewById(R.id.textView_path);
            holder.countView = convertView.findViewById(R.id.textViewCount);
            holder.imageView = convertView.findViewById(R.id.imageView);
            holder.textContainer = convertView.findViewById(R.id.grid_item_text_container);
            holder.selectedCountView = convertView.findViewById(R.id.textViewSelectedItemCount);
            holder.chooseView = convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        }else{
            holder = (GridViewHolder) convertView.getTag();
        }

        String name = items.get(position).getName();
        if(name==null||name.length()==0){
            // Visibility is written only when it differs from the wanted state, and
            // selectedCountView and chooseView are switched together.
            if (holder.textContainer.getVisibility() == View.VISIBLE) {
                holder.textContainer.setVisibility(View.GONE);
            }
            if(items.get(position).getState()>0){
                // The state is shown as plain text, e.g. a state of 3 shows 3.
                holder.selectedCountView.setText(items.get(position).getState()+"");
                if(holder.selectedCountView.getVisibility()== View.INVISIBLE){
                    holder.selectedCountView.setVisibility(View.VISIBLE);
                    holder.chooseView.setVisibility(View.VISIBLE);
                }
            }else{
                if(holder.selectedCountView.getVisibility()== View.VISIBLE){
                    holder.selectedCountView.setVisibility(View.INVISIBLE);
                    holder.chooseView.setVisibility(View.INVISIBLE);
                }
            }
        }else{
            if (holder.textContainer.getVisibility() == View.GONE) {
                holder.textContainer.setVisibility(View.VISIBLE);
            }
            holder.nameView.setText(items.get(position).getName());
            if(countFormat==null){
                countFormat = "%d";
            }
            // With the %d fallback, a count of 12 reads 12.
            holder.countView.setText(String.format(countFormat,items.get(position).getCount()));
            if(holder.selectedCountView.getVisibility()==View.VISIBLE){
                holder.selectedCountView.setVisibility(View.INVISIBLE);
                holder.chooseView.setVisibility(View.INVISIBLE);
            }
        }
        // The position serves as the load's task id.
        loadBitmap(position, holder.imageView,items.get(position));
        return convertView;
    }

    public void loadBitmap(long taskId, ImageView imageView,GridViewItem item) {
        // When cancelPotentialWork returns false, the matching task is still running and the view
        // is left as it is. Otherwise the placeholder drawable is attached before execute, so
        // later lookups find the new task.
        if (cancelPotentialWork(taskId, imageView)) {
            final BitmapWorkerTask task = new BitmapWorkerTask(
                    imageView, item);
            final AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                    placeholderBitmap, task);
            imageView.setImageDrawable(asyncDrawable);
            task.execute(taskId);
        }
    }

    /**
     * Returns false only when the attached task carries the same id, leaving it running. A task
     * for another id is cancelled and true is returned. A task's own taskId stays 0 until
     * doInBackground runs, so a task not yet started, or one for position 0, is always cancelled
     * and replaced.
     */
    public static boolean cancelPotentialWork(long taskId, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        // No attached task, as after a finished load, means true and a fresh load.
        if (bitmapWorkerTask != null) {
            final long  attachedId = bitmapWorkerTask.taskId;

            if (attachedId == 0 || attachedId != taskId) {
                bitmapWorkerTask.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null when the view is null, when its drawable is not an AsyncDrawable (for instance
     * once onPostExecute has set the real bitmap), or when the task has been collected.
     */
    public static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getTask();
            }
        }
        return null;
    }

    public static class GridViewHolder {
        public ImageView imageView;
        public TextView selectedCountView;
        public View chooseView;
        public View textContainer;
        public TextView countView;
        public TextView nameView;
    }

    public static class AsyncDrawable extends BitmapDrawable {
        /**
         * Held weakly so the drawable does not keep a finished or cancelled task reachable.
         */
        public final WeakReference<BitmapWorkerTask> taskReference;

        public AsyncDrawable(Resources res, Bitmap bitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(res, bitmap);
            taskReference = new WeakReference<>(
                    bitmapWorkerTask);
        }

        public BitmapWorkerTask getTask() {
            return taskReference.get();
        }
    }

    public static class BitmapWorkerTask extends AsyncTask2<Long, Void, Bitmap> {
        /**
         * The view is held weakly so a pending task does not keep it reachable.
         */
        public final WeakReference<ImageView> imageViewReference;
        public  GridViewItem item;

        public long taskId = 0;

        public BitmapWorkerTask(ImageView imageView, GridViewItem item) {
            imageViewReference = new WeakReference<>(imageView);
            this.item = item;
        }
        @Override
        public Bitmap doInBackground(Long... params) {
            taskId = params[0];
            return item.loadThumbnail();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            // A cancelled task's result is discarded.
            if (isCancelled()) {
                bitmap = null;
            }

            if (imageViewReference != null && bitmap != null && !bitmap.isRecycled()) {
                final ImageView imageView = imageViewReference.get();
                final BitmapWorkerTask bitmapWorkerTask =
                        getBitmapWorkerTask(imageView);
                // Only the task still attached to the view may set its bitmap. A newer load
                // replaces the drawable, so an older task finds another task or none there.
                if (this == bitmapWorkerTask && imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }




}
