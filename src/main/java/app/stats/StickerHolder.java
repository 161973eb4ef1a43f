/*
 * Holds a static, shared sticker item list; null until assigned.
 */
package app.stats;

import sticker.model.StickerItem;

import java.util.List;

public class StickerHolder {
  public static List<StickerItem> items;
}
