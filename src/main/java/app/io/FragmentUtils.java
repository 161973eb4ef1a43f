/*
 * Each add method builds a fragment, hands it its callback or data, and adds it to a container
 * under a fixed tag; the matching find method looks it up by that tag. Tags are class simple
 * names, except for the shop, which uses SHOP_TAG, so an add and its find must keep using the same
 * string. Adding never removes an earlier instance, so adding twice puts two fragments under one
 * tag.
 */
package app.io;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import app.blur.fragment.GalleryChooserFragment;
import app.blur.fragment.PremiumDialog;
import app.blur.fragment.PreviewFragment;
import app.dialog.PopupFragment;
import sticker.material.DownloadedMaterialFragment;
import sticker.material.ShopFragment;
import sticker.model.StickerItem;

/**
 * Adds the shop's screens to their containers and finds them again by tag.
 */
public class FragmentUtils {
    /** DownloadedMaterialFragment looks the shop up under this tag. */
    public static final String SHOP_TAG = "ShopFragmentTag";

    public static void addShopFragment(FragmentActivity activity, int containerId, ShopFragment.ShopCallback callback,
                                       int requestCode) {
        ShopFragment fragment = new ShopFragment();
        // requestCode becomes the shop type.
        fragment.setShopType(requestCode);
        fragment.setCallback(callback);
        add(activity, containerId, fragment, SHOP_TAG);
    }

    public static void addPreviewFragment(FragmentActivity activity, int containerId, List<StickerItem> items,
                                          int position, boolean isFrame) {
        // position and isFrame go through newInstance, while the item list is set on the instance
        // afterwards.
        PreviewFragment fragment = PreviewFragment.newInstance(position, isFrame);
        fragment.setItems(items);
        add(activity, containerId, fragment, PreviewFragment.class.getSimpleName());
    }

    /** Opening the downloaded materials first runs onOpen (the shop closes its preview with it). */
    public static void addMaterialFragment(FragmentActivity activity, int containerId, Runnable onOpen) {
        // Runs synchronously, before the transaction is even scheduled; onOpen must not be null.
        onOpen.run();
        add(activity, containerId, new DownloadedMaterialFragment(), DownloadedMaterialFragment.class.getSimpleName());
    }

    public static void showDialog(FragmentActivity activity, int containerId, boolean lightBg,
                                  PremiumDialog.Callback callback) {
        PremiumDialog dialog = PremiumDialog.newInstance(lightBg);
        dialog.setCallback(callback);
        add(activity, containerId, dialog, PremiumDialog.class.getSimpleName());
    }

    public static ShopFragment findShopFragment(FragmentActivity activity) {
        return (ShopFragment) find(activity, SHOP_TAG);
    }

    public static DownloadedMaterialFragment findMaterialFragment(FragmentActivity activity) {
        return (DownloadedMaterialFragment) find(activity, DownloadedMaterialFragment.class.getSimpleName());
    }

    public static PreviewFragment findPreviewFragment(FragmentActivity activity) {
        return (PreviewFragment) find(activity, PreviewFragment.class.getSimpleName());
    }

    public static PremiumDialog findPremiumDialog(FragmentActivity activity) {
        return (PremiumDialog) find(activity, PremiumDialog.class.getSimpleName());
    }

    public static PopupFragment findPopupFragment(FragmentActivity activity) {
        return (PopupFragment) find(activity, PopupFragment.class.getSimpleName());
    }

    /** The home's back press goes to a gallery chooser added under its class name, if one is open. */
    public static GalleryChooserFragment findGalleryChooser(FragmentActivity activity) {
        return (GalleryChooserFragment) find(activity, GalleryChooserFragment.class.getSimpleName());
    }

    private static void add(FragmentActivity activity, int containerId, Fragment fragment, String tag) {
        // commit() only schedules the transaction, so the fragment cannot be found by tag until
        // the manager runs it; once the activity state is saved, commit throws
        // IllegalStateException.
        activity.getSupportFragmentManager().beginTransaction().add(containerId, fragment, tag).commit();
    }

    private static Fragment find(FragmentActivity activity, String tag) {
        // A null activity and a tag with no fragment both give null, which every typed find passes
        // on as null.
        return activity == null ? null : activity.getSupportFragmentManager().findFragmentByTag(tag);
    }
}
