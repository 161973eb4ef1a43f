package app.blur.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.RuntimeEnvironment;

import app.cut.draw.UndoRedoListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrawViewTest {

    /** A photo black on the left, white on the right; a blur greys the edge between them. */
    static Bitmap halves() {
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        canvas.clipRect(0, 0, 100, 200);
        canvas.drawColor(Color.BLACK);
        return bitmap;
    }

    static void stroke(DrawView view, float x, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, (y0 + y1) / 2, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, y1, 0));
    }

    @Test
    public void erasingTheBlurBringsBackSharpPixelsWithUndoAndRedo() {
        DrawView view = new DrawView(RuntimeEnvironment.getApplication(), halves(), true);
        view.setStrokeWidth(40);
        view.setBlurRadius(100);
        UndoRedoListener undoRedo = view.getOnUndoClick();
        assertNotEquals(Color.BLACK, view.getOriginalBitmap().getPixel(96, 100));

        stroke(view, 90, 60, 140);
        assertEquals(Color.BLACK, view.getOriginalBitmap().getPixel(96, 100));
        assertNotEquals(Color.BLACK, view.getOriginalBitmap().getPixel(96, 180));

        undoRedo.onUndo();
        assertNotEquals(Color.BLACK, view.getOriginalBitmap().getPixel(96, 100));
        undoRedo.onRedo();
        assertEquals(Color.BLACK, view.getOriginalBitmap().getPixel(96, 100));
    }
}

