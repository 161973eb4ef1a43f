/*
 * Groups the two listener types FilterFragment uses; the class itself cannot be instantiated.
 */
package app.blur.fragment;

/**
 * Listeners FilterFragment hands its state to.
 */
public final class FilterCallbacks {
    /**
     * Private, so the class serves only as a namespace.
     */
    private FilterCallbacks() {
    }

    /** Told which control mode the panel switched to (see FilterFragment.showControl). */
    public interface SelectionListener {
        void onSelect(int mode);
    }

    /** Held for the host; the panel calls nothing on it. */
    public interface FilterListener {
    }
}
