/*
 * Draws a bitmap with a coloured, blurred outline that follows the shape of its opaque pixels,
 * then scales the result to fit the screen area it has been given. Every onDraw and every
 * getFinalBitmap call renders again from the source through renderBorder, drawStroke and
 * createStrokeBitmap. That pipeline builds the outline from alpha-only masks: a blurred silhouette
 * made hard again for the band, plus inner blur masks for the soft edges. The stroke, colour, blur
 * and alpha setters store the value and invalidate, so the next draw picks it up, whereas the
 * screen size setters only change fitting and trigger no redraw.
 */
package app.melrerix;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

public class BorderView extends View{

    /**
     * Outline thickness in pixels; it is used both as the blur radius that spreads the silhouette
     * and as the margin on each side of the stroke bitmap, and zero also switches off the edge
     * blur.
     */
    public float strokeWidth = 10;

    /**
     * Radius of the inner edge blur applied through createBlurMask.
     */
    public float antialias = 2;

    /**
     * Alpha multiplier for the soft edge masks, applied through scaleAlpha.
     */
    public float factor = 2;

    /**
     * Paint colour used when drawing the alpha-only masks, so it becomes the outline colour.
     */
    public int colorFill = Color.WHITE;

    public Path path;

    public Context context;

    public Bitmap bitmap;

    public Matrix transformMatrix = new Matrix();

    public Matrix inverseMatrix = new Matrix();

    public Matrix baseMatrix = new Matrix();

    /**
     * Bounds used by computeFitMatrix; they start at the display size and are replaced by the
     * fragment before the view is added.
     */
    public int screenWidth;
    public int screenHeight;

