/*
 * Hosts the downloaded-stickers screen: a horizontal row of category chips, a search box and the
 * vertical list backed by DownloadedMaterialAdapter. Chip changes and text edits both re-run the
 * adapter's filter with the current text and chosen categories, so the two narrowings combine.
 * onCreate stores the activity before onCreateView uses it. setupTopicList and setupSearch run
 * before the adapter exists, which works because their callbacks read the adapter field only when
 * fired. Row taps are passed on to the shop fragment, and the back button removes the fragment
 * found through FragmentUtils.
 */
package sticker.material;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.TagAdapter;
import app.ads.MediationLoader;
import app.io.FragmentUtils;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.widget.SpaceItemDecoration2;
import core.lib.data.DataManager;

import sticker.model.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

public class DownloadedMaterialFragment extends Fragment  {

    public FragmentActivity activity;

    public RecyclerView materialRecyclerView;

    public RecyclerView topicRecyclerView;

    public LinearLayout noDataView;

    public DownloadedMaterialAdapter adapter;

    public LoadingDialog loadingDialog;

    /**
     * Pixel sizes set by calculateItemSizes for three square cells across the available width.
     */
    public float availableWidth;
    public float itemWidth;
    public float itemHeight;

    public RelativeLayout adsLayout;

    /** The screen's ad banner goes into adsLayout. */
    public void showBanner() {
        MediationLoader.showBannerDefault(activity, adsLayout, 0);
    }

    /** The sets on the disk now. */
    public final List<StickerItem> loadDownloadedStickers() {
        // A fresh ArrayList. The adapter keeps this list by reference, so it can remove from it
        // whatever list type loadDownloaded returns.
        ArrayList<StickerItem> stickers = new ArrayList<>();
        stickers.addAll(DataManager.loadDownloaded(activity));
        return stickers;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here because onCreateView and every setup method use it as their context.
        activity = getActivity();
    }

