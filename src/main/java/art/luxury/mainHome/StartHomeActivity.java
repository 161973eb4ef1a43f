/*
 * Runs the home screen and forwards most of its work to a delegate of the same type built from
 * this activity. In onCreate it prepares the picker and loading dialog, passes saved state and the
 * launch intent to the delegate, then either calls the delegate's onCameraReady at once or leaves
 * that to the splash callback. Activity results go first to the delegate. Camera captures, codes
 * 500–599, are read back from a fixed temporary file. Gallery picks, codes 100–199, go through the
 * picker, whose onPicked chooses an editor from pendingRequestCode.
 */
package art.luxury.mainHome;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.MenuItem;

import app.base2.BaseActivity;
import app.base2.HomeOption3Activity;

import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.util.ScreenSize;
import core.lib.util.PathUtils;

import app.ads.AdConfig;
import app.ads.SplashListener;
import app.ads.MediationLoader;

import sdk.media.kit.gallery.picker.image.ImagePicker;

import java.io.File;
import java.io.IOException;

public class StartHomeActivity extends BaseActivity {
    /**
     * HomeOption3Activity is stored here with the declared type StartHomeActivity, so it is
     * assignable to this type. The empty hooks below do nothing themselves, and every forwarded
     * call runs the delegate's own version.
     */
    public StartHomeActivity delegate;
    public ImagePicker picker;
    public LoadingDialog loadingDialog;

    /**
     * The 100–199 result branch writes this field and onPicked reads it. The camera branch uses a
     * local of the same name instead.
     */
    public int rotation = 0;

    /**
     * The value stays -1 until the first 100–199 result. Both -1 and unlisted codes fall to the
     * last branch of onPicked.
     */
    public int pendingRequestCode = -1;

    /**
     * This only acts when waitedForSplash is true. Together with onCreate, the delegate's
     * onCameraReady runs exactly once, either at once or after the splash closes.
     */
    private void onSplashClosed(boolean waitedForSplash) {
        if (waitedForSplash) {
            delegate.onCameraReady();
        }
    }

    public void initPicker() {
        this.picker = new ImagePicker(this);
        this.picker.setCallback(new ImagePicker.PickerCallback() {
            @Override
            public void onPicked() {
                // Codes 103 and 106 open the cut editor with -3 and -6. Code 104 opens slim body.
                // Codes 101 and 105 open the frame editor with their own flag pair, and anything
                // else uses false, false.
                if (StartHomeActivity.this.pendingRequestCode == 103) {
                    StartHomeActivity.this.openCutEditor(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation, -3);
                } else if (StartHomeActivity.this.pendingRequestCode == 106) {
                    StartHomeActivity.this.openCutEditor(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation, -6);
                } else if (StartHomeActivity.this.pendingRequestCode == 101) {
                    StartHomeActivity.this.openFrameEditor(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation, true, false);
                } else if (StartHomeActivity.this.pendingRequestCode == 104) {
                    StartHomeActivity.this.openSlimBody(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation);
                } else if (StartHomeActivity.this.pendingRequestCode == 105) {
                    StartHomeActivity.this.openFrameEditor(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation, false, true);
                } else {
                    StartHomeActivity.this.openFrameEditor(StartHomeActivity.this, StartHomeActivity.this.picker.selectedPath, rotation, false, false);
                }
            }

            @Override
            public void onLoadStart() {
                // The dialog covers the picker's loading between onLoadStart and onLoadEnd.
                StartHomeActivity.this.loadingDialog.show();
            }

            @Override
            public void onLoadEnd() {
                StartHomeActivity.this.loadingDialog.dismiss();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The delegate sees every result, including cancelled ones, before the result code is
        // checked here.
        this.delegate.handleActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // The picker comes from onCreate and is rebuilt here only if it has been cleared.
            if (this.picker == null) {
                this.initPicker();
            }

            // On API 24 and later the capture file comes from createFile; below that it comes
            // straight from external storage. Only codes 509, 510 and 511 open an editor, while
            // other codes in the range do nothing further.
            if (requestCode >= 500 && requestCode < 600) {
                File file;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    file = BitmapRecycler.createFile("tmppic141218.jpg", this, "", "");
                } else {
                    file = new File(Environment.getExternalStorageDirectory(), "tmppic141218.jpg");
                }

                Uri uri = BitmapRecycler.getFileUri(this, file, true);

                // If reading the orientation throws, the local rotation stays 0 and the editor
                // still opens.
                int rotation = 0;
                try {
                    rotation = BitmapRecycler.readOrientation(file.getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                if (requestCode == 509) {
                    this.openFrameEditor(this, uri.getPath(), rotation, false, false);
                } else if (requestCode == 510) {
                    this.openCutEditor(this, uri.getPath(), rotation, -3);
                } else if (requestCode == 511) {
                    this.openCutEditor(this, uri.getPath(), rotation, -6);
                }
            } else if (requestCode >= 100 && requestCode < 200) {
                // When data or its Uri is null, the rotation field keeps its earlier value.
                if (data != null && data.getData() != null) {
                    String path = PathUtils.getPath(StartHomeActivity.this, data.getData());
                    rotation = 0;
                    try {
                        rotation = BitmapRecycler.readOrientation(path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // The code is stored before the data is handed over, because onPicked reads it to
                // choose the editor.
                this.pendingRequestCode = requestCode;
                this.picker.handleResult(data, 0);
            }
        }
    }

    public void restoreState(Bundle savedInstanceState) {
    }

    public void handleNewIntent(Intent intent) {
    }

    public boolean handleOptionsItemSelected(MenuItem item) {
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onCameraReady() {
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Screen metrics are set up before the dialog, picker and delegate are created.
        ScreenSize.init(this);
        this.loadingDialog = new LoadingDialog(this);
        this.initPicker();
        this.delegate = new HomeOption3Activity(this);
        // The delegate receives the saved state, then the launch intent, before the splash is
        // requested.
        this.delegate.restoreState(state);
        this.delegate.handleEditMore(this.getIntent(), this);
        boolean waitForSplash = AdConfig.getInstance().isFirstPlatformMp();

        if (!waitForSplash) {
            delegate.onCameraReady();
        }

        // The splash is requested in both cases, and onSplashClosed decides whether its close
        // matters.
        MediationLoader.showSplash(this, new SplashListener() {
            @Override
            public void onSplashDone() {
                onSplashClosed(waitForSplash);
            }
        });

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.delegate.handleNewIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This returns whatever the delegate decides. The base hook on this class returns false.
        return this.delegate.handleOptionsItemSelected(item);
    }

}
