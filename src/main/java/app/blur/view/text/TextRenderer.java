/*
 * Lays out and draws a sticker's text in the sticker's own, untransformed coordinates. Drawing and
 * bounds both run the same line split, so the background rectangle and the drawn lines agree as
 * long as the text, paint and screen width are the same between the two calls. Both public methods
 * do the whole layout again on every call; nothing is cached.
 */
package app.blur.view.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import art.luxury.widgets.textsticker.TextData;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text sticker without its matrix: the lines from (xPos, yPos) down, aligned within the
 * widest line by the paint's alignment, over the background colour. Lines wider than the room
 * left on screen right of xPos wrap at spaces.
 */
public class TextRenderer {

    public static void drawTextData(Canvas canvas, TextData data, int screenWidth) {
        List<String> lines = splitLines(data, screenWidth);
        RectF bounds = new RectF();
        getBounds(data, screenWidth, bounds);
        // A colour of 0 is fully transparent, so the background rectangle is skipped. It is drawn
        // before the text so the lines land on top of it.
        if (data.getBackgroundColor() != 0) {
            Paint background = new Paint();
            background.setColor(data.getBackgroundColor());
            canvas.drawRect(bounds, background);
        }
        Paint paint = data.textPaint;
        float width = widest(paint, lines);
        // drawText places each line relative to the x it is given according to the paint's
        // alignment. Shifting that x keeps the block's left edge at xPos: with CENTER and a widest
        // line of 200, x becomes xPos + 100, and each line centres on it.
        float shift = paint.getTextAlign() == Paint.Align.CENTER ? width / 2
                : paint.getTextAlign() == Paint.Align.RIGHT ? width : 0;
        float lineHeight = paint.getFontSpacing();
        for (int i = 0; i < lines.size(); i++) {
            // yPos is the first line's baseline, and each later line sits one font spacing lower.
            canvas.drawText(lines.get(i), data.xPos + shift, data.yPos + i * lineHeight, paint);
        }
    }

    /**
     * The area the text and its background cover, before the text's matrix.
     */
    public static void getBounds(TextData data, int screenWidth, RectF out) {
        Paint paint = data.textPaint;
        List<String> lines = splitLines(data, screenWidth);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The margin is a quarter of the text size on every side, e.g. text size 40 gives 10 px.
        float pad = paint.getTextSize() / 4;
        // Ascent is negative, so the top lies above the first baseline. The bottom is the last
        // line's baseline plus the descent, which keeps this rectangle in step with the lines
        // drawTextData places.
        out.set(data.xPos - pad, data.yPos + metrics.ascent - pad, data.xPos + widest(paint, lines) + pad,
                data.yPos + (lines.size() - 1) * paint.getFontSpacing() + metrics.descent + pad);
    }

    private static float widest(Paint paint, List<String> lines) {
        float width = 0;
        for (String line : lines) {
            width = Math.max(width, paint.measureText(line));
        }
        return width;
    }

    private static List<String> splitLines(TextData data, int screenWidth) {
        List<String> lines = new ArrayList<>();
        float room = screenWidth - data.xPos;
        // A limit of -1 keeps trailing empty strings, so a text ending in a newline still gets an
        // empty last line.
        for (String paragraph : data.text.split("\n", -1)) {
            // A paragraph of one character is never split. When xPos is at or past the screen
            // width, room is not positive and no line wraps.
            while (room > 0 && paragraph.length() > 1 && data.textPaint.measureText(paragraph) > room) {
                // breakText counts the characters that fit in room. The floor of 1 makes the loop
                // move forward even when the first character alone is wider than room.
                int fits = Math.max(1, data.textPaint.breakText(paragraph, true, room, null));
                // This looks for the last space at or before the fit point. A space at index 0 is
                // not used, so no empty line is made; with no usable space the word is cut at the
                // fit point.
                int space = paragraph.lastIndexOf(' ', fits);
                int end = space > 0 ? space : fits;
                lines.add(paragraph.substring(0, end));
                // trim drops the space the break fell on, so the next line does not start with it.
                paragraph = paragraph.substring(end).trim();
            }
            lines.add(paragraph);
        }
        return lines;
    }
}
