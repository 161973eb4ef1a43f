/*
 * The data's matrix maps content coordinates to view coordinates, and every gesture edits it in
 * place with post operations in screen space. onDown decides what a touch does: a handle while
 * selected, a drag on the content, or a miss that hands the touch on. getMappedCorners serves both
 * drawing and hit tests, so the frame, the handles and their hit areas always agree. Subclasses
 * supply the data, the content's bounds and its drawing; the hooks let them react to selection,
 * copy, delete and a second tap.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.blur.gesture.rotation.RotationGestureDetector;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

/**
 * A decoration laid over the photo (a sticker or a text). It fills its container and draws its
 * content through the data's matrix. A touch on the content selects it and drags it; two fingers
 * scale and turn it; while selected, the corner handles delete it (top left), copy it (top right)
 * and scale and turn it about its centre (bottom right). Touches that miss go on to the views
 * below.
 */
public abstract class DecorateView extends View {
    /**
     * NONE: no gesture. DRAG: one finger on the content. CORNER: the bottom-right handle. PINCH: a
     * second finger added during a drag or corner gesture.
     */
    private static final int NONE = 0, DRAG = 1, CORNER = 2, PINCH = 3;
    /**
     * When false, onTouchEvent returns false, so every touch passes to the views below.
     */
    public boolean touchEnabled = true;
    /**
     * A null icon is neither drawn nor hit, so that corner does nothing; createHandle can supply
     * one.
     */
    public Bitmap deleteIcon;
    public Bitmap copyIcon;
    public Bitmap zoomIcon;
    public boolean viewSelected;
    private OnDecorateViewTouchUpListener touchUpListener;
    private TextAndStickerSelectedListener selectedListener;
    /**
     * Fed every event; only its angle is read, during PINCH.
     */
    private final RotationGestureDetector rotationDetector = new RotationGestureDetector(null);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF contentRect = new RectF();
    /**
     * Reused on every call of getMappedCorners, so its values hold only until the next call.
     */
    private final float[] corners = new float[8];
    private int mode = NONE;
    /**
     * Selection as it was at the down, so the first tap only selects and a later tap counts as a
     * tap while selected.
     */
    private boolean wasSelected;
    /**
     * Set once a drag leaves the touch slop and kept until the next down.
     */
    private boolean moved;
    /**
     * Down and last point of the finger, and for CORNER and PINCH the pivot (centerX/Y) with the
     * last distance and angle that the next move compares against.
     */
    private float downX, downY, lastX, lastY, lastDistance, lastAngle, centerX, centerY;

    public DecorateView(Context context) {
        super(context);
        framePaint.setStyle(Paint.Style.STROKE);
        // A frame 2 dp wide, scaled by screen density.
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        framePaint.setColor(Color.WHITE);
    }

    public abstract BaseData getData();

    /**
     * The content's bounds in its own coordinates, before the data's matrix.
     */
    public abstract void getContentRect(RectF out);

    /**
     * Draws the content in its own coordinates; the canvas already holds the data's matrix.
     */
    public abstract void drawContent(Canvas canvas);

    /** A touch on the content started: the user picked this decoration. */
    public void onSelect() {
    }

    /** The delete handle removed this decoration from its container. */
    public void onDelete() {
    }

    /** The copy handle was tapped. */
    public void onDuplicate() {
    }

    /** The content was tapped, without moving, while already selected. */
    public void onTapWhenSelected() {
    }

    /**
     * A round handle in one solid colour with a white mark that tells what it does (e.g. "×"
     * deletes), for a corner that was given no icon.
     */
    public static Bitmap createHandle(Context context, int color, String mark) {
        // A 24 dp square bitmap holding a filled circle.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2.0F, size / 2.0F, size / 2.0F, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size * 0.8F);
        paint.setTextAlign(Paint.Align.CENTER);
        // ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyph sits centred on the circle.
        canvas.drawText(mark, size / 2.0F, size / 2.0F - (paint.ascent() + paint.descent()) / 2, paint);
        return bitmap;
    }

    public void setMatrix(MyMatrix matrix) {
        // Copies the values into the data's own matrix; the passed matrix is not kept.
        getData().getMatrix().set(matrix);
        invalidate();
    }

    public void setOnDecorateViewTouchUp(OnDecorateViewTouchUpListener listener) {
        this.touchUpListener = listener;
    }

    public void setTextAndStickerSelectedListner(TextAndStickerSelectedListener listener) {
        this.selectedListener = listener;
    }

    public void setViewSelected(boolean selected) {
        this.viewSelected = selected;
        invalidate();
    }

