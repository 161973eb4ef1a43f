/*
 * Runs the slim-body screen on a synthetic photo, a black vertical band on white, and measures the
 * band's width in dark pixels per row. A tap chooses the area, apply narrows it in
 * activity.bitmap, and save starts the share screen with a JPEG. The test then adds a file named
 * one second later and checks that the album orders it first.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
public class SlimBodyActivityTest {

    /**
     * Counts pixels whose red channel is below 128, which on a black-on-white photo is the band's
     * width in that row. For the untouched photo any row gives 60, from columns 70 to 129.
     */
    static int darkInRow(Bitmap bitmap, int y) {
        int count = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (Color.red(bitmap.getPixel(x, y)) < 128) count++;
        }
        return count;
    }

    @Test
    public void homeSlimBodyNarrowsTheChosenAreaAndTheSavedPhotoShowsIt() throws Exception {
        // A white photo with a black body 60 px wide in the middle.
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(photo);
        // Clipping to x 70 to 130 makes drawColor paint only a band 60 px wide across the full
        // height.
        canvas.clipRect(70, 0, 130, 200);
        canvas.drawColor(Color.BLACK);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "body.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = CutActivityTest.fromHome(R.id.btn_slim_body, file.getAbsolutePath());
        SlimBodyActivity activity = Robolectric.buildActivity(SlimBodyActivity.class, intent).setup().get();

        // Photo point (100, 60) lies on the band at row 60, and mapping it through imageMatrix
        // gives the view coordinates for the touch.
        float[] waist = {100, 60};
        activity.imageMatrix.mapPoints(waist);
        long t = SystemClock.uptimeMillis();
        // A single ACTION_UP at the waist is dispatched as the tap.
        activity.imageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, waist[0], waist[1], 0));
        activity.findViewById(R.id.btn_slim_apply).performClick();
        // Row 60, near the tap, must lose at least six dark pixels (under 55 of 60), while row
        // 190, far below it, keeps all 60; together this shows only the chosen area changed.
        assertTrue(darkInRow(activity.bitmap, 60) < 55);
        assertEquals(60, darkInRow(activity.bitmap, 190));

        activity.findViewById(R.id.btn_slim_save).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("art.luxury.activity.SaveAndShareActivity", share.getComponent().getClassName());
        File slimSave = new File(share.getStringExtra("KEY_CHOOSE"));
        Bitmap saved = BitmapFactory.decodeFile(slimSave.getPath());
        // The decoded JPEG must also be narrower at row 60, so the save wrote the slimmed bitmap;
        // the 128 threshold tolerates compression noise.
        assertTrue(darkInRow(saved, 60) < 55);

        // An editor save a second later, named as the editor names its files (the time alone):
        // My album lists it before the slim-body save.
        long slimTime = Long.parseLong(slimSave.getName().replace(".jpg", ""));
        File editorSave = new File(slimSave.getParentFile(), (slimTime + 1000) + ".jpg");
        Files.copy(slimSave.toPath(), editorSave.toPath());
        Robolectric.setupContentProvider(PicassoProvider.class);
        List<String> album = Robolectric.buildActivity(GalleryActivity.class).setup().get().imagePaths;
        assertTrue(album.indexOf(editorSave.getPath()) < album.indexOf(slimSave.getPath()));
    }
}
