/*
 * One shared AsyncHttpClient for GET requests, plus cancellation of the requests started for a
 * given context.
 */
package app.remote.config;

import android.content.Context;

import app.utils.Logger;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

public class HttpClientHolder {

    public static AsyncHttpClient client = new AsyncHttpClient();

    public static void cancelRequests(Context context) {
        // true lets requests already running be interrupted, not only queued ones.
        client.cancelRequests(context, true);
    }

    /**
     * A cleared client is recreated. A null context skips the request and leaves the handler
     * uncalled.
     */
    public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface responseHandler) {
        // A null client is replaced and the event logged before the request is made.
        if (client == null) {
            client = new AsyncHttpClient();
            Logger.log("null client");
        }
        if (context != null) {
            client.get(context, url, params, responseHandler);
        }
    }
}
