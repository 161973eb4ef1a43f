/*
 * Lets the user trace a freehand cut over a source image, drawn through a shared static view
 * matrix, CutActivity.viewMatrix. Touches are mapped back to bitmap coordinates with the inverse
 * of that matrix. A stroke that moved more than 20 screen pixels is committed on release.
 * commitPath fills the path into a fresh mask and keeps only the source pixels inside it, then
 * hands the result to the CutActivity context. In translate mode, touches pan the matrix and
 * pinches zoom it instead. In blur mode, touches are ignored and drawBlurStroke feathers the cut
 * edge. onDraw repaints the source plus a dashed stroke each frame.
 */
package app.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import art.luxury.activity.CutActivity;

import app.util.BitmapRecycler;
import app.util.DashEffects;

public class CropView extends View implements View.OnTouchListener {

    public Context context;
    public Paint paint;
    public Path path;

    /**
     * source stays the unmodified image; bitmap is what onDraw shows when no stroke is being
     * traced, and each commitPath replaces it with the latest cut.
     */
    public Bitmap source;
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    /** What bitmapCanvas draws on: source with the stroke being traced. */
    public Bitmap traceBitmap;

    /**
     * Rebuilt on every commitPath, so it always holds the most recent cut, and drawBlurStroke
     * draws into it afterwards.
     */
    public Bitmap maskBitmap;

    public Canvas maskCanvas;
    public Region region;

    public Region clipRegion;
    /**
     * Decides whether ACTION_DOWN starts the new path with moveTo or lineTo; it is set back to
     * true on up and cancel.
     */
    public boolean firstTouch = true;

    public boolean applied = false;
    public boolean blurMode = false;

    /**
     * Maps screen touches to bitmap coordinates; it is recomputed in onDraw and onScale after the
     * shared matrix changes.
     */
    public Matrix inverseMatrix = new Matrix();
    public float[] center = {0f, 0f};

    public ScaleGestureDetector mScaleDetector;
    public PointF lastTouch = new PointF();
    /**
     * Set by onScale and cleared on ACTION_UP, so a pinch does not also pan the image.
     */
    public boolean scaling = false;
    public float zoom;
    public boolean translateMode = false;
    public float[] matrixValues = new float[9];


    public CropView(Context context, Bitmap sourceBitmap) {
        super(context);
        this.context = context;
        this.source = sourceBitmap;

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());
        region = new Region();
        setOnTouchListener(this);

        initBitmaps();
        path = new Path();

