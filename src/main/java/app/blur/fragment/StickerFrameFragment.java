/*
 * Builds a sticker picker: a horizontal strip of set thumbnails above a pager holding one
 * ImageListFragment per set, with strip index equal to page index. loadStickers first adds
 * downloaded sets from the cache folder, deleting incomplete ones. It then adds bundled asset
 * sets, appending one thumbnail item and one page per set in the same order. initViews reads the
 * arguments and creates both adapters before calling loadStickers, which fills them. onItemClicked
 * and the page listener keep the strip's selection and the pager in step.
 */
package app.blur.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FramePagerAdapter;
import app.adapter.StickerAdapter;
import app.callback.ItemClickListener;
import sticker.model.StickerItem;
import app.util.BitmapRecycler;
import app.util.ScreenSize;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StickerFrameFragment extends Fragment
    implements ItemClickListener {

    public String[] stickerNames;

    public ViewPager framePager;
    public RecyclerView recycler;
    public FramePagerAdapter pagerAdapter;
    public StickerAdapter stickerAdapter;

    public List<StickerItem> stickerItems;
    public boolean loadDefault;

    /**
     * A bundle passed in is reused and gains the loadDefault flag. It may also carry
     * selectedSticker, which initViews uses to pick the starting page.
     */
    public static StickerFrameFragment newInstance(Bundle bundle, boolean loadDefault) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putBoolean("loadDefault", loadDefault);

        StickerFrameFragment sff = new StickerFrameFragment();
        sff.setArguments(bundle);
        return sff;
    }

    /**
     * folder must end with a slash: "stickers/" plus set "5" gives "stickers/5". With thumbnails,
     * each strip icon is stickerThumb/<name>.png; without them, it is the first asset listed in
     * the set's folder.
     */
    public final void addStickers(String[] stickerNames, String folder, boolean hasThumbs) {
        if (stickerNames != null && stickerNames.length > 0) {
            if (hasThumbs) {
                for (int i = 0; i < stickerNames.length; i++) {
                    StickerItem si = new StickerItem(-1, "stickerThumb/" + stickerNames[i] + ".png");
                    stickerItems.add(si);
                    pagerAdapter.addFragment(
                            ImageListFragment.newAssetsInstance(folder + stickerNames[i]));
                }
            } else {
                for (int i = 0; i < stickerNames.length; i++) {
                    try {
                        // If listing throws, the set adds neither an item nor a page, so strip and
                        // pager keep the same length.
                        String[] setAssets = getActivity().getAssets().list(folder + stickerNames[i]);
                        StickerItem si = new StickerItem(-1, folder + stickerNames[i] + "/" + setAssets[0]);
                            stickerItems.add(si);
                            pagerAdapter.addFragment(
                                    ImageListFragment.newAssetsInstance(folder + stickerNames[i]));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    public void clearFrame() {
    }

    /**
     * Only "%20" is decoded before an exact compare, so folder "my%20set" matches the selection
     * "my set". A null selection never matches.
     */
    public final boolean matchesSelected(String folder, String stickerPath) {
        String picFolder = stickerPath.replaceAll("%20", " ");
        return (folder != null && folder.equals(picFolder));
    }
    public int loadStickers(String selectedSticker) {
        int fragmentPosition = 0;
        // A fresh list is made on each call and handed to stickerAdapter at the end. Clearing the
        // fragments and detaching the pager first lets the pages be rebuilt.
        stickerItems = new ArrayList<>();

        pagerAdapter.clearFragments();
        framePager.setAdapter(null);

        File root = BitmapRecycler.getCachedFolder(getActivity(), "/s/", "");
        File[] dirs = root.listFiles();

        for (int i = 0; i < dirs.length; i++) {
            if (dirs[i].isDirectory() &&
                    BitmapRecycler.isValidStickerName(dirs[i].getName())) {
                // Folders with one file or none are skipped without being deleted; only larger
                // folders are checked for completeness.
                if (dirs[i].listFiles().length > 1) {

                    // incomplete sticker folders are deleted together with their .dat file
                    if (!BitmapRecycler.isComplete(dirs[i])) {
                        BitmapRecycler.deleteRecursive(dirs[i].getAbsolutePath());
                        File datFile = new File(dirs[i].getAbsolutePath() + ".dat");
                        if (datFile.exists()) {
                            //noinspection ResultOfMethodCallIgnored
                            datFile.delete();
                        }
                        continue;
                    }
                    pagerAdapter.addFragmentWithTitle(ImageListFragment
                            .newSdcardInstance(dirs[i].getAbsolutePath()), dirs[i].getName());
                    // Only downloaded sets can be preselected; when none matches, the position
                    // stays 0.
                    if (matchesSelected(selectedSticker, dirs[i].getName())) {
                        fragmentPosition = pagerAdapter.getCount() - 1; // index of the fragment just added
                    }

                    String folderPath = dirs[i].getAbsolutePath();
                    if (folderPath != null && !folderPath.equals("")) {
                        File dir = dirs[i];
                        if (dir.isDirectory()) {
                            File[] files = dir.listFiles();
                            if (files != null && files.length > 0) {
                                // Only the first image file in listing order becomes the strip
                                // thumbnail, so each set adds one item to match its one page.
                                for (int j = 0; j < files.length; j++) {
                                    if (BitmapRecycler.isImageFile(files[j].getName())) {
                                        stickerItems.add(new StickerItem(files[j].getAbsolutePath(),
                                                "", "", ""));
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }

        // This stays null if listing fails, and addStickers ignores a null array.
        String[] defaultStickerNames = null;

        try {
            defaultStickerNames = getActivity().getAssets().list("stickerDefault");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (defaultStickerNames != null && defaultStickerNames.length > 0) {
            sortStickers(defaultStickerNames);
        }
        boolean hasThumbs;
        try {
            // Bundled sets use prebuilt thumbnails only when the asset root holds a stickerThumb
            // folder.
            hasThumbs = Arrays.asList(getResources().getAssets().list("")).contains("stickerThumb");
        } catch (IOException e) {
            e.printStackTrace();
            hasThumbs = false;
        }

        // With loadDefault, only stickerDefault sets follow the downloaded ones. Otherwise
        // stickers/ sets come next and stickerDefault sets last.
        if (loadDefault) {
            addStickers(defaultStickerNames, "stickerDefault/", false);
        } else {
            if (hasThumbs) addStickers(this.stickerNames, "stickers/", true);
            else addStickers(this.stickerNames, "stickers/", false);

            addStickers(defaultStickerNames, "stickerDefault/", false);
        }

        // The pager adapter is attached only after both lists are complete, so pages and strip
        // items line up.
        stickerAdapter.setStickers(stickerItems);
        framePager.setAdapter(pagerAdapter);
        return fragmentPosition;
    }
    public void refreshAdapters() {
        if (pagerAdapter != null) pagerAdapter.notifyDataSetChanged();
        if (stickerAdapter != null) stickerAdapter.notifyDataSetChanged();
    }
    /**
     * Each part is null-checked, so a call before the views exist moves only what is already
     * there.
     */
    public void selectPage(int position) {
        if (framePager != null) {
            framePager.setCurrentItem(position);
        }
        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPosition(position);
        }
        if (recycler != null) {
            recycler.scrollToPosition(position);
        }
    }
    public void selectSticker(String folder) {
        if (pagerAdapter != null) {
            int position = pagerAdapter.findPosition(folder);
            // A negative position means the folder was not found, and the current page stays.
            if (position >= 0) {
                selectPage(position);
            }
        }
    }
    public final void sortStickers(String[] stickers) {
        // Sorts by the number formed from all the digits in a name, so "set2" precedes "set10"
        // because 2 < 10. If a name has no digits or its number overflows int, Integer.valueOf
        // throws, and that pair falls back to plain string order.
        Arrays.sort(stickers, (lhs, rhs) -> {
            try {
                return Integer.valueOf(
                        lhs.replaceAll("\\D+",""))
                            .compareTo(Integer.valueOf(rhs.replaceAll("\\D+","")));
            } catch (Exception e) {
                return lhs.compareTo(rhs);
            }
        });
    }
    public final void initViews(View root) {
        try {
            // On failure stickerNames stays null, and addStickers skips it.
            stickerNames = getActivity().getAssets().list("stickers");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (stickerNames != null && stickerNames.length > 0) {
            sortStickers(stickerNames);
        }
        String selectedFolder = null;
        if (getArguments() != null) {
            selectedFolder = getArguments().getString("selectedSticker", null);
            loadDefault = getArguments().getBoolean("loadDefault", false);
        }

        framePager = root.findViewById(R.id.vpg_fragment_sticker_frame);
        framePager.getLayoutParams().height = ScreenSize.getContentHeight();

        LinearLayout header = root.findViewById(R.id.ll_sticker_header);
        header.getLayoutParams().height = ScreenSize.getHeaderHeight();

        // stickerItems is still null at this point; loadStickers fills the adapter later through
        // setStickers.
        stickerAdapter = new StickerAdapter(stickerItems, getActivity(), this);
        pagerAdapter = new FramePagerAdapter(getFragmentManager());

        // This must come after both adapters exist, because loadStickers fills them. The returned
        // page is applied by selectPage at the end, once the strip's recycler is ready.
        int selectedPos = loadStickers(selectedFolder);

        framePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stickerAdapter.setSelectedPosition(position);

            }
            @Override
            public void onPageScrolled(int i, float v, int i1) {}
            @Override
            public void onPageScrollStateChanged(int i) {}
        });

        recycler = root.findViewById(R.id.rcv_data);
        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycler.setLayoutManager(llm);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(stickerAdapter);

        selectPage(selectedPos);
    }
    @Override
    public void onItemClicked(int position) {
        // One index serves both views because loadStickers adds strip items and pages in pairs.
        stickerAdapter.setSelectedPosition(position);
        framePager.setCurrentItem(position);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_sticker_frame, container, false);
        initViews(root);
        return root;
    }
}
