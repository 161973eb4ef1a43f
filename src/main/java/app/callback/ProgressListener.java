package app.callback;

/**
 * Single-method callback for an int progress value; no range is enforced here.
 */
public interface ProgressListener {

    void onProgress(int progress);
}
