/*
 * Checks that the album lists the files in the editor's save folder newest first, ordered by their
 * millisecond names. It also checks that each tile receives its image from Picasso and that
 * tapping a tile starts the share screen with that photo's path. SaveAndShareActivityTest reuses
 * savePhoto and shownPhoto. savePhoto resets AppConfig.photoFolder, so it must run before the
 * activity under test reads that folder.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import app.adapter.PhotoPathAdapter;
import app.util.AppConfig;
import luxury.art.crown.heart.emoji.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My album shows the photos the editor saved, newest first, and opens one to share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryActivityTest {

    /** A photo saved as the editor names its files: the time in milliseconds. */
    static File savePhoto(String name) throws Exception {
        // Where the editor saves. Each test has its own storage, so it is set again each time.
        AppConfig.photoFolder = new File(Environment.getExternalStorageDirectory(), "Pictures/PhotoEditor").getPath();
        // mkdirs creates Pictures/PhotoEditor on fresh storage; its result is ignored because on a
        // second call in the same test the folder already exists and it returns false.
        File file = new File(AppConfig.photoFolder, name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A small 60 x 40 JPEG is enough to decode, and other tests check for the width 60 to
            // recognise this photo.
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The photo Picasso puts in the view once its load is done, or null if none comes. Picasso loads on its own
     * threads and hands its results on in batches after a delay, so the (simulated) clock is moved on as well.
     */
    static Bitmap shownPhoto(ImageView view) throws InterruptedException {
        // Runs up to 300 rounds. Each round sleeps 10 ms of real time for Picasso's threads and
        // advances the simulated clock 50 ms. The wait ends after about three seconds, or as soon
        // as a BitmapDrawable appears; a drawable of any other type does not end it.
        for (int i = 0; i < 300 && !(view.getDrawable() instanceof BitmapDrawable); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void listsSavedPhotosNewestFirstAndOpensOneToShare() throws Exception {
        // Picasso gets its Context from its content provider, which Robolectric does not start by
        // itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        File older = savePhoto("1765700000000.jpg");
        // The two names differ by 5000, so this file is the newer one and must come first in the
        // list.
        File newer = savePhoto("1765700005000.jpg");
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = activity.findViewById(R.id.rcv_data);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(newer.getPath(), activity.imagePaths.get(0));
        assertEquals(older.getPath(), activity.imagePaths.get(1));
        for (int i = 0; i < 2; i++) {
            ImageView tile = ((PhotoPathAdapter.PhotoViewHolder) list.findViewHolderForAdapterPosition(i)).image;
            assertNotNull("tile " + i + " shows its photo", shownPhoto(tile));
        }

        // The first tile is the newer photo, so the intent must carry its path under KEY_CHOOSE,
        // together with fromAct 1.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SaveAndShareActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(newer.getPath(), started.getStringExtra("KEY_CHOOSE"));
        assertEquals(1, started.getIntExtra("fromAct", -1));
    }
}
