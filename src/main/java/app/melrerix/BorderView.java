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

/**
 * Draws the bitmap with a coloured border, rebuilding the whole border on every draw and scaling
 * it to fit screenWidth by screenHeight.
 */
public class BorderView extends View{

    public float strokeWidth = 10;

    /**
     * Passed as the blur radius of the inner-edge pass.
     */
    public float antialias = 2;

    /**
     * Passed as the alpha multiplier of the inner-edge pass.
     */
    public float factor = 2;

    public int colorFill = Color.WHITE;

    public Path path;

    public Context context;

    public Bitmap bitmap;

    public Matrix transformMatrix = new Matrix();

    public Matrix inverseMatrix = new Matrix();

    public Matrix baseMatrix = new Matrix();

    public int screenWidth;
    public int screenHeight;

    public BorderView(Context context, Bitmap bitmap) {
        super(context);
        this.context = context;
        this.bitmap = bitmap;
        this.path = new Path();
        // A new Matrix is identity, so inverseMatrix is identity as well.
        this.baseMatrix.invert(inverseMatrix);
        // Full display size is only the default, and the fragment later replaces the height with
        // the space below the header.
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
        this.screenWidth = width;
    }
    public void setHeightScreen(int height){
        this.screenHeight = height;
    }
    /**
     * Returns an ALPHA_8 mask the size of the source. CLEAR drawn through an INNER blur wipes the
     * interior and leaves a soft band just inside the silhouette edge. A width of 0 or less
     * returns the mask fully transparent.
     */
    public final Bitmap createBlurMask(final Bitmap sourceBitmap, final Paint paint, final float mStrokeWidth) {
        Bitmap createBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        if (mStrokeWidth > 0.0f) {
            final Paint paint2 = new Paint(paint.getFlags());

            configurePaint(paint2);

            final Canvas canvas = new Canvas(createBitmap);
            final Bitmap createSolidMask = this.createSolidMask(sourceBitmap, paint2, false);
            canvas.drawBitmap(createSolidMask, 0.0f, 0.0f, paint2);

            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint2.setMaskFilter(new BlurMaskFilter(mStrokeWidth, BlurMaskFilter.Blur.INNER));
            canvas.drawBitmap(createSolidMask, 0.0f, 0.0f, paint2);
        }
        return createBitmap;
    }

    public final RectF insetRect(final RectF rectF, final float dx, final float dy) {
        final RectF rectF2 = new RectF(rectF);
        rectF2.inset(dx, dy);
        return rectF2;
    }

