/*
 * A NestedScrollView with a flag that stops it from scrolling and a single listener told of each
 * scroll position change.
 */
package art.luxury.widgets.pager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView whose scrolling can be switched off (taps still reach its children) and
 * that reports each scroll to one listener.
 */
public class NestedScrollViewClickFixed extends NestedScrollView {
    private boolean scrollingEnabled = true;
    private ScrollListener scrollListener;

    public NestedScrollViewClickFixed(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollingEnabled(boolean scrollingEnabled) {
        this.scrollingEnabled = scrollingEnabled;
    }

    /**
     * An overload that takes this class's own listener type; a new listener replaces the previous
     * one.
     */
    public void setOnScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While off, touches are never intercepted, so children keep receiving taps.
        return scrollingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While off, returning false leaves the events unhandled by the scroll view itself.
        return scrollingEnabled && super.onTouchEvent(event);
    }

    @Override
    public void onScrollChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        super.onScrollChanged(scrollX, scrollY, oldScrollX, oldScrollY);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, scrollX, scrollY, oldScrollX, oldScrollY);
        }
    }

    public interface ScrollListener {
        void onScrollChanged(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY);
    }
}
