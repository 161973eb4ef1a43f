/*
 * Puts a storage-permission check in front of picking an image and taking a photo. pickImage and
 * captureImage act at once when PermissionUtils.hasSelfPermissions holds; otherwise they store a
 * callback in a static field and call ActivityCompat.requestPermissions with code 9 or 12.
 * BaseActivity.onRequestPermissionsResult passes the answer to handlePermissionResult, which picks
 * the field by request code, runs grant() only if the check passes, and clears the field. Because
 * the fields are static, every activity shares them, and each code holds at most one pending
 * callback, the latest one stored.
 */
package app.base2;

import android.Manifest;
import android.app.Activity;

import java.lang.ref.WeakReference;

import androidx.core.app.ActivityCompat;

import permissions.dispatcher.GrantableRequest;
import permissions.dispatcher.PermissionUtils;

/**
 * Helper class for handling permission requests and results.
 */
public final class PermissionHelper {

    /**
     * Every array here, including pickImagePermissions and cameraPermissions, holds
     * READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE; storagePermissions9 and
     * storagePermissions11 list write first.
     */
    public static final String[] storagePermissions1 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions2 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions3 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions4 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions5 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions6 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions7 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions8 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions9 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] pickImagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions10 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] storagePermissions11 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static final String[] cameraPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    // Pending callbacks, cleared once the result for their request code arrives
    public static GrantableRequest permissionCallback1;
    public static GrantableRequest permissionCallback2;
    public static GrantableRequest permissionCallback3;
    public static GrantableRequest permissionCallback4;
    public static GrantableRequest permissionCallback5;
    public static GrantableRequest permissionCallback6;
    public static GrantableRequest permissionCallback7;
    public static GrantableRequest permissionCallback8;
    public static GrantableRequest permissionCallback10;
    public static GrantableRequest permissionCallback11;
    /**
     * Set by pickImage just before it requests code 9, and overwritten by a later call made before
     * that result arrives, so only the newest request's grant runs.
     */
    public static GrantableRequest pickImageCallback;
    /**
     * Follows the same lifecycle as pickImageCallback for request code 12 and is set by
     * captureImage.
     */
    public static GrantableRequest cameraCallback;

    /**
     * Stored as pickImageCallback; handlePermissionResult calls grant() on a code-9 result. The
     * BaseActivity is held weakly, so every method is a no-op once it has been collected.
     */
    public static final class PickImagePermissionCallback implements GrantableRequest {

        /**
         * ref is read through get() on each call; activity is held strongly and is the activity
         * that starts the chooser.
         */
        public final WeakReference<BaseActivity> ref;
        /**
         * The activity-result code for the chooser, separate from the permission code 9.
         */
        public final int requestCode;
        public final Activity activity;

        public PickImagePermissionCallback(BaseActivity ref, int requestCode, Activity activity) {
            this.ref = new WeakReference<>(ref);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            BaseActivity baseActivity = ref.get();
            if (baseActivity == null) {
                return;
            }
            baseActivity.pickImageFromGallery(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity baseActivity = ref.get();
            if (baseActivity == null) {
                return;
            }
            // Asks again with code 9 and the same array, so its answer reaches
            // handlePermissionResult like the first request; it stores no new callback.
            ActivityCompat.requestPermissions(baseActivity, getPickImagePermissions(), 9);
        }

        /**
         * Doing nothing leaves pickImageCallback in place until a code-9 result clears it.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Same shape as PickImagePermissionCallback, stored as cameraCallback and run on a code-12
     * result; grant() opens the camera.
     */
    public static final class CameraPermissionCallback implements GrantableRequest {

        public final WeakReference<BaseActivity> ref;
        public final int requestCode;
        public final Activity activity;

        public CameraPermissionCallback(BaseActivity ref, int requestCode, Activity activity) {
            this.ref = new WeakReference<>(ref);
            this.requestCode = requestCode;
            this.activity = activity;
        }

        @Override
        public void grant() {
            BaseActivity baseActivity = ref.get();
            if (baseActivity == null) {
                return;
            }
            // requestCode here is the camera's activity-result code, for example 509 from
            // openCameraDefault, not the permission code 12.
            baseActivity.launchCamera(requestCode, activity);
        }

        @Override
        public void proceed() {
            BaseActivity baseActivity = ref.get();
            if (baseActivity == null) {
                return;
            }
            // Asks again with code 12 without storing a new cameraCallback.
            ActivityCompat.requestPermissions(baseActivity, getCameraPermissions(),
                    12);
        }

        /**
         * Doing nothing leaves cameraCallback for the next code-12 result to clear.
         */
        @Override
        public void cancel() {
        }
    }

    /**
     * Returns the camera permissions.
     */
    public static String[] getCameraPermissions() {
        // Returns the shared array itself, so a caller writing into it changes what later camera
        // requests ask for.
        return cameraPermissions;
    }

    /**
     * Returns the pick image permissions.
     */
    public static String[] getPickImagePermissions() {
        return pickImagePermissions;
    }

    /**
     * Handles the permission result from onRequestPermissionsResult.
     * Dispatches to the appropriate callback based on request code.
     */
    public static void handlePermissionResult(BaseActivity activity, int requestCode, int[] grantResults) {
        // Each case runs its stored callback only when PermissionUtils.verifyPermissions accepts grantResults, then clears it
        // either way, so a callback fires at most once and a failed check leaves nothing pending.
        switch (requestCode) {
            // Code 0 has no stored callback; it calls the activity's onStoragePermissionGranted
            // hook and clears nothing.
            case 0:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    activity.onStoragePermissionGranted();
                }
                break;
            case 1:
                // The null check covers a result for a code whose callback was never stored; the
                // field is cleared after grant() returns, so a callback stored for the same code
                // during grant() would be dropped.
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback1 != null) {
                    permissionCallback1.grant();
                }
                permissionCallback1 = null;
                break;
            case 2:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback2 != null) {
                    permissionCallback2.grant();
                }
                permissionCallback2 = null;
                break;
            case 3:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback3 != null) {
                    permissionCallback3.grant();
                }
                permissionCallback3 = null;
                break;
            case 4:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback4 != null) {
                    permissionCallback4.grant();
                }
                permissionCallback4 = null;
                break;
            case 5:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback5 != null) {
                    permissionCallback5.grant();
                }
                permissionCallback5 = null;
                break;
            case 6:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback6 != null) {
                    permissionCallback6.grant();
                }
                permissionCallback6 = null;
                break;
            case 7:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback7 != null) {
                    permissionCallback7.grant();
                }
                permissionCallback7 = null;
                break;
            case 8:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback8 != null) {
                    permissionCallback8.grant();
                }
                permissionCallback8 = null;
                break;
            case 9:
                // For example, pickImage stores the callback and requests code 9; if the user
                // denies, grant() is skipped, pickImageCallback becomes null, and the next
                // pickImage call stores a fresh one.
                if (PermissionUtils.verifyPermissions(grantResults) && pickImageCallback != null) {
                    pickImageCallback.grant();
                }
                pickImageCallback = null;
                break;
            case 10:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback10 != null) {
                    permissionCallback10.grant();
                }
                permissionCallback10 = null;
                break;
            case 11:
                if (PermissionUtils.verifyPermissions(grantResults) && permissionCallback11 != null) {
                    permissionCallback11.grant();
                }
                permissionCallback11 = null;
                break;
            case 12:
                // When the check passes, grant() calls launchCamera with the activity-result code
                // that captureImage saved.
                if (PermissionUtils.verifyPermissions(grantResults) && cameraCallback != null) {
                    cameraCallback.grant();
                }
                cameraCallback = null;
                break;
            // Codes below 0 or above 12 fall through with no effect.
            default:
                break;
        }
    }

    /**
     * Request pick image permissions.
     */
    public static void pickImage(BaseActivity ref, int requestCode, Activity activity) {
        String[] permissions = getPickImagePermissions();
        // If hasSelfPermissions holds, the pick runs now with no callback stored.
        if (PermissionUtils.hasSelfPermissions(ref, permissions)) {
            ref.pickImageFromGallery(requestCode, activity);
        } else {
            pickImageCallback = new PickImagePermissionCallback(ref, requestCode, activity);
            // Code 9 is what routes the answer back to pickImageCallback in
            // handlePermissionResult; changing one without the other leaves the callback unrun.
            ActivityCompat.requestPermissions(ref, permissions, 9);
        }
    }

    /**
     * Request camera permissions.
     */
    public static void captureImage(BaseActivity ref, int requestCode, Activity activity) {
        String[] permissions = getCameraPermissions();
        // Works like pickImage: with permission the camera opens at once and cameraCallback is
        // untouched; without it, the callback is stored before the request so it is in place when
        // code 12 returns.
        if (PermissionUtils.hasSelfPermissions(ref, permissions)) {
            ref.launchCamera(requestCode, activity);
        } else {
            cameraCallback = new CameraPermissionCallback(ref, requestCode, activity);
            ActivityCompat.requestPermissions(ref, permissions, 12);
        }
    }
}
