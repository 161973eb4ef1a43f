/*
 * Robolectric tests for BlurEraserFragment in the three modes picked by the string given to
 * newInstance: "blur", "colorSplash" and "eraser_sticker". Each test gives the fragment its source
 * bitmap, and a listener or sticker where needed, before adding it, then drives the DrawView with
 * synthetic touches. stroke maps bitmap coordinates through the view's display matrix so every
 * touch lands on the intended pixel. Results are read back either from the view's
 * getOriginalBitmap or from the ResultListener that collectInto turns into a list. The sticker
 * test needs FrameEditorActivity as host, which EditorDriver opens.
 */
package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.core.editor.sticker.StickerView;

import art.luxury.activity.EditorDriver;
import art.luxury.activity.FrameEditorActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlurEraserFragmentTest {

    /** Draws a stroke down the picture at bitmap x, from y0 to y1, through the view's touches. */
    static void stroke(DrawView view, float x, float y0, float y1) {
        // mapPoints rewrites these arrays in place from bitmap to view coordinates, so the stroke
        // hits the same pixels however the view fits or scales the picture.
        float[] from = {x, y0};
        float[] to = {x, y1};
        view.getDisplayMatrix().mapPoints(from);
        view.getDisplayMatrix().mapPoints(to);
        // All three events share one down time; a single move makes a straight segment from y0 to
        // y1, and the times step 20 ms apart so the events are ordered.
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to[0], to[1], 0));
    }

    /** A result listener, as the editor gives one, that keeps each result. */
    static BlurEraserFragment.ResultListener collectInto(List<Bitmap> results) {
        return new BlurEraserFragment.ResultListener() {
            @Override
            public void onResultReady(Bitmap result) {
                results.add(result);
            }

            // Dismissal is ignored, since the tests only check the bitmaps handed to
            // onResultReady.
            @Override
            public void onDismiss(boolean fromMenu) {
            }
        };
    }

    @Test
    public void erasingTheBlurBringsBackSharpPixelsWithUndoRedoAndSave() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // A photo black on the left, white on the right; the blur greys the edge between them.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        // The clip limits drawColor to x 0 to 99, so the photo changes from black to white at x =
        // 100.
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.BLACK);
        List<Bitmap> results = new ArrayList<>();
        // As the editor's showBlurFragment("blur", ...) opens it.
        BlurEraserFragment fragment = BlurEraserFragment.newInstance("blur");
        fragment.setSourceBitmap(photo);
        fragment.setResultListener(collectInto(results));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "blur_fragment").commitNow();
        // Idling lets any work the fragment posted while starting finish, so drawView and its
        // bitmaps exist before the test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        DrawView view = fragment.drawView;
        // A 60-wide stroke over a radius-100 blur makes the pixel just left of the edge clearly
        // grey before erasing and fully covered by the stroke.
        view.setStrokeWidth(60);
        view.setBlurRadius(100);
        // Just left of the edge, in the scaled picture.
        int x = view.sourceBitmap.getWidth() / 2 - 4;
        int y = view.sourceBitmap.getHeight() / 2;
        assertNotEquals(Color.BLACK, view.getOriginalBitmap().getPixel(x, y));

        // The stroke runs 80 pixels down through (x, y), from y - 40 to y + 40.
        stroke(view, x, y - 40, y + 40);
        // After the stroke the pixel shows the sharp photo again, pure black.
        assertEquals(Color.BLACK, view.getOriginalBitmap().getPixel(x, y));
        // Undo must restore the blurred grey; redo then reapplies the erase, which the save below
        // has to include.
        fragment.eraserFragment.undoButton.performClick();
        assertNotEquals(Color.BLACK, view.getOriginalBitmap().getPixel(x, y));
        fragment.eraserFragment.redoButton.performClick();
        fragment.btnSave.performClick();
        // The saved result is read at the same (x, y), so the test expects it at the view's bitmap
        // size.
        assertEquals(Color.BLACK, results.get(0).getPixel(x, y));
    }

    @Test
    public void colourSplashLeavesColourOnlyWhereDrawn() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // A strong red with unequal channels, so turning grey shows up as three equal channels.
        photo.eraseColor(Color.rgb(220, 40, 40));
        BlurEraserFragment fragment = BlurEraserFragment.newInstance("colorSplash");
        fragment.setSourceBitmap(photo);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "blur_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        DrawView view = fragment.drawView;
        view.setBlurRadius(100);
        // A stroke at bitmap x = 40 from y 40 to 120; (40, 80) lies on its middle and (150, 80)
        // far to the right of it.
        stroke(view, 40, 40, 120);

        Bitmap splash = view.getOriginalBitmap();
        assertEquals(Color.rgb(220, 40, 40), splash.getPixel(40, 80));
        int grey = splash.getPixel(150, 80);
        // Equal red, green and blue mean the undrawn pixel lost its colour.
        assertEquals(Color.red(grey), Color.green(grey));
        assertEquals(Color.green(grey), Color.blue(grey));
    }

    @Test
    public void theStickerEraserKeepsAStickerDrawnAtAnOffset() throws Exception {
        // Hosted by the editor, whose size scale it reads.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        FrameEditorActivity editor = EditorDriver.open(photo);
        Bitmap red = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        StickerView sticker = new StickerView(editor, red, null, null, null, "red", "red");
        // The sticker is moved by (10, 10); the result must still contain the whole sticker
        // despite that offset.
        sticker.stickerData.offsetX = 10;
        sticker.stickerData.offsetY = 10;
        List<Bitmap> results = new ArrayList<>();
        BlurEraserFragment fragment = BlurEraserFragment.newInstance("eraser_sticker");
        fragment.setStickerView(sticker);
        fragment.setSourceBitmap(photo);
        fragment.setResultListener(collectInto(results));
        editor.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "sticker_eraser").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Nothing erased: the whole sticker comes back.
        fragment.btnSave.performClick();
        // (5, 5) and (45, 45) sit near opposite corners of the 50 by 50 sticker, so both being red
        // shows the offset neither shifted nor clipped its content.
        assertEquals(Color.RED, results.get(0).getPixel(5, 5));
        assertEquals(Color.RED, results.get(0).getPixel(45, 45));
    }
}
