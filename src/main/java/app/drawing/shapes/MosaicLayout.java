/*
 * Builds ten fixed tile layouts and stores them, in order, in the polygons list inherited from
 * Template. Each layout splits a width by height area into ten axis-aligned rectangles. Each
 * rectangle is a four-element PointF array whose corners are fractions of width and height, scaled
 * once here. Each layout's arrays go into an ArrayList, which is wrapped in a PolygonSet and
 * appended. Within every set the ten rectangles cover the whole area edge to edge with no overlap,
 * so moving one tile's edge means moving the matching edge of its neighbours too. Only the second
 * set gets anything beyond its tiles: ten index pairs and closed set to false.
 */
package app.drawing.shapes;

import android.graphics.PointF;

import app.drawing.template.IndexPair;
import app.drawing.template.PolygonSet;
import app.drawing.template.Template;

import java.util.ArrayList;

/**
 * Adds no fields or methods of its own. Its whole result is what the constructor leaves in the
 * inherited polygons field.
 */
public class MosaicLayout extends Template {
    /**
     * Coordinates are absolute. Each vertex is a fraction of width or height, computed once here,
     * so a different size needs a new instance. width and height are converted to float in each
     * multiply. If either is 0, every vertex in that direction is 0 and each tile has zero area.
     * Sets are appended in the order below, so their positions 0 to 9 in polygons follow that
     * order.
     */
    public MosaicLayout(int width, int height) {
        // polygons is assigned a new list rather than appended to, so any entries it held before
        // are dropped.
        polygons = new ArrayList<>();

        {
            // Set 0 is four rows, each a quarter of the height. The top and bottom rows are cut
            // into two halves. The two middle rows are cut into columns of width 0.25, 0.5 and
            // 0.25, which gives 2 + 3 + 3 + 2 = 10 tiles.
            ArrayList<PointF[]> polygons_set = new ArrayList<>();

            // Corners run top-left, top-right, bottom-right, bottom-left, with y growing downward.
            // With width 1080 and height 1920 this tile is (0,0), (540,0), (540,480), (0,480).
            // Each corner is its own new PointF, so tiles that meet at a corner hold separate
            // objects with equal coordinates.
            PointF[] data = {
                    new PointF(width * 0f, height * 0f), new PointF(width * 0.5f, height * 0f), new PointF(width * 0.5f, height * 0.25f), new PointF(width * 0f, height * 0.25f)
            };
            polygons_set.add(data);

            // Its left edge is width * 0.5f, the same product as the previous tile's right edge,
            // so the two edges line up exactly.
            PointF[] data2 = {
                    new PointF(width * 0.5f, height * 0f), new PointF(width * 1f, height * 0f), new PointF(width * 1f, height * 0.25f), new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set.add(data2);

            // The second row starts here. Its top edge, height * 0.25f, matches the bottom edge of
            // the first row.
            PointF[] data3 = {
                    new PointF(width * 0f, height * 0.25f), new PointF(width * 0.25f, height * 0.25f), new PointF(width * 0.25f, height * 0.5f), new PointF(width * 0f, height * 0.5f)
            };
            polygons_set.add(data3);

            // The middle tile of this row is twice as wide as its neighbours: it runs from 0.25 to
            // 0.75 of the width, which is 540 units at width 1080.
            PointF[] data4 = {
                    new PointF(width * 0.25f, height * 0.25f), new PointF(width * 0.75f, height * 0.25f), new PointF(width * 0.75f, height * 0.5f), new PointF(width * 0.25f, height * 0.5f)
            };
            polygons_set.add(data4);

            PointF[] data5 = {
                    new PointF(width * 0.75f, height * 0.25f), new PointF(width * 1f, height * 0.25f), new PointF(width * 1f, height * 0.5f), new PointF(width * 0.75f, height * 0.5f)
            };
            polygons_set.add(data5);

            // The third row repeats the second row's column cuts at 0.25 and 0.75, one quarter of
            // the height lower.
            PointF[] data6 = {
                    new PointF(width * 0f, height * 0.5f), new PointF(width * 0.25f, height * 0.5f), new PointF(width * 0.25f, height * 0.75f), new PointF(width * 0f, height * 0.75f)
            };
            polygons_set.add(data6);

            PointF[] data7 = {
                    new PointF(width * 0.25f, height * 0.5f), new PointF(width * 0.75f, height * 0.5f), new PointF(width * 0.75f, height * 0.75f), new PointF(width * 0.25f, height * 0.75f)
            };
            polygons_set.add(data7);

            PointF[] data8 = {
                    new PointF(width * 0.75f, height * 0.5f), new PointF(width * 1f, height * 0.5f), new PointF(width * 1f, height * 0.75f), new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set.add(data8);

            // The bottom row goes back to two halves, like the top row. These two tiles have the
            // same corners as the last two tiles of set 2.
            PointF[] data9 = {
                    new PointF(width * 0f, height * 0.75f), new PointF(width * 0.5f, height * 0.75f), new PointF(width * 0.5f, height * 1f), new PointF(width * 0f, height * 1f)
            };
            polygons_set.add(data9);

            PointF[] data10 = {
                    new PointF(width * 0.5f, height * 0.75f), new PointF(width * 1f, height * 0.75f), new PointF(width * 1f, height * 1f), new PointF(width * 0.5f, height * 1f)
            };
            polygons_set.add(data10);

            // The PolygonSet is built after all ten tiles have been added, so it receives the full
            // list. This set keeps whatever indexPairs and closed values PolygonSet starts with.
            PolygonSet polygonSet = new PolygonSet(polygons_set);
            // This is the first add to the new list, so this set sits at position 0.
            polygons.add(polygonSet);

            // Set 1 is a left half split into two tiles, each half the width and half the height.
            // To their right are two columns of width 0.25, each cut into four quarter-height
            // tiles. The list runs down the left half, then down the middle column, then down the
            // right column.
            ArrayList<PointF[]> polygons_set1 = new ArrayList<>();

            PointF[] data11 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set1.add(data11);

            PointF[] data12 = {
                    new PointF(width * 0f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set1.add(data12);

            // The middle column begins here. At width 1080 it spans x 540 to 810.
            PointF[] data13 = {
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set1.add(data13);

            // This is the same kind of rectangle, but its corners start at the top-right (0.75,
            // 0.25) and then go down, left and up. The turning direction matches the other tiles;
            // only the first corner differs, so element 0 of this array is not the top-left
            // corner.
            PointF[] data14 = {
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set1.add(data14);

            // This tile also starts at its top-right corner. It spans 0.5 to 0.75 of the height,
            // just under data14.
            PointF[] data15 = {
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.5f)
            };
            polygons_set1.add(data15);

            // The bottom of the middle column, again listed from its top-right corner.
            PointF[] data16 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0.5f, height * 0.75f)
            };
            polygons_set1.add(data16);

            // The right column begins here. Its tiles are added top to bottom: this one, then
            // data18, data19 and data20.
            PointF[] data17 = {
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f)
            };
            polygons_set1.add(data17);

            // Starts at its top-right corner (width, height * 0.25f), like data14 to data16.
            PointF[] data18 = {
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.25f)
            };
            polygons_set1.add(data18);

            PointF[] data19 = {
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set1.add(data19);

            PointF[] data20 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set1.add(data20);

            // The index pairs are added after the set is constructed, so they go onto the set's
            // own indexPairs list and are not taken from polygons_set1.
            PolygonSet polygonSet1 = new PolygonSet(polygons_set1);
            // Ten pairs follow. Their first values rise from 0 to 9 and their second values are
            // all 0. The first values cover the same range as the positions of the ten rectangles
            // in polygons_set1, and the order of the adds sets the order in indexPairs.
            polygonSet1.indexPairs.add(new IndexPair(0,0));
            polygonSet1.indexPairs.add(new IndexPair(1,0));
            polygonSet1.indexPairs.add(new IndexPair(2,0));
            polygonSet1.indexPairs.add(new IndexPair(3,0));
            polygonSet1.indexPairs.add(new IndexPair(4,0));
            polygonSet1.indexPairs.add(new IndexPair(5,0));
            polygonSet1.indexPairs.add(new IndexPair(6,0));
            polygonSet1.indexPairs.add(new IndexPair(7,0));
            polygonSet1.indexPairs.add(new IndexPair(8,0));
            polygonSet1.indexPairs.add(new IndexPair(9,0));
            // Only this set has its closed flag assigned in the constructor. Every other set
            // keeps the value PolygonSet starts with.
            polygonSet1.closed = false;
            // The set is added only after its pairs and closed flag are set, and it lands at
            // position 1.
            polygons.add(polygonSet1);

            // Set 2 has a quarter-height band at the top and at the bottom, each split into
            // halves. The half-height band in the middle holds a tall left strip 0.25 wide, a 2 by
            // 2 block of quarter tiles in the centre, and a tall right strip.
            ArrayList<PointF[]> polygons_set2 = new ArrayList<>();

            // Same corners as the first two tiles of set 0, built as new PointF objects.
            PointF[] data21 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.5f, height * 0.25f),
                    new PointF(width * 0f, height * 0.25f)
            };
            polygons_set2.add(data21);

            PointF[] data22 = {
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set2.add(data22);

            // A tall strip: its height runs from 0.25 to 0.75, so at height 1920 it covers y 480
            // to 1440, which is 960 units.
            PointF[] data23 = {
                    new PointF(width * 0f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0f, height * 0.75f)
            };
            polygons_set2.add(data23);

            // The centre block is listed left column top, left column bottom, then right column
            // top and right column bottom.
            PointF[] data24 = {
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.5f)
            };
            polygons_set2.add(data24);

            // Starts at its top-right corner (0.5, 0.5) rather than its top-left.
            PointF[] data25 = {
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.5f)
            };
            polygons_set2.add(data25);

            PointF[] data26 = {
                    new PointF(width * 0.5f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f)
            };
            polygons_set2.add(data26);

            PointF[] data27 = {
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f)
            };
            polygons_set2.add(data27);

