/*
 * Shows one saved image and offers ways to use it: a general share chooser, sharing to a set app
 * by package name, a full-screen zoomable preview, and setting it as the wallpaper on a background
 * task. Intent extras set the image path, the title, whether going home shows an interstitial, and
 * where Edit More leads. Results for request 104 switch the save button and the status views
 * between the added and not-added states.
 */
package art.luxury.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import app.ads.MediationLoader;

import art.luxury.mainHome.StartHomeActivity;
import art.luxury.widgets.imageview.TouchImageView;

import app.base.BaseActivity;
import app.base.BaseContentActivity;
import app.io.DialogHelper;
import app.io.ImageUtils;
import frame.editor.stickerpack.StickerPackManager;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.util.ScreenSize;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;
import java.io.IOException;

import luxury.art.crown.heart.emoji.camera.R;

public class SaveAndShareActivity extends BaseContentActivity {

    public String imagePath;
    public String title;
    /**
     * From IsShow; when true, the home menu item shows an interstitial before leaving.
     */
    public boolean showShareFlag;
    /**
     * From fromAct, -1 if absent; only 1 sends Edit More to the home screen with the image path.
     */
    public int sourceType;
    public ImageView imageView;
    public Button saveButton;
    public LoadingDialog loadingDialog;
    public String shareText;
    public View successView;
    public View errorView;
    public ProgressBar progressBar2;
    /**
     * These package names are passed to setPackage so the send intent goes to that app alone.
     */
    public String messengerPackage = "com.facebook.orca";
    public String instagramPackage = "com.instagram.android";
    public String whatsappPackage = "com.whatsapp";
    public String twitterText;
    public String twitterPackage = "com.twitter.android";
    public String facebookPackage = "com.facebook.katana";
    public String snapchatPackage = "com.snapchat.android";

    public static String getAppName(Context context) {
        // labelRes is 0 when the app label is a literal string rather than a resource, and
        // getString(0) then throws; this relies on the label being a resource.
        return context.getString(context.getApplicationInfo().labelRes);
    }

    private void onPreviewClick(View view) {
        showPreviewDialog(this.imageView.getContext());
    }

    private void onWallpaperConfirmed(DialogInterface dialog, int which) {
        new SetWallpaperTask().execute();
    }

    @Override
    public BaseActivity.NavigationMode getNavigationMode() {
        return BaseActivity.NavigationMode.NAVI;
    }

    @Override
    public void setupContent() {
        // KEY_CHOOSE must always be supplied, because new File(null) on the next step throws a
        // NullPointerException.
        if (getIntent() != null) {
            this.imagePath = getIntent().getStringExtra("KEY_CHOOSE");
            this.title = getIntent().getStringExtra("param_title");
            this.showShareFlag = getIntent().getBooleanExtra("IsShow", false);
            this.sourceType = getIntent().getIntExtra("fromAct", -1);
        }
        File file = new File(this.imagePath);
        this.imageView = (ImageView) findViewById(R.id.img_choose);
        this.saveButton = (Button) findViewById(R.id.save_button);
        this.successView = findViewById(R.id.success_view);
        this.errorView = findViewById(R.id.error_view);
        this.progressBar2 = (ProgressBar) findViewById(R.id.progress_bar2);
        // The cast needs the image view's parent to be a LinearLayout, or this throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.imageView.getLayoutParams();
        layoutParams.height = ScreenSize.getImageSize();
        layoutParams.weight = ScreenSize.getImageSize();
        layoutParams.setMargins(ScreenSize.getMargin(), ScreenSize.getMargin(), ScreenSize.getMargin(), ScreenSize.getMargin());
        this.imageView.setLayoutParams(layoutParams);
        this.loadingDialog = new LoadingDialog(this);
        // Used as the caption for WhatsApp and Snapchat; Instagram and Twitter get twitterText
        // instead, and Facebook and Messenger get no text.
        this.shareText = "\n\n" + getString(R.string.save_image_created) + " " + getAppName(this) + ".\n\n https://play.google.com/store/apps/details?id=" + getPackageName();
        this.twitterText = getString(R.string.hashtag_twitter) + " ";
        // Without the file nothing is loaded and the view stays blank; Picasso shows the
        // placeholder colour if decoding fails, and the tag ties the request to this activity.
        if (file.exists()) {
            RequestCreator request = Picasso.get().load(file);
            request.tag(this).error(R.color.place_holder_even);
            request.into(this.imageView);
        }
        MediationLoader.showBannerDefault(this, (FrameLayout) findViewById(R.id.fml_save_sponsored), 2);
        this.imageView.setOnClickListener(view -> onPreviewClick(view));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_share;
    }

