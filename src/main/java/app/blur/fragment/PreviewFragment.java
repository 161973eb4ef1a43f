/*
 * Shows a swipeable pager of sticker set previews and turns a tap on a set's use button into one
 * of three paths: a premium check, a rewarded-ad gate, or a direct selection. setItems must run
 * before the view is created, because onCreateView builds the StickerPreviewAdapter from that
 * list. onCreateView also starts loading rewarded ads, and the result callback downloads whichever
 * item onAdShown recorded in currentItem and currentPosition. A download marks the item type 2 and
 * relabels its page's button, found by the tag "preview" + position.
 */
package app.blur.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import art.luxury.widgets.pager.PreviewViewPager;

import app.ads.MediationLoader;
import app.ads.VideoRewardListener;
import art.luxury.activity.ShopActivity;
import core.lib.data.DataManager;
import sticker.material.StickerPreviewAdapter;
import sticker.model.ItemListener;
import sticker.model.StickerItem;
import app.io.FileDownloader;
import app.io.FragmentUtils;
import app.io.PremiumUtils;

import luxury.art.crown.heart.emoji.camera.R;

import java.util.List;

public class PreviewFragment extends Fragment {

    /**
     * Set in onAdShown and read in handleAdResult to link the shown ad to the item it unlocks.
     * While it is still null, a successful ad result downloads nothing.
     */
    public StickerItem currentItem;
    public int currentPosition;

    public PreviewViewPager pager;
    public ItemListener actionListener;
    public FragmentActivity hostActivity;
    public FileDownloader downloader;
    public Handler handler;

    public boolean isFrame;

    public StickerPreviewAdapter adapter;
    public List<StickerItem> items;

    /**
     * Counts onAdUnavailable calls for every item in this fragment together. Nothing here resets
     * it, so after it passes three, every later unavailable ad downloads at once.
     */
    public int watchCount = 0;
    /**
     * position picks the starting page; is_frame is read into isFrame in onCreateView.
     */
    public static PreviewFragment newInstance(int position, boolean isFrame) {
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putBoolean("is_frame", isFrame);

        PreviewFragment pf = new PreviewFragment();
        pf.setArguments(bundle);
        return pf;
    }

    /**
     * On failure only a toast asks the user to watch the whole video, and the item stays locked.
     */
    private void handleAdResult(boolean success) {
        if (success) {
            if (currentItem != null) {
                downloadItem(currentItem, currentPosition, false);
            }
        } else {
            Toast.makeText(hostActivity, getString(R.string.watch_entire_video), Toast.LENGTH_SHORT).show();
        }
    }
    private void onPreviousClick(View view) {
        // Stops at the first page, so a click on page 0 does nothing.
        if (pager.getCurrentItem() > 0) {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }
    }

