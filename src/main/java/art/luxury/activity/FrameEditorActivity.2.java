package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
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
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import lib.common.kit.ads.AdsManager;
import lib.common.kit.graphics.bitmap.decode.BitmapDecoder;
import app.adapter.FrameAdapter;
import photo.core.adapter.ToolAdapter;
import photo.core.edit.adjust.AdjustController;
import photo.core.edit.brush.BrushController;
import photo.core.edit.color.ColorController;
import photo.core.edit.frame.EraserView;
import photo.core.edit.frame.ItemListener;
import photo.core.edit.frame.StickerHelper;
import photo.core.edit.frame.StickerItem;
import photo.core.edit.frame.StickerView;
import photo.core.edit.glitch.StickerEditor;
import photo.core.edit.history.HistoryManager;
import photo.core.edit.image.ImageProcessor;
import app.watermark.WatermarkAdapter;
import photo.core.fragment.BackgroundFragment;
import photo.core.fragment.BlendFragment;
import photo.core.fragment.EffectFragment;
import app.blur.fragment.FrameEditorFragment;
import app.blur.fragment.PipFragment;
import photo.core.util.ActivityUtils;
import photo.core.util.BitmapRecycler;
import photo.core.util.FileUtils;
import photo.core.util.LoadingDialog;
import photo.core.util.PrefUtils;
import photo.core.widget.collage.CollageStateHelper;
import photo.core.widget.collage.OverlayView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public WaterMarkView waterMarkView;
    public View addTextWatermarkView;
    public View bottomSpacer;
    public HorizontalScrollView footerScroll;
    public int pendingDisplayChild;
    public LoadingDialog loadingDialog;
    public FrameEditorFragment frameImageFragment;
    public BrushController brushController;
    public ColorController colorController;
    public float frameRatio;
    public int frameIndex;
    public int bottomHeight;
    public AdjustController adjustController;
    public Bitmap baseBitmap;
    public Parameter parameter;
    public int fromFrame;
    public Bitmap blurBitmap;
    public Bitmap sourceBitmap;
    public SeekBar eraserSizeBar;
    public SeekBar eraserHardnessBar;
    public RecyclerView patternRecycler;
    public TextView eraserSizeText;
    public Bitmap filteredBitmap;
    public TextView eraserHardnessText;
    public CircleSizePaint circleSizePaint;
    public LinearLayout toolPanel;
    public RelativeLayout rootLayout;
    public LinearLayout blurPanel;
    public RelativeLayout mainLayout;
    public LinearLayout colorPanel;
    public Matrix savedMatrix;
    public ImageButton eraseButton;
    public Matrix tempMatrix;
    public ImageButton brushButton;
    public ImageButton restoreButton;
    public int imageOrientation;
    public EraserView eraserView;
    public Bundle extras;
    public FrameCanvasView editorView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public Animation showAnimation;
    public LinearLayout opacityPanel;
    public RecyclerView toolRecycler;
    public Animation hideAnimation;
    public Animation fadeAnimation;
    public SeekBar blurSeekBar;
    public boolean hasBackground;
    public StickerHelper frameStateHelper;
    public SeekBar sizeSeekBar;
    public Button[] tabButtons;
    public boolean overlayMode;
    public FrameLayout stickerContainer;
    public SeekBar angleSeekBar;
    public FrameLayout effectContainer;
    public View selectedView;
    public CollageStateHelper collageState;
    public float scale;
    public GPUImage backgroundRenderer;
    public ViewFlipper editorFlipper;
    public String[] frameFolders;
    public BackgroundFragment backgroundFragment;
    public ImageProcessor imageProcessor;
    public EffectFragment effectFragment;
    public ImageView backFrameOverlay;
    public BlendFragment blendController;
    public boolean patternTabOpened;
    public FrameAdapter frameAdapter;
    public StickerView selectedSticker;
    public int screenWidth;
    public final int maxSize;
    public int screenHeight;
    public int frameWidth;
    public int frameHeight;
    public c.n.a.c_2 hostActivity;
    public Context appContext;
    public int imageSource;
    public final int minSize;
    public Matrix resultMatrix;
    public Matrix extraMatrix;
    public int colorIndex;
    public int patternIndex;
    public int overlayIndex;
    public int tabIndex;
    public int layerIndex;
    public List<String> frameFileNames;
    public boolean blurMode;
    public boolean eraserMode;
    public boolean alphaMode;
    public boolean pendingBackground;
    public List<StickerItem> frameItems;
    public List<StickerItem> frameItems2;
    public List<StickerItem> filteredFrameList;
    public int selectedPatternIndex;
    public boolean isLoaded;
    public boolean isModified;
    public ArrayList<View> pendingViews;
    public int lastPosition;
    public boolean useTempBitmap;
    public StickerView.StickerListener stickerListener;
    public HistoryManager.HistoryListener historyListener;

    /**
     * Renders the blur bitmap off the main thread. The loading dialog is shown in onPreExecute and
     * dismissed in onPostExecute, so it stays up for exactly the render.
     */
    public class BlurEraserTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.renderBlurBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // The container is emptied before the saved overlay views are re-added. Reversing
            // these two steps would throw away the overlays that were just restored.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getPendingViews(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.callAddPendingViews(FrameEditorActivity.this);
            }
            // The selection is cleared before the new bitmap is handed to the editor view.
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Connects as soon as it is constructed. The scan is started through the static scanFile
     * helper, and its completion callback disconnects this client's connection.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String mimeType) {
            filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            (scanner = new MediaScannerConnection(context, this)).connect();
        }

        private void disconnectScanner(String path, Uri uri) {
            scanner.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> disconnectScanner(path, uri));
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }
    }

    /**
     * Gives every DecorateView added to the watched group a touch-up listener. Other child types
     * and removals are ignored.
     */
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // Applies the current sticker matrix to the decorate data each time a
                        // touch ends on it.
                        data.applyMatrix(FrameEditorActivity.this.getStickerMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * These static pass-throughs take the activity explicitly and expose its private state to code
     * outside this class.
     */
    public static void callUpdateColorStickerIndex(FrameEditorActivity activity) {
        activity.updateColorStickerIndex();
    }

    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    private void onRestoreButtonClicked(View view) {
        eraseButton.setSelected(false);
        restoreButton.setSelected(true);
        brushButton.setSelected(false);
        EraserView eraserView = this.eraserView;
        // Mode 4 is set only when an eraser view exists; the button states change regardless.
        if (eraserView != null) {
            eraserView.setMode(4);
        }
    }

    public static boolean callHasStickerChild(FrameEditorActivity activity) {
        return activity.hasStickerChild();
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    private void applyPackageOverlay() {
        selectOverlayByName(extras.getString("package"));
        selectFrame(0);
    }

    public static void callRefreshBackground(FrameEditorActivity activity, boolean flag) {
        activity.refreshBackground(flag);
    }

    public static void callClearSelection(FrameEditorActivity activity) {
        activity.clearSelection();
    }

    private void applyPackageToFrameFragment() {
        String packageName = extras.getString("package");
        FrameEditorFragment fragment = (FrameEditorFragment) s().d("frameImageFragment");
        frameImageFragment = fragment;
        // The package name is applied only when a fragment is found and h0() is true. Otherwise it
        // is dropped.
        if (fragment != null && fragment.h0()) {
            frameImageFragment.setPackageName(packageName);
            frameImageFragment.selectItem(0);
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
        applyStickerSelection(extras.getString("package"));
    }

    public static StickerView.StickerListener getStickerListener(FrameEditorActivity activity) {
        return activity.stickerListener;
    }

    public static GPUImage getBackgroundRenderer(FrameEditorActivity activity) {
        return activity.backgroundRenderer;
    }

    private void showPipPage() {
        showPage(1);
        pendingDisplayChild = luxury.art.crown.heart.emoji.camera.R.id.button_pip;
    }

    public static boolean isPendingBackground(FrameEditorActivity activity) {
        return activity.pendingBackground;
    }

    public static int getLayerIndex(FrameEditorActivity activity) {
        return activity.layerIndex;
    }

    private void scrollPastFirstChild(LinearLayout layout) {
        // Scrolls by the width of the second child when there is no background, or by the first
        // child's width when there is.
        footerScroll.scrollTo(layout.getChildAt(!hasBackground ? 1 : 0).getMeasuredWidth(), 0);
    }

    public static int setLayerIndex(FrameEditorActivity activity, int index) {
        activity.layerIndex = index;
        return index;
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    private void scrollFooterToStart() {
        footerScroll.fullScroll(View.FOCUS_LEFT);
    }

    public static Parameter setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    public static BlendFragment getBlendController(FrameEditorActivity activity) {
        return activity.blendController;
    }

    private void bringEffectContainerToFront() {
        findViewById(luxury.art.crown.heart.emoji.camera.R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Does nothing while the text watermark view is visible. Hiding the spacer pairs page 10 with
     * -1, the same pair resetToDefaultPage sets.
     */
    private void toggleWatermarkSpacer() {
        View watermarkView = addTextWatermarkView;
        if (watermarkView != null && watermarkView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (bottomSpacer.getVisibility() == View.VISIBLE) {
            bottomSpacer.setVisibility(View.INVISIBLE);
            showPage(10);
            pendingDisplayChild = -1;
        } else {
            bottomSpacer.setVisibility(View.VISIBLE);
            showPage(6);
            pendingDisplayChild = luxury.art.crown.heart.emoji.camera.R.id.button_pip_watermark;
        }
    }

    public static int getSelectedPatternIndex(FrameEditorActivity activity) {
        return activity.selectedPatternIndex;
    }

    public static int setSelectedPatternIndex(FrameEditorActivity activity, int index) {
        activity.selectedPatternIndex = index;
        return index;
    }

    /**
     * Finishes every activity through ActivityUtils, then this one.
     */
    private void closeEditor() {
        ActivityUtils.finishAllActivities(this);
        finish();
    }

    /**
     * A null output type starts nothing.
     */
    private void openSaveAndShare(String outputType) {
        Intent intent = new Intent(appContext, SaveAndShareActivity.class);
        // The extra is read by SaveAndShareActivity under the key "KEY_CHOOSE".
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
        // The editor closes only from the ad callback. closeEditor finishes all activities first,
        // then this one.
        AdsManager.showInterstitialWithFlag(this, () -> closeEditor(), false);
    }

    public static void callReplaceStickerBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.replaceStickerBitmap(bitmap);
    }

    public static int getFrameIndex(FrameEditorActivity activity) {
        return activity.frameIndex;
    }

    /**
     * For a folder, the index selects the name from frameFileNames. This only holds while that
     * list stays in the order listPatternItems built it.
     */
    private void onPatternItemClicked(boolean isFolder, StickerItem item, int index) {
        if (isFolder) {
            setupPatternList(frameItems2 = loadBackgroundFrames(frameFileNames.get(index), item.getIndex()), false);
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

    /**
     * Either holder may be null; a null holder is skipped without error.
     */
    private void updateSelectionMark(int oldPosition, int newPosition) {
        ToolAdapter.ViewHolder oldHolder = (ToolAdapter.ViewHolder) patternRecycler.Y(oldPosition);
        if (oldHolder != null) {
            oldHolder.selectionMark.setVisibility(View.INVISIBLE);
        }
        ToolAdapter.ViewHolder newHolder = (ToolAdapter.ViewHolder) patternRecycler.Y(newPosition);
        if (newHolder != null) {
            newHolder.selectionMark.setVisibility(View.VISIBLE);
        }
    }

    public static SeekBar getBlurSeekBar(FrameEditorActivity activity) {
        return activity.blurSeekBar;
    }

    public static boolean isUseTempBitmap(FrameEditorActivity activity) {
        return activity.useTempBitmap;
    }

    /**
     * For a folder, the index selects from frameFolders, and the overlay back image is made
     * visible.
     */
    private void onOverlayItemClicked(boolean isFolder, StickerItem item, int index) {
        if (isFolder) {
            backFrameOverlay.setVisibility(View.VISIBLE);
            setupOverlayPatternList(filteredFrameList = loadAssetFrames(frameFolders[index]), false);
        } else {
            applyOverlay(item, index);
        }
    }

    public static boolean setUseTempBitmap(FrameEditorActivity activity, boolean flag) {
        activity.useTempBitmap = flag;
        return flag;
    }

    public static int getFromFrame(FrameEditorActivity activity) {
        return activity.fromFrame;
    }

    /**
     * Selecting the layer that is already current does nothing. Index 0 drops the filtered bitmap
     * and hides the label. Any other index records the item position as lastPosition and runs the
     * blend for it.
     */
    private void onLayerSelected(LinearLayout labelView, StickerItem item, int index) {
        if (frameAdapter.getCurrentIndex() != index) {
            if (index == 0) {
                filteredBitmap = null;
                View canvasView = this.editorView;
                if (canvasView != null) {
                    canvasView.postInvalidate();
                }
                labelView.setVisibility(View.GONE);
            } else {
                int position = lastPosition = item.position;
                blendController.setFrameResource(true, position);
                blendController.runApplyTask();
                labelView.setVisibility(View.VISIBLE);
            }
            // The adapter index is updated only after the layer has been applied.
            frameAdapter.setCurrentIndex(index);
        }
    }

    public static LoadingDialog getLoadingDialog(FrameEditorActivity activity) {
        return activity.loadingDialog;
    }

    public static ArrayList getPendingViews(FrameEditorActivity activity) {
        return activity.pendingViews;
    }

    private void onWatermarkItemClicked(WatermarkAdapter adapter, View view) {
        // The adapter index is set to -1 before the watermark view is hidden.
        adapter.setSelectedIndex(-1);
        waterMarkView.hide();
    }

    public static void callAddPendingViews(FrameEditorActivity activity) {
        activity.addPendingViews();
    }

    public static HorizontalScrollView getFooterScroll(FrameEditorActivity activity) {
        return activity.footerScroll;
    }

    private void selectEraseMode() {
        eraseButton.setSelected(true);
        restoreButton.setSelected(false);
        brushButton.setSelected(false);
        // Both eraser settings default to 50 when nothing has been saved.
        int size = PrefUtils.getInt(this, "sizeEraserSticker", 50);
        int hardness = PrefUtils.getInt(this, "hardnessEraser", 50);
        eraserSizeBar.setProgress(size);
        eraserHardnessBar.setProgress(hardness);
        // The saved size is mapped against one fifth of the sticker content width, using integer
        // division: a 1004 px wide content gives an upper bound of 200. currentSticker must be set
        // before this runs.
        eraserView.setSizeEraser((int) interpolate(size, 0.0F, currentSticker.contentView.getWidth() / 5));
        eraserView.setHardnessEraser(hardness);
    }

    public static EraserView getEraserView(FrameEditorActivity activity) {
        return activity.eraserView;
    }

    public static TextView getEraserSizeText(FrameEditorActivity activity) {
        return activity.eraserSizeText;
    }

    private void addStickerFromBitmap(Bitmap bitmap) {
        addBitmapSticker(bitmap, true);
    }

    public static CircleSizePaint getCircleSizePaint(FrameEditorActivity activity) {
        return activity.circleSizePaint;
    }

    public static SeekBar getSizeSeekBar(FrameEditorActivity activity) {
        return activity.sizeSeekBar;
    }

    private void onShopButtonClicked(View view) {
        openShop(2313);
    }

    public static TextView getEraserHardnessText(FrameEditorActivity activity) {
        return activity.eraserHardnessText;
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    private void onPatternTabClicked(View view) {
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
        setupOverlayPatternList(loadAllFrames(), true);
    }

    public static PipFragment getFilterTool(FrameEditorActivity activity) {
        return activity.filterTool;
    }

    public final void showAlphaPanel() {
        alphaMode = true;
        mainToolPanel.setVisibility(View.GONE);
        adjustPanel.setVisibility(View.VISIBLE);
        // The slider starts at the sticker's current alpha, so opening the panel does not change
        // it.
        alphaSeekBar.setProgress(currentSticker.getBitmapAlpha());
    }

    public void shareAfterAd(String outputType) {
        AdsManager.showInterstitialDefault(this, () -> openSaveAndShare(outputType));
    }

    public final String findCutAssetName(String name) {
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
     * Overlay children are gathered first and removed in a second pass, because removing while
     * walking the container by index would shift the later children and skip some. The list is
     * cleared first, so it holds only this pass's overlays. BlurEraserTask puts them back after it
     * empties the container.
     */
    public final void detachOverlayViews() {
        pendingViews.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View childAt = stickerContainer.getChildAt(i);
            if (childAt instanceof OverlayView) {
                pendingViews.add(childAt);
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
     * Builds the pattern list and frameFileNames side by side. Entry i of the returned list always
     * matches frameFileNames entry i, which onPatternItemClicked relies on when it looks up a
     * folder by index. A failed asset listing is swallowed, and whatever was collected so far is
     * still returned.
     */
    public final List<StickerItem> listPatternItems() {
        backFrameImage.setVisibility(View.GONE);
        frameFileNames.clear();
        List<StickerItem> items = new ArrayList<>();
        try {
            String[] files = getAssets().list("cut");
            if (files != null && files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    // Non-image entries under "cut" are treated as folders. Each one is shown by
                    // the cover image that findCutAssetName picks for it.
                    if (!BitmapRecycler.isImageFile(files[i])) {
                        try {
                            if (getAssets().list("cut/" + files[i]) != null) {
                                String coverName = findCutAssetName(files[i]);
                                StickerItem item = new StickerItem(-1, "cut/" + coverName);
                                item.setType(3);
                                items.add(item);
                                frameFileNames.add(files[i]);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {}
        // Background folders are read from a fixed path inside the app's files directory.
        File bgDir = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/bg/");
        String[] names = bgDir.list();
        if (names != null && names.length > 0) {
            for (int i = 0; i < names.length; i++) {
                // Only entries that can be listed, meaning directories, count. The item points at
                // a sibling file named after the directory: folder "x" gives ".../bg/x.dat".
                if (new File(bgDir, names[i]).list() != null) {
                    StickerItem item = new StickerItem(-1, bgDir.getAbsolutePath() + "/" + names[i] + ".dat");
                    item.setType(0);
                    items.add(item);
                    frameFileNames.add(names[i]);
                }
            }
        }
        return items;
    }

    /**
     * A null bitmap clears both bitmaps, switches to transparent mode and reloads the frame
     * resource. A non-null bitmap is paired with a black bitmap derived from it.
     */
    public final void applyBitmapPreview(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setBitmaps(index, null, null);
            setTransparentMode(true);
            loadFrameResource();
        } else {
            setBitmaps(index, bitmap, createBlackBitmap(bitmap));
            setTransparentMode(false);
            setWaterMark(bitmap);
        }
    }

    /**
     * Returns null when the asset cannot be opened.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(path));
        } catch (IOException e) {}
        return bitmap;
    }

    public final void showFrameOverlay() {
        pendingDisplayChild = luxury.art.crown.heart.emoji.camera.R.id.button_frame_overlay;
        showPage(0);
    }

    /**
     * If the orientation cannot be read, 0 is used instead of failing the load.
     */
    public final Bitmap loadImageFromIntent(Intent intent) {
        String path = FileUtils.getPathFromUri(this, intent.getData());
        int orientation;
        try {
            orientation = BitmapRecycler.readOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
            orientation = 0;
        }
        // 1000 is passed to the decoder as the sampling target.
        return BitmapRecycler.applyOrientation(BitmapDecoder.decodeSampledBitmap(path, 1000), path, orientation);
    }

    public final void resetToDefaultPage() {
        showPage(10);
        pendingDisplayChild = -1;
        ensureMotionFragment();
    }

    /**
     * Sources -3 and -6 read the handed-over temporary file. Every other source decodes
     * currentFramePath as a mutable bitmap.
     */
    public final void loadSourceImage() {
        isSaving = hasCutAssets();
        // The "typeItem" lookup is only evaluated when "shop" is true.
        boolean shopBackground = extras.getBoolean("shop", false) && extras.getString("typeItem").equals("background");
        int source = fromFrame;
        if (source != -3 && source != -6) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                Bitmap bitmap = BitmapFactory.decodeFile(currentFramePath, options);
                // Widths under 500 are scaled up first. The width test against 1500 then uses the
                // width after that step.
                if (bitmap.getWidth() < 500) {
                    bitmap = BitmapRecycler.scaleUp(bitmap);
                }
                sourceBitmap = BitmapRecycler.applyOrientation(bitmap.getWidth() > 1500 ? BitmapRecycler.scaleDown(bitmap) : bitmap, currentFramePath, imageOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (isSaving) {
                // A shop background starts from a blank 500 x 500 ARGB_8888 bitmap instead of the
                // first cut image.
                setOriginalBitmap(shopBackground ? Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888) : loadFirstCutBitmap());
                pendingBackground = false;
                findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_pip).setVisibility(View.GONE);
            }
            frameOverlayHidden = true;
            try {
                // The image was handed over through a temporary file in the app's private storage
                Bitmap bitmap = BitmapFactory.decodeStream(openFileInput("tmp191119"));
                // Source -6 makes the file the source bitmap. Otherwise it becomes a sticker.
                if (fromFrame == -6) {
                    sourceBitmap = bitmap;
                    useTempBitmap = true;
                } else {
                    // Posting defers adding the sticker until this method, including
                    // checkSourceLoaded, has returned and the main thread is free.
                    new Handler().post(() -> addStickerFromBitmap(bitmap));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        checkSourceLoaded();
    }

    public final void showStickerPage() {
        editorView.resetSelection();
        showPage(3);
        pendingDisplayChild = luxury.art.crown.heart.emoji.camera.R.id.button_pip_sticker;
    }

    /**
     * Always returns the same shared matrix, rebuilt on each call, so a caller that keeps it will
     * see it change on the next call. extraMatrix is reset to identity just before, so the
     * concatenation leaves the result equal to imageMatrix.
     */
    public Matrix getStickerMatrix() {
        resultMatrix.reset();
        extraMatrix.reset();
        resultMatrix.set(imageMatrix);
        resultMatrix.postConcat(extraMatrix);
        return resultMatrix;
    }

    /**
     * Reuses a fragment found under its tag, or creates one. In both cases the callback is
     * attached. The filtered bitmap is used only when it exists, is not recycled, and imageSource
     * is 0 or 2; otherwise sourceBitmap is used.
     */
    public final void showFrameEditor() {
        FrameEditorFragment.FrameEditorCallback callback = new FrameEditorFragment.FrameEditorCallback() {
            @Override
            public void onEdited(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).g();
                FrameEditorActivity.refreshLayout(FrameEditorActivity.this);
            }

            @Override
            public void onCancelled(boolean back) {
                FrameEditorActivity.this.s().a().n(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).g();
            }
        };
        ((FrameLayout) findViewById(luxury.art.crown.heart.emoji.camera.R.id.frame_image_fragment_container))
                .bringToFront();
        FrameEditorFragment fragment = (FrameEditorFragment) s().d("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment == null) {
            frameImageFragment = new FrameEditorFragment();
            Bitmap bitmap = filteredBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int source = imageSource;
                if (source == 0 || source == 2) {
                    frameImageFragment.setFrameBitmap(filteredBitmap);
                } else {
                    frameImageFragment.setFrameBitmap(sourceBitmap);
                }
            } else {
                frameImageFragment.setFrameBitmap(sourceBitmap);
            }
            frameImageFragment.setCallback(callback);
            frameImageFragment.w1(getIntent().getExtras());
            // The tag "frameImageFragment" is what applyPackageToFrameFragment and later calls
            // here look the fragment up by.
            s().a().c(luxury.art.crown.heart.emoji.camera.R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment")
                    .h();
            return;
        }
        fragment.setCallback(callback);
        Bitmap bitmap = filteredBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int source = imageSource;
            if (source == 0 || source == 2) {
                frameImageFragment.setFrameBitmap(filteredBitmap);
                return;
            }
        }
        frameImageFragment.setFrameBitmap(sourceBitmap);
    }
}
