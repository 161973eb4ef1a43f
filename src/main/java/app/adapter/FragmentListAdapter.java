/*
 * Serves a caller-supplied list of fragments to a view pager and gives each page the shared
 * slide-click listener.
 */
package app.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.blur.fragment.ImageSliderFragment;

import java.util.List;

/**
 * Entries must be ImageSliderFragment instances, because instantiateItem casts whatever the superclass returns
 * to that type.
 */
public class FragmentListAdapter extends FragmentPagerAdapter {
    public List<Fragment> fragments;
    public ImageSliderFragment.OnSlideClickListener callback;

    public FragmentListAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        return fragments.get(i);
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the adapter can be attached before setFragments;
        // getItem has no such guard.
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass may return a fragment it already holds rather than calling getItem, so
        // the listener is set on every instantiation.
        ImageSliderFragment fr = (ImageSliderFragment) super.instantiateItem(container, position);
        fr.setOnSlideClickListener(callback);
        return fr;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    /**
     * Only pages instantiated afterwards get the new callback.
     */
    public void setCallback(ImageSliderFragment.OnSlideClickListener callback) {
        this.callback = callback;
    }
}
