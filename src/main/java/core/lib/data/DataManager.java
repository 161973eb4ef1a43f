package core.lib.data;

import android.content.Context;

/**
 * The app's local data, made once at start (AppController.dataManager).
 */
public class DataManager {
    public final Context context;

    private DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataManager create(Context context) {
        return new DataManager(context);
    }
}
