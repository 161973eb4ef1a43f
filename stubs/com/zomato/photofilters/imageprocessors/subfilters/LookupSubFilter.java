// Part of the stand-in for the photo-filter library (com.zomato.photofilters): the shared pixel
// loop of the sub-filters that map each colour channel on its own through a 256-entry table.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

abstract class LookupSubFilter implements SubFilter {

    /** The new value (clamped after) of a channel (0 red, 1 green, 2 blue) value 0..255. */
    abstract int map(int channel, int value);

    @Override
    public void process(int[] pixels, int width, int height) {
        int[][] table = new int[3][256];
        for (int channel = 0; channel < 3; channel++) {
            for (int value = 0; value < 256; value++) {
                table[channel][value] = clamp(map(channel, value));
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xff000000) | table[0][(p >> 16) & 0xff] << 16
                    | table[1][(p >> 8) & 0xff] << 8 | table[2][p & 0xff];
        }
    }

    static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
