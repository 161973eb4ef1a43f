package app.ads;

/**
 * A callback with only a failure notification and no success method.
 */
public interface AdErrorListener {
    void onAdFailed();
}
