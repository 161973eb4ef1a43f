package app.blur.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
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
import java.util.ArrayList;
import java.util.List;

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
    /** Robolectric has no media store: this one lists the test's image files, newest first. */
    public static class FolderMediaProvider extends ContentProvider {
        static final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (int i = files.size() - 1; i >= 0; i--) {
                File file = files.get(i);
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    row.add(column.equals(MediaStore.Images.Media._ID) ? i + 1
                            : column.equals(MediaStore.Images.Media.BUCKET_DISPLAY_NAME) ? file.getParentFile().getName()
                            : column.equals(MediaStore.Images.Media.BUCKET_ID) ? file.getParent().hashCode() : 0);
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void addImage(String folder, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), folder + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FolderMediaProvider.files.add(file);
        Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + FolderMediaProvider.files.size());
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    public void listsAlbumsOpensOneAndPicksAPhoto() throws Exception {
        FolderMediaProvider.files.clear();
        addImage("Trips", "a.png");
        addImage("Pets", "b.png");
        addImage("Trips", "c.png");
        Robolectric.setupContentProvider(FolderMediaProvider.class, "media");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        GalleryChooserFragment chooser = new GalleryChooserFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, chooser, GalleryChooserFragment.TAG).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Newest image first: Trips (3 then 1), then Pets (2).
        assertEquals(2, chooser.albumList.getChildCount());
        TextView title = chooser.albumList.getChildAt(0).findViewById(R.id.txtTitleGallery);
        TextView count = chooser.albumList.getChildAt(0).findViewById(R.id.txtCountImage);
        assertEquals("Trips", title.getText().toString());
        assertEquals("2 photos", count.getText().toString());

        chooser.albumList.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, chooser.photoGrid.getChildCount());
        chooser.photoGrid.performItemClick(chooser.photoGrid.getChildAt(1), 1, 1);
        TextView badge = chooser.photoGrid.getChildAt(1).findViewById(R.id.textViewSelectedItemCount);
        assertEquals("1", badge.getText().toString());
        assertEquals(1, chooser.selectedContainer.getChildCount());

        long[][] submitted = new long[1][];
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
        assertArrayEquals(new long[]{1}, submitted[0]);
    }
}
