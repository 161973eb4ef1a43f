/*
 * Downloads a content package: a data file and a main archive are requested together while a
 * cancellable dialog shows the archive's progress. The data request's handlers are empty, so only
 * the archive request drives the dialog and the listener. When the archive arrives, an UnzipTask
 * unpacks it and the listener hears onUnpacked, onFailure or onCancelled. One AtomicBoolean
 * carries a dialog cancel into the unzip task, and on a cancelled unzip the data file is passed to
 * BitmapRecycler.moveFileTo with the archive's folder.
 */
package app.io;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import app.remote.config.HttpClientHolder;
import app.remote.config.CacheFileNames;
import app.remote.config.UnzipTask;

import app.util.BitmapRecycler;

import app.ui.dialog.ProgressDialog;

import com.loopj.android.http.FileAsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Fetches two files into folderDir behind a progress dialog, then hands the main file to a
 * UnzipTask; results go to a DownloadListener, which may be null.
 */
public class FileDownloader {
    /**
     * Used only to create the archive file; every other step uses the ctx argument.
     */
    public Context context;

    /**
     * onCancelled can arrive twice for one download: once from the dialog's cancel, and again if
     * the unzip then fails with the flag set.
     */
    public interface DownloadListener {
        void onFailure();
        void onCancelled();
        void onUnpacked(List<String> files);
    }

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * ctx is used for the dialog, both requests, the data file and the toasts.
     */
    public void download(
            final Context ctx,
            final String dataUrl,
            final String archiveUrl,
            String progressMessage,
            final String fileKey,
            final DownloadListener listener,
            final String folderDir) {

        // An empty folderDir ends the call with onFailure before any file, dialog or request is
        // made.
        if (BitmapRecycler.isEmpty(folderDir)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }

        final File archiveFile = BitmapRecycler
                .createFile(fileKey + ".io", context, folderDir + fileKey, "");
        // Shared by the dialog's cancel listener and the UnzipTask through setCancelFlag; once
        // true, it stays true for this download.
        final AtomicBoolean cancelled = new AtomicBoolean(false);

        // If the archive file can't be created, no dialog is shown and the listener is never called.
        if (archiveFile != null && archiveFile.getParentFile().isDirectory()) {
            final File dataFile = BitmapRecycler
                    .createFile(CacheFileNames.toDataFileName(fileKey), ctx, folderDir, "");

            final ProgressDialog progressDialog = new ProgressDialog(ctx);
            progressDialog.setMessage(progressMessage);
            // Starts at 0 so the bar is empty until the first onProgress call.
            progressDialog.setProgress(0);

            progressDialog.setOnCancelListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancelRequests runs only on the first cancel; the same flag is shared with the
                    // unzip task below.
                    if (!cancelled.get()) {
                        HttpClientHolder.cancelRequests(ctx);
                    }
                    cancelled.set(true);
                    if (listener != null) {
                        listener.onCancelled();
                    }
                }
            });
            progressDialog.show();

            // Download the data file
            HttpClientHolder.get(ctx, dataUrl, null,
                    new FileAsyncHttpResponseHandler(dataFile) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, File file) {
                        }
                    });

            // Download the main file, then process it in the background
            HttpClientHolder.get(ctx, archiveUrl, null, new FileAsyncHttpResponseHandler(archiveFile) {
                @Override
                public void onProgress(long transferred, long total) {
                    // The percentage is computed only when the total is known: 512 of 2048 bytes
                    // gives (int) 25.0 = 25. With a total of 0 or less, the bar keeps its last
                    // value but the detail text still updates.
                    if (total > 0) {
                        progressDialog.setProgress((int) (100f * transferred / total));
                    }
                    String progress = BitmapRecycler.formatProgressText(transferred, total);
                    progressDialog.setDetailText(progress);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    String path = file.getAbsolutePath();
                    // Keeps everything up to and including the last separator, so /x/y/k.io gives
                    // /x/y/; that folder goes to the unzip task and to moveFileTo.
                    final String folder = path.substring(0, path.lastIndexOf(File.separator) + 1);

                    UnzipTask unzipTask = new UnzipTask();
                    unzipTask.setCancelFlag(cancelled);
                    unzipTask.setListener(new UnzipTask.LoadListener() {
                        @Override
                        public void onSuccess(List<String> files) {
                            if (listener != null) {
                                // A null file list from the unzip task counts as a failure.
                                if (files != null) {
                                    listener.onUnpacked(files);
                                } else {
                                    listener.onFailure();
                                }
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                // Dialog may be already dismissed
                            }
                        }

                        @Override
                        public void onFailure() {
                            // The flag separates a user cancel from a real unzip error: a cancel
                            // moves the data file and reports onCancelled with no toast, while an
                            // error reports onFailure and shows the download-failure toast.
                            if (cancelled.get()) {
                                BitmapRecycler.moveFileTo(dataFile, folder);
                                if (listener != null) {
                                    listener.onCancelled();
                                }
                            } else {
                                if (listener != null) {
                                    listener.onFailure();
                                }
                                if (ctx != null) {
                                    Toast.makeText(ctx, R.string.download_failure, Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }
                            try {
                                progressDialog.dismiss();
                            } catch (IllegalArgumentException e) {
                                // Dialog may be already dismissed
                            }
                        }
                    });
                    // The last argument matches the name archiveFile was created with.
                    unzipTask.execute(new String(CacheFileNames.encodedKey), folder, fileKey + ".io");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable t, File file) {
                    // On this path the unzip task never runs; the listener is told, a toast is
                    // shown and the dialog closed.
                    if (listener != null) {
                        listener.onFailure();
                    }
                    if (ctx != null) {
                        Toast.makeText(ctx, R.string.download_failure, Toast.LENGTH_SHORT)
                                .show();
                    }
                    try {
                        progressDialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // Dialog may be already dismissed
                    }
                }
            });
        }
    }
}
