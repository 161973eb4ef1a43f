package app.remote.config;

import android.content.Context;

import app.utils.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class AdClientHolder {

    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void initClient(Context context) {
        client.cancelRequests(context, true);
    }

    /**
     * A cleared client is recreated. A null context skips the load and leaves the listener
     * uncalled.
     */
    public static void loadAd(Context context, String id, RequestParams listener, ResponseHandlerInterface option) {
        if (client == null) {
            client = new AsyncHttpClient();
            Logger.log("null client");
        }
        if (context != null) {
            client.get(context, id, listener, option);
        }
    }
}
