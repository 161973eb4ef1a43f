/*
 * A plain holder pairing a thumbnail bitmap with its photofilters Filter; both fields start null.
 */
package app.model;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * A filter thumbnail: the picture and the filter applied to it.
 */
public class LayerItem {
    public Bitmap bitmap;
    public Filter filter;
}
