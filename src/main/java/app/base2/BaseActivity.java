/*
 * Shared base for the app's screens: it starts the frame, cut, slim-body and gallery activities
 * with their intent extras, and sends image picking and photo capture through PermissionHelper.
 * PermissionHelper either acts at once or waits for onRequestPermissionsResult to pass the grant
 * back. FlagStore's isEnabled flag picks each launch path: when set, screens start for result with
 * request code 1910; otherwise editors start plainly and the pick, camera and gallery actions are
 * handed to MediationLoader.showInterstitialWithFlag as a callback.
 */
package app.base2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import art.luxury.activity.CutActivity;
import art.luxury.activity.FrameEditorActivity;
import art.luxury.activity.GalleryActivity;
import art.luxury.activity.SlimBodyActivity;
import art.luxury.mainHome.StartHomeActivity;

import app.blur.fragment.GalleryChooserFragment;
import app.io.DialogHelper;
import app.io.FragmentUtils;
import app.ads.MediationLoader;
import app.remote.config.FlagStore;
import app.stats.StickerHolder;

import app.util.BitmapRecycler;

import java.io.File;
import java.io.IOException;

import luxury.art.crown.heart.emoji.camera.R;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by the first back press outside the gallery picker and cleared by a task posted 2000 ms
     * later; while it is true, the next press goes on to super.onBackPressed.
     */
    public boolean backPressedOnce = false;

    private void resetBackPressed() {
        backPressedOnce = false;
    }

    /**
     * Has the DialogInterface.OnClickListener shape so showMoreAppsDialog can pass it as a lambda;
     * dialog and which are ignored.
     */
    private void onMoreAppsConfirmed(Activity activity, DialogInterface dialog, int which) {
        openPlayStore(activity);
    }

    /**
     * Static, so any Activity can call it; when BitmapRecycler.isNetworkAvailable is false only a
     * connection-error toast is shown and no dialog is built.
     */
    public static void showPrivacyPolicy(Activity activity) {
        if (BitmapRecycler.isNetworkAvailable(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();

            View v = inflater.inflate(R.layout.policy_view, null, false);
            WebView web = v.findViewById(R.id.webview);

            web.getSettings().setJavaScriptEnabled(true);
            web.loadUrl("https://policy.example/Privacy.html");
            builder.setView(v);
            // A null listener still closes the dialog, because AlertDialog buttons dismiss it
            // after a click.
            builder.setNegativeButton("Agree", null);
            builder.show();
        } else {
            Toast.makeText(activity, activity.getString(R.string.connection_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void setStickerPlaceholder(ImageView imageView) {
        imageView.setImageResource(R.drawable.image_sticker);
    }

    public void openFrameEditor(Activity activity, String path, int orientation,
                                boolean isShop, boolean openOverlayDirectly) {
        // maxSize is 1500 in dip units passed through BitmapRecycler.applyDimension with this
        // activity, not the activity argument.
        int maxSize = BitmapRecycler.applyDimension(this,
                TypedValue.COMPLEX_UNIT_DIP, 1500.0F);

        Intent frameIntent = new Intent(activity, FrameEditorActivity.class);
        frameIntent.putExtra("selectedImagePath", path);
        frameIntent.putExtra("MAX_SIZE", maxSize);
        frameIntent.putExtra("orientationImage", orientation);

        // openOverlayDirectly takes priority, and then selectedSticker is not put at all;
        // otherwise selectedSticker is "_default_overlay" when StickerHolder.items is non-null and
        // "sticker" when it is null.
        if (openOverlayDirectly) {
            frameIntent.putExtra("openOverlay", true);
        } else if (StickerHolder.items != null) {
            frameIntent.putExtra("selectedSticker", "_default_overlay");
        } else {
            frameIntent.putExtra("selectedSticker", "sticker");
        }

        // typeItem is added only in the shop case; the non-shop case puts shop=false and nothing
        // else.
        if (isShop) {
            frameIntent.putExtra("shop", true);
            frameIntent.putExtra("typeItem", "sticker");
        } else {
            frameIntent.putExtra("shop", false);
        }

        frameIntent.putExtra("selectedFrameType", -2);

        // With the flag set, the editor starts for result with code 1910, so the calling
        // activity's onActivityResult sees it return; otherwise it is started with no result.
        if (FlagStore.getInstance().isEnabled()) {
            activity.startActivityForResult(frameIntent, 1910);
        } else {
            activity.startActivity(frameIntent);
        }
    }

    /**
     * cutType travels as the "from" extra and shop is always false here; launching follows the
     * same 1910 rule as openFrameEditor.
     */
    public void openCutEditor(Activity activity, String imagePath, int orientation,
                              int cutType) {
        Intent cutIntent = new Intent(activity, CutActivity.class);
        cutIntent.putExtra("from", cutType);
        cutIntent.putExtra("path", imagePath);
        cutIntent.putExtra("orientationImage", orientation);
        cutIntent.putExtra("shop", false);

        if (FlagStore.getInstance().isEnabled()) {
            activity.startActivityForResult(cutIntent, 1910);
        } else {
            activity.startActivity(cutIntent);
        }
    }

    public void openSlimBody(Activity activity, String imagePath, int orientation) {
        Intent slimIntent = new Intent(activity, SlimBodyActivity.class);
        slimIntent.putExtra("path", imagePath);
        slimIntent.putExtra("orientationImage", orientation);
        slimIntent.putExtra("HairColor", true);

        if (FlagStore.getInstance().isEnabled()) {
            activity.startActivityForResult(slimIntent, 1910);
        } else {
            activity.startActivity(slimIntent);
        }
    }

    /**
     * Tries the market: URI first and falls back to the web store search only when no app handles
     * it; a failure of that fallback is swallowed, so the user sees nothing.
     */
    public void openPlayStore(Activity activity) {
        try {
            Intent playIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://search?q=pub:Sample+Studio"));
            activity.startActivity(playIntent);
        } catch (ActivityNotFoundException e) {
            try {
                Intent webIntent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/search?q=pub:Sample+Studio"));
                activity.startActivity(webIntent);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * baseActivity is passed to PermissionHelper both as the weakly held owner and as the activity
     * that starts the camera; with the flag off, the same capture call becomes the interstitial
     * callback instead of running directly.
     */
    public void requestCamera(final int requestCode, final BaseActivity baseActivity) {
        if (FlagStore.getInstance().isEnabled()) {
            PermissionHelper.captureImage(baseActivity, requestCode, baseActivity);
        } else {
            MediationLoader.showInterstitialWithFlag(baseActivity, () ->
                    PermissionHelper.captureImage(baseActivity, requestCode, baseActivity), false);
        }
    }

    public void openCameraDefault(BaseActivity activity) {
        // 509 becomes the request code that launchCamera uses with startActivityForResult.
        requestCamera(509, activity);
    }

    /**
     * Acts only when data is non-null and its editMore extra is true; it reopens the frame editor
     * on the returned imagePath as a non-shop, non-overlay edit. If the orientation can't be read,
     * the trace is printed and no editor opens.
     */
    public void handleEditMore(Intent data, Activity activity) {
        if (data != null) {
            boolean isEditMore = data.getBooleanExtra("editMore", false);
            if (isEditMore) {
                String path = data.getStringExtra("imagePath");
                try {
                    int orientation = BitmapRecycler.readOrientation(path);
                    openFrameEditor(activity, path, orientation, false, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void pickImageDefault(StartHomeActivity activity) {
        // Request code 100 becomes the requestCode of the gallery chooser.
        requestPickImage(100, activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper runs the stored pick or camera callback, or onStoragePermissionGranted
        // for code 0; codes outside 0 to 12 have no effect there.
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // An open gallery picker takes the press first, so the exit flag is neither set nor
        // checked while it is visible.
        GalleryChooserFragment galleryFragment = FragmentUtils.findGalleryChooser(this);
        if (galleryFragment != null && galleryFragment.isPickerVisible()) {
            galleryFragment.onBackPressed();
        } else {
            if (backPressedOnce) {
                super.onBackPressed();
            } else {
                backPressedOnce = true;
                Toast.makeText(this,
                        getResources().getString(R.string.please_click_back_to_exit),
                        Toast.LENGTH_SHORT).show();
                // For example, presses at 0 ms and 1500 ms exit, while presses at 0 ms and 2500 ms
                // show the toast twice because the reset ran in between.
                new Handler().postDelayed(this::resetBackPressed, 2000);
            }
        }
    }

    public void showMoreAppsDialog(Activity activity) {
        // Confirming this dialog reaches openPlayStore through onMoreAppsConfirmed.
        DialogHelper.showConfirmDialog(activity,
                "Would you like to try more apps?",
                "This action will take you to the google play store",
                "Ok",
                true, true,
                (dialog, which) -> onMoreAppsConfirmed(activity, dialog, which));
    }

    public void requestPickImage(final int requestCode, final BaseActivity baseActivity) {
        // Gated the same way as requestCamera: the flag decides whether PermissionHelper.pickImage
        // runs at once or as the interstitial callback.
        if (FlagStore.getInstance().isEnabled()) {
            PermissionHelper.pickImage(baseActivity, requestCode, baseActivity);
        } else {
            MediationLoader.showInterstitialWithFlag(baseActivity, () ->
                    PermissionHelper.pickImage(baseActivity, requestCode, baseActivity), false);
        }
    }

    /**
     * Both an immediate pick and a late grant from PickImagePermissionCallback end here; the
     * chosen image arrives in activity's onActivityResult under requestCode, and a device with no
     * handler gets a toast instead.
     */
    public void pickImageFromGallery(int requestCode, Activity activity) {
        Intent pickIntent = new Intent();
        pickIntent.setType("image/*");
        pickIntent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            activity.startActivityForResult(Intent.createChooser(pickIntent,
                    "Select Picture"), requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity,
                    getString(R.string.save_image_lib_no_gallery),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called for request code 0 when PermissionUtils.verifyPermissions accepts the results; does nothing unless overridden.
     */
    public void onStoragePermissionGranted() {
        // Override in subclass to handle storage permission result
    }

    /**
     * The View parameter lets this be wired as a click handler; the shared text is the fixed label
     * plus the store details address ending in this app's package name, offered through a chooser.
     */
    public void shareApp(View view) {
        StringBuilder content = new StringBuilder();
        content.append("Link app: ");
        content.append("https://play.google.com/store/apps/details?id=");
        content.append(getApplicationContext().getPackageName());

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, content.toString());
        startActivity(Intent.createChooser(shareIntent,
                getResources().getString(R.string.share_using)));
    }

    /**
     * Only the flag-on path starts GalleryActivity for result (code 1910); the interstitial path
     * starts it with no result, so no onActivityResult follows.
     */
    public void openGallery(Activity activity) {
        if (FlagStore.getInstance().isEnabled()) {
            Intent galleryIntent = new Intent(activity, GalleryActivity.class);
            activity.startActivityForResult(galleryIntent, 1910);
        } else {
            MediationLoader.showInterstitialWithFlag(activity, () -> {
                Intent galleryIntent = new Intent(activity, GalleryActivity.class);
                activity.startActivity(galleryIntent);
            }, false);
        }
    }

    /**
     * Writes the fixed label only when resId is found in activity's view hierarchy, so a missing
     * view is skipped.
     */
    public void setCrownHeartText(Activity activity, int resId) {
        TextView textView = activity.findViewById(resId);
        if (textView != null) {
            textView.setText("Crown Heart");
        }
    }

    public void setCrownHeartEmojiText(Activity activity, int resId) {
        TextView textView = activity.findViewById(resId);
        if (textView != null) {
            textView.setText(" Crown Heart Emoji");
        }
    }

    /**
     * Asks a camera app to write the photo to photoUri under a fixed file name, so every capture
     * reuses that name; the result arrives in activity's onActivityResult under requestCode, and
     * only ActivityNotFoundException is caught.
     */
    public void launchCamera(int requestCode, Activity activity) {
        try {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri photoUri;
            File photoFile;

            // From Android N on, the intent also carries FLAG_GRANT_READ_URI_PERMISSION and the
            // file comes from BitmapRecycler.createFile; before N it sits in the external storage
            // root. Both branches build the Uri through BitmapRecycler.getFileUri.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                photoFile = BitmapRecycler.createFile(
                        "tmppic141218.jpg", activity, "", "");
                photoUri = BitmapRecycler.getFileUri(activity, photoFile, false);
            } else {
                photoFile = new File(Environment.getExternalStorageDirectory(),
                        "tmppic141218.jpg");
                photoUri = BitmapRecycler.getFileUri(activity, photoFile, false);
            }

            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            activity.startActivityForResult(cameraIntent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "No camera", Toast.LENGTH_LONG).show();
        }
    }
}
