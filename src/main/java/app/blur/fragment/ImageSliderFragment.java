/*
 * Shows one slide of a carousel and fills it with a mediated ad, a promo entry fetched from a
 * server, or a local placeholder banner. newInstance stores the slide index and kind as arguments,
 * and onCreate reads them back. onCreateView inflates the layout, caches its views in fields, then
 * picks a branch from sliderType. Ads from the mediation chain are routed by runtime type to
 * binders for Google banner, Google unified native, com.facebook.ads native or MoPub native ads,
 * and a failed chain falls back to loadRemoteAds. Promo cards and placeholders open a store page,
 * a URL or the slide listener when tapped.
 */
package app.blur.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.mopub.nativeads.AdapterHelper;
import com.mopub.nativeads.ViewBinder;

import app.blur.data.AppConstants;
import app.blur.model.PromoApp;
import app.blur.model.PromoList;

import app.blur.network.AdsLoader;
import app.blur.util.BitmapUtils;

import app.ads.MediationLoader;
import app.ads.NativeAdCallback;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The Type Image slider fragment.
 */
public class ImageSliderFragment extends Fragment {

    /**
     * The constant TYPE_AD_LOADER.
     */
    public static int TYPE_AD_LOADER = 1;

    /**
     * The constant TYPE_REMOTE_AD.
     */
    public static int TYPE_REMOTE_AD = 2;
    /**
     * Index of this slide, set by newInstance. It is reported to the slide listener and, in the
     * placeholder branch, indexes AppConstants.BANNER_IDS, so it must be in range for that array
     * there.
     */
    public int position;
    /**
     * Picks the branch in onCreateView: TYPE_AD_LOADER, TYPE_REMOTE_AD, or any other value
     * (including 0 when no arguments were set) for the placeholder.
     */
    public int sliderType;
    /**
     * Cached in onCreate and fetched again in onCreateView if still null; the ad binders and
     * loadRemoteAds use it as their Context.
     */
    public FragmentActivity activity;
    /**
     * Hosts either the Google banner AdView or the view inflated for a MoPub ad.
     */
    public FrameLayout bannerContainer;
    public ImageView coverImage;
    /**
     * The native ad card from fragment_image_slider, shared by the Google unified,
     * com.facebook.ads and remote promo paths; each path looks up its child views inside it by id.
     */
    public UnifiedNativeAdView adRootView;
    /**
     * Media view for com.facebook.ads ads; it is made visible only for that ad type and hidden for
     * the others.
     */
    public MediaView mediaView;
    /**
     * When true and the promo list holds two or more entries, the second entry is bound whatever
     * its package name.
     */
    public boolean useSecondAd;
    /**
     * Optional; onPlaceholderClick checks it for null before calling it.
     */
    public OnSlideClickListener slideClickListener;
    /**
     * Shown in place of the ad card when the promo list request fails.
     */
    public View noNetworkView;

    /**
     * The interface On slide click listener.
     */
    public interface OnSlideClickListener {
        /**
         * On slide click.
         *
         * @param carouselPosition the carousel position
         */
        void onSlideClick(int carouselPosition);
    }

    /**
     * Wired only to the placeholder cover image, so remote and mediated slides never notify the
     * listener.
     */
    private void onPlaceholderClick(View view) {
        if (slideClickListener != null) {
            slideClickListener.onSlideClick(position);
        }
    }

    /**
     * The call-to-action button and the whole card (onCardClick) both lead to the same openAd
     * call.
     */
    private void onCtaClick(PromoApp promoApp, View view) {
        openAd(promoApp);
    }

    private void onCardClick(PromoApp promoApp, View view) {
        openAd(promoApp);
    }

