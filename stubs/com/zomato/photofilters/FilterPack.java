// Stand-in for the photo-filter library's FilterPack (com.zomato.photofilters, androidhive's
// imagefilters), which is not served and filters through native code: a set of ready-made filters
// built from the CPU sub-filters of this stand-in.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.Point;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.SubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubFilter;

import java.util.ArrayList;
import java.util.List;

public final class FilterPack {

    private FilterPack() {
    }

    /** A new list each call, so callers may add to it. */
    public static List<Filter> getFilterPack(Context context) {
        // These nine filters, with their names and settings, belong to this stub only; the
        // library's FilterPack returns a different set of named filters.
        List<Filter> filters = new ArrayList<>();
        filters.add(filter("Warm", new ColorOverlaySubFilter(30, 1f, 0.5f, 0f),
                new ContrastSubFilter(1.1f)));
        filters.add(filter("Cool", new ColorOverlaySubFilter(30, 0f, 0.3f, 1f),
                new SaturationSubfilter(0.9f)));
        filters.add(filter("Vivid", new SaturationSubfilter(1.5f), new ContrastSubFilter(1.2f)));
        filters.add(filter("Fade", new ToneCurveSubFilter(knots(0, 40, 255, 225), null, null, null),
                new SaturationSubfilter(0.7f)));
        filters.add(filter("Mono", new SaturationSubfilter(0f), new ContrastSubFilter(1.15f)));
        filters.add(filter("Vintage",
                new ToneCurveSubFilter(null, knots(0, 0, 128, 150, 255, 255), null,
                        knots(0, 50, 255, 210)),
                new SaturationSubfilter(0.8f), new VignetteSubFilter(120)));
        filters.add(filter("Noir", new SaturationSubfilter(0f),
                new ToneCurveSubFilter(knots(0, 0, 64, 40, 192, 215, 255, 255), null, null, null),
                new VignetteSubFilter(180)));
        filters.add(filter("Bright", new BrightnessSubFilter(30), new ContrastSubFilter(1.05f)));
        filters.add(filter("Dusk", new ColorOverlaySubFilter(25, 0.8f, 0.2f, 0.6f),
                new BrightnessSubFilter(-10), new VignetteSubFilter(100)));
        return filters;
    }

    private static Filter filter(String name, SubFilter... subFilters) {
        Filter filter = new Filter();
        filter.setName(name);
        for (SubFilter subFilter : subFilters) {
            filter.addSubFilter(subFilter);
        }
        return filter;
    }

    private static Point[] knots(int... xy) {
        Point[] points = new Point[xy.length / 2];
        for (int i = 0; i < points.length; i++) {
            points[i] = new Point(xy[2 * i], xy[2 * i + 1]);
        }
        return points;
    }
}
