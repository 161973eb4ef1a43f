/*
 * A plain mutable holder filled by callers: both lists start empty, while gridItems stays null
 * until it is assigned.
 */
package app.blur.model;

import java.util.ArrayList;
import java.util.List;

import art.luxury.model.GridViewItem;

/**
 * One album of the gallery chooser: its bucket id, title and cover image id, its image ids with
 * their orientations in the same order, and the grid cells shown for it.
 */
public class GalleryAlbum {
    public int bucketId;
    public String title;
    public long coverImageId;
    /**
     * Keep in step with orientations, so that an add or remove here has its match at the same
     * index there.
     */
    public List<Long> imageIds = new ArrayList<>();
    public List<Integer> orientations = new ArrayList<>();
    public List<GridViewItem> gridItems;
}
