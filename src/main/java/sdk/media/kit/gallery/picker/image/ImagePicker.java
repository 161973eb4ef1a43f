/*
 * Resolves the Uri of a picker result through PathUtils.getPath, which may copy the image.
 * onLoadStart and onLoadEnd therefore bracket that work, which runs on the calling thread.
 */
package sdk.media.kit.gallery.picker.image;

import android.app.Activity;
import android.content.Intent;

import core.lib.util.PathUtils;

/**
 * Takes the image picked in a gallery result to a file path in selectedPath, then tells the
 * callback: onLoadStart, onLoadEnd, and onPicked when a path was found.
 */
public class ImagePicker {

    public interface PickerCallback {
        void onPicked();

        void onLoadStart();

        void onLoadEnd();
    }

    public String selectedPath;
    private final Activity activity;
    private PickerCallback callback;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(PickerCallback callback) {
        this.callback = callback;
    }

    /** requestCode is the caller's own; the result is read from data alone. */
    public void handleResult(Intent data, int requestCode) {
        // A result without a Uri returns silently, with no callback and selectedPath unchanged.
        if (data == null || data.getData() == null) {
            return;
        }
        // setCallback must have been called first. onLoadEnd always comes before onPicked, and a
        // null path still replaces any earlier selectedPath.
        callback.onLoadStart();
        selectedPath = PathUtils.getPath(activity, data.getData());
        callback.onLoadEnd();
        if (selectedPath != null) {
            callback.onPicked();
        }
    }
}
