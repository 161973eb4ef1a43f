/*
 * Drawable ids for the home slider banners, indexed by slide position.
 */
package app.blur.data;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * The home slider's static banners, one a slide position.
 */
public class AppConstants {
    public static final int[] BANNER_IDS = {R.drawable.slider_banner_0};
}
