// Part of the stand-in for the photo-filter library (com.zomato.photofilters): tone curves on the
// CPU.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Point;

/**
 * Maps channel values through curves given by knots (x in, y out, 0..255, x rising), joined by
 * straight lines and flat past the ends. The rgb curve acts on all three channels after each
 * channel's own curve; a null curve changes nothing.
 */
public class ToneCurveSubFilter extends LookupSubFilter {
    private final Point[] rgb;
    private final Point[][] channels;

    public ToneCurveSubFilter(Point[] rgb, Point[] red, Point[] green, Point[] blue) {
        this.rgb = rgb;
        this.channels = new Point[][]{red, green, blue};
    }

    @Override
    int map(int channel, int value) {
        return curve(rgb, clamp(curve(channels[channel], value)));
    }

    /**
     * Joins knots with straight lines, where the library fits a smooth spline.
     */
    private static int curve(Point[] knots, int x) {
        if (knots == null) {
            return x;
        }
        if (x <= knots[0].x) {
            return knots[0].y;
        }
        for (int i = 1; i < knots.length; i++) {
            Point a = knots[i - 1];
            Point b = knots[i];
            if (x <= b.x) {
                return a.y + Math.round((float) (x - a.x) * (b.y - a.y) / (b.x - a.x));
            }
        }
        return knots[knots.length - 1].y;
    }
}
