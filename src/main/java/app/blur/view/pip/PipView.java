/*
 * Holds a composed bitmap the size of pipFrame and rebuilds it whenever an input changes.
 * updateBlur makes the cover-cut, blurred background and then calls compose. compose layers the
 * background, the masked foreground and the frame. onDraw only draws composed through
 * displayMatrix. The constructor assigns pipFrame before calling updateBlur, because updateBlur
 * reads its size.
 */
package app.blur.view.pip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import app.blur.util.BitmapUtils;

/**
 * A picture-in-picture: the background photo, blurred, fills the frame; the foreground photo fills
 * the frame's window (the white part of the mark, see setCoorOfRecthCover); the frame art goes on
 * top. Everything is composed at the frame's pixel size and shown through the display matrix. A
 * drag moves the foreground inside its window.
 */
@SuppressLint("ViewConstructor")
public class PipView extends View {
    public interface Listener {
        void onTouched();
    }

    public Bitmap background;
    public Bitmap foreground;
    public Bitmap pipFrame;
    public Bitmap mark;
    public Bitmap blurredBackground;
    public Bitmap composed;
    public int blur = 50;
    /**
     * Null means the whole frame acts as the window.
     */
    public RectF window;
    /**
     * The foreground shift in frame pixels, added after the cover fit; setSourceBitmap resets it.
     */
    public float offsetX, offsetY;
    public float lastX, lastY;
    public Matrix displayMatrix = new Matrix();
    public Listener touchListener;
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

    public PipView(Context context, Bitmap background, Bitmap foreground, Bitmap pipFrame, Bitmap mark) {
        super(context);
        this.pipFrame = pipFrame;
        this.mark = mark;
        this.background = background;
        this.foreground = foreground;
        updateBlur();
    }

    public void setMatrix(Matrix matrix) {
        displayMatrix = matrix;
        invalidate();
    }

    public void setOnTouchListener(Listener listener) {
        touchListener = listener;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        background = bitmap;
        foreground = bitmap;
        offsetX = offsetY = 0;
        updateBlur();
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        compose();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        updateBlur();
    }

    /** 0 leaves the background sharp; 100 blurs it most. */
    public void setBlur(int blur) {
        this.blur = blur;
        updateBlur();
    }

    /** The window as left, top, right, bottom in frame pixels. */
    public void setCoorOfRecthCover(float[] coordinates) {
        // Adding 1 makes right and bottom inclusive pixel edges: 10, 10, 19, 19 gives a 10 x 10
        // window.
        window = new RectF(coordinates[0], coordinates[1], coordinates[2] + 1, coordinates[3] + 1);
        compose();
    }

    public final void updateBlur() {
        Bitmap cover = coverBitmap(background, pipFrame.getWidth(), pipFrame.getHeight());
        // Blur 50 gives radius 3 at quarter size, about 12 px at frame size. Values 1 to 15 still
        // get radius 1, and 0 uses the cover copy unblurred.
        blurredBackground = blur > 0 ? BitmapUtils.blur(cover, 0.25f, Math.max(1, blur / 16)) : cover;
        compose();
    }

    /** A copy of src scaled to cover width x height and cut to it, centred. */
    public static Bitmap coverBitmap(Bitmap src, int width, int height) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(src, coverMatrix(src, new RectF(0, 0, width, height)), new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    public static Matrix coverMatrix(Bitmap src, RectF target) {
        // The larger ratio makes src cover the whole target and overflow on one side. 100 x 50
        // into 200 x 200 scales by 4 to 400 x 200, then shifts by -100, 0 to centre it.
        float scale = Math.max(target.width() / src.getWidth(), target.height() / src.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate(target.centerX() - src.getWidth() * scale / 2, target.centerY() - src.getHeight() * scale / 2);
        return matrix;
    }

    public final void compose() {
        int width = pipFrame.getWidth();
        int height = pipFrame.getHeight();
        // composed is created once at the frame size and reused after that; pipFrame is never
        // reassigned in this class.
        if (composed == null) {
            composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // Cleared first so nothing from the previous compose shows through transparent parts.
        composed.eraseColor(0);
        Canvas canvas = new Canvas(composed);
        canvas.drawBitmap(blurredBackground, 0, 0, paint);
        RectF target = window != null ? window : new RectF(0, 0, width, height);
        // The layer isolates the DST_IN step, so the mark cuts only the foreground and not the
        // blurred background drawn before it.
        int save = canvas.saveLayer(0, 0, width, height, null);
        // Clipping keeps the foreground inside the window. Where an offset moves it off part of
        // the window, that part shows the background.
        canvas.clipRect(target);
        Matrix matrix = coverMatrix(foreground, target);
        matrix.postTranslate(offsetX, offsetY);
        canvas.drawBitmap(foreground, matrix, paint);
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // mark is stretched to the frame size, and its alpha decides where the foreground stays.
        canvas.drawBitmap(mark, null, new RectF(0, 0, width, height), maskPaint);
        canvas.restoreToCount(save);
        canvas.drawBitmap(pipFrame, 0, 0, paint);
        invalidate();
    }

    /** The picture at the frame's pixel size. */
    public Bitmap getBitmap() {
        // An immutable copy, so later compose calls do not change a bitmap already handed out.
        return composed.copy(Bitmap.Config.ARGB_8888, false);
    }

    public void recycle() {
        if (composed != null) {
            composed.recycle();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (composed != null && !composed.isRecycled()) {
            canvas.drawBitmap(composed, displayMatrix, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouched();
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Finger movement in frame pixels.
            float scale = displayMatrix.mapRadius(1f);
            offsetX += (event.getX() - lastX) / scale;
            offsetY += (event.getY() - lastY) / scale;
            compose();
        }
        // Recorded on every event, including the down, so the first move measures from where the
        // finger landed.
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
