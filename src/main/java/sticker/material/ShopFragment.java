/*
 * Shows a shop of material sets taken from the global shop data. It has a row of topic tags, a row
 * of already downloaded sets, and a vertical list that gets native ad items and loads more pages
 * as the outer scroll view reaches its bottom. onCreateView builds the views and gathers the tags.
 * When online, it builds the list adapter through createMaterialAdapter, which also starts the ad
 * requests. Then checkPurchaseState marks each set, and selectTopic preselects the tag named by
 * shopType. setShopType must run before the view is created for that preset to apply. Ad results
 * are inserted only while the static isInitialLoad flag stays true.
 */
package sticker.material;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.pager.NestedScrollViewClickFixed;
import art.luxury.widgets.textview.TextViewProximaRegular;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import app.adapter.BaseAdapter2;
import app.adapter.TagAdapter;
import app.ads.MediationLoader;
import app.ads.NativeAdCallback;
import app.ads.WrappedItem;
import app.blur.fragment.PreviewFragment;
import app.blur.model.PromoApp;
import app.dialog.PopupFragment;
import app.io.FragmentUtils;
import app.io.PageConfig;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.utils.Logger;
import app.util.ScreenSize;
import app.util.NetworkChecker;
import app.widget.SpaceItemDecoration2;

import luxury.art.crown.heart.emoji.camera.R;

