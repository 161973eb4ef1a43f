/*
 * Builds a five-column vertical grid of sticker images from one source folder, picked by which
 * argument key the factory stored. newAssetsInstance and newSdcardInstance each put the path under
 * a different key. bindViews reads both keys and takes the sdcard branch when that path is
 * non-empty; otherwise it lists the assets path. The host context is captured in onAttach if it
 * implements ItemListener, then handed to the adapter so item taps reach the activity.
 */
package app.blur.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.StickerAdapter2;
import app.base.BaseFragment;
import sticker.model.ItemListener;
import sticker.model.StickerItem;
import app.util.BitmapRecycler;
import app.util.ScreenSize;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageListFragment extends BaseFragment {

    public StickerAdapter2 adapter;
    public ItemListener listener;
    public RecyclerView recycler;

    /**
     * Only the "assets" key is set, so bindViews sees a null sdPath and lists this folder,
     * relative to the assets root, such as "stickerDefault/" plus a set name.
     */
    public static ImageListFragment newAssetsInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("assets", path);

        ImageListFragment ilf = new ImageListFragment();
        ilf.setArguments(bundle);
        return ilf;
    }
    public static ImageListFragment newSdcardInstance(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("sdcard", path);

        ImageListFragment ilf = new ImageListFragment();
        ilf.setArguments(bundle);
        return ilf;
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ItemListener leaves listener null, and that null is
            // what the adapter receives.
            listener = (ItemListener) context;
        } catch (ClassCastException ignored) {}
    }
    @Override
    public int getLayoutId() {
        return R.layout.layout_list_frame;
    }

    @Override
    public void bindViews(View root) {
        String assetPath = getArguments().getString("assets");
        String sdPath = getArguments().getString("sdcard");

        List<StickerItem> stickers = new ArrayList<>();

        // check if sdcard path
        if (sdPath != null && !sdPath.equals("")) {
            File dir = new File(sdPath);
            if (dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files != null && files.length > 0) {
                    // File sorts by pathname, so images appear in lexical order: "10.png" comes
                    // before "2.png".
                    Arrays.sort(files);
                    for (int i = 0; i < files.length; i++) {

                        if (BitmapRecycler.isImageFile(files[i].getName())) {
                            // Each image file becomes one item keyed by its absolute path;
                            // non-image files are skipped.
                            stickers.add(new StickerItem(files[i].getAbsolutePath(),
                                    "", "", ""));
                        }
                    }
                }
            }
        } else {
            // assets folder
            try {
                // Every entry under the asset folder becomes an item stored as assetPath/name,
                // with no image filter. An IOException leaves the list empty and shows an empty
                // grid.
                String[] list = getActivity().getAssets().list(assetPath);
                for (String s : list) {
                    stickers.add(new StickerItem(-1, assetPath + "/" + s));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        adapter = new StickerAdapter2(stickers, context, listener);

        recycler = root.findViewById(R.id.rcv_data);
        // The grid gets the same content height that StickerFrameFragment gives its pager, so a
        // page fills the pager.
        recycler.getLayoutParams().height = ScreenSize.getContentHeight();
        // GridLayoutManager extends LinearLayoutManager, so the vertical orientation set next
        // applies to its five columns.
        LinearLayoutManager llm = new GridLayoutManager(context, 5);
        llm.setOrientation(GridLayoutManager.VERTICAL);
        recycler.setLayoutManager(llm);
        recycler.setHasFixedSize(true);
        recycler.setAdapter(adapter);
    }

    @Override
    public void setupListeners() {

    }

    @Override
    public void initData() {

    }

}
