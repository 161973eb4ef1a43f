/*
 * A one-method callback, so a lambda can serve as the listener.
 */
package app.callback;

/**
 * Told the adapter position of a tapped list item.
 */
public interface ItemClickListener {

    void onItemClicked(int position);
}
