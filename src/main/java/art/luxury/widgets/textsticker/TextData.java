/*
 * Holds everything needed to draw and restore one text sticker, on top of the placement kept in
 * BaseData. The paint carries colour, size and alignment, while the font is kept as an asset path
 * and loaded through TypefaceCache, because the serialized paint drops its typeface. Background
 * colour and background opacity are stored apart and combined only when read, so either can change
 * without losing the other.
 */
package art.luxury.widgets.textsticker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;

import com.fonts.asset.typeface.cache.TypefaceCache;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.photo.frame.collageFunction.textsticker.MyPaint;

import java.io.Serializable;

/**
 * One text sticker: the text, its paint (colour with opacity, size, alignment, font), the
 * baseline of its first line at (xPos, yPos) on screen, and a background colour with its own
 * opacity.
 */
public class TextData extends BaseData implements Serializable {
    /** The "no background" colour. */
    public static int defaultBgColor = Color.TRANSPARENT;
    /**
     * Replaced by a fresh copy in set(), so a copied sticker never shares a paint with its source.
     */
    public MyPaint textPaint = new MyPaint();
    public float xPos;
    public float yPos;
    public String text = "Preview Text";
    private String fontPath;
    private int backgroundColor = defaultBgColor;
    private int backgroundAlpha = 255;

    public TextData() {
        // An identity MyMatrix, so a new sticker reports isUntransformed() until it is moved.
        this.matrix = new MyMatrix();
        textPaint.setColor(Color.WHITE);
    }

    public TextData(float textSize) {
        this();
        textPaint.setTextSize(textSize);
    }

    public void set(TextData other) {
        this.text = other.text;
        this.xPos = other.xPos;
        this.yPos = other.yPos;
        // Fresh paint and matrix copies keep later edits of either sticker from reaching the
        // other; a null inverseMatrix stays null.
        this.textPaint = new MyPaint(other.textPaint);
        this.fontPath = other.fontPath;
        this.backgroundColor = other.backgroundColor;
        this.backgroundAlpha = other.backgroundAlpha;
        this.matrix = new MyMatrix(other.matrix);
        this.inverseMatrix = other.inverseMatrix == null ? null : new MyMatrix(other.inverseMatrix);
    }

    public String getFontPath() {
        return fontPath;
    }

    /**
     * A font that cannot be loaded leaves the paint's typeface as it is; the path is kept either
     * way.
     */
    public void setTextFont(String path, Context context) {
        this.fontPath = path;
        Typeface typeface = TypefaceCache.get(context, path);
        if (typeface != null) {
            textPaint.setTypeface(typeface);
        }
    }

    /**
     * Keeps the text's opacity and returns the colour the paint now has.
     */
    public int setTextColor(int color) {
        // setColor also replaces alpha, so the old alpha is read first and put back: alpha 128
        // with colour 0xFFFF0000 gives 0x80FF0000.
        int alpha = textPaint.getAlpha();
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        return textPaint.getColor();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    /**
     * The background colour with the background opacity applied.
     */
    public int getBackgroundColor() {
        // Integer scaling of the colour's own alpha: 0xFF000000 with backgroundAlpha 128 gives
        // 255*128/255 = 128, so 0x80000000; a transparent colour stays transparent whatever the
        // opacity.
        int alpha = Color.alpha(backgroundColor) * backgroundAlpha / 255;
        return (alpha << 24) | (backgroundColor & 0xFFFFFF);
    }

    public int getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void setBackgroundAlpha(int alpha) {
        this.backgroundAlpha = alpha;
    }
}
