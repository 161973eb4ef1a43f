/*
 * Builds a Template whose inherited polygons list holds 71 PolygonSet entries, all tracing the
 * same rectangle that spans the given width and height: down the left side from the top-left
 * corner, across the bottom, and up the right side to the top-right corner. Every entry is flagged
 * as not closed. The entry at list position 0 carries no index pair, and each later entry carries
 * exactly one pair whose first value is 0. Taken together, the second values cover 0 through 69
 * once each: the first eleven come in a shuffled order, then the value rises by one per entry. All
 * of this happens inside the constructor, so the list is complete when construction returns, and
 * nothing in this class touches it afterwards.
 */
package app.drawing.shapes;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

import app.drawing.template.IndexPair;
import app.drawing.template.PolygonSet;
import app.drawing.template.Template;

/**
 * Declares no fields or methods of its own; its whole state is the polygons list it inherits from
 * Template and fills in its constructor.
 */
public class ShapeGridLayer extends Template {

    /**
     * No check is made on width or height. Zero makes two opposite edges coincide, and a negative
     * value puts right to the left of left, or bottom above top. Example: 400 by 300 gives the
     * corners (0,0), (0,300), (400,300) and (400,0).
     */
    public ShapeGridLayer(int width, int height) {
        // Runs Template's no-argument constructor first. Because polygons is assigned afterwards,
        // any list the base constructor stored there is replaced rather than appended to.
        super();
        // A new ArrayList per instance, so two ShapeGridLayer objects never share one list of
        // sets. Entries are appended in source order, and that order decides the list position
        // each set holds.
        polygons = new ArrayList<>();
        // The factors scale a fraction of the size onto the size itself. With 0.0f and 1.0f, left
        // and top come out as zero, and right and bottom equal the width and height converted to
        // float.
        float left = 0.0f * width;
        // An int above 16777216 may not convert exactly to float, so a very large width can round
        // by a unit or more here.
        float right = 1.0f * width;
        float top = 0.0f * height;
        // With height 300 this is 300.0f, the y used by the two bottom corners in every set below.
        float bottom = 1.0f * height;

        {
            // Every set is the full open rectangle; all but the first carry one index pair
            List<PointF[]> modeHLinePrimitive = new ArrayList<>();
            // Points run top-left, bottom-left, bottom-right, top-right. Walking the array in
            // order therefore covers the left edge, the bottom edge and the right edge; the top
            // edge would need a segment from the last point back to the first.
            modeHLinePrimitive.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                // The set at list position 0 is built without any index pair, unlike every set
                // after it.
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive);
                // closed is a public field written directly rather than passed to the constructor.
                // It is set before the add, so every set is already flagged when it enters
                // polygons.
                polygonSet.closed = false;
                // Appended first, so polygons.get(0) returns the pairless set.
                polygons.add(polygonSet);
            }

