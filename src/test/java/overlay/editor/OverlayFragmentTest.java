/*
 * Drives OverlayFragment with a single-colour photo. It saves twice, erases part of the overlaid
 * sticker with two strokes, undoes the second stroke and saves again, comparing saved pixels under
 * fixed screen points. Screen points come from the sticker's matrix and are mapped back into the
 * saved picture through the inverse of the canvas matrix. The second test checks where a
 * duplicated sticker is placed.
 */
package overlay.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import app.blur.ui.BlurEraserFragment;
import app.core.editor.sticker.StickerView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlayFragmentTest {

    /**
     * A short horizontal drag of 4 px: down, move and up, fed straight to the eraser view's
     * onTouchEvent with timestamps 10 ms apart.
     */
    static void stroke(OverlayFragment fragment, float[] at) {
        long t = SystemClock.uptimeMillis();
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, at[0] + 4, at[1], 0));
        fragment.eraserView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, at[0] + 4, at[1], 0));
    }

    /** The saved picture's pixel under a point of the screen. */
    static int savedPixel(OverlayFragment fragment, Bitmap saved, float[] screen) {
        Matrix inverse = new Matrix();
        fragment.canvasView.canvasMatrix.invert(inverse);
        float[] point = screen.clone();
        inverse.mapPoints(point);
        return saved.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void thePhotoOverlaidIsErasedInPartUndoneAndSaved() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap photo = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 200, 90));
        List<Bitmap> saved = new ArrayList<>();
        OverlayFragment fragment = new OverlayFragment();
        fragment.setSourceBitmap(photo);
        fragment.setResultListener(new BlurEraserFragment.ResultListener() {
            @Override
            public void onResultReady(Bitmap result) {
                saved.add(result);
            }

            @Override
            public void onDismiss(boolean fromMenu) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "overlayFragment").commitNow();
        float[] centre = {150, 150};
        // (150, 150) is the centre of the 300 x 300 photo in sticker coordinates, and the
        // sticker's matrix turns it into screen coordinates.
        fragment.currentSticker.getStickerData().matrix.mapPoints(centre);
        // This point is 50 px to the right on screen, so a stroke here does not touch the one at
        // the centre.
        float[] beside = {centre[0] + 50, centre[1]};
        // The colour the saved picture must show at the centre once the sticker there is erased.
        int background = Color.rgb(255, 112, 67);

        // Two saves in a row must give the same pixel at the centre, different from the
        // background, so saving leaves the overlay unchanged.
        fragment.btnSave.performClick();
        fragment.btnSave.performClick();
        int overlaid = savedPixel(fragment, saved.get(0), centre);
        assertNotEquals(background, overlaid);
        assertEquals(overlaid, savedPixel(fragment, saved.get(1), centre));

        fragment.menuEraser.performClick();
        stroke(fragment, centre);
        stroke(fragment, beside);
        // Undo removes only the last stroke, the one beside the centre. The centre therefore stays
        // erased, while the point beside it goes back to what the first save showed.
        fragment.btnEraserUndo.performClick();
        // Done leaves eraser mode and keeps the erased area for the third save.
        fragment.btnEraserDone.performClick();
        fragment.btnSave.performClick();
        assertEquals(background, savedPixel(fragment, saved.get(2), centre));
        assertEquals(savedPixel(fragment, saved.get(0), beside), savedPixel(fragment, saved.get(2), beside));
    }

    @Test
    public void aDuplicateGoesBesideItsOriginal() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        OverlayFragment fragment = new OverlayFragment();
        fragment.setSourceBitmap(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "overlayFragment").commitNow();
        StickerView original = fragment.currentSticker;
        original.onDuplicate();
        // Two points share one array: indices 0 and 1 take the original's origin and 2 and 3 the
        // duplicate's, each mapped in place by its own matrix.
        float[] at = {0, 0, 0, 0};
        original.getStickerData().matrix.mapPoints(at, 0, at, 0, 1);
        fragment.currentSticker.getStickerData().matrix.mapPoints(at, 2, at, 2, 1);
        // The duplicate's origin must be 100 px to the right of the original's and at the same
        // height.
        assertEquals(at[0] + 100, at[2], 0.01f);
        assertEquals(at[1], at[3], 0.01f);
    }
}
