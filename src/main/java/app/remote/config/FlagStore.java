/*
 * Keeps one process-wide flag in memory as a tri-state int (-1 unset, 0 off, 1 on), while
 * persistEnabled writes to AdSettingsStore and leaves that in-memory state unchanged.
 */
package app.remote.config;

import android.content.Context;

import app.remote.util.AdSettingsStore;

public class FlagStore {

    public static FlagStore instance;

    public int state = -1;

    public static FlagStore getInstance() {
        if (instance == null) {
            instance = new FlagStore();
        }
        return instance;
    }

    public boolean isEnabled() {
        return state == 1;
    }

    public void setEnabled(boolean enabled) {
        state = enabled ? 1 : 0;
    }

    public void persistEnabled(Context context, boolean enabled) {
        AdSettingsStore.saveEnabled(context, enabled);
    }
}
