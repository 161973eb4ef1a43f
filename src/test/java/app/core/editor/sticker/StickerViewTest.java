/*
 * Robolectric tests for StickerView. The gesture test places a 100 by 50 sticker in a FrameLayout
 * translated to (100, 100), so it covers x 100 to 200 and y 100 to 150 with centre (150, 125). It
 * then drags it, scales and turns it by the corner handle, and deletes it by the handle at the
 * first mapped corner. The shared events list records the edit-mode listener's calls. The effects
 * test builds a half red, half blue bitmap and checks that effects reach getSavedStickerBitmap and
 * that zero effects give the original pixels back.
 */
package app.core.editor.sticker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerViewTest {
    private final List<String> events = new ArrayList<>();

    /**
     * Events carry time 0 and go through dispatchTouchEvent like real input; recycle returns each
     * one to the pool after use, and EraserViewTest uses this helper too.
     */
    static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private StickerView sticker(Bitmap bitmap) {
        StickerView sticker = new StickerView(RuntimeEnvironment.getApplication(), bitmap, null, null, null, "", null);
        sticker.setStickerViewEditModeListener(new StickerView.StickerViewEditModeListener() {
            @Override
            public void onSelect(StickerView stickerView) {
                events.add("select");
            }

            @Override
            public void onDelete(StickerView stickerView) {
                events.add("delete");
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                events.add("duplicate");
            }
        });
        return sticker;
    }

    @Test
    public void dragMovesTheStickerTheCornerHandleScalesAndTurnsItAndTheDeleteHandleRemovesIt() {
        FrameLayout container = new FrameLayout(RuntimeEnvironment.getApplication());
        StickerView sticker = sticker(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
        // The sticker needs a parent so that deleting it can be seen as getParent() turning null.
        container.addView(sticker);
        sticker.setMatrix(translate(100, 100));

        // A press at the centre (150, 125) moved by (20, 10) is a plain drag, so only the
        // translation changes, to (120, 110).
        touch(sticker, MotionEvent.ACTION_DOWN, 150, 125);
        touch(sticker, MotionEvent.ACTION_MOVE, 170, 135);
        touch(sticker, MotionEvent.ACTION_UP, 170, 135);
        assertMatrix(translate(120, 110), sticker.getStickerData().getMatrix());

        // From the bottom-right corner (220, 160), twice as far from the centre (170, 135) and a
        // quarter turn clockwise.
        touch(sticker, MotionEvent.ACTION_DOWN, 220, 160);
        // The centre-to-touch vector goes from (50, 25) to (-50, 100): twice as long, and (50, 25)
        // turned 90 degrees clockwise with y pointing down is (-25, 50), doubled.
        touch(sticker, MotionEvent.ACTION_MOVE, 120, 235);
        touch(sticker, MotionEvent.ACTION_UP, 120, 235);
        // The scale and the rotation are applied after the translation, about the moved centre
        // (170, 135), as the gesture does them.
        Matrix expected = translate(120, 110);
        expected.postScale(2, 2, 170, 135);
        expected.postRotate(90, 170, 135);
        assertMatrix(expected, sticker.getStickerData().getMatrix());

        // The first mapped corner is expected to hold the delete handle; a single down on it is
        // enough to delete.
        float[] corners = sticker.getMappedCorners();
        touch(sticker, MotionEvent.ACTION_DOWN, corners[0], corners[1]);
        assertNull(sticker.getParent());
        // Only one select is expected across all the presses, then the delete.
        assertEquals(List.of("select", "delete"), events);
    }

    @Test
    public void effectsGoIntoTheSavedBitmapUntilTheyAreReset() {
        Bitmap bitmap = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        for (int y = 0; y < 20; y++) {
            for (int x = 10; x < 20; x++) {
                bitmap.setPixel(x, y, Color.BLUE);
            }
        }
        StickerView sticker = sticker(bitmap);

        // Column 9 is the last red one, so a radius-3 blur mixes blue into it; alpha stays 255
        // because the pixel is inside the bitmap, away from its edges.
        sticker.setBlurSticker(3);
        int edge = sticker.getSavedStickerBitmap().getPixel(9, 10);
        assertNotEquals(Color.RED, edge);
        assertEquals(255, Color.alpha(edge));
        sticker.setMotionBlur(50, 0);
        sticker.setFocalZoom(40, 40);
        // After motion blur and focal zoom, setting every effect to zero must give back the
        // original red pixel.
        sticker.setEffects(0, 0, 0, 0, 0);
        assertEquals(Color.RED, sticker.getSavedStickerBitmap().getPixel(9, 10));
    }

    private static Matrix translate(float x, float y) {
        Matrix matrix = new Matrix();
        matrix.setTranslate(x, y);
        return matrix;
    }

    /**
     * All nine matrix values are compared with a 0.01 tolerance because scaling and rotating in
     * floats leaves small rounding.
     */
    static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9];
        float[] a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        assertArrayEquals(e, a, 0.01F);
    }
}
