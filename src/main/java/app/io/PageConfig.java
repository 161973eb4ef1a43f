/*
 * Constant ad placement settings, exposed through getters that return the fixed values.
 */
package app.io;

/**
 * Where native ads go in the shop's material list: the first after getFirstAdPosition() items,
 * then one every getAdInterval() items.
 */
public class PageConfig {
    public static final int FIRST_AD_POSITION = 2;
    public static final int AD_INTERVAL = 6;

    public static int getFirstAdPosition() {
        return FIRST_AD_POSITION;
    }

    public static int getAdInterval() {
        return AD_INTERVAL;
    }
}
