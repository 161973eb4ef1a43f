/*
 * Touch points are mapped through the inverse of the view matrix into photo pixels, so the path,
 * the layer and every stroke width live in photo coordinates. In modes 2 to 4 a gesture grows a
 * path that onDraw shows as a preview, and the path is only drawn into the layer on ACTION_UP.
 * Mode 1 and the eraser instead write into the layer segment by segment during ACTION_MOVE. Sizes
 * set in screen pixels go through toPhoto when used, so a stroke looks the same width at any zoom.
 */
package app.brush.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints over a photo with the finger. Strokes go to a transparent layer the size of the photo,
 * so the eraser clears paint without touching the photo. Mode 1 stamps the brush bitmaps along
 * the stroke, 2 draws a coloured outline with a white core, 3 a solid line, 4 a blurred glow
 * ("light") with a white core.
 */
public class BrushView extends View {

    public interface OnBrushListener {
        void onBrushChanged();
    }

    public Bitmap sourceBitmap;
    public Bitmap paintLayer;
    public Canvas layerCanvas;
    /**
     * Maps photo pixels to view pixels. setMatrix keeps the caller's object rather than a copy.
     */
    public Matrix matrix = new Matrix();
    public OnBrushListener listener;
    public List<Bitmap> brushBitmaps = new ArrayList<>();
    public int mode = 3;
    public boolean eraserMode;
    public int sizeBitmap = 50;
    public int strokeWidth = 50;
    public float strokeWidthSolid = 20;
    /**
     * Paint alpha on the 0 to 255 scale, kept as a float and cast when a paint is made.
     */
    public float alpha = 255;
    public int blurRadiusLight = 20;
    public int color = Color.RED;
    public Path path = new Path();
    /**
     * The previous touch point in photo pixels, where the next eraser or stamp segment starts.
     */
    public float lastX, lastY;
    /**
     * Length of stroke travelled since the last stamp, carried from one move segment to the next
     * so the stamps stay evenly spaced across segments.
     */
    public float stampDistance;
    /**
     * Counts every stamp and is never reset, so the brush bitmaps keep cycling from one stroke to
     * the next.
     */
    public int stampIndex;
    public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BrushView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        // An ARGB_8888 bitmap starts fully transparent, so until painted the layer shows only the
        // photo.
        paintLayer = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(paintLayer);
    }

    public void setOnBrushListener(OnBrushListener listener) {
        this.listener = listener;
    }

    /** The matrix maps photo pixels to the view; the caller keeps changing the same object. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        brushBitmaps = bitmaps;
    }

    public void setSizeBitmap(int size) {
        sizeBitmap = size;
    }

    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
    }

    public void setStrokeWidthSolid(int width) {
        strokeWidthSolid = width;
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    /** Takes the paint alpha, 0 to 255. */
    public void setAlphaPaint(float alpha) {
        this.alpha = alpha;
    }

    /** Returns the alpha on the 0 to 100 scale of the fragment's bar. */
    public int getAlphaPaint() {
        // Converts 0 to 255 to 0 to 100: 255 / 2.55 = 100, and 128 / 2.55 = 50.2, which rounds to
        // 50.
        return Math.round(alpha / 2.55F);
    }

    public void setBlurRadiusLight(int radius) {
        blurRadiusLight = radius;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The photo with the paint layer drawn over it, at the photo's size. */
    public Bitmap getResultBitmap() {
        // A mutable copy is needed to draw on. With a null paint the layer is blended over it at
        // full opacity, and sourceBitmap itself is left unchanged.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(paintLayer, 0, 0, null);
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        // After concat, both bitmaps and the preview path are drawn in photo pixels.
        canvas.concat(matrix);
        canvas.drawBitmap(sourceBitmap, 0, 0, bitmapPaint);
        canvas.drawBitmap(paintLayer, 0, 0, bitmapPaint);
        // Only modes 2 to 4 show a preview. The eraser and mode 1 have already written into the
        // layer, and drawing the path here would show the whole stroke a second time.
        if (!eraserMode && mode != 1 && !path.isEmpty()) {
            drawLine(canvas, path);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert leaves inverse as the identity, and touches are
        // then taken as photo pixels unchanged.
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                stampDistance = 0;
                // Mode 1 stamps once on the press, so a tap without movement still leaves a mark.
                if (!eraserMode && mode == 1) {
                    stamp(x, y);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The eraser and mode 1 change the layer at once, along the segment from the last
                // point. The other modes only grow the path here.
                if (eraserMode || mode == 1) {
                    Path segment = new Path();
                    segment.moveTo(lastX, lastY);
                    segment.lineTo(x, y);
                    if (eraserMode) {
                        // CLEAR makes the covered layer pixels transparent, so the photo shows
                        // through again.
                        layerCanvas.drawPath(segment, eraserPaint());
                    } else {
                        stampAlong(segment);
                    }
                }
                path.lineTo(x, y);
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Modes 2 to 4 draw the finished path into the layer only now. Resetting it
                // afterwards ends the preview in onDraw.
                if (!eraserMode && mode != 1) {
                    drawLine(layerCanvas, path);
                }
                path.reset();
                // The listener hears after every finished stroke, erasing and stamping included.
                if (listener != null) {
                    listener.onBrushChanged();
                }
                break;
            default:
                // Other actions return early and leave lastX, lastY and the view as they are.
                return true;
        }
        lastX = x;
        lastY = y;
        invalidate();
        return true;
    }

    /** Sizes are given in screen pixels; the layer is in photo pixels. */
    public float toPhoto(float size) {
        // mapRadius(1) gives the matrix's average scale. With the photo shown at half size it
        // returns 0.5, so 50 screen px becomes 100 photo px. A scale of zero leaves the size
        // unchanged.
        float scale = matrix.mapRadius(1f);
        return scale > 0 ? size / scale : size;
    }

    public Paint eraserPaint() {
        Paint paint = strokePaint(toPhoto(strokeWidth));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        return paint;
    }

    public Paint strokePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The floor of 1 px keeps very thin strokes visible at high zoom.
        paint.setStrokeWidth(Math.max(1f, width));
        return paint;
    }

    /** Modes 2, 3 and 4: a line in the chosen colour, outlined or glowing as the mode says. */
    public void drawLine(Canvas canvas, Path line) {
        // Lines use strokeWidthSolid; strokeWidth is used only by the eraser.
        float width = toPhoto(strokeWidthSolid);
        Paint paint = strokePaint(width);
        paint.setColor(color);
        paint.setAlpha((int) alpha);
        // The glow needs a positive radius, because BlurMaskFilter rejects a radius of zero or
        // less.
        if (mode == 4 && blurRadiusLight > 0) {
            paint.setMaskFilter(new BlurMaskFilter(toPhoto(blurRadiusLight), BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawPath(line, paint);
        // The white core is drawn over the coloured line along the same path, at half its width in
        // mode 2 and a third in mode 4. For example, a width of 30 gives a core of 15 or 10.
        if (mode == 2 || mode == 4) {
            Paint core = strokePaint(mode == 2 ? width / 2 : width / 3);
            core.setColor(Color.WHITE);
            core.setAlpha((int) alpha);
            canvas.drawPath(line, core);
        }
    }

    /** Mode 1: brush bitmaps stamped in turn, one every half brush size along the segment. */
    public void stampAlong(Path segment) {
        PathMeasure measure = new PathMeasure(segment, false);
        float length = measure.getLength();
        // Stamps fall every half brush size, but at least 1 px apart so the loop ends. A
        // sizeBitmap of 50 at scale 1 gives a step of 25.
        float step = Math.max(1f, toPhoto(sizeBitmap) / 2);
        float[] pos = new float[2];
        // The first stamp comes one step after the last one. With step 10, carried distance 3 and
        // segment length 25, stamps fall at 7 and 17.
        float at = step - stampDistance;
        for (; at <= length; at += step) {
            measure.getPosTan(at, pos, null);
            stamp(pos[0], pos[1]);
        }
        // What is left after the last stamp is carried over: 25 - 17 = 8 in the example, so the
        // next segment stamps first at 2. When a segment gets no stamp, the whole length is added
        // to what was carried.
        stampDistance = length - (at - step);
    }

    public void stamp(float x, float y) {
        if (brushBitmaps == null || brushBitmaps.isEmpty()) {
            return;
        }
        // The brush bitmaps are used in turn, round robin.
        Bitmap tip = brushBitmaps.get(stampIndex++ % brushBitmaps.size());
        // Each bitmap is scaled into a square of the brush size centred on the point, whatever its
        // own proportions.
        float half = Math.max(1f, toPhoto(sizeBitmap)) / 2;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha((int) alpha);
        layerCanvas.drawBitmap(tip, new Rect(0, 0, tip.getWidth(), tip.getHeight()),
                new RectF(x - half, y - half, x + half, y + half), paint);
    }
}
