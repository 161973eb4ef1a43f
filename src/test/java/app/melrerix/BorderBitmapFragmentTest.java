/*
 * Robolectric test that hosts BorderBitmapFragment with a red 100 by 100 photo, picks the black
 * tile in colorRecycler, and presses Next. The callback's onBitmapSelected hands back the bordered
 * bitmap through a one-element array, and the test checks that its edge is black and its centre
 * still red.
 */
package app.melrerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BorderBitmapFragmentTest {

    @Test
    public void nextGivesThePhotoInsideABorderOfThePickedColour() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        Bitmap[] result = new Bitmap[1];
        BorderBitmapFragment fragment = BorderBitmapFragment.newInstance();
        fragment.setCallback(new BorderBitmapFragment.Callback() {
            @Override
            public void onBitmapSelected(Bitmap bitmapWithBorder) {
                result[0] = bitmapWithBorder;
            }

            @Override
            public void onEditingFinished(boolean applied) {
            }
        });
        fragment.setSourceBitmap(photo);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling lets the colour list lay out; findViewHolderForAdapterPosition returns null for
        // positions not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 0 is the picker tile; list_colors[1] (black) sits at position 2.
        fragment.colorRecycler.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.containerColor).performClick();
        fragment.getView().findViewById(R.id.btnNext).performClick();

        Bitmap bordered = result[0];
        int middle = bordered.getHeight() / 2;
        // The result is expected to be wider than 512 pixels, so it is larger than the 100-pixel
        // source, and the pixels below are read relative to its own size.
        assertTrue(bordered.getWidth() > 512);
        // x = 4 on the middle row lies in the border, which must be the picked black.
        assertEquals(Color.BLACK, bordered.getPixel(4, middle));
        // The centre must still show the red photo.
        assertEquals(Color.RED, bordered.getPixel(bordered.getWidth() / 2, middle));
    }
}
