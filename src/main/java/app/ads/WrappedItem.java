/*
 * Lets a native ad sit in a StickerItem list; the ad is kept untyped, so readers must cast it.
 */
package app.ads;

import sticker.model.StickerItem;

/**
 * A native ad that takes a row of the shop's material list.
 */
public class WrappedItem extends StickerItem {
    public final Object nativeAd;

    public WrappedItem(Object nativeAd) {
        this.nativeAd = nativeAd;
    }
}
