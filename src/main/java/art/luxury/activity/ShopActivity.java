/*
 * Hosts the sticker shop fragment and reports back what happened there. Picking a sticker records
 * its name and category, removes the fragment and finishes. A result is set only when a download
 * finished or a non-empty sticker name was chosen, so otherwise the caller gets the default
 * cancelled result.
 */
package art.luxury.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.io.FragmentUtils;
import sticker.model.ItemListener;
import sticker.model.StickerItem;
import sticker.material.ShopFragment;
import app.blur.util.ActivityUtils;
import app.core.service.Analytics;

import luxury.art.crown.heart.emoji.camera.R;

public class ShopActivity extends AppCompatActivity implements ItemListener {

    public String selectedSticker;
    public boolean downloadCompleted;
    public int requestCode;
    public String stickerType = "";

    /**
     * returnResult runs before finish so that the result is set before the activity closes.
     */
    public final void closeAndFinish() {
        ShopFragment fragment = FragmentUtils.findShopFragment(this);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
        }
        returnResult();
        finish();
    }

    public final void returnResult() {
        // Neither condition holds when nothing was picked, so setResult is skipped and nothing is
        // logged.
        if (this.downloadCompleted || (this.selectedSticker != null && !this.selectedSticker.equals(""))) {
            Analytics.logEvent();
            Intent resultIntent = new Intent().putExtra("is_use_sticker", this.selectedSticker).putExtra("is_download_completed", this.downloadCompleted).putExtra("is_type", this.stickerType);
            setResult(RESULT_OK, resultIntent);
        }
    }

    @Override
    public void onItemSelected(StickerItem stickerItem, int position) {
        this.selectedSticker = stickerItem.getName();
        this.stickerType = stickerItem.getCategory();
        closeAndFinish();
    }

    @Override
    public void onBackPressed() {
        ShopFragment fragment = FragmentUtils.findShopFragment(this);
        // Leaves at once when no shop fragment is showing; a visible fragment handles back first,
        // and the screen only closes when handleBackPressed returns true.
        if (fragment == null || !fragment.isVisible()) {
            returnResult();
            super.onBackPressed();
        } else if (fragment.handleBackPressed()) {
            returnResult();
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_shop);
        ActivityUtils.init(this);
        // getExtras() must be non-null; a missing request key reads as 0 and goes to the fragment
        // as is.
        this.requestCode = getIntent().getExtras().getInt("request", 0);
        FragmentUtils.addShopFragment(this, R.id.fml_shop_fragment_container, () -> closeAndFinish(), this.requestCode);
    }
}
