/*
 * Gives each list item an offset chosen by mode. Modes 1 and 2 leave the adapter's last item
 * without one, so no space trails the list.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between list items: mode 1 a horizontal list (space to the right of each item but the
 * last), mode 2 a vertical list (space below each item but the last), mode 0 space on every side.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    public final int space;
    public final int mode;

    public SpaceItemDecoration2(int space, int mode) {
        this.space = space;
        this.mode = mode;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter, last stays false and every item gets the space.
        boolean last = parent.getAdapter() != null && position == parent.getAdapter().getItemCount() - 1;
        if (mode == 1) {
            outRect.right = last ? 0 : space;
        } else if (mode == 2) {
            outRect.bottom = last ? 0 : space;
        } else {
            // Any mode other than 1 or 2 ends here, and the last item is padded too.
            outRect.set(space, space, space, space);
        }
    }
}
