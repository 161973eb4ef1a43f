// Part of the stand-in for the photo-filter library (com.zomato.photofilters): a colour cast on the
// CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds depth times a per-channel factor (0..1) to red, green and blue: a tint. */
public class ColorOverlaySubFilter extends LookupSubFilter {
    private final float[] shift;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        shift = new float[]{depth * red, depth * green, depth * blue};
    }

    @Override
    int map(int channel, int value) {
        return Math.round(value + shift[channel]);
    }
}
