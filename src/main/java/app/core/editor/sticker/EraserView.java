/*
 * The sticker's saved bitmap is copied twice: original is the source that redraw strokes paint
 * back from, and result is the bitmap that is edited and shown. Touches map through the inverse of
 * the sticker's matrix combined with the zoom, so strokes are stored in sticker pixels and stay in
 * place however the view is zoomed. Undo rebuilds result from original by replaying the remaining
 * strokes, while redo draws only the one stroke it brings back. After each change the listener
 * hears whether undo and redo are possible.
 */
package app.core.editor.sticker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases parts of one sticker, or paints them back from the sticker as it was when the eraser
 * opened, with a round brush (size in screen pixels, hardness 0 soft .. 100 hard). It lies over
 * the sticker, fills the same area and draws the sticker's saved bitmap through the sticker's
 * matrix. Each stroke can be undone and redone. In zoom mode the fingers move and scale the view
 * instead, to reach small parts.
 */
@SuppressLint("ViewConstructor")
public class EraserView extends View {
    public static final int MODE_ERASE = 2;
    public static final int MODE_REDRAW = 3;
    public static final int MODE_ZOOM = 4;
    private final StickerView sticker;
    /**
     * An immutable copy that is never drawn on. It is the starting point for undo and the source
     * for redraw strokes.
     */
    private final Bitmap original;
    private final Bitmap result;
    /**
     * Result as it was when the current stroke began. Each move draws the whole stroke again over
     * it, so soft edges do not pile up where the path has already been.
     */
    private Bitmap beforeStroke;
    /**
     * Pan and scale in view pixels, applied after the sticker's matrix. It changes only in zoom
     * mode.
     */
    private final Matrix zoom = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final List<Stroke> undoStrokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private Stroke stroke;
    private int mode = MODE_ERASE;
    private int sizeEraser = 50;
    private int hardness = 50;
    /**
     * The two fingers' spread at the last event. A value of 0 means there is no pinch to scale
     * from.
     */
    private float lastX, lastY, lastDistance;
    private UndoRedoStageChangeListener listener;
    private View pipView;
    private Matrix pipMatrix;

    public EraserView(Context context, StickerView sticker) {
        super(context);
        this.sticker = sticker;
        this.original = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, false);
        this.result = sticker.getSavedStickerBitmap().copy(Bitmap.Config.ARGB_8888, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public int getHardness() {
        return hardness;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    /**
     * While zoomed in, the view draws the photo view under the sticker, so both are seen at the
     * same scale.
     */
    public void setPipView(View pipView) {
        this.pipView = pipView;
    }

    public void setPipMatrix(Matrix pipMatrix) {
        this.pipMatrix = pipMatrix;
    }

    public void setUndoRedoStageChangeListener(UndoRedoStageChangeListener listener) {
        this.listener = listener;
        // Reports at once, so a new listener starts with the current state.
        notifyStage();
    }

    /**
     * The sticker bitmap as erased so far.
     */
    public Bitmap getResultBitmap() {
        return result;
    }

    /**
     * Drops the strokes and the eraser's own copies; the bitmap from getResultBitmap stays usable.
     */
    public void release() {
        undoStrokes.clear();
        redoStrokes.clear();
        notifyStage();
        original.recycle();
        if (beforeStroke != null) {
            beforeStroke.recycle();
            beforeStroke = null;
        }
    }

    public void undo() {
        if (!undoStrokes.isEmpty()) {
            // An erase cannot be taken back from result, so undo replays every remaining stroke
            // from original.
            redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
            repaint();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            Stroke redone = redoStrokes.remove(redoStrokes.size() - 1);
            undoStrokes.add(redone);
            // The stroke redone was the last one on result before it was undone, so drawing it
            // again alone gives back that state.
            redone.drawOn(new Canvas(result), original);
            notifyStage();
            invalidate();
        }
    }

    private void repaint() {
        Canvas canvas = new Canvas(result);
        copyInto(canvas, original);
        for (Stroke each : undoStrokes) {
            each.drawOn(canvas, original);
        }
        notifyStage();
        invalidate();
    }

    private static void copyInto(Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        // SRC replaces every pixel, transparency included. A default paint would blend over result
        // and leave erased areas that are clear in original, or kept areas, as they were.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        canvas.drawBitmap(bitmap, 0, 0, paint);
    }

    private void notifyStage() {
        if (listener == null) {
            return;
        }
        // All four states are reported each time, even when they have not changed.
        if (undoStrokes.isEmpty()) {
            listener.onUndoDisabled();
        } else {
            listener.onUndoEnabled();
        }
        if (redoStrokes.isEmpty()) {
            listener.onRedoDisabled();
        } else {
            listener.onRedoEnabled();
        }
    }

    /**
     * From the sticker bitmap's pixels to this view's.
     */
    private Matrix displayMatrix() {
        Matrix matrix = new Matrix(sticker.getStickerData().getMatrix());
        // The offset goes before the sticker's matrix, as StickerView draws the bitmap at that
        // offset: with offset (10, 20), bitmap pixel (0, 0) maps like sticker point (10, 20). The
        // zoom is applied last, in view pixels.
        matrix.preTranslate(sticker.getStickerData().offsetX, sticker.getStickerData().offsetY);
        matrix.postConcat(zoom);
        return matrix;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no zoom, nothing is drawn under the sticker.
        if (pipView != null && !zoom.isIdentity()) {
            canvas.save();
            canvas.concat(zoom);
            pipView.draw(canvas);
            canvas.restore();
        }
        // bitmapPaint's alpha changes only how result is shown, not its pixels.
        canvas.drawBitmap(result, displayMatrix(), bitmapPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == MODE_ZOOM) {
            return zoomBy(event);
        }
        Matrix inverse = new Matrix();
        Matrix display = displayMatrix();
        display.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The brush size is in screen pixels, so it is divided by the display scale: size
                // 50 at scale 2 gives 25 sticker px. Softness is half that width times (100 -
                // hardness) / 100, so hardness 50 gives 6.25 and hardness 100 gives no blur.
                float width = sizeEraser / display.mapRadius(1.0F);
                stroke = new Stroke(mode == MODE_REDRAW, width, width / 2 * (100 - hardness) / 100.0F);
                stroke.path.moveTo(point[0], point[1]);
                // A zero-length segment gives a tap a round dot even when the finger never moves.
                stroke.path.lineTo(point[0], point[1]);
                beforeStroke = result.copy(Bitmap.Config.ARGB_8888, false);
                break;
            case MotionEvent.ACTION_MOVE:
                // A move that arrives without a stroke begun by a press is ignored.
                if (stroke == null) {
                    return true;
                }
                stroke.path.lineTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    // A finished stroke joins the undo list, and a new stroke drops whatever could
                    // have been redone.
                    undoStrokes.add(stroke);
                    redoStrokes.clear();
                    stroke = null;
                    notifyStage();
                }
                // Nothing is drawn on release, since the last press or move has already drawn the
                // stroke.
                return true;
            default:
                return true;
        }
        // The stroke so far is drawn again over the bitmap as it was before it.
        Canvas canvas = new Canvas(result);
        // copyInto uses SRC, so the saved image fully replaces the stroke drawn so far, cleared
        // pixels included.
        copyInto(canvas, beforeStroke);
        stroke.drawOn(canvas, original);
        invalidate();
        return true;
    }

