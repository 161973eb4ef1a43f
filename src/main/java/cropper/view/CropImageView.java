/*
 * Draws a bitmap scaled to fit a maximum size and lets the user drag a crop frame over it. The
 * frame lives in crop in bitmap pixels. onDraw multiplies it by scale to draw it, and onTouchEvent
 * divides touch points by scale before findCorner, resize or a move work on them. A touch-down
 * picks a corner or a move, later moves resize or shift the frame, and any other action ends the
 * drag.
 */
package cropper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the given view size with a crop frame over it. Dragging inside the
 * frame moves it, dragging a corner resizes it; a mode other than 0 keeps its aspect ratio. The
 * get*Pos methods give the frame in bitmap pixels.
 */
public class CropImageView extends View {

    /** Width to height of each mode; mode 0 is free. */
    public static final float[][] RATIOS = {{0, 0}, {1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {4, 5}, {5, 4},
            {9, 16}, {16, 9}, {1, 2}};

    public Bitmap bitmap;
    public String path;
    public int type;
    /**
     * View pixels per bitmap pixel, fixed at construction; all frame and touch conversions use it.
     */
    public float scale;
    /**
     * The view's size is the scaled bitmap size, which onMeasure reports whatever the parent asks.
     */
    public int viewWidth;
    public int viewHeight;
    /**
     * Width over height that the frame must keep, or 0 when it is free.
     */
    public float ratio;
    /** The frame, in bitmap pixels. */
    public RectF crop = new RectF();
    /**
     * The corner being dragged, numbered as in findCorner, or -1 when the gesture moves the whole
     * frame or nothing is active.
     */
    public int corner = -1;
    /**
     * The previous touch point in bitmap pixels; each move is measured from it.
     */
    public float lastX, lastY;
    public Paint shadePaint = new Paint();
    public Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public CropImageView(Context context, String path, int maxWidth, int maxHeight, Bitmap bitmap, int type) {
        super(context);
        this.path = path;
        this.type = type;
        this.bitmap = bitmap;
        // Fits the bitmap inside maxWidth by maxHeight and enlarges small ones too. A 2000x1000
        // bitmap in 1000x1000 gives min(0.5, 1.0) = 0.5 and a 1000x500 view.
        scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        viewWidth = Math.round(bitmap.getWidth() * scale);
        viewHeight = Math.round(bitmap.getHeight() * scale);
        shadePaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        setMode(0);
    }

    /** Picks the aspect ratio of RATIOS[mode] and resets the frame to the largest centred one. */
    public void setMode(int mode) {
        float[] r = RATIOS[mode];
        // A {0, 0} entry gives ratio 0, which turns off aspect keeping both here and in resize.
        ratio = r[1] == 0 ? 0 : r[0] / r[1];
        float w = bitmap.getWidth(), h = bitmap.getHeight();
        if (ratio > 0) {
            // Trims the side that is too long. For a 2000x1000 bitmap in mode 2 (ratio 2/3), 2 >
            // 0.667, so w becomes 666.7 and the frame spans 666.7..1333.3 across and 0..1000 down.
            if (w / h > ratio) {
                w = h * ratio;
            } else {
                h = w / ratio;
            }
        }
        crop.set((bitmap.getWidth() - w) / 2, (bitmap.getHeight() - h) / 2,
                (bitmap.getWidth() + w) / 2, (bitmap.getHeight() + h) / 2);
        invalidate();
    }

    public int getLeftPos() {
        return Math.round(crop.left);
    }

    public int getTopPos() {
        return Math.round(crop.top);
    }

    public int getRightPos() {
        return Math.round(crop.right);
    }

    public int getBottomPos() {
        return Math.round(crop.bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(viewWidth, viewHeight);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap is drawn under a scaled canvas, then the canvas is restored so that the shade
        // and the frame are drawn in view pixels from the scaled crop.
        canvas.save();
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
        RectF frame = new RectF(crop.left * scale, crop.top * scale, crop.right * scale, crop.bottom * scale);
        // Four bands shade everything outside the frame: full-width strips above and below, then
        // left and right pieces only as tall as the frame, so no area is shaded twice.
        canvas.drawRect(0, 0, viewWidth, frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, viewWidth, viewHeight, shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, viewWidth, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() / scale, y = event.getY() / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A corner is chosen only at touch-down and kept for the whole gesture.
                corner = findCorner(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (corner >= 0) {
                    resize(x, y);
                } else if (crop.contains(lastX, lastY)) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                }
                invalidate();
                break;
            default:
                // Up, cancel and any other action end a corner drag.
                corner = -1;
                break;
        }
        // Stored after every event, including touch-down, so the first move is measured from where
        // the finger went down.
        lastX = x;
        lastY = y;
        return true;
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, or -1 when no corner is near. */
    public int findCorner(float x, float y) {
        // The grab radius is 40 view pixels converted to bitmap pixels, so it feels the same at
        // any scale. Corners are tried in order and the first one within reach wins.
        float touch = 40 / scale;
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.right, crop.bottom},
                {crop.left, crop.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= touch && Math.abs(y - corners[i][1]) <= touch) {
                return i;
            }
        }
        return -1;
    }

    /** Moves the dragged corner, keeping the opposite one fixed, inside the bitmap. */
    public void resize(float x, float y) {
        // The minimum side, like the grab radius, is 40 view pixels in bitmap units.
        float min = 40 / scale;
        // The opposite corner stays fixed; dragging corner 0 (top-left) pins the right and bottom
        // edges.
        float fixedX = corner == 0 || corner == 3 ? crop.right : crop.left;
        float fixedY = corner == 0 || corner == 1 ? crop.bottom : crop.top;
        // The finger is clamped into the bitmap before the sizes are taken.
        x = Math.max(0, Math.min(x, bitmap.getWidth()));
        y = Math.max(0, Math.min(y, bitmap.getHeight()));
        float w = Math.max(min, Math.abs(x - fixedX));
        float h = Math.max(min, Math.abs(y - fixedY));
        // With a ratio, the width grows to meet the height's demand but is capped by the room from
        // the fixed corner to the bitmap edge in the drag direction, and the height then follows.
        // Example: ratio 1, fixed corner at (100, 100), finger at (300, 250) in a 1000x1000 bitmap
        // gives w = 200 and h = 150, then max(200, 150) = 200, cap min(900, 900), so the frame is
        // (100, 100, 300, 300).
        if (ratio > 0) {
            float maxW = x < fixedX ? fixedX : bitmap.getWidth() - fixedX;
            float maxH = y < fixedY ? fixedY : bitmap.getHeight() - fixedY;
            w = Math.min(Math.max(w, h * ratio), Math.min(maxW, maxH * ratio));
            h = w / ratio;
        }
        // Which side of the fixed corner the finger is on decides where the frame extends, so the
        // frame can flip across the fixed corner.
        float left = x < fixedX ? fixedX - w : fixedX;
        float top = y < fixedY ? fixedY - h : fixedY;
        crop.set(left, top, left + w, top + h);
    }
}
