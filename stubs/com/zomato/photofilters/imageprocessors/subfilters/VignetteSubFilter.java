// Part of the stand-in for the photo-filter library (com.zomato.photofilters): a vignette computed
// on the CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

import com.zomato.photofilters.imageprocessors.SubFilter;

/**
 * Darkens towards the corners: the middle is left as is, and from 40% of the way out the colour
 * fades smoothly down to (255 - alpha) / 255 of itself at the corners.
 */
public class VignetteSubFilter implements SubFilter {
    private final int alpha;

    /**
     * The library's constructor also takes a Context and overlays a bundled vignette image; this
     * one computes the darkening.
     */
    public VignetteSubFilter(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        for (int y = 0; y < height; y++) {
            float dy = (y + 0.5f) / height - 0.5f;
            for (int x = 0; x < width; x++) {
                float dx = (x + 0.5f) / width - 0.5f;
                float t = Math.max(0f, ((float) Math.sqrt((dx * dx + dy * dy) * 2) - 0.4f) / 0.6f);
                float keep = 1f - alpha / 255f * t * t * (3 - 2 * t);
                int p = pixels[y * width + x];
                pixels[y * width + x] = (p & 0xff000000)
                        | Math.round(((p >> 16) & 0xff) * keep) << 16
                        | Math.round(((p >> 8) & 0xff) * keep) << 8 | Math.round((p & 0xff) * keep);
            }
        }
    }
}