        // Computes the inverse once up front, so touches that arrive before the first onDraw still
        // map correctly.
        CutActivity.viewMatrix.invert(inverseMatrix);


    }

    public void recycleBitmaps() {
        BitmapRecycler.recycle(maskBitmap);
        BitmapRecycler.recycle(bitmap);
    }

    /**
     * Builds a new dashed 5-pixel outline paint on each call; onDraw calls it every frame while a
     * path exists.
     */
    public final void applyStrokePaint() {
        paint = new Paint();

        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(DashEffects.createDashEffect());
        paint.setStrokeWidth(5);
        paint.setColor(DashEffects.dashColor);

    }

    /**
     * commitPath runs first so maskCanvas holds a fresh cut. The alpha-0 stroke with DST_IN then
     * clears mask pixels under the blurred stroke, softening that edge. Below 20 the width is 22
     * and the blur radius 10. Otherwise the width is size and the radius size / 2 in integer
     * division, so size 41 gives width 41 and radius 20. path must be non-null here.
     */
    public void drawBlurStroke(int size) {


        commitPath();
        paint = new Paint();
        paint.setAlpha(0); //clearing all the area that we draw on path
        paint.setStyle(Paint.Style.STROKE);

        float softness = size < 20 ? 22 : size;

        paint.setStrokeWidth(softness);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        if (size < 20) {
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        } else {
            paint.setMaskFilter(new BlurMaskFilter(size / 2, BlurMaskFilter.Blur.NORMAL));
        }
        maskCanvas.drawPath(path, paint);
        invalidate();
    }


    /**
     * The blank copy matches source in size and config. traceBitmap keeps this first bitmap, so
     * bitmapCanvas still draws on it after commitPath reassigns bitmap.
     */
    public final void initBitmaps() {
        bitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
        traceBitmap = bitmap;

        bitmapCanvas = new Canvas(bitmap);
        bitmapCanvas.drawBitmap(source, 0, 0, null);
    }

    /**
     * With no path, this returns the bitmap midpoint in integer division: width 101 gives 50.
     * Otherwise it returns the midpoint of the path's bounds clipped to the bitmap, so left 10 and
     * right 25 give 17.
     */
    public float getCenterX() {
        if (this.path == null) {
            return bitmap.getWidth() / 2;
        } else {
            clipRegion = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.region.setPath(this.path, clipRegion);
            Rect bounds = this.region.getBounds();
            return (bounds.right + bounds.left) / 2;
        }
    }

    public float getCenterY() {
        if (this.path == null) {
            return bitmap.getHeight() / 2;
        } else {
            clipRegion = new Region(0, 0, bitmap.getWidth(), bitmap.getHeight());
            this.region.setPath(this.path, clipRegion);
            Rect bounds = this.region.getBounds();
            return (bounds.bottom + bounds.top) / 2;
        }
    }

    public Path getPath() {
        return this.path;
    }

    // scale factor of the shared view matrix
    public float getScale() {
        // Example: a matrix scaled by 0.5 with no rotation has MSCALE_X 0.5 and MSKEW_Y 0, giving
        // 0.5. With rotation, both terms are combined so the angle does not change the result.
        CutActivity.viewMatrix.getValues(matrixValues);
        float xscale = matrixValues[Matrix.MSCALE_X];
        float yskew = matrixValues[Matrix.MSKEW_Y];

        return (float) Math.sqrt(xscale * xscale + yskew * yskew);
    }

    /**
     * Both branches build a new mask of source size, fill the path into it and keep only the
     * source pixels inside. The blur branch hands the result to setBlurBitmap. Only the cut branch
     * sets applied, passes the cut and path to the activity, and invalidates. context must be a
     * CutActivity.
     */
    public final void commitPath() {


        if (blurMode) {

            maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            maskCanvas = new Canvas(maskBitmap);


            Paint copyPaint = new Paint();
            copyPaint.setDither(true);
            copyPaint.setStrokeJoin(Paint.Join.ROUND);
            copyPaint.setStrokeCap(Paint.Cap.ROUND);
            copyPaint.setPathEffect(new CornerPathEffect(10));
            copyPaint.setAntiAlias(true);
            // Paint's default FILL style fills the area the path encloses rather than stroking it.
            maskCanvas.drawPath(path, copyPaint);

            copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // SRC_IN keeps source pixels only where the filled path left alpha, so everything
            // outside the traced shape stays transparent.
            maskCanvas.drawBitmap(source, 0, 0, copyPaint);

            bitmap = maskBitmap;
            ((CutActivity) context).setBlurBitmap(bitmap);
        } else {
            maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), source.getConfig());
            maskCanvas = new Canvas(maskBitmap);

            Paint copyPaint = new Paint();
            copyPaint.setDither(true);
            copyPaint.setStrokeJoin(Paint.Join.ROUND);
            copyPaint.setStrokeCap(Paint.Cap.ROUND);
            copyPaint.setPathEffect(new CornerPathEffect(10));
            copyPaint.setAntiAlias(true);
            maskCanvas.drawPath(path, copyPaint);

            copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(source, 0, 0, copyPaint);

            applied = true;
            ((CutActivity) context).setCutBitmap(maskBitmap);
            ((CutActivity) context).setCutPath(path);

            bitmap = maskBitmap;

            invalidate();
        }
    }


    /**
     * Example: (3, 4) against (0, 0) gives 5. Equal points return 0.1 instead of 0, so the result
     * is never zero.
     */
    public final double distance(float x1, float y1, float x2, float y2) {
        float xd = x1 - x2;
        float yd = y1 - y2;
        double dist = Math.sqrt(xd * xd + yd * yd);
        if (dist == 0) {
            dist = 0.1;
        }
        return dist;
    }

    public boolean dragged = false;
    public float downX = 0;
    public float downY = 0;

    public final void redrawSource() {
        // Clearing first removes the previous frame's dashes before the source is painted again.
        bitmapCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        bitmapCanvas.drawBitmap(source, 0, 0, null);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        redrawSource();

        canvas.setMatrix(CutActivity.viewMatrix);
        // Refreshes the inverse after pans, which change the matrix without recomputing it.
        CutActivity.viewMatrix.invert(inverseMatrix);

        if (path != null) {
            applyStrokePaint();
            bitmapCanvas.drawPath(path, paint);
        }

        // While a stroke is traced, source and stroke show, even after a cut has replaced bitmap.
        canvas.drawBitmap(path != null && !blurMode ? traceBitmap : bitmap, 0, 0, null);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Log.i("ada", "onTouch: " + event.getX() + " | " + event.getY());
        // Blur mode consumes every touch, so nothing is traced, panned or zoomed.
        if (blurMode) return true;


        final float x = event.getX();
        final float y = event.getY();

        if (translateMode) {

            mScaleDetector.onTouchEvent(event);

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    lastTouch.set(x, y);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (!scaling) {
                        final float dx = x - lastTouch.x;
                        final float dy = y - lastTouch.y;

                        // Pan deltas are in screen pixels, so postTranslate applies them after the
                        // existing scale.
                        CutActivity.viewMatrix.postTranslate(dx, dy);

                        lastTouch.set(x, y);
                    }

                    break;
                }
                case MotionEvent.ACTION_UP: {
                    scaling = false;

                    break;
                }
            }

        } else {

            final float[] point = new float[]{event.getX(), event.getY()};

            // Path points are stored in bitmap coordinates, so the cut lines up with source
            // whatever the zoom or pan.
            inverseMatrix.mapPoints(point);

            float eventX = point[0];
            float eventY = point[1];
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:

                    // The down point stays in raw screen coordinates, so the 20-pixel drag
                    // threshold does not change with zoom.
                    downX = event.getX();
                    downY = event.getY();
                    path = new Path();
                    dragged = false;

                    if (firstTouch) {
                        path.moveTo(eventX, eventY);
                        firstTouch = false;
                    } else {
                        path.lineTo(eventX, eventY);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(eventX, eventY);
                    double dist = distance(event.getX(), event.getY(), downX, downY);
                    // Example: moving from (100, 100) to (112, 116) is 20 pixels, which is not
                    // over 20, so the stroke still counts as a tap.
                    if (dist > 20) dragged = true;
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(eventX, eventY);
                    firstTouch = true;

                    // A tap-sized stroke is discarded without cutting, but the path is still
                    // cleared.
                    if (dragged) {
                        commitPath();
                    }
                    path = null;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled stroke is dropped, and the next down starts its path afresh.
                    firstTouch = true;
                    path = null;
                    break;
                default:
                    // Other actions return without invalidating.
                    return false;
            }


        }

        invalidate();
        return true;
    }


    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public void setPath(Path path) {
        this.path = path;
    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.source = sourceBitmap;
        invalidate();
    }

    public void setStateBlur(boolean enableBlur) {
        this.blurMode = enableBlur;
    }

    public void setTranslate(boolean isTranslate) {
        this.translateMode = isTranslate;
        invalidate();
    }

    /**
     * postScale multiplies the current zoom rather than setting it: scale 2 doubles it. The pivot
     * is the path or bitmap center, mapped to screen coordinates.
     */
    public void setScaleFit(float scale) {

        center[0] = this.getCenterX();
        center[1] = this.getCenterY();
        CutActivity.viewMatrix.mapPoints(center, center);
        CutActivity.viewMatrix.postScale(scale, scale, center[0], center[1]);

        invalidate();
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            scaling = true;
            zoom = detector.getScaleFactor();

            center[0] = CropView.this.getCenterX();
            center[1] = CropView.this.getCenterY();

            CutActivity.viewMatrix.mapPoints(center, center);
            zoom = detector.getScaleFactor();

            // Once the overall scale is below 0.2, further pinch-in is ignored, but zooming back
            // out still works.
            if (CropView.this.getScale() < 0.2f && CropView.this.zoom < 1) CropView.this.zoom = 1;

            CutActivity.viewMatrix.postScale(zoom, zoom, center[0], center[1]);


            CutActivity.viewMatrix.invert(inverseMatrix);

            CropView.this.invalidate();
            return true;
        }
    }
}
