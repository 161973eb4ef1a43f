/*
 * Walks each shop link from the editor to the shop activity and back. The editor's request is
 * taken from its recorded started activities, and the shop is built from that same intent. The
 * shop's single listed set is downloaded and used, and the shop's result is handed back to the
 * editor. The test then picks the first item the tool lists from that set and checks that the
 * saved photo carries its colours.
 */
package art.luxury.activity;

import static art.luxury.activity.EditorCompositionTest.at;
import static art.luxury.activity.EditorCompositionTest.isNear;
import static art.luxury.activity.EditorCompositionTest.menu;
import static art.luxury.activity.EditorCompositionTest.tap;
import static art.luxury.activity.EditorCompositionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import app.blur.fragment.FrameEditorFragment;
import app.io.FragmentUtils;
import art.luxury.mainHome.AppController;
import host.DataHost;
import luxury.art.crown.heart.emoji.camera.R;
import sticker.model.StickerItem;

/**
 * The frame and background tools' shop links: a set downloaded from the data server lands where the
 * tool reads it and is used in the saved photo.
 *
 * On a device the app's files folder is /data/data/&lt;package&gt;/files, the path the tools' readers
 * name. Robolectric keeps the files folder in a temporary folder, so for each test that path is made
 * a link to it, and removed after.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorShopTest {
    /**
     * As a ClassRule it is set up once before the first test of the class and torn down after the
     * last.
     */
    @ClassRule
    public static final DataHost host = new DataHost();
    /**
     * The link made before each test, kept so that the test after it removes the same path.
     */
    private Path deviceFiles;

    @Before
    public void linkTheDeviceFilesFolder() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        deviceFiles = Paths.get("/data/data", app.getPackageName(), "files");
        // The parent folders may not exist in the test environment; createDirectories does nothing
        // when they do.
        Files.createDirectories(deviceFiles.getParent());
        // createSymbolicLink fails when the path already exists, so a link left by an earlier run
        // is removed first.
        Files.deleteIfExists(deviceFiles);
        Files.createSymbolicLink(deviceFiles, app.getFilesDir().toPath());
        // Each test starts only once the application's dataManager is no longer null.
        waitFor(() -> AppController.getInstance().dataManager != null);
    }

    @After
    public void unlinkTheDeviceFilesFolder() throws Exception {
        // deleteIfExists on a symbolic link removes the link itself; the files folder it points to
        // is left in place.
        Files.deleteIfExists(deviceFiles);
    }

    /** The colour at (x, y) of the downloaded picture that a tool lists. */
    private static int colourOf(StickerItem item, float x, float y) {
        return at(BitmapFactory.decodeFile(item.getPath()), x, y);
    }

    /** In the shop the editor opened: the one set listed, downloaded, then used. */
    private static void downloadAndUse(FrameEditorActivity editor, int request, String set) throws Exception {
        // Takes the activity the editor last started for a result; the request code tells the
        // frame link (2312) from the background link (2313).
        ShadowActivity.IntentForResult opened = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(request, opened.requestCode);
        // The shop is built from the exact intent the editor sent, so it sees the same request.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, opened.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView materials = shop.findViewById(R.id.rcvShopMaterial);
        // The host lists exactly one set, so position 0 is the set being tested.
        assertEquals(1, materials.getAdapter().getItemCount());
        materials.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview page for the first entry is found by its tag preview0.
        View use = FragmentUtils.findPreviewFragment(shop).pager.findViewWithTag("preview0")
                .findViewById(R.id.ll_full_screen_navigation_bar);
        // No video ever fills: the fifth tap gets the set without one; once there, a tap uses it.
        for (int i = 0; i < 5; i++) {
            use.performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> shop.downloadCompleted);
        // After the download finishes, a further tap uses the set, which finishes the shop with a
        // result.
        use.performClick();
        assertTrue(shop.isFinishing());
        Intent result = shadowOf(shop).getResultIntent();
        // The result names the used set under the key is_use_sticker.
        assertEquals(set, result.getStringExtra("is_use_sticker"));
        // Delivers the shop's result code and intent back to the editor, matched to the intent it
        // started, as the system would on return.
        shadowOf(editor).receiveResult(opened.intent, shadowOf(shop).getResultCode(), result);
        shadowOf(Looper.getMainLooper()).idle();
        // The shop's start stays in the editor's list of started activities too; cleared, so the
        // save that follows finds its own.
        shadowOf(editor).clearNextStartedActivities();
    }

    @Test
    public void aFrameSetFromTheFrameToolsShopLinkFramesTheSavedPhoto() throws Exception {
        FrameEditorActivity editor = EditorCompositionTest.open(false);
        FrameEditorFragment frames = editor.frameImageFragment;
        frames.shopButtonView.performClick();
        // The frame tool's link opens the shop with request 2312.
        downloadAndUse(editor, 2312, "Ribbons");

        // The chooser shows the set's two frames: the first in the list, done.
        StickerItem frame = frames.lstCurrentFrame.get(0);
        // The frame file lies in a folder named after the set, so it came from the download.
        assertEquals("Ribbons", new File(frame.getPath()).getParentFile().getName());
        assertEquals(2, frames.frameList.getAdapter().getItemCount());
        tap(frames.frameList, 0);
        // selectedIndex stays -1 until the tapped frame has been taken up.
        waitFor(() -> frames.selectedIndex != -1);
        frames.doneButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Bitmap saved = EditorDriver.save(editor);
        // The left edge of the saved photo, 1% in, takes the frame's own colour at that point,
        // while an inner point keeps Color.BLUE.
        assertTrue(isNear(colourOf(frame, 0.01f, 0.5f), at(saved, 0.01f, 0.5f)));
        assertTrue(isNear(Color.BLUE, at(saved, 0.75f, 0.7f)));
    }

    @Test
    public void aBackgroundSetFromTheBackgroundToolsShopLinkIsTheSavedBackground() throws Exception {
        FrameEditorActivity editor = EditorCompositionTest.open(false);
        // The background tool must show its shop link before it can be used.
        menu(editor, R.id.button_pip);
        View shopLink = editor.findViewById(R.id.btnAddBackground);
        assertEquals(View.VISIBLE, shopLink.getVisibility());
        shopLink.performClick();
        // The background tool's link opens the shop with request 2313.
        downloadAndUse(editor, 2313, "Pastels");

        // The background list shows the set's two backgrounds: the first in the list.
        StickerItem background = editor.patternItems.get(0);
        assertEquals("Pastels", new File(background.getPath()).getParentFile().getName());
        RecyclerView backgrounds = editor.findViewById(R.id.recyclerView_pattern);
        assertEquals(2, backgrounds.getAdapter().getItemCount());
        // The current photo is kept so the wait below can tell when tapping a background has
        // replaced sourceBitmap with another object.
        Bitmap photo = editor.sourceBitmap;
        tap(backgrounds, 0);
        waitFor(() -> editor.sourceBitmap != photo);

        // The saved centre takes the colour at the centre of the chosen background picture.
        assertTrue(isNear(colourOf(background, 0.5f, 0.5f), at(EditorDriver.save(editor), 0.5f, 0.5f)));
    }
}
