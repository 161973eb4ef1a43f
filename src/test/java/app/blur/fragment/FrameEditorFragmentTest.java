/*
 * One Robolectric test opens the frame editor over a solid photo. It taps a folder and then a
 * frame in the same list, waits for the frame to load, presses done, and inspects the bitmap
 * passed to onEdited. item forces a measure and layout so the RecyclerView binds its view holders.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.ScreenSize;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FrameEditorFragmentTest {

    static View item(RecyclerView list, int position) {
        // A 2000 by 200 layout is wide enough to bind the positions asked for;
        // findViewHolderForAdapterPosition gives null for an unbound position, and this helper
        // would then throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 2000, 200);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aChosenFrameIsDrawnOverThePhoto() throws Exception {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        ScreenSize.init(activity);
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 200, 90));
        List<Bitmap> edited = new ArrayList<>();
        // As the editor's showFrameEditor opens it.
        FrameEditorFragment fragment = new FrameEditorFragment();
        fragment.setFrameBitmap(photo);
        fragment.setCallback(new FrameEditorFragment.FrameEditorCallback() {
            @Override
            public void onCancelled(boolean shouldNotify) {
            }

            @Override
            public void onEdited(Bitmap frame) {
                edited.add(frame);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "frameImageFragment").commitNow();

        // The first folder, then its second frame.
        item(fragment.frameList, 0).performClick();
        // The back view becomes visible once a folder is open, showing that the list now holds
        // that folder's frames.
        assertEquals(View.VISIBLE, fragment.backFrameView.getVisibility());
        item(fragment.frameList, 1).performClick();
        long end = System.currentTimeMillis() + 5000;
        // The loop treats -1 as "no frame selected yet" and waits up to five seconds, draining the
        // main looper between checks.
        while (fragment.selectedIndex == -1 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        fragment.doneButton.performClick();

        Bitmap framed = edited.get(0);
        // x = 4 at mid height lies in the frame's border, so it must carry the frame's colour,
        // while the centre must still show the photo's (30, 200, 90).
        assertEquals(Color.rgb(229, 57, 53), framed.getPixel(4, framed.getHeight() / 2));
        assertEquals(Color.rgb(30, 200, 90), framed.getPixel(framed.getWidth() / 2, framed.getHeight() / 2));
    }
}
