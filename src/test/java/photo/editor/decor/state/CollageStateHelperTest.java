/*
 * Builds a bare layout with a sticker container and an editor container, then uses
 * CollageStateHelper to add a text, edit it with two taps and carry it through saved state. type
 * fills in and confirms the text editor that the helper shows, idling the looper before and after.
 * The saved Bundle is written through a Parcel and read back, so the restore works from a real
 * round trip rather than from the same objects.
 */
package photo.editor.decor.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.blur.view.text.TextStickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CollageStateHelperTest {
    private FragmentActivity activity;

    private void type(String text) {
        // Idling first lets a pending editor appear before its views are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.text_lib_edittext)).setText(text);
        activity.findViewById(R.id.text_lib_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tap(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Event times of 0 are enough for a tap, and each event is recycled once it has been
            // dispatched.
            MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void aTextIsPlacedOverThePhotoEditedByATapAndKeptInTheSavedState() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout stickers = new FrameLayout(activity);
        FrameLayout editor = new FrameLayout(activity);
        editor.setId(View.generateViewId());
        root.addView(stickers);
        root.addView(editor);
        activity.setContentView(root);
        CollageStateHelper helper = new CollageStateHelper();

        helper.addText(activity, stickers, editor.getId());
        type("Hello");
        // After the text is confirmed, no fragment with the helper's tag may remain.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(CollageStateHelper.TAG));
        TextStickerView text = (TextStickerView) stickers.getChildAt(0);
        assertEquals("Hello", text.getTextData().text);

        // A first tap selects the text, a second one opens it in the editor again.
        float[] corners = text.getMappedCorners();
        // The tap point is halfway between corner pairs (0,1) and (4,5) of the mapped corners, so
        // it falls inside the text's box.
        float x = (corners[0] + corners[4]) / 2;
        float y = (corners[1] + corners[5]) / 2;
        tap(text, x, y);
        tap(text, x, y);
        type("Hello again");
        // Editing again must change the same view instead of adding one, so there is still one
        // child and the held reference shows the new text.
        assertEquals(1, stickers.getChildCount());
        assertEquals("Hello again", text.getTextData().text);

        Bundle state = new Bundle();
        helper.saveState(state, stickers, null);
        Parcel parcel = Parcel.obtain();
        state.writeToParcel(parcel, 0);
        // Rewinds the parcel so that reading starts from the beginning.
        parcel.setDataPosition(0);
        Bundle saved = Bundle.CREATOR.createFromParcel(parcel);
        // The class loader is set so that the bundle can read back the app's own types.
        saved.setClassLoader(getClass().getClassLoader());
        FrameLayout restored = new FrameLayout(activity);
        // A new helper and an empty container rebuild the text from the saved Bundle alone.
        new CollageStateHelper().restoreState(activity, saved, restored, editor.getId(), null);
        assertEquals("Hello again", ((TextStickerView) restored.getChildAt(0)).getTextData().text);
    }
}
