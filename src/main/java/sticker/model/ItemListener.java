/*
 * Receives a tapped list item together with its adapter position.
 */
package sticker.model;

/**
 * The host screen's answer to a tap on a sticker, frame or shop item.
 */
public interface ItemListener {
    void onItemSelected(StickerItem item, int position);
}
