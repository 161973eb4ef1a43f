/*
 * Holds the polygon list it is given as the same object, plus an initially empty list of index
 * pairs that callers add to.
 */
package app.drawing.template;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One layout of a {@link Template}: its polygons, each an array of vertices in the order they are
 * joined, plus the index pairs that link its cells.
 */
public class PolygonSet {
    public final List<PointF[]> polygons;
    public final List<IndexPair> indexPairs = new ArrayList<>();
    /** Whether each outline joins its last vertex back to its first. */
    public boolean closed = true;

    public PolygonSet(List<PointF[]> polygons) {
        this.polygons = polygons;
    }
}
