/*
 * Unpacks a key-protected zip archive on a background thread and reports the unpacked file paths
 * to a LoadListener on the main thread. doInBackground opens the archive and extracts each entry
 * into the base folder. Between entries it polls a shared cancel flag, and once done it deletes
 * the archive unless caching was asked for. onPostExecute then maps a null result to onFailure and
 * a list to onSuccess. Set the listener and the cancel flag before execute, since both are read
 * during the run.
 */
package app.remote.config;

import android.os.AsyncTask;

import app.util.BitmapRecycler;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class UnzipTask extends AsyncTask<Object, Void, List<String>> {

    public LoadListener listener;
    /**
     * Shared with the caller: setting it from another thread stops the loop before the next entry.
     * Null means the task cannot be stopped this way.
     */
    public AtomicBoolean cancelled;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * args are the archive's key, base name and file name, then an optional extension (blank becomes ".io") and
     * cache flag (default false). The target file is base name plus file name, joined without a
     * separator.
     */
    @Override
    public List<String> doInBackground(Object... args) {
        String key = (String) args[0];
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
            // The archive opens with the key and unpacks into baseName; a cancel stops it
            // between two files. Unless allowCache, the archive is removed once unpacked.
            File archive = new File(baseName + fileName);
            ZipFile zipFile = new ZipFile(archive, key.toCharArray());
            List<String> files = new ArrayList<>();
            // Entries are extracted in header order. For example, baseName "/x/sets/" and entry
            // "a.png" are listed as "/x/sets/a.png", so baseName needs a trailing separator for
            // the listed paths to match the extracted files.
            for (FileHeader header : zipFile.getFileHeaders()) {
                if (cancelled != null && cancelled.get()) {
                    // Entries already extracted stay on disk, and the archive is kept, because
                    // deletion only runs after the whole loop.
                    return null;
                }
                zipFile.extractFile(header, baseName);
                // extractFile still creates directory entries, but they are left out of the result
                // list.
                if (!header.isDirectory()) {
                    files.add(baseName + header.getFileName());
                }
            }
            if (!allowCache) {
                archive.delete();
            }
            return files;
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
