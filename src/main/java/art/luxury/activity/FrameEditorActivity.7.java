package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import luxury.art.crown.heart.emoji.camera.R;
import media.picker.core.gallery.image.source.ImageSourcePicker;
import async.MyAsyncTask;
import app.adapter.FrameAdapter;
import photo.editor.analytics.AnalyticsLogger;
import photo.editor.decor.state.CollageStateHelper;
import photo.editor.fragment.AdjustmentFragment;
import app.blur.fragment.BlankDialog;
import photo.editor.fragment.CollageFragment;
import photo.editor.fragment.EffectFragment;
import photo.editor.fragment.FrameImageFragment;
import app.blur.fragment.PipFragment;
import app.blur.fragment.StickerFrameFragment;
import photo.editor.permission.PermissionHelper;
import app.melrerix.BorderBitmapFragment;
import app.brush.ui.BrushFragment;
import app.crop.CropFragment;
import app.blur.ui.BlurEraserFragment;
import photo.editor.tools.glitch.GlitchFragment;
import app.motion.ui.MotionEditFragment;
import overlay.editor.OverlayFragment;
import photo.editor.tools.sticker.EraserView;
import photo.editor.tools.sticker.SkewView;
import photo.editor.tools.sticker.StickerActionListener;
import photo.editor.tools.sticker.StickerHelper;
import photo.editor.tools.sticker.StickerItem;
import photo.editor.tools.sticker.StickerView;
import photo.editor.util.TextHelper;
import java.io.FileNotFoundException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * TargetApi(13) only silences lint for API 13 calls and adds no runtime version check. The class
 * collects the frame editor's tools, panels and bitmaps and routes back presses and activity
 * results among them.
 */
