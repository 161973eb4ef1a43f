/*
 * Draws a text watermark, taken from the app-name string resource, inside a box at the lower right
 * of a scaled image area and reports taps inside that box to a listener. The bitmap constructor
 * records the image's on-screen height, right margin and top offset and then runs initialize,
 * which sets up the paint, the matrix, the screen size and the box size. Each onDraw works out the
 * box from those values, stores it in the four bound fields and draws the text. onTouchEvent reads
 * only those stored bounds, so a tap can land only after a visible draw.
 */
package art.luxury.feature.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import core.lib.text.font.FontSettings;
import app.util.BitmapRecycler;

import luxury.art.crown.heart.emoji.camera.R;

public class WaterMarkView extends View {
    public final int baseSize;
    public float watermarkXPosition;
    public float watermarkYPosition;
    public int screenWidth;
    public int screenHeight;
    /**
     * Before initialize runs this is read as a width in dp per character. Afterwards it holds the
     * whole box width in pixels; for example, 12 characters at a density of 2 give 12 × 20 = 240
     * px.
     */
    public float watermarkWidth = 10;
    public float watermarkHeight;
    public Paint paint;
    public Matrix matrix;
    public String waterMarkText;
    public int position;
    public boolean hidden;
    public OnWaterMarkClickListener listener;
    /**
     * While the bounds are -1, before the first draw, no x can satisfy leftBound < x < rightBound,
     * so taps are ignored.
     */
    public float rightBound = -1, leftBound = -1, topBound = -1, bottomBound = -1;
    public float baseY;
    public float bitmapHeight;
    public float rightMargin;
    public Context context;

    public WaterMarkView(Context context, Bitmap bitmap, float rightMargin, float baseY, float scale, boolean hidden, OnWaterMarkClickListener listener) {
        super(context);
        this.baseSize = 100;
        this.waterMarkText = this.getResources().getString(R.string.store_app_name);
        // Value 2 selects the second branch of drawWatermark.
        this.position = 2;
        this.setWillNotDraw(false);
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        this.context = context;
        // This is the height the image takes on screen, and onDraw adds it to baseY to find the
        // bottom edge of the box.
        this.bitmapHeight = bitmap.getHeight() * scale;
        this.listener = listener;
        this.baseY = baseY;
        this.rightMargin = rightMargin;
        // Starts as the caller says; setHidden shows or hides it later.
        this.hidden = hidden;
        // This call must come after the context is stored, because initialize and initPaint read
        // resources and FontSettings through it.
        this.initialize();
    }

