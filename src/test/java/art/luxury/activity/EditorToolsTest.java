/*
 * Runs the editor's motion, brush, glitch, border and crop tools in turn on one photo, a white
 * field with a red square. After each tool it checks that the tool's fragment has closed and that
 * the saved image shows the tool's effect. Touch points are written in the photo's own
 * 600-pixel-wide coordinates and scaled into each tool view's coordinates. Saved pixels are read
 * back through a factor from the same 600 to the saved width. All steps run in one editor, one
 * after another.
 */
package art.luxury.activity;

import static art.luxury.activity.EditorDriver.open;
import static art.luxury.activity.EditorDriver.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;

import app.brush.ui.BrushFragment;
import app.crop.CropFragment;
import app.editor.tools.glitch.StickerEditor;
import app.melrerix.BorderBitmapFragment;
import app.motion.ui.EraserView;
import app.motion.ui.MotionEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

/** The editor's motion, brush, glitch, border and crop tools, one after another, each saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorToolsTest {

    @Test
    public void eachToolFromTheMenuShowsInTheSavedImage() throws Exception {
        // White with a red square right of the centre.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The square covers x 360 to 420 and y 160 to 240 of the 600 by 400 photo, right of its
        // centre at (300, 200).
        new Canvas(photo).drawRect(360, 160, 420, 240, red);
        FrameEditorActivity editor = open(photo);

        // Motion: outlining the square leaves a red trail to its left.
        MotionEditFragment motion = (MotionEditFragment) click(editor, R.id.button_pip_motion, "motion_fragment");
        EraserView view = motion.eraserView;
        // Converts a photo pixel into view coordinates: the tool bitmap's width over 600, times
        // the view scale; a 1200-wide bitmap at scale 0.5 gives 1.
        float unit = view.sourceBitmap.getWidth() / 600f * view.scale;
        // A closed path 6 pixels outside each side of the square, ending at its first point.
        float[][] outline = {{354, 154}, {426, 154}, {426, 246}, {354, 246}, {354, 154}};
        for (int i = 0; i < outline.length; i++) {
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, outline[i][0] * unit, outline[i][1] * unit);
        }
        touch(view, MotionEvent.ACTION_UP, outline[0][0] * unit, outline[0][1] * unit);
        motion.getView().findViewById(R.id.button_apply_action).performClick();
        Bitmap saved = saved(editor, "motion_fragment");
        // Maps photo coordinates into the saved image, whatever its size; a 1200-wide save gives k
        // = 2.
        float k = saved.getWidth() / 600f;
        int trail = saved.getPixel((int) (340 * k), (int) (200 * k));
        // (340, 200) lies 20 pixels left of the square: high red with reduced green shows a red
        // trail over the white.
        assertTrue(Color.red(trail) > 240 && Color.green(trail) < 235);
        // Far left, at x = 100, green stays above 240, so the trail does not reach there.
        assertTrue(Color.green(saved.getPixel((int) (100 * k), (int) (200 * k))) > 240);

        // Brush: a solid stroke in list_colors[2] (#E53935) across the top.
        BrushFragment brush = (BrushFragment) click(editor, R.id.button_pip_brush, "brushFragment");
        for (int i = 0; i < brush.brushTabs.getTabCount(); i++) {
            // The Solid tab is found by its text, not by its position among the tabs.
            if ("Solid".contentEquals(brush.brushTabs.getTabAt(i).getText())) {
                brush.brushTabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        brush.brushList.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.containerColor).performClick();
        float s = brush.brushView.sourceBitmap.getWidth() / 600f;
        // A line at y = 60 from x = 60 to x = 540 in bitmap pixels, then mapped into view
        // coordinates by the brush's matrix.
        float[] line = {60 * s, 60 * s, 540 * s, 60 * s};
        brush.brushMatrix.mapPoints(line);
        touch(brush.brushView, MotionEvent.ACTION_DOWN, line[0], line[1]);
        touch(brush.brushView, MotionEvent.ACTION_MOVE, line[2], line[3]);
        touch(brush.brushView, MotionEvent.ACTION_UP, line[2], line[3]);
        brush.saveButton.performClick();
        saved = saved(editor, "brushFragment");
        k = saved.getWidth() / 600f;
        assertTrue(isNear(0xFFE53935, saved.getPixel((int) (300 * k), (int) (60 * k))));
        // (300, 60) lies on the stroke; (300, 120) is below it and stays white.
        assertTrue(isNear(Color.WHITE, saved.getPixel((int) (300 * k), (int) (120 * k))));

        // Glitch: the blue channel moved left, so the red square's right side turns magenta.
        StickerEditor glitch = (StickerEditor) click(editor, R.id.button_pip_glitch, "glitch_fragment");
        ((SeekBar) glitch.getView().findViewById(R.id.seekBar)).setProgress(80);
        glitch.getView().findViewById(R.id.button_apply_action).performClick();
        saved = saved(editor, "glitch_fragment");
        k = saved.getWidth() / 600f;
        boolean magenta = false;
        // Scans along y = 200 from the square's left side to 20 pixels past its right, for any
        // magenta pixel.
        for (int x = (int) (360 * k); x < 440 * k; x++) {
            magenta |= isNear(Color.MAGENTA, saved.getPixel(x, (int) (200 * k)));
        }
        assertTrue(magenta);

        // Border: the photo inside a black border.
        BorderBitmapFragment border = (BorderBitmapFragment) click(editor, R.id.btnFrameEditorBorderBitmap, "borderBitmapFragment");
        // Colour entry 2 of the border list gives the black checked below.
        border.colorRecycler.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.containerColor).performClick();
        border.getView().findViewById(R.id.btnNext).performClick();
        saved = saved(editor, "borderBitmapFragment");
        int middle = saved.getHeight() / 2;
        // Two pixels in from each side on the middle row are border; a fifth of the width in is
        // still the white photo.
        assertTrue(isNear(Color.BLACK, saved.getPixel(2, middle)));
        assertTrue(isNear(Color.BLACK, saved.getPixel(saved.getWidth() - 3, middle)));
        assertTrue(isNear(Color.WHITE, saved.getPixel(saved.getWidth() / 5, middle)));

        // Crop: a square (1:1) dragged smaller gives a square image.
        CropFragment crop = (CropFragment) click(editor, R.id.button_pip_crop, "crop_fragment");
        crop.modeButtons[1].performClick();
        // Crop positions are in bitmap pixels; scale turns them into view coordinates for the
        // touches.
        float scale = crop.cropView.scale;
        float right = crop.cropView.getRightPos() * scale;
        float bottom = crop.cropView.getBottomPos() * scale;
        int before = crop.cropView.getRightPos() - crop.cropView.getLeftPos();
        // The bottom-right corner is dragged 60 bitmap pixels up and left; in 1:1 mode the width
        // shrinks by 60, within 2.
        touchCrop(crop, MotionEvent.ACTION_DOWN, right, bottom);
        touchCrop(crop, MotionEvent.ACTION_MOVE, right - 60 * scale, bottom - 60 * scale);
        touchCrop(crop, MotionEvent.ACTION_UP, right - 60 * scale, bottom - 60 * scale);
        int side = crop.cropView.getRightPos() - crop.cropView.getLeftPos();
        assertEquals(before - 60, side, 2);
        crop.getView().findViewById(R.id.button_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cropped photo is exactly side by side pixels, so crop positions are source bitmap
        // pixels.
        assertEquals(side, editor.sourceBitmap.getWidth());
        assertEquals(side, editor.sourceBitmap.getHeight());
        saved = saved(editor, "crop_fragment");
        assertEquals(saved.getWidth(), saved.getHeight(), 2);
    }

    /** Clicks a menu button and returns the fragment the editor opened under the tag. */
    private static Fragment click(FrameEditorActivity editor, int button, String tag) {
        editor.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // findFragmentByTag gives null when nothing is added under the tag, and the caller's cast
        // passes that null on.
        return editor.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Checks the fragment has closed, then saves. */
    private static Bitmap saved(FrameEditorActivity editor, String tag) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment must be gone before saving, so the tool has finished and handed back its
        // result.
        assertEquals(null, editor.getSupportFragmentManager().findFragmentByTag(tag));
        return save(editor);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time both use the current uptime; the events are not recycled.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static void touchCrop(CropFragment fragment, int action, float x, float y) {
        touch(fragment.cropView, action, x, y);
    }

    private static boolean isNear(int expected, int actual) {
        // True when red, green and blue each differ by less than 24; alpha is not compared.
        return Math.abs(Color.red(expected) - Color.red(actual)) < 24
                && Math.abs(Color.green(expected) - Color.green(actual)) < 24
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 24;
    }
}
