/*
 * Holds static fields that screens read and write directly, with no locking and no change notice,
 * so a value is only as fresh as the last assignment. The colour arrays hold ARGB ints picked by
 * index. The folder path is worked out once, when the class loads.
 */
package app.util;

import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.util.List;

import app.io.AdRequestInfo;
import sticker.model.StickerItem;

/**
 * App-wide settings and data that screens share. The shop's two lists stay null until the shop
 * data is loaded.
 */
public class AppConfig {
    /**
     * Null until some screen assigns it.
     */
    public static AdRequestInfo adInfo;
    /** The sticker sets that are downloaded. */
    public static List<StickerItem> materialData;
    /** The shop's catalogue. */
    public static List<StickerItem> shopData;
    /**
     * 0 until assigned. ScreenSize keeps its own width separately.
     */
    public static int screenWidth;

    /** Folder that saved photos go to: the one the editor's save writes into (R.string.directory). */
    public static String photoFolder = new File(Environment.getExternalStorageDirectory(),
            "Pictures/PhotoEditor").getAbsolutePath();

    /** Chip colours of the shop's topics, one a topic. */
    public static int[] tagColors = {
            0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5, 0xFF2196F3, 0xFF009688, 0xFF4CAF50,
            0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF607D8B, 0xFFF44336, 0xFF673AB7,
            0xFF03A9F4, 0xFF00BCD4, 0xFF8BC34A, 0xFFCDDC39, 0xFFFFC107, 0xFF9E9E9E};
    /** baseColors[0] is the chip fill behind an unselected topic. */
    public static int[] baseColors = {Color.WHITE, Color.BLACK};

    /** The colours a sticker can be tinted with. */
    public static int[] colorValues = {
            0xFFFFFFFF, 0xFF000000, 0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF00BCD4, 0xFF4CAF50, 0xFFCDDC39, 0xFFFFEB3B, 0xFFFF9800,
            0xFF795548, 0xFF9E9E9E};
}
