/*
 * Checks connectivity through the Application instance from AppController, and gives false while
 * that instance is null.
 */
package app.util;

import android.content.Context;

import art.luxury.mainHome.AppController;

/**
 * Network check for callers that hold no Context: it asks through the Application.
 */
public class NetworkChecker {
    public static boolean isNetworkConnected() {
        Context context = AppController.getInstance();
        return context != null && BitmapRecycler.isNetworkAvailable(context);
    }
}
