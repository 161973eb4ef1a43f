package sdk.media.kit.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;

import app.remote.config.AdClientHolder;
import app.remote.config.CacheFileNames;
import app.remote.config.RemoteConfigParser;
import cz.msebera.android.httpclient.Header;

/**
 * Holds the base address the remote ad settings are read from, set once at start, and reads them.
 */
public class AdsApiClient {
    public static String baseUrl;

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Fetches the remote ad settings (a JSON array of sections) and hands them to
     * RemoteConfigParser, which reads the section named after this app's package.
     */
    public static void loadRemoteConfig(Context context) {
        AdClientHolder.loadAd(context, baseUrl + CacheFileNames.getFullFileName(context), null,
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                        RemoteConfigParser.processConfigArray(context, response, context.getPackageName(),
                                versionCode(context));
                    }
                });
    }

    private static int versionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
