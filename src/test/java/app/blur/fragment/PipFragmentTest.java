/*
 * Opens the picture-in-picture fragment over a solid photo, waits for its frame to load, saves,
 * and inspects the bitmap handed to onApply. The photo must show at the centre and the frame
 * colour near the left edge.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.motion.ui.MotionEditFragment;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PipFragmentTest {

    @Test
    public void savePutsThePhotoInsideThePipFrame() throws Exception {
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 200, 90));
        List<Bitmap> saved = new ArrayList<>();
        // As the editor's showPipFragment opens it.
        PipFragment fragment = new PipFragment();
        fragment.setSourceBitmap(photo);
        fragment.setCallback(new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                saved.add(bitmap);
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "pip_fragment").commitNow();
        long end = System.currentTimeMillis() + 5000;
        // pipView.window stays null until the frame is ready; the loop sleeps and drains the main
        // looper, giving up after five seconds.
        while (fragment.pipView.window == null && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fragment.saveButton.performClick();

        // onApply is expected during the click itself; if it has not been called, get(0) throws.
        Bitmap pip = saved.get(0);
        assertEquals(Color.rgb(30, 200, 90), pip.getPixel(pip.getWidth() / 2, pip.getHeight() / 2));
        // x = 10 at mid height lies in the frame outside the photo window, so it must carry the
        // frame's colour.
        assertEquals(Color.rgb(142, 36, 170), pip.getPixel(10, pip.getHeight() / 2));
    }
}
