package app.blur.model;

import java.util.ArrayList;
import java.util.List;

import art.luxury.model.GridViewItem;

/**
 * One album of the gallery chooser: its bucket id (position), title and cover image id
 * (timestamp), its image ids with their orientations (selectedCounts) in the same order, and the
 * grid cells shown for it.
 */
public class SelectionState {
    public int position;
    public String title;
    public long timestamp;
    public List<Long> selectedIds = new ArrayList<>();
    public List<Integer> selectedCounts = new ArrayList<>();
    public List<GridViewItem> gridItems;
}
