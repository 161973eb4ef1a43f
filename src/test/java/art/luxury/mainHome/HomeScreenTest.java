/*
 * Launches the manifest's launcher activity with the local data host running, then inspects the
 * home screen. It checks the rendered image and visible texts, the promo slider's headlines, and
 * the edit photo flow. launch looks up the launcher component in the package manager, builds it
 * through its full lifecycle and idles the main looper so posted work runs. The DataHost rule
 * starts once for the class, so all three tests share one server.
 */
package art.luxury.mainHome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import app.adapter.FragmentListAdapter;
import art.luxury.activity.FrameEditorActivity;
import host.DataHost;
import luxury.art.crown.heart.emoji.camera.R;

/**
 * Starts the app as Android does: the manifest's Application, then the launcher intent, with its
 * data host on the local server. startShowsHomeWithItsButtons is the README's start command; it
 * writes target/screen.png and target/screen.txt (the visible texts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class HomeScreenTest {
    /**
     * As a ClassRule, the server starts before the first test and stops after the last, and it
     * sets data.base.url to its address.
     */
    @ClassRule
    public static final DataHost host = new DataHost();

    private Activity launch() throws Exception {
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher intent is read from the package manager, so the test follows whichever
        // activity the manifest marks as the launcher instead of naming one.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the component is not an Activity.
        Class<? extends Activity> type =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Walks the view tree depth first. A TextView's text is added only if the view is shown (it
     * and its ancestors visible), has a visible rectangle and is not empty. Children of every
     * ViewGroup are visited, but those under a hidden group fail isShown and are skipped.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && view.getGlobalVisibleRect(new Rect())
                && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startShowsHomeWithItsButtons() throws Exception {
        View screen = launch().getWindow().getDecorView();
        // The decor view is drawn into a bitmap of its own size; with xhdpi's density of 2, a
        // width of 360 dp is 720 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist, or FileOutputStream throws FileNotFoundException.
        try (FileOutputStream png = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        try (PrintWriter out = new PrintWriter("target/screen.txt")) {
            texts.forEach(out::println);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Each home label must be among the visible texts, and the label is also the assertion
        // message, so a failure names the missing one.
        for (int label : new int[]{R.string.home_camera, R.string.home_edit_photo, R.string.home_stickers,
                R.string.home_cut, R.string.home_slim_body, R.string.home_overlay, R.string.home_my_album,
                R.string.home_share_app, R.string.home_privacy_policy}) {
            assertTrue(app.getString(label), texts.contains(app.getString(label)));
        }
    }

    @Test
    public void theSliderShowsTheServedPromos() throws Exception {
        ViewPager slider = launch().findViewById(R.id.vpg_home_slider);
        // The slider's adapter is a FragmentListAdapter, whose fragments list gives access to each
        // slide's view.
        List<Fragment> slides = ((FragmentListAdapter) slider.getAdapter()).fragments;
        TextView first = slides.get(0).getView().findViewById(R.id.ad_headline);
        TextView second = slides.get(1).getView().findViewById(R.id.ad_headline);
        // The promos come from the data host, so this runs up to 500 rounds of a 20 ms sleep plus
        // a looper idle, about ten seconds, until both headlines have text.
        for (int i = 0; i < 500 && (first.getText().length() == 0 || second.getText().length() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No ad fills the first slide, so it shows the first promo; the second shows the second.
        assertEquals("Sample Puzzle", first.getText().toString());
        assertEquals("Sample Notes", second.getText().toString());
    }

    @Test
    public void editPhotoOpensTheFrameEditorOnThePickedFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted first so that the edit photo click can go straight to the
        // picker instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = launch();
        File photo = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        home.findViewById(R.id.btn_edit_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        // The picker is started for result with request code 100, and the result handed back
        // carries a file Uri for the cached JPEG.
        assertEquals(100, pick.requestCode);
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        // The frame editor must receive the picked file's path under selectedImagePath, the path
        // that the file Uri maps to.
        assertEquals(photo.getPath(), editor.getStringExtra("selectedImagePath"));
    }
}
