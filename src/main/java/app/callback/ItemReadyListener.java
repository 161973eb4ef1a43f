package app.callback;

import app.model.LayerItem;

public interface ItemReadyListener {

    /**
     * Receives a ready LayerItem together with an orientation value.
     */
    void onItemReady(LayerItem item, f.m.a.e.a_2 decoded, int orientation);
}
