/*
 * Static holder; DataManager appends file names to baseUrl with no separator between them.
 */
package core.lib.api;

/**
 * Holds the base address of the app's data host, set once at start.
 */
public class ApiClient {
    public static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
