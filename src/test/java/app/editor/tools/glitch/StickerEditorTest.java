/*
 * Robolectric test that hosts StickerEditor with a MotionEditFragment.Callback on a photo that is
 * red on its left half and blue on its right. It sets the seek bar to 80 and presses apply, and
 * then expects onApply to hand back a bitmap containing pure magenta, which can only appear where
 * the colour channels have been shifted apart so that red and blue overlap.
 */
package app.editor.tools.glitch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;

import app.motion.ui.MotionEditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StickerEditorTest {

    @Test
    public void applyHandsOnThePhotoWithItsChannelsSplit() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Paint blue = new Paint();
        blue.setColor(Color.BLUE);
        // Blue covers x 100 to 199, so the halves meet at x = 100.
        new Canvas(photo).drawRect(100, 0, 200, 100, blue);
        // A one-element array lets the anonymous callback store the applied bitmap.
        Bitmap[] applied = new Bitmap[1];
        StickerEditor editor = new StickerEditor();
        editor.setBitmap(photo);
        editor.setCallback(new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                applied[0] = bitmap;
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, editor).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ((SeekBar) editor.getView().findViewById(R.id.seekBar)).setProgress(80);
        editor.getView().findViewById(R.id.button_apply_action).performClick();

        // Red moved right and blue moved left overlap as magenta, which the photo did not have.
        int[] pixels = new int[200 * 100];
        applied[0].getPixels(pixels, 0, 200, 0, 0, 200, 100);
        boolean magenta = false;
        for (int pixel : pixels) {
            // Only exactly 0xFFFF00FF counts: full red from one half and full blue from the other,
            // with no green.
            magenta |= pixel == Color.MAGENTA;
        }
        assertTrue(magenta);
    }
}
