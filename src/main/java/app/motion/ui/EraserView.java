/*
 * A custom view holding a source photo, a traced outline and, once the outline closes, a cut-out
 * bitmap with its bounds. Touches become photo pixels by dividing by scale, and onDraw scales the
 * canvas by the same factor, so path, points, bounds and trail are all in photo coordinates.
 * croppedBitmap sets the mode: while it is null, touches trace an outline; once it is set, drags
 * move the trail. drawTrail serves both the screen and getResultBitmap, so both give the same
 * picture.
 */
package app.motion.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The motion tool's canvas. The first stroke draws a closed outline round a part of the photo and
 * cuts that part out; later drags pull its trail. The result shows imageCount fading copies of the
 * cut-out spread from its place along the trail, under the cut-out itself.
 */
public class EraserView extends View {

    public interface Listener {
        void onDrawStarted();
    }

    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    public Listener listener;
    public List<Point> points = new ArrayList<>();
    public Path path = new Path();
    public Rect bounds;
    /**
     * Number of trail copies; 0 draws the cut-out alone.
     */
    public int imageCount = 5;
    /** The far end of the trail, relative to the cut-out's place. */
    public float trailX, trailY;
    public float lastX, lastY;
    /**
     * Photo-to-view factor, set in onSizeChanged; it stays 1 until the view is first sized.
     */
    public float scale = 1;
    public Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap bitmap, Listener listener) {
        super(context);
        this.sourceBitmap = bitmap;
        this.listener = listener;
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(4);
        outlinePaint.setColor(Color.WHITE);
    }

    public void setImageCount(int count) {
        imageCount = count;
        invalidate();
    }

    public boolean hasChanges() {
        return croppedBitmap != null;
    }

    public void clear() {
        // The trail offsets are kept as they are; cutOut resets them for the next cut-out.
        croppedBitmap = null;
        bounds = null;
        points.clear();
        path.reset();
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        return croppedBitmap;
    }

    /** Takes back a cut-out refined elsewhere; it keeps the place of the one it replaces. */
    public void setCroppedBitmap(Bitmap bitmap) {
        // Drawn at the old bounds' top left corner, with no rescaling.
        croppedBitmap = bitmap;
        invalidate();
    }

    /** The outline, in photo pixels. */
    public List<Point> getPointsList() {
        return points;
    }

    /** The outline relative to the cut-out's top left corner (getBoundLeft, getBoundTop). */
    public ArrayList<PointF> getListPoint() {
        // Needs bounds, so this works only after a successful cutOut.
        ArrayList<PointF> list = new ArrayList<>();
        for (Point p : points) {
            list.add(new PointF(p.x - bounds.left, p.y - bounds.top));
        }
        return list;
    }

    public int getBoundLeft() {
        return bounds.left;
    }

    public int getBoundTop() {
        return bounds.top;
    }

    /** The photo with the trail and the cut-out drawn over it, at the photo's size. */
    public Bitmap getResultBitmap() {
        // No scale is applied here, so the trail is drawn at full photo resolution.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawTrail(new Canvas(result));
        return result;
    }

    public void drawTrail(Canvas canvas) {
        if (croppedBitmap == null) {
            return;
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        // Farthest copy first, so the nearer and more opaque copies are drawn over it.
        for (int i = imageCount; i >= 1; i--) {
            // With imageCount 5, i = 5 gives 255 * 1 / 6 = 42 at the trail's far end, and i = 1
            // gives 255 * 5 / 6 = 212 nearest the cut-out.
            paint.setAlpha(255 * (imageCount - i + 1) / (imageCount + 1));
            // i = imageCount puts a copy at the full trail offset; smaller i step back toward the
            // cut-out's place.
            canvas.drawBitmap(croppedBitmap, bounds.left + trailX * i / imageCount,
                    bounds.top + trailY * i / imageCount, paint);
        }
        canvas.drawBitmap(croppedBitmap, bounds.left, bounds.top, null);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The same fit scale as the photo, anchored at the top left without centring.
        scale = Math.min((float) w / sourceBitmap.getWidth(), (float) h / sourceBitmap.getHeight());
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(sourceBitmap, 0, 0, null);
        drawTrail(canvas);
        if (croppedBitmap == null) {
            // The outline shows only while tracing.
            canvas.drawPath(path, outlinePaint);
        }
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Back to photo pixels, matching the scaled canvas.
        float x = event.getX() / scale, y = event.getY() / scale;
        int action = event.getActionMasked();
        if (croppedBitmap != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                // Adds the drag since the previous event, so the trail moves with the finger from
                // wherever it was.
                trailX += x - lastX;
                trailY += y - lastY;
                invalidate();
            }
        } else if (action == MotionEvent.ACTION_DOWN) {
            points.clear();
            path.reset();
            path.moveTo(x, y);
            points.add(new Point((int) x, (int) y));
            // listener must be set; it is called each time a new outline begins.
            listener.onDrawStarted();
        } else if (action == MotionEvent.ACTION_MOVE) {
            path.lineTo(x, y);
            points.add(new Point((int) x, (int) y));
            invalidate();
        } else if (action == MotionEvent.ACTION_UP) {
            // Joins the last point to the first, so a loose trace still encloses an area.
            path.close();
            cutOut();
        }
        // Stored on every action, including the down that starts a trail drag, so the first move
        // is measured from the touch point.
        lastX = x;
        lastY = y;
        return true;
    }

    /** Cuts the outlined part out of the photo; the trail starts half its width to the left. */
    public void cutOut() {
        RectF area = new RectF();
        // Exact bounds of the curve, which are then rounded outward to whole pixels.
        path.computeBounds(area, true);
        bounds = new Rect();
        area.roundOut(bounds);
        // intersect clips bounds to the photo; no overlap, or a result under 2 pixels wide or
        // tall, discards the trace.
        if (!bounds.intersect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight())
                || bounds.width() < 2 || bounds.height() < 2) {
            clear();
            return;
        }
        croppedBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        // Shifts photo coordinates so the bounds' corner becomes the bitmap's origin.
        canvas.translate(-bounds.left, -bounds.top);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(path, paint);
        // SRC_IN keeps photo pixels only where the filled outline was drawn, including its
        // anti-aliased edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(sourceBitmap, 0, 0, paint);
        // A 200-pixel-wide cut-out starts with its trail ending 100 pixels to its left.
        trailX = -bounds.width() / 2f;
        trailY = 0;
        invalidate();
    }
}
