/*
 * Declares a single no-argument callback, onClose, for close events.
 */
package app.ads;

public interface AdCloseListener {
    void onClose();
}
