/*
 * Builds and shows an AlertDialog in one call and returns the shown dialog, so the caller can
 * dismiss it later.
 */
package app.io;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A confirm dialog: title (may be null), message, a positive button with the listener and, when
 * withCancel, a cancel button that only closes it.
 */
public class DialogHelper {
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String positiveText,
                                                boolean cancelable, boolean withCancel,
                                                DialogInterface.OnClickListener listener) {
        // cancelable decides whether back and outside taps close the dialog; the positive button
        // calls listener and the dialog then closes as AlertDialog buttons do.
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(positiveText, listener);
        if (withCancel) {
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss());
        }
        return builder.show();
    }
}
