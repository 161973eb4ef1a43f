/*
 * Applies the regular, non-bold sans-serif-condensed system typeface after super in both
 * constructors, so views built in code and views inflated from layout XML end up with the same
 * font.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the shop's body font.
 */
public class TextViewProximaRegular extends AppCompatTextView {
    public TextViewProximaRegular(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }

    public TextViewProximaRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-condensed", Typeface.NORMAL));
    }
}
