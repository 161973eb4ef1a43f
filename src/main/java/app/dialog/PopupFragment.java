package app.dialog;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog over the shop; the shop's back press closes it first.
 */
public class PopupFragment extends DialogFragment {
}
