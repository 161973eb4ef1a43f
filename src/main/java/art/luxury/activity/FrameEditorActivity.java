package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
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
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import com.photo.frame.collageFunction.helper.Parameter;
import luxury.art.crown.heart.emoji.camera.R;
import photo.editor.adapter.OptionAdapter;
import photo.editor.adapter.PatternAdapter;
import photo.editor.adapter.ToolAdapter;
import photo.editor.collage.state.StateHelper;
import photo.editor.feature.blur.BlurFragment;
import photo.editor.feature.border.BorderFragment;
import app.brush.ui.BrushFragment;
import app.crop.CropFragment;
import photo.editor.feature.layer.LayerFragment;
import photo.editor.feature.mask.MaskFragment;
import photo.editor.feature.sticker.EraserView;
import photo.editor.feature.sticker.FrameEditorHelper;
import photo.editor.feature.sticker.ItemListener;
import photo.editor.feature.sticker.StickerHelper;
import photo.editor.feature.sticker.StickerItem;
import photo.editor.feature.sticker.StickerView;
import photo.editor.feature.tool.StickerEditor;
import app.blur.ui.BlurEraserFragment;
import photo.editor.panel.ColorFragment;
import app.blur.fragment.FilterFragment;
import photo.editor.panel.FocusFragment;
import photo.editor.panel.GlitchFragment;
import photo.editor.panel.MotionFragment;
import app.blur.fragment.PipFragment;
import photo.editor.util.LoadingDialog;
import photo.editor.util.MathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * Editor screen that places frames, stickers, blur, mask, eraser and watermark tools over one
 * photo. TargetApi only tells lint to accept API 13 calls here; it adds no runtime version check.
 */
