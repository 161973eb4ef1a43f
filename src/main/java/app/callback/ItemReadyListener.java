package app.callback;

import app.model.LayerItem;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ItemReadyListener {

    /**
     * Receives a ready LayerItem together with an orientation value.
     */
    void onItemReady(LayerItem item, Filter decoded, int orientation);
}
