/*
 * Builds cache file names from values looked up through RemoteConfig, keeping the base prefix in a
 * static field so later calls reuse it; getFullFileName appends a second looked-up value to that
 * prefix.
 */
package app.remote.config;

import android.content.Context;

import app.config.RemoteConfig;

public class CacheFileNames {

    public static final byte[] encodedKey = "KEY_PLACEHOLDER".getBytes();

    public static String cachedPrefix;

    public static String getBasePrefix(Context context) {
        // A null or empty cached prefix triggers a new lookup, so an empty result is looked up
        // again on the next call.
        if (cachedPrefix == null || cachedPrefix.equals("")) {
            cachedPrefix = RemoteConfig.getInstance().getValue(context, "co23x07d/c1jIRSbz3q5KmrLfG6lZq7u+bWcpPVgWX+jJqiypzDpL92gy3uJ6Tb0Euf6RvE8exi2oFXj6Ga/WQ==");
        }
        return cachedPrefix;
    }

    public static String toDataFileName(String base) {
        return base + ".dat";
    }

    public static String getFullFileName(Context context) {
        return getBasePrefix(context) + RemoteConfig.getInstance().getValue(context, "htDxZQhjJvDQs6bbDe0UgTT/c8+lr77Y5/f0y/2Fwes=");
    }
}
