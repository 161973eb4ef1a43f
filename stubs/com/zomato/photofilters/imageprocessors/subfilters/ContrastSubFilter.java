// Part of the stand-in for the photo-filter library (com.zomato.photofilters): contrast on the CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Stretches each channel away from mid-grey by a factor (1 changes nothing, below 1 flattens). */
public class ContrastSubFilter extends LookupSubFilter {
    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    int map(int channel, int value) {
        return Math.round((value - 128) * contrast + 128);
    }
}
