/*
 * Robolectric tests of the gallery chooser against the shadow media store. addImage writes a real
 * PNG, inserts a matching row and registers a stream supplier so the chooser can open that uri. It
 * returns the row id, which is later checked against what is submitted. The main test seeds two
 * albums, checks album order and counts, opens one, picks a photo and submits; the second test
 * checks that back with no callback finishes the activity.
 */
package app.blur.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import luxury.art.crown.heart.emoji.camera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The chooser lists the albums of the media store, opens one and picks a photo from it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GalleryChooserFragmentTest {
    /**
     * Incremented on every insert, so each image gets a later DATE_MODIFIED than the one before,
     * which fixes the newest-first order the test expects.
     */
    private long modified;

    /**
     * An image file in the folder, listed in Robolectric's media store like a photo saved there
     * (that store names the album after the relative path and leaves the bucket id to the caller).
     */
    private long addImage(File folder, String name) throws Exception {
        File file = new File(folder, name);
        // mkdirs returns false when the folder already exists, which is harmless for the second
        // Trips image.
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Only the folder's own name with a trailing slash is stored, not the cache path above it.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder.getName() + "/");
        // The bucket id is the hash of the folder name, so both Trips images share one bucket and
        // group into one album.
        values.put(MediaStore.Images.Media.BUCKET_ID, folder.getName().hashCode());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, ++modified);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // Makes openInputStream on the new uri return the file's bytes, since the shadow resolver
        // is given no content for it otherwise.
        shadowOf(resolver).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                // Wrapped because the supplier cannot throw a checked exception.
                throw new UncheckedIOException(e);
            }
        });
        // The id is the last segment of the inserted uri, the value the chooser is expected to
        // submit.
        return ContentUris.parseId(uri);
    }

    @Test
    public void listsAlbumsOpensOneAndPicksAPhoto() throws Exception {
        File pictures = RuntimeEnvironment.getApplication().getCacheDir();
        long first = addImage(new File(pictures, "Trips"), "a.png");
        addImage(new File(pictures, "Pets"), "b.png");
        // c.png is inserted last, so Trips holds the newest image and is listed first even though
        // Pets was added in between.
        addImage(new File(pictures, "Trips"), "c.png");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryChooserFragment chooser = new GalleryChooserFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, chooser, GalleryChooserFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Newest image first: Trips (c.png, a.png), then Pets.
        assertEquals(2, chooser.albumList.getChildCount());
        TextView title = chooser.albumList.getChildAt(0).findViewById(R.id.txtTitleGallery);
        TextView count = chooser.albumList.getChildAt(0).findViewById(R.id.txtCountImage);
        assertEquals("Trips", title.getText().toString());
        // The count covers both Trips images.
        assertEquals("2 photos", count.getText().toString());

        chooser.albumList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening Trips shows only its two images.
        assertEquals(2, chooser.photoGrid.getChildCount());
        // Position 1 is a.png, the older Trips image, because the grid also lists newest first;
        // that is why its id, first, is the one submitted.
        chooser.photoGrid.performItemClick(chooser.photoGrid.getChildAt(1), 1, 1);
        TextView badge = chooser.photoGrid.getChildAt(1).findViewById(R.id.textViewSelectedItemCount);
        // After a single pick the badge reads 1, and the strip of picked photos gains one view.
        assertEquals("1", badge.getText().toString());
        assertEquals(1, chooser.selectedContainer.getChildCount());

        long[][] submitted = new long[1][];
        // Only onSubmit matters here; the orientations and the three flags are ignored.
        chooser.callback = new GalleryChooserFragment.SelectionCallback() {
            @Override
            public void onSubmit(long[] ids, int[] orientations, boolean f1, boolean f2, boolean f3) {
                submitted[0] = ids;
            }

            @Override
            public void onClose() {
            }
        };
        chooser.nextButton.performClick();
        // Exactly one id, the a.png row, shows that the pick maps back to the right media row.
        assertArrayEquals(new long[]{first}, submitted[0]);
    }

    @Test
    public void backWithoutACallbackClosesTheScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryChooserFragment chooser = new GalleryChooserFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, chooser, GalleryChooserFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // With callback left unset, back must finish the host activity itself.
        chooser.getView().findViewById(R.id.gallery_header_back_button).performClick();
        assertTrue(activity.isFinishing());
    }
}
