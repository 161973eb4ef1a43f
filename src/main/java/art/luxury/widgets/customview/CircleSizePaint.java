/*
 * Draws a circle only while show is on and size is positive. Hardness turns into a blur radius at
 * the edge, so the preview follows the brush's size, softness and opacity.
 */
package art.luxury.widgets.customview;

import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A preview of the brush, shown while a size, hardness or opacity bar is dragged: a circle of the
 * brush's size in the middle of the view, soft at the edge for a low hardness.
 */
public class CircleSizePaint extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean show;
    private int size = 50;
    private int hardness = 100;

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        // Software rendering is used because BlurMaskFilter has no effect under hardware
        // acceleration.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    /**
     * The brush's diameter in pixels.
     */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /**
     * 0 (soft) to 100 (hard).
     */
    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    /**
     * The alpha is 0 to 255 and stays on the paint for every later draw.
     */
    public void setAlphaPaint(int alpha) {
        paint.setAlpha(alpha);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show || size <= 0) {
            return;
        }
        float radius = size / 2.0F;
        // The blur grows as hardness drops. Example: size 50 and hardness 60 give radius 25 and
        // softness 25 × 40 / 100 = 10. Hardness 100 gives 0 and a sharp edge.
        float softness = radius * (100 - hardness) / 100.0F;
        // A new filter is made on every draw, so changes show on the next invalidate.
        paint.setMaskFilter(softness > 0 ? new BlurMaskFilter(softness, BlurMaskFilter.Blur.NORMAL) : null);
        canvas.drawCircle(getWidth() / 2.0F, getHeight() / 2.0F, radius, paint);
    }
}
