/*
 * An Android fragment that puts a photo as a faded, movable sticker over a background picked from
 * bundled asset images. It then lets the user adjust the sticker's opacity and blur, erase parts
 * of it, and compose the result into one bitmap. bindViews wires the views, lists the assets under
 * "overlay" and builds the background list. If any asset exists, initCanvas turns the bitmap given
 * to setSourceBitmap into the first sticker and shows the first asset in a new CanvasView. The
 * shared state is currentSticker, the children of stickerContainer and the canvas matrix.
 * saveOverlay reads all three and sends the merged bitmap to resultListener.
 */
package overlay.editor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.activity.FrameEditorActivity;
import art.luxury.widgets.constraint.MenuConstrainLayout;
import art.luxury.widgets.customview.CircleSizePaint;

import app.adapter.FrameAdapter;
import app.base.BaseFragment;
import app.blur.ui.BlurEraserFragment;
import app.core.editor.sticker.EraserView;
import app.core.editor.sticker.StickerView;
import app.core.util.BitmapUtil;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import luxury.art.crown.heart.emoji.camera.R;
import sticker.model.StickerItem;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OverlayFragment extends BaseFragment {
    public LinearLayout layoutEraser;
    public LinearLayout layoutRedraw;
    public LinearLayout layoutZoom;
    public ImageButton btnEraserCut;
    public ImageButton btnRedrawCut;
    public ImageButton btnZoomCut;
    public ImageButton btnEraserUndo;
    public ImageButton btnEraserRedo;
    public ImageButton btnBack;
    public ImageButton btnSave;
    public RecyclerView rvBackground;
    public FrameAdapter frameAdapter;
    /**
     * Read only by handleBack, where true sends a plain back press to the hosting editor activity
     * instead of the result listener.
     */
    public boolean openFromEditor;
    public LinearLayout layoutContainer;
    public LinearLayout llExtendsAdjust;
    public RelativeLayout stickerContainer;
    /**
     * Holds the source photo until initCanvas runs, then the background image. saveOverlay sizes
     * its output from this bitmap.
     */
    public Bitmap backgroundBitmap;
    /**
     * Created only in initCanvas. It stays null when the asset list is empty, and changeBackground
     * and saveOverlay both dereference it.
     */
    public CanvasView canvasView;
    public int screenWidth;
    public int screenHeight;
    public SeekBar sbOpacity;
    public SeekBar sbBlur;
    public SeekBar sbSizeCut;
    public SeekBar sbHardnessCut;
    public RelativeLayout eraserEditLayout;
    public RelativeLayout llExtendsBackground;
    public ImageButton btnBackEraser;
    public ImageButton btnEraserDone;
    public MenuConstrainLayout menuBackground;
    public MenuConstrainLayout menuPhoto;
    public MenuConstrainLayout menuAdjust;
    public MenuConstrainLayout menuEraser;
    /**
     * The delete and zoom icons are decoded once, on the first addSticker, and the same two
     * bitmaps are passed to every later sticker.
     */
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public StickerView.StickerViewEditModeListener stickerListener;
    /**
     * The sticker the adjust seek bars and the eraser act on. It is set by onSelect and
     * setupNewSticker, and cleared by onStickerDeleted. While it is null the adjust and eraser
     * tabs only show a toast.
     */
    public StickerView currentSticker;
    /**
     * A new instance is made for each eraser session. exitEraser removes it from the container but
     * leaves this field pointing at it.
     */
    public EraserView eraserView;
    public CircleSizePaint circleSize;
    public BlurEraserFragment.ResultListener resultListener;
    /**
     * Filled by loadOverlayItems before setupBackgroundList hands the same list to the adapter.
     */
    public List<StickerItem> overlayItems = new ArrayList<>();

    /**
     * Highlights the tapped item first. If the asset cannot be opened, the stack trace is printed
     * and the current background stays.
     */
    private void onBgClick(StickerItem item, int position) {
        this.frameAdapter.setSelectedPosition(position);
        try (InputStream in = this.getActivity().getAssets().open(item.getPath())) {
            this.changeBackground(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void onEraserCancelClick(View view) {
        this.exitEraser(false);
    }

    private void onEraserDoneClick(View view) {
        this.exitEraser(true);
    }

    /**
     * The three tool buttons act as one choice group: each click clears all three, selects its
     * own, then sets the matching eraser mode once the sticker listener exists.
     */
    private void onEraserCutClick(View view) {
        this.clearToolSelection();
        this.btnEraserCut.setSelected(true);
        if (this.isStickerListenerReady()) {
            this.eraserView.setMode(EraserView.MODE_ERASE);
        }
    }

    private void onRedrawClick(View view) {
        this.clearToolSelection();
        this.btnRedrawCut.setSelected(true);
        if (this.isStickerListenerReady()) {
            this.eraserView.setMode(EraserView.MODE_REDRAW);
        }
    }

    private void onZoomClick(View view) {
        this.clearToolSelection();
        this.btnZoomCut.setSelected(true);
        if (this.isStickerListenerReady()) {
            this.eraserView.setMode(EraserView.MODE_ZOOM);
        }
    }

    private void onBackClick(View view) {
        this.handleBack();
    }

    private void onSaveClick(View view) {
        this.saveOverlay();
    }

    private void onBackgroundTabClick(View view) {
        this.toggleBackgroundPanel();
    }

    private void onPhotoTabClick(View view) {
        // The request code is passed unchanged to the host activity's picker.
        this.pickPhoto(8228);
    }

    private void onAdjustTabClick(View view) {
        if (this.currentSticker == null) {
            Toast.makeText(this.context, this.getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        } else {
            // Only the background tab is cleared here, because toggleAdjustPanel hides the
            // background panel but leaves that tab's selected state alone.
            this.menuBackground.setSelected(false);
            this.toggleAdjustPanel();
        }
    }

    private void onEraserClick(View view) {
        if (this.currentSticker == null) {
            Toast.makeText(this.context, this.getString(R.string.choose_sticker_confirm), Toast.LENGTH_SHORT).show();
        } else {
            this.startEraser();
        }
    }

    /**
     * The host must be a FrameEditorActivity, or the cast throws. A detached fragment, with a null
     * activity, does nothing.
     */
    public final void pickPhoto(int requestCode) {
        FrameEditorActivity activity = (FrameEditorActivity) this.getActivity();
        if (activity != null) {
            activity.showImagePicker(requestCode);
        }
    }

    public final void clearToolSelection() {
        this.btnEraserCut.setSelected(false);
        this.btnRedrawCut.setSelected(false);
        this.btnZoomCut.setSelected(false);
    }

    public final void setupNewSticker(StickerView sticker) {
        // The bitmap is first fitted to the full screen. Then its own center is mapped through
        // that fit and the matrix is shrunk to 40% about that point, so the sticker stays centered
        // where the fit put it. For a 1000x800 bitmap, the pixel (500, 400) keeps its screen spot
        // while the sticker shrinks around it.
        Matrix matrix = BitmapUtil.getFitMatrix(sticker.getSavedStickerBitmap(), this.getResources().getDisplayMetrics().widthPixels,
                this.getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F, sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        matrix.postScale(0.4F, 0.4F, center[0], center[1]);
        sticker.setMatrix(matrix);
        // A starting alpha of 100 out of 255. That is close to the opacity bar's starting progress
        // of 39, which maps to 99.
        sticker.setBitmapAlpha(100);
        sticker.setViewSelected(true);
        this.currentSticker = sticker;
    }

    // Draws the background and every sticker, mapped back from screen to bitmap coordinates.
    public final void saveOverlay() {
        // The output keeps the background's own pixel size, not its on-screen size.
        Bitmap bitmap = Bitmap.createBitmap(this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight(), this.backgroundBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(this.backgroundBitmap, 0.0F, 0.0F, null);
        float[] values = new float[9];
        this.canvasView.copyMatrixValues(values);
        // The canvas matrix maps background pixels to the screen as screen = scale * pixel +
        // translate. Undoing it means subtracting the translation and then dividing by the scale.
        // With scale 0.5 and translate (0, 200), the screen point (150, 400) becomes ((150 - 0) /
        // 0.5, (400 - 200) / 0.5) = (300, 400). Only these four entries are read, so the inverse
        // holds only while the canvas matrix has no rotation or skew.
        float translateX = values[Matrix.MTRANS_X];
        float translateY = values[Matrix.MTRANS_Y];
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        // Children are drawn in container order, so stickers added later land on top, as they do
        // on screen.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                StickerView sticker = (StickerView) childAt;
                // A copy, so the sticker's own matrix keeps its place on screen.
                Matrix stickerMatrix = new Matrix(sticker.getStickerData().matrix);
                stickerMatrix.postTranslate(-translateX, -translateY);
                stickerMatrix.postScale(1.0F / scaleX, 1.0F / scaleY);
                // setMatrix replaces the whole canvas matrix, so each sticker uses only its own
                // mapping. The background was drawn earlier with the identity matrix.
                canvas.setMatrix(stickerMatrix);
                Paint paint = new Paint();
                // A fresh paint per sticker carries that sticker's alpha, so the saved opacity
                // matches what was shown.
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), 0.0F, 0.0F, paint);
            }
        }
        this.resultListener.onResultReady(bitmap);
    }

    public void changeBackground(Bitmap bitmap) {
        // Reuses the existing CanvasView and only swaps its bitmap and fit. It relies on
        // initCanvas having created the view already.
        this.backgroundBitmap = bitmap;
        this.canvasView.setSrcBitmap(bitmap);
        // The fit area is the screen height minus 106 dp, with the fraction truncated by the int
        // cast. On a density-3 display 2340 px tall, that is 2340 - 318 = 2022 px.
        this.canvasView.setCanvasMatrix(BitmapUtil.getFitMatrix(this.backgroundBitmap, this.screenWidth,
                (int) (this.screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0F, this.getResources().getDisplayMetrics()))));
    }

    public void setOpenFromEditor(boolean openFromEditor) {
        this.openFromEditor = openFromEditor;
    }

    public void setResultListener(BlurEraserFragment.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * This bitmap becomes the first sticker in initCanvas, so it has to be set before bindViews
     * reaches setupBackgroundList.
     */
    public void setSourceBitmap(Bitmap bitmap) {
        this.backgroundBitmap = bitmap;
    }

    /**
     * The background and adjust panels never show together. Opening or closing this one always
     * hides the adjust panel and clears its tab.
     */
    public final void toggleBackgroundPanel() {
        this.menuAdjust.setSelected(false);
        this.llExtendsAdjust.setVisibility(View.INVISIBLE);
        if (this.llExtendsBackground.getVisibility() == View.VISIBLE) {
            this.llExtendsBackground.setVisibility(View.INVISIBLE);
            this.menuBackground.setSelected(false);
        } else {
            this.llExtendsBackground.setVisibility(View.VISIBLE);
            this.menuBackground.setSelected(true);
        }
    }

    /**
     * Mirrors toggleBackgroundPanel. It does not clear the background tab, which onAdjustTabClick
     * does itself.
     */
    public final void toggleAdjustPanel() {
        this.llExtendsBackground.setVisibility(View.INVISIBLE);
        if (this.llExtendsAdjust.getVisibility() == View.VISIBLE) {
            this.llExtendsAdjust.setVisibility(View.INVISIBLE);
            this.menuAdjust.setSelected(false);
        } else {
            this.llExtendsAdjust.setVisibility(View.VISIBLE);
            this.menuAdjust.setSelected(true);
        }
    }

    /**
     * Deleting any other sticker keeps the current selection. The adjust panel is closed only when
     * its target disappears, since its seek bars act on currentSticker.
     */
    public void onStickerDeleted(StickerView sticker) {
        if (this.currentSticker != null && this.currentSticker.equals(sticker)) {
            this.currentSticker = null;
            if (this.llExtendsAdjust.getVisibility() == View.VISIBLE) {
                this.llExtendsAdjust.setVisibility(View.INVISIBLE);
                this.menuAdjust.setSelected(false);
            }
        }
    }

    @Override
    public void bindViews(View view) {
        // The eraser views are bound and the asset list is loaded first, because
        // setupBackgroundList at the end reads overlayItems.
        this.bindEraserViews(view);
        this.loadOverlayItems();
        this.llExtendsBackground = view.findViewById(R.id.llExtendsBackground);
        this.btnBack = view.findViewById(R.id.btnBack);
        this.btnSave = view.findViewById(R.id.btnSave);
        this.layoutContainer = view.findViewById(R.id.layout);
        this.llExtendsAdjust = view.findViewById(R.id.llExtendsAdjust);
        this.stickerContainer = view.findViewById(R.id.llStickerContainer);
        this.menuBackground = view.findViewById(R.id.llBackground);
        this.menuPhoto = view.findViewById(R.id.llPhoto);
        this.menuAdjust = view.findViewById(R.id.llAdjust);
        this.menuEraser = view.findViewById(R.id.llEraser);
        this.menuBackground.setResDrawableImv(R.drawable.ic_background_overlay);
        this.menuBackground.setResDrawableSelect(R.drawable.ic_background_select_overlay);
        this.menuBackground.setColorText(ContextCompat.getColor(this.getActivity(), R.color.main_title_text));
        this.menuBackground.setColorTextSelect(ContextCompat.getColor(this.getActivity(), R.color.red_main));
        // The background tab starts out selected.
        this.menuBackground.setSelected(true);
        this.menuAdjust.setResDrawableImv(R.drawable.ic_adjust_overlay);
        this.menuAdjust.setResDrawableSelect(R.drawable.ic_adjust_select_overlay);
        this.menuAdjust.setColorText(ContextCompat.getColor(this.getActivity(), R.color.main_title_text));
        this.menuAdjust.setColorTextSelect(ContextCompat.getColor(this.getActivity(), R.color.red_main));
        this.sbOpacity = view.findViewById(R.id.sbOpacity);
        this.sbBlur = view.findViewById(R.id.sbBlur);
        this.eraserEditLayout = view.findViewById(R.id.ll_sticker_edit_eraser);
        this.sbSizeCut = view.findViewById(R.id.seekbar_size_cut);
        this.sbHardnessCut = view.findViewById(R.id.seekbar_hardness_cut);
        this.circleSize = view.findViewById(R.id.circleSize);
        this.circleSize.setShow(false);
        this.rvBackground = view.findViewById(R.id.reBackground);
        this.btnBack.setOnClickListener(v -> this.onBackClick(v));
        this.btnSave.setOnClickListener(v -> this.onSaveClick(v));
        // One drag updates both the preview circle and the eraser brush. The circle appears only
        // between the start and stop of a touch.
        this.sbSizeCut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                OverlayFragment.this.circleSize.setSize(progress);
                OverlayFragment.this.eraserView.setSizeEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                OverlayFragment.this.circleSize.setShow(true);
                OverlayFragment.this.circleSize.setSize(OverlayFragment.this.eraserView.getSizeEraser());
                OverlayFragment.this.circleSize.setHardness(OverlayFragment.this.eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                OverlayFragment.this.circleSize.setShow(false);
            }
        });
        this.sbHardnessCut.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                OverlayFragment.this.circleSize.setHardness(progress);
                OverlayFragment.this.eraserView.setHardnessEraser(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                OverlayFragment.this.circleSize.setShow(true);
                OverlayFragment.this.circleSize.setSize(OverlayFragment.this.eraserView.getSizeEraser());
                OverlayFragment.this.circleSize.setHardness(OverlayFragment.this.eraserView.getHardness());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                OverlayFragment.this.circleSize.setShow(false);
            }
        });
        // The starting progress is set before the listener is attached, so it does not change any
        // sticker. 39 maps to 255 * 39 / 100 = 99.45, truncated to 99.
        this.sbOpacity.setProgress(39);
        this.sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                StickerView sticker = OverlayFragment.this.currentSticker;
                if (sticker != null) {
                    sticker.setBitmapAlpha((int) OverlayFragment.this.mapProgress(progress, 0.0f, 255.0f));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The starting progress of 50 matches the setSizeBlur(50) each new sticker receives, and
        // is also set before the listener exists.
        this.sbBlur.setProgress(50);
        this.sbBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                StickerView sticker = OverlayFragment.this.currentSticker;
                if (sticker != null) {
                    // Unlike opacity, the raw progress from 0 to 100 is passed through without
                    // mapping.
                    sticker.setSizeBlur(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        this.menuBackground.setOnClickListener(v -> this.onBackgroundTabClick(v));
        this.menuPhoto.setOnClickListener(v -> this.onPhotoTabClick(v));
        this.menuAdjust.setOnClickListener(v -> this.onAdjustTabClick(v));
        this.menuEraser.setOnClickListener(v -> this.onEraserClick(v));
        // The screen size must be known before setupBackgroundList, because initCanvas fits the
        // first background to it.
        this.screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        // Built before setupBackgroundList, because addSticker attaches this listener to the first
        // sticker that initCanvas creates.
        this.stickerListener = new StickerView.StickerViewEditModeListener() {

            @Override
            public void onSelect(StickerView stickerView) {
                OverlayFragment.this.currentSticker = stickerView;
            }

            @Override
            public void onDelete(StickerView stickerView) {
                OverlayFragment.this.onStickerDeleted(stickerView);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                // A duplicate is added with its source's matrix, which addSticker then shifts
                // sideways.
                OverlayFragment.this.addSticker(bitmap, matrix);
            }
        };
        // Runs last so that the views, screen size and sticker listener it depends on are all in
        // place.
        this.setupBackgroundList();
    }

    public void addSticker(Bitmap bitmap, Matrix matrix) {
        // Each new sticker is added to the container and selected, with every other sticker
        // deselected. setupNewSticker then gives it the fit-and-shrink placement and makes it
        // current.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_delete);
        }
        if (this.zoomIcon == null) {
            this.zoomIcon = BitmapFactory.decodeResource(this.getResources(), R.drawable.ic_zoom);
        }
        StickerView sticker = new StickerView(this.getContext(), bitmap, null, this.deleteIcon, this.zoomIcon, "", null);
        sticker.setStickerViewEditModeListener(this.stickerListener);
        sticker.touchEnabled = true;
        sticker.init();
        sticker.setSizeBlur(50);
        this.stickerContainer.addView(sticker);
        this.selectSticker(sticker);
        this.setupNewSticker(sticker);
        // A duplicate goes beside its original instead of at the starting place.
        if (matrix != null) {
            // The matrix object passed in is shifted in place by 100 screen pixels to the right,
            // and it replaces the starting placement.
            matrix.postTranslate(100.0F, 0.0F);
            sticker.setMatrix(matrix);
        }
    }

    public void selectSticker(StickerView sticker) {
        // The new sticker is already a child here, so the loop deselects it too before the last
        // line selects it again. Children that are not StickerViews are skipped.
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View childAt = this.stickerContainer.getChildAt(i);
                if (childAt != null && childAt instanceof StickerView) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    // The current photo becomes a sticker and the given bitmap becomes the background.
    public final void initCanvas(Bitmap bitmap) {
        // A null bitmap, for example a failed decode, leaves everything unchanged.
        if (bitmap == null) {
            return;
        }
        // The old photo is turned into a sticker before the field is overwritten with the new
        // background.
        this.addSticker(Bitmap.createBitmap(this.backgroundBitmap), null);
        this.backgroundBitmap = bitmap;
        // A new CanvasView is added on each call. Later background changes go through
        // changeBackground, which reuses this view.
        this.canvasView = new CanvasView(this.getContext(), bitmap);
        this.canvasView.setCanvasMatrix(BitmapUtil.getFitMatrix(bitmap, this.screenWidth,
                (int) (this.screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 106.0F, this.getResources().getDisplayMetrics()))));
        this.layoutContainer.addView(this.canvasView);
    }

    public final void setupBackgroundList() {
        // The list scrolls horizontally. The first asset is loaded straight away as the
        // background, and an empty list leaves the canvas uncreated.
        this.frameAdapter = new FrameAdapter(this.overlayItems, this.getActivity(), false, R.layout.item_frame_02);
        this.frameAdapter.setOnItemClickListener((item, position) -> this.onBgClick(item, position));
        this.rvBackground.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        this.rvBackground.setAdapter(this.frameAdapter);
        if (this.overlayItems != null && this.overlayItems.size() > 0) {
            try (InputStream in = this.getActivity().getAssets().open(this.overlayItems.get(0).getPath())) {
                this.initCanvas(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public final boolean isStickerListenerReady() {
        // True once bindViews has built the listener, which happens on the first bind.
        return this.stickerListener != null;
    }

    public final void exitEraser(boolean apply) {
        // Does nothing when no eraser session has ever started.
        if (this.eraserView == null) {
            return;
        }
        // Done keeps the erased bitmap, while cancel keeps the sticker's old bitmap. In both cases
        // touch and the saved alpha come back, because startEraser had hidden the sticker at alpha
        // 0.
        if (apply) {
            this.currentSticker.setBitmapSticker(this.eraserView.getResultBitmap());
        }
        this.currentSticker.touchEnabled = true;
        this.eraserView.release();
        this.currentSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        this.eraserEditLayout.setVisibility(View.INVISIBLE);
        this.stickerContainer.removeView(this.eraserView);
    }

    public final void startEraser() {
        // Requires a non-null currentSticker, which both callers check first. The sticker's own
        // touch is turned off so gestures reach the eraser view placed above it.
        this.currentSticker.touchEnabled = false;
        this.eraserView = new EraserView(this.getActivity(), this.currentSticker);
        // The eraser view takes over the sticker's alpha. The sticker is then set to 0, so only
        // the eraser view's copy shows during editing.
        this.eraserView.setBitmapAlpha(this.currentSticker.getBitmapAlpha());
        // The undo and redo buttons follow the eraser view's history through these callbacks.
        this.eraserView.setUndoRedoStageChangeListener(new EraserView.UndoRedoStageChangeListener() {

            @Override
            public void onRedoEnabled() {
                OverlayFragment.this.btnEraserRedo.setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                OverlayFragment.this.btnEraserRedo.setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                OverlayFragment.this.btnEraserUndo.setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                OverlayFragment.this.btnEraserUndo.setEnabled(false);
            }
        });
        this.hidePanels();
        this.currentSticker.setBitmapAlpha(0);
        this.stickerContainer.addView(this.eraserView);
        // Syncing the seek bars fires their listeners, which write the same values back to the
        // eraser and the preview circle.
        this.sbSizeCut.setProgress(this.eraserView.getSizeEraser());
        this.sbHardnessCut.setProgress(this.eraserView.getHardness());
        this.eraserEditLayout.setVisibility(View.VISIBLE);
    }

    public final void hidePanels() {
        // GONE instead of INVISIBLE, but both toggles test only for VISIBLE, so a later tap still
        // reopens either panel.
        this.llExtendsAdjust.setVisibility(View.GONE);
        this.llExtendsBackground.setVisibility(View.GONE);
    }

    public final void bindEraserViews(View view) {
        this.btnEraserUndo = view.findViewById(R.id.btn_eraser_undo);
        this.btnEraserRedo = view.findViewById(R.id.btn_eraser_redo);
        this.btnBackEraser = view.findViewById(R.id.btnBackEraser);
        this.btnEraserDone = view.findViewById(R.id.btn_eraser_sticker_done);
        this.layoutEraser = view.findViewById(R.id.layout_eraser);
        this.layoutRedraw = view.findViewById(R.id.layout_redraw);
        this.layoutZoom = view.findViewById(R.id.layout_zoom);
        this.btnEraserCut = view.findViewById(R.id.btn_eraser_cut);
        // The erase tool button starts selected.
        this.btnEraserCut.setSelected(true);
        this.btnRedrawCut = view.findViewById(R.id.btn_redraw_cut);
        this.btnZoomCut = view.findViewById(R.id.btn_zoom_cut);
        this.layoutEraser.setOnClickListener(v -> this.onEraserCutClick(v));
        this.layoutRedraw.setOnClickListener(v -> this.onRedrawClick(v));
        this.layoutZoom.setOnClickListener(v -> this.onZoomClick(v));
        this.btnBackEraser.setOnClickListener(v -> this.onEraserCancelClick(v));
        this.btnEraserDone.setOnClickListener(v -> this.onEraserDoneClick(v));
        // Enabled only while the eraser view has strokes to undo or redo.
        this.btnEraserUndo.setOnClickListener(v -> this.eraserView.undo());
        // Both lambdas read eraserView at click time, so they always act on the latest session's
        // view.
        this.btnEraserRedo.setOnClickListener(v -> this.eraserView.redo());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; the fragment handles no results itself.
        super.onActivityResult(requestCode, resultCode, data);
    }

    public final void loadOverlayItems() {
        // If listing fails, the empty array means no items are added. Each call appends, so a
        // second call would duplicate every entry.
        String[] files = new String[0];
        try {
            files = this.getActivity().getAssets().list("overlay");
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (int i = 0; i < files.length; i++) {
            // The listed names are bare file names, so the folder prefix is added to build the
            // asset path that onBgClick and setupBackgroundList open.
            StickerItem item = new StickerItem(-1, "overlay/" + files[i]);
            item.setType(3);
            this.overlayItems.add(item);
        }
    }

    public void handleBack() {
        // An open eraser session takes priority and is cancelled. Otherwise the host editor is
        // asked to close the overlay, or the listener, if set, is told the fragment was dismissed
        // with false.
        if (this.eraserEditLayout.getVisibility() == View.VISIBLE) {
            this.exitEraser(false);
        } else if (this.openFromEditor) {
            FragmentActivity activity = this.getActivity();
            if (activity != null && activity instanceof FrameEditorActivity) {
                ((FrameEditorActivity) activity).closeOverlay();
            } else {
                if (this.resultListener != null) {
                    this.resultListener.onDismiss(false);
                }
            }
        } else {
            if (this.resultListener != null) {
                this.resultListener.onDismiss(false);
            }
        }
    }

    // Maps a 0..100 seek bar progress linearly onto [min, max].
    public float mapProgress(int progress, float min, float max) {
        // There is no clamping: 0 gives min, 100 gives max, and 39 with the range 0 to 255 gives
        // 99.45.
        return (max - min) * progress / 100.0F + min;
    }

    @Override
    public void initData() {
    }

    @Override
    public int getLayoutId() {
        // This layout must contain every view id looked up in bindViews and bindEraserViews.
        return R.layout.overlay_fragment;
    }

    /**
     * Left empty because all listeners are wired in bindViews and bindEraserViews.
     */
    @Override
    public void setupListeners() {
    }

    /**
     * Draws the background through canvasMatrix, which maps bitmap pixels to view pixels.
     * saveOverlay inverts the same matrix to place stickers.
     */
    public class CanvasView
    extends View {
        /**
         * Identity until setCanvasMatrix gives it a fit matrix.
         */
        public Matrix canvasMatrix = new Matrix();
        public Bitmap srcBitmap;

        public CanvasView(Context context, Bitmap bitmap) {
            super(context);
            this.srcBitmap = bitmap;
        }

        /**
         * The array must have room for nine values, in the order defined by Matrix.getValues.
         */
        public void copyMatrixValues(float[] values) {
            this.canvasMatrix.getValues(values);
        }

        @Override
        public void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Bitmap bitmap = this.srcBitmap;
            // With no bitmap, only the view's default drawing happens.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, this.canvasMatrix, null);
            }
        }

        public void setCanvasMatrix(Matrix matrix) {
            // Keeps the given Matrix object itself. postInvalidate schedules a redraw and may be
            // called off the UI thread.
            this.canvasMatrix = matrix;
            this.postInvalidate();
        }

        public void setSrcBitmap(Bitmap bitmap) {
            this.srcBitmap = bitmap;
            this.postInvalidate();
        }
    }

}
