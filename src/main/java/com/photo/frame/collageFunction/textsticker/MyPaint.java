/*
 * Lets a text Paint travel inside Java serialization by writing colour, text size and alignment
 * code in that order and reading them back in the same order. getAlignment supplies the alignment
 * code, which doubles as a Paint.Align index.
 */
package com.photo.frame.collageFunction.textsticker;

import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * A text Paint that can be serialized with its text data: colour (with alpha), size and
 * alignment. The typeface is not kept; the owner reloads it from its font path.
 */
public class MyPaint extends Paint implements Serializable {

    public MyPaint() {
        super(Paint.ANTI_ALIAS_FLAG);
    }

    public MyPaint(Paint paint) {
        super(paint);
    }

    /**
     * 0 for left, 1 for centre, 2 for right.
     */
    public static int getAlignment(Paint paint) {
        Paint.Align align = paint.getTextAlign();
        if (align == Paint.Align.CENTER) {
            return 1;
        }
        // Any alignment other than CENTER or RIGHT counts as left.
        return align == Paint.Align.RIGHT ? 2 : 0;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeInt(getColor());
        out.writeFloat(getTextSize());
        out.writeInt(getAlignment(this));
    }

    private void readObject(ObjectInputStream in) throws IOException {
        // Replaces all flags with anti-aliasing alone, the same flag the no-argument constructor
        // sets.
        setFlags(Paint.ANTI_ALIAS_FLAG);
        setColor(in.readInt());
        setTextSize(in.readFloat());
        // The codes 0, 1 and 2 match the declaration order LEFT, CENTER, RIGHT of Paint.Align.
        setTextAlign(Paint.Align.values()[in.readInt()]);
    }
}