    /**
     * The colour matrix keeps RGB and sets alpha to n times the source alpha, clamped to 255. For
     * example, with n = 2 an alpha of 100 becomes 200, and 200 becomes 255.
     */
    public final Bitmap scaleAlpha(final Bitmap bitmap, final Paint paint, final boolean useRGBA, final float n) {
        final Paint paint2 = new Paint(paint.getFlags());
        configurePaint(paint2);

        // Draws into an ARGB_8888 copy first so the filter sees complete pixels, and the output is
        // alpha-only unless useRGBA is set.
        final Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), useRGBA ? Bitmap.Config.ARGB_8888 : Bitmap.Config.ALPHA_8);
        final Bitmap createBitmap2 = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        final Canvas canvas = new Canvas(createBitmap2);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, paint2);

        paint2.setColorFilter(new ColorMatrixColorFilter(new float[] { 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, n, 0.0f }));
        final Canvas canvas2 = new Canvas(createBitmap);
        canvas2.drawBitmap(createBitmap2, 0.0f, 0.0f, paint2);

        return createBitmap;
    }

    public final RectF offsetRect(final RectF rectF, final float dx, final float dy) {
        final RectF rectF2 = new RectF(rectF);
        rectF2.offset(dx, dy);
        return rectF2;
    }

    public final Bitmap createSolidMask(final Bitmap bitmap, final Paint paint, final boolean rgba) {
        // With n = 255, any alpha above zero becomes fully opaque, which gives a hard silhouette.
        return this.scaleAlpha(bitmap, paint, rgba, 255.0f);
    }

    /**
     * The canvas grows by the stroke on every side, e.g. a 512 by 512 rect with stroke 14 gives
     * 540 by 540. A stroke of 0 or less leaves the canvas empty.
     */
    public final Bitmap createShadowBitmap(final Bitmap bitmap, final Paint paint, final float mStrokeWidth, final RectF rectF, final float n, final float n2) {
        final Paint paint2 = new Paint(paint.getFlags());
        configurePaint(paint2);

        final float width = rectF.width();
        final float n3 = mStrokeWidth * 2.0f;
        final Bitmap createBitmap = Bitmap.createBitmap((int)Math.ceil(width + n3), (int)Math.ceil(rectF.height() + n3), Bitmap.Config.ALPHA_8);
        if (mStrokeWidth > 0.0f) {
            paint2.setMaskFilter(new BlurMaskFilter(mStrokeWidth, BlurMaskFilter.Blur.NORMAL));

            new Canvas(createBitmap).drawBitmap(this.createSolidMask(bitmap, paint2, false), null, this.offsetRect(rectF, -n, -n2), paint2);
        }
        return createBitmap;
    }

    /**
     * Builds the border from the blurred silhouette made solid, then cuts a soft band along its
     * inner edge. When inside is false the original silhouette is also erased, so colour stays
     * outside the image.
     */
    public final Bitmap createStrokeBitmap(final Bitmap bitmap, final Paint paint, final float n, final RectF rectF, final int color, final float n2, final float n3, final boolean inside, final float n4, final float n5) {
        final Paint paint2 = new Paint(paint.getFlags());
        configurePaint(paint2);

        final Canvas canvas = new Canvas();
        paint2.setColor(color);

        final Bitmap shadowBitmap = this.createShadowBitmap(bitmap, paint2, n, rectF, n4, n5);
        final Bitmap createBitmap = Bitmap.createBitmap(shadowBitmap.getWidth(), shadowBitmap.getHeight(), Bitmap.Config.ALPHA_8);
        canvas.setBitmap(createBitmap);
        canvas.drawBitmap(this.createSolidMask(shadowBitmap, paint2, false), 0.0f, 0.0f, paint2);

        paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawBitmap(this.scaleAlpha(this.createBlurMask(shadowBitmap, paint2, n2), paint2, false, n3), 0.0f, 0.0f, paint2);

        paint2.setXfermode(null);
        if (!inside) {
            paint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawBitmap(this.createSolidMask(bitmap, paint2, false), null, this.offsetRect(rectF, -n4, -n5), paint2);
            paint2.setXfermode(null);
        }

        final Bitmap bitmap2 = Bitmap.createBitmap(createBitmap.getWidth(), createBitmap.getHeight(), bitmap.getConfig());
        canvas.setBitmap(bitmap2);

        final RectF offsetRect = this.offsetRect(rectF, -n4, -n5);

        // Insetting by -n grows the rect by n per side, matching the shadow bitmap's 2n margin.
        canvas.drawBitmap(createBitmap, null, this.insetRect(offsetRect, -n, -n), paint2);

        canvas.drawBitmap(bitmap, null, offsetRect, paint2);

        // The last layer draws the alpha-only inner-edge mask in the paint colour over the image
        // edge.
        canvas.drawBitmap(this.scaleAlpha(this.createBlurMask(bitmap, paint2, n2), paint2, false, n3), null, offsetRect, paint2);
        return bitmap2;
    }

    /**
     * The stroke bitmap is drawn at (left - n, top - n), so with the rect at the origin its outer
     * n pixels fall outside the canvas.
     */
    public final void drawStroke(final Bitmap bitmap, final Paint paint, final float n, final RectF rectF, final int n2, final float n3, final float n4, final boolean b, final Canvas canvas) {
        final float n5 = rectF.left - n;
        final float n6 = rectF.top - n;
        canvas.drawBitmap(createStrokeBitmap(bitmap, paint, n, rectF, n2, n3, n4, b, n5, n6), n5, n6, paint);
    }

    public Bitmap renderBorder() {
        final Bitmap bitmap = Bitmap.createBitmap(this.bitmap.getWidth(), this.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        final RectF rectF = new RectF();
        rectF.left = 0.0f;
        rectF.top = 0.0f;
        rectF.bottom = bitmap.getHeight();
        rectF.right = bitmap.getWidth();
        final float n = this.strokeWidth;
        // A stroke of zero also zeroes the inner-edge blur and alpha, so that pass adds nothing.
        if (n == 0.0f) {
            this.drawStroke(this.bitmap, new Paint(), n, rectF, this.colorFill, 0.0f, 0.0f, true, canvas);
        } else {
            this.drawStroke(this.bitmap, new Paint(), n, rectF, this.colorFill, this.antialias, this.factor, true, canvas);
        }
        return bitmap;
    }
    /**
     * The scale fits both sides and only ever shrinks the bitmap. For example, 2000 by 1000 on a
     * 1080 width scales by 0.54 and is centred vertically.
     */
    public final Matrix computeFitMatrix(Bitmap bitmap) {
        float scale;
        if (bitmap.getWidth() > bitmap.getHeight()){
            scale = (bitmap.getWidth() <= screenWidth) ? 1f : (screenWidth / (float) bitmap.getWidth());
        }else {
            scale = (bitmap.getHeight() <= screenHeight) ? 1f : (screenHeight / (float) bitmap.getHeight());
        }
        scale = Math.min(scale, Math.min(screenWidth / (float) bitmap.getWidth(), screenHeight / (float) bitmap.getHeight()));

        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        float dx = (screenWidth - bitmap.getWidth() * scale) / 2;
        float dy = (screenHeight - bitmap.getHeight() * scale) / 2;
        matrix.postTranslate(dx, dy);
        return matrix;
    }
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap renderedBitmap = renderBorder();
        Matrix fitMatrix = computeFitMatrix(renderedBitmap);
        canvas.drawBitmap(renderedBitmap, fitMatrix, null);
    }

    /**
     * Returns the full-resolution result with no screen fit applied.
     */
    public Bitmap getFinalBitmap() {
        return renderBorder();
    }
}
