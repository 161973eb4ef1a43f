/*
 * Drives ShopActivity under Robolectric against the data server that the DataHost class rule runs,
 * and checks the shop's lists, tag filtering, set download, removal, failed download, premium
 * gating and category search. Before each test, openShop waits for AppController's dataManager and
 * starts the activity. Each test then taps views and calls idle, since posted main-thread work,
 * such as list updates and ad no-fill callbacks, runs only when idle drains the looper. Work that
 * finishes on other threads, such as downloads and filtering, is awaited with waitFor, which polls
 * for up to 15 seconds and drains the looper between checks.
 */
package sticker.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.adapter.TagAdapter;
import app.blur.fragment.PremiumDialog;
import app.blur.fragment.StickerFrameFragment;
import app.blur.fragment.PreviewFragment;
import app.io.FragmentUtils;
import app.util.AppConfig;
import app.util.BitmapRecycler;
import art.luxury.activity.ShopActivity;
import art.luxury.mainHome.AppController;
import host.DataHost;
import luxury.art.crown.heart.emoji.camera.R;
import server.DataServer;
import sticker.model.StickerItem;

/**
 * The shop against the local data server (stubs/server), as the app starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * One host is shared by every test in the class; aFailedDownloadShowsTheFailureMessage swaps
     * in a new server on the same port, so later tests still reach it.
     */
    @ClassRule
    public static final DataHost host = new DataHost();
    /**
     * Rebuilt by openShop before every test, so no test sees another's activity.
     */
    private ShopActivity activity;

    @Before
    public void openShop() {
        // Robolectric starts no content provider of the manifest; Picasso's takes its Context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // waitFor drains the main looper while it polls, so work posted there on the way to
        // setting dataManager can run; the activity is only built once dataManager is there.
        waitFor(() -> AppController.getInstance().dataManager != null);
        // setup() takes the activity through create, start and resume, so the shop's views exist
        // when get() returns.
        activity = Robolectric.buildActivity(ShopActivity.class,
                new Intent(AppController.getInstance(), ShopActivity.class).putExtra("request", 0))
                .setup().get();
        // Runs the work the activity posted while starting, so both lists are filled before any
        // test reads them.
        idle();
    }

    @Test
    public void shopListsTheServedSetsAndFiltersByATag() {
        RecyclerView materials = activity.findViewById(R.id.rcvShopMaterial);
        RecyclerView topics = activity.findViewById(R.id.rcvTopicMaterial);
        // Five sets and six topic chips are what the served data yields with no tag chosen.
        assertEquals(5, materials.getAdapter().getItemCount());
        assertEquals(6, topics.getAdapter().getItemCount());
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // lookup relies on the list already being laid out.
        assertEquals("#Night", ((TextView) topics.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.tvTagMaterial)).getText().toString());

        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        // Choosing #Night leaves one set, Stars, out of the five.
        assertEquals(1, materials.getAdapter().getItemCount());
        assertEquals("Stars", ((TextView) materials.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvMaterialTitle)).getText().toString());
    }

    @Test
    public void aSetDownloadsAfterFailedVideosAndShowsUnderMyMaterials() {
        // Position 0 is the Hearts set; the bar on its preview page acts as the use/download
        // button.
        View useButton = openPreview(0).findViewById(R.id.ll_full_screen_navigation_bar);
        // No video ever fills: the fifth tap gets the set without one.
        for (int i = 0; i < 5; i++) {
            useButton.performClick();
            // Draining after each tap delivers the no-fill error posted for that tap before the
            // next tap, which the count of five depends on.
            idle();
        }
        // The dialog opened by the last tap holds the progress bar; it is taken before waiting so
        // the same bar can be read after the download ends.
        ProgressBar progress = ShadowDialog.getLatestDialog().findViewById(R.id.progress_download);
        // The download completes off the main thread; waitFor keeps draining the looper so its
        // progress and completion callbacks reach the activity.
        waitFor(() -> activity.downloadCompleted);

        assertEquals(100, progress.getProgress());
        // A downloaded set lives in a folder named after its title, inside the cache folder that
        // getCachedFolder gives for "/s/".
        File set = new File(BitmapRecycler.getCachedFolder(activity, "/s/", ""), "Hearts");
        // Only names that isImageFile accepts are counted, so three means three image files.
        assertEquals(3, set.list((dir, name) -> BitmapRecycler.isImageFile(name)).length);
        assertTrue(BitmapRecycler.isComplete(set));
        // The .dat file sits beside the folder, not inside it.
        assertTrue(new File(set.getPath() + ".dat").exists());
        // After the download the button's label turns into the "use" string.
        assertEquals(activity.getString(R.string.use),
                ((TextView) useButton.findViewById(R.id.txt_preview_download)).getText().toString());

        RecyclerView downloaded = openMyMaterials();
        assertEquals(1, downloaded.getAdapter().getItemCount());
        assertEquals("Hearts", ((TextView) downloaded.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tvMaterial)).getText().toString());

        // The editor's sticker picker lists the downloaded set first.
        StickerFrameFragment picker = StickerFrameFragment.newInstance(null, false);
        // commitNow runs the transaction at once, so the picker's view exists before stickerItems
        // is read.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, picker).commitNow();
        // The first picker item's file lies directly inside the Hearts folder.
        assertEquals(set.getPath(), new File(picker.stickerItems.get(0).getFilePath()).getParent());
    }

    @Test
    public void aRemovedSetIsGoneFromTheDiskAndTheList() throws Exception {
        // Seeds a set on disk by hand, so My Materials must find it without any download.
        File set = new File(BitmapRecycler.getCachedFolder(activity, "/s/", ""), "Stars");
        set.mkdirs();
        for (String name : new String[]{"1.png", "2.png"}) {
            // Paths are relative to the working directory, so the test must run from the project
            // root for stubs/server/data to resolve.
            Files.copy(new File("stubs/server/data/packs/Stars", name).toPath(), new File(set, name).toPath());
        }
        RecyclerView downloaded = openMyMaterials();
        assertEquals(1, downloaded.getAdapter().getItemCount());

        downloaded.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.buttonRemove).performClick();
        // Removal waits for the confirmation dialog's positive button; nothing is deleted on the
        // first tap.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals(0, downloaded.getAdapter().getItemCount());
        assertFalse(set.exists());
        // Removing the only set empties AppConfig.materialData as well as the list.
        assertTrue(AppConfig.materialData.isEmpty());
    }

    @Test
    public void aFailedDownloadShowsTheFailureMessage() throws Exception {
        View useButton = openPreview(1).findViewById(R.id.ll_full_screen_navigation_bar);
        // Cuts the port out of the base URL: trailing non-digits go first, then everything up to
        // the last colon, so "host:8080/" becomes "host:8080" and then "8080".
        int port = Integer.parseInt(host.server.getBaseUrl().replaceAll("\\D+$", "").replaceAll(".*:", ""));
        // With the server down the download request fails after the taps, which is what this test
        // needs.
        host.server.stop();
        try {
            for (int i = 0; i < 5; i++) {
                useButton.performClick();
                idle();
            }
            waitFor(() -> activity.getString(R.string.download_failure).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(activity.downloadCompleted);
        } finally {
            // Restarted in finally on the same port, so the base URL in use before the stop is
            // valid again even when an assertion fails; host.server is reassigned so later tests
            // use the new server.
            host.server = DataServer.start(new File("stubs/server/data"), port);
        }
    }

    @Test
    public void aPremiumSetAsksForPremiumInsteadOfDownloading() {
        // Position 2 is a premium set.
        View page = openPreview(2);
        page.findViewById(R.id.ll_full_screen_navigation_bar).performClick();
        idle();
        PremiumDialog dialog = FragmentUtils.findPremiumDialog(activity);
        assertNotNull(dialog);
        // No Dialog has been shown, so the download dialog never opened.
        assertNull(ShadowDialog.getLatestDialog());

        // Closing the preview page removes the premium dialog but leaves the preview fragment in
        // place.
        page.findViewById(R.id.rtl_preview_sticker_close).performClick();
        idle();

        assertNull(FragmentUtils.findPremiumDialog(activity));
        assertNotNull(FragmentUtils.findPreviewFragment(activity));
    }

    @Test
    public void aTopicChosenInAnotherCaseIsDeselectedByItsChip() {
        RecyclerView materials = activity.findViewById(R.id.rcvShopMaterial);
        RecyclerView topics = activity.findViewById(R.id.rcvTopicMaterial);
        ((TagAdapter) topics.getAdapter()).toggleTag("NIGHT");
        idle();

        topics.findViewHolderForAdapterPosition(2).itemView.performClick();
        idle();

        // Deselecting brings back all five sets.
        assertEquals(5, materials.getAdapter().getItemCount());
    }

    @Test
    public void aSearchWithinACategorySkipsASetWithoutOne() {
        // hearts has a category and the other item has none; the search must skip the one without
        // a category instead of failing on it.
        StickerItem hearts = new StickerItem("", "", "Hearts", "");
        hearts.category = "Sticker";
        DownloadedMaterialAdapter adapter = new DownloadedMaterialAdapter(activity,
                new ArrayList<>(Arrays.asList(new StickerItem("", "", "Heart", ""), hearts)), null, null);
        adapter.filterTypes.add("Sticker");
        // A one-element array, because the lambda can only capture an effectively final variable
        // yet must set a flag.
        boolean[] done = {false};

        // Filter.filter works on a worker thread and posts its results to the calling thread's
        // looper, so the listener runs only once waitFor drains the looper.
        adapter.getFilter().filter("heart", count -> done[0] = true);
        waitFor(() -> done[0]);

        // Both names contain "heart", so only the category filter decides that hearts alone is
        // left.
        assertEquals(Arrays.asList(hearts), adapter.stickers);
    }

    /** Taps the set at position in the shop's list and returns its page of the preview. */
    private View openPreview(int position) {
        RecyclerView materials = activity.findViewById(R.id.rcvShopMaterial);
        materials.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
        PreviewFragment preview = FragmentUtils.findPreviewFragment(activity);
        // Each page of the preview pager is tagged "preview" plus its position, so the page for
        // that position is the one found.
        return preview.pager.findViewWithTag("preview" + position);
    }

    /**
     * Opens My Materials with the download button and returns its list of downloaded sets.
     */
    private RecyclerView openMyMaterials() {
        activity.findViewById(R.id.buttonDownload).performClick();
        idle();
        RecyclerView list = FragmentUtils.findMaterialFragment(activity).getView().findViewById(R.id.rcvMaterialDownloaded);
        // A second drain lets the list lay out its rows, so the caller can read them by position.
        idle();
        return list;
    }

    private static void idle() {
        // Runs every task now due on the main looper, including tasks that those tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls condition until it holds, failing the test after 15 seconds; between checks it drains
     * the main looper and sleeps 20 ms so other threads can progress.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which also ends the loop.
                fail("timed out");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Rethrown unchecked, because BooleanSupplier-based helpers here declare no
                // checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