import core.lib.data.DataManager;
import sticker.model.ItemListener;
import sticker.model.StickerItem;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ShopFragment extends Fragment {

    public final int requestCode = 123;
    public EditText searchInput;
    public PromoApp promoApp;
    public View rootView;
    public FragmentActivity activity;
    public View downloadButton;
    public RecyclerView topicList;
    public TagAdapter topicAdapter;
    public ArrayList<String> topics;
    public RecyclerView downloadedList;
    public RecyclerView materialList;
    public MaterialAdapter materialAdapter;
    public NestedScrollViewClickFixed scrollView;
    public ProgressBar loadingBar;
    public LinearLayout emptyView;
    public LinearLayout noConnectionView;
    public ShopCallback callback;
    public LoadingDialog loadingDialog;
    public ItemListener itemListener;
    /**
     * Static, so it is shared by every instance. onCreate sets it to true, and selectTopic clears
     * it.
     */
    public static boolean isInitialLoad = true;
    public boolean isFiltered, adShown;
    /**
     * All three start at -1 in the constructor.
     */
    public int selectedPosition, lastPosition, lastIndex;
    /**
     * finishedAdRequests counts ad callbacks, both loaded and failed, against adRequestCount. When
     * they meet, the batch of ads is inserted.
     */
    public int finishedAdRequests = 0;
    public int adRequestCount = 0;
    public int adCount;
    /**
     * Starts at 1 for each batch and rises with each loaded ad. It decides the item type the next
     * ad gets.
     */
    public int loadStep;
    public List<Integer> adOffsets;

    /**
     * Empty means no preset topic. setShopType sets one of three tag names.
     */
    public String shopType = "";

    public ShopFragment() {
        selectedPosition = lastPosition = lastIndex = -1;
        adShown = false;
    }

    public interface ShopCallback {
        void onBack();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement ItemListener leaves itemListener null, and taps that
            // hand items to it then do nothing.
            itemListener = (ItemListener) context;
        } catch (ClassCastException ignore) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Keeps the keyboard hidden when the shop opens, even though the page has a search field.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Resets the shared flag so ad results for this instance are counted and inserted.
        isInitialLoad = true;
        loadingDialog = new LoadingDialog(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        // This local rootView is separate from the field of the same name, which only bindAdView
        // sets.
        noConnectionView = rootView.findViewById(R.id.viewNoConnected);
        scrollView = rootView.findViewById(R.id.nestedScrollView);
        loadingBar = rootView.findViewById(R.id.progressLoading);
        emptyView = rootView.findViewById(R.id.viewNoneData);
        // The empty and offline views fill the screen minus 156dp. For example, a 2000px screen at
        // 3x density gives 2000 - 468 = 1532px.
        int height = ScreenSize.height - BitmapRecycler.dpToPx(activity, 156);
        emptyView.getLayoutParams().width = ScreenSize.width;
        emptyView.getLayoutParams().height = height;
        emptyView.requestLayout();
        noConnectionView.getLayoutParams().width = ScreenSize.width;
        noConnectionView.getLayoutParams().height = height;
        noConnectionView.requestLayout();

        searchInput = rootView.findViewById(R.id.edt_sticker_shop_search);
        topicList = rootView.findViewById(R.id.rcvTopicMaterial);
        downloadedList = rootView.findViewById(R.id.rcv_shop_downloaded_list);
        materialList = rootView.findViewById(R.id.rcvShopMaterial);
        ((TextView) rootView.findViewById(R.id.tv_title)).setText("Materials Shop");

        ViewCompat.setNestedScrollingEnabled(rootView.findViewById(R.id.rcvTopicMaterial), false);
        ViewCompat.setNestedScrollingEnabled(materialList, false);
        ViewCompat.setNestedScrollingEnabled(rootView.findViewById(R.id.rcv_shop_premium_list), false);
        ViewCompat.setNestedScrollingEnabled(rootView.findViewById(R.id.rcv_shop_downloaded_list), false);

        downloadButton = rootView.findViewById(R.id.buttonDownload);

        // A preset shop type hides the download button and marks the list as filtered.
        if (!shopType.equals("")) {
            downloadButton.setVisibility(View.INVISIBLE);
            isFiltered = true;
        }

        downloadButton.setOnClickListener(this::onDownloadClick);

        // A LinkedHashSet drops tags repeated across sets and keeps first-seen order. For example,
        // sets tagged [a, b] and [b, c] give the topics a, b, c.
        Set<String> topics = new LinkedHashSet<>();
        if (AppConfig.shopData != null) {
            for (StickerItem material : AppConfig.shopData) {
                if (material.getTags() != null) {
                    topics.addAll(material.getTags());
                }
            }
        }
        this.topics = new ArrayList<>(topics);
        topicAdapter = new TagAdapter(activity, this.topics, new TagAdapter.TagListener() {
            @Override
            public void onAllSelected() {
                // Clearing the filter also resets adShown, so the promo can be bound again when
                // its view is next created.
                if (materialAdapter != null) {
                    adShown = false;
                    materialAdapter.clearFilter();
                }
            }

            @Override
            public void onTagToggled(ArrayList<String> topics, int position) {
                if (materialAdapter != null) {
                    materialAdapter.filterByTags(topics);
                }
            }
        });

        topicList.setLayoutManager(new LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false));
        topicList.addItemDecoration(new SpaceItemDecoration2(AppUtils.dpToPx(activity, 8.0f), 1));

        // When offline, neither adapter is attached, so the topic row and list stay empty behind
        // the offline view.
        if (!NetworkChecker.isNetworkConnected()) {
            noConnectionView.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.INVISIBLE);
        } else {
            topicList.setAdapter(topicAdapter);
            // The adapter is built before checkPurchaseState runs. The list holds the same
            // StickerItem objects, so the types set afterwards still show through it.
            materialAdapter = createMaterialAdapter(materialList, activity, getShopMaterials());
            materialList.setAdapter(materialAdapter);
            checkPurchaseState();
            // Runs after the adapter exists, so a preset topic can be toggled on the filled tag
            // row.
            selectTopic(shopType);
            // With no shop data, the offline view is shown even though the network is up, and
            // search is not wired.
            if (AppConfig.shopData == null) {
                noConnectionView.setVisibility(View.VISIBLE);
                downloadButton.setVisibility(View.INVISIBLE);
            } else {
                noConnectionView.setVisibility(View.GONE);
                setupSearch();
            }
        }

        rootView.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does nothing until a callback has been set through setCallback.
                if (callback != null) {
                    AppUtils.hideKeyboard(activity);
                    callback.onBack();
                }
            }
        });

        // The list is a fresh copy and is empty when no downloaded data is loaded, so the size
        // check below never sees null.
        List<StickerItem> downloaded = getDownloadedMaterials();
        // The downloaded row is hidden when nothing is downloaded; a tap uses the set.
        if (downloaded.size() <= 0) {
            downloadedList.setVisibility(View.GONE);
        } else {
            BaseAdapter2 downloadedAdapter = new BaseAdapter2(downloaded, activity, R.layout.item_thumb_preview);
            downloadedAdapter.setShowSelection(false);
            downloadedAdapter.setShowThumbnail(true);
            downloadedAdapter.setOnItemClickListener((item, position) -> {
                // Downloaded sets skip the preview and go straight to the host listener with their
                // row position.
                if (itemListener != null) itemListener.onItemSelected(item, position);
            });
            downloadedList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            downloadedList.setAdapter(downloadedAdapter);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public void setCallback(ShopCallback callback) {
        this.callback = callback;
    }

    /**
     * The three codes map to tag names that selectTopic later looks up. Any other value leaves
     * shopType as it was. This must be called before onCreateView reads it.
     */
    public void setShopType(int type) {
        if (type == 0) {
            this.shopType = "";
        } else if (type == 2311) {
            this.shopType = "sticker";
        } else if (type == 2312) {
            this.shopType = "frame";
        } else if (type == 2313) {
            this.shopType = "background";
        }
    }

    // Closes an open popup first; otherwise removes this fragment.
    public boolean handleBackPressed() {
        // Returns false when only the popup was closed, so the fragment stays. Returns true once
        // its removal has been committed.
        AppUtils.hideKeyboard(activity);
        PopupFragment popup = FragmentUtils.findPopupFragment(getActivity());
        if (popup != null && popup.isVisible()) {
            popup.dismiss();
            return false;
        }
        activity.getSupportFragmentManager().beginTransaction().remove(this).commit();
        return true;
    }

    /**
     * Binds the promo app into an ad item view only once, when a promo exists and has not been
     * shown yet. It also stores that view in the rootView field.
     */
    public final void bindAdView(View view) {
        rootView = view;
        if (promoApp != null && !adShown) {
            adShown = true;

            UnifiedNativeAdView adView = view.findViewById(R.id.tnaRoot);
            RoundedImageView appIcon = adView.findViewById(R.id.ad_app_icon);
            CardView backgroundTransparent = adView.findViewById(R.id.backgroundTransparent);
            TextView tvTitle = adView.findViewById(R.id.ad_headline);
            TextView tvSubTitle = adView.findViewById(R.id.ad_body);
            ImageView imvCover = adView.findViewById(R.id.imvCover);
            Button callToAction = adView.findViewById(R.id.ad_call_to_action);
            TextViewProximaRegular advertiserView = adView.findViewById(R.id.advertiserView);
            advertiserView.setText(promoApp.getDescription());

            appIcon.postInvalidate();

            Picasso.get().load(promoApp.getIconUrl()).into(appIcon);
            Picasso.get().load(promoApp.getCoverUrl()).into(imvCover);

            tvTitle.setText(promoApp.getAppName());
            tvSubTitle.setText(promoApp.getDescription());
            callToAction.setText(promoApp.getActionText());

            // cover keeps a 16:9 ratio of the usable screen width
            int size = (int) getResources().getDimension(R.dimen.dimen_5x);
            // For example, a 1080px wide screen with a 40px margin dimension gives an item width
            // of 1040 and a cover height of 1040 * 9 / 16 = 585px.
            int widthPx = getResources().getDisplayMetrics().widthPixels;
            int widthItem = widthPx - size;
            int heightItem = (int) (widthItem * 9f / 16);
            imvCover.getLayoutParams().height = heightItem;
            imvCover.requestLayout();
            imvCover.setOnClickListener(this::onAdCoverClick);

            // The transparent card over the cover gets the same height, so the whole cover area
            // answers taps.
            backgroundTransparent.getLayoutParams().height = heightItem;
            backgroundTransparent.requestLayout();
            backgroundTransparent.setOnClickListener(this::onAdBackgroundClick);
            // The cover, the overlay card and the button all open the same promo link, and only
            // when it is not empty.
            callToAction.setOnClickListener(this::onAdButtonClick);

        }
    }

    private void onDownloadClick(View view) {
        // With no stored activity, it fetches the activity again and only shows a message instead
        // of opening the materials page.
        if (activity != null) {
            showMaterialFragment();
        } else {
            activity = getActivity();
            if (activity != null) {
                Toast.makeText(activity, getString(R.string.cannot_open_my_materials), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public final void showPreviewFragment(List<StickerItem> stickers, int position, boolean isFrame) {
        // Adds the preview into its own container, starting at the given position in the given
        // list.
        FragmentUtils.addPreviewFragment(activity, R.id.fml_preview_thumb_fragment, stickers, position, isFrame);
    }

    public void showMaterialFragment() {
        // Passes removePreviewFragment as the callback for the helper to run.
        FragmentUtils.addMaterialFragment(activity, R.id.fml_main_sticker_shop_fragment, this::removePreviewFragment);
    }

    private void removePreviewFragment() {
        // Only the preview found in the host activity is removed. Nothing happens if none is
        // present.
        PreviewFragment fragment = FragmentUtils.findPreviewFragment(activity);
        if (fragment != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
    }

    private void onAdCoverClick(View view) {
        if (!BitmapRecycler.isEmpty(promoApp.getLinkUrl())) {
            BitmapRecycler.openLink(promoApp.getLinkUrl(), activity);
        }
    }

    private void onAdBackgroundClick(View view) {
        if (!BitmapRecycler.isEmpty(promoApp.getLinkUrl())) {
            BitmapRecycler.openLink(promoApp.getLinkUrl(), activity);
        }
    }

    private void onAdButtonClick(View view) {
        if (!BitmapRecycler.isEmpty(promoApp.getLinkUrl())) {
            BitmapRecycler.openLink(promoApp.getLinkUrl(), activity);
        }
    }

    /**
     * Called only when shop data exists, because each keystroke runs the material adapter's filter
     * on the current text.
     */
    public final void setupSearch() {

        searchInput.clearFocus();
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                materialAdapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only hides the keyboard and consumes the action, since filtering
                // already happened while typing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    AppUtils.hideKeyboard(activity);
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Does nothing for an empty topic. Otherwise it marks the list filtered, clears the shared
     * isInitialLoad flag, and toggles the tag in the topic adapter.
     */
    public final void selectTopic(String topic) {
        if (TextUtils.isEmpty(topic)) {
            return;
        }
        isFiltered = true;
        isInitialLoad = false;
        if (topicAdapter != null) {
            // toggleTag returns the index of the selected tag, which the layout listener below
            // compares against each row.
            int selected = topicAdapter.toggleTag(topic);
            // once laid out, lock the selected topic and mark all others
            topicList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout pass so it runs once. The
                    // removal method was renamed at API 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topicList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        topicList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (topics != null) {
                        for (int i = 0; i < topics.size(); i++) {
                            if (i == selected) {
                                // Row views that are not laid out give a null holder and are
                                // skipped, so only visible tags are locked or masked.
                                RecyclerView.ViewHolder holder = topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.itemView.setClickable(false);
                                }
                            } else {
                                TagAdapter.TagViewHolder holder = (TagAdapter.TagViewHolder) topicList.findViewHolderForAdapterPosition(i);
                                if (holder != null) {
                                    holder.mask.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * A set already on the disk is ready to use (type 2); any other set of the shop is still to
     * be got (type 1).
     */
    public void checkPurchaseState() {
        if (AppConfig.shopData != null) {
            for (StickerItem material : AppConfig.shopData) {
                // This changes the shared shop objects in place, so every list holding them sees
                // the new type. A null shop list leaves nothing to mark.
                material.setType(DataManager.isDownloaded(material.getName()) ? 2 : 1);
            }
        }
    }

    public final List<StickerItem> getDownloadedMaterials() {
        List<StickerItem> result = new ArrayList<>();
        if (AppConfig.materialData != null) {
            result.addAll(AppConfig.materialData);
        }
        return result;
    }

    /** The sets the shop offers. */
    public final List<StickerItem> getShopMaterials() {
        // A new list, which is empty when no shop data is loaded, so callers can add to it and
        // size it without a null check.
        List<StickerItem> result = new ArrayList<>();
        if (AppConfig.shopData != null) {
            result.addAll(AppConfig.shopData);
        }
        return result;
    }

    public final MaterialAdapter createMaterialAdapter(
            RecyclerView recyclerView,
            Context context,
            List<StickerItem> materials) {

        // The list itself never scrolls. The outer scroll view moves it, and the scroll listener
        // below drives paging.
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                context, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        recyclerView.setLayoutManager(layoutManager);
        List<StickerItem> items = new ArrayList<>();
        items.addAll(materials);

        finishedAdRequests = 0;
        adRequestCount = 0;
        adOffsets = new ArrayList<>();
        loadStep = 1;
        List<Integer> newPositions = new ArrayList<>();
        List<StickerItem> newItems = new ArrayList<>();
        int offset;
        // Ad slots stop at three intervals or at the set count, whichever is less. For example,
        // with a first position of 2, an interval of 5 and 20 sets, max is 15. The slots are then
        // 2, 7 and 12, which makes three requests.
        int max = materials.size();
        if (max > PageConfig.getAdInterval() * 3)
            max = PageConfig.getAdInterval() * 3;
        // request one native ad per ad slot; they are inserted once all requests finished
        for (offset = PageConfig.getFirstAdPosition(); offset < max; offset += PageConfig.getAdInterval()) {
            adOffsets.add(offset);
            adRequestCount += 1;
            MediationLoader.loadDefaultAd(activity, new NativeAdCallback() {
                @Override
                public void onNativeAdLoaded(Object object) {
                    // Once isInitialLoad is false, a loaded ad is only logged. It is not counted
                    // toward finishedAdRequests and is not inserted.
                    if (isInitialLoad) {
                        finishedAdRequests += 1;
                        if (object != null) {
                            StickerItem adItem = new WrappedItem(object);
                            // The second loaded ad gets type 32, and every other loaded ad gets
                            // type 4. loadStep only grows on a loaded ad, so failures do not shift
                            // it.
                            if (loadStep == 2) {
                                adItem.setType(32);
                            } else {
                                adItem.setType(4);
                            }
                            newItems.add(adItem);
                            // The slot is picked by completion count, failures included. For
                            // example, if the first request fails and the second loads, the loaded
                            // ad goes to the second offset.
                            int position = adOffsets.get(finishedAdRequests - 1);
                            newPositions.add(position);
                            loadStep += 1;
                            adCount++;
                        }
                        // Inserting waits until every request has answered, and the adapter must
                        // already be assigned. The ads then go in as one batch with their
                        // positions.
                        if (finishedAdRequests >= adRequestCount && materialAdapter != null) {
                            materialAdapter.setAdCount(adCount);
                            materialAdapter.insertAds(newItems, newPositions);
                        }
                    } else {
                        Logger.log("lindahhhh", "onLoaded Fail: ");
                    }
                }

                @Override
                public void onNativeAdFailed() {
                    // A failed request still counts as finished, so the batch step is not
                    // held back by it.
                    finishedAdRequests += 1;
                    if (finishedAdRequests >= adRequestCount && materialAdapter != null) {
                        materialAdapter.setAdCount(adCount);
                        materialAdapter.insertAds(newItems, newPositions);
                    }
                }
            });
        }

        MaterialAdapter.OnMaterialClickListener listener = new MaterialAdapter.OnMaterialClickListener() {
            @Override
            public void onMaterialClick(StickerItem material, List<StickerItem> downloadedMaterials, int position) {
                if (activity != null) {
                    AppUtils.hideKeyboard(activity);
                }
                // Type 1 marks a set not yet on disk, which opens the preview over the list the
                // adapter passes. Any other type goes to the host listener.
                if (material.getType() == 1) {
                    showPreviewFragment(downloadedMaterials, position, false);
                } else {
                    if (itemListener != null) itemListener.onItemSelected(material, position);
                }
            }
        };

        // The adapter gets both the copied list and the original materials, along with the loading
        // bar and this layout manager.
        materialAdapter = new MaterialAdapter(
                loadingBar,
                layoutManager,
                null,
                getActivity(),
                items,
                materials,
                getContext(),
                listener
        );


        materialAdapter.setOnVisibilityListener(new MaterialAdapter.OnVisibilityListener() {

            @Override
            public void onDataShown() {
                if (emptyView != null) {
                    emptyView.setVisibility(View.GONE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(true);
                }
            }

            @Override
            public void onDataEmpty() {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                if (scrollView != null) {
                    scrollView.setScrollingEnabled(false);
                }
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollViewClickFixed.ScrollListener() {
            @Override
            public void onScrollChanged(NestedScrollViewClickFixed v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fires only when the scroll offset equals the content height minus the view
                // height, which is the very bottom. It also needs the adapter to report more to
                // load.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) && materialAdapter != null && materialAdapter.canLoadMore()) {
                    Log.d("linda", "onScrollChange: ");
                    materialAdapter.showLoading();
                    Handler handler = new Handler(Looper.getMainLooper());
                    // After a one second delay, it loads up to one page past the current index.
                    // For example, index 20 with a page size of 10 calls loadUntil(30).
                    handler.postDelayed(() -> {
                        int indexNext = materialAdapter.getCurrentIndex();
                        indexNext += materialAdapter.getPageSize();
                        materialAdapter.loadUntil(indexNext);
                    }, 1000);
                }
            }
        });

        materialAdapter.setOnAdViewCreatedListener(new MaterialAdapter.OnAdViewCreatedListener() {
            @Override
            public void onViewCreated(View view) {
                // Every ad view the adapter creates is passed to bindAdView, which binds the promo
                // into it only once.
                bindAdView(view);
            }
        });

        return materialAdapter;
    }

}
