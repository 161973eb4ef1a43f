/*
 * Checks that an asset-backed sticker page forwards a tap to its host activity through
 * ItemListener. Host records every item it receives, so the test can assert both that exactly one
 * call happened and which asset path came with it.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.util.ScreenSize;

import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sticker.model.ItemListener;
import sticker.model.StickerItem;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ImageListFragmentTest {

    public static class Host extends FragmentActivity implements ItemListener {
        public List<StickerItem> picked = new ArrayList<>();

        @Override
        public void onItemSelected(StickerItem item, int position) {
            picked.add(item);
        }
    }

    @Test
    public void aTapOnAStickerOfASetReachesTheHost() {
        // Robolectric starts no manifest provider on its own; Picasso's provider is started by
        // hand so Picasso has a Context before the page loads pictures.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        ScreenSize.init(host);
        ImageListFragment page = ImageListFragment.newAssetsInstance("stickers/1");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Adapter position 1 is the set's second sticker, whose path must end in 2.png, so file
        // numbering in the set starts at 1.
        page.recycler.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertEquals(1, host.picked.size());
        assertEquals("stickers/1/2.png", host.picked.get(0).getPath());
    }
}
