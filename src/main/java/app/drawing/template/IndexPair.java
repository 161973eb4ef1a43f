/*
 * An immutable pair of int indexes, set once in the constructor.
 */
package app.drawing.template;

/** Two indexes that belong together, e.g. a polygon and the slot it is linked to. */
public class IndexPair {
    public final int first;
    public final int second;

    public IndexPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
