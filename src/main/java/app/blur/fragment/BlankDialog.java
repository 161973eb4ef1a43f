package app.blur.fragment;

import android.view.View;

import app.base.BaseFragment;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * A blank screen: an empty layout with no data and no controls.
 */
public class BlankDialog extends BaseFragment {
    @Override
    public int getLayoutId() {
        return R.layout.fragment_blank;
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindViews(View v) {
    }

    @Override
    public void setupListeners() {
    }
}
