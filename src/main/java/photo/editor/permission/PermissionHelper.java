/*
 * Runs a save behind the storage write permission. saveImage either saves at once or stores a
 * SaveImageRequest in saveImageRequest and asks for the permission, directly or through the
 * activity's rationale dialog. The activity forwards the answer to onRequestPermissionsResult,
 * which runs the stored save only when every permission was granted.
 */
package photo.editor.permission;

import android.Manifest;

import java.lang.ref.WeakReference;

import androidx.core.app.ActivityCompat;

import art.luxury.activity.FrameEditorActivity;
import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * The editor's storage check before a save: saves at once when writing is allowed, otherwise asks
 * (through the editor's rationale dialog when the system says so) and saves once it is granted.
 */
public final class PermissionHelper {

    public static final int REQUEST_SAVE_IMAGE = 0;

    public static final String[] saveImagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    // The save waiting for the answer to REQUEST_SAVE_IMAGE
    public static GrantableRequest saveImageRequest;

    private PermissionHelper() {
    }

    public static void saveImage(FrameEditorActivity target, int action) {
        if (PermissionUtils.hasSelfPermissions(target, saveImagePermissions)) {
            target.saveImage(action);
            return;
        }
        // Replaces any earlier pending request, so only the latest action is saved after the
        // answer.
        saveImageRequest = new SaveImageRequest(target, action);
        if (PermissionUtils.shouldShowRequestPermissionRationale(target, saveImagePermissions)) {
            // The rationale dialog gets the pending request, whose proceed asks the system and
            // whose cancel does nothing.
            target.showPermissionDialog(saveImageRequest);
        } else {
            ActivityCompat.requestPermissions(target, saveImagePermissions, REQUEST_SAVE_IMAGE);
        }
    }

    public static void onRequestPermissionsResult(FrameEditorActivity target, int requestCode, int[] grantResults) {
        if (requestCode == REQUEST_SAVE_IMAGE) {
            // Any answer to this code clears the pending request, so a later grant without a new
            // saveImage call does nothing.
            if (PermissionUtils.verifyPermissions(grantResults) && saveImageRequest != null) {
                saveImageRequest.grant();
            }
            saveImageRequest = null;
        }
    }

    /** Holds the editor weakly; once it is gone the request does nothing. */
    public static final class SaveImageRequest implements GrantableRequest {
        /**
         * Weak, because the request is held from a static field and must not keep a destroyed
         * editor alive.
         */
        public final WeakReference<FrameEditorActivity> ref;
        public final int action;

        public SaveImageRequest(FrameEditorActivity target, int action) {
            this.ref = new WeakReference<>(target);
            this.action = action;
        }

        @Override
        public void grant() {
            FrameEditorActivity target = ref.get();
            if (target != null) {
                target.saveImage(action);
            }
        }

        /**
         * Asks the system under the same request code, so the answer reaches
         * onRequestPermissionsResult.
         */
        @Override
        public void proceed() {
            FrameEditorActivity target = ref.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, saveImagePermissions, REQUEST_SAVE_IMAGE);
            }
        }

        /**
         * Saves nothing; saveImageRequest stays set until the next answer or the next saveImage
         * call.
         */
        @Override
        public void cancel() {
        }
    }
}