    /**
     * The content's corners on screen: top left, top right, bottom right, bottom left.
     */
    public float[] getMappedCorners() {
        getContentRect(contentRect);
        // Order top left, top right, bottom right, bottom left: indices 0–1, 2–3 and 4–5 are the
        // delete, copy and zoom handle positions.
        float[] points = {contentRect.left, contentRect.top, contentRect.right, contentRect.top,
                contentRect.right, contentRect.bottom, contentRect.left, contentRect.bottom};
        getData().getMatrix().mapPoints(corners, points);
        return corners;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the content is drawn under the matrix. After restore, the frame and icons are drawn
        // in screen space, so they keep their size at any zoom.
        canvas.save();
        canvas.concat(getData().getMatrix());
        drawContent(canvas);
        canvas.restore();
        if (!viewSelected) {
            return;
        }
        // The frame joins the mapped corners, so it turns and skews with the content.
        float[] c = getMappedCorners();
        Path frame = new Path();
        frame.moveTo(c[0], c[1]);
        for (int i = 2; i < 8; i += 2) {
            frame.lineTo(c[i], c[i + 1]);
        }
        frame.close();
        canvas.drawPath(frame, framePaint);
        drawIcon(canvas, deleteIcon, c[0], c[1]);
        drawIcon(canvas, copyIcon, c[2], c[3]);
        drawIcon(canvas, zoomIcon, c[4], c[5]);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2.0F, y - icon.getHeight() / 2.0F, null);
        }
    }

    private boolean hitsIcon(Bitmap icon, float cx, float cy, float x, float y) {
        if (icon == null) {
            return false;
        }
        // The hit area is a circle half the icon's larger side, centred on the corner.
        float radius = Math.max(icon.getWidth(), icon.getHeight()) / 2.0F;
        return Math.hypot(x - cx, y - cy) <= radius;
    }

    public boolean contentContains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted, such as one scaled to zero, counts as a miss.
        if (!getData().getMatrix().invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        getContentRect(contentRect);
        return contentRect.contains(point[0], point[1]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        // Fed before the switch, so the detector sees every event, the downs included.
        rotationDetector.onTouchEvent(event);
        Matrix matrix = getData().getMatrix();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(x, y);
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger only turns a drag or corner gesture into a pinch; one that
                // starts while mode is NONE is ignored.
                if (mode == DRAG || mode == CORNER) {
                    mode = PINCH;
                    lastDistance = spacing(event);
                    lastAngle = 0;
                    centerX = (event.getX(0) + event.getX(1)) / 2;
                    centerY = (event.getY(0) + event.getY(1)) / 2;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // Measured from the down point and kept by |=. Moving past the slop and back
                    // still counts as moved.
                    moved |= Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    // Translates by the change since the last event, in screen coordinates.
                    matrix.postTranslate(x - lastX, y - lastY);
                } else if (mode == CORNER) {
                    // Scales by the ratio of finger distances from the centre and turns by the
                    // change of angle about it. Example: distance 100 → 150 at angles 0° → 90°
                    // scales by 1.5 and turns 90°.
                    float distance = (float) Math.hypot(x - centerX, y - centerY);
                    float angle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
                    // Guards against dividing by zero when the last distance was 0, e.g. a finger
                    // placed exactly on the centre.
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, centerX, centerY);
                    }
                    matrix.postRotate(angle - lastAngle, centerX, centerY);
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (mode == PINCH && event.getPointerCount() > 1) {
                    float midX = (event.getX(0) + event.getX(1)) / 2;
                    float midY = (event.getY(0) + event.getY(1)) / 2;
                    float distance = spacing(event);
                    // The midpoint's move translates, the change in finger spacing scales, and the
                    // change in the detector's angle turns, all about the new midpoint.
                    matrix.postTranslate(midX - centerX, midY - centerY);
                    if (lastDistance > 0) {
                        matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    }
                    matrix.postRotate(lastAngle - rotationDetector.getAngle(), midX, midY);
                    lastAngle = rotationDetector.getAngle();
                    lastDistance = distance;
                    centerX = midX;
                    centerY = midY;
                }
                // Updated in every mode, so a later drag always measures from the latest point.
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The rest of a two-finger gesture moves nothing, so the content does not jump to
                // the finger left standing.
                if (mode == PINCH) {
                    mode = NONE;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap needs a real UP, a drag that started already selected, and no movement
                // past the slop; a cancel never counts.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mode == DRAG && wasSelected && !moved) {
                    onTapWhenSelected();
                }
                mode = NONE;
                // Told after every gesture, pinch and corner ones included, with the data as the
                // gesture left it.
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp(getData());
                }
                return true;
            default:
                return true;
        }
    }

    private boolean onDown(float x, float y) {
        float[] c = getMappedCorners();
        // Reset first, so a touch that hits nothing leaves no gesture running.
        mode = NONE;
        downX = lastX = x;
        downY = lastY = y;
        // Handles are checked before the content and only while selected, so a handle outside the
        // content still answers. Where handles overlap, delete wins, then copy.
        if (viewSelected && hitsIcon(deleteIcon, c[0], c[1], x, y)) {
            ViewParent parent = getParent();
            // Removed from the parent before onDelete runs; without a ViewGroup parent only the
            // hook runs.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            onDelete();
            return true;
        }
        if (viewSelected && hitsIcon(copyIcon, c[2], c[3], x, y)) {
            onDuplicate();
            return true;
        }
        if (viewSelected && hitsIcon(zoomIcon, c[4], c[5], x, y)) {
            mode = CORNER;
            // The midpoint of the top-left and bottom-right corners, which is the content's centre
            // for a matrix without perspective.
            centerX = (c[0] + c[4]) / 2;
            centerY = (c[1] + c[5]) / 2;
            lastDistance = (float) Math.hypot(x - centerX, y - centerY);
            lastAngle = (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
            return true;
        }
        // A miss deselects this view and returns false, so the down goes to the views below and
        // this view gets no more events from that gesture.
        if (!contentContains(x, y)) {
            if (viewSelected) {
                setViewSelected(false);
            }
            return false;
        }
        mode = DRAG;
        moved = false;
        // Captured before setViewSelected(true), or every tap would look like one on an already
        // selected view.
        wasSelected = viewSelected;
        setViewSelected(true);
        // The listener is told before the subclass's onSelect hook.
        if (selectedListener != null) {
            selectedListener.onSelected(this);
        }
        onSelect();
        return true;
    }

    /**
     * The distance between the first two pointers; callers reach it only when at least two are
     * down.
     */
    private static float spacing(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    public interface OnDecorateViewTouchUpListener {
        void onTouchUp(BaseData data);
    }

    public interface TextAndStickerSelectedListener {
        void onSelected(DecorateView view);
    }
}
