/*
 * Opens the share screen on a photo saved through GalleryActivityTest.savePhoto and follows its
 * buttons: sharing to one app, sharing through the chooser, setting the wallpaper and going back
 * to edit. Each test gets a fresh activity from the @Before method. Started intents are taken one
 * at a time from the shadow activity's queue, so each check reads the intent of the click just
 * before it.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;

import art.luxury.mainHome.StartHomeActivity;
import luxury.art.crown.heart.emoji.camera.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The share screen hands the saved photo on: to share apps, as wallpaper, back to editing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveAndShareActivityTest {
    /**
     * The saved file, used to compare the paths and names carried by the intents.
     */
    private File photo;
    private SaveAndShareActivity activity;

    @Before
    public void openOnASavedPhoto() throws Exception {
        // Set up before the activity is built, since the preview image is loaded through Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class);
        photo = GalleryActivityTest.savePhoto("1765700000000.jpg");
        // The same extras the album passes: the photo path under KEY_CHOOSE and fromAct 1.
        Intent intent = new Intent().putExtra("KEY_CHOOSE", photo.getPath()).putExtra("fromAct", 1);
        activity = Robolectric.buildActivity(SaveAndShareActivity.class, intent).setup().get();
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sharesToANamedAppOnlyWhenInstalledElseThroughTheChooser() {
        // With the package not installed the click starts nothing, which shows that the button
        // checks whether the app is present.
        activity.findViewById(R.id.btn_whatsapp).performClick();
        assertNull(nextStarted());

        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Registering the package with the shadow package manager makes it look installed, so the
        // second click sends straight to it.
        shadowOf(activity.getPackageManager()).installPackage(whatsapp);
        activity.findViewById(R.id.btn_whatsapp).performClick();
        Intent toApp = nextStarted();
        assertEquals(Intent.ACTION_SEND, toApp.getAction());
        assertEquals("com.whatsapp", toApp.getPackage());
        Uri stream = toApp.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a Uri for the saved file. Only the file name is compared, because the
        // Uri's path need not equal the file path.
        assertTrue(stream.getPath().endsWith(photo.getName()));

        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps an ACTION_SEND intent whose stream equals the one sent to the named
        // app, so both routes share the same Uri.
        assertEquals(stream, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void setsThePhotoAsWallpaperThenEditsMoreFromTheHome() throws Exception {
        // Waits for Picasso to fill the preview; a width of 60 shows it is the photo written by
        // savePhoto.
        Bitmap preview = GalleryActivityTest.shownPhoto((ImageView) activity.findViewById(R.id.img_choose));
        assertEquals(60, preview.getWidth());

        activity.findViewById(R.id.btn_wallpaper).performClick();
        // Setting the wallpaper asks for confirmation first, and the positive button carries it
        // out.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wallpaper may be set in the background, so this loops up to 100 times with a 20 ms
        // sleep and a looper idle, stopping once the system wallpaper bitmap exists.
        for (int i = 0; i < 100 && shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM) == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(60, wallpaper.getWidth());

        // Edit more must start the home screen with editMore true and the photo path, and must
        // finish this activity.
        activity.findViewById(R.id.btn_edit_more).performClick();
        Intent home = nextStarted();
        assertEquals(StartHomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("editMore", false));
        assertEquals(photo.getPath(), home.getStringExtra("imagePath"));
        assertTrue(activity.isFinishing());
    }
}
