/*
 * Shows a three-column grid of photos chosen through intent extras. In mode 3 it loads the photos
 * with BitmapUtils2 and acts as a gallery, where a tap opens the share screen and closes this one.
 * In any other mode, a tap sends the stored image path and the tapped position to the frame editor
 * and keeps this screen on the back stack.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.MediationLoader;

import app.adapter.PhotoChooseAdapter;
import app.base.BaseActivity;
import app.base.BaseContentActivity;
import app.callback.ItemClickListener;
import app.model.OptionItem;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.utils.BitmapUtils2;

import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;
import app.util.ScreenSize;

public class ListPhotoActivity extends BaseContentActivity implements ItemClickListener, View.OnClickListener {

    public RecyclerView recyclerView;
    public PhotoChooseAdapter adapter;
    public ArrayList<OptionItem> photos = new ArrayList<>();
    /**
     * Read from KEY_MAX_COUNT and handed to the adapter; 0 when the extra is missing.
     */
    public int maxCount;
    /**
     * 3 means gallery mode; a missing KEY_CHOOSE extra reads as 0, which takes the frame-editor
     * path.
     */
    public int mode;
    public String imagePath;
    public TextView titleView2;
    public TextView countView;
    public View backButton;

    @Override
    public BaseActivity.NavigationMode getNavigationMode() {
        return BaseActivity.NavigationMode.NONE;
    }

    @Override
    public void setupContent() {
        ScreenSize.init(this);
        MediationLoader.showBannerDefault(this, (FrameLayout) findViewById(R.id.fml_list_photo_sponsored), 1);
        // getExtras() must be non-null here, or this line throws; callers must always start this
        // screen with a bundle.
        this.maxCount = getIntent().getExtras().getInt("KEY_MAX_COUNT");
        this.mode = getIntent().getExtras().getInt("KEY_CHOOSE");
        this.imagePath = getIntent().getExtras().getString("IMAGE_PATH");
        this.countView = (TextView) findViewById(R.id.tv_count);
        this.titleView2 = (TextView) findViewById(R.id.tv_title);
        this.backButton = findViewById(R.id.btn_back);
        if (this.mode == 3) {
            // In any other mode photos stays the empty list created with the field.
            this.photos = BitmapUtils2.loadPhotos(this);
        }
        this.adapter = new PhotoChooseAdapter(this.photos, this.activity, this.maxCount, this);
        this.recyclerView = (RecyclerView) findViewById(R.id.rcv_data);
        GridLayoutManager layoutManager = new GridLayoutManager(this.activity, 3);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setLayoutManager(layoutManager);
        this.backButton.setOnClickListener(this);
        this.countView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list;
    }

    @Override
    public void loadData() {
        // Same mode check as setupContent, so the title always matches the click behaviour.
        if (this.mode == 3) {
            this.titleView2.setText(getString(R.string.gallery));
        } else {
            this.titleView2.setText(getString(R.string.choose_photo));
        }
    }

    @Override
    public void onItemClicked(int position) {
        if (this.mode == 3) {
            Bundle bundle = new Bundle();
            // The item name goes under KEY_CHOOSE, which the share screen uses as a file path;
            // fromAct isn't set, so there Edit More only finishes.
            bundle.putString("KEY_CHOOSE", this.photos.get(position).getName());
            AppUtils.openActivity(this, SaveAndShareActivity.class, bundle);
            // Finishing here means back from the share screen skips this grid.
            finish();
            return;
        }
        // MAX_SIZE is worked out from 1500 with the dip unit flag, so it depends on the device's
        // screen.
        int maxSize = BitmapRecycler.applyDimension(this, TypedValue.COMPLEX_UNIT_DIP, 1500.0f);
        Intent intent = new Intent(getApplicationContext(), FrameEditorActivity.class);
        intent.putExtra("selectedImagePath", this.imagePath);
        intent.putExtra("MAX_SIZE", maxSize);
        // The tapped grid position is sent as the frame index, always with frame type 0.
        intent.putExtra("selectedFrameRes", position);
        intent.putExtra("selectedFrameType", 0);
        // Runs before the editor starts; this activity isn't finished, so back from the editor
        // returns here.
        BitmapRecycler.recycle(this);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Only the back button is acted on; any other view routed here, including the count view,
        // does nothing.
        if (view == this.backButton) {
            onBackPressed();
        }
    }

    @Override
    public void initContent() {
    }
}
