/*
 * Tells the user that a sticker pack was not added, either as a short toast or as a dialog
 * fragment with the same message.
 */
package frame.editor.stickerpack;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * What the share screen tells the user when a sticker pack it handed on comes back not added.
 */
public class StickerPackManager {
    public static void onPackNotAdded(Activity activity) {
        Toast.makeText(activity, R.string.sticker_pack_not_added, Toast.LENGTH_SHORT).show();
    }

    public static class StickerPackDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The OK button has no listener of its own and only dismisses the dialog. As a
            // DialogFragment, the dialog is rebuilt here after recreation.
            return new AlertDialog.Builder(getActivity())
                    .setMessage(R.string.sticker_pack_not_added)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }
    }
}
