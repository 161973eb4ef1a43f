/*
 * Holds parallel lists of fragments and titles, which must stay the same length because getItem
 * and getPageTitle share one index. Callers fill or clear them directly. The POSITION_NONE answer
 * makes the pager rebuild its pages after each notifyDataSetChanged.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of a sticker pager, one fragment each; a page may carry the name of its sticker folder.
 * Pages are dropped and added while the pager is detached (see StickerFrameFragment.loadStickers).
 */
public class FramePagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments = new ArrayList<>();
    public List<String> titles = new ArrayList<>();

    public FramePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment) {
        addFragmentWithTitle(fragment, "");
    }

    public void addFragmentWithTitle(Fragment fragment, String title) {
        fragments.add(fragment);
        titles.add(title);
    }

    public void clearFragments() {
        fragments.clear();
        titles.clear();
    }

    /** The page whose folder name is folder ("%20" read as a space), or -1. */
    public int findPosition(String folder) {
        // replaceAll takes a regex, but %20 has no special characters, so My%20Pack is matched as
        // My Pack. The first page with that exact title wins.
        return folder == null ? -1 : titles.indexOf(folder.replaceAll("%20", " "));
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * POSITION_NONE tells FragmentStatePagerAdapter that no current page keeps its place, so all
     * pages are destroyed and rebuilt from getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        // Pages are rebuilt wholesale, so every old page is looked up again.
        return POSITION_NONE;
    }
}
