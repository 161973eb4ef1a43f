/*
 * Tests the frame editor's composition tools by driving their menus and lists as a user would,
 * then saving and sampling the JPEG at fractional positions. open paints a three-region photo, so
 * turns and flips can be read from where each colour lands. FRAME, PIP, PINK and OVERLAY are the
 * colours expected from the chosen assets. waitFor, tap and menu each idle the main looper, so
 * queued UI work and background loads land before the next step or check.
 */
package art.luxury.activity;

import static art.luxury.activity.EditorDriver.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.blur.fragment.FrameEditorFragment;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;
import overlay.editor.OverlayFragment;

/** The frame editor's composition tools, driven from its menu, and the JPEG that Save writes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorCompositionTest {
    /**
     * These colours are compared with sampled pixels through isNear, which allows a difference of
     * up to 15 per channel for JPEG loss.
     */
    static final int FRAME = Color.rgb(229, 57, 53);
    static final int PIP = Color.rgb(142, 36, 170);
    static final int PINK = Color.rgb(236, 64, 122);
    static final int OVERLAY = Color.rgb(255, 112, 67);

    /** The editor on a 300 x 400 photo: a green band on top, red below it on the left, blue on the right. */
    static FrameEditorActivity open(boolean openOverlay) throws Exception {
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 400; y++) {
                // Rows above 100 are green. Below that, columns under 150 are red and the rest are
                // blue.
                photo.setPixel(x, y, y < 100 ? Color.GREEN : x < 150 ? Color.RED : Color.BLUE);
            }
        }
        return EditorDriver.open(photo, openOverlay);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 500 times, 10 ms apart, or about 5 s. It sleeps so background threads can
        // finish and idles so their posted results run. On timeout it returns silently and leaves
        // the failure to the assertions.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void tap(RecyclerView list, int position) {
        // Measuring and laying out at an exact 2000 x 200 gives the list real item views. Without
        // layout, findViewHolderForAdapterPosition returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void menu(FrameEditorActivity editor, int id) {
        // The handler is called directly with the menu view rather than through a click.
        editor.myClickHandler(editor.findViewById(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int at(Bitmap image, float x, float y) {
        // x and y are fractions of the size; for example, 0.5f on a 400 px width reads column 200.
        return image.getPixel((int) (image.getWidth() * x), (int) (image.getHeight() * y));
    }

    static boolean isNear(int expected, int actual) {
        return Math.abs(Color.red(expected) - Color.red(actual)) < 16
                && Math.abs(Color.green(expected) - Color.green(actual)) < 16
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 16;
    }

    /**
     * Counts pixels above 200 on all three channels. None of the photo or frame colours qualify,
     * so a nonzero count comes from the watermark.
     */
    static int whitePixels(Bitmap image) {
        int count = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int c = image.getPixel(x, y);
                count += Color.red(c) > 200 && Color.green(c) > 200 && Color.blue(c) > 200 ? 1 : 0;
            }
        }
        return count;
    }

    @Test
    public void aFramedPhotoTurnedRightAndFlippedSavesWithTheWatermarkUntilItIsRemoved() throws Exception {
        FrameEditorActivity editor = open(false);
        // The frame tool opens with the editor: the first folder, its second frame, done.
        FrameEditorFragment frames = editor.frameImageFragment;
        // The first tap opens folder 0 and the second picks its frame 1. Loading is awaited until
        // selectedIndex leaves -1.
        tap(frames.frameList, 0);
        tap(frames.frameList, 1);
        waitFor(() -> frames.selectedIndex != -1);
        frames.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu(editor, R.id.button_pip_watermark);
        tap(editor.findViewById(R.id.recyclerView_Watermark), 0);
        menu(editor, R.id.button_pip_layout);
        menu(editor, R.id.button_straighten_rotate_right);
        menu(editor, R.id.button_straighten_flip_horizontal);
        // The watermark places its text as the screen draws it.
        editor.waterMarkView.draw(new Canvas(Bitmap.createBitmap(editor.screenWidth, editor.screenHeight, Bitmap.Config.ARGB_8888)));

        Bitmap shown = save(editor);
        // The 300 x 400 photo turned right becomes 400 wide by 300 high, which gives 4/3.
        assertEquals(4 / 3.0, (double) shown.getWidth() / shown.getHeight(), 0.01);
        assertTrue(isNear(FRAME, at(shown, 0.01f, 0.5f)));
        // Turned right the band is on the right, red on top, blue below; flipped left to right the band is on the left.
        assertTrue(isNear(Color.GREEN, at(shown, 0.1f, 0.5f)));
        assertTrue(isNear(Color.RED, at(shown, 0.5f, 0.3f)));
        assertTrue(isNear(Color.BLUE, at(shown, 0.5f, 0.7f)));
        // More than 100 near-white pixels shows the watermark reached the saved image. After
        // imvNone the count must drop to zero while the photo stays.
        assertTrue(whitePixels(shown) > 100);

        editor.findViewById(R.id.imvNone).performClick();
        Bitmap removed = save(editor);
        assertEquals(0, whitePixels(removed));
        assertTrue(isNear(Color.BLUE, at(removed, 0.5f, 0.7f)));
    }

    @Test
    public void aPatternBackgroundInAPipFrameSavesUnderAFrame() throws Exception {
        FrameEditorActivity editor = open(false);
        menu(editor, R.id.button_pip);
        // The first pattern folder, then its first pattern.
        tap(editor.findViewById(R.id.recyclerView_pattern), 0);
        // The current bitmap is kept so waitFor can detect the pattern load by a change of object
        // identity.
        Bitmap photo = editor.sourceBitmap;
        tap(editor.findViewById(R.id.recyclerView_pattern), 0);
        waitFor(() -> editor.sourceBitmap != photo);
        menu(editor, R.id.button_pip_pip);
        // Save is pressed only once the pip view and its window exist.
        waitFor(() -> editor.pipTool.pipView != null && editor.pipTool.pipView.window != null);
        editor.pipTool.saveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        menu(editor, R.id.button_frame_overlay);
        tap(editor.findViewById(R.id.rcv_frame_overlay_list), 0);
        tap(editor.findViewById(R.id.rcv_frame_overlay_list), 1);

        Bitmap saved = save(editor);
        // The frame shows at the left edge, the pip colour near the top centre, and the pattern's
        // pink in the middle.
        assertTrue(isNear(FRAME, at(saved, 0.01f, 0.5f)));
        assertTrue(isNear(PIP, at(saved, 0.5f, 0.1f)));
        assertTrue(isNear(PINK, at(saved, 0.5f, 0.5f)));
    }

    @Test
    public void anOverlayOpenedFromHomeErasedInPartAndUndoneIsSaved() throws Exception {
        // true opens the overlay tool together with the editor, as the home screen's Overlay
        // button does.
        FrameEditorActivity editor = open(true);
        OverlayFragment overlay = editor.overlayFragment;
        // A stroke over the photo laid on the overlay (red there), then undone.
        float[] point = {overlay.backgroundBitmap.getWidth() * 0.4f, overlay.backgroundBitmap.getHeight() * 0.6f};
        overlay.canvasView.canvasMatrix.mapPoints(point);
        overlay.menuEraser.performClick();
        long t = SystemClock.uptimeMillis();
        // onTouchEvent is called directly on the eraser view, bypassing dispatch.
        overlay.eraserView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, point[0], point[1], 0));
        overlay.eraserView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, point[0] + 4, point[1], 0));
        overlay.eraserView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, point[0] + 4, point[1], 0));
        overlay.btnEraserUndo.performClick();
        overlay.btnEraserDone.performClick();
        overlay.btnSave.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = save(editor);
        // 0.75 is the 300 x 400 photo's own shape, so the overlay keeps the photo's size.
        assertEquals(0.75, (double) saved.getWidth() / saved.getHeight(), 0.01);
        assertTrue(isNear(OVERLAY, at(saved, 0.05f, 0.05f)));
        int overlaid = at(saved, 0.4f, 0.6f);
        // The point lies in the photo's red region. It must read red yet not match OVERLAY, while
        // the corner at (0.05,0.05) does match it.
        assertTrue(Color.red(overlaid) > 200 && Color.green(overlaid) < 100 && !isNear(OVERLAY, overlaid));
    }
}
