/*
 * A single test that drives EraserView over a 40 by 40 red sticker through a stroke, undo, redo
 * and handing the result back. The undo/redo stage listener writes each callback as a string into
 * stages, so both the pixels and the order of the enable and disable calls can be checked. The
 * touches reuse StickerViewTest.touch, which dispatches events in the view's own coordinates.
 */
package app.core.editor.sticker;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EraserViewTest {

    @Test
    public void aStrokeErasesUndoBringsThePixelsBackRedoErasesAgainAndDoneGivesThemToTheSticker() {
        Context context = RuntimeEnvironment.getApplication();
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        StickerView sticker = new StickerView(context, bitmap, null, null, null, "", null);
        EraserView eraser = new EraserView(context, sticker);
        List<String> stages = new ArrayList<>();
        eraser.setUndoRedoStageChangeListener(new EraserView.UndoRedoStageChangeListener() {
            @Override
            public void onRedoEnabled() {
                stages.add("redo on");
            }

            @Override
            public void onRedoDisabled() {
                stages.add("redo off");
            }

            @Override
            public void onUndoEnabled() {
                stages.add("undo on");
            }

            @Override
            public void onUndoDisabled() {
                stages.add("undo off");
            }
        });
        // Size 10 with hardness 100 is expected to make a solid stroke: the pixel on the line
        // fully transparent, one 15 pixels away untouched.
        eraser.setSizeEraser(10);
        eraser.setHardnessEraser(100);

        // A horizontal line at y = 20 from x = 5 to 35, crossing (20, 20) and leaving (20, 5)
        // alone.
        StickerViewTest.touch(eraser, MotionEvent.ACTION_DOWN, 5, 20);
        StickerViewTest.touch(eraser, MotionEvent.ACTION_MOVE, 35, 20);
        StickerViewTest.touch(eraser, MotionEvent.ACTION_UP, 35, 20);
        assertEquals(0, Color.alpha(eraser.getResultBitmap().getPixel(20, 20)));
        assertEquals(Color.RED, eraser.getResultBitmap().getPixel(20, 5));

        eraser.undo();
        assertEquals(Color.RED, eraser.getResultBitmap().getPixel(20, 20));
        eraser.redo();
        assertEquals(0, Color.alpha(eraser.getResultBitmap().getPixel(20, 20)));
        // Four undo/redo pairs: the first reports both off, then the stroke enables undo, undo
        // disables undo and enables redo, and redo enables undo and disables redo.
        assertEquals(List.of("undo off", "redo off", "undo on", "redo off", "undo off", "redo on", "undo on", "redo off"), stages);

        // The sticker takes the erased result before release, and the last check shows its saved
        // bitmap keeps the transparent pixel afterwards.
        sticker.setBitmapSticker(eraser.getResultBitmap());
        eraser.release();
        assertEquals(0, Color.alpha(sticker.getSavedStickerBitmap().getPixel(20, 20)));
    }
}
