package app.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Base of fragment
 */

public abstract class BaseFragment extends Fragment {
    public Context context;

    public abstract int getLayoutId();

    public abstract void initData();

    public abstract void bindViews(View v);

    public abstract void setupListeners();

    @Override
    public View t0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the inflated view is returned unattached.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void p0(Bundle savedInstanceState) {
        super.p0(savedInstanceState);
        // Captured before initData so initData can use context.
        context = n();
        initData();
    }

    @Override
    public void O0(View view, Bundle savedInstanceState) {
        // Views are bound before listeners are set up, so setupListeners can rely on them.
        bindViews(view);
        setupListeners();
    }
}
