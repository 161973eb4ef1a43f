/*
 * A lazily created singleton whose only lookup maps null to an empty string and passes every other
 * value through. The Context argument is never read.
 */
package app.config;

import android.content.Context;

/**
 * Resolves an ad id or file-name part as the code stores it. The stored values are handed on as
 * they are: nothing is decoded here.
 */
public class RemoteConfig {

    public static RemoteConfig instance;

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    /**
     * Returns value unchanged, and "" for null, so callers can test the result for emptiness.
     */
    public String getValue(Context context, String value) {
        return value == null ? "" : value;
    }
}
