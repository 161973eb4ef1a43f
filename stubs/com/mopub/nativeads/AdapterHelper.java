// Stand-in for the MoPub SDK (an ad service): no ad ever fills.
package com.mopub.nativeads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdapterHelper {
    private final Context context;

    /**
     * start and interval are ignored here.
     */
    public AdapterHelper(Context context, int start, int interval) {
        this.context = context;
    }

    /** No native ad ever arrives here, so there is nothing to render into the view. */
    public View getAdView(View convertView, ViewGroup parent, NativeAd nativeAd, ViewBinder viewBinder) {
        return convertView != null ? convertView : new FrameLayout(context);
    }
}
