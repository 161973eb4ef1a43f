/*
 * A shared static list of weak references, so registered activities can still be
 * garbage-collected. Entries whose activity is gone stay in the list until finishAllActivities
 * clears it.
 */
package app.blur.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens opened on top of the editor, so that closing the editor closes them too.
 */
public class ActivityUtils {
    public static final List<WeakReference<Activity>> activities = new ArrayList<>();

    public static void init(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static void closeActivity(Activity activity) {
        // Walking backwards lets remove(i) drop every matching entry, duplicates included, without
        // skipping the next one.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (activities.get(i).get() == activity) {
                activities.remove(i);
            }
        }
        if (activity != null) {
            activity.finish();
        }
    }

    /** Finishes every activity registered with init; the caller finishes itself. */
    public static void finishAllActivities(Activity caller) {
        for (WeakReference<Activity> ref : activities) {
            Activity activity = ref.get();
            if (activity != null && activity != caller) {
                activity.finish();
            }
        }
        // This also clears the caller's own entry, leaving the list empty.
        activities.clear();
    }
}
