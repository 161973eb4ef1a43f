/*
 * Hosts an image blur editor with three modes: focal, motion and radial. Each mode has a tab
 * thumbnail, a selection mask and a panel of seek bars. onCreateView binds the widgets and wires
 * the listeners. It then builds a BlurEffectView fitted to the screen, renders the thumbnails and
 * writes default slider values into the view, in that order because the defaults write to
 * blurView. Slider progress maps linearly onto each effect's range, with 100 as the full span, and
 * live updates are throttled through one shared timestamp. Results leave through the
 * MotionEditFragment.Callback or, for erasing, through the host activity.
 */
package app.blur.fragment;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.feature.cut.BlurEffectView;

import com.makeramen.roundedimageview.RoundedImageView;

import luxury.art.crown.heart.emoji.camera.R;

import app.motion.ui.MotionEditFragment;
import app.core.util.BitmapUtil;

public class BlurEffectFragment extends Fragment {
    /**
     * Minimum gap between live updates pushed to blurView during a drag; progress events that come
     * faster than this only refresh the label text.
     */
    public final long minIntervalMs = 250L;
    /**
     * Shared by every seek bar listener, so a live update from one slider also holds back all the
     * others for 250 ms.
     */
    public long lastUpdateTime = 0;
    /**
     * Must be set through setSourceBitmap before the view is created, since setupBlurView and
     * updatePreviews read its size.
     */
    public Bitmap sourceBitmap;
    /**
     * Created in onCreateView; used only to defer thumbnail rendering until after view creation.
     */
    public Handler handler;
    public RelativeLayout container;
    public BlurEffectView blurView;
    /**
     * Set through setListener; the Back and Save buttons dereference it, so it must be set before
     * either is tapped.
     */
    public MotionEditFragment.Callback listener;
    public RoundedImageView imvRadial, imvFocal, imvMotion, maskFocal, maskMotion, maskRadial;
    public SeekBar seekBarDistanceFocal, seekBarFadeFocal, seekBarSizeFocal, seekBarHardnessFocal, seekBarMotion, seekBarMotionFade, seekBarMotionAngle, seekBarRadial, seekBarFadeRadial;
    public ImageButton btnBack, btnSave, btnEraser;
    public TextView textValueDistanceFocal, textValueSizeFocal, textValueHardnessFocal, textValueFade, textValueSeekBarMotion, textValueSeekBarMotionAngle, textValueSeekBarMotionFade, textValueSeekBarRadial, textValueFadeRadial;
    public LinearLayout optionFocal, optionMotion, optionRadial;

    // Button click handlers

    private void onEraserClicked(View view) {
        ((FrameEditorActivity) getActivity()).showBlurFragment("effect", sourceBitmap, blurView.getBitmap());
    }

    /**
     * Back does not discard: it reports onDismiss(true) through confirmEffect.
     */
    private void onBackClicked(View view) {
        confirmEffect();
    }

    /**
     * Hands the blur view's current bitmap to the listener; this handler does not remove the
     * fragment itself.
     */
    private void onSaveClicked(View view) {
        listener.onApply(blurView.getBitmap());
    }

    /**
     * Tapping a tab whose panel is INVISIBLE shows that panel alone. Tapping it again hides
     * all panels. The blur mode and the mask are switched either way.
     */
    private void onFocalTabClicked(View view) {
        // Clears all masks first so that only the tapped tab's mask ends up visible.
        hideMasks();
        // Panels toggle through INVISIBLE rather than GONE, so a collapsed panel still keeps its
        // space in the layout.
        if (optionFocal.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionFocal.setVisibility(View.VISIBLE);
        } else {
            hideOptionPanels();
        }
        // Mode 0 is the same code that updatePreviews uses for the focal thumbnail.
        blurView.setModeView(0);
        maskFocal.setVisibility(View.VISIBLE);
    }

    private void onRadiusTabClicked(View view) {
        hideMasks();
        if (optionRadial.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionRadial.setVisibility(View.VISIBLE);
        } else {
            hideOptionPanels();
        }
        // Mode 2 matches the radial thumbnail in updatePreviews.
        blurView.setModeView(2);
        maskRadial.setVisibility(View.VISIBLE);
    }

    private void onMotionTabClicked(View view) {
        hideMasks();
        if (optionMotion.getVisibility() == View.INVISIBLE) {
            hideOptionPanels();
            optionMotion.setVisibility(View.VISIBLE);
        } else {
            hideOptionPanels();
        }
        maskMotion.setVisibility(View.VISIBLE);
        // Mode 1 matches the motion thumbnail in updatePreviews.
        blurView.setModeView(1);
    }

    /**
     * Returns an empty fragment; the caller still has to supply setSourceBitmap and setListener
     * before it is shown.
     */
    public static BlurEffectFragment newInstance() {
        return new BlurEffectFragment();
    }

