/*
 * Shows an indeterminate ProgressBar in a dialog with a transparent window background, so only the
 * spinner is visible. Back presses and outside touches cannot close it, so the caller must dismiss
 * it.
 */
package app.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A spinner shown over the screen while work runs; show(), hide(), dismiss() and
 * setCancelable() come from Dialog.
 */
public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context);
        setContentView(new ProgressBar(context));
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }
}
