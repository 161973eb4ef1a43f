/*
 * A holder for the layout list; the list starts empty and the field is public and reassignable.
 */
package app.drawing.template;

import java.util.ArrayList;
import java.util.List;

/**
 * A collage template: an ordered list of layouts, each a {@link PolygonSet} laid out for one
 * width and height. Subclasses fill {@link #polygons} in their constructor.
 */
public class Template {
    public List<PolygonSet> polygons = new ArrayList<>();
}
