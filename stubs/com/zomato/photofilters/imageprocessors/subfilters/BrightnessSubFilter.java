// Part of the stand-in for the photo-filter library (com.zomato.photofilters): brightness on the
// CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

/** Adds the same amount (-255..255; 0 changes nothing) to red, green and blue. */
public class BrightnessSubFilter extends LookupSubFilter {
    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    int map(int channel, int value) {
        return value + brightness;
    }
}