    /**
     * Order matters here. loadingDialog and noDataView must exist before setupMaterialList hands them to
     * the adapter and sets visibility.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_material_downloaded, container, false);
        loadingDialog = new LoadingDialog(activity);
        noDataView = rootView.findViewById(R.id.viewNoneData);
        // The height is the screen height minus 230 dp. For example, 2000 px at density 2.75 gives
        // 2000 - 632.5, cut to 1367 px.
        noDataView.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        noDataView.getLayoutParams().height =
                (int) (getResources().getDisplayMetrics().heightPixels - TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 230f, getResources().getDisplayMetrics()));
        noDataView.requestLayout();

        AppUtils.hideKeyboard(activity);
        adsLayout = rootView.findViewById(R.id.llMyAds);
        // Close
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::closeFragment);
        setupTopicList(rootView);
        setupSearch(rootView);
        setupMaterialList(rootView);
        calculateItemSizes();
        showBanner();
        return rootView;
    }

    private void closeFragment(View view) {
        // Removes whichever fragment FragmentUtils finds, without checking that it is this
        // instance; when none is found, the tap does nothing.
        DownloadedMaterialFragment fragment = FragmentUtils.findMaterialFragment(activity);
        if (fragment != null) {
            AppUtils.hideKeyboard(activity);
            // commit is asynchronous, so the removal runs on a later pass of the main thread.
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    public final void setupTopicList(View viewRoot) {
        topicRecyclerView = viewRoot.findViewById(R.id.rcvTopicMaterial);
        // One chip a category of the downloaded sets; the chosen ones narrow the list, with the
        // search text kept.
        LinkedHashSet<String> categories = new LinkedHashSet<>();
        // The downloaded sets are loaded again here, apart from the list. LinkedHashSet keeps
        // first-seen order without duplicates, so categories Heart, Crown, Heart give the chips
        // Heart, Crown.
        for (StickerItem item : DataManager.loadDownloaded(activity)) {
            categories.add(item.getCategory());
        }
        EditText edtSearch = viewRoot.findViewById(R.id.edt_sticker_shop_search);
        topicRecyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        topicRecyclerView.setAdapter(new TagAdapter(activity, new ArrayList<>(categories), new TagAdapter.TagListener() {
            @Override
            public void onTagToggled(ArrayList<String> selectedTags, int chosen) {
                // A copy, so later changes to TagAdapter's own selection list don't alter the
                // filter until the next toggle.
                adapter.filterTypes = new ArrayList<>(selectedTags);
                adapter.getFilter().filter(edtSearch.getText());
            }

            @Override
            public void onAllSelected() {
                adapter.filterTypes.clear();
                // Clearing filterTypes and filtering again with the current text shows every text
                // match in any category.
                adapter.getFilter().filter(edtSearch.getText());
            }
        }));
    }

    public final void setupSearch(View viewRoot) {
        EditText edtSearch = viewRoot.findViewById(R.id.edt_sticker_shop_search);
        edtSearch.clearFocus();
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, and each call supersedes any filter still pending.
                adapter.getFilter()
                        .filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        edtSearch.setOnEditorActionListener((v, actionId, event) -> {
            // The search action only hides the keyboard, since filtering already follows each
            // keystroke. Returning true consumes it, and other actions fall through.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtils.hideKeyboard(activity);
                return true;
            }
            return false;
        });
    }

    public final void setupMaterialList(View viewRoot) {
        materialRecyclerView = viewRoot.findViewById(R.id.rcvMaterialDownloaded);
        List<StickerItem> stickers = loadDownloadedStickers();
        // SHow empty view
        if (stickers.size() > 0) {
            noDataView.setVisibility(View.GONE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
        }
        adapter = new DownloadedMaterialAdapter(activity, stickers, loadingDialog,
                new DownloadedMaterialAdapter.DownloadedItemListener() {

                    // Does nothing unless a fragment is registered under FragmentUtils.SHOP_TAG.
                    // Another type under that tag would throw ClassCastException.
                    @Override
                    public void onItemClicked(StickerItem sticker, String category, int position) {
                        // Get parent shop fragment and delegate click handling
                        ShopFragment shopFragment = (ShopFragment) activity.getSupportFragmentManager().findFragmentByTag(FragmentUtils.SHOP_TAG);
                        // Passes -1, not the row's position, to the shop's item listener.
                        if (shopFragment != null) {
                            // Call the original item clicked logic on parent
                            shopFragment.itemListener.onItemSelected(sticker, -1);
                        }
                    }

                    @Override
                    public void onEmptyStateChanged(boolean isEmpty) {
                        // Mirrors the initial visibility rule in setupMaterialList for every later
                        // filter or deletion.
                        noDataView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                    }
                });

        materialRecyclerView.setLayoutManager(
                new LinearLayoutManager(activity, RecyclerView.VERTICAL, false));
        materialRecyclerView.addItemDecoration(
                new SpaceItemDecoration2(AppUtils.dpToPx(activity, 12f), 2));
        materialRecyclerView.setAdapter(adapter);
    }

    public final void calculateItemSizes() {
        // screenWidth stays 0 until a StickerPreviewAdapter page records its grid width. Until
        // then, the width comes from display metrics, capped by the preview thumbnail width.
        if (AppConfig.screenWidth == 0) {
            // Example: 1080 px wide, 16 px padding and a 600 px thumbnail width give min(1080 -
            // 64, 600 - 32) = 568.
            availableWidth = Math.min(
                    getContext().getResources().getDisplayMetrics().widthPixels - (getContext().getResources().getDimension(
                            R.dimen.preview_thumbnail_padding_recycler_view) * 4f),
                    getContext().getResources().getDimension(R.dimen.preview_thumbnail_width) - (getContext().getResources().getDimension(
                            R.dimen.preview_thumbnail_padding_recycler_view) * 2f));
        } else {
            availableWidth = AppConfig.screenWidth - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_padding_recycler_view) * 2f);
        }
        // Three columns leave four divider gaps. For example, 568 px available and an 8 px divider
        // give (568 - 32) / 3 ≈ 178.7 px per cell.
        itemWidth = (availableWidth - (getContext().getResources().getDimension(R.dimen.preview_thumbnail_divider_item) * 4f)) / 3f;
        itemHeight = itemWidth;
    }

}