    /**
     * New instance image slider fragment.
     *
     * @param position the position
     * @param type     the type
     * @return the image slider fragment
     */
    public static ImageSliderFragment newInstance(int position, int type) {
        // The "position" and "type" keys must match the ones onCreate reads back.
        ImageSliderFragment fragment = new ImageSliderFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Populate unified ad view.
     *
     * @param nativeAd          the native ad
     * @param unifiedNativeView the unified native view
     */
    public static void populateUnifiedAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView unifiedNativeView) {
        //get media controller object form unified content view
        VideoController videoController = nativeAd.getVideoController();

        // The callback only forwards onVideoEnd to its superclass, so the end of a video changes
        // nothing here.
        videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();

            }
        });
        com.google.android.gms.ads.formats.MediaView gnlMediaView = unifiedNativeView
                .findViewById(R.id.ad_media);
        unifiedNativeView.setMediaView(gnlMediaView);

        // When the SDK inserts an ImageView into the media view for an image creative, it is
        // switched to CENTER_CROP so the picture fills the slide.
        gnlMediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ImageView mediaContent = ((ImageView) child);
                    mediaContent.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    mediaContent.requestLayout();
                }

            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        unifiedNativeView.findViewById(R.id.rlt_slider_cover)
                .setVisibility(View.GONE);
        // Set other ad assets.
        unifiedNativeView.setHeadlineView(unifiedNativeView.findViewById(R.id.ad_headline));
        // Like the headline above, each asset view is registered by id. The layout must give these
        // ids the types cast to below (TextView, Button, ImageView, RatingBar), or the casts throw
        // ClassCastException.
        unifiedNativeView.setBodyView(unifiedNativeView.findViewById(R.id.ad_body));
        unifiedNativeView
                .setCallToActionView(unifiedNativeView.findViewById(R.id.ad_call_to_action));
        unifiedNativeView.setIconView(unifiedNativeView.findViewById(R.id.ad_app_icon));
        unifiedNativeView.setPriceView(unifiedNativeView.findViewById(R.id.ad_price));
        unifiedNativeView.setStarRatingView(unifiedNativeView.findViewById(R.id.ad_stars));
        unifiedNativeView.setStoreView(unifiedNativeView.findViewById(R.id.ad_store));
        unifiedNativeView.setAdvertiserView(unifiedNativeView.findViewById(R.id.ad_advertiser));

        ((TextView) unifiedNativeView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) unifiedNativeView.getBodyView()).setText(nativeAd.getBody());
        ((Button) unifiedNativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Optional assets may be null. A missing icon is removed with GONE, while a missing price,
        // store, rating or advertiser uses INVISIBLE so it keeps its space in the layout.
        if (nativeAd.getIcon() == null) {
            unifiedNativeView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) unifiedNativeView.getIconView())
                    .setImageDrawable(nativeAd.getIcon().getDrawable());
            unifiedNativeView.getIconView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getPrice() == null) {
            unifiedNativeView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeView.getPriceView()).setText(nativeAd.getPrice());
        }
        if (nativeAd.getStore() == null) {
            unifiedNativeView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            unifiedNativeView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) unifiedNativeView.getStoreView()).setText(nativeAd.getStore());
        }
        if (nativeAd.getStarRating() == null) {
            unifiedNativeView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) unifiedNativeView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            unifiedNativeView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        if (nativeAd.getAdvertiser() == null) {
            unifiedNativeView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) unifiedNativeView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            unifiedNativeView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Runs after every asset view is registered and filled, so the ad is handed to a fully
        // populated view.
        unifiedNativeView.setNativeAd(nativeAd);
    }

    public final void loadRemoteAds() {
        AdsLoader.loadPromoList(new Callback<PromoList>() {
            @Override
            public void onResponse(Call<PromoList> call, Response<PromoList> response) {
                // A null body, which Retrofit gives for unsuccessful HTTP responses, leaves the
                // slide untouched; only onFailure shows the no-network view.
                PromoList promoList = response.body();
                if (promoList != null) {
                    ArrayList<PromoApp> listApps = promoList.getApps();
                    String packageName;

                    if (listApps == null) {
                        return;
                    }

                    packageName = activity.getApplicationContext().getPackageName();
                    // Selection example: with entries [A, B], useSecondAd false and A's package
                    // equal to this app's package (case ignored), B is bound; if A is another app,
                    // A is bound. With useSecondAd true, B is bound either way. A single entry is
                    // bound even if it is this app, and an empty list binds nothing.
                    if (listApps.size() == 1) {
                        bindRemoteAd(listApps.get(0));
                    } else if (listApps.size() >= 2) {
                        if (useSecondAd) {
                            bindRemoteAd(listApps.get(1));
                        } else {
                            // skip the promo entry that points to this app itself
                            if (packageName.equalsIgnoreCase(listApps.get(0).getPackageName())) {
                                bindRemoteAd(listApps.get(1));
                            } else {
                                bindRemoteAd(listApps.get(0));
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<PromoList> call, Throwable throwable) {
                // A transport failure hides the card and shows the no-network view instead.
                adRootView.setVisibility(View.GONE);
                noNetworkView.setVisibility(View.VISIBLE);
            }
        });
    }

    public final void openPlayStore(String strAppPackage) {
        try {
            // Tries the market: scheme first. If no installed app handles it, startActivity throws
            // ActivityNotFoundException, and the same package id is appended to the web store
            // details address instead.
            Uri uri = Uri.parse("market://details?id=" + strAppPackage);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + strAppPackage)));
        }
    }

    public final void bindFacebookAd(NativeAd nativeAd) {
        if (nativeAd != null) {

            // Hides the Google media view in the shared card; this ad type renders its media into
            // mediaView instead.
            View viewContainer = adRootView.findViewById(R.id.ad_media);
            viewContainer.setVisibility(View.GONE);

            NativeAdLayout nativeAdLayout = adRootView.findViewById(R.id.native_ad_container);
            LinearLayout adChoicesContainer = adRootView.findViewById(R.id.ad_choices_container);
            // The AdOptionsView is built from the ad and its NativeAdLayout. The container is
            // cleared before adding so that binding again does not stack a second options view.
            AdOptionsView adOptionsView = new AdOptionsView(activity, nativeAd, nativeAdLayout);

            adChoicesContainer.setVisibility(View.VISIBLE);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);

            ImageView imvCover = adRootView.findViewById(R.id.imvCover);

            RoundedImageView adIconView = adRootView.findViewById(R.id.ad_app_icon);
            TextView adTitle = adRootView.findViewById(R.id.ad_headline);
            TextView adBody = adRootView.findViewById(R.id.ad_body);
            TextView tvSponser = adRootView.findViewById(R.id.ad_sponsor);
            View adStar = adRootView.findViewById(R.id.ad_stars);
            Button btnCta = adRootView.findViewById(R.id.ad_call_to_action);
            LinearLayout llAdChoice = adRootView.findViewById(R.id.ad_choices_container);
            TextView tvAdvertiser = adRootView.findViewById(R.id.ad_advertiser);


            llAdChoice.setVisibility(View.VISIBLE);
            // The text mapping differs from the unified path: the headline shows the advertiser
            // name and the advertiser view shows the social context.
            tvAdvertiser.setText(nativeAd.getAdSocialContext());
            adTitle.setText(nativeAd.getAdvertiserName());
            adBody.setText(nativeAd.getAdBodyText());
            adRootView.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);

            // Only the icon, title, media view and, when present, the CTA button are passed as
            // clickable views; the SDK uses this list when the card is registered.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(adIconView);
            clickableViews.add(adTitle);
            clickableViews.add(mediaView);

            if (btnCta != null) {
                btnCta.setVisibility(
                        nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                btnCta.setText(nativeAd.getAdCallToAction());
                clickableViews.add(btnCta);
            }
            tvSponser.setText(nativeAd.getSponsoredTranslation());
            imvCover.setVisibility(View.GONE);
            tvSponser.setVisibility(View.VISIBLE);
            adStar.setVisibility(View.GONE);

            // Registration passes adRootView as the container, mediaView for media and adIconView
            // for the icon. It comes last, so the texts and visibilities are already set.
            nativeAd.registerViewForInteraction(
                    adRootView,
                    mediaView,
                    adIconView,
                    clickableViews);
        }
    }

    public final void bindMopubAd(com.mopub.nativeads.NativeAd nativeAd) {
        if (nativeAd != null) {
            // AdapterHelper builds the view from layout_native_image_slider through a ViewBinder
            // that maps only the layout, with no asset ids. The visibility changes below then trim
            // the inflated layout.
            AdapterHelper adapterHelper = new AdapterHelper(activity, 0, 3);
            com.mopub.nativeads.ViewBinder viewBinder = new com.mopub.nativeads.ViewBinder.Builder(R.layout.layout_native_image_slider).build();

            View adView = adapterHelper.getAdView(null, null, nativeAd, viewBinder);

            adView.findViewById(R.id.imvCover).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.imv_ad_label).setVisibility(View.VISIBLE);
            adView.findViewById(R.id.rlt_ads_label).setVisibility(View.GONE);
            adView.findViewById(R.id.native_ad_media).setVisibility(View.GONE);
            adView.findViewById(R.id.ad_media).setVisibility(View.GONE);
            adView.findViewById(R.id.advertiserView).setVisibility(View.GONE);

            // Clearing first leaves only this MoPub view in the container; the caller makes the
            // container visible.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adView);
        }
    }

    public final void openAd(PromoApp ad) {
        // A non-empty package name wins and opens the store; otherwise the link URL is opened. For
        // example, an empty package with a link set opens that link in whatever app handles it.
        if (ad.getPackageName() != null && !ad.getPackageName().isEmpty()) {
            openPlayStore(ad.getPackageName());
        } else {
            openUrl(ad.getLinkUrl());
        }
    }

    public final void openUrl(String linkUrl) {
        // A plain VIEW intent, so which app opens it depends on the scheme of linkUrl.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
        browserIntent.setData(Uri.parse(linkUrl));
        startActivity(browserIntent);
    }

    /**
     * Sets on slide click listener.
     *
     * @param listener the listener
     */
    public void setOnSlideClickListener(OnSlideClickListener listener) {
        this.slideClickListener = listener;
    }

    /**
     * Sets use second ad.
     *
     * @param use the use
     */
    public void setUseSecondAd(boolean use) {
        useSecondAd = use;
    }

    /**
     * Bind remote ad.
     *
     * @param ad the ad
     */
    public void bindRemoteAd(PromoApp ad) {
        // Every view is looked up inside adRootView on each call, so binding another entry to the
        // same card overwrites its texts, images and click listeners.
        RoundedImageView imvIcon = adRootView.findViewById(R.id.ad_app_icon);
        TextView tvName = adRootView.findViewById(R.id.ad_headline);
        TextView tvDescription = adRootView.findViewById(R.id.ad_body);
        TextView tvSponser = adRootView.findViewById(R.id.ad_sponsor);
        LinearLayout llAdvertiserView = adRootView.findViewById(R.id.advertiserView);
        Button btnCallToAction = adRootView.findViewById(R.id.ad_call_to_action);
        ImageView imvCover = adRootView.findViewById(R.id.imvCover);
        ImageView imvBlur = adRootView.findViewById(R.id.imvBlur);

        Picasso.get().load(ad.getIconUrl())
                .into(imvIcon);
        // The cover is loaded into a Target so that one bitmap fills both the cover and a blurred
        // copy; a failed load leaves both images as they were.
        Picasso.get().load(ad.getCoverUrl())
                .into(new Target() {
                    @Override
                    public void onPrepareLoad(Drawable drawable) {
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable drawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        imvCover.setImageBitmap(bitmap);
                        Bitmap blurredBitmap = BitmapUtils.blur(bitmap, 0.5f, 20);
                        // Posting to imvBlur queues the assignment on that view's UI thread.
                        imvBlur.post(() -> imvBlur.setImageBitmap(blurredBitmap));
                    }
                });
        adRootView.findViewById(R.id.ad_media).setVisibility(View.GONE);
        btnCallToAction.setText(ad.getActionText());
        tvName.setText(ad.getAppName());
        tvDescription.setText(ad.getDescription());

        imvCover.setVisibility(View.VISIBLE);
        tvSponser.setVisibility(View.VISIBLE);
        // The sponsor label and cover are shown and the advertiser row is hidden, giving the promo
        // layout rather than that of a native ad.
        llAdvertiserView.setVisibility(View.GONE);

        // Both the CTA button and a tap anywhere else on the card open the same entry through
        // openAd.
        btnCallToAction.setOnClickListener(view -> onCtaClick(ad, view));
        adRootView.setOnClickListener(view -> onCardClick(ad, view));

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, which selects the placeholder branch with index 0.
        if (getArguments() != null) {
            sliderType = getArguments().getInt("type");
            position = getArguments().getInt("position");
        }
        activity = getActivity();
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_image_slider, container, false);

        bannerContainer = view.findViewById(R.id.bannerView);
        adRootView = view.findViewById(R.id.tnaRoot);
        // fragment_image_slider must contain a view with this id, or the placeholder branch fails
        // when it uses coverImage.
        coverImage = view.findViewById(R.id.image);
        mediaView = view.findViewById(R.id.native_ad_media);
        noNetworkView = view.findViewById(R.id.ll_slider_no_network);


        // Covers the case where getActivity() returned null in onCreate.
        if (activity == null) {
            activity = getActivity();
        }
        if (sliderType == TYPE_AD_LOADER) {

            // The callback receives the loaded ad object, and its runtime type decides which
            // container is shown and which binder runs.
            MediationLoader.loadAdChain(activity, R.layout.layout_native_image_slider, true, new NativeAdCallback() {
                @Override
                public void onNativeAdLoaded(Object nativeAd) {
                    // A null result or an object of any other type leaves every visibility as
                    // inflated.
                    if (nativeAd != null) {
                        if (nativeAd instanceof AdView) {
                            AdView adView = (AdView) nativeAd;
                            // at first, remove the ADView if it's already added to a ViewGroup
                            if (adView.getParent() != null)
                                ((ViewGroup) adView.getParent()).removeView(adView);
                            // addView throws IllegalStateException for a child that already has a
                            // parent, which is why the banner is detached above; the ad is
                            // requested only after it is attached.
                            bannerContainer.addView(adView);
                            bannerContainer.setVisibility(View.VISIBLE);
                            adRootView.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);
                            adView.loadAd(new AdRequest.Builder().build());
                        } else if (nativeAd instanceof UnifiedNativeAd) {
                            // Unified native ads use the shared card without mediaView.
                            bannerContainer.setVisibility(View.GONE);
                            adRootView.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.GONE);
                            populateUnifiedAdView(((UnifiedNativeAd) nativeAd), adRootView);
                        } else if (nativeAd instanceof NativeAd) {
                            // com.facebook.ads ads use the card together with mediaView, which
                            // bindFacebookAd registers as the media target.
                            bannerContainer.setVisibility(View.GONE);
                            adRootView.setVisibility(View.VISIBLE);
                            mediaView.setVisibility(View.VISIBLE);
                            bindFacebookAd(((NativeAd) nativeAd));
                        } else if (nativeAd instanceof com.mopub.nativeads.NativeAd) {
                            // MoPub ads are placed in bannerContainer by bindMopubAd, so the card
                            // is hidden.
                            bannerContainer.setVisibility(View.VISIBLE);
                            adRootView.setVisibility(View.GONE);
                            mediaView.setVisibility(View.GONE);
                            bindMopubAd((com.mopub.nativeads.NativeAd) nativeAd);
                        }
                    }
                }

                @Override
                public void onNativeAdFailed() {
                    // A failed chain falls back to the same promo list that TYPE_REMOTE_AD loads.
                    loadRemoteAds();
                }
            });

        } else if (sliderType == TYPE_REMOTE_AD) {
            loadRemoteAds();
        } else {
            adRootView.setVisibility(View.GONE);
            // The placeholder hides the card and shows a local banner drawable indexed by
            // position; a tap reports that position to the slide listener.
            coverImage.setImageResource(AppConstants.BANNER_IDS[position]);
            coverImage.setOnClickListener(view1 -> onPlaceholderClick(view1));
        }

        return view;
    }
}
