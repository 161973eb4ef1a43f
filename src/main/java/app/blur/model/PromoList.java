/*
 * Gson fills apps, and it stays null when the response has no apps key.
 */
package app.blur.model;

import java.util.ArrayList;

/**
 * The served promo list: {"apps": [...]}.
 */
public class PromoList {
    public ArrayList<PromoApp> apps;

    public ArrayList<PromoApp> getApps() {
        return apps;
    }
}
