/*
 * Drives the frame editor through its blend page and adjustment panel on a photo of one flat
 * colour, and checks each step's pixels against what the filter pack itself makes of that colour.
 * Because the photo is uniform, running a pack filter over a tiny bitmap of the same colour gives
 * the value that every thumbnail and every pixel of the edited photo must hold. The test picks two
 * filters in turn, which shows the second replaces the first rather than stacking on it. It then
 * raises brightness and checks that the saved image keeps the brightened colour.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

/** Filters from the editor's blend page, then the adjustment panel's brightness, and Save. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorFiltersTest {

    /**
     * Measures and lays out the strip at a fixed 4000 by 200 so the RecyclerView binds view
     * holders for the first entries; before a layout pass findViewHolderForAdapterPosition finds
     * nothing.
     */
    static View item(RecyclerView strip, int position) {
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 200);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A bitmap of one colour gives a uniform result, so any inner pixel is the colour the filter
     * makes of that input.
     */
    static int through(Filter filter, int colour) {
        Bitmap one = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        one.eraseColor(colour);
        return filter.processFilter(one).getPixel(1, 1);
    }

    /**
     * Compares red, green and blue, each allowed to differ by up to tolerance; alpha is not
     * compared.
     */
    static void near(int expected, int actual, int tolerance) {
        assertEquals(Color.red(expected), Color.red(actual), tolerance);
        assertEquals(Color.green(expected), Color.green(actual), tolerance);
        assertEquals(Color.blue(expected), Color.blue(actual), tolerance);
    }

    @Test
    public void twoFiltersInTurnThenBrightnessChangeThePhotoAndSaveHoldsTheLast() throws Exception {
        // Every pixel of the photo is this colour, so through(filter, colour) predicts any pixel
        // of the filtered photo.
        int colour = Color.rgb(120, 80, 40);
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(colour);
        FrameEditorActivity editor = EditorDriver.open(photo);
        List<Filter> pack = FilterPack.getFilterPack(editor);

        // Idling the main looper runs the tasks posted by the click, so the filter strip is filled
        // before it is read.
        editor.findViewById(R.id.button_pip_blender).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView strip = editor.findViewById(R.id.beauty_RecyclerView);
        // Entry 0 is "None"; entry i + 1 shows the photo through filter i of the pack.
        for (int i = 1; i <= 2; i++) {
            ImageView thumb = item(strip, i).findViewById(R.id.imv_filter_thumb);
            Bitmap thumbnail = ((BitmapDrawable) thumb.getDrawable()).getBitmap();
            // Thumbnail i shows pack filter i - 1 applied to the photo's colour.
            assertEquals(through(pack.get(i - 1), colour), thumbnail.getPixel(5, 5));
        }
        item(strip, 1).performClick();
        // (300, 200) is the centre of the 600 by 400 photo.
        assertEquals(through(pack.get(0), colour), editor.filteredBitmap.getPixel(300, 200));
        item(strip, 2).performClick();
        int second = through(pack.get(1), colour);
        // Without this the two filters could give the same colour, and replacing one with the
        // other would look no different from keeping the first.
        assertNotEquals(through(pack.get(0), colour), second);
        // The result equals filter 1 alone on the original colour, so the second choice replaces
        // the first instead of applying over it.
        assertEquals(second, editor.filteredBitmap.getPixel(300, 200));

        editor.findViewById(R.id.button_pip_adj).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SeekBar brightness = editor.findViewById(R.id.sb_full_effect_brightness);
        brightness.setProgress(150);
        // The listener is called directly with fromUser true, the way a user's drag reports a
        // change.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 150, true);
        editor.findViewById(R.id.btn_full_effect_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        int brighter = editor.filteredBitmap.getPixel(300, 200);
        // The brightened pixel must differ from the filtered one, so the slider value reached the
        // photo.
        assertNotEquals(second, brighter);

        Bitmap saved = EditorDriver.save(editor);
        // The saved centre is compared within 4 levels per channel.
        near(brighter, saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2), 4);
    }
}
