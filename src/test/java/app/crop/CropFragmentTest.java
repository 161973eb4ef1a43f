/*
 * Robolectric test that hosts CropFragment for a 200 by 100 bitmap, switches to the crop mode at
 * index 1, drags the box's corner, presses OK, and checks that CropListener.onCrop reports the
 * rectangle in photo pixels rather than view pixels.
 */
package app.crop;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropFragmentTest {

    @Test
    public void aSquareDraggedToSizeIsReportedInPhotoPixels() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] rect = new int[4];
        CropFragment fragment = new CropFragment();
        fragment.setListener(new CropFragment.CropListener() {
            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                rect[0] = left; rect[1] = top; rect[2] = right; rect[3] = bottom;
            }

            @Override
            public void onCancel() {
            }
        });
        fragment.setBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        // The test expects the mode at index 1 to start a square crop box, the largest one centred
        // on the photo: x 50 to 150 and y 0 to 100.
        fragment.modeButtons[1].performClick();
        // Touches are photo pixels times cropView.scale, with no offset added, so the test expects
        // the photo drawn from the view's origin.
        float scale = fragment.cropView.scale;
        // The press lands on the box's bottom-right corner (150, 100) and moves it by (-20, -20).
        touch(fragment, MotionEvent.ACTION_DOWN, 150 * scale, 100 * scale);
        touch(fragment, MotionEvent.ACTION_MOVE, 130 * scale, 80 * scale);
        touch(fragment, MotionEvent.ACTION_UP, 130 * scale, 80 * scale);
        fragment.getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_ok).performClick();

        // The corner moved to (130, 80) while left and top stay, giving 50, 0, 130, 80 in photo
        // pixels.
        assertArrayEquals(new int[]{50, 0, 130, 80}, rect);
    }

    private static void touch(CropFragment fragment, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        fragment.cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
