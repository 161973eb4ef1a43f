/*
 * Drives CutActivity end to end under Robolectric. One-colour PNG photos are opened through the
 * home screen's gallery pick or a direct "path" extra. Outlines are drawn on cropView with touches
 * mapped from photo pixels through the static CutActivity.viewMatrix. btn_cut_next then steps
 * through the erase, soften and save stages. Assertions read the activity's cutBitmap and
 * blurBitmap alpha directly, and follow the started intent into FrameEditorActivity to check that
 * the cut-out arrives there as a sticker or as the photo.
 */
package art.luxury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.core.editor.sticker.StickerView;
import app.cut.draw.EraserFragment;
import app.util.DashEffects;
import art.luxury.mainHome.StartHomeActivity;
import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
public class CutActivityTest {

    /** A photo file of one colour, 200 x 200. */
    static String photo(int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // Every call writes the same cache file name, so a later photo replaces the earlier one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getAbsolutePath();
    }

    /** A finger drawn through the given photo points, mapped to the screen by viewMatrix. */
    static void gesture(View view, float... photoPoints) {
        // The points are cloned because mapPoints rewrites the array in place, and the caller's
        // values must stay in photo coordinates.
        float[] p = photoPoints.clone();
        // The mapping is read from a static field of CutActivity, so the activity under test must
        // already be set up.
        CutActivity.viewMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        // Points come in x,y pairs. For the closed square's 10 numbers, last is 4, which gives
        // DOWN, three MOVEs and an UP.
        int last = p.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // All events share down time t and are spaced 10 ms apart, each using its own mapped
            // pair.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, p[2 * i], p[2 * i + 1], 0));
        }
    }

    /** The home's button picks the photo from the gallery and starts what the button opens. */
    static Intent fromHome(int button, String photoPath) {
        // Both storage permissions are granted before the home screen is built. The button click
        // is then expected to start an activity for a result.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity home = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        home.findViewById(button).performClick();
        // The pick request is answered with RESULT_OK and a file Uri of the photo, as a gallery
        // would answer it.
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(new File(photoPath))));
        // The home then starts the screen the button leads to. Clearing the queue keeps later
        // lookups from seeing this intent again.
        Intent opened = shadowOf(home).getNextStartedActivity();
        shadowOf(home).clearNextStartedActivities();
        return opened;
    }

    static int alphaAt(Bitmap bitmap, int x, int y) {
        return Color.alpha(bitmap.getPixel(x, y));
    }

    @Test
    public void homeCutOutlineEraseUndoSoftenThenTheCutOutIsAStickerInTheEditor() throws Exception {
        Intent intent = fromHome(R.id.btn_cut, photo(Color.RED));
        CutActivity activity = Robolectric.buildActivity(CutActivity.class, intent).setup().get();

        // This is a closed square from (40,40) to (160,160) in photo pixels. The centre (100,100)
        // stays opaque and the outside point (10,10) turns fully transparent.
        gesture(activity.cropView, 40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        assertEquals(255, alphaAt(activity.cutBitmap, 100, 100));
        assertEquals(0, alphaAt(activity.cutBitmap, 10, 10));

        // The first next opens the eraser stage. The offscreen 400 x 600 draws before and after
        // the stroke stand in for screen frames.
        activity.findViewById(R.id.btn_cut_next).performClick();
        Canvas screen = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        activity.cutView.draw(screen);
        // A horizontal stroke through the centre at y = 100, from x = 60 to 140, must bring
        // (100,100) below half alpha.
        gesture(activity.cutView, 60, 100, 100, 100, 140, 100);
        activity.cutView.draw(screen);
        assertTrue(alphaAt(activity.cutBitmap, 100, 100) < 128);
        View undo = activity.findViewById(R.id.btn_eraser_undo_cut);
        assertTrue(undo.isEnabled());
        // Undo must be enabled after one stroke, and after a redraw it restores full opacity at
        // the centre.
        undo.performClick();
        activity.cutView.draw(screen);
        assertEquals(255, alphaAt(activity.cutBitmap, 100, 100));

        // The second next opens the soften stage. Progress 30 must feather the outline edge at x =
        // 40 below 255 while the centre stays 255.
        activity.findViewById(R.id.btn_cut_next).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbar_blur_cut)).setProgress(30);
        int edge = alphaAt(activity.blurBitmap, 40, 100);
        assertTrue(edge < 255);
        assertEquals(255, alphaAt(activity.blurBitmap, 100, 100));

        // The third next must write the cut-out to the private file tmp191119 and start
        // FrameEditorActivity with fromFrame -3. A width under 200 shows the image was trimmed to
        // the outline.
        activity.findViewById(R.id.btn_cut_next).performClick();
        Bitmap saved = BitmapFactory.decodeStream(activity.openFileInput("tmp191119"));
        assertNotNull(saved);
        assertTrue(saved.getWidth() < 200);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("art.luxury.activity.FrameEditorActivity", started.getComponent().getClassName());
        assertEquals(-3, started.getIntExtra("fromFrame", 0));
        assertTrue(activity.isFinishing());

        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, started).setup().get();
        // Idling the main looper lets the editor's posted work run before its first sticker is
        // read. That sticker's width must equal the saved file's width.
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        assertEquals(saved.getWidth(), sticker.getSavedStickerBitmap().getWidth());
    }

    @Test
    public void homeCutAsPhotoOpensTheEditorOnTheCutOutAndSavesIt() throws Exception {
        // The btn_cut2 path passes through the same three stages but must end with fromFrame -6.
        // The editor then takes the cut-out as its source photo and adds no sticker.
        CutActivity activity = Robolectric.buildActivity(CutActivity.class,
                fromHome(R.id.btn_cut2, photo(Color.RED))).setup().get();
        gesture(activity.cropView, 40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_cut_next).performClick();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(-6, started.getIntExtra("fromFrame", 0));

        FrameEditorActivity editor = Robolectric.buildActivity(FrameEditorActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, editor.stickerContainer.getChildCount());
        // The cut-out is the photo: opaque inside the outline, clear outside it.
        assertEquals(255, alphaAt(editor.sourceBitmap, 100, 100));
        assertEquals(0, alphaAt(editor.sourceBitmap, 10, 10));
        // The saved image must keep the 200 x 200 photo's square shape within 0.05. Its centre
        // must be red and the corner (2,2) must not be.
        Bitmap image = EditorDriver.save(editor);
        assertEquals(1.0, (double) image.getWidth() / image.getHeight(), 0.05);
        int centre = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        assertTrue(Color.red(centre) > 200 && Color.green(centre) < 60);
        assertTrue(Color.red(image.getPixel(2, 2)) < 60);
    }

    /**
     * Opens CutActivity directly with a "path" extra, skipping the home screen and its gallery
     * pick.
     */
    static CutActivity cut() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutActivity.class).putExtra("path", photo(Color.RED));
        return Robolectric.buildActivity(CutActivity.class, intent).setup().get();
    }

    @Test
    public void aSecondOutlineShowsItsTraceOverThePhoto() throws Exception {
        CutActivity activity = cut();
        gesture(activity.cropView, 40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        // A second outline starts at (20,20) and moves to (180,20) with no UP, so it stays in
        // progress. (30,20) is a point on that segment, mapped together with the touches.
        float[] p = {20, 20, 180, 20, 30, 20};
        CutActivity.viewMatrix.mapPoints(p);
        long t = SystemClock.uptimeMillis();
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, p[2], p[3], 0));
        Bitmap screen = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
        activity.cropView.draw(new Canvas(screen));
        // p[4] and p[5] are already in screen coordinates, so the drawn screen must show
        // DashEffects.dashColor exactly there.
        assertEquals(DashEffects.dashColor, screen.getPixel((int) p[4], (int) p[5]));
    }

    @Test
    public void anOutlineAfterACancelledOneHasNoEdgeFromTheCorner() throws Exception {
        CutActivity activity = cut();
        long t = SystemClock.uptimeMillis();
        // A DOWN at screen point (100,100) is followed by a CANCEL, so that touch never becomes a
        // finished outline.
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        activity.cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_CANCEL, 100, 100, 0));
        // This outline stops at (40,160) without returning to (40,40). (20,60) lies left of the
        // square and must stay clear, so the cancelled touch adds no point to the path.
        gesture(activity.cropView, 40, 40, 160, 40, 160, 160, 40, 160);
        assertEquals(255, alphaAt(activity.cutBitmap, 100, 100));
        assertEquals(0, alphaAt(activity.cutBitmap, 20, 60));
    }

    @Test
    public void redoIsOffAfterSwitchingToAModeWithNoStrokes() throws Exception {
        CutActivity activity = cut();
        gesture(activity.cropView, 40, 40, 160, 40, 160, 160, 40, 160, 40, 40);
        activity.findViewById(R.id.btn_cut_next).performClick();
        Canvas screen = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        activity.cutView.draw(screen);
        gesture(activity.cutView, 60, 100, 100, 100, 140, 100);
        activity.cutView.draw(screen);
        activity.findViewById(R.id.btn_eraser_undo_cut).performClick();
        activity.cutView.draw(screen);
        assertTrue(activity.findViewById(R.id.btn_eraser_redo_cut).isEnabled());
        // btn_redraw_cut switches to a mode with no strokes of its own, and redo must turn off
        // even though an erase was undone before the switch.
        activity.findViewById(R.id.btn_redraw_cut).performClick();
        activity.cutView.draw(screen);
        assertFalse(activity.findViewById(R.id.btn_eraser_redo_cut).isEnabled());
    }

    @Test
    public void theEraserPanelOpensBeforeItsControllerIsSet() throws Exception {
        CutActivity activity = cut();
        // The panel is attached straight through the fragment manager, with no controller set by
        // the activity. Its eraser button must still be selected once commitNow returns.
        EraserFragment panel = EraserFragment.newInstance(30, 50);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.cut_panel, panel).commitNow();
        assertTrue(panel.eraserButton.isSelected());
    }
}