            // The right-hand tall strip, the mirror image of data23 across the vertical centre
            // line.
            PointF[] data28 = {
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set2.add(data28);

            // The last two tiles repeat set 0's bottom row exactly.
            PointF[] data29 = {
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set2.add(data29);

            PointF[] data30 = {
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.5f, height * 1f)
            };
            polygons_set2.add(data30);

            // This set is added without a named local, and nothing else is set on it before it
            // goes into polygons.
            polygons.add(new PolygonSet(polygons_set2));

            // Set 3 has a top band made of a small corner square and a wide strip. Below it are
            // two rows split at 0.25 and at two thirds of the width, then a bottom band split at
            // two thirds. Unlike the sets before it, its columns are not all cut at quarters or
            // halves.
            ArrayList<PointF[]> polygons_set3 = new ArrayList<>();

            PointF[] data31 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0f, height * 0.25f)
            };
            polygons_set3.add(data31);

            // Spans 0.25 to 1 of the width, three quarters of the top band. At width 1080 that is
            // x 270 to 1080.
            PointF[] data32 = {
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f)
            };
            polygons_set3.add(data32);

            PointF[] data33 = {
                    new PointF(width * 0f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set3.add(data33);

            // 0.6666667f is the float closest to 2/3, here mixed with quarter steps. Neighbouring
            // tiles share an edge exactly only because both sides use the same expression, width *
            // 0.6666667f, and so get bit-identical values. Writing a different literal such as
            // 0.667f on one side alone would leave a hairline gap or overlap. With width 1080 the
            // product rounds to 720.0.
            PointF[] data34 = {
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.6666667f, height * 0.25f),
                    new PointF(width * 0.6666667f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.5f)
            };
            polygons_set3.add(data34);

            // The right third of the second row. At width 1080 it runs from 720 to 1080, so it is
            // 360 wide.
            PointF[] data35 = {
                    new PointF(width * 0.6666667f, height * 0.25f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 0.6666667f, height * 0.5f)
            };
            polygons_set3.add(data35);

            PointF[] data36 = {
                    new PointF(width * 0f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0f, height * 0.75f)
            };
            polygons_set3.add(data36);

            PointF[] data37 = {
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.6666667f, height * 0.5f),
                    new PointF(width * 0.6666667f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f)
            };
            polygons_set3.add(data37);

            PointF[] data38 = {
                    new PointF(width * 0.6666667f, height * 0.5f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.6666667f, height * 0.75f)
            };
            polygons_set3.add(data38);

            // A wide bottom tile, two thirds of the width. Its right edge lines up with the
            // vertical cut in the two rows above, so that cut runs from y = height * 0.25f down to
            // the bottom.
            PointF[] data39 = {
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0.6666667f, height * 0.75f),
                    new PointF(width * 0.6666667f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set3.add(data39);

            PointF[] data40 = {
                    new PointF(width * 0.6666667f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.6666667f, height * 1f)
            };
            polygons_set3.add(data40);

            // Built with no extra fields set; it lands at position 3.
            PolygonSet polygonSet3 = new PolygonSet(polygons_set3);

            polygons.add(polygonSet3);

            // Set 4 has a top band cut at 0.25 and a left column of small squares. In the middle
            // are two tall strips, each spanning half the height. The right column is cut in two,
            // and the bottom band is cut at 0.75.
            ArrayList<PointF[]> polygons_set4 = new ArrayList<>();

            PointF[] data41 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0f, height * 0.25f)
            };
            polygons_set4.add(data41);

            PointF[] data42 = {
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f)
            };
            polygons_set4.add(data42);

            PointF[] data43 = {
                    new PointF(width * 0f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set4.add(data43);

            // Listed from its top-right corner (0.25, 0.5). It sits under data43 in the left
            // column.
            PointF[] data44 = {
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set4.add(data44);

            // A tall strip from 0.25 to 0.75 of the height and 0.25 wide. At 1080 by 1920 it is
            // 270 by 960.
            PointF[] data45 = {
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f)
            };
            polygons_set4.add(data45);

            PointF[] data46 = {
                    new PointF(width * 0.5f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f)
            };
            polygons_set4.add(data46);

            PointF[] data47 = {
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f)
            };
            polygons_set4.add(data47);

            // Also listed from its top-right corner, (width, height * 0.5f).
            PointF[] data48 = {
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.5f)
            };
            polygons_set4.add(data48);

            // A bottom band tile three quarters of the width wide. Together with data40b it
            // completes the last quarter row.
            PointF[] data49 = {
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set4.add(data49);

            // Added last, so it sits at position 9 in polygons_set4.
            PointF[] data40b = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set4.add(data40b);

            PolygonSet polygonSet4 = new PolygonSet(polygons_set4);

            polygons.add(polygonSet4);

            // Set 5 is a frame of border tiles 0.25 wide around a central 0.5 by 0.5 block, which
            // is split into two stacked tiles. The top and bottom bands each hold a corner tile, a
            // middle tile and another corner tile. The sides are tall strips half the height.
            ArrayList<PointF[]> polygons_set5 = new ArrayList<>();

            PointF[] data51 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0f, height * 0.25f)
            };
            polygons_set5.add(data51);

            PointF[] data52 = {
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f)
            };
            polygons_set5.add(data52);

            PointF[] data53 = {
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f)
            };
            polygons_set5.add(data53);

            PointF[] data54 = {
                    new PointF(width * 0f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0f, height * 0.75f)
            };
            polygons_set5.add(data54);

            // The upper half of the centre block, from y 0.25 to 0.5. data57 below it covers 0.5
            // to 0.75.
            PointF[] data55 = {
                    new PointF(width * 0.25f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.5f)
            };
            polygons_set5.add(data55);

            // This right side strip spans both centre tiles, and it is added between them in the
            // list rather than after them.
            PointF[] data56 = {
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set5.add(data56);

            PointF[] data57 = {
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f)
            };
            polygons_set5.add(data57);

            PointF[] data58 = {
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0.25f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set5.add(data58);

            PointF[] data59 = {
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0.25f, height * 1f)
            };
            polygons_set5.add(data59);

            // Although it is added after data59, this is the bottom-right corner tile, at list
            // position 9.
            PointF[] data50 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set5.add(data50);

            PolygonSet polygonSet5 = new PolygonSet(polygons_set5);

            polygons.add(polygonSet5);

            // Set 6 is three rows, each a third of the height. The top and bottom rows have a wide
            // centre tile from 0.25 to 0.75 between two corner tiles 0.25 wide. The middle row is
            // four equal tiles, each a quarter of the width.
            ArrayList<PointF[]> polygons_set6 = new ArrayList<>();

            // Rows in this set are cut in thirds: 0.33333334f and 0.6666667f are the floats
            // closest to 1/3 and 2/3. With height 1920 they give 640.0 and 1280.0. Tiles above and
            // below each cut use the same literal, so their edges meet exactly.
            PointF[] data61 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.25f, height * 0.33333334f),
                    new PointF(width * 0f, height * 0.33333334f)
            };
            polygons_set6.add(data61);

            // At 1080 by 1920 this tile covers x 270 to 810 and y 0 to 640.
            PointF[] data62 = {
                    new PointF(width * 0.25f, height * 0f),
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 0.75f, height * 0.33333334f),
                    new PointF(width * 0.25f, height * 0.33333334f)
            };
            polygons_set6.add(data62);

            PointF[] data63 = {
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.33333334f),
                    new PointF(width * 0.75f, height * 0.33333334f)
            };
            polygons_set6.add(data63);

            PointF[] data64 = {
                    new PointF(width * 0f, height * 0.33333334f),
                    new PointF(width * 0.25f, height * 0.33333334f),
                    new PointF(width * 0.25f, height * 0.6666667f),
                    new PointF(width * 0f, height * 0.6666667f)
            };
            polygons_set6.add(data64);

            // The middle-row tiles add a cut at 0.5 of the width that the outer rows do not have.
            // The vertical line at x = width * 0.5f therefore runs only from one third to two
            // thirds of the height.
            PointF[] data65 = {
                    new PointF(width * 0.25f, height * 0.33333334f),
                    new PointF(width * 0.5f, height * 0.33333334f),
                    new PointF(width * 0.5f, height * 0.6666667f),
                    new PointF(width * 0.25f, height * 0.6666667f)
            };
            polygons_set6.add(data65);

            PointF[] data66 = {
                    new PointF(width * 0.5f, height * 0.33333334f),
                    new PointF(width * 0.75f, height * 0.33333334f),
                    new PointF(width * 0.75f, height * 0.6666667f),
                    new PointF(width * 0.5f, height * 0.6666667f)
            };
            polygons_set6.add(data66);

            PointF[] data67 = {
                    new PointF(width * 0.75f, height * 0.33333334f),
                    new PointF(width * 1f, height * 0.33333334f),
                    new PointF(width * 1f, height * 0.6666667f),
                    new PointF(width * 0.75f, height * 0.6666667f)
            };
            polygons_set6.add(data67);

            PointF[] data68 = {
                    new PointF(width * 0f, height * 0.6666667f),
                    new PointF(width * 0.25f, height * 0.6666667f),
                    new PointF(width * 0.25f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set6.add(data68);

            // The bottom row repeats the top row's columns, two thirds of the height lower.
            PointF[] data69 = {
                    new PointF(width * 0.25f, height * 0.6666667f),
                    new PointF(width * 0.75f, height * 0.6666667f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0.25f, height * 1f)
            };
            polygons_set6.add(data69);

            PointF[] data60 = {
                    new PointF(width * 0.75f, height * 0.6666667f),
                    new PointF(width * 1f, height * 0.6666667f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set6.add(data60);

            // Lands at position 6.
            PolygonSet polygonSet6 = new PolygonSet(polygons_set6);

            polygons.add(polygonSet6);

            // Set 7 is a top half split into two tiles, each half the width. Below them are two
            // quarter-height rows, each cut into four tiles a quarter of the width.
            ArrayList<PointF[]> polygons_set7 = new ArrayList<>();

            // The largest tile of this set, a quarter of the whole area. At 1080 by 1920 it is 540
            // by 960.
            PointF[] data71 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set7.add(data71);

            PointF[] data72 = {
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f)
            };
            polygons_set7.add(data72);

            // The first quarter row starts at height * 0.5f, the bottom of the two top tiles, so
            // the rows below meet them exactly.
            PointF[] data73 = {
                    new PointF(width * 0f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0f, height * 0.75f)
            };
            polygons_set7.add(data73);

            PointF[] data74 = {
                    new PointF(width * 0.25f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f)
            };
            polygons_set7.add(data74);

            PointF[] data75 = {
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f)
            };
            polygons_set7.add(data75);

            PointF[] data76 = {
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set7.add(data76);

            // The last row: tiles 6 to 9 of this set, listed left to right.
            PointF[] data77 = {
                    new PointF(width * 0f, height * 0.75f),
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0.25f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set7.add(data77);

            PointF[] data78 = {
                    new PointF(width * 0.25f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0.25f, height * 1f)
            };
            polygons_set7.add(data78);

            PointF[] data79 = {
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0.5f, height * 1f)
            };
            polygons_set7.add(data79);

            PointF[] data70 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set7.add(data70);

            // Built with no extra fields set; it lands at position 7.
            PolygonSet polygonSet7 = new PolygonSet(polygons_set7);

            polygons.add(polygonSet7);

            // In set 8, two wide tiles are stacked over the top two thirds on the left. Under them
            // sits a column one third wide, split at 0.8333333f of the height, beside one tile one
            // third wide. The right third has one top tile. Its middle third is split at
            // 0.8333333f of the width into two side-by-side tiles, and its bottom third is split
            // into two rows at 0.8333333f of the height.
            ArrayList<PointF[]> polygons_set8 = new ArrayList<>();

            // This set works in thirds and sixths. 0.8333333f is the float closest to 5/6 and
            // halves the lower third. With height 1200 the rows fall at about 400, 800 and 1000.
            // The left two thirds hold two full-height-third tiles above three smaller ones, and
            // the right third holds one tile over two pairs of half-third rows.
            PointF[] data81 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.6666667f, height * 0f),
                    new PointF(width * 0.6666667f, height * 0.33333334f),
                    new PointF(width * 0f, height * 0.33333334f)
            };
            polygons_set8.add(data81);

            PointF[] data82 = {
                    new PointF(width * 0f, height * 0.33333334f),
                    new PointF(width * 0.6666667f, height * 0.33333334f),
                    new PointF(width * 0.6666667f, height * 0.6666667f),
                    new PointF(width * 0f, height * 0.6666667f)
            };
            polygons_set8.add(data82);

            // The upper half of the left part of the lower third. It runs from y = two thirds of
            // the height to 0.8333333f of it, which is about 800 to 1000 at height 1200.
            PointF[] data83 = {
                    new PointF(width * 0f, height * 0.6666667f),
                    new PointF(width * 0.33333334f, height * 0.6666667f),
                    new PointF(width * 0.33333334f, height * 0.8333333f),
                    new PointF(width * 0f, height * 0.8333333f)
            };
            polygons_set8.add(data83);

            PointF[] data84 = {
                    new PointF(width * 0f, height * 0.8333333f),
                    new PointF(width * 0.33333334f, height * 0.8333333f),
                    new PointF(width * 0.33333334f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set8.add(data84);

            // A full lower-third tile beside the two half tiles data83 and data84. It spans x from
            // one third to two thirds of the width.
            PointF[] data85 = {
                    new PointF(width * 0.33333334f, height * 0.6666667f),
                    new PointF(width * 0.6666667f, height * 0.6666667f),
                    new PointF(width * 0.6666667f, height * 1f),
                    new PointF(width * 0.33333334f, height * 1f)
            };
            polygons_set8.add(data85);

            // The right column starts here. The list takes all of the left two thirds first, then
            // the right third from top to bottom.
            PointF[] data86 = {
                    new PointF(width * 0.6666667f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.33333334f),
                    new PointF(width * 0.6666667f, height * 0.33333334f)
            };
            polygons_set8.add(data86);

            // The cut here is on the x axis. data87 and data88 share the edge x = width *
            // 0.8333333f, and both span the whole middle third of the height.
            PointF[] data87 = {
                    new PointF(width * 0.6666667f, height * 0.33333334f),
                    new PointF(width * 0.8333333f, height * 0.33333334f),
                    new PointF(width * 0.8333333f, height * 0.6666667f),
                    new PointF(width * 0.6666667f, height * 0.6666667f)
            };
            polygons_set8.add(data87);

            PointF[] data88 = {
                    new PointF(width * 0.8333333f, height * 0.33333334f),
                    new PointF(width * 1f, height * 0.33333334f),
                    new PointF(width * 1f, height * 0.6666667f),
                    new PointF(width * 0.8333333f, height * 0.6666667f)
            };
            polygons_set8.add(data88);

            // The bottom third of the right column is split at height * 0.8333333f, the same row
            // line as data83 and data84 use on the left. That line therefore crosses the left and
            // right columns but not data85 between them.
            PointF[] data89 = {
                    new PointF(width * 0.6666667f, height * 0.6666667f),
                    new PointF(width * 1f, height * 0.6666667f),
                    new PointF(width * 1f, height * 0.8333333f),
                    new PointF(width * 0.6666667f, height * 0.8333333f)
            };
            polygons_set8.add(data89);

            PointF[] data80 = {
                    new PointF(width * 0.6666667f, height * 0.8333333f),
                    new PointF(width * 1f, height * 0.8333333f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.6666667f, height * 1f)
            };
            polygons_set8.add(data80);

            // Lands at position 8.
            PolygonSet polygonSet8 = new PolygonSet(polygons_set8);

            polygons.add(polygonSet8);

            // This set repeats set 1's ten rectangles vertex for vertex and in the same order. It
            // adds no pairs and leaves closed as constructed, so the two sets differ only in
            // those fields.
            ArrayList<PointF[]> polygons_set9 = new ArrayList<>();

            // As in set 1, the first two tiles fill the left half, each one 0.5 by 0.5.
            PointF[] data91 = {
                    new PointF(width * 0f, height * 0f),
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0f, height * 0.5f)
            };
            polygons_set9.add(data91);

            PointF[] data92 = {
                    new PointF(width * 0f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0f, height * 1f)
            };
            polygons_set9.add(data92);

            PointF[] data93 = {
                    new PointF(width * 0.5f, height * 0f),
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set9.add(data93);

            // Starts at its top-right corner, matching data14 in set 1.
            PointF[] data94 = {
                    new PointF(width * 0.75f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.5f),
                    new PointF(width * 0.5f, height * 0.25f)
            };
            polygons_set9.add(data94);

            PointF[] data95 = {
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.75f),
                    new PointF(width * 0.5f, height * 0.5f)
            };
            polygons_set9.add(data95);

            PointF[] data96 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 0.75f, height * 1f),
                    new PointF(width * 0.5f, height * 1f),
                    new PointF(width * 0.5f, height * 0.75f)
            };
            polygons_set9.add(data96);

            PointF[] data97 = {
                    new PointF(width * 0.75f, height * 0f),
                    new PointF(width * 1f, height * 0f),
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 0.75f, height * 0.25f)
            };
            polygons_set9.add(data97);

            PointF[] data98 = {
                    new PointF(width * 1f, height * 0.25f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 0.75f, height * 0.25f)
            };
            polygons_set9.add(data98);

            PointF[] data99 = {
                    new PointF(width * 0.75f, height * 0.5f),
                    new PointF(width * 1f, height * 0.5f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 0.75f, height * 0.75f)
            };
            polygons_set9.add(data99);

            PointF[] data90 = {
                    new PointF(width * 0.75f, height * 0.75f),
                    new PointF(width * 1f, height * 0.75f),
                    new PointF(width * 1f, height * 1f),
                    new PointF(width * 0.75f, height * 1f)
            };
            polygons_set9.add(data90);

            PolygonSet polygonSet9 = new PolygonSet(polygons_set9);

            // The tenth and last add, at position 9. When the block ends, polygons holds exactly
            // ten sets, each with ten rectangles.
            polygons.add(polygonSet9);
        }
    }
}
