/*
 * Renders each filter as a small preview. onBindViewHolder decodes the resource for its position,
 * scales it to the thumbnail and sets the item's xfermode on the shared paint; blend() then draws
 * it over the thumbnail. Because one Paint holds the alpha and xfermode for every item, the decode
 * must come before blend within each bind. Selection lives in selectedPosition and selectedView,
 * and onClick or selectView repaint backgrounds and then notify selectionListener. recyclerView,
 * stored in onAttachedToRecyclerView, and selectionListener must both be set before any click or
 * selectView call.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.io.ImageUtils;

import app.utils.BitmapUtils2;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Shows each filter blended over a small thumbnail. filterType 10 uses texture resources with
 * per-item blend modes, 20 uses blend-filter resources. One shared Paint carries the current alpha
 * and xfermode into blend().
 */
@SuppressLint("InflateParams")
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterViewHolder> implements View.OnClickListener {
    public int[] filterRes;
    public Bitmap thumbnail;
    public Paint paint;                    // paint for blending effect
    public PorterDuffXfermode xfermode;    // porter duff xfermode
    public  int  size;
    public  int  filterType;
    public  Context context;
    public int selectedPosition;
    public OnItemClickListener clickListener;
    public int  unselectedBackgroundRes;
    public int  selectedBackgroundRes;
    public View selectedView;
    public RecyclerView recyclerView;
    public OnSelectionListener selectionListener;
    public int limit = 1000;
    public boolean limited = false;

    /**
     * thumbnail is derived from frameSample through BitmapUtils2.scaleBitmap with 100, 100, and
     * every decoded filter is later scaled to the thumbnail's width and height.
     */
    public FilterAdapter(Bitmap frameSample, int[] filterRes, OnItemClickListener itemClickListener,
                         int unselectedBackgroundRes, int selectedBackgroundRes, int limit, boolean limited,Context context,int  filterType) {
        this.filterRes = filterRes;
        clickListener = itemClickListener;
        this.unselectedBackgroundRes  = unselectedBackgroundRes;
        this.selectedBackgroundRes  = selectedBackgroundRes;
        this.limit = limit;
        this.limited = limited;
        thumbnail = BitmapUtils2.scaleBitmap(frameSample,100,100);
        this.context = context;
        this.filterType =  filterType;
        paint = new Paint();
        // SCREEN is only a starting mode; each decode in onBindViewHolder replaces the paint's
        // xfermode.
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.SCREEN);
        paint.setFilterBitmap(true);
        paint.setXfermode(xfermode);
        size = Math.min(frameSample.getWidth(), frameSample.getHeight());
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_filter_fragment, null);
        FilterViewHolder holder = new FilterViewHolder(v);
        holder.setItemClickListener(clickListener);
        v.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        boolean lock = false;
        Bitmap filter = null;
        // Positions strictly above limit are locked when limited is set; with limit 5, position 5
        // stays open and position 6 is locked.
        if(limited&&position>limit){
            lock = true;
        }
        // Only filterType 10 and 20 produce a filter bitmap, and both decoders also set the
        // paint's xfermode for this item.
        if (this.filterType == 10) {
            filter = decodeTexture(position, context, ImageUtils.textureRes);
        }
        if (this.filterType == 20 ){
            filter = decodeFilterWithMode(position, context, ImageUtils.blendFilterRes);
        }
        // Item 0 is drawn with alpha 0, so its filter layer is invisible and it shows the bare
        // thumbnail. The alpha is set on every bind because the paint is shared across items.
        if(position==0){
            paint.setAlpha(0);
        }else{
            paint.setAlpha(255);
        }
        holder.bindThumbnail(blend(filter ,  thumbnail), lock,context);
        // Non-selected items are reset to main_title_background here, while selectView paints the
        // previous one with unselectedBackgroundRes.
        if(selectedPosition==position){
            holder.itemView.setBackgroundResource(selectedBackgroundRes);
        }else{
            holder.itemView.setBackgroundResource(R.color.main_title_background);
        }
    }

    @Override
    public int getItemCount() {
        return filterRes.length;
    }

    /** Provides a reference for the views in the RecyclerView. */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public OnItemClickListener clickListener;

        public FilterViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.filter_image);
        }

        public void bindThumbnail(Bitmap bitmap,boolean lock,Context context) {
            imageView.setImageBitmap(bitmap);
        }

        public void setItemClickListener(OnItemClickListener listener) {
            clickListener = listener;
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Rescales the new image the same way as the constructor and rebinds all items, so every
     * preview is reblended over it.
     */
    public void setThumbnail(Bitmap newThumbnail) {
        this.thumbnail = BitmapUtils2.scaleBitmap(newThumbnail,100,100);
        notifyDataSetChanged();
    }

    /**
     * Records and reports the position without touching any background; items repaint only when
     * rebound. Throws a NullPointerException if selectionListener has not been set.
     */
    public void selectPosition(int pos) {
        this.selectedPosition = pos;
        this.selectionListener.onSelected(pos);
    }

    public void setSelectionListener(OnSelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * position is an adapter position; an item scrolled out of sight has no view, and is painted
     * when it is bound again. selectionListener must be set before this is called.
     */
    public void selectView(int position){
        if(selectedView!=null){
            selectedView.setBackgroundResource(unselectedBackgroundRes);
        }
        // findViewHolderForAdapterPosition returns null for an item with no laid-out view, which
        // leaves selectedView null.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        selectedView = holder == null ? null : holder.itemView;
        if(selectedView!=null) {
            selectedView.setBackgroundResource(selectedBackgroundRes);
        }
        selectPosition(position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public void onClick(View v) {
        // The clicked child's layout position becomes the new selection; clicking the item that is
        // already selected does nothing.
        int clickedPosition = recyclerView.getChildLayoutPosition(v);
        if(clickedPosition==selectedPosition)return;
        // The old item is repainted directly if it has a view. notifyItemChanged runs before
        // selectedPosition changes, so the rebind of the old position also paints it as
        // unselected.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(selectedPosition);
        if(holder!=null){
            View previousView = holder.itemView;
            if(previousView!=null){
                previousView.setBackgroundResource(R.color.main_title_background);
            }
        }
        notifyItemChanged(selectedPosition);
        // Both branches do the same work in the same order: store the position, notify
        // selectionListener, mark v as selected, keep it in selectedView, then call clickListener.
        if(selectedView!=null){
            selectedPosition =clickedPosition;
            selectionListener.onSelected(clickedPosition);
            v.setBackgroundResource(selectedBackgroundRes);
            selectedView = v;
            clickListener.onItemClicked(clickedPosition);
        }else{
            selectedPosition =clickedPosition;
            this.selectionListener.onSelected(clickedPosition);
            v.setBackgroundResource(selectedBackgroundRes);
            selectedView = v;
            clickListener.onItemClicked(clickedPosition);
        }
    }

    public interface OnItemClickListener {
        void onItemClicked(int position);
    }


    public interface OnSelectionListener {
        void onSelected(int position);
    }

    /**
     * 用原图资源生成要展示的filter图
     * @param position filter resource 的index
     * @param context Context
     * @return 生成的要展示的filter图.
     */
    public Bitmap decodeFilterWithMode(int position, Context context, int[] filterRes) {
        Bitmap frame = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes at full size when ImageUtils.getMemorySize() exceeds 1.024E07, and at half width
        // and height (inSampleSize 2) otherwise.
        if (ImageUtils.getMemorySize() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        // An out-of-range position yields a null frame, but the xfermode chosen below is still
        // applied to the paint.
        if (position > -1 && position < filterRes.length) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), filterRes[position], options);
            // Rotates by 90 degrees when the resource and the thumbnail differ in orientation,
            // e.g. a 300x200 resource for a 100x150 thumbnail; a square on either side is never
            // rotated.
            if (thumbnail.getHeight() > thumbnail.getWidth() && bitmap.getHeight() < bitmap.getWidth()
                    || thumbnail.getHeight() < thumbnail.getWidth() && bitmap.getHeight() > bitmap.getWidth()) {
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // Both paths end with a bitmap of the thumbnail's exact width and height, so blend()
            // later draws it at a scale of 1.
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap temp, cp;
                cp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                temp = Bitmap.createScaledBitmap(cp, thumbnail.getWidth(), thumbnail.getHeight(),
                        true);
                if (temp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = temp;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbnail.getWidth(), thumbnail.getHeight(),
                        true);
            }
            frame = bitmap;
        }

        // resolveBlendType gives 2 only for position 2 and 1 everywhere else. Position 2 therefore
        // draws with a null xfermode, which is plain source-over painting, and every other
        // position uses SCREEN.
        int blendType  = this.resolveBlendType(position);
        PorterDuff.Mode mode;
        if(blendType==1){
            mode = PorterDuff.Mode.SCREEN;
        }else if(blendType==0){
            mode = PorterDuff.Mode.OVERLAY;
        }else if(blendType==2){
            mode = PorterDuff.Mode.CLEAR;
        }else{
            mode = PorterDuff.Mode.SCREEN;
        }
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
        if(blendType==2){
            xfermode = null;
        }
        paint.setXfermode(xfermode);
        return frame;
    }

    public final int resolveBlendType(int position) {
        if(position==2){
            return 2;
        }else{
            return 1;
        }
    }

    /**
     * 混合两张重叠的图片
     *
     * @param topFilter    被混合的图（要显示的滤镜图）
     * @param bottomBitmap 底图（要处理的原图 或则缩略图）中间值
     * @return 返回一张混合过的图（只混合了和filter区域相交的区域）
     */
    public Bitmap blend(Bitmap topFilter, Bitmap bottomBitmap) {
        // The result copies the bottom bitmap's size and config. The bottom image is drawn first
        // so the filter has a destination to blend with.
        Bitmap finalBitmap = Bitmap.createBitmap(bottomBitmap.getWidth(), bottomBitmap
                .getHeight(), bottomBitmap.getConfig());

        Matrix matrix = new Matrix();
        final float scaleX = (float) bottomBitmap.getWidth() / topFilter.getWidth();
        final float scaleY = (float) bottomBitmap.getHeight() / topFilter.getHeight();
        matrix.reset();
        Canvas canvas = new Canvas(finalBitmap);
        // 把bottomBitmap 画到 finalBitmap上
        canvas.drawBitmap(bottomBitmap, 0, 0, null);
        // Scaling uniformly by the larger ratio makes the filter cover the whole bottom image,
        // with the overflow cut at the canvas edge. A 100x100 bottom and a 50x80 filter give
        // ratios 2 and 1.25, so the filter is drawn at 100x160.
        matrix.postScale(Math.max(scaleX, scaleY), Math.max(scaleX, scaleY));
        canvas.drawBitmap(topFilter, matrix, paint);

        return finalBitmap;
    }


    /**
     * 用原图资源生成要展示的filter图
     * @param position filter resource 的index
     * @return 生成的要展示的filter图.
     */
    public Bitmap decodeTexture(int position, Context context, int[] filterRes) {
        Bitmap frame = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (ImageUtils.getMemorySize() > 1.024E07) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        // Same decode and scaling as decodeFilterWithMode, but without the orientation check.
        if (position > -1 && position < filterRes.length) {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), filterRes[position], options);
            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap temp, cp;
                cp = bitmap.copy(Bitmap.Config.ARGB_8888, false);
                temp = Bitmap.createScaledBitmap(cp, thumbnail.getWidth(), thumbnail.getHeight(),
                        true);
                if (temp != bitmap) {
                    bitmap.recycle();
                }
                bitmap = temp;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, thumbnail.getWidth(), thumbnail.getHeight(),
                        true);
            }
            frame = bitmap;
        }

        PorterDuff.Mode mode;
        // position must also be in range for ImageUtils.filterBlendTypes, which is read here
        // without the range check used above. The overlay type falls back to MULTIPLY at or below
        // GINGERBREAD_MR1, and any type other than multiply or overlay uses SCREEN.
        if(ImageUtils.filterBlendTypes[position] == ImageUtils.multiplyType){
            mode = PorterDuff.Mode.MULTIPLY;
        }else if(ImageUtils.filterBlendTypes[position] ==ImageUtils.overlayType && Build.VERSION.SDK_INT >Build.VERSION_CODES.GINGERBREAD_MR1){
            mode = PorterDuff.Mode.OVERLAY;
        }else if(ImageUtils.filterBlendTypes[position] ==ImageUtils.overlayType && Build.VERSION.SDK_INT <=Build.VERSION_CODES.GINGERBREAD_MR1){
            mode = PorterDuff.Mode.MULTIPLY;
        }else{
            mode = PorterDuff.Mode.SCREEN;
        }
        PorterDuffXfermode xfermode = new PorterDuffXfermode(mode);
        paint.setXfermode(xfermode);
        return frame;
    }



}