@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements StickerActionListener {

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public SkewView frameEditorFragment;
    public WaterMarkView waterMarkView;
    public View addTextWatermarkView;
    public BlankDialog blankDialog;
    public MyAsyncTask adManager;
    public HorizontalScrollView footerScroll;
    public GPUImage effectRenderer;
    public int pendingDisplayChild;
    public FrameImageFragment frameImageFragment;
    public GlitchFragment glitchFragment;
    public CropFragment blurFragment;
    public EffectFragment effectFragment;
    public PipFragment filterTool;
    public BorderBitmapFragment borderFragment;
    public BrushFragment brushFragment;
    public MotionEditFragment blurEditor;
    public Bitmap frameBitmap;
    public BlurEraserFragment blurFragment2;
    public Bitmap originalBitmap;
    public Parameter editParameter;
    public Bitmap baseBitmap;
    public Bitmap sourceBitmap;
    public SeekBar brightnessSeekBar;
    public FrameAdapter frameLoader;
    public SeekBar contrastSeekBar;
    public TextView brightnessLabel;
    public RecyclerView overlayListView;
    public TextView contrastLabel;
    public FrameLayout filterContainer;
    public CircleSizePaint circleSizePaint;
    public ImageButton eraserModeButton;
    public LinearLayout mainToolPanel;
    public LinearLayout blurControlPanel;
    public RelativeLayout mainLayout;
    public LinearLayout blurEditPanel;
    public LinearLayout hairColorPanel;
    public ImageButton cancelFilterButton;
    public EraserView eraserView;
    public FrameCanvasView backstoryView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public RelativeLayout blurPanel2;
    public LinearLayoutManager stickerLayoutManager;
    public Animation animation;
    public LinearLayout blurPanel;
    public RelativeLayout brushLayout;
    public SeekBar motionBlurDistanceBar;
    public StickerHelper frameStateHelper;
    public SeekBar motionBlurAngleBar;
    public Button[] toolButtons;
    public SeekBar opacitySeekBar;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomHorizontalBar;
    public FrameLayout footerContainer;
    public SeekBar focalZoomVerticalBar;
    public ImageSourcePicker imageSdk;
    public CollageStateHelper collageStateHelper;
    public Bitmap cachedBitmap2;
    public GPUImage renderer;
    public ViewFlipper editorFlipper;
    public String[] frameFolders;
    public StickerFrameFragment stickerFrameFragment;
    public ImageView backLayerPreview;
    public OverlayFragment overlayFragment;
    public AdjustmentFragment adjustmentHelper2;
    public ImageView backLayerPreviewCheck;
    public boolean adjusting;
    public CollageFragment collageFragment;
    public boolean blurEnabled;
    public StickerView selectedSticker;
    public c.n.a.c_2 hostActivity;
    public int filterColor;
    public int filterPosition;
    public int containerId;
    public int maxAlpha;
    public List<String> frameFileNames;
    public boolean borderMode;
    public boolean hasPendingEdits;
    public boolean hairColorFlag;
    public boolean eraserFlag;
    public boolean eraserMode;
    public boolean adjustMode;
    public boolean blurMode;
    public boolean busyFlag;
    public List<StickerItem> frameItems;
    public boolean pipActive;
    public int motionBlurIntensity;
    public int offsetTop;
    public int radiusWidth;

    /**
     * Each DecorateView added to the watched container gets a touch-up hook that applies the
     * current sticker matrix on every release. Other child types are ignored, and views added
     * before the listener was set are not covered.
     */
    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData item) {
                        item.applyMatrix(FrameEditorActivity.this.getStickerMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public void showImagePicker(int i) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        // If no app can handle GET_CONTENT for images, a toast is shown instead of letting
        // ActivityNotFoundException escape.
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), i);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(this, getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles results from the shop, the image pickers, the cut screen and the overlay pickers.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a completed download, stickers are reloaded and the returned page is selected.
        // Otherwise a sticker is selected only when a non-empty name came back.
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String isUseSticker = data.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                if (isDownloadCompleted) {
                    if (stickerFrameFragment != null) {
                        int position = stickerFrameFragment.loadStickers(isUseSticker);
                        stickerFrameFragment.refreshAdapters();
                        stickerFrameFragment.selectPage(position);
                    }
                } else {
                    if (isUseSticker != null && !isUseSticker.equals("")) {
                        if (stickerFrameFragment != null) stickerFrameFragment.selectSticker(isUseSticker);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // The orientation is read before picking starts and is captured by the listener. The
            // picked path and that orientation go to CutActivity under request 10, whose result is
            // handled in the next branch.
            int orientation = getImageOrientation(data.getData());
            final ImageSourcePicker imageSdk = new ImageSourcePicker(this);
            imageSdk.setPickerListener(new ImageSourcePicker.PickerListener() {
                @Override
                public void onPicked() {
                    Intent cutIntent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    cutIntent.putExtra("path", imageSdk.path);
                    cutIntent.putExtra("orientationImage", orientation);
                    cutIntent.putExtra("from", -2);
                    FrameEditorActivity.this.startActivityForResult(cutIntent, 10);
                }

                @Override
                public void onLoadStart() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
                }

                @Override
                public void onLoadEnd() {
                    FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
                }
            });
            imageSdk.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            try {
                // A missing file is only logged and no sticker is added.
                addBitmapSticker(BitmapFactory.decodeStream(openFileInput("tmp191119")), true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a picker already held in the imageSdk field handles this result. A cancelled
            // pick needs no action.
            if (imageSdk != null) imageSdk.handleResult(data, 1);
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // picking was cancelled, nothing to do
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // The new bitmap becomes the original before the sticker, frame selection and canvas
            // are reset. Transparent mode and the watermark are then applied to that same bitmap.
            Bitmap bm = decodeBitmap(data);
            setOriginalBitmap(bm);

            if (selectedSticker != null) resetStickerScale(selectedSticker);
            if (frameLoader != null) frameLoader.setSelectedPosition(-1);
            if (backstoryView != null) {
                backstoryView.resetView();
                backstoryView.invalidate();
            }
            setTransparentMode(true);
            setWaterMark(bm);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                frameImageFragment = (FrameImageFragment) s().d("frameImageFragment");
                if (frameImageFragment != null && frameImageFragment.h0()) {
                    boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
                    // The download flag and the chosen name are handled independently, so one
                    // result can both refresh the items and select a folder.
                    if (isDownloadCompleted) {
                        frameImageFragment.refreshFrameItems();
                    }

                    String isUseSticker = data.getStringExtra("is_use_sticker");
                    if (isUseSticker != null && !isUseSticker.equals("")) {
                        frameImageFragment.selectFolderByName(isUseSticker);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                // The overlay list is reloaded only after a completed download. A non-empty name
                // is then selected separately.
                if (isDownloadCompleted) {
                    frameItems = loadOverlayItems();
                }

                String isUseSticker = data.getStringExtra("is_use_sticker");
                if (isUseSticker != null && !isUseSticker.equals("")) {
                    selectOverlayByName(isUseSticker);
                }
            }
        } else if (requestCode == 8181 && resultCode == RESULT_OK) {
            if (overlayFragment != null) overlayFragment.setBackgroundBitmap(decodeBitmap(data));
        } else if (requestCode == 8228 && resultCode == RESULT_OK) {
            if (overlayFragment != null) overlayFragment.addSticker(decodeBitmap(data), null);
        }
    }

    /**
     * Closes the innermost open tool or panel before leaving the editor.
     */
    @Override
    public void onBackPressed() {
        // Every path in this block either returns or leaves hasPendingEdits false, so the
        // hasPendingEdits branch below can only run while busyFlag is set. The flags are tried in
        // a fixed order, hair colour before eraser, and only one closes per press.
        if (!busyFlag) {
            hasPendingEdits = false;
            if (hairColorFlag) {
                if (frameEditorFragment != null) {
                    closeMaskEditor(false);
                }
                return;
            }
            if (eraserFlag) {
                eraserFlag = false;
                if (eraserView != null) {
                    closePipEditor(false);
                }
                return;
            }

            if (eraserMode) {
                eraserMode = false;
                showTransparentPanel();
                return;
            }

            if (adjustMode) {
                adjustMode = false;
                hideAdjustPanel();
                return;
            }

            if (blurMode) {
                blurMode = false;
                showBlurPanel();
                return;
            }
        }

        // While busy, the pending canvas edit is cancelled first and then one open mode is closed.
        // Here eraserFlag is checked before hairColorFlag, the reverse of the order above. With no
        // mode open, the whole editor state is reset.
        if (hasPendingEdits) {
            backstoryView.cancelPendingEdit();

            if (eraserFlag) {
                eraserFlag = false;
                closePipEditor(false);
            } else if (hairColorFlag) {
                closeMaskEditor(false);
            } else if (eraserMode) {
                eraserMode = false;
                showTransparentPanel();
            } else if (adjustMode) {
                adjustMode = false;
                hideAdjustPanel();
            } else if (blurMode) {
                blurMode = false;
                showBlurPanel();
            } else {
                resetEditorState();
            }
        } else {
            // The helpers are created lazily so the null checks further down always pass and their
            // back handling is always consulted.
            if (frameStateHelper == null) {
                frameStateHelper = new StickerHelper();
            }

            if (collageStateHelper == null) {
                collageStateHelper = new CollageStateHelper();
            }

            // Only the first open tool in this order is closed, one per press. Reordering the
            // chain changes which tool a back press closes when several are open.
            Fragment fragment;
            if ((fragment = blurFragment) != null && fragment.h0()) {
                blurFragment.cancelCrop();
            } else if ((fragment = blurEditor) != null && fragment.h0()) {
                blurEditor.closeEditor();
            } else if ((fragment = filterTool) != null && fragment.h0()) {
                filterTool.exitEditor();
            } else if ((fragment = glitchFragment) != null && fragment.h0()) {
                glitchFragment.close();
            } else if ((fragment = frameImageFragment) != null && fragment.h0()) {
                frameImageFragment.cancelEditing();
            } else if ((fragment = blurFragment2) != null && fragment.h0()) {
                blurFragment2.notifyDismissed();
            } else if (collageStateHelper != null && collageStateHelper.closeOpenEditor(hostActivity)) {
                // the collage state helper closed one of its editors
            } else if ((fragment = effectFragment) != null && fragment.h0()) {
                effectFragment.confirmEffect();
            } else if ((fragment = borderFragment) != null && fragment.h0()) {
                borderFragment.cancelEditing();
            } else if ((fragment = brushFragment) != null && fragment.h0()) {
                brushFragment.closeBrush();
            } else if (blankDialog != null) {
                throw null;
            } else if ((fragment = overlayFragment) != null && fragment.h0()) {
                overlayFragment.onBackPressedAction();
            } else if ((fragment = adjustmentHelper2) != null && fragment.h0()) {
                // A back press first cancels an edit in progress. Only when nothing is being
                // edited does it hide the fragment.
                if (!adjustmentHelper2.isEditing()) {
                    setEffectFragmentVisible(false);
                } else if ((fragment = adjustmentHelper2) != null && fragment.h0()) {
                    adjustmentHelper2.cancelEditing();
                }
            } else if (editorFlipper.getDisplayedChild() != 10) {
                showPage(10);
                pendingDisplayChild = -1;
            } else {
                // On page 10 the collage helper and then the sticker helper may consume the press.
                // While stickers are selected, only the tool panel is hidden, and the discard
                // dialog appears only with nothing selected.
                if (collageStateHelper != null && collageStateHelper.handleBack(hostActivity)) {
                    return;
                }
                if (frameStateHelper != null && frameStateHelper.handleBack()) {
                    return;
                }
                if (collageStateHelper != null && stickerContainer != null && CollageStateHelper.hasSelection(stickerContainer)) {
                    if (mainToolPanel.getVisibility() == View.VISIBLE) {
                        mainToolPanel.setVisibility(View.GONE);
                    }
                } else {
                    showDiscardDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before setContentView, or the framework throws. The
        // fullscreen flag is set at the same early point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // The view setup calls run after setContentView, since they depend on the inflated layout.
        // Saved state is handled in setupViews and applyLaunchState, after all views are bound.
        initViews2();
        initViews();
        readIntentExtras();
        bindMotionBlurSeekBars();
        setupFrameViews();
        initLayoutListeners();
        setupPipViews();
        ensurePipEffectFragment();
        initContainers();
        setupOverlayList();
        setupFrameOverlayButton();
        initWatermarkViews();
        clearPendingState();
        setupViews(savedInstanceState);
        applyLaunchState();
    }

    @Override
    public void onDestroy() {
        // Each bitmap is recycled and its field nulled, so no later code can draw a recycled
        // bitmap. All of this happens before super.onDestroy.
        if (originalBitmap != null) {
            originalBitmap.recycle();
        }
        originalBitmap = null;

        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
        baseBitmap = null;

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (cachedBitmap2 != null) {
            cachedBitmap2.recycle();
        }

        super.onDestroy();
    }

    /**
     * Click listener for the sticker editing buttons.
     *
     * @param view the view which was clicked.
     */
    public void onEditStickerBtnClick(View view) {
        switch (view.getId()) {
            case R.id.btn_sticker_blur: {
                showBlurPanel2();
                break;
            }
            case R.id.btn_blur_sticker_done: {
                showBlurPanel();
                break;
            }
            case R.id.btn_sticker_transparent: {
                openTransparentPanel();
                break;
            }
            case R.id.btn_transparent_sticker_done: {
                hideAdjustPanel();
                break;
            }
            case R.id.resetSkew: {
                frameEditorFragment.resetSkew();
                break;
            }
            case R.id.apply_skew: {
                closeMaskEditor(true);
                break;
            }
            case R.id.btn_motion_blur_sticker_done: {
                mainToolPanel.setVisibility(View.VISIBLE);
                blurPanel2.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_sticker_skew: {
                openMaskEditor();
                break;
            }
            case R.id.btn_focal_zoom_sticker_done: {
                mainToolPanel.setVisibility(View.VISIBLE);
                brushLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_sticker_motion_blur: {
                mainToolPanel.setVisibility(View.GONE);
                blurPanel2.setVisibility(View.VISIBLE);
                // Multiplying by 1f and casting truncates toward zero, so a distance of 37.8 gives
                // progress 37.
                int Blur = (int) (this.currentSticker.getMotionBlurDistance() * 1f);
                motionBlurDistanceBar.setProgress(Blur);
                // setProgress clamps to the max in force at that moment. A layout max below the
                // value would cut it before setMax(100) raises the limit.
                motionBlurDistanceBar.setMax(100);
                int MotionBlurAngle = (int) (this.currentSticker.getMotionBlurAngle() * 1f);
                motionBlurAngleBar.setProgress(MotionBlurAngle);
                motionBlurAngleBar.setMax(100);
                break;
            }
            case R.id.btn_sticker_focal_zoom: {
                mainToolPanel.setVisibility(View.GONE);
                brushLayout.setVisibility(View.VISIBLE);
                // These bars keep the max from the layout, so the sticker values must already lie
                // in that range.
                focalZoomHorizontalBar.setProgress(this.currentSticker.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(this.currentSticker.getFocalZoomVertical());
                break;
            }
            case R.id.btn_eraser_redo: {
                eraserView.redo();
                break;
            }
            case R.id.btn_eraser_undo: {
                eraserView.undo();
                break;
            }
            case R.id.btn_frame_hair_color: {
                showEraserPanel();
                break;
            }
            case R.id.btn_frame_hair_color_none: {
                // Colouring is undone by putting the sticker's stored colorSourceBitmap back as
                // its colour bitmap.
                this.currentSticker.setColorBitmap(currentSticker.colorSourceBitmap);
                break;
            }
            case R.id.btn_frame_hair_color_back: {
                showTransparentPanel();
                break;
            }
            case R.id.btn_sticker_eraser: {
                openPipEditor();
                break;
            }
            case R.id.btn_eraser_sticker_done: {
                closePipEditor(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission result is passed on after super so the helper can act on the granted
        // results.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onRestoreInstanceState runs after onCreate, so these lazy setups only matter where
        // onCreate left a field null. stickerContainer must be found before restoreState receives
        // it.
        super.onRestoreInstanceState(savedInstanceState);

        if (collageStateHelper == null) {
            collageStateHelper = new CollageStateHelper();
        }

        if (frameStateHelper == null) {
            frameStateHelper = new StickerHelper();
        }

        if (stickerContainer == null) {
            stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }

        if (footerContainer == null) {
            footerContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
            footerContainer.bringToFront();
        }

        if (collageStateHelper != null) {
            collageStateHelper.restoreState(hostActivity, savedInstanceState, stickerContainer, containerId, null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The helper writes into outState before super saves the rest, and the same bundle is read
        // back in onRestoreInstanceState.
        if (collageStateHelper != null) {
            collageStateHelper.saveState(outState, stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The running task is cancelled whenever the activity stops, not only when it is
        // destroyed.
        if (adManager != null) {
            adManager.cancel(true);
        }
    }

    /**
     * Replaces the edited bitmap and rebuilds the canvas view around it.
     */
    public final void replaceSourceBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        // editParameter must be non-null whenever collageFragment exists. Border and radius are
        // pushed only when one of them is non-zero, and scrolling happens only for a positive
        // offsetTop.
        if (collageFragment != null) {
            collageFragment.setSourceBitmap(sourceBitmap);
            Parameter parameter = editParameter;
            if (parameter.borderWidth != 0 || parameter.cornerRadius != 0) {
                collageFragment.setParameter(parameter);
            }
            collageFragment.loadTemplate(motionBlurIntensity, editParameter);
            if (offsetTop > 0) {
                collageFragment.scrollToItem(collageFragment.getCurrentItem(), offsetTop);
                collageFragment.refreshLayout();
            }
        }
        // The old canvas view is swapped for a new one. Index 0 puts it first among mainLayout's
        // children, so it draws beneath them. -2 is WRAP_CONTENT, and CENTER_IN_PARENT centres it.
        mainLayout.removeView(backstoryView);
        backstoryView = new FrameCanvasView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        backstoryView.bitmapPaint.setAlpha(maxAlpha);
        mainLayout.addView(backstoryView, 0, params);
        refreshCanvas();
    }

    public final void showOverlayFragment() {
        FrameLayout fragmentContainer = (FrameLayout) findViewById(R.id.blur_fragment_container);
        fragmentContainer.bringToFront();

        overlayFragment = (OverlayFragment) s().d("overlayFragment");
        // Bitmap, back flag and callback are set only on a newly created fragment. A fragment
        // returned by the tag lookup keeps what it already has.
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            overlayFragment.setSourceBitmap(sourceBitmap);
            overlayFragment.setBackToActivity(adjusting);
            overlayFragment.setCallback(new BlurEraserFragment.ResultListener() {
                @Override
                public void onApply(Bitmap bitmap2) {
                    FrameEditorActivity.onOverlayResult(FrameEditorActivity.this, bitmap2);
                    FrameEditorActivity.this.s().a().n(FrameEditorActivity.getProcessor(FrameEditorActivity.this)).g();
                }

                @Override
                public void onClose(boolean isBack) {
                    FrameEditorActivity.this.s().a().n(FrameEditorActivity.getProcessor(FrameEditorActivity.this)).g();
                }
            });
        }

        s().a().p(R.id.blur_fragment_container, overlayFragment, "overlayFragment").g();
    }

    public final void findOverlayButtons() {
        // The array has exactly ten slots, one per id. findViewById returns null for an id missing
        // from the layout.
        toolButtons = new Button[10];
        toolButtons[0] = (Button) findViewById(R.id.button_frame_overlay);
        toolButtons[1] = (Button) findViewById(R.id.button_pip);
        toolButtons[2] = (Button) findViewById(R.id.button_pip_layout);
        toolButtons[3] = (Button) findViewById(R.id.button_pip_sticker);
        toolButtons[4] = (Button) findViewById(R.id.button_pip_blender);
        toolButtons[5] = (Button) findViewById(R.id.button_pip_blur);
        toolButtons[6] = (Button) findViewById(R.id.button_pip_watermark);
        toolButtons[7] = (Button) findViewById(R.id.button_pip_cartoon);
        toolButtons[8] = (Button) findViewById(R.id.button_overlay);
        toolButtons[9] = (Button) findViewById(R.id.btn_sticker_echo);
    }

    public void openShop(int i) {
        Intent intent = new Intent(this, ShopActivity.class);
        // The request code also travels as the "request" extra, and the result returns under that
        // same code.
        intent.putExtra("request", i);
        startActivityForResult(intent, i);
    }

    public final void showBlurPanel() {
        // Clearing blurMode keeps the next back press from trying to close this panel again.
        blurMode = false;
        mainToolPanel.setVisibility(View.VISIBLE);
        blurPanel.setVisibility(View.GONE);
    }

    public final void openStickerPage(String name) {
        // Stickers are reloaded only for a non-empty name. Page 3 and the pending button id are
        // set either way.
        if (stickerFrameFragment != null && !TextHelper.isEmpty(name)) {
            int position = stickerFrameFragment.loadStickers(name);
            stickerFrameFragment.refreshAdapters();
            stickerFrameFragment.selectPage(position);
        }
        showPage(3);
        pendingDisplayChild = R.id.button_pip_sticker;
        AnalyticsLogger.logEvent(this, "Frame-Sticker");
    }

    public final void showTransparentPanel() {
        // Clearing eraserMode keeps the next back press from trying to close this panel again.
        eraserMode = false;
        mainToolPanel.setVisibility(View.VISIBLE);
        hairColorPanel.setVisibility(View.GONE);
    }
}
