// Stand-in for the QuadFlask colour picker's view (com.flask.colorpicker), which is not served: a
// wheel of colour dots (hue round it, saturation outwards, white in the middle); a touch picks the
// nearest dot.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ColorPickerView extends View {

    /**
     * FLOWER is the only type here; the library also offers CIRCLE.
     */
    public enum WHEEL_TYPE {
        /** Dots that grow from the middle outwards. */
        FLOWER
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final List<Dot> dots = new ArrayList<>();
    private int density = 10;
    private int selectedColor = Color.WHITE;

    public ColorPickerView(Context context) {
        super(context);
    }

    /** The number of rings of dots, the middle one included. */
    public void setDensity(int density) {
        this.density = Math.max(2, density);
        requestLayout();
    }

    public void setSelectedColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int preferred = Math.round(280 * getResources().getDisplayMetrics().density);
        int size = Math.min(resolveSize(preferred, widthMeasureSpec),
                resolveSize(preferred, heightMeasureSpec));
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        dots.clear();
        float step = Math.min(w, h) / 2f / density;
        for (int ring = 0; ring < density; ring++) {
            float saturation = ring / (float) (density - 1);
            float distance = ring * step;
            int count = ring == 0 ? 1 : Math.round((float) (2 * Math.PI * ring));
            for (int i = 0; i < count; i++) {
                double angle = 2 * Math.PI * i / count;
                float hue = (float) Math.toDegrees(angle);
                dots.add(new Dot(w / 2f + distance * (float) Math.cos(angle),
                        h / 2f - distance * (float) Math.sin(angle),
                        step * (0.25f + 0.2f * saturation),
                        Color.HSVToColor(new float[]{hue, saturation, 1f})));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Dot dot : dots) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dot.color);
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dot.radius / 4);
            paint.setColor(dot.color == selectedColor ? Color.BLACK : Color.LTGRAY);
            canvas.drawCircle(dot.x, dot.y, dot.radius, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Dot nearest = null;
        double best = Double.MAX_VALUE;
        for (Dot dot : dots) {
            double d = Math.hypot(dot.x - event.getX(), dot.y - event.getY());
            if (d < best) {
                best = d;
                nearest = dot;
            }
        }
        if (nearest == null) {
            return false;
        }
        setSelectedColor(nearest.color);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(selectedColor);
            }
        }
        return true;
    }

    /** One dot of the wheel, laid out for the current size. */
    private static final class Dot {
        final float x;
        final float y;
        final float radius;
        final int color;

        Dot(float x, float y, float radius, int color) {
            this.x = x;
            this.y = y;
            this.radius = radius;
            this.color = color;
        }
    }
}
