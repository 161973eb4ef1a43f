/*
 * Shared helpers for the editor tests. open writes a photo to the cache as a PNG and starts
 * FrameEditorActivity with the extras the home screen passes. Before that it prepares Picasso's
 * provider and the screen size the editor reads. saveFile keeps pressing Save until
 * SaveAndShareActivity is started, takes the file path from its KEY_CHOOSE extra, and save decodes
 * that file. Every open reuses photo.png, so a later open overwrites the earlier photo.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import app.util.ScreenSize;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import luxury.art.crown.heart.emoji.camera.R;

/** Opens the frame editor on a photo as the home screen does, and reads back what its Save writes. */
public final class EditorDriver {

    private EditorDriver() {
    }

    /**
     * Opens without the overlay tool.
     */
    public static FrameEditorActivity open(Bitmap photo) throws Exception {
        return open(photo, false);
    }

    /** openOverlay as the home screen's Overlay button sets it (BaseActivity.openFrameEditor). */
    static FrameEditorActivity open(Bitmap photo, boolean openOverlay) throws Exception {
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The home screen measures the screen when the app starts.
        ScreenSize.init(Robolectric.setupActivity(Activity.class));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, FrameEditorActivity.class)
                .putExtra("selectedImagePath", file.getAbsolutePath())
                .putExtra("MAX_SIZE", 1000)
                .putExtra("orientationImage", 0)
                .putExtra("openOverlay", openOverlay);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        // Idling runs the work posted during setup before a test touches the editor.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /**
     * Presses Save until the editor hands the written file to SaveAndShareActivity: with edits
     * pending, a press only flushes them.
     */
    static File saveFile(FrameEditorActivity editor) throws Exception {
        Intent started = null;
        // Up to 400 rounds of 20 ms, about 8 s in all. Save is pressed at rounds 0, 100, 200 and
        // 300, so a press that only flushed pending edits is followed by another that writes the
        // file.
        for (int i = 0; i < 400 && started == null; i++) {
            if (i % 100 == 0) {
                editor.findViewById(R.id.button_save_pip_image).performClick();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // This stays null until the editor starts its next screen, which ends the loop.
            started = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(SaveAndShareActivity.class.getName(), started.getComponent().getClassName());
        // KEY_CHOOSE carries the absolute path of the written image.
        return new File(started.getStringExtra("KEY_CHOOSE"));
    }

    static Bitmap save(FrameEditorActivity editor) throws Exception {
        // decodeFile returns null when the file cannot be decoded, and the caller's pixel reads
        // then fail.
        return BitmapFactory.decodeFile(saveFile(editor).getPath());
    }
}
