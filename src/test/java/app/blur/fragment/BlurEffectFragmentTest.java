/*
 * Robolectric tests of the blur effect fragment inside a bare FragmentActivity. The photo is
 * handed over before the fragment is committed, the main looper is idled so the views exist, and
 * then tab and button clicks drive it. The first test reads each saved result through onApply; the
 * second checks a seek bar's label.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.motion.ui.MotionEditFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BlurEffectFragmentTest {

    @Test
    public void focalMotionAndRadialEachBlurThePhotoAwayFromTheFocus() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        // White with a black stripe near the left side; the focus is the centre.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        // The stripe covers x 20 to 39 at full height, so row 20 crosses it.
        canvas.clipRect(20, 0, 40, 200);
        canvas.drawColor(Color.BLACK);
        List<Bitmap> applied = new ArrayList<>();
        BlurEffectFragment fragment = BlurEffectFragment.newInstance();
        fragment.setSourceBitmap(photo);
        fragment.setListener(new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                applied.add(bitmap);
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
            }
        });
        // commitNow attaches the fragment synchronously, so its view fields are set before the
        // clicks below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "effect_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Each tab is chosen and then saved in turn; the last bitmap in applied is the result for
        // that tab.
        for (View tab : new View[] {fragment.imvFocal, fragment.imvMotion, fragment.imvRadial}) {
            tab.performClick();
            fragment.btnSave.performClick();
            Bitmap blurred = applied.get(applied.size() - 1);
            int changed = 0;
            // Columns 4 to 55 cover the stripe plus 16 white pixels on each side, so any blur that
            // spreads black into white or white into black changes at least one of them.
            for (int x = 4; x < 56; x++) {
                changed += blurred.getPixel(x, 20) != photo.getPixel(x, 20) ? 1 : 0;
            }
            assertNotEquals(0, changed);
            // The centre (100, 100) is the focus and lies far from the stripe, so every mode must
            // leave it pure white.
            assertEquals(Color.WHITE, blurred.getPixel(100, 100));
        }
    }

    @Test
    public void theMotionFadeLabelFollowsItsBar() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        BlurEffectFragment fragment = BlurEffectFragment.newInstance();
        fragment.setSourceBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "effect_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The fade bar belongs to the motion tab, so that tab is opened first.
        fragment.imvMotion.performClick();
        // setProgress alone, with no touch, must reach the bar's change listener and update the
        // label.
        fragment.seekBarMotionFade.setProgress(30);
        assertEquals("30", fragment.textValueSeekBarMotionFade.getText().toString());
    }
}
