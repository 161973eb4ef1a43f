/*
 * Fetches a JSON file named by CacheFileNames for this context from the base URL set by
 * setBaseUrl. The parsed array is passed to RemoteConfigParser together with the app's package
 * name and version code.
 */
package sdk.media.kit.network;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.IOException;

import app.remote.config.CacheFileNames;
import app.remote.config.RemoteConfigParser;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Holds the base address the remote ad settings are read from, set once at start, and reads them.
 */
public class AdsApiClient {
    /**
     * Must be set before loadRemoteConfig, because Retrofit rejects a null base URL; a relative
     * file name resolves against it.
     */
    public static String baseUrl;

    public interface ConfigService {
        @GET
        Call<ResponseBody> getConfig(@Url String fileName);
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Fetches the remote ad settings (a JSON array of sections) and hands them to
     * RemoteConfigParser, which reads the section named after this app's package. The callback
     * runs on the main thread; a failed or unreadable fetch leaves the stored settings as they are.
     */
    public static void loadRemoteConfig(Context context) {
        // A new Retrofit is built for each call. Posting callbacks through a main-looper Handler
        // makes onResponse, and with it the parsing, run on the UI thread.
        new Retrofit.Builder().baseUrl(baseUrl).callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build().create(ConfigService.class)
                .getConfig(CacheFileNames.getFullFileName(context))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // A non-2xx reply is dropped without parsing.
                        if (!response.isSuccessful()) {
                            return;
                        }
                        try {
                            // string() reads the whole body. A body that is not a JSON array
                            // throws JSONException and is only logged.
                            RemoteConfigParser.processConfigArray(context, new JSONArray(response.body().string()),
                                    context.getPackageName(), versionCode(context));
                        } catch (IOException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });
    }

    private static int versionCode(Context context) {
        // Returns 0 when the package cannot be found, and that value is still passed to the
        // parser.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
