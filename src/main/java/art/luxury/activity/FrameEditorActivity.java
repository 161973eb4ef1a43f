/*
 * Runs a full-screen photo editor. It loads one photo and lays it out on FrameCanvasView, either
 * alone or clipped by a frame mask with a frame bitmap drawn over it. The user can add bitmap and
 * text stickers and open tool fragments such as crop, blur, brush, border, glitch, motion, PIP,
 * overlay and adjustment. Each tool receives filteredBitmap when that bitmap exists and
 * imageSource is 0 or 2, otherwise sourceBitmap, and most tools hand their result back through
 * editorView.setSourceBitmap, which drops the filtered copy and lays the canvas out again. The
 * shared state is sourceBitmap, filteredBitmap, baseBitmap with frameMaskBitmap, imageMatrix and
 * activeLayerIndex, where -1 means no frame layer. onCreate runs its setup steps in a fixed order,
 * and saving renders the canvas and stickers at a bounded size on a background task, writes a JPEG
 * or PNG file and asks the media scanner to index it.
 */
package art.luxury.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.BaseAdapter2;
import app.adapter.ColorAdapter2;
import app.adapter.FrameAdapter;
import app.adapter.PatternAdapter;
import app.ads.AdConfig;
import app.ads.MediationLoader;
import app.blur.fragment.BlankDialog;
import app.blur.fragment.BlurEffectFragment;
import app.blur.fragment.FilterFragment;
import app.blur.fragment.FrameEditorFragment;
import app.blur.fragment.FullEffectFragment;
import app.blur.fragment.PipFragment;
import app.blur.fragment.StickerFrameFragment;
import app.blur.feature.sticker.StickerHelper;
import app.blur.gesture.rotation.RotationGestureDetector;
import app.blur.ui.BlurEraserFragment;
import app.blur.util.ActivityUtils;
import app.blur.util.BitmapUtils;
import app.blur.view.text.TextRenderer;
import app.blur.view.text.TextStickerView;
import app.brush.ui.BrushFragment;
import app.core.editor.sticker.EraserView;
import app.core.editor.sticker.StickerView;
import app.core.service.Analytics;
import app.core.util.BitmapUtil;
import app.crop.CropFragment;
import app.editor.tools.glitch.StickerEditor;
import app.io.DialogHelper;
import app.io.PremiumUtils;
import app.melrerix.BorderBitmapFragment;
import app.motion.ui.MotionEditFragment;
import app.stats.StickerHolder;
import app.util.AppConfig;
import app.util.AppUtils;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.util.ScreenSize;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkFactory;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import art.luxury.widgets.textview.TextViewMainFont;
import async.MyAsyncTask;
import com.google.android.gms.ads.AdSize;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import core.app.editor.sticker.StickerOverlay;
import core.lib.util.PathUtils;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;
import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;
import lib.common.kit.graphics.bitmap.decode.BitmapDecoder;
import luxury.art.crown.heart.emoji.camera.R;
import media.image.core.graphics.bitmap.util.BrushBitmapUtils;
import overlay.editor.OverlayFragment;
import permissions.dispatcher.PermissionRequest;
import photo.editor.decor.state.CollageStateHelper;
import photo.editor.permission.PermissionHelper;
import photo.editor.util.MathUtils;
import sdk.media.kit.gallery.picker.image.ImagePicker;
import sticker.model.ItemListener;
import sticker.model.StickerItem;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The class implements ItemListener so sticker pickers can pass a StickerItem to onItemSelected.
 * TargetApi only tells lint that calls above the minimum API level are intended; it adds no
 * runtime version check, which is why initLayout and setupViews test Build.VERSION themselves
 * before calling newer APIs.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemListener {

    /**
     * Asks the system media scanner to index one saved file so that it appears in galleries. The
     * constructor starts binding at once, and the scan and the disconnect both happen later in
     * callbacks.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        /**
         * The path and MIME type are stored before connect() is called, because the connection
         * callback onMediaScannerConnected may run afterwards and reads both fields.
         */
        public MediaScanClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            (scanner = new MediaScannerConnection(context, this)).connect();
        }

        /**
         * Completion hook for the static scan. The path and uri are ignored; the only effect is
         * releasing the connection that the constructor opened.
         */
        private void disconnectScanner(String path, Uri uri) {
            scanner.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Uses the static scanFile with the activity as context, so the scan itself does not
            // depend on the instance connection. Its completion lambda disconnects that connection
            // once the file has been scanned.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> disconnectScanner(path, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            // Disconnects here as well, so the binding is released whichever completion callback
            // the scanner delivers first.
            scanner.disconnect();
        }
    }

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    /**
     * Filled in the static initializer below. setSelectedTab reads both arrays with the tab index
     * it is given and with the previously highlighted currentTab, so the two arrays must stay the
     * same length as toolButtons.
     */
    public static final int[] TOOL_ICONS;
    public static final int[] TOOL_ICONS_SELECTED;
    public List<StickerItem> itemList;
    public WaterMarkView waterMarkView;
    public View addTextWatermarkView;
    public FilterFragment filterFragment;
    public MyAsyncTask toolHelper;
    public View addBackgroundButton;
    public HorizontalScrollView footerScroll;
    /**
     * Remembers whether pauseWaterMark actually hid a visible watermark, so that resetWaterMark
     * shows only a watermark that it hid itself and leaves a watermark the user turned off still
     * hidden.
     */
    public boolean waterMarkWasShown;
    /**
     * GPU renderer used to tint stickers. Its image is set from a worker thread in
     * setupColorPicker and again in applyColorFilter, and both places hold the activity's lock
     * while they do so.
     */
    public GPUImage colorRenderer;
    /**
     * Path of the photo to open, taken from the selectedImagePath extra. loadSourceImage decodes
     * this file unless fromFrame is -3 or -6, in which case the photo comes from a temporary file
     * instead.
     */
    public String currentFramePath;
    /**
     * Set to -1 when a sticker is selected and to -2 when a frame is opened by type at launch.
     * onItemSelected does not auto-select a newly added file sticker while it holds either value.
     */
    public int currentIndex;
    /**
     * Created non-cancelable in initLayout. It is shown while BitmapLoadTask renders the photo and
     * while the image picker loads a picked image.
     */
    public LoadingDialog loadingDialog;
    public StickerEditor stickerEditor;
    public CropFragment cropFragment;
    public BlurEraserFragment blurEraserFragment;
    public PipFragment pipFragment;
    public BorderBitmapFragment borderFragment;
    public TextView eraserHardnessLabel;
    public BrushFragment brushFragment;
    /**
     * 140 dp converted to pixels in initLayout. updateAreaSize subtracts it from the screen height
     * to get the height of the drawing area.
     */
    public float bottomOffset;
    /**
     * Values 0 and 2 let every tool and drawContent use filteredBitmap when it exists and is not
     * recycled. Any other value makes all of them use sourceBitmap, even when a filtered copy
     * exists.
     */
    public int imageSource;
    /**
     * Decoded lazily in onItemSelected and then reused as the delete handle of every sticker made
     * there.
     */
    public Bitmap deleteIcon;
    public int imageOrientation;
    public Bitmap controlIcon;
    public BlurEraserFragment maskFragment;
    public LinearLayout skewPanel;
    /**
     * The photo being edited. Tools replace it through FrameCanvasView.setSourceBitmap, cropTo and
     * applyTransform. The canvas constructor and the layout code read its size, so it must be
     * non-null once the canvas view exists.
     */
    public Bitmap sourceBitmap;
    /**
     * Adjustment settings handed to the full effect fragment. It is created in setupViews, and
     * setFilterLevel writes its level from the fragment's progress callback.
     */
    public Parameter editParameter;
    public int lastPosition;
    /**
     * Optional processed version of sourceBitmap, drawn in its place. Blend, adjustment and blur
     * results land here. setSourceBitmap, applyTransform and setOriginalBitmap reset or replace
     * it, because it belongs to the photo it was made from.
     */
    public Bitmap filteredBitmap;
    public LinearLayout transparencyPanel;
    /**
     * Mask that shapes the photo inside a frame. drawContent paints it first in an offscreen layer
     * and then the photo with SRC_IN on top, so the photo shows only where this bitmap has pixels.
     */
    public Bitmap frameMaskBitmap;
    public TextView eraserSizeLabel;
    public SeekBar eraserSizeSeekBar;
    public SeekBar alphaSeekBar;
    public RecyclerView watermarkRecycler;
    public TextView blurTextView;
    public Bitmap cachedBitmap;
    public RecyclerView frameListView;
    public TextView blurValueLabel;
    public CircleSizePaint circleSizePaint;
    public FrameLayout watermarkContainer;
    public ImageButton eraserBackButton;
    public LinearLayout patternContainer;
    public RelativeLayout mainLayout;
    public LinearLayout blendPanel;
    public LinearLayout blendOptionsPanel;
    /**
     * Maps sourceBitmap pixels to screen pixels. initMatrices rebuilds it, and drag, pinch and
     * rotate gestures post-multiply it. The sticker matrices are derived from it through
     * getStickerMatrix. initMatrices resets it in place when it already exists rather than
     * creating a new object.
     */
    public Matrix imageMatrix;
    public RelativeLayout focalZoomPanel;
    public LinearLayout imageControlPanel;
    public Matrix frameMatrix;
    public LinearLayout eraserLayout;
    public ImageButton redrawButton;
    public Matrix stickerMatrix;
    public LinearLayout stickerBlurPanel;
    public ImageButton eraserButton;
    public PatternAdapter patternAdapter;
    public ImageButton zoomButton;
    public SeekBar opacitySeekBar;
    /**
     * Index of the highlighted footer tool, or -1 for none. It starts at 0, so the first
     * setSelectedTab call repaints tool 0 with its normal icon before highlighting the requested
     * one.
     */
    public int currentTab;
    /**
     * Non-null only while the sticker eraser is open. openEraser creates it, closeEraser nulls it,
     * and the seek bar and mode button handlers check it before use.
     */
    public EraserView eraserView;
    public Bundle savedState;
    /**
     * The canvas view. replaceSourceBitmap swaps in a new instance, so code should read this field
     * each time rather than keep a reference of its own.
     */
    public FrameCanvasView editorView;
    /**
     * The sticker whose edit panels are open. The sticker select callback sets it and the delete
     * callback clears it. The seek bar listener and the eraser, colour and skew tools all act on
     * it.
     */
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public Animation exitToLeft;
    public RelativeLayout eraserToolPanel;
    public LinearLayoutManager watermarkLayoutManager;
    public Animation exitToRight;
    public LinearLayout stickerOptionPanel;
    public RecyclerView stickerRecycler;
    public Animation enterFromLeft;
    public View watermarkPanel;
    public Animation enterFromRight;
    public SeekBar foregroundSeekBar;
    /**
     * True while the skew overlay is open. When the editor is not busy, onBackPressed closes this
     * overlay before anything else.
     */
    public boolean skewMode;
    public StickerHelper stickerHelper;
    public SeekBar backgroundSeekBar;
    /**
     * Set while the sticker transparency panel shows, so that back closes that panel before
     * leaving the sticker panel.
     */
    public boolean alphaMode;
    public Button[] toolButtons;
    public SeekBar stickerOpacitySeekBar;
    /**
     * Set while the sticker blur panel shows, so that back closes that panel first.
     */
    public boolean blurMode;
    /**
     * Holds bitmap stickers (StickerView) and text stickers (TextStickerView and other
     * DecorateView types). Saving, rendering and the matrix updates all walk its children and
     * treat them by type.
     */
    public FrameLayout stickerContainer;
    public SeekBar focalZoomVerticalBar;
    public boolean singlePatternFolder;
    public FrameLayout stickerEditContainer;
    public SeekBar focalZoomHorizontalBar;
    public View noWatermarkButton;
    public Bitmap patternBitmap;
    public CollageStateHelper collageStateHelper;
    public Bitmap previewBitmap;
    /**
     * Banner height in pixels, or 0 when banners are off. initMatrices uses the header dimension
     * in its place when this is 0.
     */
    public float adHeight;
    public GPUImage backgroundRenderer;
    /**
     * Tool pages indexed 0 to 10. showPage switches children by these indices, with 10 meaning
     * that no tool page is shown.
     */
    public ViewFlipper editorFlipper;
    /**
     * Asset folder names under frames, filled by loadAllFrames. Position i in the top-level
     * overlay list refers to frameFolders[i].
     */
    public String[] frameFolders;
    public ImageView backFrameImage;
    public StickerEditor glitchFragment;
    public ImageView backFrameOverlay;
    /**
     * Taken from the openOverlay extra. It opens the overlay tool at launch and is also passed to
     * that tool.
     */
    public boolean openedForOverlay;
    public MotionEditFragment motionFragment;
    public boolean blurEnabled;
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
    /**
     * This field and appContext both point at the activity itself, so they are an activity
     * context, not the application context.
     */
    public FragmentActivity hostActivity;
    public Context appContext;
    public int selectionMode;
    public final int DEFAULT_MODE;
    public Matrix transformMatrix;
    public Matrix scaleMatrix;
    public int screenWidth;
    public int screenHeight;
    public int pendingSlot;
    /**
     * Container for the text editing views. setupViews brings it to front, and the collage helper
     * restores text into it and adds new text to it.
     */
    public int containerId;
    public int cursorIndex;
    public int cachedIndex;
    /**
     * True until the worker thread in setupColorPicker has handed the photo to colorRenderer.
     */
    public boolean colorRendererNeedsImage;
    /**
     * Alpha from 0 to 255 for the foreground paint. It is kept on the activity so that a rebuilt
     * canvas and a crop can apply it again.
     */
    public int foregroundAlpha;
    public CropFragment.CropListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Folder names for the pattern list. listPatternItems fills it in the same order as the items
     * it returns.
     */
    public List<String> patternFolderNames;
    /**
     * Overwritten in setupOverlayList from StickerHolder.items. scrollPastFirstChild uses it to
     * pick which footer child it scrolls past.
     */
    public boolean hasOverlays;
    public boolean isStickerEditing;
    public boolean isSaveRequested;
    public boolean isEraserActive;
    public boolean isFrameApplied;
    public boolean pipActive;
    public boolean isPipLoaded;
    /**
     * Starts true, so applyLaunchState opens the frame overlay page unless a shop frame launch has
     * already set a page index.
     */
    public boolean frameSwitchPending;
    public List<StickerItem> frameItemList;
    public List<StickerItem> patternItemList;
    public List<StickerItem> overlayItemList;
    public List<StickerItem> echoItemList;
    /**
     * Set when a sticker is added. While it is set, the save button first flattens the stickers
     * into the photo, and the cancel button drops the stickers instead of leaving the editor.
     */
    public boolean hasPendingEdits;
    /**
     * Index of the frame layer in use, or -1 when the photo is shown without a frame. It selects
     * the layout in initMatrices, the drawing path in drawContent, the output size in saveToFile
     * and renderBitmap, and whether touches move the photo.
     */
    public int activeLayerIndex;
    /**
     * Hides the frame overlay button. It comes from the hideFrame extra and is forced on for
     * fromFrame -3 and -6.
     */
    public boolean frameOverlayHidden;
    public boolean hasFrameOverlays;
    /**
     * Set in initLayout and readIntentExtras, and nothing in this class clears it. It gates the
     * header changes, the panel margins, and parts of the save, cancel and back handling.
     */
    public boolean busyFlag;
    /**
     * Text sticker views taken out of stickerContainer by detachOverlayViews and put back by
     * BitmapLoadTask once the render is installed.
     */
    public ArrayList<View> pendingViews;
    public int pendingSlotIndex;
    /**
     * Resource id of the footer button whose panel is open, or -1. myClickHandler closes the panel
     * when the same button is pressed a second time.
     */
    public int openPanelButtonId;
    public float defaultOpacity;
    public boolean contrastPanelVisible;
    /**
     * Enables and disables the eraser undo and redo buttons as the eraser view's history changes.
     */
    public EraserView.UndoRedoStageChangeListener maskCallback;
    /**
     * Handed to every new StickerView so that its select, delete and duplicate events come back to
     * this activity.
     */
    public StickerView.StickerViewEditModeListener stickerCallback;
    public BlurEraserFragment.ResultListener blurListener;
    public BlurEraserFragment.ResultListener blurEraserListener;
    public BlurEraserFragment.ResultListener maskListener;
    /**
     * Found by tag or created in showFrameEditor. The shop launch path and onActivityResult also
     * look it up by the same tag before using it.
     */
    public FrameEditorFragment frameImageFragment;
    public float frameRatio;
    public int frameIndex;
    public int bottomHeight;
    /**
     * Frame bitmap drawn over the masked photo through displayMatrix. When it is non-null, its
     * size also sets the photo's cover scale in initMatrices.
     */
    public Bitmap baseBitmap;
    // The adjustment last applied; none until the adjustment panel applies one.
    public Parameter parameter = new Parameter();
    /**
     * Launch source from the fromFrame extra, 0 when absent. -3 and -6 load the photo from a
     * temporary file, -6 also pads and trims renders, and -3 opens the frame page and keeps
     * in-memory stickers unselected.
     */
    public int fromFrame;
    public Bitmap blurBitmap;
    public SeekBar hardnessEraserSeekBar;
    public RecyclerView patternRecycler;
    public LinearLayout toolPanel;
    public RelativeLayout rootLayout;
    public LinearLayout colorPanel;
    public Matrix savedMatrix;
    public Matrix tempMatrix;
    public Bundle arguments;
    public Animation showAnimation;
    public LinearLayout opacityPanel;
    public Animation hideAnimation;
    public Animation fadeAnimation;
    public StickerHelper frameStateHelper;
    public SeekBar sizeSeekBar;
    public Button[] tabButtons;
    public boolean overlayMode;
    public SeekBar angleSeekBar;
    public FrameLayout effectContainer;
    public View selectedView;
    public CollageStateHelper collageState;
    public float scale;

    public BlurEffectFragment effectFragment;
    /**
     * Filter and overlay fragment created once in ensureBlendFragment. Its bitmap callbacks write
     * filteredBitmap, and setSourceBitmap feeds it every new photo, so it must exist before any
     * tool returns a result.
     */
    public FilterFragment blendController;
    public boolean patternTabOpened;
    /**
     * Adapter of the frame overlay list. selectFrameOverlay and refreshWaterMark read items from
     * it.
     */
    public BaseAdapter2 frameAdapter;
    /**
     * The sticker most recently created by onItemSelected. This is not always the sticker being
     * edited, which is currentSticker.
     */
    public StickerView selectedSticker;
    public int maxSize;
    public int frameWidth;
    public int frameHeight;
    public int minSize;
    public Matrix resultMatrix;
    public Matrix extraMatrix;
    public int colorIndex;
    public int patternIndex;
    public int overlayIndex;
    public int tabIndex;
    public int layerIndex;
    public boolean eraserMode;
    public boolean pendingBackground;
    /**
     * Top-level pattern folders from listPatternItems, index-aligned with patternFolderNames.
     */
    public List<StickerItem> patternFolderItems;
    /**
     * Patterns of the folder currently listed. selectPattern indexes into this list.
     */
    public List<StickerItem> patternItems;
    /**
     * Frames of the overlay folder that is currently listed.
     */
    public List<StickerItem> filteredFrameList;
    public int selectedPatternIndex;
    public boolean isLoaded;
    public boolean isModified;
    /**
     * Set when the photo came from the temporary file on a fromFrame -6 launch.
     */
    public boolean useTempBitmap;

    // Dependencies
    public BlankDialog fragmentHolder;

    /**
     * Overlay list adapter. It stays null when StickerHolder has no items, and then the default
     * overlay launch option does nothing.
     */
    public BaseAdapter2 overlayAdapter;

    public TextView statusView;

    /**
     * Colour swatches for the sticker tint panel. updateColorStickerIndex selects the swatch index
     * stored on the current sticker.
     */
    public ColorAdapter2 colorAdapter;
    public LinearLayout zoomLayout;

    public LinearLayout hairColorPanel;

    /**
     * Solid colour layer made by applyColorFilter and recycled in onDestroy.
     */
    public Bitmap colorBlendBitmap;

    public PipFragment pipTool;
    /**
     * Set by openEraser. onBackPressed clears it when it closes the eraser.
     */
    public boolean eraserFlag;
    public int cachedIndex2;
    /**
     * Overlay tool fragment. It also receives the images returned for request codes 8181 and 8228.
     */
    public OverlayFragment overlayFragment;
    public MotionEditFragment.Callback effectCallback;
    public List<String> pathList;
    public View extraView;
    public MotionEditFragment motionEditor;
    public Bitmap spareBitmap;
    public int pendingAction;
    public LinearLayout frameToolPanel;
    public FrameAdapter patternFrameAdapter;
    public RecyclerView frameOverlayRecycler;
    public RelativeLayout motionBlurPanel;
    public LinearLayout editPanel;
    public SeekBar motionBlurDistanceBar;
    public SeekBar motionBlurAngleBar;
    /**
     * Whether assets hold a cut folder with entries. It decides the background for temp-file
     * launches and whether new bitmap stickers end up deselected.
     */
    public boolean cutAssetsPresent;
    public StickerFrameFragment stickerFrameFragment;
    public FullEffectFragment fullEffectFragment;
    /**
     * Measured height of the footer, set once after the first layout. The canvas centres the photo
     * between the header and this panel.
     */
    public int panelHeight;
    /**
     * Top-level frame folder covers from loadAllFrames, one item per frames asset folder.
     */
    public List<StickerItem> allFrameList;
    public MotionEditFragment.Callback motionCallback;
    public List<StickerItem> watermarkItems;
    public Bitmap zoomIcon;
    /**
     * Layer where the eraser view and the skew overlay are added above the canvas.
     */
    public FrameLayout eraserStickerLayout;
    public LinearLayout redrawLayout;
    public int selectedIndex;
    public SeekBar stickerBlurSeekBar;
    public String appName;
    public Matrix matrix;
    public int currentBgIndex;
    /**
     * Skew overlay for the current sticker. It is non-null only between openStickerOverlay and
     * closeStickerOverlay.
     */
    public StickerOverlay stickerOverlay;
    public BlankDialog blankDialog;
    /**
     * Cancelled in onStop whenever it is set.
     */
    public MyAsyncTask adManager;
    public GPUImage effectRenderer;
    public Bitmap frameBitmap;
    public SeekBar brightnessSeekBar;
    public SeekBar contrastSeekBar;
    public TextView brightnessLabel;
    public RecyclerView overlayListView;
    public TextView contrastLabel;
    public FrameLayout filterContainer;
    public ImageButton eraserModeButton;
    public LinearLayout blurEditPanel;
    public ImageButton cancelFilterButton;
    public Animation animation;
    /**
     * Image picker created for request code 9. A later result with request code 1 is routed to
     * this same instance.
     */
    public ImagePicker imagePicker;
    public GPUImage renderer;
    public ImageView backLayerPreview;
    public ImageView backLayerPreviewCheck;
    public int filterColor;
    public int filterPosition;
    public boolean borderMode;
    public int motionBlurIntensity;
    public int offsetTop;
    public int radiusWidth;
    /**
     * Maps baseBitmap to the screen: frameScale first, then a move to frameLeft and frameTop.
     * initMatrices builds a new Matrix for it on every call.
     */
    public Matrix displayMatrix;
    /**
     * Maps frameMaskBitmap to the screen with the same scale and position as displayMatrix.
     * getCenterOfMask and the touch bounds both use it.
     */
    public Matrix frameMaskMatrix;
    public int modeBackground;
    public int modeMagicWand;
    public int modeLike;
    public int modeOpacity;
    public int modeBlur;
    public int modeWaterMark;
    public int modeEraser;
    public int modeOverlay;
    public int modeEcho;
    public int modeSticker;
    public int modeAdjust;
    public int modeColor;
    public int modeFrame;
    public String folderName;
    public String selectedPath;
    /**
     * Save action codes passed through saveImage to SaveImageTask: 1 saves and finishes, 2 tries
     * to share to one app, and 3 opens the save-and-share screen.
     */
    public int saveActionQuit;
    public int saveActionShare;
    public int saveActionNormal;
    /**
     * Checked before the eraser pauses and resumes the watermark.
     */
    public boolean waterMarkHidden;
    public float stickerScale;
    public Bitmap croppedBitmap;
    public LinearLayout menuLayout;
    public Matrix cropMatrix;
    public LinearLayout optionsLayout;
    public ImageButton actionButton;
    public LinearLayoutManager EffectLayoutManager;
    public LinearLayoutManager FrameLayoutManager;
    public int TWO_FINGER_ACTION_BLUR;
    public int TWO_FINGER_ACTION_ERASE;
    public int TWO_FINGER_ACTION_FRAME_TOUCH;
    public int TWO_FINGER_ACTION_EFFECT;
    public int TWO_FINGER_ACTION_CROP;
    public int TWO_FINGER_ACTION_IMAGE_OVERLY;
    public int TWO_FINGER_ACTION_ALPHA;
    public int previousAction;
    public int opacityProgress;
    public int DEFAULT_ACTION;
    public Matrix initialMatrix;
    public int selectedColor;

    public String imagePath;
    public RelativeLayout toolOptionLayout;
    public boolean changesPending;
    /** The canvas scale of the photo on screen, read by the blur eraser of a sticker. */
    public float sizeScale;
    /** Set when a translucent paint means the saved image must keep its alpha (PNG). */
    public boolean needsAlpha;

    static {
        // Runs once when the class loads, before any instance exists. Both icon arrays below are
        // indexed by the MODE_ values 0 to 9, so their order and length must stay the same as each
        // other and as those constants.
        // Tool icons in their normal state
        TOOL_ICONS = new int[]{R.drawable.ic_add_frame, R.drawable.background, R.drawable.magic_wand,
                R.drawable.like, R.drawable.ic_opacity, R.drawable.blur_white,
                R.drawable.watermark, R.drawable.eraser_nomal, R.drawable.ic_overlay,
                R.drawable.ic_echo};
        // Tool icons in their selected state
        TOOL_ICONS_SELECTED = new int[]{R.drawable.ic_add_frame_sel, R.drawable.background_blue,
                R.drawable.magic_wand_blue, R.drawable.like_blue,
                R.drawable.ic_opacity_sel, R.drawable.blur_blue,
                R.drawable.watermark_blue, R.drawable.eraser_selected,
                R.drawable.ic_overlay_blue, R.drawable.ic_echo_select};
    }

    /**
     * Initializes the constants and creates every listener object once per activity instance. The
     * listeners reach the activity through static accessors and fields, so they always act on the
     * field values current when they fire, such as the current editorView.
     */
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
        // Equals the length of both icon arrays and of the toolButtons array built in
        // findToolButtons.
        TOOL_COUNT = 10;
        NO_INDEX = -1;
        SIZE_LIMIT = 216;
        LIST_SPAN = 5;
        SHOP_TAB_TAG = "ShopFragmentTab";
        screenTag = "Editor";
        // Overwritten in readIntentExtras by the MAX_SIZE extra, which yields 0 when that extra is
        // absent.
        MAX_PREVIEW_SIZE = 600;
        MAX_ROTATION = 357;
        GRID_SPAN = 4;
        DEFAULT_STEP = 5;
        PREVIEW_SAMPLE = 3;
        // The save button passes PREVIEW_SAMPLE, the normal save that opens the saved image.
        saveActionQuit = 1;
        saveActionShare = 2;
        saveActionNormal = PREVIEW_SAMPLE;
        // Both context fields hold the activity itself.
        hostActivity = this;
        appContext = this;
        selectionMode = 2;
        DEFAULT_MODE = 1;
        transformMatrix = new Matrix();
        scaleMatrix = new Matrix();
        resultMatrix = new Matrix();
        extraMatrix = new Matrix();
        screenWidth = 0;
        screenHeight = 0;
        pendingSlot = -1;
        containerId = R.id.pip_text_view_fragment_container;
        cursorIndex = -1;
        cachedIndex = -1;
        colorRendererNeedsImage = true;
        foregroundAlpha = 255;
        // No filter chosen yet: -1 shows the untouched source.
        filterPosition = -1;
        // A new sticker is fitted to the screen, then shrunk to this share about its centre.
        stickerScale = 0.4F;
        // On crop, the canvas takes the cropped region as its photo; on cancel, the crop fragment
        // is only removed. Both removals use commit, which runs later on the main thread.
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
            }

            @Override
            public void onCrop(int left, int top, int right, int bottom) {
                // cropTo clamps right and bottom to the photo size, ignores an empty region, and
                // reapplies the filters and the foreground alpha.
                FrameEditorActivity.this.editorView.cropTo(left, top, right, bottom);
                // The listener is cleared before the fragment is removed. showCropFragment sets it
                // again if the same fragment is later found by tag and reused.
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }
        };
        // One listener serves the sticker opacity, sticker blur, PIP foreground, PIP background,
        // PIP blur, motion blur and focal zoom bars, so each callback branches on the bar's id.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Opacity and blur follow the thumb on every progress change. The motion blur and
                // focal zoom bars act only on release, in onStopTrackingTouch.
                if (bar.getId() == R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        // Progress goes straight to the sticker's bitmap alpha, so the bar's range
                        // is the alpha range it sets.
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        // MathUtils.toBlurRadius turns bar progress into a radius, which is
                        // truncated here to whole pixels before it reaches the sticker.
                        int blurRadius = (int) MathUtils.toBlurRadius(progress);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setBlurSticker(blurRadius);
                    }
                } else if (bar.getId() == R.id.skb_pip_foreground) {
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    // The foreground bar stores its alpha on the activity and also sets it on the
                    // paint. The background bar below sets only the paint. Paint alpha ranges from
                    // 0 to 255, the same as foregroundAlpha.
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId() == R.id.skb_pip_background) {
                    // maskPaint draws frameMaskBitmap, so lowering it fades the layer that the
                    // photo is clipped to. saveToFile switches the output to PNG when either
                    // paint's alpha is below 255.
                    FrameEditorActivity.this.editorView.maskPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The PIP blur bar falls through every branch below and has no release action.
                int id = bar.getId();
                if (id != R.id.pip_blur_seek_bar) {
                    if (id != R.id.seekbar_sticker_motion_blur_distance
                            && id != R.id.seekbar_sticker_motion_blur_angle) {
                        // Both focal zoom bars are read together on release, so the sticker always
                        // gets the current vertical and horizontal values as a pair.
                        if ((id == R.id.seekbar_sticker_focal_zoom_vertical
                                || id == R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                            FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalZoomVerticalBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this) != null) {
                        // Example: a distance bar at 50 and an angle bar at 50 give a distance of
                        // 50 and an angle of 50 × 3.6 = 180 degrees.
                        float distance = FrameEditorActivity.getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // progress 0..100 mapped to 0..360 degrees
                        float angle = FrameEditorActivity.getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {}
        };
        patternFolderNames = new ArrayList<>();
        // Overwritten by setupOverlayList from StickerHolder.items.
        hasOverlays = true;
        isStickerEditing = false;
        isSaveRequested = false;
        isEraserActive = false;
        isFrameApplied = false;
        pipActive = false;
        isPipLoaded = false;
        frameSwitchPending = true;
        frameItemList = new ArrayList<>();
        patternItemList = new ArrayList<>();
        overlayItemList = new ArrayList<>();
        echoItemList = new ArrayList<>();
        hasPendingEdits = false;
        activeLayerIndex = -1;
        frameOverlayHidden = false;
        hasFrameOverlays = false;
        busyFlag = false;
        pendingViews = new ArrayList<>();
        pendingSlotIndex = -1;
        // 0 matches no button id here. clearPendingState sets it to -1 during onCreate.
        openPanelButtonId = 0;
        defaultOpacity = 0.4F;
        contrastPanelVisible = false;
        // Each callback looks its button up by id again, so it acts on whatever view the layout
        // currently holds for that id.
        maskCallback = new EraserView.UndoRedoStageChangeListener() {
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
        stickerCallback = new StickerView.StickerViewEditModeListener() {
            @Override
            public void onSelect(StickerView sticker) {
                // Selecting a sticker enters sticker editing. The tool pages close (page 10), the
                // frame selection index becomes -1, and only the option list of the sticker panel
                // is left visible, with every sub-panel hidden.
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
                FrameEditorActivity.this.showPage(10);
                FrameEditorActivity.setCurrentIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, sticker);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerOptionPanel(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getFocalZoomPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getSkewPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // Brought to front so the sticker panels draw above the container's sibling views.
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getEraserToolPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getTransparencyPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getMotionBlurPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                // While busyFlag is set, this slides the footer away, turns the save icon into a
                // done icon and pauses the watermark.
                FrameEditorActivity.this.showStickerHeader();
            }

            @Override
            public void onDelete(StickerView sticker) {
                // hasOpenPanel returns isEraserActive, so the editing flags stay on while that
                // flag is set.
                FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerOptionPanel(FrameEditorActivity.this).setVisibility(View.GONE);
                if (!FrameEditorActivity.hasOpenPanel(FrameEditorActivity.this)) {
                    FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                    FrameEditorActivity.setEraserActive(FrameEditorActivity.this, false);
                }
                // applyEdits(false) slides the footer back and restores the save header without
                // re-rendering the photo.
                FrameEditorActivity.this.applyEdits(false);
            }

            // Builds a copy from the given bitmap and matrix with the same delete and control
            // icons and the same listeners as the other stickers.
            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                // Adds a copy of the sticker, shifted to the right
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setNewSticker(FrameEditorActivity.this,
                        new StickerView(activity, bitmap, null, activity.deleteIcon, activity.controlIcon, "", ""));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getStickerListener(FrameEditorActivity.this));
                // postTranslate changes the Matrix object passed in, and that moved matrix is then
                // given to the copy.
                matrix.postTranslate(100.0F, 0.0F);
                FrameEditorActivity.getNewSticker(FrameEditorActivity.this).setMatrix(matrix);
                // The copy is selected through selectStickerView before it is added to
                // stickerContainer.
                FrameEditorActivity.this.selectStickerView(FrameEditorActivity.getNewSticker(FrameEditorActivity.this));
                FrameEditorActivity.this.stickerContainer.addView(FrameEditorActivity.getNewSticker(FrameEditorActivity.this));
            }
        };
        // Result of the blur or colour splash fragment when it was not opened for a sticker: the
        // result becomes the photo. setSourceBitmap already ends in transformPhoto(0), which posts
        // a redraw, and requestCanvasUpdate invalidates once more.
        blurListener = new BlurEraserFragment.ResultListener() {
            @Override
            public void onResultReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setResultListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Variant that leaves the fragment's listener attached when it removes the fragment.
        blurEraserListener = new BlurEraserFragment.ResultListener() {
            @Override
            public void onResultReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Takes the result as the photo, detaches and removes this fragment, and also removes the
        // blur eraser fragment when one is held.
        maskListener = new BlurEraserFragment.ResultListener() {
            @Override
            public void onResultReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.getMaskFragment(FrameEditorActivity.this).setResultListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getMaskFragment(FrameEditorActivity.this)).commit();
                if (FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)).commit();
                }
            }

            @Override
            public void onDismiss(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getMaskFragment(FrameEditorActivity.this)).commit();
            }
        };
        // The blur effect and motion tools hand their result to the canvas the way the other
        // tools do.
        effectCallback = new MotionEditFragment.Callback() {
            // Both callbacks remove effectFragment, so that field must still point to the fragment
            // that reported.
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.effectFragment).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.effectFragment).commit();
            }
        };
        // Same flow for the motion editor, which ensureMotionFragment creates and reuses.
        motionCallback = new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.motionEditor).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean dismissByUser) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.motionEditor).commit();
            }
        };
    }

    /**
     * Static accessors such as this one let the anonymous listener objects read and write activity
     * fields at the moment they run.
     */
    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static BlurEraserFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    /**
     * Runs on a worker thread started in setupViews. Both helpers commit with
     * commitAllowingStateLoss, and ensureFullFragment moves its view work to the UI thread with
     * runOnUiThread.
     */
    private void refreshEditor() {
        ensureShopFragment();
        ensureFullFragment();
    }

    /**
     * A plain invalidate, so callers must be on the main thread; every caller here is a fragment
     * or crop callback.
     */
    public static void requestCanvasUpdate(FrameEditorActivity activity) {
        activity.updateCanvas();
    }

    public static BlurEraserFragment getBlurEraserFragment(FrameEditorActivity activity) {
        return activity.blurEraserFragment;
    }

    public static int setCurrentIndex(FrameEditorActivity activity, int index) {
        activity.currentIndex = index;
        return index;
    }

    /**
     * Runs on the main looper after loadPatternImage has decoded patternBitmap.
     * replaceSourceBitmap makes the pattern the photo and builds a new canvas view; setBitmaps
     * with null bitmaps then drops any frame layer, so the pattern is laid out and drawn alone.
     */
    private void applyPattern(int position) {
        // The pending slot is reset to -1 before the new bitmaps are set, so an earlier selection
        // does not carry over to this pattern.
        pendingSlot = -1;
        // The canvas rebuild has to come first: setBitmaps lays out editorView, and that has to be
        // the new view.
        replaceSourceBitmap(patternBitmap);
        setBitmaps(position, null, null);
        // Marks the photo as changed once the pattern is in place.
        setEdited(true);
    }

    public static FrameLayout getStickerEditContainer(FrameEditorActivity activity) {
        return activity.stickerEditContainer;
    }

    public static SeekBar getFocalZoomVerticalBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalBar;
    }

    public static LinearLayout getStickerOptionPanel(FrameEditorActivity activity) {
        return activity.stickerOptionPanel;
    }

    public static boolean setEraserActive(FrameEditorActivity activity, boolean active) {
        activity.isEraserActive = active;
        return active;
    }

    /**
     * Decoding may run off the main thread. The views are touched only in applyPattern, which is
     * posted to the main looper.
     */
    private void loadPatternImage(StickerItem item, int position) {
        // Source type 3 is an asset, 0 a file on storage
        if (item.getType() == 3) {
            // loadAssetBitmap returns null when the asset cannot be opened or decoded.
            patternBitmap = loadAssetBitmap(item.getPath());
        } else if (item.getType() == 0) {
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, and
            // applyPattern then receives null. For any source type other than 3 or 0, the previous
            // patternBitmap is kept and applied again.
            patternBitmap = BitmapFactory.decodeFile(item.getPath());
        }
        // A Handler bound explicitly to the main looper, since this method runs on the thread that
        // loadPatternInBackground starts.
        new Handler(Looper.getMainLooper()).post(() -> applyPattern(position));
    }

    public static RelativeLayout getFocalZoomPanel(FrameEditorActivity activity) {
        return activity.focalZoomPanel;
    }

    public static BlurEraserFragment getMaskFragment(FrameEditorActivity activity) {
        return activity.maskFragment;
    }

    public static LinearLayout getSkewPanel(FrameEditorActivity activity) {
        return activity.skewPanel;
    }

    public static SeekBar getFocalZoomHorizontalBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalBar;
    }

    /**
     * Routes the eraser panel's back button through onBackPressed, so it follows the same close
     * order as the system back key.
     */
    private void onBackClicked(View view) {
        onBackPressed();
    }

    public static LinearLayout getStickerBlurPanel(FrameEditorActivity activity) {
        return activity.stickerBlurPanel;
    }

    public static boolean getStickerEditing(FrameEditorActivity activity) {
        return activity.isStickerEditing;
    }

    public static RelativeLayout getEraserToolPanel(FrameEditorActivity activity) {
        return activity.eraserToolPanel;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean editing) {
        activity.isStickerEditing = editing;
        return editing;
    }

    /**
     * Redraw mode is set only when an eraser view exists. The button states below change either way.
     */
    private void onRedrawModeClicked(View view) {
        if (this.eraserView != null) {
            this.eraserView.setMode(EraserView.MODE_REDRAW);
        }
        // Exactly one of the three mode buttons is selected at a time; here it is the redraw
        // button.
        redrawButton.setSelected(true);
        eraserButton.setSelected(false);
        zoomButton.setSelected(false);
    }

    public static LinearLayout getTransparencyPanel(FrameEditorActivity activity) {
        return activity.transparencyPanel;
    }

    public static RelativeLayout getMotionBlurPanel(FrameEditorActivity activity) {
        return activity.motionBlurPanel;
    }

    /**
     * Erase mode is set only when an eraser view exists, with the eraser button shown as selected.
     */
    private void onEraseModeClicked(View view) {
        if (this.eraserView != null) {
            this.eraserView.setMode(EraserView.MODE_ERASE);
        }
        redrawButton.setSelected(false);
        zoomButton.setSelected(false);
        eraserButton.setSelected(true);
    }

    public static StickerView setNewSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.newSticker = sticker;
        return sticker;
    }

    public static StickerView getNewSticker(FrameEditorActivity activity) {
        return activity.newSticker;
    }

    /**
     * Reports isEraserActive. The sticker delete callback keeps sticker editing on while it is
     * set.
     */
    public static boolean hasOpenPanel(FrameEditorActivity activity) {
        return activity.isEraserActive;
    }

    public static SeekBar getMotionBlurDistanceBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceBar;
    }

    public static SeekBar getMotionBlurAngleBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleBar;
    }

    /**
     * The foreground alpha is kept on the activity, so a rebuilt canvas and a crop get it back.
     */
    public static int setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = alpha;
        return alpha;
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    public static Bitmap setFilteredBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.filteredBitmap = bitmap;
        return bitmap;
    }

    public static boolean setNeedsAlpha(FrameEditorActivity activity, boolean needsAlpha) {
        activity.needsAlpha = needsAlpha;
        return needsAlpha;
    }

    /**
     * needsAlpha is only ever set to true in this class, by saveToFile, so once a translucent save
     * has happened every later save in this activity is PNG as well.
     */
    public static boolean isPngOutput(FrameEditorActivity activity) {
        return activity.needsAlpha;
    }

    public static int getFilterPosition(FrameEditorActivity activity) {
        return activity.filterPosition;
    }

    public static boolean setBlurActive(FrameEditorActivity activity, boolean active) {
        activity.blurEnabled = active;
        return active;
    }

    /** The adjustment panel's level, kept in the editor's parameter. */
    public static void setFilterLevel(FrameEditorActivity activity, int level) {
        // editParameter is created in setupViews; the adjustment fragment's progress callback
        // calls this with its current progress.
        activity.editParameter.level = level;
    }

    public static boolean hasCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker != null;
    }

    /**
     * The footer's height, once it is measured; the canvas is laid out again around it.
     */
    public static void applyPanelHeight(FrameEditorActivity activity, int height) {
        // initMatrices reads panelHeight for the available height and the vertical centre, so the
        // layout is redone once the real footer height is known.
        activity.panelHeight = height;
        if (activity.editorView != null) {
            activity.editorView.initMatrices();
            activity.editorView.invalidate();
        }
    }

    public static int getBottomPanelHeight(FrameEditorActivity activity) {
        return activity.panelHeight;
    }

    /** The banner's height above the canvas; 0 when no banner is shown. */
    public static int getHeaderHeight(FrameEditorActivity activity) {
        // The float banner height is truncated to whole pixels.
        return (int) activity.adHeight;
    }

    public static void onOverlayResult(FrameEditorActivity activity, Bitmap bitmap) {
        // Same path as the other tools: the overlay result becomes the photo and the canvas
        // redraws.
        activity.editorView.setSourceBitmap(bitmap);
        requestCanvasUpdate(activity);
    }

    public final void updateCanvas() {
        // invalidate must run on the main thread; code on other threads uses postInvalidate
        // instead.
        editorView.invalidate();
    }

    public final void setEdited(boolean edited) {
        // Set after a pattern has been applied.
        isModified = edited;
    }

    public final void clearSelection() {
        // Only the reference is dropped. The view keeps its on-screen selected state unless the
        // caller also deselects it, as addBitmapSticker does first.
        selectedSticker = null;
    }

    /**
     * The adjustment panel and the blend fragment work on the photo loaded just before.
     */
    public final void ensurePipEffectFragment() {
        // The adjustment fragment is made first, then the blend fragment. Both are handed the
        // current sourceBitmap, which is why onCreate runs this after loadSourceImage.
        ensureFullFragment();
        ensureBlendFragment();
    }

    public final void clearPendingState() {
        // -1 matches no button, so the next footer press opens its panel instead of toggling one
        // closed.
        hasPendingEdits = false;
        openPanelButtonId = -1;
    }

    /** Called by the overlay tool when it closes itself. */
    public void closeOverlay() {
        // overlayFragment must be non-null here; the removal commits later on the main thread.
        getSupportFragmentManager().beginTransaction().remove(overlayFragment).commit();
    }

    // Renders the edited image off the UI thread and hands it to the canvas view as the blur/eraser source.
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog was made non-cancelable in initLayout, so the user waits for the render
            // to finish.
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // Draws the photo and the bitmap stickers into one bitmap, reading sourceBitmap, the
            // frame bitmaps and stickerContainer's children from the worker thread.
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // The bitmap stickers are now part of the rendered image, so every sticker view is
            // dropped. The text stickers were set aside earlier by detachOverlayViews.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // The new photo is laid out before the texts come back, so they keep their place on
            // screen, and their place on the photo is then recorded against the new bitmap.
            FrameEditorActivity.this.editorView.setSourceBitmap(bmp);
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty())
                FrameEditorActivity.callAddPendingViews(FrameEditorActivity.this);
            FrameEditorActivity.this.editorView.saveTextStickers();
            // Nothing is selected after the flatten.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
        }
    }

    /**
     * Watches stickerContainer. Each DecorateView added to it gets a touch-up hook that stores its
     * placement relative to the photo by applying the inverse of the current sticker matrix;
     * updateStickerMatrices later turns that back into a screen placement when the photo moves.
     */
    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.applyInverse(FrameEditorActivity.this.getStickerMatrix());
                    }
                });
            }

        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    public static void callUpdateColorStickerIndex(FrameEditorActivity activity) {
        activity.updateColorStickerIndex();
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    private void onZoomModeClicked(View view) {
        eraserButton.setSelected(false);
        zoomButton.setSelected(true);
        redrawButton.setSelected(false);
        // Zoom mode is set only when an eraser view exists; the button states change regardless.
        if (this.eraserView != null) {
            this.eraserView.setMode(EraserView.MODE_ZOOM);
        }
    }

    public static boolean callHasStickerChild(FrameEditorActivity activity) {
        return activity.hasStickerChild();
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    /**
     * Posted from applyLaunchState for a shop background launch. It lists the folder whose name
     * contains the package name, then applies that folder's first pattern. If no folder matches,
     * selectPattern uses whatever patternItems already holds.
     */
    private void applyPackagePattern() {
        selectPatternFolder(arguments.getString("package"));
        selectPattern(0);
    }

    public static void callApplyEdits(FrameEditorActivity activity, boolean reloadBitmap) {
        activity.applyEdits(reloadBitmap);
    }

    public static void callClearSelection(FrameEditorActivity activity) {
        activity.clearSelection();
    }

    private void applyPackageToFrameFragment() {
        // Posted 100 ms after showFrameEditor in applyLaunchState, so the fragment added there has
        // had time to attach and become visible before this checks it.
        String packageName = arguments.getString("package");
        FrameEditorFragment fragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        // The package name is applied only when a fragment is found and is visible. Otherwise it
        // is dropped.
        if (fragment != null && fragment.isVisible()) {
            frameImageFragment.selectFolderByName(packageName);
            frameImageFragment.loadFrameAt(0);
        }
    }

    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.selectedSticker = sticker;
        return sticker;
    }

    private void applyPackageSticker() {
        // Posted 50 ms after launch. It opens the sticker page and, for a non-empty name, loads
        // that pack.
        openStickerPage(arguments.getString("package"));
    }

    public static StickerView.StickerViewEditModeListener getStickerListener(FrameEditorActivity activity) {
        return activity.stickerCallback;
    }

    public static GPUImage getBackgroundRenderer(FrameEditorActivity activity) {
        return activity.backgroundRenderer;
    }

    private void showPipPage() {
        // Page 1 is the frame page. Recording button_pip lets a second press of that button close
        // the page.
        showPage(1);
        openPanelButtonId = R.id.button_pip;
    }

    public static boolean isPendingBackground(FrameEditorActivity activity) {
        return activity.pendingBackground;
    }

    public static int getLayerIndex(FrameEditorActivity activity) {
        return activity.layerIndex;
    }

    private void scrollPastFirstChild(LinearLayout layout) {
        // Scrolls by the width of the second child when there are no overlays, or by the first
        // child's width when there are.
        footerScroll.scrollTo(layout.getChildAt(!hasOverlays ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static int setLayerIndex(FrameEditorActivity activity, int index) {
        activity.layerIndex = index;
        return index;
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    private void scrollFooterToStart() {
        // Second half of the footer hint in applyLaunchState: the footer scrolls back to its first
        // item.
        footerScroll.fullScroll(View.FOCUS_LEFT);
    }

    public static Parameter setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    /**
     * The blend fragment takes each new photo, so its filtered copy follows the canvas.
     */
    public static FilterFragment getBlendController(FrameEditorActivity activity) {
        return activity.blendController;
    }

    private void bringEffectContainerToFront() {
        // Called through runOnUiThread from ensureFullFragment, which can run on a worker thread.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Does nothing while the text watermark view is visible. Hiding the watermark panel pairs page
     * 10 with -1, the same pair resetToDefaultPage sets.
     */
    private void toggleWatermarkPanel() {
        if (addTextWatermarkView != null && addTextWatermarkView.getVisibility() == View.VISIBLE) {
            return;
        }
        // This is the tap callback that setWaterMarkBitmap passes to each WaterMarkView, so
        // tapping the watermark opens or closes its page.
        if (watermarkPanel.getVisibility() == View.VISIBLE) {
            watermarkPanel.setVisibility(View.INVISIBLE);
            showPage(10);
            openPanelButtonId = -1;
        } else {
            watermarkPanel.setVisibility(View.VISIBLE);
            showPage(6);
            openPanelButtonId = R.id.button_pip_watermark;
        }
    }

    public static int getSelectedPatternIndex(FrameEditorActivity activity) {
        return activity.selectedPatternIndex;
    }

    public static int setSelectedPatternIndex(FrameEditorActivity activity, int index) {
        activity.selectedPatternIndex = index;
        return index;
    }

    private void closeEditor() {
        // Finishes the other activities through ActivityUtils, then this one.
        ActivityUtils.finishAllActivities(this);
        finish();
    }

    private void openSaveAndShare(String outputType) {
        Intent intent = new Intent(appContext, SaveAndShareActivity.class);
        // The string passed in is the saved file path from SaveImageTask, sent under KEY_CHOOSE.
        // With null, nothing is started.
        if (outputType != null) {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CHOOSE", outputType);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    public static int getLastPosition(FrameEditorActivity activity) {
        return activity.lastPosition;
    }

    public static WaterMarkView getWaterMarkView(FrameEditorActivity activity) {
        return activity.waterMarkView;
    }

    private void onConfirmDialogClick(DialogInterface dialog, int which) {
        // Positive button of the discard dialog. An interstitial ad is shown first, and
        // closeEditor runs in its completion callback.
        MediationLoader.showInterstitialWithFlag(this, () -> closeEditor(), false);
    }

    public static void callReplaceSourceBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.replaceSourceBitmap(bitmap);
    }

    public static int getFrameIndex(FrameEditorActivity activity) {
        return activity.frameIndex;
    }

    /**
     * For a folder, the index selects the name from patternFolderNames. This only holds while that
     * list stays in the order listPatternItems built it.
     */
    private void onPatternItemClicked(boolean isFolder, StickerItem item, int index) {
        if (isFolder) {
            // patternItems is replaced so that later selectPattern calls index this folder's list.
            setupPatternList(patternItems = loadBackgroundFrames(patternFolderNames.get(index), item.getType()), false);
        } else {
            loadPatternInBackground(item, index);
        }
    }

    public static int setFrameIndex(FrameEditorActivity activity, int index) {
        activity.frameIndex = index;
        return index;
    }

    public static float getFrameRatio(FrameEditorActivity activity) {
        return activity.frameRatio;
    }

    private void updateSelectionMark(int oldPosition, int newPosition) {
        // Only rows that are currently bound have a holder. Rows off screen return null and get
        // their mark when the adapter binds them.
        FrameAdapter.FrameViewHolder oldHolder = (FrameAdapter.FrameViewHolder) frameListView.findViewHolderForAdapterPosition(oldPosition);
        if (oldHolder != null) {
            oldHolder.selectionView.setVisibility(View.INVISIBLE);
        }
        FrameAdapter.FrameViewHolder newHolder = (FrameAdapter.FrameViewHolder) frameListView.findViewHolderForAdapterPosition(newPosition);
        if (newHolder != null) {
            newHolder.selectionView.setVisibility(View.VISIBLE);
        }
    }

    public static SeekBar getEraserSizeSeekBar(FrameEditorActivity activity) {
        return activity.eraserSizeSeekBar;
    }

    public static boolean isUseTempBitmap(FrameEditorActivity activity) {
        return activity.useTempBitmap;
    }

    private void onOverlayItemClicked(boolean isFolder, StickerItem item, int index) {
        if (isFolder) {
            // Entering a folder shows the back button, which returns to the folder list through
            // onOverlayTabClicked. index must refer to frameFolders as loadAllFrames filled it.
            backFrameOverlay.setVisibility(View.VISIBLE);
            setupOverlayPatternList(filteredFrameList = loadAssetFrames(frameFolders[index]), false);
        } else {
            applyOverlay(item, index);
        }
    }

    public static boolean setUseTempBitmap(FrameEditorActivity activity, boolean useTemp) {
        activity.useTempBitmap = useTemp;
        return useTemp;
    }

    public static int getFromFrame(FrameEditorActivity activity) {
        return activity.fromFrame;
    }

    private void onLayerSelected(LinearLayout labelView, StickerItem item, int index) {
        // Tapping the overlay that is already selected does nothing.
        if (overlayAdapter.getSelectedPosition() != index) {
            if (index == 0) {
                // Index 0 removes the overlay: the filtered copy is dropped, so drawContent falls
                // back to sourceBitmap, and the overlay opacity row is hidden.
                filteredBitmap = null;
                if (this.editorView != null) {
                    this.editorView.postInvalidate();
                }
                labelView.setVisibility(View.GONE);
            } else {
                // item.position is stored as lastPosition and passed as the overlay resource. The
                // blend controller's apply task delivers its result through the BitmapListener set
                // in ensureBlendFragment, which writes filteredBitmap.
                int position = lastPosition = item.position;
                blendController.setFrameResource(true, position);
                blendController.runApplyTask();
                labelView.setVisibility(View.VISIBLE);
            }
            overlayAdapter.setSelectedPosition(index);
        }
    }

    public static LoadingDialog getLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static ArrayList<View> getPendingViews(FrameEditorActivity activity) {
        return activity.pendingViews;
    }

    private void onNoWatermarkClicked(WatermarkAdapter adapter, View view) {
        // -1 clears the highlighted watermark before the view is hidden.
        adapter.setSelectedPosition(-1);
        waterMarkView.hide();
    }

    public static void callAddPendingViews(FrameEditorActivity activity) {
        activity.addPendingViews();
    }

    public static HorizontalScrollView getFooterScroll(FrameEditorActivity activity) {
        return activity.footerScroll;
    }

    private void selectEraseMode() {
        eraserButton.setSelected(true);
        zoomButton.setSelected(false);
        redrawButton.setSelected(false);
        // Reads the saved size and hardness, 50 each when nothing has been stored. The eraser seek
        // bars write the same keys.
        int size = AppUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = AppUtils.getInt(this, "hardnessEraser", 50);
        eraserSizeSeekBar.setProgress(size);
        hardnessEraserSeekBar.setProgress(hardness);
        // Size progress 0 to 100 maps to a range from 0 up to a fifth of the sticker content
        // width, using integer division. Example: content 1000 px wide gives a range of 0 to 200,
        // so progress 50 sets 100 px.
        eraserView.setSizeEraser((int) progressToValue(size, 0.0F, currentSticker.contentView.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static TextView getEraserSizeText(FrameEditorActivity activity) {
        return activity.eraserSizeLabel;
    }

    private void addStickerFromBitmap(Bitmap bitmap) {
        // deselect is true, so the new sticker is added unselected.
        addBitmapSticker(bitmap, true);
    }

    public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static SeekBar getSizeSeekBar(FrameEditorActivity activity) {
        return activity.sizeSeekBar;
    }

    private void onShopButtonClicked(View view) {
        // 2313 returns to onActivityResult, which reloads the pattern folders after a download and
        // selects the chosen one.
        openShop(2313);
    }

    public static TextView getEraserHardnessText(FrameEditorActivity activity) {
        return activity.eraserHardnessLabel;
    }

    private void onPatternTabClicked(View view) {
        // Goes back from a folder to the folder list; listPatternItems hides this back button
        // again.
        patternTabOpened = true;
        setupPatternList(listPatternItems(), true);
    }

    public static FrameEditorFragment getFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static StickerEditor getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    private void onOverlayTabClicked(View view) {
        // Goes back from a frame folder to the folder list; loadAllFrames refills frameFolders and
        // hides the back button.
        setupOverlayPatternList(loadAllFrames(), true);
    }

    public static PipFragment getPipTool(FrameEditorActivity activity) {
        return activity.pipTool;
    }

    public final void showAlphaPanel() {
        // alphaMode lets back close this panel. The bar starts at the sticker's current alpha, and
        // seekBarListener writes changes back to the sticker.
        alphaMode = true;
        stickerOptionPanel.setVisibility(View.GONE);
        transparencyPanel.setVisibility(View.VISIBLE);
        alphaSeekBar.setProgress(currentSticker.getBitmapAlpha());
    }

    public void shareAfterAd(String outputType) {
        // Passes the saved file path on to openSaveAndShare once the interstitial completes.
        MediationLoader.showInterstitialDefault(this, () -> openSaveAndShare(outputType));
    }

    public final String findCutAssetName(String name) {
        // Search order: first an image file directly under cut whose name contains name, then the
        // first entry inside cut/name. The result is relative to cut, and null means nothing was
        // found or the listing failed. Example: for flowers, a file cut/flowers.png gives
        // flowers.png; otherwise the first file in cut/flowers gives flowers/ followed by that
        // file's name.
        try {
            String[] files = getAssets().list("cut");
            for (int i = 0; i < files.length; i++) {
                if (BitmapRecycler.isImageFile(files[i]) && files[i].contains(name)) {
                    return files[i];
                }
            }
            String[] subFiles = getAssets().list("cut/" + name);
            if (subFiles.length > 0) {
                return name + "/" + subFiles[0];
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Text stickers are gathered first and removed in a second pass, because removing while
     * walking the container by index would shift the later children and skip some. The list is
     * cleared first, so it holds only this pass's overlays. BitmapLoadTask puts them back after it
     * empties the container.
     */
    public final void detachOverlayViews() {
        pendingViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                pendingViews.add(child);
            }
        }
        for (int i = 0; i < pendingViews.size(); i++) {
            View view = pendingViews.get(i);
            for (int j = 0; j < stickerContainer.getChildCount(); j++) {
                if (view == stickerContainer.getChildAt(j)) {
                    stickerContainer.removeView(view);
                }
            }
        }
    }

    /**
     * Builds the pattern list and patternFolderNames side by side. Entry i of the returned list
     * always matches patternFolderNames entry i, which onPatternItemClicked relies on when it looks
     * up a folder by index. A failed asset listing is swallowed, and whatever was collected so far is
     * still returned.
     */
    public final List<StickerItem> listPatternItems() {
        // This is the top level of the list, so the back button is hidden.
        backFrameImage.setVisibility(View.GONE);
        patternFolderNames.clear();
        List<StickerItem> items = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut");
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Non-image entries of cut are treated as folders. Each gets an asset item
                    // whose path points at the cover that findCutAssetName picks.
                    if (!BitmapRecycler.isImageFile(files[i])) {
                        try {
                            if (getAssets().list("cut/" + files[i]) != null) {
                                String coverName = findCutAssetName(files[i]);
                                StickerItem item = new StickerItem(-1, "cut/" + coverName);
                                // Type 3 marks an asset path; loadPatternImage and
                                // loadBackgroundFrames branch on it.
                                item.setType(3);
                                items.add(item);
                                patternFolderNames.add(files[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {}
        // Downloaded background folders in the app's private files area. Each subdirectory becomes
        // a type 0 item, which is read with file APIs rather than through the asset manager.
        File bgDir = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/bg/");
        String[] names = bgDir.list();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // Only directories are listed, because File.list returns null for a plain file.
                if (new File(bgDir, names[i]).list() != null) {
                    StickerItem item = new StickerItem(-1, bgDir.getAbsolutePath() + "/" + names[i] + ".dat");
                    item.setType(0);
                    items.add(item);
                    patternFolderNames.add(names[i]);
                }
            }
        }
        return items;
    }

    public final void applyBitmapPreview(Bitmap bitmap, int index) {
        // A null frame clears the frame layer, switches the panel to transparent-photo mode and
        // rebuilds the watermark from the photo.
        if (bitmap == null) {
            setBitmaps(index, null, null);
            setTransparentMode(true);
            refreshWaterMark();
        } else {
            // The mask is an opaque black bitmap the size of the frame, so SRC_IN in drawContent
            // keeps the photo across the whole frame rectangle, and the frame bitmap is then drawn
            // on top.
            setBitmaps(index, bitmap, createBlackBitmap(bitmap));
            setTransparentMode(false);
            setWaterMarkBitmap(bitmap);
        }
    }

    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        // try-with-resources closes the stream; an IOException leaves the result null.
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {}
        return bitmap;
    }

    public final void showFrameOverlay() {
        // Records the frame overlay button as open, so the next press of that button closes page
        // 0.
        openPanelButtonId = R.id.button_frame_overlay;
        showPage(0);
    }

    public final Bitmap loadImageFromIntent(Intent intent) {
        // PathUtils resolves the content URI to a file path, and the orientation falls back to 0
        // when it cannot be read. The bitmap is decoded with a requested size of 1000 and then
        // turned by that orientation.
        String path = PathUtils.getPath(this, intent.getData());
        int orientation;
        try {
            orientation = BitmapRecycler.readOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        return BitmapRecycler.applyOrientation(BitmapDecoder.decodeSampledBitmap(path, 1000), path, orientation);
    }

    public final void resetToDefaultPage() {
        // Besides hiding the tool pages, this adds or refreshes the motion editor fragment.
        showPage(10);
        openPanelButtonId = -1;
        ensureMotionFragment();
    }

    public final void loadSourceImage() {
        // Computed first because the temp-file branch below uses it.
        cutAssetsPresent = hasCutAssets();
        // && stops before typeItem is read unless the shop flag is set.
        boolean shopBackground = arguments.getBoolean("shop", false) && arguments.getString("typeItem").equals("background");
        // Normal launch: the selected file is decoded as a mutable bitmap.
        if (fromFrame != -3 && fromFrame != -6) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(currentFramePath, options);
                // Bitmaps under 500 px wide are scaled up, and bitmaps over 1500 px wide are
                // scaled down, before the EXIF orientation is applied. For example, a bitmap 400
                // px wide goes through scaleUp and one 2000 px wide through scaleDown.
                if (bitmap.getWidth() < 500) {
                    bitmap = BitmapRecycler.scaleUp(bitmap);
                }
                sourceBitmap = BitmapRecycler.applyOrientation(bitmap.getWidth() > 1500 ? BitmapRecycler.scaleDown(bitmap) : bitmap, currentFramePath, imageOrientation);
            } catch (Exception e) {
                // Any failure leaves sourceBitmap null; checkSourceBitmap below then shows an
                // error and finishes the activity.
                e.printStackTrace();
            }
        } else {
            if (cutAssetsPresent) {
                // With cut assets, the background is either a blank 500 × 500 ARGB bitmap for a
                // shop background launch or the first cut image.
                setOriginalBitmap(shopBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadFirstCutBitmap());
                pendingBackground = false;
                findViewById(R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                // Without cut assets, the frame page button is hidden.
                findViewById(R.id.button_pip).setVisibility(View.GONE);
            }
            // setupFrameOverlayButton, called later in onCreate, hides the frame overlay button
            // because of this.
            frameOverlayHidden = true;
            try (InputStream in = openFileInput("tmp191119")) {
                // The image was handed over through a temporary file in the app's private storage
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // Source -6 makes the file the source (and filtered) bitmap. Otherwise it becomes a sticker.
                if (fromFrame == -6) {
                    setOriginalBitmap(bitmap);
                    useTempBitmap = true;
                } else {
                    // Posting defers adding the sticker until this method, including
                    // checkSourceBitmap, has returned and the main thread is free.
                    new Handler().post(() -> addStickerFromBitmap(bitmap));
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        checkSourceBitmap();
    }

    public final void showStickerPage() {
        // Stickers already on the canvas are deselected before the sticker page opens.
        deselectAllStickers();
        showPage(3);
        openPanelButtonId = R.id.button_pip_sticker;
    }

    public Matrix getStickerMatrix() {
        // extraMatrix is reset to identity just before the concat, so the result equals
        // imageMatrix. The returned object is resultMatrix itself, and every call overwrites it.
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(imageMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    public final void showFrameEditor() {
        // A new callback is made on each call and set on both a new and a reused fragment. Its
        // result becomes the photo; cancel only removes the fragment.
        FrameEditorFragment.FrameEditorCallback callback = new FrameEditorFragment.FrameEditorCallback() {
            @Override
            public void onEdited(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled(boolean back) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).commit();
            }
        };
        findViewById(R.id.frame_image_fragment_container)
                .bringToFront();
        // A fragment found by tag is reused and only gets the callback and the current bitmap. A
        // new one also gets the intent extras and is added with commitAllowingStateLoss.
        FrameEditorFragment fragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment == null) {
            frameImageFragment = new FrameEditorFragment();
            if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
                if (imageSource == 0 || imageSource == 2) {
                    frameImageFragment.setFrameBitmap(filteredBitmap);
                } else {
                    frameImageFragment.setFrameBitmap(sourceBitmap);
                }
            } else {
                frameImageFragment.setFrameBitmap(sourceBitmap);
            }
            frameImageFragment.setCallback(callback);
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment")
                    .commitAllowingStateLoss();
            return;
        }
        fragment.setCallback(callback);
        if (filteredBitmap != null && !filteredBitmap.isRecycled()) {
            if (imageSource == 0 || imageSource == 2) {
                frameImageFragment.setFrameBitmap(filteredBitmap);
                return;
            }
        }
        frameImageFragment.setFrameBitmap(sourceBitmap);
    }

    public final List<StickerItem> loadBackgroundFrames(String folderName, int type) {
        // With a single pattern folder, the back frame image keeps its current visibility.
        if (!singlePatternFolder) {
            backFrameImage.setVisibility(View.VISIBLE);
        }
        List<StickerItem> items = new ArrayList<>();
        String[] assetNames;
        StickerItem sticker;
        int i = 0;

        // Type 3 lists an asset folder under cut. An IOException falls through and returns the
        // empty list.
        if (type == 3) {
            try {
                assetNames = getAssets().list("cut/" + folderName);
                int count = assetNames.length;

                while (i < count) {
                    String assetName = assetNames[i];
                    sticker = new StickerItem(-1, "cut/" + folderName + "/" + assetName);
                    sticker.setType(3);
                    items.add(sticker);
                    i++;
                }
                return items;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            // Type 0 lists a downloaded folder, skipping entries whose names contain .io. Any
            // other type returns an empty list.
            String[] fileNames = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/bg/" + folderName).list();

            for (String fileName : fileNames) {
                if (!fileName.contains(".io")) {
                    StickerItem bgFile = new StickerItem(-1,
                            "/data/data/luxury.art.crown.heart.emoji.camera/files/bg/" + folderName + "/" + fileName);
                    bgFile.setType(0);
                    items.add(bgFile);
                }
            }
        }

        return items;
    }

    public final void showGlitchFragment() {
        // The glitch tool returns its result as the new photo and removes itself from the motion
        // container.
        MotionEditFragment.Callback callback = new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap result) {
                FrameEditorActivity.this.editorView.setSourceBitmap(result);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean apply) {
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .commit();
            }
        };

        // The shared motion container is brought to front so this fragment draws above the canvas.
        findViewById(R.id.motion_fragment_container).bringToFront();
        glitchFragment = (StickerEditor) this.getSupportFragmentManager()
                .findFragmentByTag("glitch_fragment");

        if (glitchFragment == null) {
            glitchFragment = new StickerEditor();
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                glitchFragment.setBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                glitchFragment.setBitmap(FrameEditorActivity.this.sourceBitmap);
            }
            glitchFragment.setCallback(callback);
            glitchFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, glitchFragment, "glitch_fragment")
                    .commitAllowingStateLoss();
        } else {
            glitchFragment.setCallback(callback);
            if (filteredBitmap == null || filteredBitmap.isRecycled()
                    || (imageSource != 0 && imageSource != 2)) {
                glitchFragment.setBitmap(FrameEditorActivity.this.sourceBitmap);
            } else {
                glitchFragment.setBitmap(FrameEditorActivity.this.filteredBitmap);
            }
        }
    }

    public final List<StickerItem> loadAssetFrames(String folderName) {
        // Each file in frames/folderName becomes a type 3 asset item. A failed listing returns
        // what was collected before it, which is nothing.
        List<StickerItem> items = new ArrayList<>();

        try {
            for (String frameAsset : getAssets().list("frames/" + folderName)) {
                StickerItem frame = new StickerItem(-1, "frames/" + folderName + "/" + frameAsset);
                frame.setType(3);
                items.add(frame);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return items;
    }

    public final void showPipFragment() {
        // The tool pages close and cursorIndex is cleared before the PIP tool opens.
        showPage(10);
        cursorIndex = -1;
        MotionEditFragment.Callback callback = new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap result) {
                FrameEditorActivity.this.editorView.setSourceBitmap(result);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getPipTool(FrameEditorActivity.this))
                        .commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean apply) {
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.getPipTool(FrameEditorActivity.this))
                        .commit();
            }
        };

        findViewById(R.id.motion_fragment_container).bringToFront();
        pipTool = (PipFragment) this.getSupportFragmentManager()
                .findFragmentByTag("pip_fragment");

        if (pipTool == null) {
            pipTool = new PipFragment();
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                pipTool.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                pipTool.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            }
            pipTool.setCallback(callback);
            pipTool.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, pipTool, "pip_fragment")
                    .commitAllowingStateLoss();
        } else {
            pipTool.setCallback(callback);
            if (filteredBitmap == null || filteredBitmap.isRecycled()
                    || (imageSource != 0 && imageSource != 2)) {
                pipTool.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            } else {
                pipTool.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            }
        }
    }

    public final void addPendingViews() {
        // The views must have no parent. detachOverlayViews removed them from stickerContainer,
        // and ViewGroup.addView throws for a view that still has a parent.
        for (int i = 0; i < pendingViews.size(); i++) {
            stickerContainer.addView(pendingViews.get(i));
        }
    }

    public final Bitmap loadFirstCutBitmap() {
        // Takes the first entry of cut as a folder and decodes that folder's first file. An
        // IOException returns null.
        try {
            String folderName = getAssets().list("cut")[0];
            String[] imageNames = getAssets().list("cut/" + folderName);
            try (InputStream inputStream = getAssets().open("cut/" + folderName + "/" + imageNames[0])) {
                return BitmapFactory.decodeStream(inputStream);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public final void updateColorStickerIndex() {
        // Runs only when both exist; the swatch list then shows the colour index stored on the
        // sticker.
        if (currentSticker != null && colorAdapter != null) {
            int stickerIndex = currentSticker.getColorStickerIndex();
            colorAdapter.setSelectedIndex(stickerIndex);
        }
    }

    public void showBlurFragment(final String eraserType, Bitmap sourceBitmap, Bitmap overlayBitmap) {
        // Only a newly created fragment gets eraserType, the overlay and the bitmap passed in. A
        // fragment found by tag gets blurListener back and the filtered or source photo chosen by
        // the usual rule, and the arguments are ignored.
        findViewById(R.id.blur_fragment_container).bringToFront();
        blurEraserFragment = (BlurEraserFragment) this.getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurEraserFragment == null) {
            blurEraserFragment = BlurEraserFragment.newInstance(eraserType);
            blurEraserFragment.setResultListener(blurListener);
            // The sticker eraser works on currentSticker and needs the frame offset to map
            // touches. Its result goes to the sticker instead of the photo.
            if (eraserType.equalsIgnoreCase("eraser_sticker")) {
                blurEraserFragment.setStickerView(currentSticker);
                blurEraserFragment.setTouchOffset(editorView.getOffsetX(), editorView.getOffsetY());
                blurEraserFragment.setResultListener(new BlurEraserFragment.ResultListener() {
                    @Override
                    public void onResultReady(Bitmap result) {
                        // The result clears the blur-active flag and goes to the sticker. Then the
                        // fragment's source is reset to null before the transaction.
                        FrameEditorActivity.setBlurActive(FrameEditorActivity.this, false);
                        FrameEditorActivity.getCurrentSticker(FrameEditorActivity.this)
                                .setBitmapSticker(result);
                        FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)
                                .setSourceBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager()
                                .beginTransaction()
                                .remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this))
                                .commit();
                    }

                    @Override
                    public void onDismiss(boolean apply) {
                        FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this)
                                .setSourceBitmap(null);
                        FrameEditorActivity.this.getSupportFragmentManager()
                                .beginTransaction()
                                .remove(FrameEditorActivity.getBlurEraserFragment(FrameEditorActivity.this))
                                .commit();
                    }
                });
            }
            // The overlay bitmap is optional; every call site in this class passes null.
            if (overlayBitmap != null) {
                blurEraserFragment.setOverlayBitmap(overlayBitmap);
            }
            blurEraserFragment.setSourceBitmap(sourceBitmap);
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.blur_fragment_container, blurEraserFragment, "blur_fragment")
                    .commitAllowingStateLoss();
        } else {
            blurEraserFragment.setResultListener(blurListener);
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                blurEraserFragment.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                blurEraserFragment.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            }
        }
    }

    public final List<StickerItem> loadAllFrames() {
        // The frame folder list is the top level, so its back button is hidden.
        backFrameOverlay.setVisibility(View.GONE);
        List<StickerItem> framesList = new ArrayList<>();
        try {
            // frameFolders is refilled here and read later by index in onOverlayItemClicked and
            // setupFrameOverlayButton.
            frameFolders = getAssets().list("frames");
            if (frameFolders != null && frameFolders.length > 0) {
                for (int i = 0; i < frameFolders.length; i++) {
                    try {
                        String[] frames = getAssets().list("frames/" + frameFolders[i]);
                        // Each folder is represented by its first file as the cover. A folder
                        // whose listing throws IOException is left out of the list.
                        StickerItem frame = new StickerItem(-1, "frames/" + frameFolders[i] + "/" + frames[0]);
                        frame.setType(3);
                        framesList.add(frame);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return framesList;
    }

    /**
     * An index past the end falls back to the first pattern.
     */
    public final void selectPattern(int index) {
        if (index >= this.patternItems.size()) {
            index = 0;
        }
        loadPatternInBackground(this.patternItems.get(index), index);
    }

    public final void showBorderFragment() {
        // The border fragment is found by tag or created, given a fresh callback and the current
        // photo, and then added to the motion container.
        findViewById(R.id.motion_fragment_container).bringToFront();
        this.borderFragment = (BorderBitmapFragment) this.getSupportFragmentManager()
                .findFragmentByTag("borderBitmapFragment");
        if (this.borderFragment == null) {
            this.borderFragment = BorderBitmapFragment.newInstance();
        }
        this.borderFragment.setCallback(new BorderBitmapFragment.Callback() {
            @Override
            public void onBitmapSelected(Bitmap result) {
                // The chosen bitmap becomes the photo, and the fragment removes itself.
                FrameEditorActivity.this.editorView.setSourceBitmap(result);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.this.borderFragment)
                        .commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onEditingFinished(boolean apply) {
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.this.borderFragment)
                        .commit();
            }
        });
        if (FrameEditorActivity.this.filteredBitmap != null
                && !FrameEditorActivity.this.filteredBitmap.isRecycled()
                && (FrameEditorActivity.this.imageSource == 0
                || FrameEditorActivity.this.imageSource == 2)) {
            FrameEditorActivity.this.borderFragment.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
        } else {
            FrameEditorActivity.this.borderFragment.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
        }
        FrameEditorActivity.this.borderFragment.setArguments(FrameEditorActivity.this.getIntent().getExtras());
        FrameEditorActivity.this.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.motion_fragment_container, FrameEditorActivity.this.borderFragment, "borderBitmapFragment")
                .commitAllowingStateLoss();
    }

    public final void readIntentExtras() {
        // getExtras must return a Bundle here, because each read below dereferences it.
        arguments = getIntent().getExtras();
        // fromFrame defaults to 0, the normal file launch.
        fromFrame = arguments.getInt("fromFrame", 0);
        currentFramePath = arguments.getString("selectedImagePath");
        // MAX_SIZE yields 0 when the extra is absent.
        MAX_PREVIEW_SIZE = arguments.getInt("MAX_SIZE");
        imageOrientation = arguments.getInt("orientationImage");
        frameOverlayHidden = arguments.getBoolean("hideFrame", false);
        busyFlag = true;
    }

    public final void setPanelMargins(int left, int top, int right, int bottom) {
        // The same margins go to all five sticker panels. applyLaunchState passes zeros while
        // busyFlag is set.
        setViewMargins(skewPanel, left, top, right, bottom);
        setViewMargins(stickerOptionPanel, left, top, right, bottom);
        setViewMargins(transparencyPanel, left, top, right, bottom);
        setViewMargins(stickerBlurPanel, left, top, right, bottom);
        setViewMargins(hairColorPanel, left, top, right, bottom);
    }

    public final void showBrushFragment() {
        // Same pattern as the border tool: reuse by tag or create, wire the callback, pass the
        // photo and add the fragment to the motion container.
        findViewById(R.id.motion_fragment_container).bringToFront();
        this.brushFragment = (BrushFragment) this.getSupportFragmentManager()
                .findFragmentByTag("brushFragment");
        if (this.brushFragment == null) {
            this.brushFragment = BrushFragment.newInstance();
        }
        this.brushFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setSourceBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.this.brushFragment)
                        .commit();
                FrameEditorActivity.requestCanvasUpdate(FrameEditorActivity.this);
            }

            @Override
            public void onClose() {
                FrameEditorActivity.this.getSupportFragmentManager()
                        .beginTransaction()
                        .remove(FrameEditorActivity.this.brushFragment)
                        .commit();
            }
        });
        if (FrameEditorActivity.this.filteredBitmap != null
                && !FrameEditorActivity.this.filteredBitmap.isRecycled()
                && (FrameEditorActivity.this.imageSource == 0
                || FrameEditorActivity.this.imageSource == 2)) {
            FrameEditorActivity.this.brushFragment.setBitmap(FrameEditorActivity.this.filteredBitmap);
        } else {
            FrameEditorActivity.this.brushFragment.setBitmap(FrameEditorActivity.this.sourceBitmap);
        }
        FrameEditorActivity.this.brushFragment.setArguments(FrameEditorActivity.this.getIntent().getExtras());
        FrameEditorActivity.this.getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.motion_fragment_container, FrameEditorActivity.this.brushFragment, "brushFragment")
                .commitAllowingStateLoss();
    }

    public final int getImageOrientation(Uri imageUri) {
        // A null URI and an unreadable file both mean no rotation, 0.
        if (imageUri == null) {
            return 0;
        }
        try {
            return BitmapRecycler.readOrientation(PathUtils.getPath(this, imageUri));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views whose layout params carry no margins are left unchanged.
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public void showCropFragment() {
        // The crop fragment gets cropListener and the filtered or source photo. A new one is added
        // with the intent extras; a reused one just gets both refreshed.
        findViewById(R.id.crop_fragment_container).bringToFront();
        this.cropFragment = (CropFragment) this.getSupportFragmentManager()
                .findFragmentByTag("crop_fragment");
        if (this.cropFragment == null) {
            this.cropFragment = new CropFragment();
            this.cropFragment.setListener(this.cropListener);
            if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled()
                    && (this.imageSource == 0 || this.imageSource == 2)) {
                this.cropFragment.setBitmap(this.filteredBitmap);
            } else {
                this.cropFragment.setBitmap(this.sourceBitmap);
            }
            this.cropFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.crop_fragment_container, this.cropFragment, "crop_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        this.cropFragment.setListener(this.cropListener);
        if (this.filteredBitmap == null || this.filteredBitmap.isRecycled()
                || (this.imageSource != 0 && this.imageSource != 2)) {
            this.cropFragment.setBitmap(this.sourceBitmap);
        } else {
            this.cropFragment.setBitmap(this.filteredBitmap);
        }
    }

    public final boolean hasStickerChild() {
        // Stops at the first bitmap sticker; text stickers do not count.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            if (this.stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    // Page 10 hides the tool pages; the other indices select a tool page and its tab.
    public void showPage(int index) {
        // Before setupPipViews runs, the flipper is null and this does nothing.
        if (this.editorFlipper != null) {
            int currentPage = this.editorFlipper.getDisplayedChild();
            // Each branch first highlights the tab, even when the page is already shown, and then
            // returns early if it is. The child index equals the page index, so the flipper must
            // hold at least 11 children in this order.
            if (index == 0) {
                setSelectedTab(0);
                if (currentPage == 0) {
                    return;
                }
                // Page 0 always uses the enterFromRight and exitToLeft pair.
                setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                editorFlipper.setDisplayedChild(0);
            } else if (index == 1) {
                setSelectedTab(1);
                if (currentPage == 1) {
                    return;
                }
                // From page 0 to page 1 the reverse pair is used; from any other page the
                // enterFromRight pair is used.
                if (currentPage == 0) {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                } else {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                }
                editorFlipper.setDisplayedChild(1);
            } else if (index == 2) {
                setSelectedTab(2);
                if (currentPage == 2) {
                    return;
                }
                // Pages 2 to 7 use the enterFromRight pair only when coming from page 10, and the
                // reverse pair otherwise. Example: 10 to 3 uses enterFromRight and exitToLeft,
                // while 1 to 3 uses exitToRight and enterFromLeft.
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(2);
            } else if (index == 3) {
                setSelectedTab(3);
                if (currentPage == 3) {
                    return;
                }
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(3);
            } else if (index == 4) {
                setSelectedTab(4);
                if (currentPage == 4) {
                    return;
                }
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(4);
            } else if (index == 5) {
                setSelectedTab(5);
                if (currentPage == 5) {
                    return;
                }
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(5);
            } else if (index == 6) {
                setSelectedTab(6);
                if (currentPage == 6) {
                    return;
                }
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(6);
            } else if (index == 7) {
                setSelectedTab(7);
                if (currentPage == 7) {
                    return;
                }
                if (currentPage == 10) {
                    setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                } else {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                }
                editorFlipper.setDisplayedChild(7);
            } else if (index == 8) {
                setSelectedTab(8);
                if (currentPage == 8) {
                    return;
                }
                // Pages 8 and 9 always use the enterFromRight pair.
                setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                editorFlipper.setDisplayedChild(8);
            } else if (index == 9) {
                setSelectedTab(9);
                if (currentPage == 9) {
                    return;
                }
                setFlipperAnimations(this.enterFromRight, this.exitToLeft);
                editorFlipper.setDisplayedChild(9);
            } else if (index == 10) {
                // -1 removes the highlight from every tab, and page 10 is shown only if it is not
                // already showing.
                setSelectedTab(-1);
                if (currentPage != 10) {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                    editorFlipper.setDisplayedChild(10);
                }
            }
        }
    }

    public final void showEffectFragment() {
        // Effect fragment: reuse by tag or create, always with effectCallback and the usual photo
        // choice.
        findViewById(R.id.motion_fragment_container).bringToFront();
        this.effectFragment = (BlurEffectFragment) this.getSupportFragmentManager()
                .findFragmentByTag("effect_fragment");
        if (this.effectFragment == null) {
            this.effectFragment = BlurEffectFragment.newInstance();
            this.effectFragment.setListener(this.effectCallback);
            if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled()
                    && (this.imageSource == 0 || this.imageSource == 2)) {
                this.effectFragment.setSourceBitmap(this.filteredBitmap);
            } else {
                this.effectFragment.setSourceBitmap(this.sourceBitmap);
            }
            this.effectFragment.setArguments(getIntent().getExtras());
            this.getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.motion_fragment_container, this.effectFragment, "effect_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        this.effectFragment.setListener(this.effectCallback);
        if (this.filteredBitmap == null || this.filteredBitmap.isRecycled()
                || (this.imageSource != 0 && this.imageSource != 2)) {
            this.effectFragment.setSourceBitmap(this.sourceBitmap);
        } else {
            this.effectFragment.setSourceBitmap(this.filteredBitmap);
        }
    }

    public final void releaseStickerViews() {
        // Called by openEraser after the eraser view is added, so each bitmap sticker releases its
        // state while the eraser is open.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View child = this.stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).release();
            }
        }
    }

    public final void setSelectedTab(int index) {
        if (toolButtons == null) {
            // The buttons are looked up on first use, because showPage can run before anything
            // else has touched them.
            findToolButtons();
        }
        // The previous tab gets its normal icon from TOOL_ICONS and the title colour back. A
        // value of -1 means no tab was highlighted.
        if (currentTab >= 0) {
            // showPage, the only caller, passes 0 to 9 or -1, so currentTab is a valid array index
            // whenever this branch runs.
            Button b = toolButtons[currentTab];
            b.setCompoundDrawablesWithIntrinsicBounds(
                    null, ContextCompat.getDrawable(this, TOOL_ICONS[currentTab]), null, null);
            b.setTextColor(ContextCompat.getColor(
                    this, R.color.main_title_text));
        }
        // Out-of-range values such as -1 leave every tab unhighlighted.
        if (index >= 0 && index < TOOL_ICONS_SELECTED.length) {
            Button b = toolButtons[index];
            b.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(this, TOOL_ICONS_SELECTED[index]), null, null);
            b.setTextColor(ContextCompat.getColor(this, R.color.colorAccent));
        }
        currentTab = index;
    }

    // region Fragment helpers
    public final void ensureBlendFragment() {
        // Created once per activity. It is not added to the fragment manager here; the blender
        // button adds it on first use.
        if (blendController == null) {
            blendController = FilterFragment.newInstance();
            // Gets the current photo, so onCreate calls this after loadSourceImage.
            blendController.setSourceAndSize(this.sourceBitmap);
            blendController.setProcessing(true);
            blendController.attachActivity(this);
            // Both callbacks store the new filtered bitmap and use postInvalidate, which can be
            // called from any thread.
            this.blendController.setBitmapListener(new FilterFragment.BitmapListener() {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    filteredBitmap = bitmap;
                    editorView.postInvalidate();
                }

                @Override
                public void onBitmapReady(Bitmap bitmap) {
                    filteredBitmap = bitmap;
                    editorView.postInvalidate();
                }
            });

        }
    }

    public final void pauseWaterMark() {
        if (waterMarkView != null) {
            // waterMarkWasShown records whether the watermark was visible before it was hidden, and
            // resetWaterMark shows it again only in that case.
            boolean wasShown = !waterMarkView.isHidden();
            this.waterMarkWasShown = wasShown;
            if (wasShown) {
                waterMarkView.hide();
            }
        }
    }

    public void setEffectFragmentVisible(boolean show) {
        // Shows or hides the adjustment fragment only when its state differs, then raises its
        // container above the canvas.
        if (show && fullEffectFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().show(fullEffectFragment).commitAllowingStateLoss();
        }
        if (!show && fullEffectFragment.isVisible()) {
            getSupportFragmentManager().beginTransaction().hide(fullEffectFragment).commitAllowingStateLoss();
        }
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public void ensureFullFragment() {
        // Runs its body at most once per activity, since the field is filled by tag lookup or
        // creation. A fragment restored by tag is given the photo and the edit parameters; a new
        // one gets the extras and the photo. Either way it starts hidden.
        if (fullEffectFragment == null) {
            fullEffectFragment = (FullEffectFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");
            if (fullEffectFragment == null) {
                fullEffectFragment = new FullEffectFragment();
                fullEffectFragment.setArguments(getIntent().getExtras());
                fullEffectFragment.setSourceBitmap(sourceBitmap);
                try {
                    // Commit failures are swallowed, since this can run on a worker thread through
                    // refreshEditor.
                    getSupportFragmentManager().beginTransaction().add(R.id.pip_effect_fragment_container, fullEffectFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception ignored) {
                }
            } else {
                fullEffectFragment.setBitmap(sourceBitmap, editParameter);
            }
            try {
                getSupportFragmentManager().beginTransaction().hide(fullEffectFragment).commitAllowingStateLoss();
            } catch (Exception ignored) {
            }
            fullEffectFragment.setEffectListener(new FullEffectFragment.EffectListener() {

                @Override
                public void onEffectApplied(Bitmap bitmap, Parameter parameter) {
                    // The adjusted bitmap replaces the filtered copy, the blend controller leaves
                    // frame-resource mode, and a copy of the parameters is stored before the
                    // fragment hides.
                    filteredBitmap = bitmap;
                    if (getBlendController(FrameEditorActivity.this) != null) {
                        getBlendController(FrameEditorActivity.this).setFrameResourceMode(false);
                    }
                    editorView.applyParameter(parameter);
                    editorView.postInvalidate();
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().hide(FrameEditorActivity.this.fullEffectFragment).commitAllowingStateLoss();
                }

                @Override
                public void onEffectClosed() {
                    setEffectFragmentVisible(false);
                    editorView.postInvalidate();
                }

                @Override
                public void onEffectProgress(int progress) {
                    // Progress is stored as the edit parameter's level.
                    setFilterLevel(FrameEditorActivity.this, progress);
                }
            });

            runOnUiThread(() -> bringEffectContainerToFront());
        }
    }

    public final void slideFooterOut() {
        // Moves the footer and the tool pages down by the footer's height over 200 ms. Only their
        // translation changes, so the layout keeps their space.
        this.footerScroll.animate().translationY(this.footerScroll.getHeight()).setDuration(200L).start();
        this.editorFlipper.animate().translationY(this.footerScroll.getHeight()).setDuration(200L).start();
    }

    public final void resetStickerViews() {
        // Called by closeEraser to return each bitmap sticker to its normal state.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View child = this.stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).reset();
            }
        }
    }

    public final void ensureMotionFragment() {
        // Same reuse-or-create pattern, with motionCallback and the usual photo choice.
        findViewById(R.id.motion_fragment_container).bringToFront();
        motionEditor = (MotionEditFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (motionEditor == null) {
            motionEditor = MotionEditFragment.newInstance();
            motionEditor.setListener(motionCallback);
            if (filteredBitmap == null || filteredBitmap.isRecycled() || !(imageSource == 0 || imageSource == 2)) {
                motionEditor.setSourceBitmap(sourceBitmap);
            } else {
                motionEditor.setSourceBitmap(filteredBitmap);
            }
            motionEditor.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, motionEditor, "motion_fragment").commitAllowingStateLoss();
            return;
        }

        motionEditor.setListener(motionCallback);
        if (filteredBitmap == null || filteredBitmap.isRecycled() || !(imageSource == 0 || imageSource == 2)) {
            motionEditor.setSourceBitmap(sourceBitmap);
        } else {
            motionEditor.setSourceBitmap(filteredBitmap);
        }
    }
    // endregion

    // region Frames
    public final void setupFrameViews() {
        // Records a screen view, wires the shop and back buttons, then builds the pattern list.
        Analytics.trackScreen();
        addBackgroundButton = findViewById(R.id.btnAddBackground);
        addBackgroundButton.setOnClickListener(view -> onShopButtonClicked(view));
        backFrameImage = findViewById(R.id.back_frame);
        backFrameImage.setOnClickListener(view -> onPatternTabClicked(view));
        patternFolderItems = listPatternItems();
        // With exactly one frame group the group list is skipped: the back button is hidden and
        // that group's patterns are listed directly. patternFolderNames must then have an entry at
        // index 0.
        if (patternFolderItems.size() == 1) {
            singlePatternFolder = true;
            backFrameImage.setVisibility(View.GONE);
            patternItems = loadBackgroundFrames(patternFolderNames.get(0), patternFolderItems.get(0).getType());
            setupPatternList(patternItems, false);
        } else {
            setupPatternList(patternFolderItems, true);
        }
    }
    // endregion

    public void showPermissionDialog(PermissionRequest callback) {

        // The dialog cannot be dismissed by back or by an outside tap, so the request always ends
        // in proceed or cancel.
        new AlertDialog.Builder(this).setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.proceed();
            }
        }).setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.cancel();
            }
        }).setTitle(R.string.permission_education_title).setCancelable(false).setMessage(R.string.permission_write_storage_rationale).show();
    }

    // region Sticker management
    public final void addBitmapSticker(Bitmap bitmap, boolean deselect) {
        // The bitmap is wrapped in a type 3 item. onItemSelected's default branch then builds the
        // StickerView from item.getBitmap() and stores it in selectedSticker.
        StickerItem stickerItem = new StickerItem();
        stickerItem.setBitmap(bitmap);
        stickerItem.setType(3);
        onItemSelected(stickerItem, 0);
        if (deselect) {
            // selectedSticker must not be null when deselect is true.
            selectedSticker.setViewSelected(false);
            clearSelection();
        }

        if (cutAssetsPresent) {
            // When cut assets exist, every sticker ends up unselected.
            deselectAllStickers();
        }
    }

    public final void setupColorPicker() {
        // Both renderers are rebuilt on every call.
        colorRenderer = new GPUImage(this);
        backgroundRenderer = new GPUImage(this);
        if (colorRendererNeedsImage) {
            // The first setImage happens off the main thread. It holds the activity's lock, the
            // same lock that applyColorFilter takes as a synchronized method.
            new Thread() {
                @Override
                public void run() {
                    if (sourceBitmap != null) {
                        // applyColorFilter uses the same renderer on the main thread.
                        synchronized (FrameEditorActivity.this) {
                            FrameEditorActivity.this.colorRenderer.setImage(sourceBitmap);
                        }
                        colorRendererNeedsImage = false;
                    }
                }
            }.start();
        }
        RecyclerView view = findViewById(R.id.rcv_frame_hair_color);
        colorAdapter = new ColorAdapter2(this, view, AppConfig.colorValues);
        colorAdapter.setListener(new ColorAdapter2.ColorListener() {
            @Override
            public void onColorChanged(int position, int previousPosition) {
                // Storing the index on the sticker lets updateColorStickerIndex highlight the same
                // swatch when the sticker is selected again. currentSticker must be non-null here.
                getCurrentSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                // The swatch at a position shows colorValues[position], so that colour is applied.
                int color = AppConfig.colorValues[position];
                StickerView sticker = getCurrentSticker(FrameEditorActivity.this);
                // Tints the sticker's colour source. The untinted original stays in
                // colorSourceBitmap, which the none button restores.
                sticker.setColorBitmap(applyColorFilter(getCurrentSticker(FrameEditorActivity.this).colorSourceBitmap, color));
            }

            @Override
            public void onColorPicked(int color) {
                // A colour from the free picker is applied without storing a swatch index.
                StickerView sticker = getCurrentSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(applyColorFilter(getCurrentSticker(FrameEditorActivity.this).colorSourceBitmap, color));
            }
        });
        view.setClipToPadding(false);
        view.setClipChildren(false);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(colorAdapter);
    }
    // endregion

    public final void slideFooterIn() {
        // The first animation call jumps the footer to its hidden offset with no duration, and the
        // second slides it back to 0 over 200 ms; the tool pages follow.
        footerScroll.animate().translationY(footerScroll.getHeight()).setDuration(0L).start();
        footerScroll.animate().translationY(0.0F).setDuration(200L).start();
        editorFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    // region Fragment setup on demand
    public void ensureShopFragment() {
        if (stickerFrameFragment == null) {
            // The tag matches SHOP_TAB_TAG. A fragment restored by the framework is reused instead
            // of adding a second one.
            stickerFrameFragment = (StickerFrameFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");
            if (stickerFrameFragment == null) {
                stickerFrameFragment = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
                getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, stickerFrameFragment, "ShopFragmentTab").commitAllowingStateLoss();
            }
        }
    }

    public final void setupPipViews() {
        // The canvas constructor reads sourceBitmap's size, so this has to run after
        // loadSourceImage.
        this.editorView = new FrameCanvasView(this);
        // The canvas view wraps its content and is centred in mainLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // Added last, so it draws above mainLayout's earlier children. replaceSourceBitmap instead
        // inserts its view at index 0.
        this.mainLayout.addView(this.editorView, layoutParams);
        this.editorFlipper = findViewById(R.id.pip_view_flipper);
        // Loaded once here; showPage passes these pairs to the flipper.
        this.enterFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        this.enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        this.exitToRight = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        this.exitToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    public final void resetWaterMark() {
        // waterMarkWasShown is not cleared here, so a later call shows the watermark again unless
        // pauseWaterMark has run since.
        if (waterMarkWasShown) {
            if (waterMarkView != null) {
                waterMarkView.setHidden(false);
            }
        }
    }

    public final void setFlipperAnimations(Animation in, Animation out) {
        editorFlipper.setInAnimation(in);
        editorFlipper.setOutAnimation(out);
    }

    public final void setupFrameOverlayButton() {
        backFrameOverlay = findViewById(R.id.back_frame1);
        Button b = findViewById(R.id.button_frame_overlay);
        // frameOverlayHidden comes from the hideFrame extra or from a temp-file launch.
        if (frameOverlayHidden) {
            b.setVisibility(View.GONE);
        } else {
            allFrameList = loadAllFrames();
            // Cached frame downloads count too: the button shows when either the assets or the
            // cached /f/ folder hold frames.
            File folderPath = BitmapRecycler.getCachedFolder(this, "/f/", "");
            File[] files;
            boolean hasCachedFrames = false;
            if (folderPath != null && (files = folderPath.listFiles()) != null && files.length > 0) {
                hasCachedFrames = true;
            }
            hasFrameOverlays = allFrameList.size() > 0 || hasCachedFrames;
            if (hasFrameOverlays) {
                b.setVisibility(View.VISIBLE);
                backFrameOverlay.setOnClickListener(view -> onOverlayTabClicked(view));
                // With a single folder, its frames are listed directly, as the pattern list does.
                // frameFolders[0] was filled by the loadAllFrames call just above.
                if (allFrameList.size() == 1) {
                    backFrameOverlay.setVisibility(View.GONE);
                    this.filteredFrameList = loadAssetFrames(frameFolders[0]);
                    setupOverlayPatternList(this.filteredFrameList, false);
                } else {
                    setupOverlayPatternList(allFrameList, true);
                }
            }
        }
    }

    public final void deselectAllStickers() {
        // Deselects every bitmap sticker; text stickers are left alone.
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View v = this.stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerView) {
                    ((StickerView) v).setViewSelected(false);
                }
            }
        }
    }

    /**
     * Every call replaces colorBlendBitmap and makes three further ARGB_8888 copies at 4 bytes per
     * pixel, so a 1000 x 1000 source costs about 4 MB for each copy.
     */
    public synchronized Bitmap applyColorFilter(Bitmap src, int color) {
        // Holds the same lock as the worker thread in setupColorPicker, since this method is
        // synchronized on the activity.
        colorRenderer.setImage(src);
        colorBlendBitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.colorBlendBitmap);
        // A two-input colour blend. Its second input is a bitmap the size of the source, filled
        // with the chosen colour.
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(this.colorBlendBitmap);
        colorRenderer.setFilter(filter);
        canvas.drawColor(color);
        // The filtered result is copied twice and then passed through a photofilters pipeline that
        // applies a brightness step of 50.
        Bitmap out = colorRenderer.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap processed = out.copy(Bitmap.Config.ARGB_8888, true);
        Filter effectPipeline = new Filter();
        effectPipeline.addSubFilter(new BrightnessSubFilter(50));
        return effectPipeline.processFilter(processed.copy(Bitmap.Config.ARGB_8888, true));
    }

    public final void bindMotionBlurSeekBars() {
        // All four bars share seekBarListener, which acts on them when the thumb is released.
        this.motionBlurPanel = findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomPanel = findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceBar = findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleBar = findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalBar = findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void setOriginalBitmap(Bitmap bitmap) {
        // Both fields are set from the same input, so any earlier filtered result is dropped and
        // the photo shows unprocessed until a tool writes filteredBitmap again.
        this.sourceBitmap = Bitmap.createBitmap(bitmap);
        this.filteredBitmap = Bitmap.createBitmap(bitmap);
    }

    public final void selectFrameOverlay(int index) {
        if (this.frameAdapter != null) {
            // The adapter holds one extra entry before the frames, so frame index sits at
            // adapter position index + 1: index 0 selects item 1, and index 4 selects item 5.
            StickerItem item = frameAdapter.getItem(1 + index);
            this.frameAdapter.setSelectedPosition(index + 1);
            // The item's position field is passed as a drawable resource id and decoded by
            // setFrameBitmapFromResource.
            setFrameBitmapFromResource(index + 1, item.position);
            // Adapter positions above 4 are scrolled into view; lower positions leave the list
            // where it is.
            if (index + 1 > 4) {
                this.frameListView.getLayoutManager().scrollToPosition(1 + index);
            }
        }
    }
    // endregion

    // region View construction + state restore
    public final void setupViews(Bundle savedInstanceState) {
        // The sticker shop container is sized to the full screen height.
        FrameLayout frameLayout = findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The shop container is as tall as the screen and as wide as its parent.
        layoutParams.height = ScreenSize.getHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        frameLayout.setLayoutParams(layoutParams);
        this.editorFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        footerScroll = findViewById(R.id.pip_footer);
        // One-shot listener. It removes itself on the first layout pass and hands the footer's
        // measured height to applyPanelHeight.
        footerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeGlobalOnLayoutListener is the older name of the same call, used on API
                // levels below 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity activity = FrameEditorActivity.this;
                applyPanelHeight(activity, getFooterScroll(activity).getHeight());
            }
        });
        footerScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.containerId).bringToFront();
        this.collageStateHelper = new CollageStateHelper();
        this.frameStateHelper = new StickerHelper();
        // On recreation, the text stickers and bitmap stickers are restored into stickerContainer.
        if (savedInstanceState != null) {
            if (this.collageStateHelper != null) {
                this.collageStateHelper.restoreState(this.hostActivity, savedInstanceState, stickerContainer, this.containerId, null);
            }
            if (this.frameStateHelper != null) {
                this.frameStateHelper.restoreStickers(this.hostActivity, stickerContainer);
            }
        }
        frameToolPanel = findViewById(R.id.ll_frame_transparent_photo);
        statusView = findViewById(R.id.txt_frame_transparent_frame);
        // The foreground and background bars set the canvas paint alphas through seekBarListener.
        SeekBar foregroundBar = findViewById(R.id.skb_pip_foreground);
        foregroundBar.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, foregroundBar);
        SeekBar backgroundBar = findViewById(R.id.skb_pip_background);
        backgroundBar.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, backgroundBar);
        SeekBar blurBar = findViewById(R.id.pip_blur_seek_bar);
        blurBar.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, blurBar);
        this.blurTextView = findViewById(R.id.pip_blur_text_view);
        // Created here; the adjustment callbacks write into it.
        this.editParameter = new Parameter();
        // Fragment setup runs on a worker thread, so onCreate does not wait on the commits.
        new Thread(() -> refreshEditor()).start();
        setupColorPicker();
        // Shows the sticker button only when sticker assets or a downloaded pack exist.
        updateStickerButton();
    }

    /**
     * Replaces the frame and frame mask bitmaps and records which layer they belong to. A negative
     * layer index is clamped to 0.
     */
    public final void setBitmaps(int layerIndex, Bitmap frame, Bitmap mask) {
        if (layerIndex < 0) {
            layerIndex = 0;
        }
        // Either bitmap being null clears both bitmaps and marks that there is no frame layer,
        // then relays out the canvas.
        if (frame == null || mask == null) {
            this.baseBitmap = null;
            this.frameMaskBitmap = null;
            this.activeLayerIndex = -1;
            if (this.editorView != null) {
                this.editorView.initMatrices();
                this.editorView.invalidate();
                return;
            }
            return;
        }
        this.activeLayerIndex = layerIndex;

        // The old bitmaps are recycled before the new ones are stored, so passing the bitmap
        // already held would leave a recycled bitmap in the field.
        if (this.baseBitmap != null) {
            this.baseBitmap.recycle();
        }

        this.baseBitmap = frame;
        if (this.frameMaskBitmap != null) {
            this.frameMaskBitmap.recycle();
        }
        this.frameMaskBitmap = mask;

        if (this.editorView != null) {
            this.editorView.initMatrices();
            this.editorView.invalidate();
        }

        BitmapRecycler.notifyBitmapChanged(this.appContext);
    }

    public final void resetEditorState() {
        // Drops the bitmap stickers only; the text stickers stay in the container.
        removeStickerViews();
        // Restores the footer and the save header without re-rendering.
        applyEdits(false);
        this.hasPendingEdits = false;

        // The page switch and the reset of openPanelButtonId to -1 both happen only when child
        // 10 is not already showing.
        if (this.editorFlipper.getDisplayedChild() != 10) {
            this.showPage(10);
            this.openPanelButtonId = -1;
        }

        // The current sticker is deselected only while the sticker option panel is on screen.
        if (this.stickerOptionPanel.isShown() && this.currentSticker != null) {
            this.currentSticker.setViewSelected(false);
        }
    }

    public void showDiscardDialog() {
        // this::onConfirmDialogClick runs when the discard button is pressed.
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, this::onConfirmDialogClick);
    }

    public final void initViews() {
        stickerEditContainer = findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = findViewById(R.id.fl_eraser_sticker);
        stickerOptionPanel = findViewById(R.id.ll_sticker_edit_option);
        eraserToolPanel = findViewById(R.id.ll_sticker_edit_eraser);
        this.transparencyPanel = findViewById(R.id.ll_sticker_edit_transparent);
        skewPanel = findViewById(R.id.ll_sticker_skew);
        this.stickerBlurPanel = findViewById(R.id.ll_sticker_edit_blur);
        this.hairColorPanel = findViewById(R.id.ll_sticker_hair_color);
        this.eraserSizeLabel = findViewById(R.id.tvSizeCount);
        this.eraserHardnessLabel = findViewById(R.id.tvHardnessCount);
        this.eraserSizeSeekBar = findViewById(R.id.seekbar_size_cut);
        this.hardnessEraserSeekBar = findViewById(R.id.seekbar_hardness_cut);
        // Default size 25 and hardness 75 are set before setupSeekBarListeners runs.
        this.eraserSizeSeekBar.setProgress(25);
        this.hardnessEraserSeekBar.setProgress(75);
        this.alphaSeekBar = findViewById(R.id.seekbar_sticker_opacity);
        this.stickerBlurSeekBar = findViewById(R.id.seekbar_sticker_blur);
        this.circleSizePaint = findViewById(R.id.circleSize);
        // The preview circle stays hidden until a size or hardness bar is touched.
        this.circleSizePaint.setShow(false);
        this.eraserBackButton = findViewById(R.id.btnBackEraser);
        this.eraserLayout = findViewById(R.id.layout_eraser);
        this.redrawLayout = findViewById(R.id.layout_redraw);
        this.zoomLayout = findViewById(R.id.layout_zoom);
        this.zoomButton = findViewById(R.id.btn_zoom_cut);
        this.eraserButton = findViewById(R.id.btn_eraser_cut);
        // Erase is the starting mode of the three.
        this.eraserButton.setSelected(true);
        this.redrawButton = findViewById(R.id.btn_redraw_cut);
        // The listeners are wired after the default progress is set, so setting 25 and 75 does not
        // reach them.
        setupSeekBarListeners();
        bindButtonListeners();
        BitmapRecycler.applySeekBarStyle(this, this.alphaSeekBar);
    }

    public final void bindButtonListeners() {
        this.eraserBackButton.setOnClickListener(this::onBackClicked);
        this.eraserLayout.setOnClickListener(this::onEraseModeClicked);
        this.redrawLayout.setOnClickListener(this::onRedrawModeClicked);
        this.zoomLayout.setOnClickListener(this::onZoomModeClicked);
    }

    public final void initContainers() {
        this.stickerContainer = findViewById(R.id.sticker_view_container);
        this.stickerContainer.bringToFront();
        // The listener must be in place before any child is added, so that every text sticker gets
        // its touch-up hook.
        this.stickerContainer.setOnHierarchyChangeListener(new FrameEditorActivity.ChildViewListener());
        this.watermarkContainer = findViewById(R.id.watermark_view_container);
        // The watermark layer stays above the sticker layer because it is brought to front
        // afterwards.
        this.watermarkContainer.bringToFront();
    }

    public final void initWatermarkViews() {
        this.addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        this.watermarkLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.noWatermarkButton = findViewById(R.id.imvNone);
        watermarkPanel = findViewById(R.id.watermarkView);
        this.watermarkRecycler = findViewById(R.id.recyclerView_Watermark);
        this.watermarkRecycler.setLayoutManager(this.watermarkLayoutManager);
        // setupWatermarkList needs watermarkItems, watermarkRecycler and noWatermarkButton
        // assigned first.
        this.watermarkItems = WatermarkFactory.createWatermarks(this.hostActivity);
        setupWatermarkList();
    }

    public void selectStickerView(StickerView stickerView) {
        // Single selection: every bitmap sticker is cleared before the given one is marked as
        // selected.
        if (this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
                View child = this.stickerContainer.getChildAt(i);
                if (!(child == null || !(child instanceof StickerView))) {
                    ((StickerView) child).setViewSelected(false);
                }
            }
        }
        stickerView.setViewSelected(true);
    }

    @Override
    public void onItemSelected(StickerItem item, int position) {
        // The handle icons are decoded once and shared by every sticker made here.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (this.zoomIcon == null) {
            this.zoomIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        // Type 0 is an asset path decoded by BrushBitmapUtils, type 2 is a file on storage, and
        // anything else is a bitmap already held in the item. A failed decode shows a toast and
        // adds nothing.
        if (item.getType() == 0) {
            Bitmap scaledBitmap = BrushBitmapUtils.decodeAsset(this, item.path, -1);
            if (scaledBitmap != null) {
                this.selectedSticker = new StickerView(this, scaledBitmap, null, this.deleteIcon, this.zoomIcon, item.name, null);
                this.selectedSticker.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker.setStickerViewEditModeListener(this.stickerCallback);
                // Asset stickers are always selected, and they are added to the container before
                // being fitted to the screen.
                selectStickerView(selectedSticker);
                this.stickerContainer.addView(selectedSticker);
                resetStickerScale(selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap scaledBitmap1 = BrushBitmapUtils.decodeFile(item.filePath, -1);
            if (scaledBitmap1 != null) {
                this.selectedSticker = new StickerView(this, scaledBitmap1, null, this.deleteIcon, this.zoomIcon, item.name, item.filePath);
                this.selectedSticker.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker.setStickerViewEditModeListener(this.stickerCallback);
                // File stickers are selected except when currentIndex is -1 or -2.
                if (this.currentIndex != -1 && this.currentIndex != -2) {
                    selectStickerView(this.selectedSticker);
                }
                this.stickerContainer.addView(this.selectedSticker);
                resetStickerScale(this.selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                this.selectedSticker = new StickerView(this, bitmap, null, this.deleteIcon, this.zoomIcon, item.name, null);
                this.selectedSticker.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker.setStickerViewEditModeListener(this.stickerCallback);
                // In-memory stickers are selected except on a -3 launch, and they are fitted
                // before being added.
                if (!(this.fromFrame == -3)) {
                    selectStickerView(this.selectedSticker);
                }
                resetStickerScale(this.selectedSticker);
                this.stickerContainer.addView(this.selectedSticker);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
        // Set in every case, including a failed decode, so the next save press flattens stickers
        // first.
        this.hasPendingEdits = true;
        this.showStickerHeader();
    }

    public final void setupPatternList(List<StickerItem> list, boolean isFolderList) {
        this.patternContainer = findViewById(R.id.pattern_container);
        // isFolderList picks the row layout (item_frame_03 vs item_frame_02). File names are
        // supplied only for a folder list.
        if (isFolderList) {
            this.patternFrameAdapter = new FrameAdapter(list, this.hostActivity, isFolderList, R.layout.item_frame_03);
        } else {
            this.patternFrameAdapter = new FrameAdapter(list, this.hostActivity, isFolderList, R.layout.item_frame_02);
        }
        if (isFolderList) {
            this.patternFrameAdapter.setFolderNames(this.patternFolderNames);
        }
        // Both listeners capture isFolderList, so clicks are routed by the mode the list was built
        // in.
        this.patternFrameAdapter.setOnItemClickListener((item, position) -> {
            onPatternItemClicked(isFolderList, item, position);
        });
        this.patternFrameAdapter.setOnSelectionChangedListener((first, second) -> {
            updateSelectionMark(first, second);
        });
        // A horizontal list built with the activity context.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.appContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // The folder list (isFolderList) shows the shop button, as the frame chooser's folder list
        // does; a folder's own backgrounds hide it.
        if (isFolderList) {
            this.addBackgroundButton.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        // frameListView always points at this pattern list, which updateSelectionMark reads.
        this.frameListView = findViewById(R.id.recyclerView_pattern);
        this.frameListView.setLayoutManager(linearLayoutManager);
        this.frameListView.setLayoutAnimation(animationController);
        this.frameListView.setAdapter(this.patternFrameAdapter);
        this.frameListView.setItemAnimator(new DefaultItemAnimator());
    }

    public final void setupOverlayPatternList(List<StickerItem> list, boolean isFolderList) {
        this.patternContainer = findViewById(R.id.pattern_container);
        // A new adapter replaces the previous one on each call.
        frameAdapter = new BaseAdapter2(list, this, R.layout.item_overlay_pattern);
        frameAdapter.setFrameMode(true);
        frameAdapter.setShowSelection(false);
        frameAdapter.setShowThumbnail(true);
        frameAdapter.setShowLabel(false);
        // isFolderList is captured, so a tap opens a folder or applies a frame depending on which
        // kind of list was built.
        frameAdapter.setOnItemClickListener((item, position) -> {
            onOverlayItemClicked(isFolderList, item, position);
        });
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        this.layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        this.frameOverlayRecycler = findViewById(R.id.rcv_frame_overlay_list);
        this.frameOverlayRecycler.setLayoutAnimation(animationController);
        this.frameOverlayRecycler.setLayoutManager(this.layoutManager);
        this.frameOverlayRecycler.setAdapter(this.frameAdapter);
    }

    public final void setupOverlayList() {
        // StickerHolder.items is shared static data, and the adapter below is built from the same
        // list.
        List<StickerItem> list = StickerHolder.items;
        // hasOverlays is true only when StickerHolder.items is non-null and non-empty. The
        // overlay button, list and seek bar are set up only in that case.
        boolean hasOverlay = list != null && list.size() > 0;
        this.hasOverlays = hasOverlay;
        if (hasOverlay) {
            findViewById(R.id.button_overlay).setVisibility(View.VISIBLE);
            LinearLayout llEditorOverlayTransparent = findViewById(R.id.ll_editor_overlay_transparent);
            RecyclerView overlayList = findViewById(R.id.rcv_overlay_list);
            overlayAdapter = new BaseAdapter2(StickerHolder.items, this, R.layout.item_overlay_pattern);
            overlayAdapter.setShowSelection(false);
            overlayAdapter.setShowLabel(false);
            overlayAdapter.setShowThumbnail(true);
            overlayAdapter.setOnItemClickListener((item, position) -> {
                onLayerSelected(llEditorOverlayTransparent, item, position);
            });
            layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            overlayList.setLayoutManager(layoutManager);
            overlayList.setAdapter(overlayAdapter);
            SeekBar skbOverlayTransparent = findViewById(R.id.skb_overlay_transparent);
            BitmapRecycler.applySeekBarStyle(this, skbOverlayTransparent);
            skbOverlayTransparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {

                    int progress = seekBar.getProgress();
                    // The overlay alpha is sent to the blend controller when the thumb is
                    // released, not while dragging.
                    FrameEditorActivity.getBlendController(FrameEditorActivity.this).setOverlayAlpha(progress);
                }
            });
        }
    }

    public final void setupWatermarkList() {
        final WatermarkAdapter adapter = new WatermarkAdapter(this.watermarkItems, this, R.layout.item_watermark);
        adapter.setShowSelection(true);
        adapter.setShowLock(false);
        adapter.setShowLabel(false);
        // The first watermark starts highlighted.
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            public void onItemClick(StickerItem stickerItem, int position) {
                // A tap highlights the item and shows the watermark; the watermark's content is
                // not changed here.
                adapter.setSelectedPosition(position);
                FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).setHidden(false);
            }
        });
        this.watermarkRecycler.setAdapter(adapter);
        watermarkRecycler.setItemAnimator(new DefaultItemAnimator());
        // Creates the watermark view from the photo or from the active frame.
        refreshWaterMark();
        this.noWatermarkButton.setOnClickListener((v) -> {
            onNoWatermarkClicked(adapter, v);
        });
    }

    public final void loadPatternInBackground(final StickerItem item, int position) {
        // The selection is updated on the calling thread. loadPatternImage then runs on a new plain
        // thread. Each call starts another thread and does not stop earlier ones.
        patternFrameAdapter.setSelectedPosition(position);
        new Thread(() -> {
            loadPatternImage(item, position);
        }).start();
    }

    public final void showStickerHeader() {
        // Acts only while busyFlag is set; onCreate sets it.
        if (busyFlag) {
            slideFooterOut();
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageDrawable(getResources().getDrawable(R.drawable.ic_done));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText("Sticker");
            pauseWaterMark();
        }
    }

    public final void showSaveHeader() {
        if (busyFlag) {
            ((ImageButton) findViewById(R.id.button_save_pip_image)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_save));
            ((TextViewMainFont) findViewById(R.id.textView_header)).setText(appName);
            // resetWaterMark shows the watermark again only if pauseWaterMark hid it.
            resetWaterMark();
        }
    }

    public final void applyOverlay(StickerItem item, int position) {
        // The tapped frame is highlighted before its asset is decoded and applied.
        frameAdapter.setSelectedPosition(position);
        applyBitmapPreview(loadAssetBitmap(item.getPath()), position);
    }

    public final void setTransparentMode(boolean transparent) {
        // With no frame, the frame tool row is hidden and the label reads as transparent photo;
        // with a frame, the row shows and the label reads as transparent frame.
        if (transparent) {
            frameToolPanel.setVisibility(View.GONE);
            statusView.setText(getString(R.string.transparent_photo));
        } else {
            frameToolPanel.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.transparent_frame));
        }
    }

    public final void setupSeekBarListeners() {
        this.eraserSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The preview circle appears only when an eraser is open, starting at the eraser's
                // current size and hardness.
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    getCircleSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getCircleSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    // The eraser gets pixels, up to a fifth of the sticker width, while the label
                    // and the preview circle get the raw 0 to 100 progress.
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) progressToValue(progress, 0.0f, getCurrentSticker(FrameEditorActivity.this).contentView.getWidth() / 5));
                    getEraserSizeText(FrameEditorActivity.this).setText(progress + "");
                    getCircleSizePaint(FrameEditorActivity.this).setSize(progress);
                    // Persisted under the key that selectEraseMode reads, so the next eraser
                    // session starts at the same size.
                    AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", progress);
                }
            }
        });
        this.hardnessEraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getCircleSizePaint(FrameEditorActivity.this).setShow(true);
                    getCircleSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getCircleSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getCircleSizePaint(FrameEditorActivity.this).setShow(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getEraserView(FrameEditorActivity.this).setHardnessEraser(progress);
                    getEraserHardnessText(FrameEditorActivity.this).setText(progress + "");
                    getCircleSizePaint(FrameEditorActivity.this).setHardness(progress);
                    // Hardness is passed through as progress and persisted the same way.
                    AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", progress);
                }
            }
        });
        // The alpha bar and the sticker blur bar share one listener, so that listener has to tell
        // them apart by the SeekBar it receives.
        this.alphaSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        stickerBlurSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void checkSourceBitmap() {
        // A null photo after loading means nothing can be edited: an error toast is shown centred
        // and the activity is finished.
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(appContext,
                    getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    public final void setFrameBitmapFromResource(int position, int drawableId) {
        // position is the adapter row to highlight, and it is also the layer index passed on to
        // applyBitmapPreview.
        if (this.frameAdapter != null) {
            this.frameAdapter.setSelectedPosition(position);
        }
        this.applyBitmapPreview(BitmapFactory.decodeResource(this.getResources(), drawableId), position);
    }

    /**
     * Each view is placed by its matrix relative to the photo followed by the photo's matrix, so
     * the stickers follow the photo. Every child of stickerContainer must be a DecorateView or
     * the cast throws, and views without a saved matrix are left untouched.
     */
    public void updateStickerMatrices(Matrix matrix) {
        // Nothing happens without a matrix or without children.
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView decorateView = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = decorateView.getData();
                // The inverse matrix is stored by applyInverse on touch-up or in saveTextStickers.
                // Views that never went through it keep their current placement.
                MyMatrix myMatrix = data.getInverseMatrix();
                if (myMatrix != null) {
                    decorateView.setMatrix(myMatrix);
                    MyMatrix newMyMatrix = new MyMatrix(data.getMatrix());
                    // postConcat applies the photo's matrix after the relative one.
                    newMyMatrix.postConcat(matrix);
                    decorateView.setMatrix(newMyMatrix);
                    decorateView.postInvalidate();
                }
            }
        }
    }

    public final void applyBlurEffect() {
        // The tool pages close first; the blur fragment gets the filtered or source photo, and the
        // open panel id is cleared.
        showPage(10);
        if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled() && (this.imageSource == 0 || this.imageSource == 2)) {
            this.showBlurFragment("blur", this.filteredBitmap, null);
        } else {
            this.showBlurFragment("blur", this.sourceBitmap, null);
        }
        this.openPanelButtonId = -1;
    }

    /**
     * Same bitmap choice as applyBlurEffect, but the current page and openPanelButtonId are
     * left as they are.
     */
    public final void applyColorSplash() {
        if (filteredBitmap != null && !filteredBitmap.isRecycled() && (imageSource == 0 || imageSource == 2)) {
            showBlurFragment("colorSplash", filteredBitmap, null);
        } else {
            showBlurFragment("colorSplash", sourceBitmap, null);
        }
    }

    public final boolean hasCutAssets() {
        try {
            // Missing assets and an IOException both count as no cut assets.
            if (this.getAssets().list("cut").length > 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Applies the launch options from the intent extras once every view exists: shop items,
     * shortcut pages, a single tool to open, which buttons show, and a footer scroll hint. The
     * delayed posts let the lists and fragments built in onCreate finish before they are used.
     */
    public final void applyLaunchState() {
        // Default values
        int showPageIndex = 0;
        // Shop-based opening
        if (arguments.getBoolean("shop", false)) {
            String type = arguments.getString("typeItem");

            if (type.equals("background")) {
                // postDelayed with 0 still defers the call until after onCreate has returned.
                new Handler().postDelayed(this::applyPackagePattern, 0);
            } else if (type.equals("frame")) {
                // A non-zero page index keeps the initial page state below from switching back to
                // the main panel.
                showPageIndex = 1;
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                // The frame editor is opened only if it is not already visible.
                if (frameImageFragment == null || !frameImageFragment.isVisible()) {
                    showFrameEditor();
                }
                new Handler().postDelayed(this::applyPackageToFrameFragment, 100);
            } else if (type.equals("sticker")) {
                isFrameApplied = true;
                new Handler().postDelayed(this::applyPackageSticker, 50);
            }
        }

        // Shortcut actions
        if (fromFrame == -3) {
            // A -3 launch opens the frame page after 100 ms.
            new Handler().postDelayed(this::showPipPage, 100);
        }

        // Initial page state, if needed
        if (frameSwitchPending && showPageIndex == 0) {
            showFrameOverlay();
        }

        // Specific tool flags (processing order matters)
        boolean openMotion = arguments.getBoolean("openMotion", false);
        boolean openPip = arguments.getBoolean("openPIP", false);
        boolean openGlitch = arguments.getBoolean("openGlitch", false);
        boolean openSplash = arguments.getBoolean("openSplash", false);
        boolean openBrush = arguments.getBoolean("openBrush", false);
        boolean openCrop = arguments.getBoolean("openCrop", false);
        boolean openBlur = arguments.getBoolean("openBlur", false);
        openedForOverlay = arguments.getBoolean("openOverlay", false);
        String selectedSticker = arguments.getString("selectedSticker", null);

        // Only the first true flag in this chain acts. For example, openPIP and openBlur together
        // open only the PIP tool.
        if (openMotion) {
            resetToDefaultPage();
        } else if (openPip) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            // Crop opens over the frame overlay page, which is recorded as the open panel.
            showCropFragment();
            showFrameOverlay();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (openedForOverlay) {
            showOverlayFragment();
        } else if (hasFrameOverlays) {
            if (!isFrameApplied) {
                showPage(0);
                selectFrameOverlay(0);
                showFrameEditor();
            }
        } else if (!(selectedSticker == null || selectedSticker.equals(""))) {
            // Handle Default Overlay Sticker
            if (selectedSticker.equals("_default_overlay")) {
                if (overlayAdapter != null) {
                    showPage(8);
                    // The position must be non-negative and inside StickerHolder.items. Otherwise
                    // the overlay page opens with nothing selected. With a null overlayAdapter,
                    // nothing happens at all.
                    int position = arguments.getInt("selectedStickerPos", -1);
                    if (position >= 0 && StickerHolder.items != null && StickerHolder.items.size() > position) {
                        StickerItem item = StickerHolder.items.get(position);
                        // item.source is the overlay passed to the blend controller; the result
                        // reaches filteredBitmap through its BitmapListener.
                        blendController.setFrameResource(true, item.source);
                        blendController.runApplyTask();
                        overlayAdapter.setSelectedPosition(position);
                        if (layoutManager != null) layoutManager.scrollToPosition(position);
                    }
                }
            } else {
                // Any other sticker name just opens the frame overlay page.
                showFrameOverlay();
            }
        } else {
            // Handle Frame Selection based on Type
            int frameType = arguments.getInt("selectedFrameType", -1);
            arguments.getString("selectedPackFrame", null);
            // Type 0 selects the frame at selectedFrameRes and opens the editor, type 2 only opens
            // the editor, -2 hides the tool pages, and any other value does nothing here.
            if (frameType == 0) {
                int frameIndex = arguments.getInt("selectedFrameRes", 0);
                selectFrameOverlay(frameIndex);
                showFrameEditor();
                // Inside this branch frameType is 0, so currentIndex becomes -2, which keeps
                // onItemSelected from selecting file stickers as they are added.
                if (frameType == 1) currentIndex = -1;
                else if (frameType == 0) currentIndex = -2;
            } else if (frameType == 2) {
                showFrameEditor();
            } else if (frameType == -2) {
                // -2 closes all tool pages.
                showPage(10);
            }
        }

        // Menu visibility
        boolean hideEffect = arguments.getBoolean("hideEffect", false);
        boolean hideBlur = arguments.getBoolean("hideBlur", false);
        boolean hideGlitch = arguments.getBoolean("hideGlitch", false);

        // Each hide flag removes one tool button from the footer.
        if (hideEffect) findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        if (hideBlur) findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        if (hideGlitch) findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);

        if (busyFlag) {
            // Zero margins for the sticker panels while busy.
            setPanelMargins(0, 0, 0, 0);
        }

        // Footer hint animation
        if (PremiumUtils.isPremiumUser(this)) {
            LinearLayout footerInner = findViewById(R.id.square_footer_inner_container);
            // Premium users get a scroll hint: after 500 ms the footer scrolls past one item, and
            // after 1500 ms it returns to the start.
            footerScroll.postDelayed(() -> scrollPastFirstChild(footerInner), 500);
            footerScroll.postDelayed(this::scrollFooterToStart, 1500);
        }
    }

    public final void updateStickerButton() {
        try {
            // The button shows when bundled stickers exist, else when default stickers exist, else
            // when a downloaded pack exists.
            String[] stickers = getAssets().list("stickers");
            String[] defaultStickers = getAssets().list("stickerDefault");
            File[] files = BitmapRecycler.getCachedFolder(this, "/s/", "").listFiles();
            if (stickers != null && stickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickers != null && defaultStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (files != null && files.length > 0) {
                // Show the button only if a downloaded sticker pack holds more than one file
                boolean hasPack = false;
                for (File file : files) {
                    // A pack counts when it is a directory with a valid sticker name that holds
                    // more than one file.
                    if (file.isDirectory() && BitmapRecycler.isValidStickerName(file.getName()) && file.listFiles().length > 1) {
                        hasPack = true;
                        break;
                    }
                }
                findViewById(R.id.button_pip_sticker).setVisibility(hasPack ? View.VISIBLE : View.GONE);
            } else {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            // An IOException leaves the button as it was.
            e.printStackTrace();
        }
    }

    /**
     * The first file name containing the given text wins, so "pack1" also matches an earlier
     * "pack10". patternFolderNames and patternFolderItems must be index-aligned. When nothing
     * matches, nothing changes.
     */
    public final void selectPatternFolder(String name) {
        int index = -1;
        for (int i = 0; i < patternFolderNames.size(); i++) {
            // contains, not equals, so a partial name matches.
            if (patternFolderNames.get(i).contains(name)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            setupPatternList(patternItems = loadBackgroundFrames(patternFolderNames.get(index), patternFolderItems.get(index).getType()), false);
        }
    }

    public void myClickHandler(View view) {
        // Every press first closes an open sticker eraser without applying it and deselects the
        // current sticker.
        closeEraser(false);
        if (currentSticker != null)
            currentSticker.setViewSelected(false);
        int id = view.getId();
        // A press on the button whose panel is already open returns to page 10 and clears
        // openPanelButtonId. One-shot tools below also clear it, so a later press opens a panel
        // again instead of toggling it.
        if (openPanelButtonId == id) {
            showPage(10);
            openPanelButtonId = -1;
        } else if (id == R.id.button_frame_overlay) {
            showPage(0);
            openPanelButtonId = id;
        } else if (id == R.id.button_overlay) {
            showPage(8);
            openPanelButtonId = id;
        } else if (id == R.id.button_pip_sticker) {
            // cachedIndex keeps the active frame layer, and while busy the frame layer is cleared
            // so stickers are placed on the bare photo.
            cachedIndex = activeLayerIndex;
            if (busyFlag) {
                setBitmaps(0, null, null);
            }
            showPage(3);
            openPanelButtonId = id;
            Analytics.logEvent(this, "Frame-Sticker");
            deselectAllStickers();
        } else if (id == R.id.button_pip_text) {
            showPage(10);
            if (collageStateHelper != null) {
                // Text is added through the collage helper into containerId's container, and no
                // tool page stays open.
                collageStateHelper.addText(hostActivity, stickerContainer, containerId);
            }
            openPanelButtonId = -1;
            Analytics.logEvent(this, "Frame-Text");
        } else if (id == R.id.button_pip_adj) {
            showPage(10);
            // applyAdjustment needs fullEffectFragment, which is created during onCreate.
            applyAdjustment();
            openPanelButtonId = -1;
            Analytics.logEvent(this, "Frame-Adjustment");
        } else if (id == R.id.button_pip) {
            showPage(1);
            openPanelButtonId = id;
            Analytics.logEvent(this, "Frame-FrameBtn");
        } else if (id == R.id.button_save_pip_image) {
            // When not busy, there are never pending edits at this point.
            if (!busyFlag) {
                hasPendingEdits = false;
            }
            // With pending stickers, the first press records the text positions, sets the text
            // aside and flattens the bitmap stickers into the photo; the next press saves.
            // Example: add a sticker, press save once to merge it, then press again to write the
            // file.
            if (hasPendingEdits) {
                editorView.saveTextStickers();
                hasPendingEdits = false;
                detachOverlayViews();
                applyEdits(true);
            } else {
                // Saving goes through PermissionHelper with PREVIEW_SAMPLE, which is the
                // saveActionNormal value.
                PermissionHelper.saveImage(this, PREVIEW_SAMPLE);
            }
        } else if (id == R.id.button_cancel_pip_image) {
            if (!busyFlag) {
                hasPendingEdits = false;
            }
            // Cancel with pending stickers drops them and returns to the main page; otherwise the
            // discard dialog asks before leaving.
            if (hasPendingEdits) {
                editorView.saveTextStickers();
                resetEditorState();
            } else {
                showDiscardDialog();
            }
        } else if (id == R.id.button_pip_layout) {
            showPage(2);
            openPanelButtonId = id;
            Analytics.logEvent(this, "Frame-Tool");
        } else if (id == R.id.button_straighten_rotate_left) {
            // Mode 3 turns the photo 90 degrees left, 2 turns it right, 4 mirrors it left to right
            // and 5 top to bottom.
            editorView.transformPhoto(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            editorView.transformPhoto(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            editorView.transformPhoto(4);
        } else if (id == R.id.button_straighten_flip_vertical) {
            editorView.transformPhoto(5);
        } else if (id == R.id.button_pip_crop) {
            showPage(10);
            showCropFragment();
            openPanelButtonId = -1;
            Analytics.logEvent(this, "Frame-Crop");
        } else if (id == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (id == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (id == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (id == R.id.button_pip_blender) {
            showPage(4);
            openPanelButtonId = id;
            // The blend fragment shows its panel on this page, its filter strip made from the photo.
            if (!blendController.isAdded()) {
                getSupportFragmentManager().beginTransaction().add(R.id.fml_blend_container, blendController).commitNowAllowingStateLoss();
                blendController.setupBeautyList(sourceBitmap);
            }
        } else if (id == R.id.btn_sticker_shop) {
            openShop(2311);
        } else if (id == R.id.button_pip_cut) {
            showPage(10);
            openPanelButtonId = -1;
            // Request code 9 starts the pick, cut and add-as-sticker chain handled in
            // onActivityResult.
            showImagePicker(9);
        } else if (id == R.id.button_pip_dispersion) {
            showPage(10);
            openPanelButtonId = -1;
        } else if (id == R.id.button_pip_motion) {
            resetToDefaultPage();
        } else if (id == R.id.button_pip_watermark) {
            showPage(6);
            openPanelButtonId = id;
        } else if (id == R.id.button_pip_pip) {
            showPipFragment();
        } else if (id == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (id == R.id.button_pip_color) {
            applyColorSplash();
        } else if (id == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (id == R.id.btn_sticker_echo) {
            showPage(9);
            openPanelButtonId = id;
        } else {
            // Ids not handled above are forwarded to the adjustment fragment, but only while it is
            // visible.
            if (fullEffectFragment != null && fullEffectFragment.isVisible()) {
                fullEffectFragment.myClickHandler(view);
            }
        }
    }

    public Bitmap createBlackBitmap(Bitmap b) {
        // Allocates width × height × 4 bytes; a 1000 × 1000 frame costs about 4 MB.
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        return bmp;
    }

    /**
     * fullEffectFragment must already exist, and the source bitmap is passed together with the
     * current edit parameters.
     */
    public void applyAdjustment() {
        this.fullEffectFragment.setBitmap(this.sourceBitmap, this.editParameter);
        this.setEffectFragmentVisible(true);
    }

    public final void initLayout() {
        // Sets busyFlag before anything else; nothing in this class clears it afterwards.
        busyFlag = true;
        (loadingDialog = new LoadingDialog(this)).setCancelable(false);
        // 140 dp in pixels: at density 3 this is 420 px.
        bottomOffset = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        // Display.getSize exists from API 13; older devices use the width and height getters
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            Point point = new Point();
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            screenHeight = defaultDisplay.getHeight();
        }
        mainLayout = findViewById(R.id.layout_pip_main);
        if (AdConfig.isBannerEnabled()) {
            // Banner height for this device, so the canvas area leaves room for it.
            adHeight = AdSize.SMART_BANNER.getHeightInPixels(this);
        } else {
            adHeight = 0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Premium users get no banner at all.
        if (PremiumUtils.isPremiumUser(appContext)) {
            findViewById(R.id.fml_frame_sponsored).setVisibility(View.GONE);
        } else {
            MediationLoader.showBannerDefault(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        appName = "Crown Heart Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(appName);
    }

    public void showImagePicker(int requestCode) {
        // A chooser over ACTION_GET_CONTENT for any image. Without an app to handle it, a toast is
        // shown instead.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        try {
            startActivityForResult(Intent.createChooser(intent, "Select Picture"), requestCode);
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
        // 2311 is the sticker shop. After a download the packs are reloaded and the page of the
        // chosen pack is selected; otherwise the chosen sticker name is selected.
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
            // 9 is the cut picker. The image's orientation is read from the result, then
            // ImagePicker loads the image and onPicked opens CutActivity with request 10.
            int orientation = getImageOrientation(data.getData());
            imagePicker = new ImagePicker(this);
            imagePicker.setCallback(new ImagePicker.PickerCallback() {
                @Override
                public void onPicked() {
                    Intent cutIntent = new Intent(FrameEditorActivity.this.getApplicationContext(), CutActivity.class);
                    cutIntent.putExtra("path", imagePicker.selectedPath);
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
            imagePicker.handleResult(data, 9);
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // 10 is the cut result. The cut image comes back through the private temporary file
            // and is added as an unselected sticker.
            try (InputStream in = openFileInput("tmp191119")) {
                addBitmapSticker(BitmapFactory.decodeStream(in), true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            // Only a picker already held in the imagePicker field handles this result. A cancelled
            // pick needs no action.
            if (imagePicker != null) imagePicker.handleResult(data, 1);
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            // picking was cancelled, nothing to do
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // 216 replaces the photo with a picked image: the bitmap is stored, the pattern
            // highlight cleared, the canvas relaid out and the watermark rebuilt from it.
            Bitmap bm = loadImageFromIntent(data);
            setOriginalBitmap(bm);

            if (selectedSticker != null) resetStickerScale(selectedSticker);
            if (patternFrameAdapter != null) patternFrameAdapter.setSelectedPosition(-1);
            if (editorView != null) {
                editorView.initMatrices();
                editorView.invalidate();
            }
            setTransparentMode(true);
            setWaterMarkBitmap(bm);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                // 2312 is the frame shop; it acts only when the frame editor is on screen.
                frameImageFragment = (FrameEditorFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
                if (frameImageFragment != null && frameImageFragment.isVisible()) {
                    boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);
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

                // The pattern folder list is reloaded only after a completed download. A non-empty
                // name is then selected separately.
                if (isDownloadCompleted) {
                    patternFolderItems = listPatternItems();
                }

                String isUseSticker = data.getStringExtra("is_use_sticker");
                if (isUseSticker != null && !isUseSticker.equals("")) {
                    selectPatternFolder(isUseSticker);
                }
            }
        } else if (requestCode == 8181 && resultCode == RESULT_OK) {
            // 8181 and 8228 give the overlay tool a new background or a new sticker.
            if (overlayFragment != null) overlayFragment.changeBackground(loadImageFromIntent(data));
        } else if (requestCode == 8228 && resultCode == RESULT_OK) {
            if (overlayFragment != null) overlayFragment.addSticker(loadImageFromIntent(data), null);
        }
    }

    /**
     * Closes the innermost open tool or panel before leaving the editor.
     */
    @Override
    public void onBackPressed() {
        // Every path in this block either returns or leaves hasPendingEdits false, so the
        // hasPendingEdits branch below can only run while busyFlag is set. The flags are tried in
        // a fixed order, skew before eraser, and only one closes per press.
        if (!busyFlag) {
            hasPendingEdits = false;
            if (skewMode) {
                if (stickerOverlay != null) {
                    closeStickerOverlay(false);
                }
                return;
            }
            if (eraserFlag) {
                eraserFlag = false;
                if (eraserView != null) {
                    closeEraser(false);
                }
                return;
            }

            if (eraserMode) {
                eraserMode = false;
                closeColorPanel();
                return;
            }

            if (alphaMode) {
                alphaMode = false;
                closeAlphaPanel();
                return;
            }

            if (blurMode) {
                blurMode = false;
                closeBlurPanel();
                return;
            }
        }

        // While busy, the pending canvas edit is cancelled first and then one open mode is closed.
        // Here eraserFlag is checked before skewMode, the reverse of the order above. With no
        // mode open, the whole editor state is reset.
        if (hasPendingEdits) {
            editorView.cancelPendingEdit();

            if (eraserFlag) {
                eraserFlag = false;
                closeEraser(false);
            } else if (skewMode) {
                closeStickerOverlay(false);
            } else if (eraserMode) {
                eraserMode = false;
                closeColorPanel();
            } else if (alphaMode) {
                alphaMode = false;
                closeAlphaPanel();
            } else if (blurMode) {
                blurMode = false;
                closeBlurPanel();
            } else {
                resetEditorState();
            }
        } else {
            if (frameStateHelper == null) {
                frameStateHelper = new StickerHelper();
            }

            if (collageStateHelper == null) {
                collageStateHelper = new CollageStateHelper();
            }

            // With nothing pending, the first visible tool fragment in this order handles back.
            // The collage helper's open editor is tried between the blur eraser and the effect
            // fragment.
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.cancelCrop();
            } else if (motionEditor != null && motionEditor.isVisible()) {
                motionEditor.closeEditor();
            } else if (pipTool != null && pipTool.isVisible()) {
                pipTool.exitEditor();
            } else if (glitchFragment != null && glitchFragment.isVisible()) {
                glitchFragment.close();
            } else if (frameImageFragment != null && frameImageFragment.isVisible()) {
                frameImageFragment.cancelEditing();
            } else if (blurEraserFragment != null && blurEraserFragment.isVisible()) {
                blurEraserFragment.notifyDismissed();
            } else if (collageStateHelper != null && collageStateHelper.closeOpenEditor(hostActivity)) {
                // the collage state helper closed one of its editors
            } else if (effectFragment != null && effectFragment.isVisible()) {
                // For the effect fragment, back confirms the effect rather than cancelling it.
                effectFragment.confirmEffect();
            } else if (borderFragment != null && borderFragment.isVisible()) {
                borderFragment.cancelEditing();
            } else if (brushFragment != null && brushFragment.isVisible()) {
                brushFragment.closeBrush();
            } else if (blankDialog != null) {
                throw null;
            } else if (overlayFragment != null && overlayFragment.isVisible()) {
                overlayFragment.handleBack();
            } else if (fullEffectFragment != null && fullEffectFragment.isVisible()) {
                // The adjustment panel hides when it is not editing; during an edit, back cancels
                // that edit first.
                if (!fullEffectFragment.isEditing()) {
                    setEffectFragmentVisible(false);
                } else if (fullEffectFragment != null && fullEffectFragment.isVisible()) {
                    fullEffectFragment.cancelEditing();
                }
            } else if (editorFlipper.getDisplayedChild() != 10) {
                // Any open tool page is closed before the editor offers to discard.
                showPage(10);
                openPanelButtonId = -1;
            } else {
                // On page 10 the collage helper and then the sticker helper may consume the press.
                // While stickers are selected, only the sticker option panel is hidden, and the
                // discard dialog appears only with nothing selected.
                if (collageStateHelper != null && collageStateHelper.handleBack(hostActivity)) {
                    return;
                }
                if (frameStateHelper != null && frameStateHelper.handleBack()) {
                    return;
                }
                if (collageStateHelper != null && stickerContainer != null && CollageStateHelper.hasSelection(stickerContainer)) {
                    if (stickerOptionPanel.getVisibility() == View.VISIBLE) {
                        stickerOptionPanel.setVisibility(View.GONE);
                    }
                } else {
                    showDiscardDialog();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so these calls come before the
        // layout is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        // The setup order matters. Views exist before extras are applied, the photo loads before
        // setupPipViews builds the canvas view, the blend and adjustment fragments are made after
        // the photo, and the launch options run last, when every list and panel exists.
        initLayout();
        initViews();
        readIntentExtras();
        bindMotionBlurSeekBars();
        setupFrameViews();
        loadSourceImage();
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
        // The frame, mask, photo and tint bitmaps are recycled before the activity goes away.
        if (frameMaskBitmap != null) {
            frameMaskBitmap.recycle();
        }
        frameMaskBitmap = null;

        if (baseBitmap != null) {
            baseBitmap.recycle();
        }
        baseBitmap = null;

        if (sourceBitmap != null) {
            sourceBitmap.recycle();
        }
        sourceBitmap = null;

        if (colorBlendBitmap != null) {
            colorBlendBitmap.recycle();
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
                openBlurPanel();
                break;
            }
            case R.id.btn_blur_sticker_done: {
                closeBlurPanel();
                break;
            }
            case R.id.btn_sticker_transparent: {
                showAlphaPanel();
                break;
            }
            case R.id.btn_transparent_sticker_done: {
                closeAlphaPanel();
                break;
            }
            case R.id.resetSkew: {
                stickerOverlay.resetSkew();
                break;
            }
            case R.id.apply_skew: {
                closeStickerOverlay(true);
                break;
            }
            case R.id.btn_motion_blur_sticker_done: {
                stickerOptionPanel.setVisibility(View.VISIBLE);
                motionBlurPanel.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_sticker_skew: {
                openStickerOverlay();
                break;
            }
            case R.id.btn_focal_zoom_sticker_done: {
                stickerOptionPanel.setVisibility(View.VISIBLE);
                focalZoomPanel.setVisibility(View.GONE);
                break;
            }
            case R.id.btn_sticker_motion_blur: {
                stickerOptionPanel.setVisibility(View.GONE);
                motionBlurPanel.setVisibility(View.VISIBLE);
                // The current motion blur values are cast to int progress, and the maximum is then
                // set to 100.
                int distance = (int) (this.currentSticker.getMotionBlurDistance() * 1f);
                motionBlurDistanceBar.setProgress(distance);
                motionBlurDistanceBar.setMax(100);
                int angle = (int) (this.currentSticker.getMotionBlurAngle() * 1f);
                motionBlurAngleBar.setProgress(angle);
                motionBlurAngleBar.setMax(100);
                break;
            }
            case R.id.btn_sticker_focal_zoom: {
                stickerOptionPanel.setVisibility(View.GONE);
                focalZoomPanel.setVisibility(View.VISIBLE);
                // The bars start from the sticker's current focal zoom; seekBarListener applies
                // both values on release.
                focalZoomHorizontalBar.setProgress(this.currentSticker.getFocalZoomHorizontal());
                focalZoomVerticalBar.setProgress(this.currentSticker.getFocalZoomVertical());
                break;
            }
            case R.id.btn_eraser_redo: {
                // Undo and redo act on the open eraser; maskCallback enables these buttons only
                // while there is history.
                eraserView.redo();
                break;
            }
            case R.id.btn_eraser_undo: {
                eraserView.undo();
                break;
            }
            case R.id.btn_frame_hair_color: {
                openColorPanel();
                break;
            }
            case R.id.btn_frame_hair_color_none: {
                // None restores the sticker's untinted colour source.
                this.currentSticker.setColorBitmap(currentSticker.colorSourceBitmap);
                break;
            }
            case R.id.btn_frame_hair_color_back: {
                closeColorPanel();
                break;
            }
            case R.id.btn_sticker_eraser: {
                openEraser();
                break;
            }
            case R.id.btn_eraser_sticker_done: {
                // Done applies the erased bitmap; back and the other paths close with apply set to
                // false.
                closeEraser(true);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PermissionHelper receives the grant results after the framework call.
        PermissionHelper.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The helpers and containers are recreated here if missing, then the collage state is
        // restored into stickerContainer.
        if (collageStateHelper == null) {
            collageStateHelper = new CollageStateHelper();
        }

        if (frameStateHelper == null) {
            frameStateHelper = new StickerHelper();
        }

        if (stickerContainer == null) {
            stickerContainer = findViewById(R.id.sticker_view_container);
            stickerContainer.bringToFront();
        }

        if (watermarkContainer == null) {
            watermarkContainer = findViewById(R.id.watermark_view_container);
            watermarkContainer.bringToFront();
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
        // The collage state is written before super, so it lands in the same bundle.
        if (collageStateHelper != null) {
            collageStateHelper.saveState(outState, stickerContainer, null);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        // A running task held in adManager is cancelled, with interruption, when the activity
        // stops.
        if (adManager != null) {
            adManager.cancel(true);
        }
    }

    /**
     * Replaces the edited bitmap and rebuilds the canvas view around it.
     */
    public final void replaceSourceBitmap(Bitmap bitmap) {
        setOriginalBitmap(bitmap);
        // The old canvas view is swapped for a new one. Index 0 puts it first among mainLayout's
        // children, so it draws beneath them. It wraps its content and CENTER_IN_PARENT centres it.
        mainLayout.removeView(editorView);
        editorView = new FrameCanvasView(hostActivity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        // The new view's foreground paint gets the stored foregroundAlpha; its other paints start
        // opaque.
        editorView.bitmapPaint.setAlpha(foregroundAlpha);
        mainLayout.addView(editorView, 0, params);
        updateCanvas();
    }

    public final void showOverlayFragment() {
        FrameLayout fragmentContainer = findViewById(R.id.blur_fragment_container);
        fragmentContainer.bringToFront();

        // Reused by tag, or created with the photo and a result listener.
        overlayFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        if (overlayFragment == null) {
            overlayFragment = new OverlayFragment();
            overlayFragment.setSourceBitmap(sourceBitmap);
            overlayFragment.setOpenFromEditor(openedForOverlay);
            overlayFragment.setResultListener(new BlurEraserFragment.ResultListener() {
                @Override
                public void onResultReady(Bitmap bitmap) {
                    FrameEditorActivity.onOverlayResult(FrameEditorActivity.this, bitmap);
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.overlayFragment).commit();
                }

                @Override
                public void onDismiss(boolean isBack) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction().remove(FrameEditorActivity.this.overlayFragment).commit();
                }
            });
        }

        // replace removes every fragment in the blur container before adding this one, and it uses
        // a plain commit.
        getSupportFragmentManager().beginTransaction().replace(R.id.blur_fragment_container, overlayFragment, "overlayFragment").commit();
    }

    public final void findToolButtons() {
        // The index order matches TOOL_ICONS and the page indices that showPage passes: 7 is the
        // cartoon button, 8 the overlay button and 9 the echo button.
        toolButtons = new Button[10];
        toolButtons[0] = findViewById(R.id.button_frame_overlay);
        toolButtons[1] = findViewById(R.id.button_pip);
        toolButtons[2] = findViewById(R.id.button_pip_layout);
        toolButtons[3] = findViewById(R.id.button_pip_sticker);
        toolButtons[4] = findViewById(R.id.button_pip_blender);
        toolButtons[5] = findViewById(R.id.button_pip_blur);
        toolButtons[6] = findViewById(R.id.button_pip_watermark);
        toolButtons[7] = findViewById(R.id.button_pip_cartoon);
        toolButtons[8] = findViewById(R.id.button_overlay);
        toolButtons[9] = findViewById(R.id.btn_sticker_echo);
    }

    public void openShop(int requestCode) {
        // The request code goes into the intent and is also used as the result request code, so
        // onActivityResult can route the reply.
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        startActivityForResult(intent, requestCode);
    }

    public final void closeBlurPanel() {
        // Leaves blur mode and returns to the sticker option list.
        blurMode = false;
        stickerOptionPanel.setVisibility(View.VISIBLE);
        stickerBlurPanel.setVisibility(View.GONE);
    }

    public final void openStickerPage(String name) {
        // Stickers are reloaded only for a non-empty name. Page 3 and the open panel button id are
        // set either way.
        if (stickerFrameFragment != null && !TextUtils.isEmpty(name)) {
            int position = stickerFrameFragment.loadStickers(name);
            stickerFrameFragment.refreshAdapters();
            stickerFrameFragment.selectPage(position);
        }
        showPage(3);
        openPanelButtonId = R.id.button_pip_sticker;
        Analytics.logEvent(this, "Frame-Sticker");
    }

    public final void closeColorPanel() {
        // eraserMode is the colour panel's flag, set in openColorPanel; onBackPressed closes the
        // colour panel when it is set.
        eraserMode = false;
        stickerOptionPanel.setVisibility(View.VISIBLE);
        hairColorPanel.setVisibility(View.GONE);
    }

    public final void applyEdits(boolean reloadBitmap) {
        slideFooterIn();
        // true re-renders the photo together with its bitmap stickers on a background task. Either
        // way, the footer slides in and the save header returns.
        if (reloadBitmap) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        showSaveHeader();
    }

    /**
     * No-op when no eraser is open. release runs before the alpha is read back and the view
     * is removed, and eraserView is nulled last because those steps still use it. The watermark
     * resumes only if it is not hidden, matching the pause in openEraser.
     */
    public final void closeEraser(boolean apply) {
        if (this.eraserView == null) {
            return;
        }
        if (apply) {
            // Applying copies the erased bitmap into the sticker and clears its effects.
            currentSticker.setBitmapSticker(this.eraserView.getResultBitmap());
            currentSticker.setEffects(0.0F, 0.0F, 0, 0, 0);
        }
        this.eraserView.release();
        resetStickerViews();
        currentSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        eraserStickerLayout.removeView(this.eraserView);
        this.eraserView = null;
        eraserToolPanel.setVisibility(View.GONE);
        stickerOptionPanel.setVisibility(View.VISIBLE);
        if (!waterMarkHidden) {
            resetWaterMark();
        }
    }

    public final void closeStickerOverlay(boolean apply) {
        // Does nothing when no skew overlay is open.
        if (stickerOverlay == null) {
            return;
        }
        if (apply) {
            currentSticker.setBitmapSticker(stickerOverlay.getResultBitmap());
            currentSticker.setEffects(0.0F, 0.0F, 0, 0, 0);
        }
        // The sticker was hidden with alpha 0 while the overlay drew it, so full alpha is restored
        // whether or not the result was applied.
        currentSticker.setBitmapAlpha(255);
        eraserStickerLayout.removeView(stickerOverlay);
        stickerOverlay = null;
        skewPanel.setVisibility(View.GONE);
        stickerOptionPanel.setVisibility(View.VISIBLE);
        skewMode = false;
    }

    public final void removeStickerViews() {
        // The stickers are collected first and removed second, because removing by index while
        // walking would skip children.
        int childCount = stickerContainer.getChildCount();
        List<View> stickerViews = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViews.add(child);
            }
        }
        for (int i = 0; i < stickerViews.size(); i++) {
            stickerContainer.removeView(stickerViews.get(i));
        }
    }

    public final void closeAlphaPanel() {
        alphaMode = false;
        stickerOptionPanel.setVisibility(View.VISIBLE);
        transparencyPanel.setVisibility(View.GONE);
    }

    public final void refreshWaterMark() {
        // Without a frame, the watermark is built from the photo; with one, it is built from the
        // active frame's drawable when the item has one.
        if (activeLayerIndex == -1) {
            setWaterMarkBitmap(sourceBitmap);
        } else {
            if (frameAdapter != null && activeLayerIndex >= 0) {
                StickerItem item = frameAdapter.getItem(activeLayerIndex);
                if (item.drawableId != -1) {
                    setWaterMarkBitmap(BitmapFactory.decodeResource(getResources(), item.drawableId));
                }
            }
        }
    }

    public final void openBlurPanel() {
        blurMode = true;
        stickerOptionPanel.setVisibility(View.GONE);
        stickerBlurPanel.setVisibility(View.VISIBLE);
        // The bar starts at the sticker's current blur, converted back to progress.
        stickerBlurSeekBar.setProgress(BitmapRecycler.toProgress(currentSticker.getBlurSticker()));
    }

    /**
     * The new view keeps the showing state of the one it replaces and takes editorView's
     * frameLeft, frameTop and frameScale, so editorView must already exist.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        // A new view starts hidden when there was none before; otherwise it copies the old view's
        // hidden state.
        boolean hidden = waterMarkView == null || waterMarkView.isHidden();
        watermarkContainer.removeView(waterMarkView);
        waterMarkView = null;
        waterMarkView = new WaterMarkView(hostActivity, bitmap, editorView.frameLeft, editorView.frameTop, editorView.frameScale,
                hidden, () -> toggleWatermarkPanel());
        watermarkContainer.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    public final void openColorPanel() {
        // Hides the option list and shows the colour panel; back closes it through eraserMode.
        eraserMode = true;
        stickerOptionPanel.setVisibility(View.GONE);
        hairColorPanel.setVisibility(View.VISIBLE);
    }

    public final void resetStickerScale(StickerView sticker) {
        // Every new sticker is fitted to the screen and shrunk to stickerScale.
        fitStickerToScreen(sticker, stickerScale);
    }

    /**
     * The watermark paused here is resumed in closeEraser. selectEraseMode is posted 50 ms ahead
     * through the eraser view, before that view is attached. INVISIBLE keeps the option panel's
     * space in the layout.
     */
    public final void openEraser() {
        eraserMode = true;
        eraserFlag = true;
        eraserView = null;
        // A fresh eraser view for the current sticker. It starts with the sticker's alpha, reports
        // undo state through maskCallback, and gets the photo matrix and the canvas view.
        eraserView = new EraserView(this, currentSticker);
        eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(maskCallback);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setPipView(editorView);
        eraserView.postDelayed(() -> selectEraseMode(), 50L);
        eraserStickerLayout.addView(eraserView);
        releaseStickerViews();
        eraserToolPanel.setVisibility(View.VISIBLE);
        eraserToolPanel.bringToFront();
        stickerOptionPanel.setVisibility(View.INVISIBLE);
        if (!waterMarkHidden) {
            pauseWaterMark();
        }
    }

    public final void fitStickerToScreen(StickerView sticker, float scale) {
        // getFitMatrix fits the sticker bitmap to the screen size. The bitmap's centre is mapped
        // through it, and the matrix is then scaled about that point. Example: a centre mapped to
        // (540, 960) with scale 0.4 gives 40% of the fitted size, still centred on (540, 960).
        Matrix matrix = BitmapUtil.getFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        matrix.postScale(scale, scale, center[0], center[1]);
        sticker.setMatrix(matrix);
    }

    public final void openStickerOverlay() {
        // skewMode lets back close the overlay.
        skewMode = true;
        StickerView sticker = currentSticker;
        stickerOverlay = new StickerOverlay(this, sticker, sticker.getSavedStickerBitmap());
        // The sticker itself is hidden with alpha 0 while the overlay draws its bitmap.
        currentSticker.setBitmapAlpha(0);
        eraserStickerLayout.addView(stickerOverlay);
        skewPanel.setVisibility(View.VISIBLE);
        stickerOptionPanel.setVisibility(View.INVISIBLE);
    }

    public void saveImage(int action) {
        // The task runs asynchronously. Analytics are logged right away, for the normal and quit
        // actions only.
        new SaveImageTask().execute(action);
        if (action == saveActionNormal) {
            Analytics.logEvent(this, "Frame-SaveNormal");
        } else if (action == saveActionQuit) {
            Analytics.logEvent(this, "Frame-SaveQuit");
        }
    }

    public final void onToolReset() {}

    public final void onToolPrepare() {}

    // Maps a 0..100 progress onto the range [min, max].
    public float progressToValue(int progress, float min, float max) {
        // Example: progress 25 with min 0 and max 200 gives 50.
        return (max - min) * progress / 100.0F + min;
    }

    /**
     * The action passed to execute decides what happens once the save path is built.
     */
    public class SaveImageTask extends MyAsyncTask<Object, Object, Object> {
        /**
         * Set in onPreExecute and measured against in onPostExecute.
         */
        public long startTime;
        /**
         * Defaults to 0, which matches none of the three actions, so a task started without a
         * parameter saves with no follow-up.
         */
        public int saveAction = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        private void restoreSaveButton() {
            // Skipped once the activity is finishing; exceptions from views that are gone are
            // ignored.
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                    findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    // the views may already be gone
                }
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first parameter is the action, as an Integer.
                this.saveAction = (Integer) params[0];
            }
            // Rendering and writing run off the main thread; null means the write failed.
            savedPath = editorView.saveToFile();
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            // A save under one second keeps the spinner up for a further full second, so a 300 ms
            // save shows the button again after about 1300 ms. A slower save restores it at once.
            if (elapsedTime < 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    restoreSaveButton();
                }, 1000);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }
            // Nothing was written: no save message, share or media scan.
            if (savedPath == null) return;

            if (this.saveAction == FrameEditorActivity.this.saveActionQuit) {
                // Quit: a toast names the save directory and the activity finishes.
                super.onPostExecute(result);
                Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                FrameEditorActivity.this.finish();
            } else if (this.saveAction == FrameEditorActivity.this.saveActionShare) {
                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra(Intent.EXTRA_STREAM, BitmapRecycler.getFileUri(FrameEditorActivity.this, new File(this.savedPath), false));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // Limited to the Instagram package. When that app is absent, startActivity
                    // throws and the catch shows a toast and calls shareAfterAd instead.
                    shareIntent.setPackage("com.instagram.android");
                    // The share targets one app package only. When that app cannot be started, the
                    // catch shows a toast and falls back to the save-and-share screen.
                    FrameEditorActivity.this.startActivity(shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.shareAfterAd(this.savedPath);
                }
            } else if (this.saveAction == FrameEditorActivity.this.saveActionNormal) {
                FrameEditorActivity.this.shareAfterAd(this.savedPath);
            }

            // The MIME type is image/ followed by the file extension, so PNG and JPEG files are
            // scanned with the matching type.
            String extension = BitmapRecycler.getFileExtension(savedPath);
            // Calling the callback directly starts the static scan at once, in addition to the
            // connection that the constructor opens.
            new MediaScanClient(FrameEditorActivity.this, new File(savedPath), "image/" + extension).onMediaScannerConnected();
        }

        /**
         * Shows the progress bar in place of the save button and records startTime, which
         * onPostExecute measures against.
         */
        @Override
        public void onPreExecute() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Draws the photo, alone or clipped inside a frame, and turns drag, pinch and rotate gestures
     * into changes of the activity's imageMatrix. It also holds the layout values (frameLeft,
     * frameTop, frameScale, availableWidth, availableHeight) that saving and rendering reuse to
     * map screen coordinates into output pixels. Most of its state lives on the activity, which it
     * reads directly.
     */
    public class FrameCanvasView extends View {

        /**
         * onTouchEvent feeds this detector before any mode check. With no frame layer, the view
         * returns false on ACTION_DOWN and so gets no further events of that gesture, so scrolling
         * pans only in frame or sticker mode.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Falls back to the default, which does not consume the double tap.
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the photo with the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                updateBounds();
                invalidate();
                return true;
            }
        }

        public float minScale;
        public float scaleRatio;
        public float scaleX;
        public float pivotY;
        public int maxSide = 1280;
        /**
         * Screen rectangle of the photo, refreshed by updateBounds.
         */
        public RectF bounds = new RectF();
        public RectF viewBounds = new RectF();
        public int activePointerId = -1;
        public RectF clipBounds = new RectF();
        public float scaleDelta = 0.05F;
        /**
         * Smooth edges and filtered sampling when bitmaps are scaled.
         */
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Paint maskedPhotoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] mapPoint = new float[2];
        /**
         * Layer bounds for the saveLayer call in drawContent.
         */
        public RectF saveBounds = new RectF();
        public boolean isTouchOutside = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] centerPoints = new float[2];
        public PointF centerPoint = new PointF();
        public Path mappedGuide1 = new Path();
        public Path mappedGuide2 = new Path();
        /**
         * Turned on by the rotation listener near a right angle, and off by cancelPendingEdit or
         * by a rotation away from one.
         */
        public boolean showGuides = false;
        public RectF imageBounds = new RectF();
        public float currentRotation = 0.0F;
        /**
         * Guides show when the photo is within 4 degrees of 0, ±90 or ±180.
         */
        public float snapThreshold = 4.0F;
        /**
         * The detector reports the angle of the whole gesture, so the matrix turns by the change
         * since the last event and currentRotation keeps the last reported value. showGuides
         * switches the dashed guides on in drawContent.
         */
        public RotationGestureDetector.RotationListener rotationListener = new RotationGestureDetector.RotationListener() {
            public void onRotation(RotationGestureDetector rotationGestureDetector) {
                float rotationDelta = rotationGestureDetector.getAngle();
                // getRotation rounds to whole degrees, so the exact test below matches once the
                // rounded angle lands on a right angle.
                float angle = getRotation(FrameEditorActivity.this.imageMatrix);

                // Show the guides when the rotation comes close to a right angle
                if (angle == 0 || angle == 90 || angle == 180 || angle == -180 || angle == -90) {
                    // Already at a right angle, and the gesture has moved less than the threshold:
                    // the guides show and the photo is not turned for this event.
                    if (Math.abs(currentRotation - rotationDelta) < snapThreshold) {
                        showGuides = true;
                        return;
                    }
                }
                // (angle - currentRotation) + rotationDelta is the angle getRotation will report
                // after this step. Example: angle 88, currentRotation 10 and rotationDelta 9 give
                // 87, which is within 4 of 90, so the guides show; with rotationDelta 8 the value
                // is 86 and they stay off.
                if (Math.abs((angle - currentRotation) + rotationDelta) < snapThreshold) {
                    showGuides = true;
                }
                //90
                else if (Math.abs(90 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    showGuides = true;
                }
                //180
                else if (Math.abs(180 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    showGuides = true;
                }
                //-180
                else if (Math.abs(-180 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    showGuides = true;
                }
                //-90
                else if (Math.abs(-90 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    showGuides = true;
                } else {
                    showGuides = false;
                }

                PointF centerPoint = getCenterOfImage();
                // Rotates by the change since the last event, about the photo's centre on screen.
                FrameEditorActivity.this.imageMatrix.postRotate(currentRotation - rotationDelta, centerPoint.x, centerPoint.y);

                // The gesture's total angle is kept, so the next event turns only by the
                // difference.
                currentRotation = rotationDelta;
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        /**
         * Radius last used by setBlurBitmap, so asking for the same radius again does nothing.
         */
        public int blurRadius = 0;
        public int touchMode = 0;
        public float lastTouchX = 0.0F;
        public float lastTouchY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path guideLine1 = new Path();
        public Path guideLine2 = new Path();
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float guideWidth;
        public float guideHeight;
        public RotationGestureDetector rotationDetector;

        public float maxY;
        public RectF rect = new RectF();
        public float scaleStep = 0.05F;
        public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public Path borderPath = new Path();
        public float lastFocusX = 0.0F;
        public float lastFocusY = 0.0F;
        /**
         * Height left for the photo between the header, the padding and the bottom panel; computed
         * in initMatrices.
         */
        public float availableHeight;
        public float photoScale;
        public float photoTop;
        public float photoLeft;
        /**
         * Screen position and scale of the frame or, without one, of the photo's fitted rectangle;
         * set by initMatrices.
         */
        public float frameLeft;
        public float frameTop;
        /**
         * Drawing area: the full screen width, and the screen height minus bottomOffset; set in
         * updateAreaSize.
         */
        public float areaHeight;
        public float areaWidth;
        public float frameScale;
        /**
         * Upper bound passed to BitmapRecycler.getMaxSize for the output's longer side.
         */
        public int maxBitmapSize = 1280;
        /**
         * Screen rectangle of the frame. A drag that starts outside it does not move the photo.
         */
        public RectF touchBounds = new RectF();
        public boolean touchOutside = true;
        public Path brushPath = new Path();
        public boolean isScaling = false;
        public float startDistance = 0.0F;
        public int rotationDegrees = 0;
        public float availableWidth;

        public FrameCanvasView(Context context) {
            super(context);
            // SRC_IN keeps only the parts of the photo that fall where the layer already has
            // pixels. maskedPhotoPaint is used only inside the frame layer.
            this.maskedPhotoPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // availableWidth starts as the screen width before the first layout.
            this.availableWidth = FrameEditorActivity.this.screenWidth;
            // updateAreaSize must run before initMatrices, which reads areaWidth.
            updateAreaSize();
            initMatrices();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());

            // The guide size is the photo size, so the guide cross spans the photo in its own
            // pixels.
            this.guideWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
            this.guideHeight = FrameEditorActivity.this.sourceBitmap.getHeight();

            this.rotationDetector = new RotationGestureDetector(rotationListener);

            this.imageBounds.set(0, 0, guideWidth, guideHeight);
            // The dash length scales with the screen: 1080 px wide gives 27 px dashes and gaps and
            // a stroke of 4.5 px.
            float viewWidth = FrameEditorActivity.this.screenWidth / 40f;
            if (viewWidth <= 0) {
                viewWidth = 5;
            }
            float dashWidth = viewWidth / 6f;
            if (dashWidth <= 0) {
                dashWidth = 5;
            }
            this.guidePaint.setStrokeWidth(dashWidth);

            this.guidePaint.setPathEffect(new DashPathEffect(new float[]{viewWidth, viewWidth}, 0));
            this.guidePaint.setStyle(Paint.Style.STROKE);

            // The guide paths are built in photo pixels; drawContent maps them with imageMatrix so
            // they turn with the photo.
            buildGuidePaths();
        }

        public final void updateBounds() {
            // bounds is the photo's rectangle mapped to the screen, while viewBounds stays in
            // photo pixels.
            this.bounds.set(0.0f, 0.0f, FrameEditorActivity.this.sourceBitmap.getWidth(), FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(this.bounds);
            this.viewBounds.set(0.0f, 0.0f, FrameEditorActivity.this.sourceBitmap.getWidth(), FrameEditorActivity.this.sourceBitmap.getHeight());
            // The stickers follow every photo move.
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
        }

        public final void drawContent(Canvas canvas) {
            // With a frame layer, the photo is clipped by the mask and the frame is drawn over it;
            // without one, the photo is drawn alone.
            if (FrameEditorActivity.this.activeLayerIndex != -1) {
                // The offscreen layer covers the screen size, in the canvas's current coordinates.
                this.saveBounds.set(0.0f, 0.0f, FrameEditorActivity.this.screenWidth, FrameEditorActivity.this.screenHeight);
                if (!(FrameEditorActivity.this.frameMaskBitmap == null || FrameEditorActivity.this.frameMaskBitmap.isRecycled())) {
                    // The photo is drawn with SRC_IN so that it only shows inside the frame shape
                    int saveLayer = canvas.saveLayer(this.saveBounds, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(FrameEditorActivity.this.frameMaskBitmap, FrameEditorActivity.this.frameMaskMatrix, this.maskPaint);
                    if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                        if (FrameEditorActivity.this.filteredBitmap == null || FrameEditorActivity.this.filteredBitmap.isRecycled()) {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.maskedPhotoPaint);
                        } else if (FrameEditorActivity.this.imageSource == 0 || FrameEditorActivity.this.imageSource == 2) {
                            canvas.drawBitmap(FrameEditorActivity.this.filteredBitmap, FrameEditorActivity.this.imageMatrix, this.maskedPhotoPaint);
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.maskedPhotoPaint);
                        }
                    }
                    // restoreToCount composites the clipped layer back onto the canvas before the
                    // frame bitmap is drawn on top.
                    canvas.restoreToCount(saveLayer);
                }
                if (!(FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled())) {
                    // bitmapPaint's alpha comes from the foreground bar, so that bar fades the
                    // frame in this mode and the photo in the no-frame mode.
                    canvas.drawBitmap(FrameEditorActivity.this.baseBitmap, FrameEditorActivity.this.displayMatrix, this.bitmapPaint);
                }
            } else if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                if (FrameEditorActivity.this.filteredBitmap == null || FrameEditorActivity.this.filteredBitmap.isRecycled()) {
                    canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                } else if (FrameEditorActivity.this.imageSource == 0 || FrameEditorActivity.this.imageSource == 2) {
                    canvas.drawBitmap(FrameEditorActivity.this.filteredBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                } else {
                    canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                }
            }
            // The guides are transformed again on every draw so they follow the current
            // imageMatrix.
            if (showGuides) {
                this.guideLine1.transform(FrameEditorActivity.this.imageMatrix, this.mappedGuide1);
                this.guideLine2.transform(FrameEditorActivity.this.imageMatrix, this.mappedGuide2);
                canvas.drawPath(this.mappedGuide1, this.guidePaint);
                canvas.drawPath(this.mappedGuide2, this.guidePaint);
            }
        }

        public PointF getCenterOfImage() {
            // Both holders are reused between calls, and the returned PointF is shared and
            // overwritten by the next call.
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }
            if (this.centerPoints == null) {
                this.centerPoints = new float[2];
            }
            // The centre of the photo in its own pixels, mapped to the screen.
            this.centerPoints[0] = this.guideWidth / 2.0f;
            this.centerPoints[1] = this.guideHeight / 2.0f;
            FrameEditorActivity.this.imageMatrix.mapPoints(this.centerPoints);
            this.centerPoint.set(this.centerPoints[0], this.centerPoints[1]);
            return this.centerPoint;
        }

        public void restoreSavedMatrix() {
            // Restores the matrix stored by saveMatrix, then refreshes the bounds and the
            // stickers.
            imageMatrix.set(savedMatrix);
            updateBounds();
            invalidate();
        }

        public void applyTransform(Matrix matrix) {
            // This transforms the whole sourceBitmap through matrix with filtering. The new bitmap
            // takes the size of the transformed bounds and replaces the photo, so turns and flips
            // add up; the filtered copy of the unturned photo is dropped and the layout fitted again.
            FrameEditorActivity.this.sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true);
            FrameEditorActivity.setFilteredBitmap(FrameEditorActivity.this, null);
            int turned = rotationDegrees;
            initMatrices();
            // initMatrices zeroes rotationDegrees, so the turn count is saved around it and put
            // back; transformPhoto(0) later uses it to rotate the current sticker.
            rotationDegrees = turned;
            // The watermark is rebuilt for the new photo shape.
            refreshWaterMark();
        }

        /**
         * This returns the shared mapPoint array, which the next call overwrites. The centre of
         * frameMaskBitmap is mapped through frameMaskMatrix.
         */
        public float[] getCenterOfMask() {
            mapPoint[0] = frameMaskBitmap.getWidth() / 2.0F;
            mapPoint[1] = frameMaskBitmap.getHeight() / 2.0F;
            frameMaskMatrix.mapPoints(mapPoint);
            return mapPoint;
        }

        public boolean isTallerThanView(Bitmap bitmap) {
            // availableHeight must already be set; the constructor runs initMatrices, which sets
            // it before calling this.
            float ratio = availableWidth / bitmap.getWidth();
            // This is true when the bitmap, stretched to availableWidth, fits within availableHeight. For
            // example, with availableWidth 1080, a 2160x1000 bitmap has ratio 0.5 and a scaled height
            // of 500.
            return availableHeight >= bitmap.getHeight() * ratio;
        }

        public float getRotation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // 57.2957... is 180/π, turning radians into degrees. The result is rounded to a whole
            // number between -180 and 180.
            float angle = (float) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232d);
            return angle;
        }

        /**
         * Renders the photo, frame, bitmap stickers, text stickers and visible watermark into a
         * new bitmap, writes it as PNG or JPEG and returns the path. The layout is recomputed the
         * way initMatrices does it, and everything on screen is mapped into output pixels with one
         * shared translate and scale.
         */
        public final String saveToFile() {
            Bitmap croppedImage;
            int canvasWidth = 0;
            int canvasHeight = 0;
            // Longest output side, capped by BitmapRecycler from maxBitmapSize.
            int effectiveSize = BitmapRecycler.getMaxSize(appContext, maxBitmapSize);

            float left = 0, top = 0;
            float scaleRatio = 0;
            Canvas canvas;
            // With -1 the output is sized from sourceBitmap, centred on screen. Otherwise it is
            // sized from baseBitmap, with frameLeft/frameTop as the origin.
            if (activeLayerIndex == -1) {
                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();
                // Example: a screen 1080 wide, an availableHeight of 1400 and a 2000 × 1000 photo
                // give a ratio of 0.54 and a height of 540 px, so the photo fits the width:
                // scaleRatio 0.54 and a canvas of 1080 × 540.
                if (isTallerThanView(sourceBitmap)) {
                    scaleRatio = availableWidth / sourceBitmap.getWidth();
                    // areaWidth equals screenWidth, so this left edge is 0.
                    left = (int) ((screenWidth - areaWidth) / 2.0F);
                } else {
                    scaleRatio = availableHeight / sourceBitmap.getHeight();
                    left = ((float) screenWidth / 2) - ((sourceBitmap.getWidth() * scaleRatio) / 2);
                }

                // The same vertical centre that initMatrices uses for the photo.
                top = (screenHeight + FrameEditorActivity.getBottomPanelHeight(FrameEditorActivity.this)) / 2.0F - ((sourceBitmap.getHeight() * scaleRatio) / 2);
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);

                // The output is scaled so that its longer side is effectiveSize. With the 1080 ×
                // 540 example and an effectiveSize of 1280, scaleRatio is 1280 / 1080 ≈ 1.185 and
                // the bitmap is 1280 × 640.
                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                // A zero from truncation falls back to the on-screen size.
                croppedImage = Bitmap.createBitmap(width > 0 ? width : canvasWidth, height > 0 ? height : canvasHeight, Bitmap.Config.ARGB_8888);

                canvas = new Canvas(croppedImage);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Screen coordinates become output pixels: the photo's top-left moves to the
                // origin, then everything is scaled.
                matrix.postTranslate(-left, -top);
                matrix.postScale(scaleRatio, scaleRatio);
                canvas.setMatrix(matrix);
                // drawContent draws in screen coordinates through imageMatrix, and the canvas
                // matrix maps them into the output.
                drawContent(canvas);
                // Saves the photo mapping so that the watermark drawn below uses it again after
                // restore.
                canvas.save();
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    Matrix matrix1 = new Matrix();
                    // Each child replaces the canvas matrix with its own matrix followed by the
                    // same offset and scale.
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;

                        StickerData stickerData = stickerView.getStickerData();
                        matrix1.set(stickerData.getMatrix());
                        matrix1.postTranslate(-left, -top);
                        matrix1.postScale(scaleRatio, scaleRatio);
                        canvas.setMatrix(matrix1);
                        Bitmap bitmap = stickerView.getSavedStickerBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                            canvas.drawBitmap(bitmap, stickerData.offsetX, stickerData.offsetY, stickerView.stickerPaint);

                    } else if (child instanceof TextStickerView) {
                        TextData textData = ((TextStickerView) child).getTextData();
                        // An untransformed text keeps the identity matrix, so only the offset and
                        // scale apply to it.
                        if (!textData.isUntransformed())
                            matrix1.set(textData.getMatrix());
                        matrix1.postTranslate(-left, -top);
                        matrix1.postScale(scaleRatio, scaleRatio);
                        canvas.setMatrix(matrix1);

                        // screenWidth is passed so the text lays out at its on-screen width.
                        TextRenderer.drawTextData(canvas, textData, screenWidth);
                    }
                }
                // Restores the mapping saved before the sticker loop.
                canvas.restore();
            } else {
                // With a frame, the output is sized from the frame bitmap, with frameLeft and
                // frameTop as its origin.
                left = frameLeft;
                top = frameTop;
                float sourceWidth = baseBitmap.getWidth();
                float sourceHeight = baseBitmap.getHeight();

                if (isTallerThanView(baseBitmap)) {
                    // This is the largest scale at which the bitmap fits both areaWidth and
                    // areaHeight.
                    scaleRatio = Math.min(areaWidth / sourceWidth, areaHeight / sourceHeight);
                } else {
                    // Otherwise the layout scale from initMatrices is reused.
                    scaleRatio = frameScale;
                }
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);

                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                croppedImage = Bitmap.createBitmap(width > 0 ? width : canvasWidth, height > 0 ? height : canvasHeight, Bitmap.Config.ARGB_8888);

                canvas = new Canvas(croppedImage);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scaleRatio, scaleRatio);
                canvas.setMatrix(matrix);
                drawContent(canvas);
                canvas.save();
                for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                    Matrix matrix1 = new Matrix();
                    View child = stickerContainer.getChildAt(i);
                    if (child instanceof StickerView) {
                        StickerView stickerView = (StickerView) child;
                        StickerData stickerData = stickerView.getStickerData();
                        matrix1.set(stickerData.getMatrix());
                        matrix1.postTranslate(-left, -top);
                        matrix1.postScale(scaleRatio, scaleRatio);
                        canvas.setMatrix(matrix1);
                        Bitmap bitmap = stickerView.getSavedStickerBitmap();
                        if (bitmap != null && !bitmap.isRecycled())
                            canvas.drawBitmap(bitmap, stickerData.offsetX, stickerData.offsetY, stickerView.stickerPaint);
                    } else if (child instanceof TextStickerView) {
                        TextData textData = ((TextStickerView) child).getTextData();
                        if (!textData.isUntransformed())
                            matrix1.set(textData.getMatrix());
                        matrix1.postTranslate(-left, -top);
                        matrix1.postScale(scaleRatio, scaleRatio);
                        canvas.setMatrix(matrix1);

                        TextRenderer.drawTextData(canvas, textData, screenWidth);
                    }
                }
                canvas.restore();
            }
            // After restore, the canvas matrix is the photo mapping again, so the watermark's
            // screen position lands on the same spot in the output.
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isHidden()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Any translucent paint switches the format to PNG, so the transparency is kept in the
            // file.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.editorView.maskPaint.getAlpha() < 255)
                FrameEditorActivity.setNeedsAlpha(FrameEditorActivity.this, true);

            // The external storage root, the directory string, the current time in milliseconds
            // and the extension form the file name.
            String outputPath = Environment.getExternalStorageDirectory().toString() + FrameEditorActivity.this.getString(R.string.directory) + String.valueOf(System.currentTimeMillis()) + (FrameEditorActivity.isPngOutput(FrameEditorActivity.this) ? ".png" : ".jpg");
            // Creates the directory if needed; a failure to do so shows up as a
            // FileNotFoundException below.
            new File(outputPath).getParentFile().mkdirs();

            FileOutputStream out;
            try {

                out = new FileOutputStream(outputPath);
                // PNG is lossless, so the quality value does not reduce it; JPEG uses quality 90.
                if (FrameEditorActivity.isPngOutput(FrameEditorActivity.this))
                    croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                else
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                outputPath = null;
            } catch (IOException e) {
                e.printStackTrace();
                outputPath = null;
            }
            // The rendered bitmap is recycled here, so callers get only the file path, or null
            // when the file could not be written.
            croppedImage.recycle();
            return outputPath;
        }

        /**
         * Renders the photo and bitmap stickers for BitmapLoadTask, with the same layout and
         * scaling as saveToFile. Text stickers and the watermark are left out, because they stay
         * as separate views.
         */
        public Bitmap renderBitmap() {
            Bitmap renderedImage;
            int canvasWidth = 0;
            int canvasHeight = 0;
            int effectiveSize = BitmapRecycler.getMaxSize(appContext, maxBitmapSize);

            float left = 0, top = 0;
            float scaleRatio = 0;
            Canvas canvas;
            if (activeLayerIndex == -1) {
                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();
                if (isTallerThanView(sourceBitmap)) {
                    scaleRatio = availableWidth / sourceBitmap.getWidth();
                    left = (int) ((screenWidth - areaWidth) / 2.0F);
                } else {
                    scaleRatio = availableHeight / sourceBitmap.getHeight();
                    left = ((float) screenWidth / 2) - ((sourceBitmap.getWidth() * scaleRatio) / 2);
                }

                top = (screenHeight + FrameEditorActivity.getBottomPanelHeight(FrameEditorActivity.this)) / 2.0F - ((sourceBitmap.getHeight() * scaleRatio) / 2);
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);

                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                if (width > 0)
                    canvasWidth = width;
                if (height > 0)
                    canvasHeight = height;
                // Filter -6 renders with an 850px margin on every side
                if (FrameEditorActivity.getFromFrame(FrameEditorActivity.this) == -6) {
                    // Example: with scaleRatio 2, the 850 output pixels of margin are 425 screen
                    // pixels, so a left of 0 becomes -425 and the photo starts 850 pixels into the
                    // bitmap.
                    canvasWidth += 1700;
                    canvasHeight += 1700;
                    renderedImage = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    float padding = 850 / scaleRatio;
                    // Moves the origin up and left by the padding, in screen coordinates.
                    left = -(padding - left);
                    top = -(padding - top);
                } else {
                    renderedImage = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                }

                canvas = new Canvas(renderedImage);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scaleRatio, scaleRatio);
                canvas.setMatrix(matrix);
            } else {
                left = frameLeft;
                top = frameTop;
                float sourceWidth = baseBitmap.getWidth();
                float sourceHeight = baseBitmap.getHeight();

                if (isTallerThanView(baseBitmap)) {
                    scaleRatio = Math.min(areaWidth / sourceWidth, areaHeight / sourceHeight);
                } else {
                    scaleRatio = frameScale;
                }
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);

                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                if (width > 0)
                    canvasWidth = width;
                if (height > 0)
                    canvasHeight = height;
                if (FrameEditorActivity.getFromFrame(FrameEditorActivity.this) == -6) {
                    canvasWidth += 1700;
                    canvasHeight += 1700;
                    renderedImage = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    float padding = 850 / scaleRatio;
                    left = -(padding - left);
                    top = -(padding - top);
                } else {
                    renderedImage = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                }

                canvas = new Canvas(renderedImage);
                Matrix matrix = new Matrix();
                matrix.reset();
                matrix.postTranslate(-left, -top);
                matrix.postScale(scaleRatio, scaleRatio);
                canvas.setMatrix(matrix);
            }
            drawContent(canvas);
            canvas.save();
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                Matrix matrix1 = new Matrix();
                View child = stickerContainer.getChildAt(i);
                if (child instanceof StickerView) {
                    StickerView stickerView = (StickerView) child;
                    StickerData stickerData = stickerView.getStickerData();
                    matrix1.set(stickerData.getMatrix());
                    matrix1.postTranslate(-left, -top);
                    matrix1.postScale(scaleRatio, scaleRatio);
                    canvas.setMatrix(matrix1);
                    Bitmap bitmap = stickerView.getSavedStickerBitmap();
                    if (bitmap != null && !bitmap.isRecycled())
                        canvas.drawBitmap(bitmap, stickerData.offsetX, stickerData.offsetY, stickerView.stickerPaint);
                }
            }
            canvas.restore();
            if (FrameEditorActivity.getFromFrame(FrameEditorActivity.this) == -6)
                return BitmapUtils.trim(renderedImage);
            return renderedImage;
        }

        /**
         * Coordinates are in sourceBitmap pixels. right and bottom are clamped to the photo size,
         * and an empty or inverted region leaves the photo unchanged. Example: a 1000 × 800 photo
         * cropped to (100, 50, 1200, 900) is clamped to right 1000 and bottom 800, giving 900 ×
         * 750.
         */
        public void cropTo(int left, int top, int right, int bottom) {
            Bitmap oldBitmap = sourceBitmap;
            int width = 0;
            int height = 0;

            if (right > guideWidth) {
                right = (int) guideWidth;
            }
            if (bottom > guideHeight)
                bottom = (int) guideHeight;
            width = right - left;
            if (width > 0) {
                height = bottom - top;
                if (height > 0) {
                    FrameEditorActivity.this.sourceBitmap = Bitmap.createBitmap(oldBitmap, left, top, width, height);
                    // The cropped photo is also kept in croppedBitmap.
                    FrameEditorActivity.this.croppedBitmap = FrameEditorActivity.this.sourceBitmap;
                    if (FrameEditorActivity.getBlendController(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getBlendController(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
                        // Adjustments are reapplied only when intensity or level is non-zero,
                        // while the filter at filterPosition is always reapplied.
                        if (FrameEditorActivity.getParameter(FrameEditorActivity.this).intensity != 0 || FrameEditorActivity.getParameter(FrameEditorActivity.this).level != 0)
                            FrameEditorActivity.getBlendController(FrameEditorActivity.this).applyParameter(FrameEditorActivity.getParameter(FrameEditorActivity.this));
                        FrameEditorActivity.getBlendController(FrameEditorActivity.this).applyFilter(FrameEditorActivity.getFilterPosition(FrameEditorActivity.this), FrameEditorActivity.getParameter(FrameEditorActivity.this));
                        // With a frame selected, the blend controller's current frame resource is
                        // set again and its preview refreshed.
                        if (FrameEditorActivity.getFrameIndex(FrameEditorActivity.this) > 0) {
                            int frameDrawable = FrameEditorActivity.getBlendController(FrameEditorActivity.this).frameResource;
                            FrameEditorActivity.getBlendController(FrameEditorActivity.this).setFrameResource(FrameEditorActivity.getFrameIndex(FrameEditorActivity.this) > 0, frameDrawable);
                            FrameEditorActivity.getBlendController(FrameEditorActivity.this).refreshPreview();
                        }
                    }

                    // The foreground alpha is put back on the paint.
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(FrameEditorActivity.getForegroundAlpha(FrameEditorActivity.this));
                    // Bitmap.createBitmap can return the source itself when the region covers all
                    // of an immutable bitmap; this check keeps that bitmap from being recycled.
                    if (oldBitmap != FrameEditorActivity.this.sourceBitmap)
                        oldBitmap.recycle();
                    // The guide size and image bounds follow the new photo size before the layout
                    // is redone.
                    guideHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                    guideWidth = FrameEditorActivity.this.sourceBitmap.getWidth();
                    imageBounds.set(0, 0, guideWidth, guideHeight);
                    updateAreaSize();
                    buildGuidePaths();
                    // transformPhoto(0) relays out the canvas, the stickers and the watermark.
                    transformPhoto(0);
                }
            }
        }

        public float getOffsetX() {
            return frameLeft;
        }

        public float getOffsetY() {
            return frameTop;
        }

        /**
         * Records where each text sticker stands on the photo, as a touch-up on it does, before
         * the stickers are kept or dropped.
         */
        public void saveTextStickers() {
            FrameLayout container = FrameEditorActivity.this.stickerContainer;
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                if (child instanceof DecorateView) {
                    ((DecorateView) child).getData().applyInverse(FrameEditorActivity.this.getStickerMatrix());
                }
            }
        }

        /** Drops a rotation in progress: its guides go away. */
        public void cancelPendingEdit() {
            showGuides = false;
            invalidate();
        }

        // Lays the frame and the photo out in the area between the header and the bottom panel.
        public void initMatrices() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // Without a photo, nothing is laid out.
            if (activity.sourceBitmap != null) {
                updateAreaSize();
                // Resets the turn count; applyTransform saves and restores it around this call.
                rotationDegrees = 0;
                availableWidth = activity.screenWidth;
                float frameWidth;
                float frameHeight;
                if (activity.baseBitmap == null) {
                    frameWidth = activity.sourceBitmap.getWidth();
                    frameHeight = activity.sourceBitmap.getHeight();
                } else {
                    frameWidth = activity.baseBitmap.getWidth();
                    frameHeight = activity.baseBitmap.getHeight();
                }
                float photoWidth = activity.sourceBitmap.getWidth();
                float photoHeight = activity.sourceBitmap.getHeight();
                // The scale at which the photo covers the frame, the larger of the two ratios.
                // Example: a 1000 × 1000 frame and a 2000 × 1000 photo give max(0.5, 1) = 1, so
                // the photo keeps its size and overhangs left and right.
                float cropScale = Math.max(frameWidth / photoWidth, frameHeight / photoHeight);
                // Uses the banner height when there is one, and the header dimension otherwise.
                float headerOffset = FrameEditorActivity.getHeaderHeight(activity) == 0
                        ? getResources().getDimension(R.dimen.header_height)
                        : FrameEditorActivity.getHeaderHeight(activity);
                // Screen height minus the padding, the bottom panel, the header and the banner or
                // second header height.
                availableHeight = activity.screenHeight
                        - getResources().getDimension(R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getBottomPanelHeight(activity)
                        - getResources().getDimension(R.dimen.header_height)
                        - headerOffset;
                boolean scaleToWidth;
                int layoutWidth;
                int layoutHeight;
                // The mask sets the layout size when present; otherwise the photo does.
                if (activity.frameMaskBitmap == null) {
                    scaleToWidth = isTallerThanView(activity.sourceBitmap);
                    layoutWidth = activity.sourceBitmap.getWidth();
                    layoutHeight = activity.sourceBitmap.getHeight();
                } else {
                    scaleToWidth = isTallerThanView(activity.frameMaskBitmap);
                    layoutWidth = activity.frameMaskBitmap.getWidth();
                    layoutHeight = activity.frameMaskBitmap.getHeight();
                }
                // When the shape fits the width within availableHeight, it spans availableWidth;
                // otherwise it spans availableHeight and is centred horizontally.
                if (scaleToWidth) {
                    frameScale = availableWidth / layoutWidth;
                    frameLeft = (int) ((activity.screenWidth - areaWidth) / 2.0F);
                } else {
                    frameScale = availableHeight / layoutHeight;
                    frameLeft = activity.screenWidth / 2.0F - layoutWidth * frameScale / 2.0F;
                }
                // Centred vertically at the midpoint of the screen height plus the bottom panel
                // height.
                frameTop = (activity.screenHeight + FrameEditorActivity.getBottomPanelHeight(activity)) / 2.0F
                        - layoutHeight * frameScale / 2.0F;
                // Shared with the sticker blur eraser through sizeScale.
                activity.sizeScale = frameScale;
                // No frame: the photo gets the same kind of fit as the frame computation, but with
                // its own size.
                if (activity.activeLayerIndex == -1) {
                    if (activity.imageMatrix == null) {
                        activity.imageMatrix = new Matrix();
                    }
                    activity.imageMatrix.reset();
                    if (isTallerThanView(activity.sourceBitmap)) {
                        photoScale = availableWidth / activity.sourceBitmap.getWidth();
                        photoLeft = (int) ((activity.screenWidth - areaWidth) / 2.0F);
                    } else {
                        photoScale = availableHeight / activity.sourceBitmap.getHeight();
                        photoLeft = activity.screenWidth / 2.0F - activity.sourceBitmap.getWidth() * photoScale / 2.0F;
                    }
                    float centerY = (activity.screenHeight + FrameEditorActivity.getBottomPanelHeight(activity)) / 2.0F;
                    // Unscaled photo height; it is multiplied by photoScale in the next line.
                    float scaledPhotoHeight = activity.sourceBitmap.getHeight();
                    photoTop = centerY - scaledPhotoHeight * photoScale / 2.0F;
                    activity.imageMatrix.postScale(photoScale, photoScale);
                    activity.imageMatrix.postTranslate(photoLeft, photoTop);
                } else {
                    if (activity.imageMatrix == null) {
                        activity.imageMatrix = new Matrix();
                    }
                    photoScale = frameScale;
                    activity.imageMatrix.reset();
                    activity.imageMatrix.postScale(cropScale, cropScale);
                }
                float offsetX = -(photoWidth * cropScale - frameWidth) / 2.0F;
                float offsetY = -(cropScale * photoHeight - frameHeight) / 2.0F;
                // displayMatrix and frameMaskMatrix are new objects on every call, so references
                // taken earlier do not see the new layout.
                activity.displayMatrix = new Matrix();
                activity.displayMatrix.reset();
                activity.displayMatrix.postScale(frameScale, frameScale);
                activity.displayMatrix.postTranslate(frameLeft, frameTop);
                activity.frameMaskMatrix = new Matrix();
                activity.frameMaskMatrix.reset();
                activity.frameMaskMatrix.postScale(frameScale, frameScale);
                if (activity.activeLayerIndex != -1) {
                    // Frame mode: the photo picks up the same screen scale as the frame.
                    activity.imageMatrix.postScale(frameScale, frameScale);
                }
                activity.frameMaskMatrix.postTranslate(frameLeft, frameTop);
                if (activity.activeLayerIndex != -1) {
                    // It is then moved to the frame's position plus the centring offsets.
                    activity.imageMatrix.postTranslate(frameLeft + offsetX, frameTop + offsetY);
                    // touchBounds becomes the frame's screen rectangle, which ACTION_DOWN checks.
                    touchBounds.set(0.0F, 0.0F, activity.baseBitmap.getWidth(), activity.baseBitmap.getHeight());
                    activity.frameMaskMatrix.mapRect(touchBounds);
                }
                activity.updateStickerMatrices(activity.getStickerMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Everything visible is drawn by drawContent; onDraw adds nothing to it.
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Both detectors see every event first, whatever the mode.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            boolean stickerMode = FrameEditorActivity.getStickerEditing(FrameEditorActivity.this);
            // While a sticker is being edited, the canvas consumes every event and only records
            // the pinch focus, which ScaleListener uses.
            if (stickerMode && FrameEditorActivity.hasCurrentSticker(FrameEditorActivity.this)) {
                // Remember the pinch focus for scaling the sticker layer.
                if (event.getPointerCount() == 2) {
                    lastFocusX = (event.getX(0) + event.getX(1)) / 2.0F;
                    lastFocusY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            // Rotation is tracked only outside sticker mode.
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            // Without a frame layer, the canvas does not take touches.
            if (FrameEditorActivity.this.activeLayerIndex == -1) {
                return false;
            }
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    float x = event.getX();
                    float y = event.getY();
                    lastTouchX = x;
                    lastTouchY = y;
                    activePointerId = event.getPointerId(0);
                    RectF bounds = this.touchBounds;
                    // A drag moves the photo only when it starts inside the frame's screen
                    // rectangle.
                    if (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    isScaling = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    if (touchOutside) {
                        return false;
                    }
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    // Moves the photo by the finger's change since the last event.
                    FrameEditorActivity.this.imageMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                    updateBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    startDistance = 0.0F;
                    isScaling = false;
                    // Index of the pointer that went up, taken from the action bits.
                    int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(pointerIndex) == activePointerId) {
                        // The tracked pointer went up, continue with the other one.
                        int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        lastTouchX = event.getX(newPointerIndex);
                        lastTouchY = event.getY(newPointerIndex);
                        activePointerId = event.getPointerId(newPointerIndex);
                    }
                    break;
                }
                default:
                    break;
            }
            // After any handled event, the stickers follow the photo and the view redraws.
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
            postInvalidate();
            return true;
        }

        // Scales the given size to cover the drawing area and centers it on the frame.
        public void centerCrop(Matrix matrix, float width, float height) {
            matrix.reset();
            // Example: an area of 1080 × 1500 and a size of 1000 × 1000 give scale 1.5, so left is
            // frameLeft - 210 and top is frameTop.
            float scale = Math.max(areaWidth / width, areaHeight / height);
            float left = frameLeft + (areaWidth - width * scale) / 2.0F;
            float top = frameTop + (areaHeight - height * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
        }

        public final void buildGuidePaths() {
            // Two lines through the photo centre that overhang each edge by a fifth. Example: for
            // 1000 × 800, the vertical line runs from (500, -160) to (500, 960).
            guideLine1.reset();
            guideLine2.reset();
            guideLine1.moveTo(guideWidth / 2.0F, -guideHeight / 5.0F);
            guideLine1.lineTo(guideWidth / 2.0F, guideHeight * 6.0F / 5.0F);
            guideLine2.moveTo(-guideWidth / 5.0F, guideHeight / 2.0F);
            guideLine2.lineTo(guideWidth * 6.0F / 5.0F, guideHeight / 2.0F);
        }

        public void saveMatrix() {
            // Paired with restoreSavedMatrix.
            savedMatrix.set(FrameEditorActivity.this.imageMatrix);
        }

        public void updateAreaSize() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            areaWidth = activity.screenWidth;
            // The drawing area height leaves out bottomOffset, and the guides are rebuilt with the
            // new size.
            areaHeight = activity.screenHeight - activity.bottomOffset;
            buildGuidePaths();
        }

        public void setBlurBitmap(int radius) {
            // Negative radii count as 0, and repeating the last radius does nothing.
            if (radius < 0) {
                radius = 0;
            }
            if (blurRadius != radius) {
                // The photo width, height and radius are passed in, and the result replaces
                // filteredBitmap.
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = FrameEditorActivity.this.sourceBitmap.getWidth();
                blurFactor.height = FrameEditorActivity.this.sourceBitmap.getHeight();
                blurFactor.radius = radius;
                FrameEditorActivity activity = FrameEditorActivity.this;
                // Blurs sourceBitmap, not the filtered copy, so this replaces any earlier filter
                // result.
                activity.filteredBitmap = Blur.of(activity.appContext, activity.sourceBitmap, blurFactor);
                blurRadius = radius;
                postInvalidate();
            }
        }

        public void setSourceBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The filtered copy belonged to the previous photo, so it is dropped before the new
            // bitmap is installed.
            activity.filteredBitmap = null;
            activity.sourceBitmap = bitmap;
            // The blend controller must exist, since it is fed every new photo.
            FrameEditorActivity.getBlendController(activity).setSourceBitmap(activity.sourceBitmap);
            guideHeight = activity.sourceBitmap.getHeight();
            guideWidth = activity.sourceBitmap.getWidth();
            // Mode 0 relays out everything for the new size.
            transformPhoto(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // Unlike setSourceBitmap, this keeps filteredBitmap and asks the blend controller to
            // refresh its preview.
            activity.sourceBitmap = bitmap;
            FrameEditorActivity.getBlendController(activity).setSourceBitmap(activity.sourceBitmap);
            FrameEditorActivity.getBlendController(activity).refreshPreview();
            guideHeight = activity.sourceBitmap.getHeight();
            guideWidth = activity.sourceBitmap.getWidth();
            transformPhoto(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // Same steps as setBrushesBitmap.
            activity.sourceBitmap = bitmap;
            FrameEditorActivity.getBlendController(activity).setSourceBitmap(activity.sourceBitmap);
            FrameEditorActivity.getBlendController(activity).refreshPreview();
            guideHeight = activity.sourceBitmap.getHeight();
            guideWidth = activity.sourceBitmap.getWidth();
            transformPhoto(0);
        }

        // 0 resets the layout, 1 center-crops to the frame, 2 and 3 rotate, 4 and 5 mirror.
        public void transformPhoto(int mode) {
            // Refreshes the shared centre point before the transform.
            getCenterOfImage();
            FrameEditorActivity activity = FrameEditorActivity.this;
            Matrix matrix = new Matrix();
            if (mode == 0) {
                // Mode 0 first turns the current sticker by the accumulated rotation, and
                // initMatrices then resets that rotation to 0.
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).rotate(rotationDegrees);
                }
                initMatrices();
                activity.refreshWaterMark();
            } else if (mode == 1) {
                // Mode 1 needs a frame bitmap; it fits the photo to cover the drawing area.
                centerCrop(activity.imageMatrix, activity.baseBitmap.getWidth(), activity.baseBitmap.getHeight());
            } else if (mode == 3) {
                // Left turn: the count drops by 90 and the photo rotates -90 degrees about its
                // centre, while the current sticker turns +90.
                rotationDegrees -= 90;
                matrix.postRotate(-90.0F, activity.sourceBitmap.getWidth() / 2.0F,
                        activity.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).rotate(90.0F);
                }
            } else if (mode == 2) {
                // Right turn, the mirror of mode 3. Example: two right turns leave rotationDegrees
                // at 180.
                rotationDegrees += 90;
                matrix.postRotate(90.0F, activity.sourceBitmap.getWidth() / 2.0F,
                        activity.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).rotate(-90.0F);
                }
            } else if (mode == 4) {
                // Mirrors left to right about the centre, and the current sticker flips too.
                matrix.postScale(-1.0F, 1.0F, activity.sourceBitmap.getWidth() / 2.0F,
                        activity.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, activity.sourceBitmap.getWidth() / 2.0F,
                        activity.sourceBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).flip();
                }
            }
            // Every mode ends with the stickers following the photo and a redraw.
            activity.updateStickerMatrices(activity.getStickerMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter parameter) {
            // A copy is stored, so later changes to the fragment's parameter do not reach the
            // activity.
            FrameEditorActivity.setParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                // Sticker mode scales the whole photo about the pinch focus recorded in
                // onTouchEvent.
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (FrameEditorActivity.getStickerEditing(FrameEditorActivity.this)
                        && FrameEditorActivity.hasCurrentSticker(FrameEditorActivity.this)) {
                    FrameEditorActivity.this.imageMatrix.postScale(scaleFactor, scaleFactor,
                            FrameCanvasView.this.lastFocusX,
                            FrameCanvasView.this.lastFocusY);
                    FrameCanvasView.this.updateBounds();
                    FrameCanvasView.this.invalidate();
                    return true;
                }
                // Both branches do the same thing: the factor is clamped to 0.1 to 5 and applied
                // about the mask's centre. Example: a factor of 1.05 enlarges the photo by 5% for
                // that event.
                if (scaleGestureDetector.isInProgress()) {
                    float[] center = FrameCanvasView.this.getCenterOfMask();
                    float scale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale, center[0], center[1]);
                } else {
                    float[] center = FrameCanvasView.this.getCenterOfMask();
                    float scale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    FrameEditorActivity.this.imageMatrix.postScale(scale, scale, center[0], center[1]);
                }
                // The bounds and stickers follow the new scale.
                FrameCanvasView.this.updateBounds();
                FrameCanvasView.this.invalidate();
                return true;
            }
        }
    }
}
