/*
 * Two tests of FilterFragment. One runs the blend path without adding the fragment to a
 * FragmentManager and compares the output with a screen blend computed here. The other switches to
 * a control by index and checks that the summary label is left unchanged.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FilterFragmentTest {

    static int screen(int photo, int overlay) {
        // Screen blend for one channel in integer math: 255 minus the product of the inverted
        // values divided by 255. Example: photo 100 with overlay 100 gives 255 - 155*155/255 = 255
        // - 94 = 161.
        return 255 - (255 - photo) * (255 - overlay) / 255;
    }

    @Test
    public void aChosenLayerIsScreenedOverThePhoto() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        // Set up as the editor's ensureBlendFragment does, then a layer chosen as in onLayerSelected.
        FilterFragment blend = FilterFragment.newInstance();
        blend.setSourceAndSize(photo);
        blend.setProcessing(true);
        // The fragment is never committed, so the activity is handed to it directly.
        blend.attachActivity(activity);
        List<Bitmap> ready = new ArrayList<>();
        blend.setBitmapListener(new FilterFragment.BitmapListener() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                ready.add(bitmap);
            }

            @Override
            public void onBitmapChanged(Bitmap bitmap) {
            }
        });
        blend.setFrameResource(true, R.drawable.watermark_app);
        // The result arrives asynchronously, so the loop sleeps and drains the main looper until
        // onBitmapReady fires or five seconds pass; on timeout, ready.get(0) below throws.
        blend.runApplyTask();
        long end = System.currentTimeMillis() + 5000;
        while (ready.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Pixel (1, 1) of the decoded layer serves as its colour, which assumes the layer is even
        // enough that this sample matches what landed at (20, 20).
        int layer = BitmapFactory.decodeResource(activity.getResources(), R.drawable.watermark_app).getPixel(1, 1);
        int blended = ready.get(0).getPixel(20, 20);
        // A tolerance of 2 per channel absorbs rounding in the blend and in any scaling of the
        // layer.
        assertEquals(screen(100, Color.red(layer)), Color.red(blended), 2);
        assertEquals(screen(100, Color.green(layer)), Color.green(blended), 2);
        assertEquals(screen(100, Color.blue(layer)), Color.blue(blended), 2);
    }

    @Test
    public void aModeWithoutItsOwnButtonKeepsTheLabel() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FilterFragment filter = FilterFragment.newInstance();
        filter.setSourceAndSize(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, filter).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        String label = filter.summaryText.getText().toString();

        // The flipper must move to child 4 while the summary text stays as it was read before the
        // call.
        filter.showControl(4);
        assertEquals(4, filter.controlFlipper.getDisplayedChild());
        assertEquals(label, filter.summaryText.getText().toString());
    }
}
