/*
 * Works as a DecorateView: it supplies the content rectangle and the drawing at stickerData's
 * offset, and forwards select, delete and duplicate to a listener. Every effect setter stores its
 * value and calls applyEffects. That method rebuilds savedBitmap from bitmap each time, in a fixed
 * order (blur, motion blur, focal zoom, soft edges), so effects never build up on one another. The
 * work is done pixel by pixel on the calling thread, and it takes longer the more pixels the
 * bitmap has. setBitmapSticker takes in a finished image and clears every effect setting.
 */
package app.core.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.DecorateView;

/**
 * One picture sticker. The bitmap it was given (or its recoloured copy) goes through the effects
 * set on it (blur, motion blur, focal zoom, soft edges) into the saved sticker bitmap, which is
 * what the view shows and what the editor saves, drawn through stickerData's matrix with
 * stickerPaint's alpha.
 */
public class StickerView extends DecorateView {
    /**
     * The number of shifted or scaled copies that motion blur and focal zoom average.
     */
    private static final int COPIES = 12;
    public StickerData stickerData;
    public Paint stickerPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** The bitmap before any hair colour, which "no colour" puts back. */
    public Bitmap colorSourceBitmap;
    /** The view the eraser sizes its brush against. */
    public View contentView = this;
    /**
     * The input to the effects: the bitmap given at creation, a recoloured one, or a finished one
     * from setBitmapSticker.
     */
    private Bitmap bitmap;
    /**
     * The output of applyEffects. With no effect set it is the same object as bitmap, not a copy.
     */
    private Bitmap savedBitmap;
    private StickerViewEditModeListener editModeListener;
    /**
     * Only stored and returned here; it changes nothing in the drawing.
     */
    private int colorStickerIndex;
    private int blurSticker;
    private int sizeBlur;
    private float motionBlurDistance;
    private float motionBlurAngle;
    private int focalZoomVertical;
    private int focalZoomHorizontal;

    /**
     * A null icon gets a plain round handle: red to delete, green to copy, blue to scale and turn.
     */
    public StickerView(Context context, Bitmap bitmap, Bitmap copyIcon, Bitmap deleteIcon, Bitmap zoomIcon, String name, String path) {
        super(context);
        this.stickerData = new StickerData(path);
        this.stickerData.text = name;
        this.bitmap = bitmap;
        this.colorSourceBitmap = bitmap;
        // No effect is set yet, so the saved bitmap starts as the given bitmap itself.
        this.savedBitmap = bitmap;
        this.deleteIcon = deleteIcon != null ? deleteIcon : createHandle(context, Color.RED, "×");
        this.copyIcon = copyIcon != null ? copyIcon : createHandle(context, Color.GREEN, "+");
        this.zoomIcon = zoomIcon != null ? zoomIcon : createHandle(context, Color.BLUE, "↔");
    }

    public void setStickerViewEditModeListener(StickerViewEditModeListener listener) {
        this.editModeListener = listener;
    }

