package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

/** The frame editor opened on a photo file: it shows the photo and Save writes it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameEditorActivityTest {

    @Test
    public void showsThePhotoAndSaveWritesItAsJpegForSaveAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A 600 x 400 photo, red on the left half and blue on the right.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        for (int x = 300; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        File file = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(app, FrameEditorActivity.class)
                .putExtra("selectedImagePath", file.getAbsolutePath())
                .putExtra("MAX_SIZE", 1000)
                .putExtra("orientationImage", 0);
        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        FrameEditorActivity.FrameCanvasView canvasView = editor.editorView;
        Bitmap screen = Bitmap.createBitmap(canvasView.getWidth(), canvasView.getHeight(), Bitmap.Config.ARGB_8888);
        canvasView.draw(new Canvas(screen));
        float[] left = {150, 200};
        float[] right = {450, 200};
        editor.imageMatrix.mapPoints(left);
        editor.imageMatrix.mapPoints(right);
        assertEquals(Color.RED, screen.getPixel((int) left[0], (int) left[1]));
        assertEquals(Color.BLUE, screen.getPixel((int) right[0], (int) right[1]));

        editor.findViewById(R.id.button_save_pip_image).performClick();
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(editor).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(SaveAndShareActivity.class.getName(), started.getComponent().getClassName());
        File saved = new File(started.getStringExtra("KEY_CHOOSE"));
        // The photo folder: Pictures/PhotoEditor on external storage (AppConfig.photoFolder).
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoEditor"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(1.5, (double) image.getWidth() / image.getHeight(), 0.01);
        assertTrue(isNear(Color.RED, image.getPixel(image.getWidth() / 4, image.getHeight() / 2)));
        assertTrue(isNear(Color.BLUE, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2)));
    }

    private static boolean isNear(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
