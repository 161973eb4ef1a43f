/*
 * Builds and drives the home screen on behalf of the StartHomeActivity it receives in its
 * constructor. restoreState inflates the layout, calls the header and sticker setup helpers, wires
 * the menu buttons to open and fills the slider. Later hooks from host reveal the menu and route
 * options-menu items through the same open switch. They also pass new intents and a 1910 result on
 * to host's editMore handling. This object is not a running activity, so every call that needs a
 * window, a fragment manager or a Context is made on host.
 */
package app.base2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.adapter.FragmentListAdapter;
import app.blur.fragment.ImageSliderFragment;
import art.luxury.mainHome.StartHomeActivity;

import java.util.Arrays;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * The home screen. StartHomeActivity makes it with new and calls its hooks; it is never attached
 * as an activity itself, so every view, Context and launch goes through host.
 */
public class HomeOption3Activity extends StartHomeActivity {
    /**
     * The running activity that every view lookup, launch and result goes through.
     */
    private final StartHomeActivity host;

    public HomeOption3Activity(StartHomeActivity host) {
        this.host = host;
    }

    /**
     * Runs from host.onCreate: sets the home layout and wires each button without an onClick
     * (share app has one) to the way in with the same id.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        host.setContentView(R.layout.activity_home);
        setCrownHeartText(host, R.id.tv_home_title);
        setCrownHeartEmojiText(host, R.id.tv_home_subtitle);
        setStickerPlaceholder(host.findViewById(R.id.imv_home_sticker));
        ViewGroup menu = host.findViewById(R.id.home_menu);
        // Only direct children of home_menu are wired, and a button that already has a click
        // listener keeps it.
        for (int i = 0; i < menu.getChildCount(); i++) {
            View button = menu.getChildAt(i);
            if (!button.hasOnClickListeners()) {
                // The view id decides the action, so a new button needs only a matching branch in
                // open.
                button.setOnClickListener(v -> open(v.getId()));
            }
        }
        // The slider: a native ad (the first promo when none fills), then the second promo.
        ImageSliderFragment secondPromo = ImageSliderFragment.newInstance(1, ImageSliderFragment.TYPE_REMOTE_AD);
        secondPromo.setUseSecondAd(true);
        FragmentListAdapter slides = new FragmentListAdapter(host.getSupportFragmentManager());
        // The list order is the slide order, so the ad-loader slide shows first.
        slides.setFragments(Arrays.<Fragment>asList(
                ImageSliderFragment.newInstance(0, ImageSliderFragment.TYPE_AD_LOADER), secondPromo));
        ((ViewPager) host.findViewById(R.id.vpg_home_slider)).setAdapter(slides);
    }

    /**
     * Returns true when the id matched a known action and false otherwise, which lets
     * handleOptionsItemSelected report unmatched menu items as unhandled.
     */
    private boolean open(int id) {
        if (id == R.id.btn_camera) {
            host.openCameraDefault(host);
        } else if (id == R.id.btn_camera_cut) {
            // Distinct request codes, 510 and 511 here and 101 to 106 below, separate buttons that
            // share the same camera or picker flow.
            host.requestCamera(510, host);
        } else if (id == R.id.btn_camera_cut2) {
            host.requestCamera(511, host);
        } else if (id == R.id.btn_edit_photo) {
            host.pickImageDefault(host);
        } else if (id == R.id.btn_stickers) {
            host.requestPickImage(101, host);
        } else if (id == R.id.btn_cut) {
            host.requestPickImage(103, host);
        } else if (id == R.id.btn_slim_body) {
            host.requestPickImage(104, host);
        } else if (id == R.id.btn_overlay) {
            host.requestPickImage(105, host);
        } else if (id == R.id.btn_cut2) {
            host.requestPickImage(106, host);
        } else if (id == R.id.btn_my_album) {
            host.openGallery(host);
        } else if (id == R.id.btn_more_apps) {
            host.showMoreAppsDialog(host);
        } else if (id == R.id.btn_privacy_policy) {
            showPrivacyPolicy(host);
        } else {
            return false;
        }
        return true;
    }

    /** The ways in show once the splash, if any, has closed. */
    @Override
    public void onCameraReady() {
        // Until this runs, the menu keeps whatever visibility the layout gives it.
        host.findViewById(R.id.home_menu).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean handleOptionsItemSelected(MenuItem item) {
        return open(item.getItemId());
    }

    @Override
    public void handleNewIntent(Intent intent) {
        // Stored first, so later getIntent calls on host see the new intent.
        host.setIntent(intent);
        handleEditMore(intent, host);
    }

    /** A screen started for result 1910 may hand back editMore with an imagePath. */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, and a cancelled 1910, is left alone here.
        if (requestCode == 1910 && resultCode == Activity.RESULT_OK) {
            handleEditMore(data, host);
        }
    }

    /** Runs on host, since opening the editor sizes the image from the attached activity. */
    @Override
    public void handleEditMore(Intent data, Activity activity) {
        host.handleEditMore(data, activity);
    }
}
