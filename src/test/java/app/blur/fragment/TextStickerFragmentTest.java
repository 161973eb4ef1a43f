/*
 * Robolectric tests that host TextStickerFragment in a bare FragmentActivity and drive it only
 * through its own views: they type into editText, tap the font and colour grids, then press
 * okButton. The listener set in open() appends every placed TextData to the shared list placed, so
 * each test reads what the fragment produced from that list. The first test also renders the
 * placed text with TextRenderer to prove the colour reaches real pixels, and the second checks
 * that empty text is refused with a toast.
 */
package app.blur.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.blur.view.text.TextRenderer;
import art.luxury.widgets.textsticker.TextData;

import com.fonts.asset.typeface.cache.TypefaceCache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import luxury.art.crown.heart.emoji.camera.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TextStickerFragmentTest {
    /**
     * Filled by the fragment's text data listener; JUnit makes a new instance of the class per
     * test method, so every test starts with an empty list.
     */
    private final List<TextData> placed = new ArrayList<>();

    private TextStickerFragment open() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TextStickerFragment fragment = new TextStickerFragment();
        fragment.setArguments(new Bundle());
        fragment.setTextDataListener(placed::add);
        // commitNow runs the fragment's view creation synchronously, and idling the main looper
        // then runs any work it posted, so the grids and buttons are ready before the test touches
        // them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    @Test
    public void aTextInThePickedFontAndColourIsPlacedAndDrawn() {
        TextStickerFragment fragment = open();
        fragment.editText.setText("Hi");
        // performItemClick with a null view picks position 0, the first font; the test expects
        // that entry to be the asset path asserted below.
        fragment.fontGrid.performItemClick(null, 0, 0);
        // Entry 1 of the colour grid is pure red.
        fragment.colorGrid.performItemClick(null, 1, 1);
        fragment.okButton.performClick();

        TextData text = placed.get(0);
        assertEquals("Hi", text.text);
        assertEquals("font_text/ahundredmiles.ttf", text.getFontPath());
        // assertSame demands the very instance held by TypefaceCache for that path, not just an
        // equal typeface.
        assertSame(TypefaceCache.get(fragment.getContext(), text.getFontPath()), text.textPaint.getTypeface());
        assertEquals(Color.RED, text.textPaint.getColor());
        Bitmap drawn = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        // The baseline at y = 100 in a 200-high bitmap leaves room above it for the glyphs, and
        // 320 is passed to match the bitmap's width.
        text.xPos = 10;
        text.yPos = 100;
        TextRenderer.drawTextData(new Canvas(drawn), text, 320);
        int[] pixels = new int[320 * 200];
        drawn.getPixels(pixels, 0, 320, 0, 0, 320, 200);
        // One exactly red pixel is enough: antialiased glyph edges blend with the background, but
        // glyph interiors should keep the pure colour.
        boolean red = false;
        for (int pixel : pixels) {
            red |= pixel == Color.RED;
        }
        assertTrue(red);
    }

    @Test
    public void anEmptyTextIsRefusedWithAMessage() {
        TextStickerFragment fragment = open();
        fragment.editText.setText("Hi");
        // Typing and then clearing makes the check cover text that was entered and removed, not
        // only a field that was never touched.
        fragment.editText.setText("");
        fragment.okButton.performClick();

        assertTrue(placed.isEmpty());
        // The refusal is seen through the latest toast's text, compared with the string resource
        // rather than a literal.
        assertEquals(fragment.getString(R.string.canvas_text_enter_text), ShadowToast.getTextOfLatestToast());
    }
}