            // Each block builds its own list and its own PointF objects, even though the
            // coordinates are identical. The arrays handed to different sets are therefore
            // distinct objects, and a point changed in one does not move the matching point of
            // another.
            List<PointF[]> modeHLinePrimitive1 = new ArrayList<>();
            modeHLinePrimitive1.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                // The set at list position 1, the first one to carry a pair.
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive1);
                polygonSet.closed = false;
                // Position 1 takes (0, 3). The first value is 0 in every pair here. For positions
                // 1 through 11 the second values run 3, 7, 2, 4, 6, 10, 9, 0, 8, 1, 5, which is 0
                // through 10 in shuffled order.
                IndexPair indexPair = new IndexPair(0, 3);

                // The pair goes into this set's own indexPairs list before the set is appended, so
                // the set is complete when it enters polygons. Exactly one pair is added per set.
                polygonSet.indexPairs.add(indexPair);
                // After this add polygons.size() is 2.
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive2 = new ArrayList<>();
            modeHLinePrimitive2.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive2);
                polygonSet.closed = false;
                // Position 2 takes (0, 7), the largest second value among the first three sets.
                IndexPair indexPair = new IndexPair(0, 7);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive3 = new ArrayList<>();
            modeHLinePrimitive3.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive3);
                polygonSet.closed = false;
                // Position 3 takes (0, 2). After three pairs, the second values seen are 3, 7 and
                // 2.
                IndexPair indexPair = new IndexPair(0, 2);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive4 = new ArrayList<>();
            modeHLinePrimitive4.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive4);
                polygonSet.closed = false;
                // Position 4 takes (0, 4), so this is one of only three positions from 1 to 11
                // where the second value equals the position.
                IndexPair indexPair = new IndexPair(0, 4);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive5 = new ArrayList<>();
            modeHLinePrimitive5.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive5);
                polygonSet.closed = false;
                // Position 5 takes (0, 6). Five of the eleven shuffled values are now used: 2, 3,
                // 4, 6 and 7.
                IndexPair indexPair = new IndexPair(0, 6);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive6 = new ArrayList<>();
            modeHLinePrimitive6.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive6);
                polygonSet.closed = false;
                // Position 6 takes (0, 10), the top of the shuffled run 0 to 10.
                IndexPair indexPair = new IndexPair(0, 10);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive7 = new ArrayList<>();
            modeHLinePrimitive7.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive7);
                polygonSet.closed = false;
                // Position 7 takes (0, 9). Only 0, 1, 5 and 8 of the shuffled run remain unused
                // after this.
                IndexPair indexPair = new IndexPair(0, 9);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive8 = new ArrayList<>();
            modeHLinePrimitive8.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive8);
                polygonSet.closed = false;
                // Position 8 takes (0, 0), the only pair whose two values are equal.
                IndexPair indexPair = new IndexPair(0, 0);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive9 = new ArrayList<>();
            modeHLinePrimitive9.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive9);
                polygonSet.closed = false;
                // Position 9 takes (0, 8), the second position (after 4) whose second value lies
                // within one of its position.
                IndexPair indexPair = new IndexPair(0, 8);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive10 = new ArrayList<>();
            modeHLinePrimitive10.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive10);
                polygonSet.closed = false;
                // Position 10 takes (0, 1), leaving 5 as the only value from 0 to 10 not yet used.
                IndexPair indexPair = new IndexPair(0, 1);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive11 = new ArrayList<>();
            modeHLinePrimitive11.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive11);
                polygonSet.closed = false;
                // Position 11 takes (0, 5), the last of the shuffled run. With it, every value
                // from 0 through 10 has appeared exactly once.
                IndexPair indexPair = new IndexPair(0, 5);

                polygonSet.indexPairs.add(indexPair);
                // After this add polygons.size() is 12: the pairless set plus eleven paired ones.
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive12 = new ArrayList<>();
            modeHLinePrimitive12.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive12);
                polygonSet.closed = false;
                // Position 12 takes (0, 11). From here to the end, the second value is always the
                // position minus one, so position 12 gives 11 and position 70 gives 69.
                IndexPair indexPair = new IndexPair(0, 11);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive13 = new ArrayList<>();
            modeHLinePrimitive13.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive13);
                polygonSet.closed = false;
                // Position 13 takes (0, 12). Fourteen sets now exist, counting the pairless one at
                // position 0.
                IndexPair indexPair = new IndexPair(0, 12);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive14 = new ArrayList<>();
            modeHLinePrimitive14.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive14);
                polygonSet.closed = false;
                // Position 14 takes (0, 13). Values 0 through 13 are now covered once each.
                IndexPair indexPair = new IndexPair(0, 13);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive15 = new ArrayList<>();
            modeHLinePrimitive15.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive15);
                polygonSet.closed = false;
                // Position 15 takes (0, 14); 55 paired sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 14);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive16 = new ArrayList<>();
            modeHLinePrimitive16.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive16);
                polygonSet.closed = false;
                // Position 16 takes (0, 15), so polygons.size() reaches 17 at the add below.
                IndexPair indexPair = new IndexPair(0, 15);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive17 = new ArrayList<>();
            modeHLinePrimitive17.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive17);
                polygonSet.closed = false;
                // Position 17 takes (0, 16). Seventeen pairs exist so far, one per set from
                // position 1 on.
                IndexPair indexPair = new IndexPair(0, 16);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive18 = new ArrayList<>();
            modeHLinePrimitive18.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive18);
                polygonSet.closed = false;
                // Position 18 takes (0, 17), following position minus one: 18 − 1 = 17.
                IndexPair indexPair = new IndexPair(0, 17);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive19 = new ArrayList<>();
            modeHLinePrimitive19.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive19);
                polygonSet.closed = false;
                // Position 19 takes (0, 18); 51 sets remain to be added after this one.
                IndexPair indexPair = new IndexPair(0, 18);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive20 = new ArrayList<>();
            modeHLinePrimitive20.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive20);
                polygonSet.closed = false;
                // Position 20 takes (0, 19). Values 0 through 19 are now all in use.
                IndexPair indexPair = new IndexPair(0, 19);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive21 = new ArrayList<>();
            modeHLinePrimitive21.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive21);
                polygonSet.closed = false;
                // Position 21 takes (0, 20), so the list holds 22 sets once it is appended.
                IndexPair indexPair = new IndexPair(0, 20);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive22 = new ArrayList<>();
            modeHLinePrimitive22.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive22);
                polygonSet.closed = false;
                // Position 22 takes (0, 21). The shape and closed flag are the same as in every
                // earlier set; only the pair differs.
                IndexPair indexPair = new IndexPair(0, 21);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive23 = new ArrayList<>();
            modeHLinePrimitive23.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive23);
                polygonSet.closed = false;
                // Position 23 takes (0, 22); 47 sets still follow.
                IndexPair indexPair = new IndexPair(0, 22);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive24 = new ArrayList<>();
            modeHLinePrimitive24.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive24);
                polygonSet.closed = false;
                // Position 24 takes (0, 23), so values 0 through 23 are covered.
                IndexPair indexPair = new IndexPair(0, 23);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive25 = new ArrayList<>();
            modeHLinePrimitive25.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive25);
                polygonSet.closed = false;
                // Position 25 takes (0, 24). Twenty-six sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 24);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive26 = new ArrayList<>();
            modeHLinePrimitive26.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive26);
                polygonSet.closed = false;
                // Position 26 takes (0, 25), following position minus one: 26 − 1 = 25.
                IndexPair indexPair = new IndexPair(0, 25);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive27 = new ArrayList<>();
            modeHLinePrimitive27.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive27);
                polygonSet.closed = false;
                // Position 27 takes (0, 26); 43 sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 26);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive28 = new ArrayList<>();
            modeHLinePrimitive28.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive28);
                polygonSet.closed = false;
                // Position 28 takes (0, 27). Twenty-eight pairs now exist across 29 sets.
                IndexPair indexPair = new IndexPair(0, 27);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive29 = new ArrayList<>();
            modeHLinePrimitive29.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive29);
                polygonSet.closed = false;
                // Position 29 takes (0, 28), covering values 0 through 28.
                IndexPair indexPair = new IndexPair(0, 28);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive30 = new ArrayList<>();
            modeHLinePrimitive30.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive30);
                polygonSet.closed = false;
                // Position 30 takes (0, 29); polygons.size() becomes 31 at the add below.
                IndexPair indexPair = new IndexPair(0, 29);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive31 = new ArrayList<>();
            modeHLinePrimitive31.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive31);
                polygonSet.closed = false;
                // Position 31 takes (0, 30). Forty sets remain to be added.
                IndexPair indexPair = new IndexPair(0, 30);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive32 = new ArrayList<>();
            modeHLinePrimitive32.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive32);
                polygonSet.closed = false;
                // Position 32 takes (0, 31), keeping the first value at 0 as in every pair.
                IndexPair indexPair = new IndexPair(0, 31);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive33 = new ArrayList<>();
            modeHLinePrimitive33.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive33);
                polygonSet.closed = false;
                // Position 33 takes (0, 32); values 0 through 32 are covered after this.
                IndexPair indexPair = new IndexPair(0, 32);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive34 = new ArrayList<>();
            modeHLinePrimitive34.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive34);
                polygonSet.closed = false;
                // Position 34 takes (0, 33), so the list reaches 35 sets.
                IndexPair indexPair = new IndexPair(0, 33);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive35 = new ArrayList<>();
            modeHLinePrimitive35.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive35);
                polygonSet.closed = false;
                // Position 35 takes (0, 34), the midpoint of positions 0 to 70.
                IndexPair indexPair = new IndexPair(0, 34);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive36 = new ArrayList<>();
            modeHLinePrimitive36.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive36);
                polygonSet.closed = false;
                // Position 36 takes (0, 35); 34 sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 35);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive37 = new ArrayList<>();
            modeHLinePrimitive37.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive37);
                polygonSet.closed = false;
                // Position 37 takes (0, 36). Thirty-seven paired sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 36);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive38 = new ArrayList<>();
            modeHLinePrimitive38.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive38);
                polygonSet.closed = false;
                // Position 38 takes (0, 37), following position minus one: 38 − 1 = 37.
                IndexPair indexPair = new IndexPair(0, 37);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive39 = new ArrayList<>();
            modeHLinePrimitive39.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive39);
                polygonSet.closed = false;
                // Position 39 takes (0, 38); polygons.size() becomes 40.
                IndexPair indexPair = new IndexPair(0, 38);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive40 = new ArrayList<>();
            modeHLinePrimitive40.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive40);
                polygonSet.closed = false;
                // Position 40 takes (0, 39), covering values 0 through 39.
                IndexPair indexPair = new IndexPair(0, 39);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive41 = new ArrayList<>();
            modeHLinePrimitive41.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive41);
                polygonSet.closed = false;
                // Position 41 takes (0, 40). Twenty-nine sets remain to be added.
                IndexPair indexPair = new IndexPair(0, 40);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive42 = new ArrayList<>();
            modeHLinePrimitive42.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive42);
                polygonSet.closed = false;
                // Position 42 takes (0, 41); forty-three sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 41);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive43 = new ArrayList<>();
            modeHLinePrimitive43.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive43);
                polygonSet.closed = false;
                // Position 43 takes (0, 42), with the same four corners as every other set.
                IndexPair indexPair = new IndexPair(0, 42);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive44 = new ArrayList<>();
            modeHLinePrimitive44.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive44);
                polygonSet.closed = false;
                // Position 44 takes (0, 43); 26 sets follow this one.
                IndexPair indexPair = new IndexPair(0, 43);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive45 = new ArrayList<>();
            modeHLinePrimitive45.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive45);
                polygonSet.closed = false;
                // Position 45 takes (0, 44). Values 0 through 44 are now covered once each.
                IndexPair indexPair = new IndexPair(0, 44);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive46 = new ArrayList<>();
            modeHLinePrimitive46.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive46);
                polygonSet.closed = false;
                // Position 46 takes (0, 45), so the list reaches 47 sets.
                IndexPair indexPair = new IndexPair(0, 45);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive47 = new ArrayList<>();
            modeHLinePrimitive47.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive47);
                polygonSet.closed = false;
                // Position 47 takes (0, 46), following position minus one: 47 − 1 = 46.
                IndexPair indexPair = new IndexPair(0, 46);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive48 = new ArrayList<>();
            modeHLinePrimitive48.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive48);
                polygonSet.closed = false;
                // Position 48 takes (0, 47); 22 sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 47);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive49 = new ArrayList<>();
            modeHLinePrimitive49.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive49);
                polygonSet.closed = false;
                // Position 49 takes (0, 48). Fifty sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 48);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive50 = new ArrayList<>();
            modeHLinePrimitive50.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive50);
                polygonSet.closed = false;
                // Position 50 takes (0, 49), covering values 0 through 49.
                IndexPair indexPair = new IndexPair(0, 49);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive51 = new ArrayList<>();
            modeHLinePrimitive51.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive51);
                polygonSet.closed = false;
                // Position 51 takes (0, 50); polygons.size() becomes 52.
                IndexPair indexPair = new IndexPair(0, 50);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive52 = new ArrayList<>();
            modeHLinePrimitive52.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive52);
                polygonSet.closed = false;
                // Position 52 takes (0, 51). Eighteen sets remain to be added.
                IndexPair indexPair = new IndexPair(0, 51);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive53 = new ArrayList<>();
            modeHLinePrimitive53.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive53);
                polygonSet.closed = false;
                // Position 53 takes (0, 52), keeping one pair per set.
                IndexPair indexPair = new IndexPair(0, 52);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive54 = new ArrayList<>();
            modeHLinePrimitive54.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive54);
                polygonSet.closed = false;
                // Position 54 takes (0, 53); fifty-five sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 53);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive55 = new ArrayList<>();
            modeHLinePrimitive55.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive55);
                polygonSet.closed = false;
                // Position 55 takes (0, 54), covering values 0 through 54.
                IndexPair indexPair = new IndexPair(0, 54);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive56 = new ArrayList<>();
            modeHLinePrimitive56.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive56);
                polygonSet.closed = false;
                // Position 56 takes (0, 55); 14 sets follow this one.
                IndexPair indexPair = new IndexPair(0, 55);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive57 = new ArrayList<>();
            modeHLinePrimitive57.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive57);
                polygonSet.closed = false;
                // Position 57 takes (0, 56), following position minus one: 57 − 1 = 56.
                IndexPair indexPair = new IndexPair(0, 56);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive58 = new ArrayList<>();
            modeHLinePrimitive58.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive58);
                polygonSet.closed = false;
                // Position 58 takes (0, 57); polygons.size() becomes 59.
                IndexPair indexPair = new IndexPair(0, 57);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive59 = new ArrayList<>();
            modeHLinePrimitive59.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive59);
                polygonSet.closed = false;
                // Position 59 takes (0, 58). Eleven sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 58);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive60 = new ArrayList<>();
            modeHLinePrimitive60.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive60);
                polygonSet.closed = false;
                // Position 60 takes (0, 59), covering values 0 through 59.
                IndexPair indexPair = new IndexPair(0, 59);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive61 = new ArrayList<>();
            modeHLinePrimitive61.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive61);
                polygonSet.closed = false;
                // Position 61 takes (0, 60); sixty-two sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 60);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive62 = new ArrayList<>();
            modeHLinePrimitive62.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive62);
                polygonSet.closed = false;
                // Position 62 takes (0, 61). Eight sets remain to be added.
                IndexPair indexPair = new IndexPair(0, 61);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive63 = new ArrayList<>();
            modeHLinePrimitive63.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive63);
                polygonSet.closed = false;
                // Position 63 takes (0, 62), still with the first value at 0.
                IndexPair indexPair = new IndexPair(0, 62);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive64 = new ArrayList<>();
            modeHLinePrimitive64.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive64);
                polygonSet.closed = false;
                // Position 64 takes (0, 63); polygons.size() becomes 65.
                IndexPair indexPair = new IndexPair(0, 63);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive65 = new ArrayList<>();
            modeHLinePrimitive65.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive65);
                polygonSet.closed = false;
                // Position 65 takes (0, 64), covering values 0 through 64.
                IndexPair indexPair = new IndexPair(0, 64);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive66 = new ArrayList<>();
            modeHLinePrimitive66.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive66);
                polygonSet.closed = false;
                // Position 66 takes (0, 65); four sets follow this one.
                IndexPair indexPair = new IndexPair(0, 65);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive67 = new ArrayList<>();
            modeHLinePrimitive67.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive67);
                polygonSet.closed = false;
                // Position 67 takes (0, 66), following position minus one: 67 − 1 = 66.
                IndexPair indexPair = new IndexPair(0, 66);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive68 = new ArrayList<>();
            modeHLinePrimitive68.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive68);
                polygonSet.closed = false;
                // Position 68 takes (0, 67); two sets remain after this one.
                IndexPair indexPair = new IndexPair(0, 67);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive69 = new ArrayList<>();
            modeHLinePrimitive69.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive69);
                polygonSet.closed = false;
                // Position 69 takes (0, 68). Seventy sets exist after the add.
                IndexPair indexPair = new IndexPair(0, 68);

                polygonSet.indexPairs.add(indexPair);
                polygons.add(polygonSet);
            }

            List<PointF[]> modeHLinePrimitive70 = new ArrayList<>();
            modeHLinePrimitive70.add(new PointF[]{
                    new PointF(left, top), new PointF(left, bottom), new PointF(right, bottom), new PointF(right, top),});
            {
                PolygonSet polygonSet = new PolygonSet(modeHLinePrimitive70);
                polygonSet.closed = false;
                // Position 70 takes (0, 69), the largest second value anywhere in the list.
                IndexPair indexPair = new IndexPair(0, 69);

                polygonSet.indexPairs.add(indexPair);
                // Last add: polygons.size() becomes 71, and the second values 0 through 69 have
                // each been used exactly once. A set appended after this keeps the pattern only
                // with (0, 70).
                polygons.add(polygonSet);
            }
        }


    }



}
