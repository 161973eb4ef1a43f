/*
 * Checks the full-effect fragment against the filter library itself: expected pixels come from
 * running the same FilterPack filters on a copy of the photo, so no filter output is hard-coded.
 * The fragment is committed before setBitmap. Thumbnails, filter clicks, the brightness bar and
 * apply are then exercised in order, each step building on the previous result.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.collageFunction.helper.Parameter;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;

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
public class FullEffectFragmentTest {

    static int throughFilter(Filter filter, Bitmap photo) {
        // Filters a mutable copy so the shared photo stays unchanged for later comparisons; on a
        // uniform photo, pixel (0, 0) stands for every pixel.
        return filter.processFilter(photo.copy(Bitmap.Config.ARGB_8888, true)).getPixel(0, 0);
    }

    static View item(RecyclerView strip, int position) {
        // Forces a layout like the other tests do, so the strip has bound holders to click.
        strip.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 2000, 200);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void filtersInTurnThenBrightnessChangeThePhotoAndApplyHandsItOn() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        FullEffectFragment fragment = new FullEffectFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "FULL_FRAGMENT").commitNow();
        List<Bitmap> applied = new ArrayList<>();
        fragment.setEffectListener(new FullEffectFragment.EffectListener() {
            @Override
            public void onEffectApplied(Bitmap bitmap, Parameter parameter) {
                applied.add(bitmap);
            }

            @Override
            public void onEffectClosed() {
            }

            @Override
            public void onEffectProgress(int progress) {
            }
        });
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(120, 80, 40));
        fragment.setBitmap(photo, new Parameter());
        List<Filter> pack = FilterPack.getFilterPack(activity);

        // Adapter position 1 shows pack entry 0, so the strip holds one extra item before the
        // filters.
        View first = item(fragment.filterList, 1);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) first.findViewById(R.id.imv_filter_thumb)).getDrawable()).getBitmap();
        assertEquals(throughFilter(pack.get(0), photo), thumbnail.getPixel(5, 5));

        first.performClick();
        assertEquals(throughFilter(pack.get(0), photo), fragment.resultBitmap.getPixel(3, 3));
        // A second filter replaces the first instead of stacking on it: the result must equal the
        // photo run through pack entry 1 alone.
        item(fragment.filterList, 2).performClick();
        int second = throughFilter(pack.get(1), photo);
        assertEquals(second, fragment.resultBitmap.getPixel(3, 3));

        SeekBar brightness = fragment.brightnessBar;
        brightness.setProgress(150);
        // The listener is also called by hand with fromUser set to true, the form a drag would
        // deliver.
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 150, true);
        int brighter = fragment.resultBitmap.getPixel(3, 3);
        // Red is expected to rise by 127, capped at 255, within 1, and the whole pixel must differ
        // from the filtered-only one.
        assertEquals(Math.min(255, Color.red(second) + 127), Color.red(brighter), 1);
        assertNotEquals(second, brighter);

        fragment.getView().findViewById(R.id.btn_full_effect_apply).performClick();
        // Apply must hand on the brightened bitmap, not the result of the filter step alone.
        assertEquals(brighter, applied.get(0).getPixel(3, 3));
    }
}
