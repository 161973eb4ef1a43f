/*
 * Applies a bold sans-serif-medium system typeface in both constructors, after super has read any
 * XML attributes, so the font holds whether the view is built in code or inflated from a layout.
 */
package art.luxury.widgets.textview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's title font.
 */
public class TextViewMainFont extends AppCompatTextView {
    public TextViewMainFont(Context context) {
        super(context);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
    }

    public TextViewMainFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.create("sans-serif-medium", Typeface.BOLD));
    }
}
