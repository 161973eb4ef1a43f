/*
 * Applies a bold sans-serif-condensed system typeface after super in both the code and the
 * layout-inflation constructors, so it replaces any font given in XML.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the shop's chip font.
 */
public class TextViewProxima extends AppCompatTextView {
    public TextViewProxima(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }

    public TextViewProxima(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
    }
}
