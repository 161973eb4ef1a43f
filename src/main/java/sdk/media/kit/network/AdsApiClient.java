package sdk.media.kit.network;

/**
 * Holds the base address the remote ad settings are read from, set once at start.
 */
public class AdsApiClient {
    public static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }
}
