package app.remote.config;

import android.content.Context;

import app.remote.diagnostics.log.Logger;
import f.f.a.a.l_2;

public class AdClientHolder {

    public static f.f.a.a.a_2 client = new f.f.a.a.a_2();

    public static void initClient(Context context) {
        client.c(context, true);
    }

    /**
     * A cleared client is recreated. A null context skips the load and leaves the listener
     * uncalled.
     */
    public static void loadAd(Context context, String id, l_2 listener, f.f.a.a.c_2 option) {
        if (client == null) {
            client = new f.f.a.a.a_2();
            Logger.log("null client");
        }
        if (context != null) {
            client.g(context, id, listener, option);
        }
    }
}
