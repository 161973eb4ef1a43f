/*
 * Exercises BitmapRecycler's EXIF orientation handling and where it places downloaded files. The
 * first test writes a real JPEG with an orientation tag and expects readOrientation to return
 * degrees, which applyOrientation then uses to swap the bitmap's width and height. The second
 * expects a folder given relatively, and the same folder given as an absolute path, to produce one
 * and the same file.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapRecyclerTest {

    /** A photo taken sideways opens upright: its EXIF turn is read and applied. */
    @Test
    public void sidewaysPhotoIsTurnedUpright() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The pixels do not matter; the file only needs to be a valid JPEG so that
            // ExifInterface can rewrite its tags.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();

        // The tag holds the EXIF code for a quarter turn, and readOrientation must turn it into 90
        // degrees.
        int orientation = BitmapRecycler.readOrientation(file.getAbsolutePath());
        // A fresh 40 x 20 bitmap is passed instead of one decoded from the file, so the result's
        // size shows only the rotation: 40 x 20 turned 90 degrees becomes 20 x 40.
        Bitmap upright = BitmapRecycler.applyOrientation(Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888),
                file.getAbsolutePath(), orientation);

        assertEquals(90, orientation);
        assertEquals(20, upright.getWidth());
        assertEquals(40, upright.getHeight());
    }

    /** A download's folder given as a relative dir or as the absolute path of that dir is the same folder. */
    @Test
    public void downloadFilesLandInTheStorageFolder() {
        Application app = RuntimeEnvironment.getApplication();
        File setFolder = BitmapRecycler.getCachedFolder(app, "/s/", "Hearts");

        File relative = BitmapRecycler.createFile("Hearts.io", app, "/s/", "Hearts");
        // The absolute folder path ends in a slash and the name is empty, yet it must give the
        // same path as "/s/" plus "Hearts".
        File absolute = BitmapRecycler.createFile("Hearts.io", app, setFolder.getAbsolutePath() + "/", "");

        assertEquals(new File(setFolder, "Hearts.io"), relative);
        assertEquals(relative.getAbsolutePath(), absolute.getAbsolutePath());
    }
}