    /**
     * Places the sticker at its own size in the middle of the screen.
     */
    public void init() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // setTranslate replaces any scale or rotation. A 400 px wide sticker on a 1080 px screen
        // lands at x = 340.
        stickerData.matrix.setTranslate((metrics.widthPixels - savedBitmap.getWidth()) / 2.0F,
                (metrics.heightPixels - savedBitmap.getHeight()) / 2.0F);
        invalidate();
    }

    public void setMatrix(Matrix matrix) {
        // The values are copied, so later changes to the caller's matrix do not move the sticker.
        stickerData.matrix.set(matrix);
        invalidate();
    }

    public StickerData getStickerData() {
        return stickerData;
    }

    @Override
    public StickerData getData() {
        return stickerData;
    }

    public Bitmap getSavedStickerBitmap() {
        return savedBitmap;
    }

    @Override
    public void getContentRect(RectF out) {
        // The bitmap's area at its offset, before the matrix, in the same place drawContent draws
        // it.
        out.set(stickerData.offsetX, stickerData.offsetY, stickerData.offsetX + savedBitmap.getWidth(),
                stickerData.offsetY + savedBitmap.getHeight());
    }

    @Override
    public void drawContent(Canvas canvas) {
        canvas.drawBitmap(savedBitmap, stickerData.offsetX, stickerData.offsetY, stickerPaint);
    }

    @Override
    public void onSelect() {
        if (editModeListener != null) {
            editModeListener.onSelect(this);
        }
    }

    @Override
    public void onDelete() {
        if (editModeListener != null) {
            editModeListener.onDelete(this);
        }
    }

    /**
     * The copy gets the saved bitmap and its own matrix, so moving it leaves this sticker alone.
     */
    @Override
    public void onDuplicate() {
        if (editModeListener != null) {
            // Both the bitmap and the matrix are fresh copies; the bitmap is mutable.
            editModeListener.onDuplicate(savedBitmap.copy(Bitmap.Config.ARGB_8888, true), new Matrix(stickerData.matrix));
        }
    }

    public void setBitmapAlpha(int alpha) {
        stickerPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return stickerPaint.getAlpha();
    }

    /**
     * Turns the sticker about its centre on screen.
     */
    public void rotate(float degrees) {
        float[] c = getMappedCorners();
        // postRotate pivots in screen coordinates after the current matrix, so the turn adds to
        // any earlier scale or rotation.
        stickerData.matrix.postRotate(degrees, (c[0] + c[4]) / 2, (c[1] + c[5]) / 2);
        invalidate();
    }

    /**
     * Mirrors the sticker left to right where it stands.
     */
    public void flip() {
        RectF rect = new RectF();
        getContentRect(rect);
        // preScale works in the content's own coordinates, so the mirror runs along the sticker's
        // own horizontal axis. With the pivot at the content's centre, the sticker stays in place
        // even when turned.
        stickerData.matrix.preScale(-1.0F, 1.0F, rect.centerX(), rect.centerY());
        invalidate();
    }

    /**
     * While another tool works on a sticker, the stickers are hidden and take no touches.
     */
    public void release() {
        touchEnabled = false;
        setViewSelected(false);
        setVisibility(View.INVISIBLE);
    }

    public void reset() {
        // Only touch and visibility come back; the selection cleared by release is not restored.
        touchEnabled = true;
        setVisibility(View.VISIBLE);
    }

    /**
     * The given bitmap already shows every effect (it comes from the eraser, the skew or the blur
     * eraser), so it becomes the sticker with no effect left to apply, and the base of "no colour".
     */
    public void setBitmapSticker(Bitmap bitmap) {
        // Every effect value is zeroed before applyEffects, so the saved bitmap becomes this
        // bitmap unchanged. colorStickerIndex is left as it is.
        this.bitmap = bitmap;
        this.colorSourceBitmap = bitmap;
        blurSticker = 0;
        sizeBlur = 0;
        motionBlurDistance = 0;
        motionBlurAngle = 0;
        focalZoomVertical = 0;
        focalZoomHorizontal = 0;
        applyEffects();
    }

    /**
     * sizeBlur is not touched here, so soft edges stay as they were.
     */
    public void setEffects(float motionBlurDistance, float motionBlurAngle, int blur, int focalZoomVertical, int focalZoomHorizontal) {
        this.motionBlurDistance = motionBlurDistance;
        this.motionBlurAngle = motionBlurAngle;
        this.blurSticker = blur;
        this.focalZoomVertical = focalZoomVertical;
        this.focalZoomHorizontal = focalZoomHorizontal;
        applyEffects();
    }

    /**
     * Replaces the picture with a recoloured one; colorSourceBitmap keeps the uncoloured one.
     */
    public void setColorBitmap(Bitmap bitmap) {
        // colorSourceBitmap is left alone, and the effects that are set are applied again to the
        // new colours.
        this.bitmap = bitmap;
        applyEffects();
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setColorStickerIndex(int index) {
        this.colorStickerIndex = index;
    }

    /**
     * Blur radius in sticker pixels.
     */
    public void setBlurSticker(int radius) {
        this.blurSticker = radius;
        applyEffects();
    }

    public int getBlurSticker() {
        return blurSticker;
    }

    /**
     * Width, in sticker pixels, of the soft band along the sticker's edges.
     */
    public void setSizeBlur(int size) {
        this.sizeBlur = size;
        applyEffects();
    }

    /**
     * The distance (0..100) smears the sticker over up to a quarter of its size along the angle,
     * given in degrees.
     */
    public void setMotionBlur(float distance, float angle) {
        this.motionBlurDistance = distance;
        this.motionBlurAngle = angle;
        applyEffects();
    }

    public float getMotionBlurDistance() {
        return motionBlurDistance;
    }

    public float getMotionBlurAngle() {
        return motionBlurAngle;
    }

    /**
     * Zoom blur from the centre: each value (0..100) stretches the sticker's copies by up to 30%
     * in its direction.
     */
    public void setFocalZoom(int vertical, int horizontal) {
        this.focalZoomVertical = vertical;
        this.focalZoomHorizontal = horizontal;
        applyEffects();
    }

    public int getFocalZoomVertical() {
        return focalZoomVertical;
    }

    public int getFocalZoomHorizontal() {
        return focalZoomHorizontal;
    }

    private void applyEffects() {
        // w and h come from the input. Every step returns a bitmap of the same size, so they still
        // hold for the later steps.
        Bitmap result = bitmap;
        int w = result.getWidth();
        int h = result.getHeight();
        if (blurSticker > 0) {
            result = blur(result, blurSticker);
        }
        if (motionBlurDistance > 0) {
            double angle = Math.toRadians(motionBlurAngle);
            // The total smear is distance% of a quarter of the longer side: distance 50 on a 400 x
            // 200 sticker gives 50 px.
            float spread = motionBlurDistance / 100.0F * Math.max(w, h) / 4.0F;
            Matrix[] steps = new Matrix[COPIES];
            for (int i = 0; i < COPIES; i++) {
                // The offsets run evenly from -spread/2 to +spread/2 across the copies, so the
                // smear is centred on the original position.
                float t = ((float) i / (COPIES - 1) - 0.5F) * spread;
                steps[i] = new Matrix();
                // An angle of 0 smears along x, and 90 along y, which points down in bitmap
                // coordinates.
                steps[i].setTranslate((float) (t * Math.cos(angle)), (float) (t * Math.sin(angle)));
            }
            result = averageCopies(result, steps);
        }
        if (focalZoomVertical > 0 || focalZoomHorizontal > 0) {
            Matrix[] steps = new Matrix[COPIES];
            for (int i = 0; i < COPIES; i++) {
                // t runs from 0 to 0.003. A value of 100 scales the last copy by 1 + 100 * 0.003 =
                // 1.3, while the first copy stays at its own size.
                float t = 0.3F * i / (COPIES - 1) / 100.0F;
                steps[i] = new Matrix();
                steps[i].setScale(1 + focalZoomHorizontal * t, 1 + focalZoomVertical * t, w / 2.0F, h / 2.0F);
            }
            result = averageCopies(result, steps);
        }
        if (sizeBlur > 0) {
            // Edges are softened last, so the band also fades the colour that the blurs spread
            // outwards.
            result = softenEdges(result, sizeBlur);
        }
        savedBitmap = result;
        invalidate();
    }

    /**
     * Draws the copies one over another, the n-th at 1/n opacity, which leaves their average.
     */
    private static Bitmap averageCopies(Bitmap source, Matrix[] steps) {
        // Copies moved or scaled past the bitmap's edges are cut off at the source's size.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < steps.length; i++) {
            // 255 / (i + 1) rounds down: 255, 127, 85, 63 and so on. The copies' weights are
            // therefore only close to equal.
            paint.setAlpha(255 / (i + 1));
            canvas.drawBitmap(source, steps[i], paint);
        }
        return out;
    }

    private static Bitmap softenEdges(Bitmap source, int size) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // edge is the distance to the nearest border, 0 on the border itself.
                int edge = Math.min(Math.min(x, w - 1 - x), Math.min(y, h - 1 - y));
                if (edge < size) {
                    int p = pixels[y * w + x];
                    // Alpha is scaled by (edge + 1) / (size + 1). With size 4, a border pixel
                    // keeps 1/5 of its alpha and a pixel 3 in keeps 4/5, while pixels 4 or more in
                    // are left unchanged.
                    int alpha = Color.alpha(p) * (edge + 1) / (size + 1);
                    // getPixels gives non-premultiplied colours, so the colour is kept and only
                    // the alpha byte is replaced.
                    pixels[y * w + x] = (alpha << 24) | (p & 0xFFFFFF);
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Three box blurs, one after another, on premultiplied channels so clear pixels add no dark
     * fringe.
     */
    private static Bitmap blur(Bitmap source, int radius) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[][] channels = new int[4][w * h];
        for (int i = 0; i < pixels.length; i++) {
            // The unsigned shift gives alpha as 0 to 255 without sign extension.
            int a = pixels[i] >>> 24;
            channels[0][i] = a;
            // Premultiplies, e.g. red 200 at alpha 128 becomes 200 * 128 / 255 = 100.
            channels[1][i] = Color.red(pixels[i]) * a / 255;
            channels[2][i] = Color.green(pixels[i]) * a / 255;
            channels[3][i] = Color.blue(pixels[i]) * a / 255;
        }
        int[] tmp = new int[w * h];
        for (int[] channel : channels) {
            for (int pass = 0; pass < 3; pass++) {
                // First a horizontal pass into tmp (h rows of w values, one apart), then a
                // vertical pass back into the channel (w columns of h values, w apart). After each
                // pair the result is back in the channel. Three pairs approximate a Gaussian.
                boxBlur(channel, tmp, h, w, radius, 1, w);
                boxBlur(tmp, channel, w, h, radius, w, 1);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            int a = channels[0][i];
            // This undoes the premultiplying. The cap at 255 guards against rounding, and a pixel
            // with alpha 0 becomes fully transparent.
            pixels[i] = a == 0 ? 0 : Color.argb(a, Math.min(255, channels[1][i] * 255 / a),
                    Math.min(255, channels[2][i] * 255 / a), Math.min(255, channels[3][i] * 255 / a));
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each run of `length` values (stepping by `step`) over a window of 2*radius+1,
     * repeating the end values past the edges; `lines` runs start `lineStep` apart.
     */
    private static void boxBlur(int[] in, int[] out, int lines, int length, int radius, int step, int lineStep) {
        // A sliding window: the first sum is centred on index 0 with clamped indices, then each
        // step adds the value entering and drops the one leaving. With radius 1 and values 3, 6,
        // 9, the sums are 12, 18, 24, giving 4, 6, 8. Integer division rounds down.
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int sum = 0;
            for (int i = -radius; i <= radius; i++) {
                sum += in[start + Math.max(0, Math.min(length - 1, i)) * step];
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = sum / window;
                sum += in[start + Math.min(length - 1, i + radius + 1) * step]
                        - in[start + Math.max(0, i - radius) * step];
            }
        }
    }

    /**
     * Edit-mode callbacks. A duplicate hands over the copied bitmap and matrix for the listener to
     * use in a new sticker.
     */
    public interface StickerViewEditModeListener {
        void onSelect(StickerView stickerView);

        void onDelete(StickerView stickerView);

        void onDuplicate(Bitmap bitmap, Matrix matrix);
    }
}
