// Part of the stand-in for the photo-filter library (com.zomato.photofilters): saturation on the
// CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/** Moves each colour towards (level below 1; 0 is grey) or away from its own luminance. */
public class SaturationSubfilter implements SubFilter {
    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            float lum = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = (p & 0xff000000) | mix(lum, r) << 16 | mix(lum, g) << 8 | mix(lum, b);
        }
    }

    private int mix(float lum, int value) {
        return LookupSubFilter.clamp(Math.round(lum + (value - lum) * level));
    }
}
