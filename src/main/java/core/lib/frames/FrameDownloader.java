/*
 * Holds a context for frame syncing; scheduleSync returns at once without doing any work, so
 * calling it from any thread has no effect.
 */
package core.lib.frames;

import android.content.Context;

/**
 * Started once by AppController to bring frame packs from the data host (ApiClient.baseUrl).
 * The frames the editors list ship in assets/frames, and no file on the data host lists frames,
 * so a sync has nothing to fetch yet.
 */
public class FrameDownloader {
    public final Context context;

    public FrameDownloader(Context context) {
        this.context = context;
    }

    public void scheduleSync() {
    }
}