    public final void setupBlurView() {
        // The view is built at the source's full pixel size; only the matrix below scales it for
        // display.
        blurView = new BlurEffectView(getContext(), sourceBitmap, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        // Available height is the screen height minus 156 dp. For example, a 2000 px screen at
        // density 3 leaves 2000 - 468 = 1532 px.
        int currentHeight = (int) (getResources().getDisplayMetrics().heightPixels
                - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 156, getResources().getDisplayMetrics()));
        // BitmapUtil's fit matrix maps the bitmap into the screen width by that reduced height.
        blurView.setMatrixSetup(BitmapUtil.getFitMatrix(sourceBitmap, getResources().getDisplayMetrics().widthPixels, currentHeight));
        container.addView(blurView);
    }

    /**
     * Tab handlers call this before showing a panel, so at most one panel is open at a time.
     */
    public final void hideOptionPanels() {
        optionFocal.setVisibility(View.INVISIBLE);
        optionMotion.setVisibility(View.INVISIBLE);
        optionRadial.setVisibility(View.INVISIBLE);
    }

    public void confirmEffect() {
        listener.onDismiss(true);
    }

    /**
     * The anonymous listeners read blurView only when events arrive, so this method can run before
     * setupBlurView creates the view.
     */
    public final void bindClickListeners() {
        btnEraser.setOnClickListener(this::onEraserClicked);
        btnBack.setOnClickListener(this::onBackClicked);
        btnSave.setOnClickListener(this::onSaveClicked);
        imvFocal.setOnClickListener(this::onFocalTabClicked);
        imvRadial.setOnClickListener(this::onRadiusTabClicked);
        imvMotion.setOnClickListener(this::onMotionTabClicked);

        // Every slider listener follows one pattern. The label always shows the raw progress. A
        // live update reaches blurView only if 250 ms have passed and the change came from the
        // user. onStopTrackingTouch applies the final value regardless, so throttling never loses
        // where a drag ended.
        seekBarFadeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueFade.setText("" + progress);
                // Compared against the shared timestamp, so a call within 250 ms of any slider's
                // last update is dropped.
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // fromUser is false for setProgress calls, which is why resetDefaults writes
                    // these values to the view itself. Over 0..255, progress 70 gives 178.5.
                    if (fromUser) blurView.setFadeFocal(progressToValue(progress, 0, 255));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Restarting the clock here delays the first live update until 250 ms after the
                // finger goes down.
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Applied unconditionally to catch the last position, which the throttle may have
                // skipped.
                blurView.setFadeFocal(progressToValue(seekBar.getProgress(), 0, 255));
                textValueFade.setText("" + seekBar.getProgress());
            }
        });

        // Uses the same view setter and 0..255 range as the focal fade slider.
        seekBarFadeRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueFadeRadial.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    if (fromUser) blurView.setFadeFocal(progressToValue(progress, 0, 255));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setFadeFocal(progressToValue(seekBar.getProgress(), 0, 255));
                textValueFadeRadial.setText("" + seekBar.getProgress());
            }
        });

        seekBarSizeFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueSizeFocal.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // The size range starts at 1, not 0: progress 25 gives 1 + 25 * 299 / 100 =
                    // 75.75.
                    if (fromUser) blurView.setSizeFocal(progressToValue(progress, 1, 300));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setSizeFocal(progressToValue(seekBar.getProgress(), 1, 300));
                textValueSizeFocal.setText("" + seekBar.getProgress());
            }
        });

        seekBarHardnessFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueHardnessFocal.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Hardness maps one to one, so progress 25 gives 25.
                    if (fromUser) blurView.setHardness(progressToValue(progress, 0, 100));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setHardness(progressToValue(seekBar.getProgress(), 0, 100));
                textValueHardnessFocal.setText("" + seekBar.getProgress());
            }
        });

        seekBarDistanceFocal.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueDistanceFocal.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Blur strength spans 0 to 0.002, so progress 25 gives 0.0005.
                    if (fromUser) blurView.setBlurFocal(progressToValue(progress, 0, 0.002f));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setBlurFocal(progressToValue(seekBar.getProgress(), 0, 0.002f));
                textValueDistanceFocal.setText("" + seekBar.getProgress());
            }
        });

        seekBarMotionFade.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // This listener applies the value for programmatic changes as well.
                textValueSeekBarMotionFade.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // With no fromUser check, the setProgress(70) call in resetDefaults also
                    // reaches blurView through here whenever the throttle allows it.
                    blurView.setFadeFocal(progressToValue(progress, 0, 255));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Unlike the other stop handlers, this one does not rewrite the label;
                // onProgressChanged keeps it current.
                blurView.setFadeFocal(progressToValue(seekBar.getProgress(), 0, 255));
            }
        });

        seekBarMotion.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueSeekBarMotion.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // The same progress feeds both arguments, once as a 0..1 fraction (25 gives
                    // 0.25) and once as the raw integer.
                    if (fromUser) blurView.setMotionParams(progressToFraction(progress, 0, 1), progress);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setMotionParams(progressToFraction(seekBar.getProgress(), 0, 1), seekBar.getProgress());
                textValueSeekBarMotion.setText("" + seekBar.getProgress());
            }
        });

        seekBarRadial.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueSeekBarRadial.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // Radial blur spans 0 to 0.1, so progress 50 gives 0.05.
                    if (fromUser) blurView.setValueBlurRadius(progressToValue(progress, 0, 0.1f));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setValueBlurRadius(progressToValue(seekBar.getProgress(), 0, 0.1f));
                textValueSeekBarRadial.setText("" + seekBar.getProgress());
            }
        });

        // The angle slider is bound separately but shares the same throttle timestamp.
        bindAngleSeekBar();
    }

    /**
     * The angle range depends on the current motion distance, so its upper bound is read from
     * blurView at each event instead of being fixed.
     */
    public final void bindAngleSeekBar() {
        seekBarMotionAngle.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                textValueSeekBarMotionAngle.setText("" + progress);
                if (System.currentTimeMillis() - lastUpdateTime > minIntervalMs) {
                    lastUpdateTime = System.currentTimeMillis();
                    // For example, with a motion distance of 40 the bound is 20, and progress 50
                    // gives 50 * 20 / 100 = 10.
                    if (fromUser) blurView.setAngleMotion(progressToValue(progress, 0, blurView.getDistanceMotion() / 2.0f));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                blurView.setAngleMotion(progressToValue(seekBar.getProgress(), 0, blurView.getDistanceMotion() / 2.0f));
                textValueSeekBarMotionAngle.setText("" + seekBar.getProgress());
            }
        });
    }

    /**
     * Renders thumbnails for the three tabs and marks focal as the initial selection.
     */
    public final void updatePreviews() {
        // Posting defers rendering until after onCreateView returns, so the mask changes below and
        // resetDefaults both run before the thumbnails are built.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A quarter-size copy keeps thumbnail rendering cheap; a 1200x800 source renders
                // at 300x200, using integer division.
                Bitmap scaledSource = Bitmap.createScaledBitmap(sourceBitmap,
                        sourceBitmap.getWidth() / 4, sourceBitmap.getHeight() / 4, false);
                // One preview view is reused: each thumbnail is captured right after its mode is
                // switched and its progress set to 50.
                BlurEffectView previewView = new BlurEffectView(getContext(), scaledSource, scaledSource.getWidth(), scaledSource.getHeight());
                // The identity matrix draws the thumbnail at the scaled bitmap's own size, with no
                // fitting to the screen.
                previewView.setMatrixSetup(new Matrix());
                previewView.setModeView(0);
                previewView.setBlurFocal(progressToValue(50, 0.0f, 0.002f));
                previewView.invalidate();
                imvFocal.setImageBitmap(previewView.getBitmap());

                previewView.setModeView(1);
                previewView.setMotionParams(progressToFraction(50, 0, 1), 50);
                previewView.invalidate();
                imvMotion.setImageBitmap(previewView.getBitmap());

                previewView.setModeView(2);
                previewView.setValueBlurRadius(progressToValue(50, 0.0f, 0.1f));
                previewView.invalidate();
                imvRadial.setImageBitmap(previewView.getBitmap());
            }
        });
        // Runs synchronously, before the posted thumbnail work, and leaves only the focal mask
        // visible.
        hideMasks();
        maskFocal.setVisibility(View.VISIBLE);
    }

    /**
     * The tab handlers and updatePreviews call this so that only one mask is visible at a time.
     */
    public final void hideMasks() {
        maskFocal.setVisibility(View.INVISIBLE);
        maskRadial.setVisibility(View.INVISIBLE);
        maskMotion.setVisibility(View.INVISIBLE);
    }

    /**
     * Stores a same-size bitmap built from the input. It must be called before onCreateView,
     * because the setup reads sourceBitmap.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), false);
    }

    /**
     * setProgress reports fromUser as false, so the guarded listeners skip blurView and each
     * effect value is set explicitly here. The motion-fade and radial-fade sliders only get their
     * progress and label set.
     */
    public final void resetDefaults() {
        seekBarMotion.setProgress(25);
        blurView.setMotionParams(progressToFraction(25, 0, 1), 25);
        textValueSeekBarMotion.setText("25");

        seekBarMotionFade.setProgress(70);
        textValueSeekBarMotionFade.setText("70");

        seekBarMotionAngle.setProgress(0);
        // Progress 0 always maps to angle 0, whatever the current motion distance.
        blurView.setAngleMotion(progressToValue(0, 0, blurView.getDistanceMotion() / 2.0f));
        textValueSeekBarMotionAngle.setText("0");

        seekBarRadial.setProgress(50);
        blurView.setValueBlurRadius(progressToValue(50, 0.0f, 0.1f));
        textValueSeekBarRadial.setText("50");

        seekBarFadeRadial.setProgress(70);
        textValueFadeRadial.setText("70");

        seekBarDistanceFocal.setProgress(25);
        blurView.setBlurFocal(progressToValue(25, 0.0f, 0.002f));
        textValueDistanceFocal.setText("25");

        seekBarFadeFocal.setProgress(70);
        blurView.setFadeFocal(progressToValue(70, 0.0f, 255));
        textValueFade.setText("70");

        seekBarSizeFocal.setProgress(25);
        blurView.setSizeFocal(progressToValue(25, 1.0f, 300));
        textValueSizeFocal.setText("25");

        seekBarHardnessFocal.setProgress(25);
        blurView.setHardness(progressToValue(25, 0.0f, 100));
        textValueHardnessFocal.setText("25");
    }

    public void setListener(MotionEditFragment.Callback callback) {
        listener = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container parameter shadows the field, so the blur host layout below is assigned
        // through this.container.
        View view = LayoutInflater.from(container.getContext())
                .inflate(R.layout.effect_fragment, container, false);

        this.container = view.findViewById(R.id.layout);
        seekBarDistanceFocal = view.findViewById(R.id.DistanceFocal);
        seekBarFadeFocal = view.findViewById(R.id.fadeFocal);
        seekBarSizeFocal = view.findViewById(R.id.sizeFocal);
        seekBarHardnessFocal = view.findViewById(R.id.hardnessFocal);
        seekBarMotion = view.findViewById(R.id.seekBarMotion);
        seekBarMotionFade = view.findViewById(R.id.seekBarMotionFade);
        seekBarMotionAngle = view.findViewById(R.id.seekBarMotionAngle);
        seekBarRadial = view.findViewById(R.id.seekBarRadial);
        seekBarFadeRadial = view.findViewById(R.id.fadeRadial);
        imvFocal = view.findViewById(R.id.imvFocal);
        imvMotion = view.findViewById(R.id.imvMotion);
        imvRadial = view.findViewById(R.id.imvRadius);
        maskFocal = view.findViewById(R.id.maskFocal);
        maskMotion = view.findViewById(R.id.maskMotion);
        maskRadial = view.findViewById(R.id.maskRadial);
        optionFocal = view.findViewById(R.id.optionFocal);
        optionMotion = view.findViewById(R.id.optionMotion);
        optionRadial = view.findViewById(R.id.optionRadial);
        textValueDistanceFocal = view.findViewById(R.id.textValueDistanceFocal);
        textValueSizeFocal = view.findViewById(R.id.textValuesizeFocal);
        textValueHardnessFocal = view.findViewById(R.id.textValuehardnessFocal);
        textValueFade = view.findViewById(R.id.textValueFade);
        textValueSeekBarMotion = view.findViewById(R.id.textValueseekBarMotion);
        textValueSeekBarMotionAngle = view.findViewById(R.id.textValueseekBarMotionAngle);
        textValueSeekBarMotionFade = view.findViewById(R.id.textValueseekBarMotionFade);
        textValueSeekBarRadial = view.findViewById(R.id.textValueseekBarRadial);
        textValueFadeRadial = view.findViewById(R.id.textValuefadeRadial);
        btnBack = view.findViewById(R.id.btnBack);
        btnSave = view.findViewById(R.id.btnSave);
        btnEraser = view.findViewById(R.id.btnEraser);

        // Bound to the looper of the calling thread, which is the UI thread during onCreateView.
        handler = new Handler();
        // setupBlurView must run before resetDefaults, which writes to blurView. updatePreviews
        // only posts its rendering, so thumbnails are built after the defaults are applied.
        bindClickListeners();
        setupBlurView();
        updatePreviews();
        resetDefaults();
        return view;
    }

    /**
     * Linear map with 100 as the full span: min + progress * (max - min) / 100. For example, 70
     * over 0..255 gives 178.5.
     */
    public float progressToValue(int progress, float min, float max) {
        return min + (progress * (max - min)) / 100;
    }

    /**
     * Same formula as progressToValue, used where the result is a 0..1 fraction; for example, 25
     * over 0..1 gives 0.25.
     */
    public float progressToFraction(int progress, float min, float max) {
        return min + (progress * (max - min)) / 100;
    }
}
