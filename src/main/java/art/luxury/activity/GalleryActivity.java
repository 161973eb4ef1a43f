/*
 * Lists the files in the configured photo folder, newest name first, and shows them in a
 * three-column grid; tapping one opens the share screen for that path. The no-data view is shown
 * when the folder can't be listed or is empty. Both the on-screen back button and the system back
 * key show an interstitial first when the remote flag is on, then close the screen.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.remote.config.FlagStore;
import app.ads.MediationLoader;

import app.adapter.PhotoPathAdapter;
import app.base.BaseActivity;
import app.base.BaseContentActivity;
import app.callback.ItemClickListener;
import app.util.AppConfig;
import app.util.AppUtils;
import app.widget.SpaceItemDecoration2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import luxury.art.crown.heart.emoji.camera.R;
import app.util.ScreenSize;

public class GalleryActivity extends BaseContentActivity implements ItemClickListener {

    public RecyclerView recyclerView;
    public PhotoPathAdapter adapter;
    /**
     * Filled once in setupContent; the adapter shares this list, so click positions index straight
     * into it.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();

    private void exitAfterAd() {
        exit();
    }

    private void finishAfterAd() {
        finishActivity();
    }

    /**
     * The toolbar back button closes through finish(), while the system back key goes through
     * exit() and super.onBackPressed().
     */
    private void onBackClicked(View view) {
        if (FlagStore.getInstance().isEnabled()) {
            MediationLoader.showInterstitialWithFlag(this, () -> finishAfterAd(), false);
        } else {
            finishActivity();
        }
    }

    @Override
    public BaseActivity.NavigationMode getNavigationMode() {
        return BaseActivity.NavigationMode.NONE;
    }

    @Override
    public void setupContent() {
        ScreenSize.init(this);
        MediationLoader.showBannerDefault(this, (ViewGroup) findViewById(R.id.fml_list_photo_sponsored), 3);
        this.recyclerView = (RecyclerView) findViewById(R.id.rcv_data);
        findViewById(R.id.tv_count).setVisibility(View.GONE);
        View noDataView = findViewById(R.id.imv_album_nodata);
        // listFiles returns null when the folder is missing, isn't a directory or can't be read;
        // then no adapter is ever set on the recycler.
        File[] listFiles = new File(AppConfig.photoFolder).listFiles();
        if (listFiles == null) {
            noDataView.setVisibility(View.VISIBLE);
            return;
        }
        // File compares by path as text, so reverse order puts "img_2" before "img_10", because
        // '2' sorts after '1'.
        Arrays.sort(listFiles, Collections.reverseOrder());
        if (listFiles.length > 0) {
            for (int i = 0; i < listFiles.length; i++) {
                // Only regular files are added, so subfolders never reach the grid.
                if (listFiles[i].isFile()) {
                    this.imagePaths.add(listFiles[i].getPath());
                }
            }
            noDataView.setVisibility(View.GONE);
            this.adapter = new PhotoPathAdapter(this.imagePaths, this.activity, this);
            GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 3);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.recyclerView.addItemDecoration(new SpaceItemDecoration2(0, 0));
            this.recyclerView.setLayoutManager(layoutManager);
            this.recyclerView.setAdapter(this.adapter);
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void loadData() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.gallery);
        findViewById(R.id.btn_back).setOnClickListener(view -> onBackClicked(view));
    }

    /**
     * Calls the superclass directly so that closing after the ad doesn't re-enter this class's
     * onBackPressed and show another ad.
     */
    public final void exit() {
        super.onBackPressed();
    }

    @Override
    public void onItemClicked(int position) {
        // fromAct 1 makes Edit More on the share screen return home with this path, and IsShow
        // true makes its home menu item show an interstitial first.
        Intent intent = new Intent(this.activity, SaveAndShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_CHOOSE", this.imagePaths.get(position));
        bundle.putString("param_title", getString(R.string.share));
        bundle.putBoolean("IsShow", true);
        bundle.putInt("fromAct", 1);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public final void finishActivity() {
        finish();
    }

    @Override
    public void onBackPressed() {
        // The same flag gate as the toolbar back button; the ad callback finishes the screen once
        // the ad is closed.
        if (FlagStore.getInstance().isEnabled()) {
            MediationLoader.showInterstitialWithFlag(this, () -> exitAfterAd(), false);
        } else {
            exit();
        }
    }

    @Override
    public void initContent() {
    }
}
