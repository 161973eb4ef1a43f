/*
 * Repeats, outside the editor, the pixel steps of its hair tint and its background blur, and
 * checks the colours they produce. The first test blends a red layer over grey pixels with a
 * colour-blend filter and then brightens the result, checking hue, luminance, transparency and
 * that the source is untouched. The second blurs a hard black-to-white edge and checks that the
 * blur widens it without changing the far ends or the input bitmap.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The pixel work behind the editor's hair colour tint and its blurred background. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorPixelWorkTest {

    @Test
    public void hairColourTintsKeepingShadingAndTransparencyThenBrightens() {
        // Three pixels: dark grey, light grey, and pixel 2 left as a new ARGB_8888 bitmap starts,
        // fully transparent.
        Bitmap hair = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        hair.setPixel(0, 0, Color.rgb(40, 40, 40));
        hair.setPixel(1, 0, Color.rgb(160, 160, 160));
        // The tint is still blank when it is handed to the filter and is only made red after
        // setFilter, so the red results below need the filter to read the tint's pixels when it
        // renders.
        Bitmap tint = Bitmap.createBitmap(3, 1, Bitmap.Config.ARGB_8888);
        // The same calls, in the same order, as the editor's applyColorFilter.
        GPUImage renderer = new GPUImage(RuntimeEnvironment.getApplication());
        renderer.setImage(hair);
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(tint);
        renderer.setFilter(filter);
        tint.eraseColor(Color.RED);
        Bitmap tinted = renderer.getBitmapWithFilterApplied();
        Filter brighten = new Filter();
        brighten.addSubFilter(new BrightnessSubFilter(50));
        // A mutable copy is brightened so tinted stays as it was for the checks below.
        Bitmap out = brighten.processFilter(tinted.copy(Bitmap.Config.ARGB_8888, true));

        int dark = tinted.getPixel(0, 0);
        int light = tinted.getPixel(1, 0);
        // Red above green with green equal to blue: the grey took the red hue.
        assertTrue(Color.red(dark) > Color.green(dark) && Color.green(dark) == Color.blue(dark));
        assertTrue(Color.red(light) > Color.green(light) && Color.red(light) > Color.red(dark));
        // The weighted sum 0.3 R + 0.59 G + 0.11 B stays at the source grey's 40, within 1, so the
        // shading is kept.
        assertEquals(40, Math.round(0.3f * Color.red(dark) + 0.59f * Color.green(dark)
                + 0.11f * Color.blue(dark)), 1);
        // The transparent pixel stays transparent after the blend.
        assertEquals(0, Color.alpha(tinted.getPixel(2, 0)));
        // Brightness 50 adds 50 to each channel; only red is clamped at 255, since it is the one
        // channel that can overflow.
        assertEquals(Color.rgb(Math.min(255, Color.red(light) + 50), Color.green(light) + 50,
                Color.blue(light) + 50), out.getPixel(1, 0));
        // The source hair bitmap is not changed by rendering.
        assertEquals(Color.rgb(160, 160, 160), hair.getPixel(1, 0));
    }

    @Test
    public void blurSpreadsAnEdgeAndLeavesTheSourceAlone() {
        // 40 by 4 pixels: black for x below 20 and white from 20, so the edge lies between x = 19
        // and x = 20.
        Bitmap photo = Bitmap.createBitmap(40, 4, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int x = 20; x < 40; x++) {
            for (int y = 0; y < 4; y++) {
                photo.setPixel(x, y, Color.WHITE);
            }
        }
        // As the editor's canvas sets its blur: the photo's own size and the radius of the bar.
        BlurFactor factor = new BlurFactor();
        factor.width = photo.getWidth();
        factor.height = photo.getHeight();
        factor.radius = 8;
        Bitmap blurred = Blur.of(RuntimeEnvironment.getApplication(), photo, factor);

        int[] row = new int[40];
        // Reads the single row y = 2, away from the top and bottom edges.
        blurred.getPixels(row, 0, 40, 0, 2, 40, 1);
        for (int x = 1; x < 40; x++) {
            // Red never falls from left to right, so the blur makes a smooth ramp with no
            // overshoot.
            assertTrue(Color.red(row[x]) >= Color.red(row[x - 1]));
        }
        // Pixels beside the edge now hold in-between values: x = 18 is lighter than 40 and x = 21
        // darker than 215.
        assertTrue(Color.red(row[18]) > 40 && Color.red(row[21]) < 215);
        // With radius 8 the blur reaches about x = 11 to x = 28, so both ends, 19 or more pixels
        // from the edge, keep their pure colour.
        assertEquals(Color.BLACK, row[0]);
        assertEquals(Color.WHITE, row[39]);
        // The source photo keeps its hard edge, so the blur wrote to a new bitmap.
        assertEquals(Color.BLACK, photo.getPixel(19, 2));
    }
}
