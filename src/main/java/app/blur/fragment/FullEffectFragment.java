/*
 * Keeps an untouched source bitmap and rebuilds the preview from it on every change. render copies
 * the source, runs the chosen Filter if there is one, then applies the brightness and contrast
 * bars through a ColorMatrix, storing the outcome in resultBitmap. showFilters rebuilds the filter
 * strip whenever a source is available, from setBitmap or onViewCreated, whichever comes with a
 * view. The editing flag turns true on any user change and false after Apply or a reset.
 * resetEdits puts the filter, bars and preview back to neutral.
 */
package app.blur.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.collageFunction.helper.Parameter;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.blur.adapter.PipItemAdapter;
import app.io.ThumbnailCache;
import app.model.LayerItem;

import java.util.List;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * The adjustment panel: a strip of the photo through each filter, and brightness and contrast
 * bars (100 is neutral). The preview shows the photo through the chosen filter and then the bars;
 * Apply hands that picture to the editor, Cancel drops it.
 */
public class FullEffectFragment extends Fragment {
    public interface EffectListener {
        void onEffectApplied(Bitmap bitmap, Parameter parameter);

        void onEffectClosed();

        void onEffectProgress(int progress);
    }

    /**
     * Never modified; each render starts from a fresh copy of it.
     */
    public Bitmap sourceBitmap;
    /**
     * What Apply hands over; null until the first render.
     */
    public Bitmap resultBitmap;
    public Parameter parameter;
    public EffectListener effectListener;
    public Filter filter;
    public int brightness = 100;
    public int contrast = 100;
    /**
     * True once the user moves a bar or picks a filter; cleared by Apply and resetEdits.
     */
    public boolean editing;
    public ImageView preview;
    public RecyclerView filterList;
    public SeekBar brightnessBar;
    public SeekBar contrastBar;
    public PipItemAdapter filterAdapter;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
    }

    /** A new photo to adjust, with the editor's parameter; earlier choices are dropped. */
    public void setBitmap(Bitmap bitmap, Parameter parameter) {
        this.sourceBitmap = bitmap;
        this.parameter = parameter;
        resetEdits();
        // Without a view, the strip is built later in onViewCreated.
        if (getView() != null) {
            showFilters();
        }
    }

    public void setEffectListener(EffectListener listener) {
        effectListener = listener;
    }

    public boolean isEditing() {
        return editing;
    }

    public void cancelEditing() {
        resetEdits();
        if (effectListener != null) {
            effectListener.onEffectClosed();
        }
    }

    public void myClickHandler(View view) {
        int id = view.getId();
        if (id == R.id.btn_full_effect_apply) {
            // Apply keeps the current choices but clears editing, so the panel no longer counts as
            // changed.
            editing = false;
            if (effectListener != null) {
                effectListener.onEffectApplied(resultBitmap, parameter);
            }
        } else if (id == R.id.btn_full_effect_cancel) {
            cancelEditing();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_effect, container, false);
        preview = view.findViewById(R.id.imv_full_effect_preview);
        filterList = view.findViewById(R.id.rcv_full_effect_filters);
        filterList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        brightnessBar = view.findViewById(R.id.sb_full_effect_brightness);
        contrastBar = view.findViewById(R.id.sb_full_effect_contrast);
        SeekBar.OnSeekBarChangeListener barListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Programmatic setProgress calls, such as those in resetEdits, arrive with
                // fromUser false and are ignored, so a reset does not turn editing back on.
                if (!fromUser) {
                    return;
                }
                // Both bars are read whichever one moved, so the preview always reflects the pair.
                brightness = brightnessBar.getProgress();
                contrast = contrastBar.getProgress();
                editing = true;
                render();
                if (effectListener != null) {
                    // The listener receives only the moved bar's value, without being told which
                    // bar it was.
                    effectListener.onEffectProgress(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        brightnessBar.setOnSeekBarChangeListener(barListener);
        contrastBar.setOnSeekBarChangeListener(barListener);
        view.findViewById(R.id.btn_full_effect_apply).setOnClickListener(this::myClickHandler);
        view.findViewById(R.id.btn_full_effect_cancel).setOnClickListener(this::myClickHandler);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (sourceBitmap != null) {
            showFilters();
        }
    }

    public final void resetEdits() {
        filter = null;
        brightness = 100;
        contrast = 100;
        editing = false;
        // The bars exist only after onCreateView; before that, only the fields are reset.
        if (brightnessBar != null) {
            brightnessBar.setProgress(brightness);
            contrastBar.setProgress(contrast);
        }
        // Re-renders so the preview and resultBitmap drop the old filter and adjustments.
        if (sourceBitmap != null) {
            render();
        }
    }

    /** One thumbnail per filter, "None" first. */
    public final void showFilters() {
        List<Filter> filters = FilterPack.getFilterPack(getContext());
        Filter none = new Filter();
        none.setName("None");
        none.addSubFilter(new BrightnessSubFilter(0));
        // The None entry sits at index 0, and the strip callback maps position 0 to no filter, so
        // choosing it skips filter processing entirely.
        filters.add(0, none);
        // Cleared first so items from an earlier source do not appear in the new strip; the
        // adapter shows the list that scaleThumbnails returns.
        ThumbnailCache.clear();
        for (Filter each : filters) {
            LayerItem item = new LayerItem();
            item.bitmap = sourceBitmap;
            item.filter = each;
            ThumbnailCache.addItem(item);
        }
        filterAdapter = new PipItemAdapter(ThumbnailCache.scaleThumbnails(getContext()), getContext(), (item, chosen, position) -> {
            filter = position == 0 ? null : chosen;
            editing = true;
            render();
        });
        filterList.setAdapter(filterAdapter);
        render();
    }

    public final void render() {
        // A mutable ARGB_8888 copy, so the filter works on its own pixels and sourceBitmap stays
        // the same across renders.
        Bitmap filtered = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        if (filter != null) {
            filtered = filter.processFilter(filtered);
        }
        // The bars become offsets: a brightness bar at 150 becomes +50, and a contrast bar at 150
        // becomes a factor of 1.5.
        resultBitmap = adjust(filtered, brightness - 100, contrast / 100f);
        if (preview != null) {
            preview.setImageBitmap(resultBitmap);
        }
    }

    /** brightness is added to each channel (-100..100); contrast scales them about mid-grey. */
    public static Bitmap adjust(Bitmap bitmap, int brightness, float contrast) {
        // The 128*(1-contrast) term keeps mid-grey fixed. With brightness 0 and contrast 1.5 the
        // offset is -64, so 128 stays 128, 200 becomes 236 and 50 becomes 11; brightness +100
        // alone adds 255. Results are clamped to 0..255, and alpha passes through unchanged.
        float offset = brightness * 2.55f + 128f * (1f - contrast);
        ColorMatrix matrix = new ColorMatrix(new float[] {
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        // Drawing through the colour filter into a new bitmap leaves the input untouched.
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(bitmap, 0, 0, paint);
        return out;
    }
}