    private boolean zoomBy(MotionEvent event) {
        int action = event.getActionMasked();
        boolean twoFingers = event.getPointerCount() > 1;
        // With two fingers the view follows their midpoint; with one finger it follows that
        // finger.
        float x = twoFingers ? (event.getX(0) + event.getX(1)) / 2 : event.getX();
        float y = twoFingers ? (event.getY(0) + event.getY(1)) / 2 : event.getY();
        float distance = twoFingers ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
        if (action == MotionEvent.ACTION_MOVE) {
            // Panning follows the reference point's movement. Scaling, about that point, follows
            // the change in spread: 100 to 120 px scales by 1.2.
            zoom.postTranslate(x - lastX, y - lastY);
            // The spread must be known from a previous event, which also rules out dividing by
            // zero. On a second finger's press the midpoint and spread are saved without moving
            // the view, so it does not jump.
            if (twoFingers && lastDistance > 0) {
                zoom.postScale(distance / lastDistance, distance / lastDistance, x, y);
            }
            invalidate();
        }
        lastX = x;
        lastY = y;
        // On a finger's release the event still counts both pointers, so the spread is cleared by
        // hand.
        lastDistance = action == MotionEvent.ACTION_POINTER_UP ? 0 : distance;
        if (action == MotionEvent.ACTION_POINTER_UP) {
            // The finger left standing becomes the one the view follows.
            int left = event.getActionIndex() == 0 ? 1 : 0;
            lastX = event.getX(left);
            lastY = event.getY(left);
        }
        return true;
    }

    /**
     * One brush stroke in sticker pixels: it clears what it covers, or paints the original back.
     */
    private static class Stroke {
        final Path path = new Path();
        final boolean redraw;
        final float width;
        final float softness;

        /**
         * Width and softness are fixed when the stroke is made, so an undo replay draws it as it
         * first was even after the brush settings change.
         */
        Stroke(boolean redraw, float width, float softness) {
            this.redraw = redraw;
            this.width = width;
            this.softness = softness;
        }

        void drawOn(Canvas canvas, Bitmap original) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(width);
            // BlurMaskFilter needs a positive radius, so a fully hard brush has no mask.
            if (softness > 0) {
                paint.setMaskFilter(new BlurMaskFilter(softness, BlurMaskFilter.Blur.NORMAL));
            }
            if (redraw) {
                // The shader reads original in the same pixel coordinates as result, which has the
                // same size. With SRC, the covered pixels become exactly original's, transparency
                // included.
                paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
            } else {
                paint.setColor(Color.BLACK);
                // DST_OUT removes alpha from result by the paint's own alpha. The colour does not
                // matter; black is used only because it is opaque. Blurred edges remove only part
                // of the alpha.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
            canvas.drawPath(path, paint);
        }
    }

    public interface UndoRedoStageChangeListener {
        void onRedoEnabled();

        void onRedoDisabled();

        void onUndoEnabled();

        void onUndoDisabled();
    }
}
