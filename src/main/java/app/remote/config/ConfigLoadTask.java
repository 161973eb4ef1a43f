package app.remote.config;

import android.os.AsyncTask;

import app.util.BitmapRecycler;

import net.lingala.zip4j.exception.ZipException;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ConfigLoadTask extends AsyncTask<Object, Void, List<String>> {

    public LoadListener listener;
    public AtomicBoolean cancelled;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * args are url, base name and file name, then an optional extension (blank becomes ".io") and
     * cache flag (default false). The target file is base name plus file name, joined without a
     * separator.
     */
    @Override
    public List<String> doInBackground(Object... args) {
        String url = (String) args[0];
        String baseName = (String) args[1];
        String fileName = (String) args[2];
        String extension = null;
        if (args.length > 3) {
            extension = (String) args[3];
        }
        boolean allowCache = false;
        if (args.length > 4) {
            allowCache = (Boolean) args[4];
        }
        try {
            if (BitmapRecycler.isEmpty(extension)) {
                extension = ".io";
            }
            return a.a.a.b.a_2.c(url, baseName,
                    new File(baseName + fileName),
                    cancelled, extension, allowCache, true);
        } catch (ZipException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public void onPostExecute(List<String> list) {
        super.onPostExecute(list);
        if (listener != null) {
            // A null result, also returned when the load throws, reports failure. With no listener
            // set, the result is dropped.
            if (list == null) {
                listener.onFailure();
            } else {
                listener.onSuccess(list);
            }
        }
    }

    public void setListener(LoadListener listener) {
        this.listener = listener;
    }

    public void setCancelFlag(AtomicBoolean flag) {
        cancelled = flag;
    }

    public interface LoadListener {
        void onFailure();

        void onSuccess(List<String> list);
    }
}
