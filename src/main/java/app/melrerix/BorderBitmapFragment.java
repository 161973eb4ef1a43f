/*
 * Hosts an editor that puts a coloured, soft-edged outline around a bitmap and hands the result
 * back through Callback. The host calls setSourceBitmap, and usually setCallback, before the view
 * is created, because view setup builds the BorderView from sourceBitmap. Once the bottom bar has
 * been laid out for the first time, the BorderView is sized to the screen minus the header and
 * added to the root layout. The first seek bar sets the stroke width, and the colour strip or the
 * picker dialog sets the fill colour. Next renders, trims and returns the bitmap, while Cancel
 * reports that nothing was applied.
 */
package app.melrerix;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ColorAdapter;
import app.model.LabeledFlag;
import app.blur.util.BitmapUtils;

import androidx.fragment.app.FragmentActivity;

import com.flask.colorpicker.ColorPickerView;

import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.ArrayList;

import luxury.art.crown.heart.emoji.camera.R;

public class BorderBitmapFragment extends Fragment {

    /**
     * onBitmapSelected receives the trimmed render produced by Next; onEditingFinished(false) is
     * sent by both Cancel and cancelEditing.
     */
    public interface Callback {
        void onBitmapSelected(Bitmap bitmapWithBorder);
        void onEditingFinished(boolean applied);
    }

    public Callback callback;

    /**
     * Set from getActivity in onCreateView and passed to the colour adapter, so the adapter can
     * only be built after the view exists.
     */
    public FragmentActivity context;

    public Bitmap sourceBitmap;
    public BorderView borderView;
    /**
     * Raw display size in pixels, read while listeners are set up; the header height is subtracted
     * from screenHeight before it reaches the BorderView.
     */
    public int screenWidth;
    public int screenHeight;

    public ImageButton colorPickerButton;
    public SeekBar hardnessSeekBar;
    public SeekBar hardnessSeekBar1;
    public SeekBar hardnessSeekBar2;
    public TextView hardnessText;
    public TextView hardnessText1;
    public TextView hardnessText2;
    public RelativeLayout rootLayout;
    public RelativeLayout bottomLayout;
    public RecyclerView colorRecycler;

    public int tapCount = 0;
    public long lastTouchTime = 0;
    public final long delayMs = 50;

