/*
 * Gathers stateless static helpers used across screens in three groups. The file helpers build
 * paths under the app's internal files folder. The bitmap helpers read EXIF rotation, sample,
 * scale and rotate images, and size them to the memory limit. The view helpers style widgets and
 * share images. Methods that return a new Bitmap leave the input untouched, so callers decide when
 * to recycle each one.
 */
package app.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Static helpers for bitmaps, files and views that screens share.
 */
public class BitmapRecycler {
    /** Highest blur radius a sticker takes, reached at progress 100. */
    public static final int MAX_BLUR_RADIUS = 25;
    /**
     * The pink accent used for tabs and seek bars; DashEffects.dashColor holds the same value.
     */
    public static final int ACCENT_COLOR = 0xFFFF4081;

    /**
     * The float is truncated, not rounded, so 1.9 px becomes 1.
     */
    public static int applyDimension(Context context, int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
    }

    /**
     * At density 2.0, 16 dp becomes 32.0 px.
     */
    public static float dpToPx(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dpToPx(dp, context));
    }

    /**
     * Whitespace-only text counts as empty, so "  " gives true.
     */
    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives false when there is no manager or no active network; a network that is still
        // connecting counts as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void openLink(String url, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // With no app to handle the link, it is dropped without an error.
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    // ---- files ----

    /**
     * The app's storage root: its internal files folder, which the frame and background readers
     * name as /data/data/<package>/files.
     */
    public static File getRoot(Context context) {
        return context.getFilesDir();
    }

    /** The folder root + dir + name, made when missing; e.g. (ctx, "/s/", "") is root/s. */
    public static File getCachedFolder(Context context, String dir, String name) {
        // dir and name are joined as plain strings, so separators must already be in them. The
        // result of mkdirs is ignored, for example when the folder already exists.
        File folder = new File(getRoot(context), dir + name);
        folder.mkdirs();
        return folder;
    }

    /**
     * The file fileName in dir + name, whose folder is made when missing. A dir that is already an
     * absolute path inside the storage root is used as it is.
     */
    public static File createFile(String fileName, Context context, String dir, String name) {
        String root = getRoot(context).getAbsolutePath();
        // For example, dir root + "/sets/" with name "a" is used as root/sets/a directly, while a
        // relative "/sets/" goes through getCachedFolder to the same folder.
        File folder = dir.startsWith(root) ? new File(dir + name) : getCachedFolder(context, dir, name);
        folder.mkdirs();
        return new File(folder, fileName);
    }

    /** A file:// Uri when asFileUri, else a content Uri the app's FileProvider grants. */
    public static Uri getFileUri(Context context, File file, boolean asFileUri) {
        if (asFileUri) {
            return Uri.fromFile(file);
        }
        // The authority packageName + ".provider" must match a declared FileProvider, and the file
        // must lie in a path it exposes, or getUriForFile throws IllegalArgumentException.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public static String getFileExtension(String path) {
        int dot = path.lastIndexOf('.');
        // "photo.JPG" gives "jpg", and "README" gives "".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** Asset list entries that are files (they have an extension) rather than folders. */
    public static boolean isFileName(String name) {
        // The dot must come after the first character, so "a.png" passes while ".nomedia" and
        // "folder" do not.
        return name != null && name.lastIndexOf('.') > 0;
    }

    public static boolean isImageFile(String name) {
        String ext = name == null ? "" : getFileExtension(name);
        // Case is ignored because getFileExtension lower-cases, and null gives false.
        return ext.equals("png") || ext.equals("jpg") || ext.equals("jpeg") || ext.equals("webp");
    }

    /** Sticker set folders: named, not hidden. */
    public static boolean isValidStickerName(String name) {
        return !isEmpty(name) && !name.startsWith(".");
    }

    /** A set's folder is complete once its downloaded ".io" archive has been unpacked and removed. */
    public static boolean isComplete(File folder) {
        File[] files = folder.listFiles();
        // listFiles returns null when the folder is missing or not a directory, which counts as
        // not complete; an empty folder counts as complete.
        if (files == null) {
            return false;
        }
        for (File file : files) {
            if (file.getName().endsWith(".io")) {
                return false;
            }
        }
        return true;
    }

    public static void deleteRecursive(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            // Children go first because a directory is only deleted once empty; a failed delete is
            // ignored.
            for (File child : children) {
                deleteRecursive(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    public static boolean moveFileTo(File file, String folder) {
        File target = new File(folder, file.getName());
        target.getParentFile().mkdirs();
        // renameTo does not copy. It returns false where it cannot move, for example across
        // storage volumes, and the file stays where it was.
        return file.renameTo(target);
    }

    /** e.g. 512 KB of 2048 KB gives "0.5 MB / 2.0 MB". */
    public static String formatProgressText(long transferred, long total) {
        return String.format(Locale.US, "%.1f MB / %.1f MB", transferred / 1048576f, Math.max(total, 0) / 1048576f);
    }

    // ---- bitmaps ----

    public static int readOrientation(String path) throws IOException {
        ExifInterface exif = new ExifInterface(path);
        // Mirrored and transposed orientations fall to the default case, so only pure rotations
        // are reported.
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** The bitmap turned by orientation degrees, as readOrientation(path) gives them. */
    public static Bitmap applyOrientation(Bitmap bitmap, String path, int orientation) {
        // 0, 360 and -360 return the same object. Any other angle makes a new rotated bitmap, and
        // the input is not recycled here.
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** A bitmap narrower than 500 px scaled up to 500 px wide. */
    public static Bitmap scaleUp(Bitmap bitmap) {
        return scaleToWidth(bitmap, 500);
    }

    /** A bitmap wider than 1500 px scaled down to 1500 px wide. */
    public static Bitmap scaleDown(Bitmap bitmap) {
        return scaleToWidth(bitmap, 1500);
    }

    private static Bitmap scaleToWidth(Bitmap bitmap, int width) {
        // Scales to exactly this width whatever the current width, keeping the ratio: 300x200 to
        // 500 gives 500x333. Height is at least 1.
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) width / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The longest edge to render at: size, halved while a size x size ARGB bitmap would take more
     * than a quarter of the memory the app may use.
     */
    public static int getMaxSize(Context context, int size) {
        long budget = Runtime.getRuntime().maxMemory() / 4;
        // Long arithmetic keeps size*size*4 from overflowing. For example, maxMemory of 256 MB
        // gives a 64 MB budget, so 8192 (256 MB) halves to 4096, which fits at exactly 64 MB.
        // Sizes of 256 or below come back unchanged.
        while (size > 256 && (long) size * size * 4 > budget) {
            size /= 2;
        }
        return size;
    }

    /** A gallery image's thumbnail, turned by orientation and, when square, cropped to size x size. */
    public static Bitmap decodeThumbnail(Activity activity, long imageId, int orientation, int size, boolean square) {
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId);
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass only reads the bounds and uses up the stream, so the image is opened
            // again for the real decode.
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            // Finds the largest power of two that keeps both edges at least size. For 4000x3000 at
            // size 500 it goes to 2, then 4, and stops before 8 because 3000/8 is 375, so the
            // decode is 1000x750.
            while (options.outWidth / (options.inSampleSize * 2) >= size
                    && options.outHeight / (options.inSampleSize * 2) >= size) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            bitmap = applyOrientation(bitmap, null, orientation);
            // extractThumbnail crops from the centre to size x size.
            return square ? android.media.ThumbnailUtils.extractThumbnail(bitmap, size, size) : bitmap;
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    public static void recycle(Bitmap bitmap) {
        // Skips null and already recycled bitmaps, so calling it twice does no harm.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /** Lets go of the drawables an activity's views hold, before it is left behind. */
    public static void recycle(Activity activity) {
        unbindDrawables(activity.getWindow().getDecorView());
    }

    private static void unbindDrawables(View view) {
        if (view.getBackground() != null) {
            // Clearing callbacks stops drawables from pointing back at views of a finished
            // activity. The bitmaps themselves are not recycled.
            view.getBackground().setCallback(null);
        }
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
            ((ImageView) view).getDrawable().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /** After an editor swaps its bitmaps: lets the runtime take back the recycled pair. */
    public static void notifyBitmapChanged(Context context) {
        // gc is only a request to the runtime, and context is not read.
        System.gc();
    }

    /** The seek bar progress (0-100) of a blur radius (0-MAX_BLUR_RADIUS). */
    public static int toProgress(float blurRadius) {
        // 12.5 gives 50 and 25 gives 100; larger radii give progress above 100.
        return Math.round(blurRadius * 100f / MAX_BLUR_RADIUS);
    }

    // ---- views and sharing ----

    public static void applyTabStyle(TabLayout tabLayout, Context context) {
        tabLayout.setSelectedTabIndicatorColor(ACCENT_COLOR);
        tabLayout.setTabTextColors(Color.GRAY, ACCENT_COLOR);
    }

    public static void applySeekBarStyle(Context context, SeekBar seekBar) {
        // One tint is used for both the track and the thumb.
        ColorStateList tint = ColorStateList.valueOf(ACCENT_COLOR);
        seekBar.setProgressTintList(tint);
        seekBar.setThumbTintList(tint);
    }

    public static void shareToTwitter(Activity activity, String text, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        // Only that package can receive the intent. The image goes as a content Uri from
        // getFileUri, and the read grant lets the receiving app open it.
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, getFileUri(activity, new File(imagePath), false));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
