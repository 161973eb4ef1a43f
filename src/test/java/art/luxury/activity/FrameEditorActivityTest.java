/*
 * Drives the frame editor on a two-colour bitmap and checks both what the window draws and the
 * file a save writes. The first test closes the frame chooser and renders the decor view into a
 * bitmap. It then maps photo points through the editor's imageMatrix, plus the editor view's
 * offset in the window, to find where each half lands on screen, and finally saves and decodes the
 * JPEG. The second test blocks the save folder and checks that no share screen is started. Both
 * tests idle the main looper so that posted UI work runs before each assertion.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.time.Duration;

import luxury.art.crown.heart.emoji.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The frame editor opened on a photo file: it shows the photo and Save writes it out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameEditorActivityTest {

    @Test
    public void showsThePhotoAndSaveWritesItAsJpegForSaveAndShare() throws Exception {
        // A 600 x 400 photo, red on the left half and blue on the right.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        // eraseColor fills the whole bitmap red first, so only the right half needs repainting;
        // columns 300 to 599 put the split exactly at the centre.
        photo.eraseColor(Color.RED);
        for (int x = 300; x < 600; x++) {
            for (int y = 0; y < 400; y++) {
                photo.setPixel(x, y, Color.BLUE);
            }
        }
        FrameEditorActivity editor = EditorDriver.open(photo);
        // Cancel closes the frame chooser, and idling the main looper afterwards lets the
        // resulting layout run before the window is drawn.
        editor.findViewById(R.id.buttonCancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The whole window as it shows once the frame chooser is closed: the tool panel and the
        // footer leave the photo in view.
        View window = editor.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        int[] canvasAt = new int[2];
        editor.editorView.getLocationInWindow(canvasAt);
        // These are photo coordinates: (150, 200) is the middle of the red half and (450, 200) the
        // middle of the blue half. mapPoints turns them into editor-view coordinates, and adding
        // canvasAt turns those into window coordinates.
        float[] left = {150, 200};
        float[] right = {450, 200};
        editor.imageMatrix.mapPoints(left);
        editor.imageMatrix.mapPoints(right);
        assertEquals(Color.RED, screen.getPixel(canvasAt[0] + (int) left[0], canvasAt[1] + (int) left[1]));
        assertEquals(Color.BLUE, screen.getPixel(canvasAt[0] + (int) right[0], canvasAt[1] + (int) right[1]));

        File saved = EditorDriver.saveFile(editor);
        // The photo folder: Pictures/PhotoEditor on external storage (AppConfig.photoFolder).
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoEditor"), saved.getParentFile());
        assertTrue(saved.getName().endsWith(".jpg"));
        Bitmap image = BitmapFactory.decodeFile(saved.getPath());
        // A 600 x 400 photo has a ratio of 1.5, so the saved size may differ from 600 x 400 as
        // long as the proportions hold within 0.01.
        assertEquals(1.5, (double) image.getWidth() / image.getHeight(), 0.01);
        // JPEG compression shifts colours slightly, so isNear is used instead of exact equality. A
        // quarter and three quarters of the way across fall in the middle of each half.
        assertTrue(isNear(Color.RED, image.getPixel(image.getWidth() / 4, image.getHeight() / 2)));
        assertTrue(isNear(Color.BLUE, image.getPixel(image.getWidth() * 3 / 4, image.getHeight() / 2)));
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoShareScreen() throws Exception {
        FrameEditorActivity editor = EditorDriver.open(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        // A file stands where the photo folder's parent belongs, so the folder cannot be made.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures").createNewFile());
        // Save is clicked at i = 0, 100 and 200, giving three attempts over about six seconds of
        // real time. The sleeps give background work time to run, and the looper idles deliver its
        // results.
        for (int i = 0; i < 300; i++) {
            if (i % 100 == 0) {
                editor.findViewById(R.id.button_save_pip_image).performClick();
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Moving the simulated clock on two seconds runs any callbacks posted with a delay, so a
        // late start of the share screen would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_save_pip_image).getVisibility());
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    /**
     * Each colour channel may differ by at most 15. For example, red (255,0,0) against a decoded
     * (250,6,3) passes, while (235,0,0) fails because 20 is not below 16. Alpha is not compared.
     */
    private static boolean isNear(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }
}
