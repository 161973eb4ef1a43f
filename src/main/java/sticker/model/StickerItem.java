/*
 * Plain data holder for one pickable item, filled by whichever constructor fits its source: a
 * drawable id, an asset index and path, or a file with its download url, title and thumbnail.
 * Fields are public and also exposed through getters, so callers may set them either way. Nothing
 * here is validated or copied: lists and bitmaps are held by reference.
 */
package sticker.model;

import android.graphics.Bitmap;

import java.util.List;

/**
 * One sticker, frame, overlay or shop set. type tells where its picture is: 0 an asset path,
 * 2 a file on disk, 3 an asset frame; 1 is a shop set bought or unlocked by a video, 4 and 32 are
 * ad slots in the shop list.
 */
public class StickerItem {
    public int index;
    public int type;
    /** Path inside the assets. */
    public String path;
    public String filePath;
    public String name;
    public String url;
    public String title;
    public String thumbUrl;
    public String category;
    public String folder;
    public String pathPrefix;
    public String extension;
    public String backgroundColor;
    public List<String> tags;
    public int count;
    public int layoutType;
    public boolean premium;
    public int drawableId;
    public int position;
    /** The resource an overlay item draws from. */
    public int source;
    public Bitmap bitmap;

    public StickerItem() {
    }

    /**
     * Sets source to the same id as drawableId, so an item built from a drawable can be drawn as
     * an overlay with no further setup.
     */
    public StickerItem(int drawableId) {
        this.drawableId = drawableId;
        this.source = drawableId;
    }

    /**
     * Leaves type at its default of 0, so path is read as an asset path.
     */
    public StickerItem(int index, String path) {
        this.index = index;
        this.path = path;
    }

    /** A picture stored as a file. */
    public StickerItem(String filePath, String url, String title, String thumbUrl) {
        // Chains to the five-argument constructor with type fixed at 2; every other field keeps
        // its default of 0, false or null.
        this(filePath, url, title, thumbUrl, 2);
    }

    /**
     * Sets only these five fields; index, path, name, folder and the rest stay null or 0 until
     * they are assigned directly.
     */
    public StickerItem(String filePath, String url, String title, String thumbUrl, int type) {
        this.filePath = filePath;
        this.url = url;
        this.title = title;
        this.thumbUrl = thumbUrl;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getCategory() {
        return category;
    }

    /** The folder the set is downloaded to, ending in '/'. */
    public String getFolder() {
        return folder;
    }

    public String getPathPrefix() {
        return pathPrefix;
    }

    public String getExtension() {
        return extension;
    }

    /** "#RRGGBB", or "" / "0" / null for none. */
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show through getTags.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public int getCount() {
        return count;
    }

    /** 2 is a frame overlay set. */
    public int getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    /** A set that is bought rather than unlocked by watching a video. */
    public boolean isPremium() {
        return premium;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        // Keeps a reference only; nothing here copies or recycles the bitmap.
        this.bitmap = bitmap;
    }
}
