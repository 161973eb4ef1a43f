/*
 * Plain JVM tests, with no Robolectric, for MosaicLayout and ShapeGridLayer at two sizes, a tall
 * one and an odd one. For MosaicLayout, each of the 10 tile sets must have 10 rectangles inside
 * the area that do not overlap and whose areas add up to the whole area. For ShapeGridLayer, every
 * one of 71 entries must frame the whole area, and together the entries must reach every index
 * from 0 to 69. The rect helper both checks that a polygon is an axis-aligned rectangle and
 * returns its bounds.
 */
package app.drawing.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import app.drawing.template.PolygonSet;

import org.junit.Test;

public class TemplatesTest {
    /**
     * 301 by 207 has odd sides, so rounding in the layouts' divisions shows up.
     */
    private static final int[][] SIZES = {{1080, 1920}, {301, 207}};

    @Test
    public void mosaicLayoutSetsEachTileTheWholeArea() {
        for (int[] size : SIZES) {
            float w = size[0], h = size[1];
            MosaicLayout layout = new MosaicLayout(size[0], size[1]);
            assertEquals(10, layout.polygons.size());
            for (PolygonSet set : layout.polygons) {
                assertEquals(10, set.polygons.size());
                float area = 0;
                for (int i = 0; i < set.polygons.size(); i++) {
                    RectF a = rect(set.polygons.get(i));
                    assertTrue(a.left >= 0 && a.top >= 0);
                    assertTrue(a.right <= w + 0.01f && a.bottom <= h + 0.01f);
                    area += a.width() * a.height();
                    // Two rectangles share area only when both overlap extents are positive; edges
                    // that merely touch give 0, which the 0.01 margin also allows.
                    for (int j = i + 1; j < set.polygons.size(); j++) {
                        RectF b = rect(set.polygons.get(j));
                        float overlapW = Math.min(a.right, b.right) - Math.max(a.left, b.left);
                        float overlapH = Math.min(a.bottom, b.bottom) - Math.max(a.top, b.top);
                        assertFalse(overlapW > 0.01f && overlapH > 0.01f);
                    }
                }
                // Inside the bounds, with no overlaps and areas summing to w times h, the tiles
                // cover the whole area; the tolerance is relative, 1e-4 of it.
                assertEquals(w * h, area, w * h * 1e-4);
            }
            // Only entry 1 is checked to be open with 10 index pairs.
            assertFalse(layout.polygons.get(1).closed);
            assertEquals(10, layout.polygons.get(1).indexPairs.size());
        }
    }

    @Test
    public void shapeGridLayerFramesTheWholeAreaInEveryEntry() {
        for (int[] size : SIZES) {
            ShapeGridLayer layer = new ShapeGridLayer(size[0], size[1]);
            assertEquals(71, layer.polygons.size());
            // seen is indexed by the second value of each entry's first index pair, so all 70
            // values 0 to 69 must occur; entries with no pairs are skipped, and a value of 70 or
            // more would throw.
            boolean[] seen = new boolean[70];
            for (PolygonSet set : layer.polygons) {
                assertEquals(1, set.polygons.size());
                assertEquals(new RectF(0, 0, size[0], size[1]), rect(set.polygons.get(0)));
                assertFalse(set.closed);
                if (!set.indexPairs.isEmpty()) {
                    seen[set.indexPairs.get(0).second] = true;
                }
            }
            for (boolean s : seen) {
                assertTrue(s);
            }
        }
    }

    /** The polygon's bounds, after checking that it fills them (an axis-aligned rectangle). */
    private static RectF rect(PointF[] polygon) {
        // The bounds start as the empty box at the first point and grow by union over every point.
        RectF r = new RectF(polygon[0].x, polygon[0].y, polygon[0].x, polygon[0].y);
        float twiceArea = 0;
        for (int i = 0; i < polygon.length; i++) {
            PointF p = polygon[i], q = polygon[(i + 1) % polygon.length];
            r.union(p.x, p.y);
            // The shoelace sum: half its absolute value is the polygon's area for any simple
            // polygon, whatever the winding.
            twiceArea += p.x * q.y - q.x * p.y;
        }
        float area = r.width() * r.height();
        // A polygon equals its bounding box in area only when it fills it; for (0,0), (2,0),
        // (2,2), (0,2) the sum is 8, so the area is 4, the same as the box. The extra 0.01 keeps
        // tiny boxes from failing on rounding.
        assertEquals(area, Math.abs(twiceArea) / 2, area * 1e-4 + 0.01);
        return r;
    }
}
