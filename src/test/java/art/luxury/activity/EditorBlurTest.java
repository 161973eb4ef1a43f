/*
 * Checks three editor tools end to end in one test: the focal blur effect, the blur eraser with
 * undo and redo, and colour splash. Each part paints a photo with known colour regions and opens a
 * fresh editor through EditorDriver.open. It then drives the tool's fragment until save removes
 * it, and samples the JPEG that Save writes. Positions are written in 600 px photo units and
 * scaled by k (saved width / 600) or s (DrawView bitmap width / 600), since neither image need
 * keep the photo's size.
 */
package art.luxury.activity;

import static art.luxury.activity.EditorDriver.open;
import static art.luxury.activity.EditorDriver.save;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.blur.fragment.BlurEffectFragment;
import app.blur.ui.BlurEraserFragment;
import app.blur.ui.DrawView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

/** The editor's blur effect, blur eraser and colour splash, from its menu to the saved JPEG. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorBlurTest {

    @Test
    public void blurEffectBlurEraserAndColourSplashEachReachTheSavedImage() throws Exception {
        // Focal blur: zoomed copies around the centre (the focus) spread a black stripe near the
        // left edge outwards; the centre stays white.
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // The black stripe covers columns 60 to 120 over the full height of the photo.
        fill(photo, 60, 120, Color.BLACK);
        FrameEditorActivity editor = open(photo);
        editor.findViewById(R.id.button_pip_blur_effect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The fragment is looked up by its tag only after the looper has run the click's pending
        // work.
        BlurEffectFragment effect = (BlurEffectFragment) editor.getSupportFragmentManager().findFragmentByTag("effect_fragment");
        effect.imvFocal.performClick();
        effect.btnSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing the fragment's save must also remove it, which a null lookup confirms.
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("effect_fragment"));
        Bitmap saved = save(editor);
        float k = saved.getWidth() / 600f;
        int y = (int) (100 * k);
        // (54,100) lies just left of the stripe. The spread dark must pull its red below 200,
        // while the centre (300,200) stays above 240.
        assertTrue(Color.red(saved.getPixel((int) (54 * k), y)) < 200);
        assertTrue(Color.red(saved.getPixel((int) (300 * k), (int) (200 * k))) > 240);

        // Blur eraser: black left half, white right half; drawing down the edge's upper part
        // brings back the sharp black there, undo takes it away, redo brings it back.
        photo.eraseColor(Color.WHITE);
        // Columns 0 to 300 turn black, so the sharp edge sits at x = 300.
        fill(photo, 0, 300, Color.BLACK);
        editor = open(photo);
        editor.findViewById(R.id.button_pip_blur).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BlurEraserFragment eraser = (BlurEraserFragment) editor.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        DrawView view = eraser.drawView;
        // A 40 px brush at x = 296 covers both sides of the edge from y = 40 to y = 160.
        view.setStrokeWidth(40);
        float s = view.sourceBitmap.getWidth() / 600f;
        stroke(view, 296 * s, 40 * s, 160 * s);
        eraser.eraserFragment.undoButton.performClick();
        // After undo, (296,100) must read red above 20 again instead of the sharp black.
        assertTrue(Color.red(view.getOriginalBitmap().getPixel((int) (296 * s), (int) (100 * s))) > 20);
        eraser.eraserFragment.redoButton.performClick();
        eraser.btnSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(editor.getSupportFragmentManager().findFragmentByTag("blur_fragment"));
        saved = save(editor);
        k = saved.getWidth() / 600f;
        // After redo and save, the drawn point stays near black with red below 16. (296,300),
        // below the stroke, keeps its blur above 20.
        assertTrue(Color.red(saved.getPixel((int) (296 * k), (int) (100 * k))) < 16);
        assertTrue(Color.red(saved.getPixel((int) (296 * k), (int) (300 * k))) > 20);

        // Colour splash: red stays only where drawn, the rest turns grey.
        photo.eraseColor(Color.rgb(220, 40, 40));
        editor = open(photo);
        editor.findViewById(R.id.button_pip_color).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        BlurEraserFragment splash = (BlurEraserFragment) editor.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        s = splash.drawView.sourceBitmap.getWidth() / 600f;
        // The stroke at x = 100 runs from y = 100 to y = 300. (100,200) on it must stay red, and
        // (450,200) far from it must turn grey.
        stroke(splash.drawView, 100 * s, 100 * s, 300 * s);
        splash.btnSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        saved = save(editor);
        k = saved.getWidth() / 600f;
        int red = saved.getPixel((int) (100 * k), (int) (200 * k));
        int grey = saved.getPixel((int) (450 * k), (int) (200 * k));
        assertTrue(Color.red(red) > 180 && Color.green(red) < 80);
        // Grey here means the red and green channels lie within 12 of each other.
        assertTrue(Math.abs(Color.red(grey) - Color.green(grey)) < 12);
    }

    private static void fill(Bitmap bitmap, int left, int right, int color) {
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to columns left to right over the full height.
        canvas.clipRect(left, 0, right, bitmap.getHeight());
        canvas.drawColor(color);
    }

    /** A stroke down the picture at bitmap x, from y0 to y1, through the view's touches. */
    static void stroke(DrawView view, float x, float y0, float y1) {
        float[] line = {x, y0, x, y1};
        // The display matrix turns bitmap coordinates into the view's touch coordinates. The line
        // is then played as DOWN, one MOVE to the end and UP there, 20 ms apart.
        view.getDisplayMatrix().mapPoints(line);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, line[0], line[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, line[2], line[3], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, line[2], line[3], 0));
    }
}
