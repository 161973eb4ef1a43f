/*
 * Shows a TextData as a DecorateView: the overrides hand the base class the data, the content
 * rectangle and the drawing. Both the rectangle and the drawing come from TextRenderer with the
 * display's current width, so the wrapping matches between them. An edit arrives as a new TextData
 * through setTextData, and the listener is only told about taps on the selected sticker.
 */
package app.blur.view.text;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;

import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;

/**
 * A text placed over the photo. It moves, scales, turns and is deleted like a sticker; a tap on
 * it while selected asks for it to be edited.
 */
@SuppressLint("ViewConstructor")
public class TextStickerView extends DecorateView {
    private TextData textData;
    private OnEditListener editListener;

    public TextStickerView(Context context, TextData textData) {
        super(context);
        this.textData = textData;
        this.deleteIcon = createHandle(context, Color.RED, "×");
        this.zoomIcon = createHandle(context, Color.BLUE, "↔");
    }

    public TextData getTextData() {
        return textData;
    }

    /**
     * The edited text keeps the placement this one has on screen.
     */
    public void setTextData(TextData textData) {
        // The old matrix is copied into the incoming data before the field is swapped. That order
        // matters: the incoming object's own matrix is overwritten in place.
        textData.matrix.set(this.textData.matrix);
        this.textData = textData;
        invalidate();
    }

    public void setOnEditListener(OnEditListener listener) {
        this.editListener = listener;
    }

    @Override
    public TextData getData() {
        return textData;
    }

    /**
     * This is the display's width, not the view's, and TextRenderer uses it as the wrapping limit.
     */
    private int screenWidth() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public void getContentRect(RectF out) {
        TextRenderer.getBounds(textData, screenWidth(), out);
    }

    @Override
    public void drawContent(Canvas canvas) {
        TextRenderer.drawTextData(canvas, textData, screenWidth());
    }

    @Override
    public void onTapWhenSelected() {
        // With no listener set, a tap on the selected text does nothing.
        if (editListener != null) {
            editListener.onEdit(this);
        }
    }

    public interface OnEditListener {
        void onEdit(TextStickerView view);
    }
}
