/*
 * An editing view that works in the sticker bitmap's own pixel space: corners holds the four
 * dragged corner positions there, and displayMatrix maps that space to the screen. onDraw draws
 * through the corner perspective map followed by the display map, and touches map back through the
 * inverse. getResultBitmap bakes the skew into a new bitmap and shifts the sticker's offset to
 * match.
 */
package core.app.editor.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import app.core.editor.sticker.StickerView;
import art.luxury.feature.erasersticker.StickerData;

/**
 * Skews one sticker: it lies over the sticker and shows its bitmap with a handle on each corner;
 * dragging a handle moves that corner, and the picture follows in perspective.
 */
@SuppressLint("ViewConstructor")
public class StickerOverlay extends View {
    private final StickerView sticker;
    private final Bitmap bitmap;
    /**
     * Unskewed corners as x,y pairs: top-left, top-right, bottom-right, bottom-left; corners
     * starts as a copy and changes as handles move.
     */
    private final float[] source;
    private final float[] corners;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float handleRadius;
    /**
     * Index of the x value of the corner being dragged (0, 2, 4 or 6), or -1 when no handle was
     * hit.
     */
    private int dragged = -1;

    public StickerOverlay(Context context, StickerView sticker, Bitmap bitmap) {
        super(context);
        this.sticker = sticker;
        this.bitmap = bitmap;
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        this.source = new float[]{0, 0, w, 0, w, h, 0, h};
        this.corners = source.clone();
        this.handleRadius = 12 * context.getResources().getDisplayMetrics().density;
        handlePaint.setColor(Color.WHITE);
    }

    public void resetSkew() {
        System.arraycopy(source, 0, corners, 0, 8);
        invalidate();
    }

    private Matrix skewMatrix() {
        Matrix matrix = new Matrix();
        // Four point pairs let setPolyToPoly build a full perspective map from the unskewed
        // rectangle onto the current corners.
        matrix.setPolyToPoly(source, 0, corners, 0, 4);
        return matrix;
    }

    /**
     * From the bitmap's pixels to this view's.
     */
    private Matrix displayMatrix() {
        StickerData data = sticker.getStickerData();
        Matrix matrix = new Matrix(data.getMatrix());
        // preTranslate applies the offset in bitmap space, before the sticker's matrix.
        matrix.preTranslate(data.offsetX, data.offsetY);
        return matrix;
    }

    /**
     * The skewed picture, as large as it now spans. The sticker's offset moves by the same amount,
     * so the picture stays where it is shown once it becomes the sticker's bitmap.
     */
    public Bitmap getResultBitmap() {
        float left = Math.min(Math.min(corners[0], corners[2]), Math.min(corners[4], corners[6]));
        float top = Math.min(Math.min(corners[1], corners[3]), Math.min(corners[5], corners[7]));
        float right = Math.max(Math.max(corners[0], corners[2]), Math.max(corners[4], corners[6]));
        float bottom = Math.max(Math.max(corners[1], corners[3]), Math.max(corners[5], corners[7]));
        // Dragging the top-left corner of a 100 x 50 bitmap to (-20, 10) gives left -20, top 0,
        // right 100, bottom 50, so a 120 x 50 bitmap; each side is at least 1 pixel.
        Bitmap out = Bitmap.createBitmap(Math.max(1, Math.round(right - left)), Math.max(1, Math.round(bottom - top)), Bitmap.Config.ARGB_8888);
        Matrix matrix = skewMatrix();
        // Shifts the skewed picture so its bounding box starts at (0, 0) in the new bitmap.
        matrix.postTranslate(-left, -top);
        new Canvas(out).drawBitmap(bitmap, matrix, bitmapPaint);
        // Each call adds left and top to the offset again, so it runs once per finished skew.
        sticker.getStickerData().offsetX += left;
        sticker.getStickerData().offsetY += top;
        return out;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Matrix display = displayMatrix();
        Matrix matrix = skewMatrix();
        matrix.postConcat(display);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        float[] shown = new float[8];
        // Corners are already skewed positions in bitmap space, so only the display map places the
        // handles.
        display.mapPoints(shown, corners);
        for (int i = 0; i < 8; i += 2) {
            canvas.drawCircle(shown[i], shown[i + 1], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix display = displayMatrix();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            float[] shown = new float[8];
            display.mapPoints(shown, corners);
            dragged = -1;
            for (int i = 0; i < 8; i += 2) {
                // The hit area is twice the drawn radius; the loop does not stop at a match, so
                // when handles overlap the last matching corner wins.
                if (Math.hypot(event.getX() - shown[i], event.getY() - shown[i + 1]) <= 2 * handleRadius) {
                    dragged = i;
                }
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragged >= 0) {
            Matrix inverse = new Matrix();
            // If the display map cannot be inverted, inverse stays identity and raw view
            // coordinates are used.
            display.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            corners[dragged] = point[0];
            corners[dragged + 1] = point[1];
            invalidate();
        }
        // Consuming every event keeps the gesture's MOVE events coming to this view.
        return true;
    }
}
