/*
 * An EditText with no behaviour of its own; both constructors only pass through to the base class.
 */
package art.luxury.widgets.collage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The text sticker editor's input field.
 */
public class TextStickerEditText extends EditText {

    public TextStickerEditText(Context context) {
        super(context);
    }

    public TextStickerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
