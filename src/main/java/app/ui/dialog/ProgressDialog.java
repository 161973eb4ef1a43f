/*
 * Shows a modal download progress dialog whose text and bar the caller updates while the download
 * runs. The only way out is the cancel button, which calls the registered click listener and then
 * dismisses.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import android.widget.TextView;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * A download's progress: a message, a bar in percent, a detail line and a cancel button that
 * tells the cancel listener and closes the dialog.
 */
public class ProgressDialog extends Dialog {
    private final TextView messageView;
    private final TextView detailView;
    private final ProgressBar progressBar;
    private DialogInterface.OnClickListener cancelListener;

    public ProgressDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_download_progress);
        // Back presses and touches outside do nothing, so the cancel button is the only exit for
        // the user.
        setCancelable(false);
        messageView = findViewById(R.id.txt_progress_message);
        detailView = findViewById(R.id.txt_progress_detail);
        progressBar = findViewById(R.id.progress_download);
        findViewById(R.id.btn_progress_cancel).setOnClickListener(v -> {
            if (cancelListener != null) {
                // The listener runs before dismiss, with BUTTON_NEGATIVE as which. Dismissing does
                // not fire Dialog's own OnCancelListener.
                cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            dismiss();
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Passed to the bar unchanged; the bar's range comes from the layout's ProgressBar.
     */
    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void setDetailText(String text) {
        detailView.setText(text);
    }

    /**
     * Overloads Dialog.setOnCancelListener by parameter type. Only the cancel button calls this
     * listener.
     */
    public void setOnCancelListener(DialogInterface.OnClickListener listener) {
        cancelListener = listener;
    }
}