    public BorderView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.path = new Path();
        // baseMatrix is the identity, so inverseMatrix also ends up as the identity.
        this.baseMatrix.invert(inverseMatrix);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
    }
    public final void configurePaint(Paint paint) {
    }
    public void setAntialias(float antialias) {
        this.antialias = antialias;
        invalidate();
    }
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setColorFill(int colorFill) {
        this.colorFill = colorFill;
        invalidate();
    }
    public int getColorFill() {
        return colorFill;
    }
    public void setFactor(float factor){
        this.factor = factor;
        invalidate();
    }
    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        this.path = path;
    }
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }
    public void setupMatrix(Matrix matrix) {
        this.transformMatrix = matrix;
    }
    public void setWidthScreen(int width){
        // No invalidate here; the new size applies at the next draw.
        this.screenWidth = width;
    }
    public void setHeightScreen(int height){
        this.screenHeight = height;
    }
    /**
     * Returns an ALPHA_8 mask the size of the source. CLEAR drawn through an INNER blur wipes the
     * interior and leaves a soft band just inside the silhouette edge. A radius of 0 or less
     * returns the mask fully transparent.
     */
    public final Bitmap createBlurMask(final Bitmap sourceBitmap, final Paint paint, final float radius) {
        Bitmap mask = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        if (radius > 0.0f) {
            // Copies only the paint flags, such as anti-aliasing, so colour, xfermode and filters
            // start fresh; the other helpers build their paints the same way.
            final Paint maskPaint = new Paint(paint.getFlags());

            configurePaint(maskPaint);

            final Canvas canvas = new Canvas(mask);
            final Bitmap solidMask = this.createSolidMask(sourceBitmap, maskPaint, false);
            canvas.drawBitmap(solidMask, 0.0f, 0.0f, maskPaint);

            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            maskPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.INNER));
            canvas.drawBitmap(solidMask, 0.0f, 0.0f, maskPaint);
        }
        return mask;
    }

    public final RectF insetRect(final RectF rectF, final float dx, final float dy) {
        final RectF rectF2 = new RectF(rectF);
        rectF2.inset(dx, dy);
        return rectF2;
    }

    /**
     * The colour matrix keeps RGB and sets alpha to factor times the source alpha, clamped to 255.
     * For example, with factor 2 an alpha of 100 becomes 200, and 200 becomes 255.
     */
    public final Bitmap scaleAlpha(final Bitmap bitmap, final Paint paint, final boolean useRGBA, final float factor) {
        final Paint filterPaint = new Paint(paint.getFlags());
        configurePaint(filterPaint);

        final Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), useRGBA ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
        // The source is drawn unfiltered into an ARGB_8888 copy, and the colour matrix is applied
        // only when that copy is drawn into the result.
        final Bitmap copy = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(copy);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, filterPaint);

        filterPaint.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, factor, 0.0f }));
        final Canvas resultCanvas = new Canvas(result);
        resultCanvas.drawBitmap(copy, 0.0f, 0.0f, filterPaint);

        return result;
    }

    public final RectF offsetRect(final RectF rectF, final float dx, final float dy) {
        final RectF rectF2 = new RectF(rectF);
        rectF2.offset(dx, dy);
        return rectF2;
    }

    public final Bitmap createSolidMask(final Bitmap bitmap, final Paint paint, final boolean rgba) {
        // With a factor of 255, any alpha above zero becomes fully opaque, which gives a hard
        // silhouette.
        return this.scaleAlpha(bitmap, paint, rgba, 255.0f);
    }

    public final Bitmap createShadowBitmap(final Bitmap bitmap, final Paint paint, final float stroke, final RectF rectF, final float dx, final float dy) {
        final Paint shadowPaint = new Paint(paint.getFlags());
        configurePaint(shadowPaint);

        final float width = rectF.width();
        final float margin = stroke * 2.0f;
        // Sized to the rect plus a stroke-wide margin on each side, so the outward blur has room;
        // e.g. a 500 by 400 rect with stroke 14 gives 528 by 428.
        final Bitmap shadow = Bitmap.createBitmap((int)Math.ceil(width + margin), (int)Math.ceil(rectF.height() + margin), Bitmap.Config.ALPHA_8);
        // With a stroke of 0 the shadow bitmap is returned fully transparent.
        if (stroke > 0.0f) {
            shadowPaint.setMaskFilter(new BlurMaskFilter(stroke, BlurMaskFilter.Blur.NORMAL));

            // dx and dy come from drawStroke as the rect corner minus the stroke, which is -stroke
            // for a rect at the origin, so the silhouette lands at (stroke, stroke), centred in
            // the margin.
            new Canvas(shadow).drawBitmap(this.createSolidMask(bitmap, shadowPaint, false), null, this.offsetRect(rectF, -dx, -dy), shadowPaint);
        }
        return shadow;
    }

    public final Bitmap createStrokeBitmap(final Bitmap bitmap, final Paint paint, final float stroke, final RectF rectF, final int color, final float edgeBlur, final float edgeAlpha, final boolean inside, final float dx, final float dy) {
        final Paint strokePaint = new Paint(paint.getFlags());
        configurePaint(strokePaint);

        final Canvas canvas = new Canvas();
        strokePaint.setColor(color);

        final Bitmap shadowBitmap = this.createShadowBitmap(bitmap, strokePaint, stroke, rectF, dx, dy);
        final Bitmap border = Bitmap.createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        canvas.setBitmap(border);
        // Making the blurred shadow hard again turns every pixel the blur reached fully opaque,
        // which gives the silhouette grown outwards by about the stroke width.
        canvas.drawBitmap(this.createSolidMask(shadowBitmap, strokePaint, false), 0.0f, 0.0f, strokePaint);

        strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Clears the band that createBlurMask produces for the grown shape, with its alpha first
        // scaled by edgeAlpha.
        canvas.drawBitmap(this.scaleAlpha(this.createBlurMask(shadowBitmap, strokePaint, edgeBlur), strokePaint, false, edgeAlpha), 0.0f, 0.0f, strokePaint);

        strokePaint.setXfermode(null);
        // renderBorder always passes inside as true, so this branch, which clears the source
        // silhouette out of the band, is skipped there.
        if (!inside) {
            strokePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawBitmap(this.createSolidMask(bitmap, strokePaint, false), null, this.offsetRect(rectF, -dx, -dy), strokePaint);
            strokePaint.setXfermode(null);
        }

        // Same size as the border bitmap but in the source's config, since the source itself is
        // drawn into it.
        final Bitmap result = Bitmap.createBitmap(border.getWidth(), border.getHeight(), bitmap.getConfig());
        canvas.setBitmap(result);

        final RectF offsetRect = this.offsetRect(rectF, -dx, -dy);

        // Insetting by -stroke grows the rect by stroke per side, matching the shadow bitmap's
        // margin of twice the stroke.
        canvas.drawBitmap(border, null, this.insetRect(offsetRect, -stroke, -stroke), strokePaint);

        // The source is drawn over the band at its centred position, and then an inner blur of the
        // source, tinted with the paint colour, is laid on top to soften its edge in the outline
        // colour.
        canvas.drawBitmap(bitmap, null, offsetRect, strokePaint);

        canvas.drawBitmap(this.scaleAlpha(this.createBlurMask(bitmap, strokePaint, edgeBlur), strokePaint, false, edgeAlpha), null, offsetRect, strokePaint);
        return result;
    }

    /**
     * The stroke bitmap is drawn at (left - stroke, top - stroke), so with the rect at the origin
     * its outer stroke pixels fall outside the canvas.
     */
    public final void drawStroke(final Bitmap bitmap, final Paint paint, final float stroke, final RectF rectF, final int color, final float edgeBlur, final float edgeAlpha, final boolean inside, final Canvas canvas) {
        final float left = rectF.left - stroke;
        final float top = rectF.top - stroke;
        canvas.drawBitmap(createStrokeBitmap(bitmap, paint, stroke, rectF, color, edgeBlur, edgeAlpha, inside, left, top), left, top, paint);
    }

    public Bitmap renderBorder() {
        // The output keeps the source's size, and the rect below covers all of it.
        final Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.top = 0.0f;
        rectF.bottom = bitmap.getHeight();
        rectF.right = bitmap.getWidth();
        final float stroke = this.strokeWidth;
        // A zero stroke also sets the edge blur and edge alpha to 0, while any other stroke uses
        // antialias and factor; inside is true in both cases.
        if (stroke == 0.0f) {
            this.drawStroke(this.bitmap, new Paint(), stroke, rectF, this.colorFill, 0.0f, 0.0f, true, canvas);
        } else {
            this.drawStroke(this.bitmap, new Paint(), stroke, rectF, this.colorFill, this.antialias, this.factor, true, canvas);
        }
        return bitmap;
    }
    /**
     * The scale fits both sides and only ever shrinks the bitmap. For example, 2000 by 1000 on a
     * 1080 width scales by 0.54 and is centred vertically.
     */
    public final Matrix computeFitMatrix(Bitmap bitmap) {
        float scale;
        // The longer side decides the first guess, and the min below then caps it so that both
        // sides fit.
        if (bitmap.getWidth() > bitmap.getHeight()){
            scale = (bitmap.getWidth() <= screenWidth) ? 1f : (screenWidth / (float) bitmap.getWidth());
        }else {
            scale = (bitmap.getHeight() <= screenHeight) ? 1f : (screenHeight / (float) bitmap.getHeight());
        }
        scale = Math.min(scale, Math.min(screenWidth / (float) bitmap.getWidth(), screenHeight / (float) bitmap.getHeight()));

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // The offsets centre the scaled bitmap; e.g. 800 by 2400 in 1080 by 1850 scales by about
        // 0.771 to about 617 by 1850, giving dx of about 232 and dy of 0.
        float dx = (screenWidth - bitmap.getWidth() * scale) / 2;
        float dy = (screenHeight - bitmap.getHeight() * scale) / 2;
        matrix.postTranslate(dx, dy);
        return matrix;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole outline is rendered again on every draw, so each invalidate from a setter
        // reruns the full mask pipeline.
        Bitmap renderedBitmap = renderBorder();
        Matrix fitMatrix = computeFitMatrix(renderedBitmap);
        canvas.drawBitmap(renderedBitmap, fitMatrix, null);
    }

    public Bitmap getFinalBitmap() {
        // Returns a fresh render at source resolution, independent of the on-screen fit.
        return renderBorder();
    }
}