@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {

    /** Registers a saved file with the media scanner and disconnects once the scan is done. */
    public final class MediaScannerClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection connection;

        /**
         * Path and MIME type are stored before connect() starts. The scan itself waits for
         * onMediaScannerConnected, which reads both fields.
         */
        public MediaScannerClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            (connection = new MediaScannerConnection(context, this)).connect();
        }

        private void onScanFinished(String path, Uri uri) {
            connection.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The static scanFile opens a separate connection of its own. The lambda then
            // disconnects the connection opened in the constructor, so that one stays open only
            // until the scan reports back.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> onScanFinished(path, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Second way of releasing the connection, used when a scan result arrives on this
            // client itself rather than through the lambda.
            connection.disconnect();
        }
    }

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] COLOR_PRESETS;
    public static final int[] frameOffsets;
    public OptionAdapter secondOptionAdapter;
    public List<StickerItem> itemList;
    public FrameEditorHelper frameEditorHelper;
    public WaterMarkView waterMarkView;
    public View addTextWatermarkView;
    public FilterFragment filterFragment;
    public f.i.a.f.a_2 toolHelper;
    public View addBackgroundButton;
    public HorizontalScrollView footerScroll;
    public boolean isEdited;
    public GPUImage filterRenderer;
    public String currentFramePath;
    public int currentIndex;
    public LoadingDialog loadingDialog;
    public FocusFragment focusFragment;
    public StickerEditor stickerEditor;
    public CropFragment cropFragment;
    public BlurEraserFragment blurEraserFragment;
    public PipFragment pipFragment;
    public BorderFragment borderFragment;
    public TextView blurLabel;
    public BrushFragment brushFragment;
    public float bottomOffset;
    public BlurFragment blurFragment;
    public int imageSource;
    public Bitmap deleteIcon;
    public int imageOrientation;
    public Bitmap controlIcon;
    public MaskFragment maskFragment;
    public LinearLayout bottomPanel;
    public Bitmap sourceBitmap;
    public Parameter editParameter;
    public int lastPosition;
    public Bitmap filteredBitmap;
    public LinearLayout adjustPanel;
    public Bitmap originalBitmap;
    public TextView opacityLabel;
    public SeekBar blurSeekBar;
    public ToolAdapter toolAdapter;
    public SeekBar alphaSeekBar;
    public RecyclerView toolRecycler;
    public TextView blurTextView;
    public Bitmap cachedBitmap;
    public RecyclerView frameListView;
    public TextView blurValueLabel;
    public FrameLayout stickerToolContainer;
    public CircleSizePaint circleSizePaint;
    public FrameLayout footerContainer;
    public ImageButton undoButton;
    public LinearLayout stickerToolPanel;
    public LinearLayout patternContainer;
    public RelativeLayout mainLayout;
    public LinearLayout blendPanel;
    public LinearLayout blendOptionsPanel;
    public Matrix imageMatrix;
    public RelativeLayout brushLayout;
    public LinearLayout imageControlPanel;
    public Matrix frameMatrix;
    public LinearLayout blurPanel;
    public ImageButton eraseModeButton;
    public Matrix stickerMatrix;
    public LinearLayout blurControlPanel;
    public ImageButton closeButton;
    public PatternAdapter patternAdapter;
    public ImageButton redoButton;
    public SeekBar opacitySeekBar;
    public int currentTab;
    public EraserView eraserView;
    public Bundle savedState;
    public FrameCanvasView canvasView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public Animation exitToLeft;
    public RelativeLayout bottomLayout;
    public LinearLayoutManager stickerLayoutManager;
    public Animation exitToRight;
    public LinearLayout mainToolPanel;
    public RecyclerView stickerRecycler;
    public Animation enterFromLeft;
    public RelativeLayout actionBarLayout;
    public View bottomSpacer;
    public Animation enterFromRight;
    public SeekBar foregroundSeekBar;
    public boolean hairColorFlag;
    public StickerHelper stickerHelper;
    public SeekBar backgroundSeekBar;
    public boolean adjustMode;
    public Button[] toolButtons;
    public SeekBar stickerOpacitySeekBar;
    public boolean blurMode;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomVerticalBar;
    public boolean isExporting;
    public FrameLayout frameContainer;
    public SeekBar focalZoomHorizontalBar;
    public View dividerView;
    public f.i.a.g.e.e.a_2 layerHelper;
    public Bitmap frameOverlayBitmap;
    public StateHelper collageStateHelper;
    public Bitmap previewBitmap;
    public float adHeight;
    public GPUImage backgroundRenderer;
    public ViewFlipper editorFlipper;
    public String[] frameFolders;
    public ColorFragment colorFragment;
    public ImageView backFrameImage;
    public LayerFragment layerFragment;
    public GlitchFragment glitchFragment;
    public ImageView backFrameOverlay;
    public boolean adjusting;
    public MotionFragment motionFragment;
    public boolean blurEnabled;
    public OptionAdapter firstOptionAdapter;
    public StickerView newSticker;
    public final int MODE_FRAME;
    public final int MODE_BACKGROUND;
    public final int MODE_MAGIC_WAND;
    public final int MODE_LIKE;
    public final int MODE_OPACITY;
    public final int MODE_BLUR;
    public final int MODE_WATERMARK;
    public final int MODE_ERASER;
    public final int MODE_OVERLAY;
    public final int MODE_ECHO;
    public final int TOOL_COUNT;
    public final int NO_INDEX;
    public final int SIZE_LIMIT;
    public final int LIST_SPAN;
    public final String SHOP_TAB_TAG;
    public String screenTag;
    public int MAX_PREVIEW_SIZE;
    public final int MAX_ROTATION;
    public int GRID_SPAN;
    public int DEFAULT_STEP;
    public int PREVIEW_SAMPLE;
    public c.n.a.c_2 host;
    public Context activityContext;
    public int selectionMode;
    public final int DEFAULT_MODE;
    public Matrix transformMatrix;
    public Matrix scaleMatrix;
    public int screenWidth;
    public int screenHeight;
    public int pendingSlot;
    public int containerId;
    public int cursorIndex;
    public int cachedIndex;
    public boolean isAutoRotate;
    public int maxAlpha;
    public CropFragment.CropListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> frameFileNames;
    public boolean hasBackground;
    public boolean isStickerEditing;
    public boolean isSaveRequested;
    public boolean isEraserActive;
    public boolean isFrameApplied;
    public boolean pipActive;
    public boolean isPipLoaded;
    public boolean frameSwitchPending;
    public List<StickerItem> frameItemList;
    public List<StickerItem> patternItemList;
    public List<StickerItem> overlayItemList;
    public List<StickerItem> echoItemList;
    public boolean hasPendingEdits;
    public int activeLayerIndex;
    public boolean frameOverlayHidden;
    public boolean frameModeOpen;
    public boolean busyFlag;
    public ArrayList<View> childViews;
    public int pendingSlotIndex;
    public int pendingDisplayChild;
    public float defaultOpacity;
    public boolean contrastPanelVisible;
    public EraserView.UndoRedoListener maskCallback;
    public StickerView.StickerViewListener stickerCallback;
    public BlurFragment.BlurListener blurListener;
    public BlurFragment.BlurListener blurEraserListener;
    public MaskFragment.MaskListener maskListener;

    static {
        // Runs once when the class loads, before any instance exists. If the library is absent, an
        // UnsatisfiedLinkError stops the class from loading. Both icon arrays below are indexed by
        // the MODE_ values 0 to 9, so their order and length must stay the same as each other and
        // as those constants.
        System.loadLibrary("NativeImageProcessor");
        // Tool icons in their normal state
        COLOR_PRESETS = new int[]{R.drawable.ic_add_frame, R.drawable.background, R.drawable.magic_wand,
                R.drawable.like, R.drawable.ic_opacity, R.drawable.blur_white,
                R.drawable.watermark, R.drawable.eraser_nomal, R.drawable.ic_overlay,
                R.drawable.ic_echo_select};
        // Tool icons in their selected state
        frameOffsets = new int[]{R.drawable.ic_add_frame_sel, R.drawable.background_blue,
                R.drawable.magic_wand_blue, R.drawable.like_blue,
                R.drawable.ic_opacity_sel, R.drawable.blur_blue,
                R.drawable.watermark_blue, R.drawable.eraser_selected,
                R.drawable.ic_overlay_blue, R.drawable.ic_echo};
    }

    public FrameEditorActivity() {
        MODE_FRAME = 0;
        MODE_BACKGROUND = 1;
        MODE_MAGIC_WAND = 2;
        MODE_LIKE = 3;
        MODE_OPACITY = 4;
        MODE_BLUR = 5;
        MODE_WATERMARK = 6;
        MODE_ERASER = 7;
        MODE_OVERLAY = 8;
        MODE_ECHO = 9;
        // Equals the length of each icon array.
        TOOL_COUNT = 10;
        // -1 is the same "none" value that pendingSlot, cursorIndex, cachedIndex, activeLayerIndex
        // and pendingSlotIndex start with.
        NO_INDEX = -1;
        SIZE_LIMIT = 216;
        LIST_SPAN = 5;
        SHOP_TAB_TAG = "ShopFragmentTab";
        screenTag = "Editor";
        MAX_PREVIEW_SIZE = 600;
        MAX_ROTATION = 357;
        GRID_SPAN = 4;
        DEFAULT_STEP = 5;
        PREVIEW_SAMPLE = 3;
        // Both fields refer to this activity itself.
        host = this;
        activityContext = this;
        selectionMode = 2;
        DEFAULT_MODE = 1;
        transformMatrix = new Matrix();
        scaleMatrix = new Matrix();
        screenWidth = 0;
        screenHeight = 0;
        pendingSlot = -1;
        containerId = R.id.pip_text_view_fragment_container;
        cursorIndex = -1;
        cachedIndex = -1;
        isAutoRotate = true;
        maxAlpha = 255;
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                FrameEditorActivity.this.canvasView.setCropRect(left, top, right, bottom);
                // The listener is unhooked once the crop is taken. The fragment is then removed,
                // and the redraw comes last so the canvas uses the new crop rect.
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCropListener(null);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }
        };
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // fromUser is not checked, so setting progress from code applies opacity, blur and
                // alpha exactly as a drag does.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    // With no sticker in edit mode, moving the sticker bars does nothing.
                    if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        // The radius is truncated to int. For example, 7.9 becomes 7.
                        int blurRadius = (int) MathUtils.toBlurRadius(progress);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    // The foreground bar stores its alpha on the activity and also sets it on the
                    // paint. The background bar below sets only the paint. Paint alpha ranges from
                    // 0 to 255, the same as maxAlpha.
                    FrameEditorActivity.this.canvasView.foregroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    FrameEditorActivity.this.canvasView.backgroundPaint.setAlpha(progress);
                    FrameEditorActivity.this.canvasView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                int id = bar.getId();
                // The more costly effects (motion blur and focal zoom) are applied only when the
                // finger lifts, not on every progress step. Releasing pip_blur_seek_bar does
                // nothing here.
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        // Both focal-zoom bars are read whichever one was released, so the sticker
                        // always gets the current vertical and horizontal values together.
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalZoomVerticalBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        // Converts to float without scaling: progress 40 gives a distance of 40.0.
                        float distance = FrameEditorActivity.getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // progress 0..100 mapped to 0..360 degrees
                        float angle = FrameEditorActivity.getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        // For example, distance progress 40 and angle progress 50 give
                        // setMotionBlur(40.0, 180.0).
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        frameFileNames = new ArrayList<>();
        hasBackground = true;
        isStickerEditing = false;
        isSaveRequested = false;
        isEraserActive = false;
        isFrameApplied = false;
        pipActive = false;
        isPipLoaded = false;
        // Unlike the other flags, this one starts true.
        frameSwitchPending = true;
        frameItemList = new ArrayList<>();
        patternItemList = new ArrayList<>();
        overlayItemList = new ArrayList<>();
        echoItemList = new ArrayList<>();
        hasPendingEdits = false;
        activeLayerIndex = -1;
        frameOverlayHidden = false;
        frameModeOpen = false;
        busyFlag = false;
        childViews = new ArrayList<>();
        pendingSlotIndex = -1;
        pendingDisplayChild = 0;
        defaultOpacity = 0.4F;
        contrastPanelVisible = false;
        maskCallback = new EraserView.UndoRedoListener() {
            @Override
            public void onRedoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(true);
            }

            @Override
            public void onRedoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_redo).setEnabled(false);
            }

            @Override
            public void onUndoEnabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(true);
            }

            @Override
            public void onUndoDisabled() {
                FrameEditorActivity.this.findViewById(R.id.btn_eraser_undo).setEnabled(false);
            }
        };
        stickerCallback = new StickerView.StickerViewListener() {
            @Override
            public void onEditModeStarted(StickerView sticker) {
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
                // Passes TOOL_COUNT (10), one past the last tool index 9, instead of any MODE_
                // value.
                FrameEditorActivity.this.selectTool(10);
                // -1 is the NO_INDEX value: while a sticker is being edited, no tool position is
                // current.
                FrameEditorActivity.setCurrentIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, sticker);
                FrameEditorActivity.getStickerToolContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerToolPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getBrushLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getBlurControlPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerToolContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getBottomLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getMainToolPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getActionBarLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.onStickerEditStarted(FrameEditorActivity.this);
            }

            @Override
            public void onEditModeEnded(StickerView sticker) {
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerToolContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerToolPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // The sticker-editing and panel flags are cleared only when no other panel is
                // still open. Otherwise that panel keeps its state after the sticker tools close.
                if (!FrameEditorActivity.hasOpenPanel(FrameEditorActivity.this)) {
                    FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                    FrameEditorActivity.setPanelOpen(FrameEditorActivity.this, false);
                }
                FrameEditorActivity.onStickerEditEnded(FrameEditorActivity.this);
            }

            @Override
            public void onStickerCopied(Bitmap bitmap, Matrix matrix) {
                // Adds a copy of the sticker, shifted to the right
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setNewSticker(FrameEditorActivity.this,
                        new StickerView(activity, bitmap, null, activity.deleteIcon, activity.controlIcon, "", ""));
                // Both listeners are attached before the view is added, so the copy answers
                // selection and edit-mode events as soon as it appears.
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerHelper.createSelectionListener(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerCallback(FrameEditorActivity.this));
                // postTranslate changes the matrix object passed in, not a copy. The duplicate is
                // placed 100 px to the right of the original so it does not sit exactly on top of
                // it.
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatix(matrix);
                FrameEditorActivity editor = FrameEditorActivity.this;
                // The copy is registered through attachSticker before it is added to
                // stickerContainer.
                editor.attachSticker(FrameEditorActivity.getNewSticker(editor));
                FrameEditorActivity container = FrameEditorActivity.this;
                container.stickerContainer.addView(FrameEditorActivity.getNewSticker(container));
            }
        };
        blurListener = new BlurFragment.BlurListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                // The blur listener is cleared on apply. Cancel leaves it attached and only
                // removes the fragment.
                FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setBlurListener(null);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).g();
            }
        };
        blurEraserListener = new BlurFragment.BlurListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                // This path keeps its listener attached after apply and removes the blur eraser
                // fragment, not the blur fragment.
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).g();
            }
        };
        maskListener = new MaskFragment.MaskListener() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.canvasView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getMaskFragment(FrameEditorActivity.this).setMaskListener(null);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getMaskFragment(FrameEditorActivity.this)).g();
                // Applying a mask also closes the blur eraser fragment when one exists. The null
                // check covers the case where it was never created.
                if (FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.s().a().n(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).g();
                }
            }

            @Override
            public void onCancel(boolean cancelled) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getMaskFragment(FrameEditorActivity.this)).g();
            }
        };
    }

    /**
     * The static accessors and setters let the listeners created in the constructor reach the
     * activity's fields through the instance passed in.
     */
    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static BlurFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    /**
     * The shop fragment is ensured before the full fragment.
     */
    private void refreshEditor() {
        ensureShopFragment();
        ensureFullFragment();
    }

    public static void requestCanvasUpdate(FrameEditorActivity activity) {
        activity.updateCanvas();
    }

    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    /**
     * Returns the value it assigns, so the call can be used as an expression.
     */
    public static int setCurrentIndex(FrameEditorActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    public static LayerFragment getLayerFragment(FrameEditorActivity activity) {
        return activity.layerFragment;
    }

    private void applyFrame(int position) {
        // The pending slot is reset to -1 before the new bitmaps are set, so an earlier selection
        // does not carry over to this frame.
        pendingSlot = -1;
        replaceStickerBitmap(frameOverlayBitmap);
        setBitmaps(position, null, null);
        // Marks the photo as changed once the frame is in place.
        setEdited(true);
    }

    public static FrameLayout getStickerToolContainer(FrameEditorActivity activity) {
        return activity.stickerToolContainer;
    }

    public static SeekBar getFocalZoomVerticalBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalBar;
    }

    public static LinearLayout getStickerToolPanel(FrameEditorActivity activity) {
        return activity.stickerToolPanel;
    }

    public static boolean setEraserActive(FrameEditorActivity activity, boolean active) {
        activity.isEraserActive = active;
        return active;
    }

    /**
     * Decoding may run off the main thread. The views are touched only in applyFrame, which is
     * posted to the main looper.
     */
    private void loadFrameImage(StickerItem item, int position) {
        // Source type 3 is an asset, 0 a file on storage
        if (item.getSourceType() == 3) {
            frameOverlayBitmap = loadAssetBitmap(item.getFilePath());
        } else if (item.getSourceType() == 0) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
            // applyFrame then receives null. For any source type other than 3 or 0, the previous
            // frameOverlayBitmap is kept and applied again.
            frameOverlayBitmap = BitmapFactory.decodeFile(item.getFilePath());
        }
        new Handler(Looper.getMainLooper()).post(() -> applyFrame(position));
    }

    public static RelativeLayout getBrushLayout(FrameEditorActivity activity) {
        return activity.brushLayout;
    }

    public static MaskFragment getMaskFragment(FrameEditorActivity activity) {
        return activity.maskFragment;
    }

    public static LinearLayout getBlurPanel(FrameEditorActivity activity) {
        return activity.blurPanel;
    }

    public static SeekBar getFocalZoomHorizontalBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    /**
     * Gives the on-screen back button the same behaviour as the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static LinearLayout getBlurControlPanel(FrameEditorActivity activity) {
        return activity.blurControlPanel;
    }

    public static boolean getStickerEditing(FrameEditorActivity activity) {
        return activity.isStickerEditing;
    }

    public static RelativeLayout getBottomLayout(FrameEditorActivity activity) {
        return activity.bottomLayout;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean editing) {
        activity.isStickerEditing = editing;
        return editing;
    }

    /**
     * Mode 2 is set only when an eraser view exists. The button states below change either way.
     */
    private void onEraseModeClicked(View view) {
        EraserView eraserView = this.eraserView;
        if (eraserView != null) {
            eraserView.setMode(2);
        }
        // Exactly one of the erase and close buttons is selected at a time. Redo is always
        // cleared.
        eraseModeButton.setSelected(true);
        closeButton.setSelected(false);
        redoButton.setSelected(false);
    }

    public static LinearLayout getMainToolPanel(FrameEditorActivity activity) {
        return activity.mainToolPanel;
    }

    public static RelativeLayout getActionBarLayout(FrameEditorActivity activity) {
        return activity.actionBarLayout;
    }

    /**
     * Mode 3 is set only when an eraser view exists, with the close button shown as selected.
     */
    private void onMaskModeClicked(View view) {
        EraserView eraserView = this.eraserView;
        if (eraserView != null) {
            eraserView.setMode(3);
        }
        eraseModeButton.setSelected(false);
        redoButton.setSelected(false);
        closeButton.setSelected(true);
    }
}
