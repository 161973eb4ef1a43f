/*
 * A callback with a single method, fired when the splash stage finishes.
 */
package app.ads;

/**
 * Told once the splash step is over, whether or not an ad SDK was started for it.
 */
public interface SplashListener {
    void onSplashDone();
}
