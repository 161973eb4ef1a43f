/*
 * Resolves a picked image Uri to a readable path in three steps. A file Uri gives its own path. A
 * content Uri whose media DATA column names a readable file gives that file. Otherwise the stream
 * is copied into one fixed cache file.
 */
package core.lib.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns the Uri of a picked image into a file path. A content Uri that names no file is copied
 * into the cache, so a readable Uri always gives a path; an unreadable one gives null.
 */
public class PathUtils {

    public static String getPath(Context context, Uri uri) {
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // A failing query is only logged and falls through to the copy, rather than ending the
        // lookup.
        String[] projection = {MediaStore.MediaColumns.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // Every copy goes to the same name, so each pick overwrites the previous copy.
        File copy = new File(context.getCacheDir(), "picked_image");
        // If the resolver returns a null stream, read throws, and the RuntimeException catch turns
        // that into null.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }
}
