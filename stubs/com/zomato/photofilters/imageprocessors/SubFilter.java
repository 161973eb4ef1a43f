// Stand-in for the photo-filter library's SubFilter (com.zomato.photofilters, androidhive's
// imagefilters), which is not served and filters through native code: one step of a Filter,
// computed here on the CPU.
package com.zomato.photofilters.imageprocessors;

/**
 * Takes a pixel array here; the library's takes a Bitmap.
 */
public interface SubFilter {
    /** Changes the pixels (ARGB, row after row, width x height) in place; alpha is kept. */
    void process(int[] pixels, int width, int height);
}