    private void onNextClick(View view) {
        // The upper bound is getCount() - 1: with 5 items, a click on index 4 is ignored.
        if (pager.getCurrentItem() < (adapter.getCount() - 1)) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
        }
    }


    /**
     * Routes use taps by item type. Type 1 is a set still to download. Any other type, such as 2
     * after a download, goes to actionListener as a selection.
     */
    public class PreviewItemListener implements StickerPreviewAdapter.PreviewActionListener {
        @Override
        public void onUseClicked(View v, StickerItem item, int position) {
            if (item.getType() == 1) {
                // Premium sets download at once for premium users. Others see the premium dialog,
                // and closing it unlocks all items only if the user has become premium in the
                // meantime.
                if (item.isPremium()) {
                    if (PremiumUtils.isPremiumUser(hostActivity)) {
                        downloadItem(item, position, false);
                    } else {
                        FragmentUtils.showDialog(hostActivity,
                                R.id.fml_preview_buy_premium_dialog, false,
                                new PremiumDialog.Callback() {
                                    @Override
                                    public void onClose() {
                                        if (PremiumUtils.isPremiumUser(hostActivity)) {
                                            unlockAllItems();
                                        }
                                    }
                                });
                    }
                } else {
                    // Free sets are gated by a rewarded ad. The download itself happens in
                    // handleAdResult, using the item recorded by onAdShown.
                    MediationLoader.showRewardedAdProviders(hostActivity, new VideoRewardListener() {
                        @Override
                        public void onAdShown() {
                            currentItem = item;
                            currentPosition = position;
                        }

                        @Override
                        public void onAdUnavailable(boolean reloadStarted) {
                            // after more than three attempts the item is downloaded without an ad
                            if (watchCount > 3) {
                                downloadItem(item, position, false);
                            } else {
                                // The button shows a wait message now. Two seconds later it
                                // returns to the watch-video text, unless a finished download has
                                // already set it to the use label.
                                handler.postDelayed(() -> updateDownloadText(position), 2000);
                                View page = pager.findViewWithTag("preview" + position);
                                if (page != null) {
                                    TextView btn = page.findViewById(R.id.txt_preview_download);
                                    if (btn != null) {
                                        btn.setText("PLEASE WAIT FOR LOADING ADS");
                                    }
                                }
                            }
                            // The count rises after the check, so the first four unavailable
                            // results (counts 0 to 3) show the wait message and the fifth
                            // downloads directly.
                            watchCount++;

                        }

                        private void updateDownloadText(int position) {
                            // The delayed run gives up if the pager or the activity reference is
                            // null.
                            if (pager == null || hostActivity == null)
                                return;
                            View page = pager.findViewWithTag("preview" + position);
                            if (page != null) {
                                TextView btn = page.findViewById(R.id.txt_preview_download);
                                // Comparing with the use string stops the delayed reset from
                                // overwriting a finished download's label.
                                if (btn != null && !btn.getText().equals(hostActivity.getString(R.string.use))) {
                                    btn.setText(hostActivity.getString(R.string.download_watch_video));
                                }
                            }
                        }
                    });
                }
            } else {
                if (actionListener != null) {
                    actionListener.onItemSelected(item, position);
                }
            }
        }

        @Override
        public void onCloseClicked(View v) {
            // The close button runs openPremiumDialog, which closes a visible premium dialog or
            // removes this fragment.
            openPremiumDialog();
        }
    }
    public void openPremiumDialog() {
        // A visible premium dialog is dismissed first. Only when none is showing does the fragment
        // remove itself through the host's fragment manager.
        PremiumDialog dialog = FragmentUtils.findPremiumDialog(getActivity());
        if (dialog != null && dialog.isVisible()) {
            dialog.close();
        } else {
            hostActivity.getSupportFragmentManager().beginTransaction()
                    .remove(this)
                    .commit();
        }
    }
    /**
     * Downloads the set into its folder: the thumbnail as its data file, then its archive under
     * its name. Once unpacked the set is ready to use, and the shop reports a completed download.
     */
    public final void downloadItem(StickerItem item, int position, boolean isReward) {
        downloader.download(hostActivity, item.getThumbUrl(), item.getUrl(),
                item.getTitle(), item.getName(), new FileDownloader.DownloadListener() {
                    @Override
                    public void onUnpacked(List<String> files) {
                        DataManager.loadDownloaded(hostActivity);
                        // Type 2 takes the item out of the type-1 branch of onUseClicked, so the
                        // next tap selects it instead of downloading again.
                        item.setType(2);
                        if (hostActivity instanceof ShopActivity) {
                            ((ShopActivity) hostActivity).downloadCompleted = true;
                        }
                        // The page is found by its tag. If it lies outside the offscreen limit and
                        // has been destroyed, the lookup is null and only the model changes.
                        View page = pager.findViewWithTag("preview" + position);
                        if (page != null) {
                            ((TextView) page.findViewById(R.id.txt_preview_download)).setText(R.string.use);
                        }
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onFailure() {}
                }, item.getFolder());

    }
    /**
     * Must be called before onCreateView, which passes this list to the adapter; a later call does
     * not reach an adapter that already exists.
     */
    public void setItems(List<StickerItem> items) {
        this.items = items;
    }
    public final void setArrowVisibility(int position, View left, View right) {
        // The left arrow is hidden on page 0 and the right one on the last page; with a single
        // page, both are hidden.
        if (position == 0) left.setVisibility(View.INVISIBLE);
        else left.setVisibility(View.VISIBLE);

        if (position == adapter.getCount() - 1) right.setVisibility(View.INVISIBLE);
        else right.setVisibility(View.VISIBLE);
    }
    public final void unlockAllItems() {
        // Lets the adapter allow downloads for every item and redraws them. Before onCreateView
        // has built the adapter, this does nothing.
        if (adapter != null) {
            adapter.setAllowDownload(true);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            actionListener = (ItemListener) context;
        } catch (ClassCastException ignored) {}
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_preview_thumbnail, container, false);

        // Cached for the ad and download callbacks, which use it after this method returns.
        hostActivity = getActivity();
        Bundle args = getArguments();
        int position = 0;
        if (args != null) {
            position = args.getInt("position");
        }

        handler = new Handler(Looper.getMainLooper());
        downloader = new FileDownloader(getActivity());

        // Unlike position, this reads the arguments without a null check, so the fragment must be
        // created with arguments, as newInstance does.
        isFrame = getArguments().getBoolean("is_frame", false);

        // The premium state is read once here; unlockAllItems later changes the adapter through
        // setAllowDownload.
        boolean premiumUser = PremiumUtils.isPremiumUser(hostActivity);
        adapter = new StickerPreviewAdapter(getActivity(), items, getString(R.string.upgrade_premium), premiumUser);
        adapter.setListener(new PreviewItemListener());

        // Ads start loading as soon as the view is built, and the result callback is where a free
        // set's download is triggered.
        MediationLoader.loadRewardedAdProviders(getActivity(), success -> handleAdResult(success));

        View arrowLeft = view.findViewById(R.id.imv_preview_arrow_left);
        arrowLeft.setOnClickListener(v -> onPreviousClick(v));

        View arrowRight = view.findViewById(R.id.imv_preview_arrow_right);
        arrowRight.setOnClickListener(v -> onNextClick(v));

        pager = view.findViewById(R.id.vpg_preview_img);
        // Keeping three pages alive on each side lets findViewWithTag reach nearby pages when a
        // download or delayed update finishes.
        pager.setOffscreenPageLimit(3);
        pager.setAdapter(adapter);
        pager.setCurrentItem(position);

        // The page listener is added after setCurrentItem, so the arrows for the starting page
        // must be set here.
        setArrowVisibility(position, arrowLeft, arrowRight);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }

            @Override
            public void onPageSelected(int i) {
                setArrowVisibility(i, arrowLeft, arrowRight);
            }
        });
        return view;
    }

}
