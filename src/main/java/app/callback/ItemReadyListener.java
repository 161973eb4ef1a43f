package app.callback;

import app.model.LayerItem;

import com.zomato.photofilters.imageprocessors.Filter;

public interface ItemReadyListener {

    /**
     * Receives the tapped LayerItem together with its filter and its position.
     */
    void onItemReady(LayerItem item, Filter filter, int position);
}
