/*
 * Robolectric test that hosts BrushFragment on a white 100 by 100 photo, picks the "Solid" tab by
 * its label and a colour tile from the brush list, draws a horizontal line across the middle with
 * touch events, and presses save. BrushCallback.onBitmapChanged hands the saved bitmap back
 * through a one-element array, and the test checks that the line, and only the line, took the
 * picked colour.
 */
package app.brush.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BrushFragmentTest {

    @Test
    public void aSolidStrokeInThePickedColourIsSaved() {
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        // A one-element array lets the anonymous callback store its result, since inner classes
        // may only capture effectively final locals.
        Bitmap[] saved = new Bitmap[1];
        BrushFragment fragment = BrushFragment.newInstance();
        fragment.setBitmap(photo);
        fragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                saved[0] = bitmap;
            }

            @Override
            public void onClose() {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        TabLayout tabs = fragment.brushTabs;
        // The tab is found by its text, not by index, so tab order does not matter; contentEquals
        // is used because getText returns a CharSequence.
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if ("Solid".contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        // Idling again runs the work posted by the tab change; findViewHolderForAdapterPosition
        // returns null for positions not yet laid out.
        shadowOf(Looper.getMainLooper()).idle();
        // Position 0 is the picker tile; list_colors[2] (#E53935) sits at position 3.
        fragment.brushList.findViewHolderForAdapterPosition(3).itemView
                .findViewById(luxury.art.crown.heart.emoji.camera.R.id.containerColor).performClick();
        // The line runs from 10% to 90% of the source width at half height; for a 100-wide source
        // that is (10, 50) to (90, 50) before brushMatrix maps it to view coordinates.
        float side = fragment.brushView.sourceBitmap.getWidth();
        float[] line = {0.1f * side, 0.5f * side, 0.9f * side, 0.5f * side};
        fragment.brushMatrix.mapPoints(line);
        // Touches go through dispatchTouchEvent, so any touch listener on the view sees them as it
        // would real input.
        touch(fragment.brushView, MotionEvent.ACTION_DOWN, line[0], line[1]);
        touch(fragment.brushView, MotionEvent.ACTION_MOVE, line[2], line[3]);
        touch(fragment.brushView, MotionEvent.ACTION_UP, line[2], line[3]);
        fragment.saveButton.performClick();

        // The middle pixel lies on the stroke; (middle, 2), near the top edge, is far from it and
        // must stay white.
        int middle = saved[0].getWidth() / 2;
        assertEquals(0xFFE53935, saved[0].getPixel(middle, middle));
        assertEquals(Color.WHITE, saved[0].getPixel(middle, 2));
    }

    private static void touch(BrushView view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