    public WaterMarkView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.baseSize = 100;
        this.waterMarkText = this.getResources().getString(R.string.store_app_name);
        this.position = 2;
        this.setWillNotDraw(false);
    }

    public final boolean isInsideX(float x) {
        // The test is strict, so taps exactly on an edge miss. After a hidden draw both bounds are
        // 0, and then nothing is inside.
        if (this.leftBound < x && x < this.rightBound) {
            return true;
        }
        return false;
    }

    public final boolean isInsideY(float y) {
        // Only the lower half of the box counts. With topBound 1000 and height 200, y must lie
        // strictly between 1100 and 1200.
        if (this.topBound + this.watermarkHeight / 2 < y && y < this.bottomBound) {
            return true;
        }
        return false;
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        // The dimension is cut down to whole pixels before it is used as the text size.
        int textSizeNormal = (int) getResources().getDimension(R.dimen.text_size_normal);
        paint.setTextSize(textSizeNormal);
        paint.setTypeface(Typeface.create(FontSettings.getInstance(context).fontFamily, Typeface.BOLD));
    }

    public final void drawWatermark(Canvas canvas, float canvasWidth, float canvasHeight) {
        // With a screen 1080 px wide the offset is 1080 / 14 ≈ 77.14.
        float textOffset = (float) (this.screenWidth) / 14.0F;
        // The canvas transform is replaced by this matrix, which stays the identity unless someone
        // changes it through getWaterMarkMatrix.
        canvas.setMatrix(this.matrix);
        String text = this.waterMarkText;
        switch (this.position) {
            case 1:
                this.watermarkXPosition = canvasWidth - 0.0F - 5.0F;
                // The baseline sits below the box top. With a top of 1000, a height of 200 and an
                // offset of 77.14 it is 1000 + 100 + 38.57 + 15 = 1153.57, and x sits 5 px left of
                // the box's left edge.
                this.watermarkYPosition = canvasHeight + this.watermarkHeight / 2.0F + textOffset / 2.0F + 15.0F;
                canvas.drawText(text, this.watermarkXPosition, this.watermarkYPosition, this.paint);
                break;
            case 2:
                this.watermarkXPosition = canvasWidth - 0.0F;
                // The baseline is half an offset above the bottom edge: 1000 + 200 − 38.57 =
                // 1161.43. The text starts at the box's left edge.
                this.watermarkYPosition = canvasHeight + this.watermarkHeight - textOffset / 2.0F;
                canvas.drawText(text, this.watermarkXPosition, this.watermarkYPosition, this.paint);
                break;
            // Any other position draws nothing and leaves the stored positions unchanged.
            default:
        }
    }

    public final void initialize() {
        // The matrix is created only once and cleared on every call.
        if (this.matrix == null) {
            this.matrix = new Matrix();
        }
        this.matrix.reset();
        this.initPaint();
        this.screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
        // The box height is a fixed 100 dp, turned into pixels.
        this.watermarkHeight = BitmapRecycler.dpToPx(100.0F, this.context);
        this.watermarkWidth = (float) this.waterMarkText.length() * BitmapRecycler.dpToPx(this.watermarkWidth, this.context);
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void resetMatrix() {
        this.matrix.reset();
        this.invalidate();
    }

    public Matrix getWaterMarkMatrix() {
        return this.matrix;
    }

    /**
     * This value and the Y getter hold what the last drawWatermark call stored, and they stay 0
     * until a draw happens.
     */
    public float getWaterMarkPositionX() {
        return this.watermarkXPosition;
    }

    public float getWaterMarkPositionY() {
        return this.watermarkYPosition;
    }

    public String getWaterMarkText() {
        return this.waterMarkText;
    }

    public Paint getWaterMarkTextPaint() {
        return this.paint;
    }

    public void hide() {
        // The next onDraw collapses the bounds to zero, which stops taps from registering.
        this.hidden = true;
        this.invalidate();
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
        this.invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!this.hidden) {
            // The box is right-aligned with a margin. For example, 1080 − 40 − 240 = 800 for the
            // left edge and 1040 for the right.
            float left = (float) (this.screenWidth) - this.rightMargin - this.watermarkWidth;
            float right = (float) (this.screenWidth) - this.rightMargin;
            // With baseY 300 and a bitmap height of 900 the bottom is 1200, so the top becomes
            // 1200 − 200 = 1000.
            float bottom = this.baseY + this.bitmapHeight;
            this.leftBound = left;
            this.rightBound = right;
            this.topBound = bottom - this.watermarkHeight;
            this.bottomBound = bottom;
            // The left edge and the top edge are passed in as drawWatermark's width and height
            // arguments.
            this.drawWatermark(canvas, left, this.topBound);
        } else {
            this.leftBound = 0.0F;
            this.rightBound = 0.0F;
            this.topBound = 0.0F;
            this.bottomBound = 0.0F;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Only ACTION_DOWN is examined. Returning false for it means Android sends this view no
        // further events of that gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (this.isInsideX(motionEvent.getX()) && this.isInsideY(motionEvent.getY())) {
                this.listener.onClick();
                return true;
            }
        }
        return false;
    }

    public interface OnWaterMarkClickListener {
        void onClick();
    }
}
