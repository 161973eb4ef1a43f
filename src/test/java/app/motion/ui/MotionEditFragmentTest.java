/*
 * Two Robolectric tests for MotionEditFragment, which draws through an EraserView. The first
 * outlines a red square on a white photo with touch events, presses apply, and checks that the
 * result keeps white far away, keeps red inside, and shows a red-tinted trail just left of the
 * square. The second presses down once, then reset and the eraser button, and checks that no
 * activity is started. Positions are written in hundredths of the photo's width, so they stay
 * valid at any size of the view or of the result.
 */
package app.motion.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionEditFragmentTest {

    @Test
    public void anOutlinedPartLeavesAFadingTrailInTheResult() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        // The square covers hundredths 60 to 80 across and 40 to 60 down on the 100-wide photo.
        new Canvas(photo).drawRect(60, 40, 80, 60, red);
        Bitmap[] applied = new Bitmap[1];
        MotionEditFragment fragment = MotionEditFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setListener(new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                applied[0] = bitmap;
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Outline the red square, in the photo's hundredths.
        EraserView view = fragment.eraserView;
        // View pixels per hundredth of the photo: if sourceBitmap were 100 wide with view.scale 2,
        // unit = 2, so corner (58, 38) is touched at (116, 76); no offset is added, so the picture
        // is assumed to start at the view's origin.
        float unit = view.sourceBitmap.getWidth() / 100f * view.scale;
        // The outline runs 2 hundredths outside the red square on every side.
        float[][] outline = {{58, 38}, {82, 38}, {82, 62}, {58, 62}};
        // Down at the first corner, moves through all four corners, and up at the first corner
        // again, which closes the outline.
        touch(view, MotionEvent.ACTION_DOWN, outline[0][0] * unit, outline[0][1] * unit);
        for (float[] corner : outline) {
            touch(view, MotionEvent.ACTION_MOVE, corner[0] * unit, corner[1] * unit);
        }
        touch(view, MotionEvent.ACTION_UP, outline[0][0] * unit, outline[0][1] * unit);
        fragment.getView().findViewById(R.id.button_apply_action).performClick();

        Bitmap result = applied[0];
        // The result's own width gives the sample positions, whatever size apply returns.
        float scale = result.getWidth() / 100f;
        int y = (int) (50 * scale);
        // x = 30 is far left of the square and its trail, so it stays white.
        assertEquals(Color.WHITE, result.getPixel((int) (30 * scale), y));
        // x = 55 lies just left of the square; a red channel of 255 on a pixel that is not white
        // means green and blue dropped, a red tint over the white.
        int trail = result.getPixel((int) (55 * scale), y);
        assertNotEquals(Color.WHITE, trail);
        assertEquals(255, Color.red(trail));
        // x = 70 is inside the square, which keeps its pure red.
        assertEquals(Color.RED, result.getPixel((int) (70 * scale), y));
    }

    @Test
    public void cutDoesNotOpenWithoutACutOut() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MotionEditFragment fragment = MotionEditFragment.newInstance();
        fragment.setSourceBitmap(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A single down with no up or outline before reset; a null next started activity means the
        // eraser button started nothing.
        touch(fragment.eraserView, MotionEvent.ACTION_DOWN, 10, 10);
        fragment.getView().findViewById(R.id.btnReset).performClick();
        fragment.getView().findViewById(R.id.btnEraser).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private static void touch(EraserView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
