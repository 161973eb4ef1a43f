/*
 * Puts stickers and a text on a flat grey photo through the editor's menu, edits them by touch and
 * from the sticker edit bar, and counts colours in the saved image to prove each edit reached it.
 * Touches are motion events dispatched straight to the sticker views. Sticker positions come from
 * their mapped corners, where entries 0-1 and 4-5 are used as opposite corners, so their midpoint
 * is the centre. Two further tests check that rotating the photo turns a chosen sticker and that
 * the turn is undone when the photo is laid out again. They also check that the sticker eraser's
 * erase and redraw modes clear and restore alpha.
 */
package art.luxury.activity;

import static art.luxury.activity.EditorDriver.open;
import static art.luxury.activity.EditorDriver.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import app.blur.fragment.ImageListFragment;
import app.blur.fragment.TextStickerFragment;
import app.blur.view.text.TextStickerView;
import app.core.editor.sticker.StickerView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import luxury.art.crown.heart.emoji.camera.R;

/** Stickers and text put on the photo from the editor's menu, edited there, and saved with it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorStickersTextTest {

    /**
     * Counts pixels whose red, green and blue are each strictly within tolerance of colour,
     * ignoring alpha; with colour 128 and tolerance 12, values 117 to 139 count.
     */
    static int count(Bitmap image, int colour, int tolerance) {
        int found = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                int p = image.getPixel(x, y);
                if (Math.abs(Color.red(p) - Color.red(colour)) < tolerance
                        && Math.abs(Color.green(p) - Color.green(colour)) < tolerance
                        && Math.abs(Color.blue(p) - Color.blue(colour)) < tolerance) {
                    found++;
                }
            }
        }
        return found;
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are both 0; the event is recycled after dispatch, since the
        // view has finished with it by then.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, a move to the midpoint, a move to the end, then up, so the view sees a gesture of two
     * move steps.
     */
    static void drag(View view, float x, float y, float toX, float toY) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, (x + toX) / 2, (y + toY) / 2);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void slide(SeekBar bar, int progress) {
        // setProgress alone is followed by a direct listener call with fromUser true, as a user's
        // drag would report.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, progress, true);
    }

    @Test
    public void twoStickersEditedOneDeletedAndATextAreSavedWithThePhoto() throws Exception {
        // Mid grey, 128, is what the half and quarter mixes below are computed against.
        int grey = Color.rgb(128, 128, 128);
        Bitmap photo = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        photo.eraseColor(grey);
        FrameEditorActivity editor = open(photo);

        editor.findViewById(R.id.button_pip_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Stickers on the first page are added in the order tapped, so positions 0 and 1 become
        // container children 0 and 1.
        ImageListFragment page = (ImageListFragment) editor.stickerFrameFragment.pagerAdapter.getItem(0);
        page.recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        page.recycler.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView first = (StickerView) editor.stickerContainer.getChildAt(0);
        StickerView second = (StickerView) editor.stickerContainer.getChildAt(1);
        // The centre colours of the two sticker pictures are what the saved image is searched for
        // below.
        int firstColour = centre(BitmapFactory.decodeStream(editor.getAssets().open("stickers/1/1.png")));
        int secondColour = centre(BitmapFactory.decodeStream(editor.getAssets().open("stickers/1/2.png")));

        // The first one: moved by its body, scaled by its corner handle, then deleted by its handle.
        float[] c = first.getMappedCorners().clone();
        float cx = (c[0] + c[4]) / 2;
        float cy = (c[1] + c[5]) / 2;
        drag(first, cx, cy, cx + 40, cy + 30);
        float[] moved = first.getMappedCorners().clone();
        // A drag of (40, 30) from the body moves the first corner by the same amount, within 1
        // pixel.
        assertEquals(c[0] + 40, moved[0], 1);
        assertEquals(c[1] + 30, moved[1], 1);
        // The drag goes from corner 4-5 to its mirror through the moved centre (2 × corner −
        // centre), doubling its distance from the centre; a corner 50 pixels right of the centre
        // ends 100 pixels right.
        drag(first, moved[4], moved[5], 2 * moved[4] - cx - 40, 2 * moved[5] - cy - 30);
        float[] scaled = first.getMappedCorners().clone();
        // The diagonal from corner 0-1 to corner 4-5 must double, within 2 pixels.
        assertEquals(2 * Math.hypot(moved[4] - moved[0], moved[5] - moved[1]),
                Math.hypot(scaled[4] - scaled[0], scaled[5] - scaled[1]), 2);
        // A press on corner 0-1, the delete handle, removes the first sticker and leaves one
        // child.
        touch(first, MotionEvent.ACTION_DOWN, scaled[0], scaled[1]);
        assertEquals(1, editor.stickerContainer.getChildCount());

        // The second one: chosen, then blurred and made half transparent from the sticker edit bar.
        float[] s = second.getMappedCorners();
        float sx = (s[0] + s[4]) / 2;
        float sy = (s[1] + s[5]) / 2;
        // Pressing and releasing at the centre chooses the second sticker, so the edit bar acts on
        // it.
        touch(second, MotionEvent.ACTION_DOWN, sx, sy);
        touch(second, MotionEvent.ACTION_UP, sx, sy);
        editor.findViewById(R.id.btn_sticker_blur).performClick();
        slide(editor.findViewById(R.id.seekbar_sticker_blur), 20);
        editor.findViewById(R.id.btn_blur_sticker_done).performClick();
        editor.findViewById(R.id.btn_sticker_transparent).performClick();
        // Opacity 128 of 255 makes the sticker about half transparent over the grey photo.
        slide(editor.findViewById(R.id.seekbar_sticker_opacity), 128);
        editor.findViewById(R.id.btn_transparent_sticker_done).performClick();

        // Text: an empty one is refused with a message, then a red text in the first font is placed.
        editor.findViewById(R.id.button_pip_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextStickerFragment text = (TextStickerFragment) editor.getSupportFragmentManager()
                .findFragmentById(R.id.pip_text_view_fragment_container);
        // With the text box still empty, OK must show the enter-text message instead of placing
        // anything.
        text.okButton.performClick();
        assertEquals(editor.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
        text.editText.setText("HI HI");
        // performItemClick with no view runs each grid's item listener for positions 0 and 1, as a
        // tap on those cells would.
        text.fontGrid.performItemClick(null, 0, 0);
        text.colorGrid.performItemClick(null, 1, 1);
        text.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // It is placed a third of the way down the screen, above this wide photo: dragged onto it.
        TextStickerView placed = (TextStickerView) editor.stickerContainer.getChildAt(1);
        float[] t = placed.getMappedCorners();
        drag(placed, (t[0] + t[4]) / 2, (t[1] + t[5]) / 2, (t[0] + t[4]) / 2, (t[1] + t[5]) / 2 + 100);

        Bitmap saved = save(editor);
        // Half opacity over grey gives the mean of the sticker's centre colour and 128 on each
        // channel.
        int half = Color.rgb((Color.red(secondColour) + 128) / 2, (Color.green(secondColour) + 128) / 2,
                (Color.blue(secondColour) + 128) / 2);
        assertTrue(count(saved, half, 12) > 100);
        // No full-strength sticker colour remains, so the opacity change covers the whole sticker.
        assertEquals(0, count(saved, secondColour, 12));
        // The deleted one, red, would cover thousands of pixels; a few are the red text's edges.
        assertTrue(count(saved, firstColour, 12) < 20);
        assertTrue(count(saved, Color.RED, 40) > 20);
        // Blurred, its edge fades into the photo through a wide band of in-between colours.
        int quarter = Color.rgb((Color.red(secondColour) + 3 * 128) / 4, (Color.green(secondColour) + 3 * 128) / 4,
                (Color.blue(secondColour) + 3 * 128) / 4);
        // A quarter-strength mix at tolerance 6 must cover more than 8000 pixels, which a sharp
        // edge would not give.
        assertTrue(count(saved, quarter, 6) > 8000);
    }

    @Test
    public void aChosenStickerTurnedWithThePhotoTurnsBackWhenTheToolResultResetsTheLayout() throws Exception {
        // The photo is a new bitmap, all transparent, so only the sticker's geometry is checked
        // here.
        FrameEditorActivity editor = open(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        StickerView sticker = chooseFirstSticker(editor);
        double before = angle(sticker);

        editor.findViewById(R.id.button_straighten_rotate_left).performClick();
        // Rotating the photo left turns the sticker's top edge by 90 degrees; the absolute value
        // accepts either sign.
        assertEquals(90, Math.abs(angle(sticker) - before), 1);
        // A tool's result (brush, blur, ...) lays the photo out again, undoing the sticker's turn.
        editor.editorView.setSourceBitmap(editor.sourceBitmap);
        // After the relayout the top edge is back at its first angle, within 1 degree.
        assertEquals(before, angle(sticker), 1);
    }

    @Test
    public void theStickerEraserErasesWithItsEraserButtonAndRestoresWithRedraw() throws Exception {
        FrameEditorActivity editor = open(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888));
        StickerView sticker = chooseFirstSticker(editor);
        float[] s = sticker.getMappedCorners();
        float cx = (s[0] + s[4]) / 2;
        float cy = (s[1] + s[5]) / 2;
        // chooseFirstSticker only pressed, so the release here finishes that touch on the sticker.
        touch(sticker, MotionEvent.ACTION_UP, cx, cy);
        editor.findViewById(R.id.btn_sticker_eraser).performClick();
        // idleFor moves the looper clock on by 100 ms and runs the tasks delayed within it, which
        // plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap shown = sticker.getSavedStickerBitmap();
        // The checks below read the centre pixel of the eraser's result bitmap, which the drags
        // through the sticker's centre cross.
        int middle = shown.getWidth() / 2;

        editor.findViewById(R.id.layout_redraw).performClick();
        // Redraw is chosen first and eraser after, so the eraser button's selected state comes
        // from this last tap.
        editor.findViewById(R.id.layout_eraser).performClick();
        assertTrue(editor.eraserButton.isSelected());
        drag(editor.eraserView, cx - 10, cy, cx + 10, cy);
        // Erasing clears the centre pixel to alpha 0.
        assertEquals(0, Color.alpha(editor.eraserView.getResultBitmap().getPixel(middle, shown.getHeight() / 2)));
        editor.findViewById(R.id.layout_redraw).performClick();
        drag(editor.eraserView, cx - 10, cy, cx + 10, cy);
        // Redrawing along the same path brings the alpha back to that of the sticker's own centre.
        assertEquals(Color.alpha(centre(shown)),
                Color.alpha(editor.eraserView.getResultBitmap().getPixel(middle, shown.getHeight() / 2)));
    }

    /** The first sticker of the first page, put on the photo and touched at its centre. */
    static StickerView chooseFirstSticker(FrameEditorActivity editor) {
        editor.findViewById(R.id.button_pip_sticker).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageListFragment page = (ImageListFragment) editor.stickerFrameFragment.pagerAdapter.getItem(0);
        page.recycler.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerView sticker = (StickerView) editor.stickerContainer.getChildAt(0);
        float[] s = sticker.getMappedCorners();
        // Only a press is sent; callers that need the touch finished send the release themselves.
        touch(sticker, MotionEvent.ACTION_DOWN, (s[0] + s[4]) / 2, (s[1] + s[5]) / 2);
        return sticker;
    }

    /**
     * Angle in degrees of the edge from corner 0-1 to corner 2-3, from atan2 of its rise over its
     * run; a sticker turned by a quarter changes it by 90.
     */
    static double angle(StickerView sticker) {
        float[] c = sticker.getMappedCorners();
        return Math.toDegrees(Math.atan2(c[3] - c[1], c[2] - c[0]));
    }

    /**
     * Pixel at half width and half height, rounded down; a 3 by 3 bitmap gives (1, 1).
     */
    static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
