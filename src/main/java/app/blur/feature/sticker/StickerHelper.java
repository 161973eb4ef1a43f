/*
 * Keeps a single selection among the DecorateView children of a sticker container. restoreStickers
 * records the container and reattaches the deselecting listener to each StickerView in it.
 * handleBack depends on that recorded container and does nothing until restoreStickers has run.
 */
package app.blur.feature.sticker;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import app.core.editor.sticker.StickerView;
import art.luxury.widgets.textsticker.DecorateView;

/**
 * Keeps one sticker selected at a time in the editor's sticker container.
 */
public class StickerHelper {
    /**
     * Null until restoreStickers runs, which makes handleBack return false.
     */
    private FrameLayout container;

    /**
     * When a sticker or text in the container is picked, every other one there is deselected.
     */
    public static DecorateView.TextAndStickerSelectedListener createSelectedListener(final FrameLayout container) {
        return new DecorateView.TextAndStickerSelectedListener() {
            @Override
            public void onSelected(DecorateView view) {
                // The container is read at selection time, so stickers added after the listener
                // was made are still deselected.
                for (int i = 0; i < container.getChildCount(); i++) {
                    View child = container.getChildAt(i);
                    if (child != view && child instanceof DecorateView) {
                        ((DecorateView) child).setViewSelected(false);
                    }
                }
            }
        };
    }

    /**
     * Takes charge of the stickers found in the container again, after the editor was recreated.
     */
    public void restoreStickers(Activity activity, FrameLayout container) {
        this.container = container;
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Only StickerView children get the listener. Other DecorateView children stay without
            // it, but they are still deselected when a StickerView is picked.
            if (child instanceof StickerView) {
                ((StickerView) child).setTextAndStickerSelectedListner(createSelectedListener(container));
            }
        }
    }

    /**
     * Back deselects the selected sticker, if any; true when it did.
     */
    public boolean handleBack() {
        boolean handled = false;
        for (int i = 0; container != null && i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            // Every selected sticker is cleared, not just the first.
            if (child instanceof StickerView && ((StickerView) child).viewSelected) {
                ((StickerView) child).setViewSelected(false);
                handled = true;
            }
        }
        return handled;
    }
}
