package art.luxury.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.adapter.BaseAdapter2;
import app.adapter.ColorAdapter2;
import app.adapter.FrameAdapter;
import app.blur.collage.state.CollageStateHelper;
import app.motion.ui.MotionEditFragment;
import app.blur.feature.sticker.ItemListener;
import app.blur.feature.sticker.StickerHelper;
import app.blur.feature.sticker.StickerItem;
import app.blur.feature.sticker.StickerView;
import app.blur.feature.tool.EditorHelper;
import app.blur.fragment.BlankDialog;
import app.blur.fragment.FilterFragment;
import app.blur.fragment.FullEffectFragment;
import app.blur.fragment.StickerFrameFragment;
import app.blur.util.AnalyticsHelper;
import app.blur.util.AppConfig;
import app.blur.util.BitmapRecycler;
import app.blur.util.ScreenSize;
import art.luxury.feature.watermark.WaterMarkView;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.util.List;

import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/** The frame editor: loads frames, manages stickers and renders into a canvas. */
@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {

    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] COLOR_PRESETS;
    public BaseAdapter2 frameAdapter;
    public WaterMarkView waterMarkView;
    public View extraView;
    public BlankDialog fragmentHolder;
    public HorizontalScrollView footerScroll;
    public boolean isEdited;
    public GPUImage filterRenderer;
    public TextView blurTextView;
    public MotionEditFragment blurEditor;
    public Bitmap cachedBitmap;
    public Bitmap spareBitmap;
    public LinearLayout blurPanel;
    public Parameter editParameter;
    public int pendingAction;
    public LinearLayout frameToolPanel;
    public Bitmap sourceBitmap;
    public TextView statusView;
    public SeekBar hardnessEraserSeekBar;
    public FrameAdapter frameLoader;
    public SeekBar blurSeekBar;
    public RecyclerView frameOverlayRecycler;
    public TextView opacityLabel;
    public Bitmap filteredBitmap;
    public RecyclerView frameListView;
    public LinearLayout bottomPanel;
    public RelativeLayout mainLayout;
    public LinearLayout patternContainer;
    public RelativeLayout bottomLayout;
    public ColorAdapter2 colorHandler;
    public FrameCanvasView editorView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public Animation enterFromRight;
    public RelativeLayout motionBlurPanel;
    public Animation enterFromLeft;
    public LinearLayout editPanel;
    public Animation exitToRight;
    public RelativeLayout focalZoomPanel;
    public Animation exitToLeft;
    public SeekBar motionBlurDistanceBar;
    public boolean hasBackground;
    public StickerHelper frameStateHelper;
    public SeekBar motionBlurAngleBar;
    public boolean isSaving;
    public boolean frameModeOpen;
    public FrameLayout stickerContainer;
    public SeekBar focalZoomHorizontalBar;
    public boolean frameOverlayHidden;
    public FrameLayout footerContainer;
    public SeekBar focalZoomVerticalBar;
    public View addBackgroundButton;
    public CollageStateHelper collageStateHelper;
    public Bitmap cachedBitmap2;
    public GPUImage backgroundRenderer;
    public ViewFlipper editorFlipper;
    public String[] frameFolders;
    public StickerFrameFragment overlayBlender;
    public ImageView backFrameImage;
    public EditorHelper editorHelper;
    public FullEffectFragment adjustmentHelper2;
    public ImageView backFrameOverlay;
    public FilterFragment blendController;
    public StickerView selectedSticker;
    public final int MAX_ROTATION;
    public c.n.a.c_2 host;
    public int imageSource;
    public Matrix transformMatrix;
    public int panelHeight;
    public int containerId;
    public boolean isAutoRotate;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> frameFileNames;
    public boolean eraserFlag;
    public boolean hairColorFlag;
    public boolean isPipLoaded;
    public List<StickerItem> frameItems;
    public List<StickerItem> frameItems2;
    public List<StickerItem> allFrameList;
    public List<StickerItem> filteredFrameList;
    public boolean isExporting;
    public int lastPosition;
    public boolean isSaveRequested;
    public boolean adjustMode;
    public int pendingSlot;
    public int activeLayerIndex;
    public float defaultOpacity;
    public boolean frameSwitchPending;
    public MotionEditFragment.Callback backgroundHelper;

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {

        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // The connection stays open until a scan callback disconnects it.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        private void disconnectScanner(String str, Uri uri) {
            this.scanner.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan is started only after the connection is up, and its completion callback
            // closes the connection.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, (str, uri) -> disconnectScanner(str, uri));
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scanner.disconnect();
        }
    }

    /** Applies the display matrix to decorations once a touch on them ends. */
    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only DecorateView children get the hook, and each decoration's data takes the
            // current display matrix when a touch on it ends.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.applyMatrix(FrameEditorActivity.this.getDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    // region Fragment helpers
    public final void ensureBlendFragment() {
        // Created only once; later calls keep the existing fragment together with the source
        // bitmap it was given first.
        if (blendController == null) {
            blendController = FilterFragment.newInstance();
            blendController.setSourceAndSize(this.sourceBitmap);
            blendController.setProcessing(true);
            blendController.attachActivity(this);
            this.blendController.setBitmapListener(new FilterFragment.BitmapListener() {
                @Override
                public void onBitmapChanged(Bitmap bitmap) {
                    // Both callbacks store the result as filteredBitmap. postInvalidate makes the
                    // redraw request valid from threads other than the UI thread.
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
            // isEdited records whether the watermark was visible before it was hidden, and
            // resetWaterMark shows it again only in that case.
            boolean z = !waterMarkView.isHidden();
            this.isEdited = z;
            if (z) {
                waterMarkView.hide();
            }
        }
    }

    public void setEffectFragmentVisible(boolean show) {
        if (show && adjustmentHelper2.Z()) {
            s().a().r(adjustmentHelper2).h();
        }
        if (!show && adjustmentHelper2.h0()) {
            s().a().m(adjustmentHelper2).h();
        }
        // The container is raised in both cases so that it stays above sibling views.
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    public void ensureFullFragment() {
        if (adjustmentHelper2 == null) {
            // A fragment under "FULL_FRAGMENT" may already be in the fragment manager, so it is
            // looked up first and reused rather than added a second time.
            adjustmentHelper2 = (FullEffectFragment) s().d("FULL_FRAGMENT");
            if (adjustmentHelper2 == null) {
                adjustmentHelper2 = new FullEffectFragment();
                adjustmentHelper2.w1(getIntent().getExtras());
                adjustmentHelper2.setSourceBitmap(sourceBitmap);
                try {
                    s().a().c(R.id.pip_effect_fragment_container, adjustmentHelper2, "FULL_FRAGMENT").h();
                } catch (Exception ignored) {
                }
            } else {
                // A reused fragment gets the current source bitmap together with editParameter,
                // while a new one gets only the intent extras and the bitmap.
                adjustmentHelper2.updateSource(sourceBitmap, editParameter);
            }
            try {
                s().a().m(adjustmentHelper2).h();
            } catch (Exception ignored) {
            }
            adjustmentHelper2.setEffectListener(new FullEffectFragment.EffectListener() {

                @Override
                public void onEffectApplied(Bitmap bitmap, Parameter parameter) {
                    filteredBitmap = bitmap;
                    // The blend fragment may not have been created yet, so frame resource mode is
                    // switched off only when it exists.
                    if (getBlendController(FrameEditorActivity.this) != null) {
                        getBlendController(FrameEditorActivity.this).setFrameResourceMode(false);
                    }
                    editorView.applyParameter(parameter);
                    editorView.postInvalidate();
                    FrameEditorActivity.this.s().a().m(getFullEffectFragment(FrameEditorActivity.this)).h();
                }

                @Override
                public void onEffectClosed() {
                    setEffectFragmentVisible(false);
                    editorView.postInvalidate();
                }

                @Override
                public void onEffectProgress(int progress) {
                    setFilterLevel(FrameEditorActivity.this, progress);
                }
            });

            runOnUiThread(() -> refreshFullFragment());
        }
    }

    public final void slideFooterOut() {
        // Footer and flipper move down by the same footer height, so the flipper stays next to the
        // footer while the footer slides away.
        this.footerScroll.animate().translationY((float) this.footerScroll.getHeight()).setDuration(200L).start();
        this.editorFlipper.animate().translationY((float) this.footerScroll.getHeight()).setDuration(200L).start();
    }

    public final void notifyStickersReset() {
        // Only StickerView children are reset, and other views in the container are skipped.
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View childAt = this.stickerContainer.getChildAt(i);
            if (childAt instanceof StickerView) {
                ((StickerView) childAt).reset();
            }
        }
    }

    /**
     * The container is raised before the fragment is looked up or added, so the fragment is
     * visible above the editor.
     */
    public final void ensureMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blurEditor = (MotionEditFragment) s().d("motion_fragment");
        if (blurEditor == null) {
            blurEditor = MotionEditFragment.newInstance();
            blurEditor.setListener(backgroundHelper);
            // The filtered image is passed on only while it exists, is not recycled and
            // imageSource is 0 or 2; in every other case the fragment edits the unfiltered
            // sourceBitmap.
            if (filteredBitmap == null || filteredBitmap.isRecycled() || !(imageSource == 0 || imageSource == 2)) {
                blurEditor.setSourceBitmap(sourceBitmap);
            } else {
                blurEditor.setSourceBitmap(filteredBitmap);
            }
            blurEditor.w1(getIntent().getExtras());
            s().a().c(R.id.motion_fragment_container, blurEditor, "motion_fragment").h();
            return;
        }

        // A fragment found by its tag gets the listener and source bitmap again, so it works on
        // the current bitmaps rather than the ones it was created with.
        blurEditor.setListener(backgroundHelper);
        if (filteredBitmap == null || filteredBitmap.isRecycled() || !(imageSource == 0 || imageSource == 2)) {
            blurEditor.setSourceBitmap(sourceBitmap);
        } else {
            blurEditor.setSourceBitmap(filteredBitmap);
        }
    }
    // endregion

    // region Frames
    public final void setupFrameViews() {
        AnalyticsHelper.trackScreen();
        addBackgroundButton = findViewById(R.id.btnAddBackground);
        addBackgroundButton.setOnClickListener(view -> onAddBackgroundClick(view));
        backFrameImage = (ImageView) findViewById(R.id.back_frame);
        backFrameImage.setOnClickListener(view -> onBackFrameClick(view));
        frameItems = loadDefaultFrames();
        // With exactly one frame group the group list is skipped: the back button is hidden and
        // that group's patterns are listed directly. frameFileNames must then have an entry at
        // index 0.
        if (frameItems.size() == 1) {
            isExporting = true;
            backFrameImage.setVisibility(View.GONE);
            frameItems2 = loadBackgroundFrames(frameFileNames.get(0), frameItems.get(0).getIndex());
            setupPatternList(frameItems2, false);
        } else {
            setupPatternList(frameItems, true);
        }
    }
    // endregion

    public void showPermissionDialog(m.a.b_2 callback) {

        new AlertDialog.Builder(this).setPositiveButton(R.string.positive_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.b();
            }
        }).setNegativeButton(R.string.negative_dialog_button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                callback.cancel();
            }
        }).setTitle(R.string.permission_education_title).setCancelable(false).setMessage(R.string.permission_write_storage_rationale).show();
    }

    // region Sticker management
    public final void addBitmapSticker(Bitmap bitmap, boolean z) {
        StickerItem stickerItem = new StickerItem();
        stickerItem.setBitmap(bitmap);
        stickerItem.setType(3);
        // New bitmap stickers are type 3 and are added at index 0.
        addItem(stickerItem, 0);
        if (z) {
            // selectedSticker must not be null when z is true.
            selectedSticker.deselect();
            clearSelection();
        }

        if (isSaving) {
            deselectAllStickers();
        }
    }

    public final void setupColorPicker() {
        filterRenderer = new GPUImage(this);
        backgroundRenderer = new GPUImage(this);
        if (isAutoRotate) {
            new Thread() {
                @Override
                public void run() {
                    if (sourceBitmap != null) {
                        getFilterRenderer(FrameEditorActivity.this).setImage(sourceBitmap);
                        // The flag is cleared only after a source bitmap was handed over, so a
                        // call made while sourceBitmap is still null starts the thread again on
                        // the next call.
                        isAutoRotate = false;
                    }
                }
            }.start();
        }
        RecyclerView view = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        colorHandler = new ColorAdapter2(this, view, AppConfig.colorValues);
        colorHandler.setListener(new ColorAdapter2.ColorListener() {
            @Override
            public void onColorChanged(int position, int previousPosition) {
                getActiveSticker(FrameEditorActivity.this).setColorStickerIndex(position);
                // Positions here are one-based against AppConfig.colorValues: position 1 reads
                // colorValues[0], and position 0 would fall outside the array.
                int color = AppConfig.colorValues[position - 1];
                StickerView sticker = getActiveSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(applyColorFilter(getActiveSticker(FrameEditorActivity.this).colorSourceBitmap, color));
            }

            @Override
            public void onColorPicked(int position) {
                StickerView sticker = getActiveSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(applyColorFilter(getActiveSticker(FrameEditorActivity.this).colorSourceBitmap, position));
            }
        });
        view.setClipToPadding(false);
        view.setClipChildren(false);
        view.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        view.setAdapter(colorHandler);
    }
    // endregion

    public final void slideFooterIn() {
        // The footer first jumps to one footer height below its place with zero duration, so the
        // 200 ms slide always starts from below.
        footerScroll.animate().translationY((float) footerScroll.getHeight()).setDuration(0L).start();
        footerScroll.animate().translationY(0.0F).setDuration(200L).start();
        editorFlipper.animate().translationY(0.0F).setDuration(200L).start();
    }

    // region Fragment setup on demand
    public void ensureShopFragment() {
        if (overlayBlender == null) {
            overlayBlender = (StickerFrameFragment) s().d("ShopFragmentTab");
            if (overlayBlender == null) {
                overlayBlender = StickerFrameFragment.newInstance(getIntent().getExtras(), false);
                s().a().c(R.id.fml_sticker_shop_container, overlayBlender, "ShopFragmentTab").h();
            }
        }
    }

    public final void setupPipViews() {
        this.editorView = new FrameCanvasView(this);
        // -2 is WRAP_CONTENT, and rule 13 with -1 is CENTER_IN_PARENT set to true, so the canvas
        // view is centred in mainLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(13, -1);
        this.mainLayout.addView(this.editorView, layoutParams);
        this.editorFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);
        this.enterFromRight = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_start);
        this.enterFromLeft = AnimationUtils.loadAnimation(this, R.anim.slide_top_bottom_for_exit);
        this.exitToRight = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_start);
        this.exitToLeft = AnimationUtils.loadAnimation(this, R.anim.slide_bottom_top_for_exit);
    }

    public final void resetWaterMark() {
        // isEdited is not cleared here, so a later call shows the watermark again unless
        // pauseWaterMark has run since.
        if (isEdited) {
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
        backFrameOverlay = (ImageView) findViewById(R.id.back_frame1);
        Button b = (Button) findViewById(R.id.button_frame_overlay);
        if (frameOverlayHidden) {
            b.setVisibility(View.GONE);
        } else {
            allFrameList = loadAllFrames();
            File folderPath = BitmapRecycler.getCachedFolder(this, "/f/", "");
            File[] files;
            boolean hasFiles1 = false;
            if (folderPath != null && (files = folderPath.listFiles()) != null && files.length > 0) {
                hasFiles1 = true;
            }
            // The overlay button is shown when any frame is listed or the cached "/f/" folder has
            // at least one file, and it stays hidden when both are empty.
            frameModeOpen = allFrameList.size() > 0 || hasFiles1;
            if (frameModeOpen) {
                b.setVisibility(View.VISIBLE);
                backFrameOverlay.setOnClickListener(view -> onOverlayFrameClick(view));
                // A single frame group is opened at once from frameFolders[0], which must then
                // exist.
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
     * Every call replaces cachedBitmap2 and makes three further ARGB_8888 copies at 4 bytes per
     * pixel, so a 1000 x 1000 source costs about 4 MB for each copy.
     */
    public Bitmap applyColorFilter(Bitmap src, int color) {
        filterRenderer.setImage(src);
        cachedBitmap2 = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(this.cachedBitmap2);
        GPUImageTwoInputFilter filter = new GPUImageColorBlendFilter();
        filter.setBitmap(this.cachedBitmap2);
        filterRenderer.setFilter(filter);
        canvas.drawColor(color);
        Bitmap out = filterRenderer.getBitmapWithFilterApplied().copy(Bitmap.Config.ARGB_8888, true);
        Bitmap processed = out.copy(Bitmap.Config.ARGB_8888, true);
        Filter effectPipeline = new Filter();
        effectPipeline.addSubFilter(new BrightnessSubFilter(50));
        return effectPipeline.processFilter(processed.copy(Bitmap.Config.ARGB_8888, true));
    }

    public final void bindMotionBlurSeekBars() {
        this.motionBlurPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_motion_blur);
        this.focalZoomPanel = (RelativeLayout) findViewById(R.id.ll_sticker_edit_focal_zoom);
        this.motionBlurDistanceBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_distance);
        this.motionBlurDistanceBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.motionBlurAngleBar = (SeekBar) findViewById(R.id.seekbar_sticker_motion_blur_angle);
        this.motionBlurAngleBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomHorizontalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_horizontal);
        this.focalZoomHorizontalBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.focalZoomVerticalBar = (SeekBar) findViewById(R.id.seekbar_sticker_focal_zoom_vertical);
        this.focalZoomVerticalBar.setOnSeekBarChangeListener(this.seekBarListener);
    }

    public final void setOriginalBitmap(Bitmap bitmap) {
        // Both fields start with the same pixels as the given bitmap.
        this.sourceBitmap = Bitmap.createBitmap(bitmap);
        this.filteredBitmap = Bitmap.createBitmap(bitmap);
    }

    public final void moveToStickerIndex(int i) {
        if (this.frameAdapter != null) {
            // The adapter holds one extra entry before the stickers, so sticker i sits at adapter
            // position i + 1: i = 0 selects item 1, and i = 4 selects item 5.
            StickerItem index = frameAdapter.getItem(1 + i);
            this.frameAdapter.select(i + 1);
            setFrameBitmapFromResource(i + 1, index.position);
            // Only positions above 4 reach the layout manager call, so the first five entries are
            // left where they are.
            if (i + 1 > 4) {
                this.frameListView.getLayoutManager().u1(1 + i);
            }
        }
    }
    // endregion

    // region View construction + state restore
    public final void setupViews(Bundle savebundleInstance) {
        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
        // The shop container is as tall as the screen, and a width of -1 is MATCH_PARENT.
        layoutParams.height = ScreenSize.getHeight();
        layoutParams.width = -1;
        frameLayout.setLayoutParams(layoutParams);
        this.editorFlipper.bringToFront();
        findViewById(R.id.rlt_pip_decoration_line).bringToFront();
        footerScroll = (HorizontalScrollView) findViewById(R.id.pip_footer);
        // The listener removes itself first so that it runs only once, after the footer has a
        // measured height, which is then passed on as the panel height.
        footerScroll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // API 16 added removeOnGlobalLayoutListener, and older versions only have the
                // deprecated spelling.
                if (Build.VERSION.SDK_INT >= 16) {
                    getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getFooterScroll(FrameEditorActivity.this).getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity activity = FrameEditorActivity.this;
                applyPanelHeight(activity, getFooterScroll(activity).getHeight());
            }
        });
        // bringToFront puts a view above its siblings, so the later calls in this sequence end up
        // on top.
        footerScroll.bringToFront();
        findViewById(R.id.pip_header).bringToFront();
        findViewById(R.id.rlt_collage_decoration).bringToFront();
        findViewById(this.containerId).bringToFront();
        this.collageStateHelper = new CollageStateHelper();
        this.frameStateHelper = new StickerHelper();
        // Stickers and collage state are restored only when the activity is recreated with saved
        // state, and this happens after both helpers have just been created.
        if (savebundleInstance != null) {
            if (this.collageStateHelper != null) {
                this.collageStateHelper.restoreState(this.host, stickerContainer, this.containerId);
            }
            if (this.frameStateHelper != null) {
                this.frameStateHelper.restoreStickers(this.host, stickerContainer);
            }
        }
        frameToolPanel = (LinearLayout) findViewById(R.id.ll_frame_transparent_photo);
        statusView = (TextView) findViewById(R.id.txt_frame_transparent_frame);
        SeekBar bar = (SeekBar) findViewById(R.id.skb_pip_foreground);
        bar.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, bar);
        SeekBar bar1 = (SeekBar) findViewById(R.id.skb_pip_background);
        bar1.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, bar1);
        SeekBar bar2 = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
        bar2.setOnSeekBarChangeListener(seekBarListener);
        BitmapRecycler.applySeekBarStyle(this, bar2);
        this.blurTextView = (TextView) findViewById(R.id.pip_blur_text_view);
        this.editParameter = new Parameter();
        // refreshEditor runs on a new worker thread and not on the UI thread.
        new Thread(() -> refreshEditor()).start();
        setupColorPicker();
        updateStickerButtonVisibility();
    }
    // endregion
}
