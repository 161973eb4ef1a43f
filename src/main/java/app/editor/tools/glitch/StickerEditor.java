/*
 * A fragment that previews a glitch effect on sourceBitmap and reports through a
 * MotionEditFragment.Callback. The source must be set before the view is created, because
 * onCreateView renders at once. Later setBitmap calls re-render only once the views exist. Every
 * bar change rebuilds resultBitmap from sourceBitmap, and apply hands over whatever was rendered
 * last.
 */
package app.editor.tools.glitch;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.motion.ui.MotionEditFragment;

import luxury.art.crown.heart.emoji.camera.R;

import java.util.Random;

/**
 * The glitch editor: splits the red and blue channels sideways and shifts bands of rows, by an
 * amount taken from its bar. Apply hands the glitched photo to the callback; cancel and close
 * dismiss it.
 */
public class StickerEditor extends Fragment {
    public Bitmap sourceBitmap;
    public Bitmap resultBitmap;
    public MotionEditFragment.Callback callback;
    public ImageView preview;
    public TextView amountText;
    /**
     * Bar position and effect strength, and also the bar's starting value.
     */
    public int amount = 30;

    public void setBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        if (preview != null) {
            applyGlitch();
        }
    }

    public void setCallback(MotionEditFragment.Callback callback) {
        this.callback = callback;
    }

    /** Back key: the editor is left without applying. */
    public void close() {
        // The back key passes true to onDismiss, while the cancel button passes false, so the
        // callback can tell them apart.
        if (callback != null) callback.onDismiss(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_glitch, container, false);
        preview = root.findViewById(R.id.imgGlitch);
        amountText = root.findViewById(R.id.tvCount);
        SeekBar seekBar = root.findViewById(R.id.seekBar);
        // Set before the listener is attached, so this does not trigger a render; the applyGlitch
        // call at the end does.
        seekBar.setProgress(amount);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                amount = progress;
                applyGlitch();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        root.findViewById(R.id.button_apply_action).setOnClickListener(v -> {
            if (callback != null) callback.onApply(resultBitmap);
        });
        root.findViewById(R.id.button_cancel_action).setOnClickListener(v -> {
            if (callback != null) callback.onDismiss(false);
        });
        applyGlitch();
        return root;
    }

    public void applyGlitch() {
        // Needs sourceBitmap and both views set; each call makes a new bitmap.
        resultBitmap = glitch(sourceBitmap, amount);
        preview.setImageBitmap(resultBitmap);
        amountText.setText(String.valueOf(amount));
    }

    /** amount 0 gives the photo back unchanged; 100 shifts channels by 5% of the width. */
    public static Bitmap glitch(Bitmap source, int amount) {
        int w = source.getWidth(), h = source.getHeight();
        // Integer division: width 1000 and amount 30 give 1000 * 30 / 2000 = 15 pixels; small
        // widths or amounts round down to 0.
        int shift = w * amount / 2000;
        Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        // Starts from black so the additive blend below sums the three channel copies into full
        // colour.
        canvas.drawColor(Color.BLACK);
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        int[] channels = {Color.RED, Color.GREEN, Color.BLUE};
        int[] offsets = {shift, 0, -shift};
        for (int c = 0; c < 3; c++) {
            Bitmap channel = source.copy(Bitmap.Config.ARGB_8888, true);
            // Multiplying by pure red, green or blue keeps only that channel of the copy.
            new Canvas(channel).drawColor(channels[c], PorterDuff.Mode.MULTIPLY);
            // Red lands shift pixels right, green stays in place, blue lands shift pixels left;
            // ADD recombines them where they overlap.
            canvas.drawBitmap(channel, offsets[c], 0, paint);
            channel.recycle();
        }
        if (shift > 0) {
            // Seeded by amount, so the same bar value always gives the same bands and the preview
            // looks the same when the bar returns to it.
            Random random = new Random(amount);
            // Bands read from this snapshot, so each band copies rows as they were before any band
            // moved them.
            Bitmap copy = result.copy(Bitmap.Config.ARGB_8888, false);
            for (int band = 0; band < 6; band++) {
                int top = random.nextInt(h);
                // Band height is 1 to h / 12 rows, clipped at the bottom; the max keeps nextInt's
                // bound positive for photos under 12 rows tall.
                int bottom = Math.min(h, top + 1 + random.nextInt(Math.max(1, h / 12)));
                // Sideways offset from -shift to shift inclusive.
                int dx = random.nextInt(2 * shift + 1) - shift;
                canvas.drawBitmap(copy, new Rect(0, top, w, bottom), new Rect(dx, top, w + dx, bottom), null);
            }
        }
        return result;
    }
}