    /**
     * A seek bar value, not pixels: it is divided by 2.5 before reaching the view, so 35 gives a
     * 14 px stroke.
     */
    public int defaultStrokeWidth = 35;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Works on a mutable copy of the caller's bitmap, which is passed to BitmapUtils.addBorder
     * with 130, 512 and 512; the result is what the BorderView is built from, so this must run
     * before onCreateView.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), true);
        this.sourceBitmap = BitmapUtils.addBorder(bitmapCopy, 130, 512, 512);
    }

    public static BorderBitmapFragment newInstance() {
        return new BorderBitmapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_border_bitmap, container, false);
        context = getActivity();
        // Views are bound before listeners are attached, because setupListeners reads the bound
        // fields.
        bindViews(view);
        setupListeners();
        return view;
    }

    public final void bindViews(View root) {
        hardnessSeekBar = root.findViewById(R.id.seekBarHardness);
        hardnessSeekBar1 = root.findViewById(R.id.seekBarHardness1);
        hardnessSeekBar2 = root.findViewById(R.id.seekBarHardness2);
        bottomLayout = root.findViewById(R.id.llBottom);
        rootLayout = root.findViewById(R.id.rootImage);
        hardnessText = root.findViewById(R.id.textHardness);
        hardnessText1 = root.findViewById(R.id.textHardness1);
        hardnessText2 = root.findViewById(R.id.textHardness2);
        colorPickerButton = root.findViewById(R.id.btnPickerColor);
        colorRecycler = root.findViewById(R.id.reColor);
        View btnNext = root.findViewById(R.id.btnNext);
        btnNext.setOnClickListener(v -> onNextClicked(v));
        View btnCancel = root.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(v -> onCancelClicked(v));
    }

    public void setupListeners() {
        hardnessSeekBar.setOnSeekBarChangeListener(seekBarListener);
        hardnessSeekBar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        hardnessSeekBar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Initialize BorderView
        borderView = new BorderView(getActivity(), sourceBitmap);
        // screenHeight still includes the header area at this point; the header is subtracted once
        // layout has happened.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        // Layout observer for proper size calculation
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener unregisters itself first, so the sizing and addView run only once;
                // adding the same view to rootLayout a second time would make the framework throw,
                // because it already has a parent.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                float headerHeight = getResources().getDimension(R.dimen.header_height);
                // For example, a 2000 px display with a 150 px header leaves the BorderView 1850
                // px of height to fit the bitmap into.
                int availableHeight = (int) (screenHeight - headerHeight);

                borderView.setHeightScreen(availableHeight);
                borderView.setWidthScreen(screenWidth);

                rootLayout.addView(borderView);
                // setProgress below is a programmatic change, so the seek bar listener sees
                // fromUser as false and updates nothing; the stroke and label are set directly
                // here to match it, 35 / 2.5 = 14.
                borderView.setStrokeWidth(defaultStrokeWidth / 2.5f);
                hardnessSeekBar.setProgress(defaultStrokeWidth);
                hardnessText.setText(String.valueOf(defaultStrokeWidth));
            }
        });

        colorPickerButton.setOnClickListener(v -> onPickerButtonClicked(v));

        // Needs context, which onCreateView sets before calling here.
        setupColorList();
    }

    private void onCancelClicked(View v) {
        if (callback != null) callback.onEditingFinished(false);
    }

    /**
     * Renders again at full source resolution instead of reusing the scaled on-screen drawing,
     * then passes the result through BitmapUtils.trim; nothing is rendered when no callback is
     * set.
     */
    private void onNextClicked(View v) {
        if (callback != null) {
            Bitmap croppedBitmap = BitmapUtils.trim(borderView.getFinalBitmap());
            callback.onBitmapSelected(croppedBitmap);
        }
    }

    public SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags are applied, with progress mapped to stroke by dividing by 2.5, so
            // progress 50 gives a 20 px stroke while the label shows 50.
            if (fromUser) {
                borderView.setStrokeWidth(progress / 2.5f);
                hardnessText.setText(String.valueOf(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Records when a drag starts.
            lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();
        }
    };

    private void onPickerButtonClicked(View v) {
        showColorPicker();
    }

    /**
     * The dialog opens on white; the live selection listener and Cancel do nothing, and only OK
     * applies the chosen colour through onColorDialogOk.
     */
    public final void showColorPicker() {
        ColorPickerDialogBuilder
                .with(getContext())
                .setTitle("Color Picker")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton("OK", (dialog, selectedColor, allColors) -> onColorDialogOk(dialog, selectedColor, allColors))
                .setNegativeButton("Cancel", (dialog, which) -> { })
                .build()
                .show();
    }

    private void onColorDialogOk(DialogInterface dialog, int selectedColor, Integer[] allColors) {
        if (borderView != null) {
            // Stores the colour and triggers a redraw through BorderView's invalidate.
            borderView.setColorFill(selectedColor);
        }
    }

    /**
     * Called by the adapter for its picker entry and opens the same dialog as the picker button.
     */
    private void onColorPickerSelected() {
        showColorPicker();
    }

    public final void setupColorList() {
        ArrayList<LabeledFlag> colors = new ArrayList<>();
        // Each array entry becomes a LabeledFlag, and only the first is flagged true; the picker
        // entry is then inserted at index 0, so array entry k ends up at adapter position k + 1,
        // e.g. the first colour sits at position 1.
        for (int i = 0; i < getResources().getStringArray(R.array.list_colors).length; i++) {
            colors.add(new LabeledFlag(getResources().getStringArray(R.array.list_colors)[i], i == 0));
        }
        colors.add(0, new LabeledFlag("colorPicker", false));

        final ColorAdapter colorAdapter = new ColorAdapter(colors, context,
                (position) -> applyColorFromList(colors, position));
        colorAdapter.setOnColorPickerClickListener(this::onColorPickerSelected);

        LinearLayoutManager colorLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        colorRecycler.setLayoutManager(colorLayoutManager);
        colorRecycler.setAdapter(colorAdapter);
    }

    private void applyColorFromList(ArrayList<LabeledFlag> colors, int position) {
        if (borderView != null){
            String colorLabel = colors.get(position).getLabel();
            // Labels must be strings that Color.parseColor accepts, such as #RRGGBB or a colour
            // name; anything else makes it throw IllegalArgumentException.
            int colorInt = Color.parseColor(colorLabel);
            borderView.setColorFill(colorInt);
        }
    }

    // Lets the host cancel editing
    public void cancelEditing() {
        // Has the same outcome as the Cancel button and does nothing when no callback is set.
        if (callback != null) {
            callback.onEditingFinished(false);
        }
    }
}
