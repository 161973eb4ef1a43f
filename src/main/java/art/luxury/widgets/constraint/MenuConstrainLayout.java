/*
 * Keeps a normal and a selected picture and text colour, and reapplies them to the direct children
 * each time a value or the selection changes. Since every setter refreshes, the order of the calls
 * does not matter.
 */
package art.luxury.widgets.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * A menu item: an icon and a label whose picture and colour change when it is selected.
 */
public class MenuConstrainLayout extends ConstraintLayout {
    /**
     * 0 means not set; refresh then leaves the child as it is.
     */
    private int resDrawableImv;
    private int resDrawableSelect;
    private int colorText;
    private int colorTextSelect;

    public MenuConstrainLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setResDrawableImv(int resDrawableImv) {
        this.resDrawableImv = resDrawableImv;
        refresh();
    }

    public void setResDrawableSelect(int resDrawableSelect) {
        this.resDrawableSelect = resDrawableSelect;
        refresh();
    }

    public void setColorText(int colorText) {
        this.colorText = colorText;
        refresh();
    }

    public void setColorTextSelect(int colorTextSelect) {
        this.colorTextSelect = colorTextSelect;
        refresh();
    }

    @Override
    public void setSelected(boolean selected) {
        // super runs first, so isSelected already reports the new state when refresh reads it.
        super.setSelected(selected);
        refresh();
    }

    /**
     * Only what was set is applied: an item given no pictures or colours keeps its own.
     */
    private void refresh() {
        // Only direct children are visited: every ImageView gets the picture, every other TextView
        // the colour. Nested views are left alone.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int drawable = isSelected() ? resDrawableSelect : resDrawableImv;
            int color = isSelected() ? colorTextSelect : colorText;
            if (child instanceof ImageView && drawable != 0) {
                ((ImageView) child).setImageResource(drawable);
            } else if (child instanceof TextView && color != 0) {
                ((TextView) child).setTextColor(color);
            }
        }
    }
}