    @Override
    public void loadData() {
        if (!TextUtils.isEmpty(this.title)) {
            setTitle(this.title);
        } else {
            setTitle(getString(R.string.save));
        }
    }

    /**
     * Shows a toast naming appLabel instead of sending when the package isn't installed.
     */
    public final void shareToApp(String packageName, String text, String appLabel) {
        if (AppUtils.isPackageInstalled(packageName, getPackageManager())) {
            shareImageToPackage(packageName, text);
            return;
        }
        Toast.makeText(this, String.format(getString(R.string.no_messager_app), appLabel), Toast.LENGTH_SHORT).show();
    }

    /**
     * Used for every result of request 104 except a cancel.
     */
    public final void showPackAddedState() {
        this.saveButton.setVisibility(View.GONE);
        this.successView.setVisibility(View.VISIBLE);
        this.progressBar2.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    /**
     * A null path does nothing at all, and no toast is shown.
     */
    public final void shareImage(String path) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("image/jpeg");
            if (path != null) {
                File file = new File(path);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(Intent.EXTRA_STREAM, BitmapRecycler.getFileUri(this, file, false));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        } catch (Exception e) {
            Toast toast = Toast.makeText(this, getString(R.string.no_email_intent), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * Always sends this.imagePath rather than a passed path; the text extra is added only when
     * non-empty, so a null text sends just the image.
     */
    public final void shareImageToPackage(String packageName, String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(Intent.EXTRA_STREAM, BitmapRecycler.getFileUri(this, new File(this.imagePath), false));
            if (!TextUtils.isEmpty(text)) {
                intent.putExtra(Intent.EXTRA_TEXT, text);
            }
            intent.setPackage(packageName);
            startActivity(intent);
        } catch (Exception e) {
            // Also reached when the target app has no activity for ACTION_SEND, because
            // startActivity throws ActivityNotFoundException.
            Toast toast = Toast.makeText(this, getString(R.string.no_app_install), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
        }
    }

    /**
     * The preview dialog opens even when the file is missing or can't be decoded, and then shows
     * an empty previewer.
     */
    public void showPreviewDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_view_image_previewer, null);
        TouchImageView imvPreviewer = (TouchImageView) dialogView.findViewById(R.id.imvPreviewer);
        ImageView closeView = (ImageView) dialogView.findViewById(R.id.imvClose);
        if (new File(this.imagePath).exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // Decode at full size only when enough memory is available.
            if (ImageUtils.getMemorySize() > 1.024E7d) {
                options.inSampleSize = 1;
            } else {
                // A sample size of 2 halves each side, so a 4000x3000 image decodes as 2000x1500,
                // a quarter of the pixels.
                options.inSampleSize = 2;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(this.imagePath, options);
            if (bitmap != null) {
                imvPreviewer.setImageBitmap(bitmap);
            }
        }
        Dialog dialog = new Dialog(context, R.style.ImagePreviewerTheme);
        dialog.setContentView(dialogView);
        dialog.show();
        closeView.setOnClickListener(view -> dialog.cancel());
        // Keeps the close icon drawn above the zoomable image so it can still be tapped.
        closeView.bringToFront();
    }

    public final void showPackNotAddedState() {
        this.saveButton.setVisibility(View.VISIBLE);
        this.successView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel tells StickerPackManager and brings back the save button; the dialog fragment
        // is shown only when the cancel came with no data intent.
        if (requestCode == 104) {
            if (resultCode == RESULT_CANCELED) {
                StickerPackManager.onPackNotAdded(this);
                showPackNotAddedState();
                if (data == null) {
                    new StickerPackManager.StickerPackDialogFragment().show(getSupportFragmentManager(), "sticker_pack_not_added");
                    return;
                }
                return;
            }
            showPackAddedState();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.save, menu);
        MenuItem item = menu.findItem(R.id.save_home);
        // A menu item with an action view doesn't get clicks on its own, so this listener forwards
        // them to onOptionsItemSelected.
        item.getActionView().setOnClickListener(view -> menu.performIdentifierAction(item.getItemId(), 0));
        return true;
    }

    /**
     * With sourceType 1, home is reopened with editMore and the path, and CLEAR_TOP drops the
     * screens above it; otherwise it just returns to the previous screen.
     */
    public void onEditMore(View view) {
        if (this.sourceType == 1) {
            finish();
            Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
            intent.putExtra("editMore", true);
            intent.putExtra("imagePath", this.imagePath);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return;
        }
        finish();
    }

    public void onFacebook(View view) {
        shareToApp(this.facebookPackage, null, "Facebook");
    }

    public void onInstagram(View view) {
        shareToApp(this.instagramPackage, this.twitterText, "Instagram");
    }

    public void onMessenger(View view) {
        shareToApp(this.messengerPackage, null, "Messenger");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.save_home) {
            if (this.showShareFlag) {
                // The ad callback runs finishToHome once the interstitial is done.
                MediationLoader.showInterstitialWithFlag(this, () -> finishToHome(), false);
            } else {
                finishToHome();
            }
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    public void onSetWallpaper(View view) {
        // Only the confirm button starts SetWallpaperTask; cancelling does nothing.
        DialogHelper.showConfirmDialog(this, null, "Do you want to set wallpaper?", "Ok", true, true, (dialog, which) -> onWallpaperConfirmed(dialog, which));
    }

    public void onShare(View view) {
        shareImage(this.imagePath);
    }

    public void onSnapchat(View view) {
        shareToApp(this.snapchatPackage, this.shareText, "Snapchat");
    }

    public void onTwitter(View view) {
        if (AppUtils.isPackageInstalled(this.twitterPackage, getPackageManager())) {
            // Twitter goes through BitmapRecycler.shareToTwitter instead of shareImageToPackage,
            // but it has the same install check and toast.
            BitmapRecycler.shareToTwitter(this, this.twitterText, this.imagePath);
        } else {
            Toast.makeText(this, String.format(getString(R.string.no_messager_app), "Twitter"), Toast.LENGTH_SHORT).show();
        }
    }

    public void onWhatsapp(View view) {
        shareToApp(this.whatsappPackage, this.shareText, "Whatsapp");
    }

    public final void finishToHome() {
        finish();
        Intent intent = new Intent(getApplicationContext(), StartHomeActivity.class);
        // CLEAR_TOP brings an existing home screen to the front and closes the activities above
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void initContent() {
    }

    /**
     * onPreExecute shows the loading dialog, doInBackground decodes the full-size image and sets
     * it as the wallpaper off the main thread, and onPostExecute closes the dialog and shows a
     * toast for the result. As an inner class it keeps a reference to the activity while it runs.
     */
    public class SetWallpaperTask extends AsyncTask<Void, Void, Boolean> {
        public SetWallpaperTask() {
        }

        @Override
        public Boolean doInBackground(Void... params) {
            if (new File(SaveAndShareActivity.this.imagePath).exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(SaveAndShareActivity.this.imagePath, options);
                if (bitmap != null) {
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(SaveAndShareActivity.this.activity);
                    try {
                        wallpaperManager.setBitmap(bitmap);
                        return Boolean.TRUE;
                    } catch (IOException ignored) {
                    }
                }
            }
            // Reached when the file is missing, decoding gives null, or setBitmap throws an
            // IOException.
            return Boolean.FALSE;
        }

        @Override
        public void onPostExecute(Boolean success) {
            SaveAndShareActivity.this.loadingDialog.dismiss();
            // Unboxing is safe here, because doInBackground always returns TRUE or FALSE.
            if (success) {
                AppUtils.showToast(SaveAndShareActivity.this.activity, R.string.photo_has_been_set_wallpaper);
            } else {
                AppUtils.showToast(SaveAndShareActivity.this.activity, R.string.error_set_wallpaper);
            }
        }

        @Override
        public void onPreExecute() {
            SaveAndShareActivity.this.loadingDialog.show();
        }
    }
}
