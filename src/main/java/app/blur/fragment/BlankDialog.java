package app.blur.fragment;

import app.base.BaseFragment;

/**
 * Adds nothing to BaseFragment; all behavior comes from the base class.
 */
public class BlankDialog extends BaseFragment {
}
