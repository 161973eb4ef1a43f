package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.customview.CircleSizePaint;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;
import com.photo.frame.collageFunction.textsticker.BaseData;

import app.adapter.BaseAdapter2;
import app.adapter.ColorAdapter2;
import app.adapter.FrameAdapter;
import app.stats.StickerHolder;
import app.io.DialogHelper;
import core.photo.editor.filter.EditController;
import core.photo.editor.sticker.EraserView;
import core.photo.editor.sticker.ItemListener;
import core.photo.editor.sticker.StickerHelper;
import core.photo.editor.sticker.StickerItem;
import core.photo.editor.sticker.StickerView;
import core.photo.editor.tools.StickerEditor;
import app.watermark.WatermarkAdapter;
import app.watermark.WatermarkFactory;
import app.brush.ui.BrushFragment;
import core.photo.util.BitmapRecycler;
import luxury.art.crown.heart.emoji.camera.R;
import media.image.core.graphics.bitmap.util.BrushBitmapUtils;

import java.io.File;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] RESOURCE_IDS;
    public BaseAdapter2 frameAdapter;
    public List<StickerItem> stickerList;
    public View addTextWatermarkView;
    public View bottomSpacer;
    public int pendingDisplayChild;
    public StickerEditor glitchFragment;
    public BrushFragment brushFragment;
    public EditController editController;
    public Bitmap deleteIcon;
    public int currentIndex;
    public Bitmap cappedBitmap;
    public LinearLayout patternContainer;
    public Bitmap originalBitmap;
    public int fromFrame;
    public Bitmap baseBitmap;
    public LinearLayout frameToolPanel;
    public TextView statusView;
    public SeekBar blurSeekBar;
    public FrameAdapter frameLoader;
    public SeekBar hardnessEraserSeekBar;
    public RecyclerView frameListView;
    public TextView opacityLabel;
    public RecyclerView frameOverlayRecycler;
    public TextView blurLabel;
    public FrameLayout frameContainer;
    public CircleSizePaint circleSizePaint;
    public FrameLayout eraserStickerLayout;
    public ImageButton undoButton;
    public LinearLayout mainToolPanel;
    public LinearLayout blurPanel;
    public RelativeLayout mainLayout;
    public LinearLayout bottomPanel;
    public LinearLayout eraserPanel;
    public RelativeLayout bottomLayout;
    public LinearLayout bottomPanel2;
    public LinearLayout adjustPanel;
    public ImageButton closeButton;
    public Matrix transformMatrix;
    public LinearLayout adjustPanel2;
    public ImageButton eraseModeButton;
    public ColorAdapter2 colorHandler;
    public ImageButton redoButton;
    public SeekBar alphaSeekBar;
    public int selectedIndex;
    public EraserView eraserView;
    public FrameCanvasView editorView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public LinearLayoutManager stickerLayoutManager;
    public LinearLayout blurControlPanel;
    public RecyclerView toolRecycler;
    public View dividerView;
    public boolean hasBackground;
    public SeekBar blurSeekBar2;
    public boolean frameModeOpen;
    public FrameLayout stickerContainer;
    public FrameLayout footerContainer;
    public View addBackgroundButton;
    public ViewFlipper editorFlipper;
    public BaseAdapter2 drawer;
    public StickerView selectedSticker2;
    public final int screenWidth;
    public final int screenHeight;
    public String appName;
    public c.n.a.c_2 host;
    public Context appContext;
    public Matrix matrix;
    public int activeLayerIndex;
    public List<String> frameFileNames;
    public boolean hasPendingEdits;
    public boolean busyFlag;
    public List<StickerItem> allFrameList;
    public List<StickerItem> filteredFrameList;
    public StickerView.StickerViewListener stickerCallback;

    /**
     * Replaces the base and original bitmaps and records which layer they belong to. A negative
     * layer index is clamped to 0.
     */
    public final void setBitmaps(int layerIndex, Bitmap bitmap1, Bitmap bitmap2) {
        if (layerIndex < 0) {
            layerIndex = 0;
        }
        // If either bitmap is null, both fields are cleared and the layer index becomes -1. The
        // view is reset and redrawn, and the method returns before
        // BitmapRecycler.notifyBitmapChanged is called.
        if (bitmap1 == null || bitmap2 == null) {
            this.baseBitmap = null;
            this.originalBitmap = null;
            this.activeLayerIndex = -1;
            FrameCanvasView frameCanvasView = this.editorView;
            if (frameCanvasView != null) {
                frameCanvasView.initMatrices();
                this.editorView.invalidate();
                return;
            }
            return;
        }
        this.activeLayerIndex = layerIndex;

        // The previously held bitmaps are recycled before the new ones are stored. A caller must
        // not pass back a bitmap this activity already holds, or it would be recycled.
        Bitmap bitmap = this.baseBitmap;
        if (bitmap != null) {
            bitmap.recycle();
        }

        this.baseBitmap = bitmap1;
        Bitmap bitmap3 = this.originalBitmap;
        if (bitmap3 != null) {
            bitmap3.recycle();
        }
        this.originalBitmap = bitmap2;

        // The matrices are re-initialised only after both fields hold the new pair, so the view
        // works from the new bitmaps.
        FrameCanvasView frameCanvasView = this.editorView;
        if (frameCanvasView != null) {
            frameCanvasView.initMatrices();
            this.editorView.invalidate();
        }

        BitmapRecycler.notifyBitmapChanged(this.appContext);
    }

    /**
     * Clears stickers and the background and drops the pending-edit flag, then returns the flipper
     * to child 10.
     */
    public final void resetEditorState() {
        removeStickers();
        refreshBackground(false);
        this.hasPendingEdits = false;

        // The page switch and the reset of pendingDisplayChild to -1 both happen only when child
        // 10 is not already showing.
        if (this.editorFlipper.getDisplayedChild() != 10) {
            this.showPage(10);
            this.pendingDisplayChild = -1;
        }

        // The current sticker is deselected only while the main tool panel is on screen.
        if (this.mainToolPanel.isShown() && this.currentSticker != null) {
            this.currentSticker.setViewSelected(false);
        }
    }

    // Builds the blur eraser bitmap off the main thread, then applies it to the editor view.
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Runs on a worker thread. The dialog shown in onPreExecute stays up until onPostExecute
         * runs.
         */
        protected Bitmap doInBackground(Void... params) {
            return editorView.createBlurEraserBitmap();
        }

        protected void onPostExecute(Bitmap bitmap2) {
            super.onPostExecute(bitmap2);
            getLoadingDialog(FrameEditorActivity.this).dismiss();
            // The sticker container is emptied before pending edits are applied and the active
            // sticker is cleared. The blur eraser bitmap is handed to the view last.
            stickerContainer.removeAllViews();
            if (!getPendingList(FrameEditorActivity.this).isEmpty()) {
                applyPendingEdits(FrameEditorActivity.this);
            }
            setActiveSticker(FrameEditorActivity.this, null);
            editorView.setBlurEraserBitmap(bitmap2);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        /**
         * Connecting starts in the constructor. The scan itself begins only in
         * onMediaScannerConnected.
         */
        public MediaScanClient(Context context, File file, String mimeType_) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType_;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        private void disconnectScanner(String s, Uri uri) {
            this.scanner.disconnect();
        }

        public void onMediaScannerConnected() {
            // Scans exactly one path with one MIME type. The completion callback disconnects this
            // client's own connection.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, FrameEditorActivity.MediaScanClient.this::disconnectScanner);

        }

        public void onScanCompleted(String s, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public void showDiscardDialog() {
        DialogHelper.showConfirmDialog(this, null, getString(R.string.discard_unsave_change), getString(R.string.discard), true, true, this::onConfirmDialogClick);
    }


    public final void initViews() {
        frameContainer = (FrameLayout) findViewById(R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(R.id.fl_eraser_sticker);
        mainToolPanel = findViewById(R.id.ll_sticker_edit_option);
        bottomLayout = (RelativeLayout) findViewById(R.id.ll_sticker_edit_eraser);
        this.adjustPanel = findViewById(R.id.ll_sticker_edit_transparent);
        bottomPanel = findViewById(R.id.ll_sticker_skew);
        this.blurControlPanel = findViewById(R.id.ll_sticker_edit_blur);
        this.adjustPanel2 = findViewById(R.id.ll_sticker_hair_color);
        this.opacityLabel = findViewById(R.id.tvSizeCount);
        this.blurLabel = findViewById(R.id.tvHardnessCount);
        this.blurSeekBar = (SeekBar) findViewById(R.id.seekbar_size_cut);
        this.hardnessEraserSeekBar = (SeekBar) findViewById(R.id.seekbar_hardness_cut);
        // Default size 25 and hardness 75 are set before setupEraserSeekBars runs.
        this.blurSeekBar.setProgress(25);
        this.hardnessEraserSeekBar.setProgress(75);
        this.alphaSeekBar = (SeekBar) findViewById(R.id.seekbar_sticker_opacity);
        this.blurSeekBar2 = (SeekBar) findViewById(R.id.seekbar_sticker_blur);
        this.circleSizePaint = (CircleSizePaint) findViewById(R.id.circleSize);
        this.circleSizePaint.setShow(false);
        this.undoButton = (ImageButton) findViewById(R.id.btnBackEraser);
        this.blurPanel = findViewById(R.id.layout_eraser);
        this.eraserPanel = findViewById(R.id.layout_redraw);
        this.bottomPanel2 = findViewById(R.id.layout_zoom);
        this.redoButton = (ImageButton) findViewById(R.id.btn_zoom_cut);
        this.closeButton = (ImageButton) findViewById(R.id.btn_eraser_cut);
        // The button bound to btn_eraser_cut starts out selected.
        this.closeButton.setSelected(true);
        this.eraseModeButton = (ImageButton) findViewById(R.id.btn_redraw_cut);
        setupEraserSeekBars();
        bindButtonListeners();
        BitmapRecycler.styleSeekBar(this, this.alphaSeekBar);
    }


    public final void bindButtonListeners() {
        this.undoButton.setOnClickListener(this::onBackClicked);
        this.blurPanel.setOnClickListener(this::onMaskModeClicked);
        this.eraserPanel.setOnClickListener(this::onEraseModeClicked);
        this.bottomPanel2.setOnClickListener(this::onZoomModeClicked);
    }


    public final void initContainers() {
        this.stickerContainer = (FrameLayout) findViewById(R.id.sticker_view_container);
        // Both containers are brought to front. The watermark container is raised second, so it
        // ends up above the sticker container.
        this.stickerContainer.bringToFront();
        // The hierarchy listener is installed before any child is added, so every DecorateView
        // added later gets the touch-up hook.
        this.stickerContainer.setOnHierarchyChangeListener(new FrameEditorActivity.ChildViewListener());
        this.footerContainer = (FrameLayout) findViewById(R.id.watermark_view_container);
        this.footerContainer.bringToFront();
    }

    public final void initWatermarkViews() {
        this.addTextWatermarkView = findViewById(R.id.addTextWaterMarkView);
        this.stickerLayoutManager = new LinearLayoutManager(this, 0, false);
        this.dividerView = findViewById(R.id.imvNone);
        bottomSpacer = findViewById(R.id.watermarkView);
        this.toolRecycler = (RecyclerView) findViewById(R.id.recyclerView_Watermark);
        this.toolRecycler.setLayoutManager(this.stickerLayoutManager);
        this.stickerList = WatermarkFactory.createWatermarks(this.host);
        setupWatermarkList();
    }

    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        /**
         * Only DecorateView children are hooked. On touch-up, their data takes the current canvas
         * matrix.
         */
        public void onChildViewAdded(View view, View view2) {
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    public void onTouchUp(BaseData baseData) {
                        baseData.updateMatrix(FrameEditorActivity.this.getCanvasMatrix());
                    }
                });
            }
        }

        public void onChildViewRemoved(View view, View view2) {
        }
    }

    /**
     * Deselects every StickerView in the container, then selects the given one. The given view
     * need not be in the container yet; onItemSelected calls this before addView. A null argument
     * throws.
     */
    public void selectStickerView(StickerView stickerView) {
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
        // The delete and zoom icons are decoded once and then shared by every sticker created
        // here.
        if (this.deleteIcon == null) {
            this.deleteIcon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_delete);
        }
        if (this.cappedBitmap == null) {
            this.cappedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_zoom);
        }
        // Type 0 decodes from assets, type 2 from a file path (the path is also passed to the
        // StickerView), and any other type uses the item's own bitmap.
        if (item.getType() == 0) {
            Bitmap scaledBitmap = BrushBitmapUtils.decodeAsset(this, item.assetPath, -1);
            if (scaledBitmap != null) {
                this.selectedSticker2 = new StickerView(this, scaledBitmap, null, this.deleteIcon, this.cappedBitmap, item.name, null);
                this.selectedSticker2.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker2.setStickerViewEditModeListener(this.stickerCallback);
                selectStickerView(selectedSticker2);
                this.stickerContainer.addView(selectedSticker2);
                resetStickerScale(selectedSticker2);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else if (item.getType() == 2) {
            Bitmap scaledBitmap1 = BrushBitmapUtils.decodeFile(item.filePath, -1);
            if (scaledBitmap1 != null) {
                this.selectedSticker2 = new StickerView(this, scaledBitmap1, null, this.deleteIcon, this.cappedBitmap, item.name, item.filePath);
                this.selectedSticker2.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker2.setStickerViewEditModeListener(this.stickerCallback);
                // A type 2 sticker is not selected when currentIndex is -1 or -2.
                if (this.currentIndex != -1 && this.currentIndex != -2) {
                    selectStickerView(this.selectedSticker2);
                }
                this.stickerContainer.addView(this.selectedSticker2);
                resetStickerScale(this.selectedSticker2);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap bitmap = item.getBitmap();
            if (bitmap != null) {
                this.selectedSticker2 = new StickerView(this, bitmap, null, this.deleteIcon, this.cappedBitmap, item.name, null);
                this.selectedSticker2.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(this.stickerContainer));
                this.selectedSticker2.setStickerViewEditModeListener(this.stickerCallback);
                // Stickers of other types are not selected when fromFrame is -3.
                if (!(this.fromFrame == -3)) {
                    selectStickerView(this.selectedSticker2);
                }
                // In this branch the scale is reset before the view is added. The other two
                // branches add first and then reset.
                resetStickerScale(this.selectedSticker2);
                this.stickerContainer.addView(this.selectedSticker2);
            } else {
                Toast.makeText(this, getString(R.string.sticker_loading_error_message), Toast.LENGTH_LONG).show();
            }
        }
        // This runs after every branch, including those that only showed the error toast.
        this.hasPendingEdits = true;
        this.showStickerHeader();
    }


    public final void setupPatternList(List<StickerItem> list, boolean flag) {
        this.patternContainer = findViewById(R.id.pattern_container);
        // The flag picks the row layout (item_frame_03 vs item_frame_02). File names are supplied
        // only in the flag case.
        if (flag) {
            this.frameLoader = new FrameAdapter(list, this.host, flag, R.layout.item_frame_03);
        } else {
            this.frameLoader = new FrameAdapter(list, this.host, flag, R.layout.item_frame_02);
        }
        if (flag) {
            this.frameLoader.setFileNames(this.frameFileNames);
        }
        // Both listeners capture the flag, so clicks are routed by the mode the list was built in.
        this.frameLoader.setOnItemClickListener((item, position) -> {
            onPatternSelected(flag, item, position);
        });
        this.frameLoader.setOnResourceClickListener((first, second) -> {
            setFrameBitmapFromResource(first, second);
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.appContext);
        linearLayoutManager.x2(0);
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        // In the flag case the button held in addBackgroundButton is hidden. Otherwise the view
        // with id btnAddBackground is looked up and hidden.
        if (flag) {
            this.addBackgroundButton.setVisibility(View.GONE);
        } else {
            findViewById(R.id.btnAddBackground).setVisibility(View.GONE);
        }
        this.frameListView = findViewById(R.id.recyclerView_pattern);
        this.frameListView.setLayoutManager(linearLayoutManager);
        this.frameListView.setLayoutAnimation(animationController);
        this.frameListView.setAdapter(this.frameLoader);
        this.frameListView.setItemAnimator(new c.w.c.c_2());
    }

    public final void setupOverlayPatternList(List<StickerItem> list, boolean flag) {
        this.patternContainer = findViewById(R.id.pattern_container);
        frameAdapter = new BaseAdapter2(list, this, R.layout.item_overlay_pattern);
        frameAdapter.setFrameMode(true);
        frameAdapter.setShowSelection(false);
        frameAdapter.setShowThumbnail(true);
        frameAdapter.setShowLabel(false);
        frameAdapter.setOnItemClickListener((item, position) -> {
            onOverlayPatternSelected(flag, item, position);
        });
        LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_fall_down);
        this.layoutManager = new LinearLayoutManager(this, 0, false);
        this.frameOverlayRecycler = (RecyclerView) findViewById(R.id.rcv_frame_overlay_list);
        // This uses frameListView, so setupPatternList must have run first or this line throws.
        this.frameListView.setLayoutAnimation(animationController);
        this.frameOverlayRecycler.setLayoutManager(this.layoutManager);
        this.frameOverlayRecycler.setAdapter(this.frameAdapter);
    }

    public final void setupOverlayList() {
        List<StickerItem> list = StickerHolder.items;
        // hasBackground is true only when StickerHolder.items is non-null and non-empty. The
        // overlay button, list and seek bar are set up only in that case.
        boolean flag2 = list != null && list.size() > 0;
        boolean hasOverlay = flag2;
        this.hasBackground = hasOverlay;
        if (hasOverlay) {
            findViewById(R.id.button_overlay).setVisibility(View.VISIBLE);
            LinearLayout llEditorOverlayTransparent = findViewById(R.id.ll_editor_overlay_transparent);
            RecyclerView rcv_overlay_list = findViewById(R.id.rcv_overlay_list);
            drawer = new BaseAdapter2(StickerHolder.items, this, R.layout.item_overlay_pattern);
            drawer.setShowSelection(false);
            drawer.setShowLabel(false);
            drawer.setShowThumbnail(true);
            drawer.setOnItemClickListener((item, position) -> {
                onOverlaySelected(llEditorOverlayTransparent, item, position);
            });
            layoutManager = new LinearLayoutManager(this, 0, false);
            rcv_overlay_list.setLayoutManager(layoutManager);
            rcv_overlay_list.setAdapter(drawer);
            SeekBar skbOverlayTransparent = findViewById(R.id.skb_overlay_transparent);
            BitmapRecycler.styleSeekBar(this, skbOverlayTransparent);
            skbOverlayTransparent.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean flag) {
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                // Transparency is applied only when the drag ends, not on every progress change.
                public void onStopTrackingTouch(SeekBar seekBar) {

                    int progress = seekBar.getProgress();
                    FrameEditorActivity.getOverlayController(FrameEditorActivity.this).setOverlayTransparency(progress);
                }
            });
        }
    }

    public final void setupWatermarkList() {
        final WatermarkAdapter adapter = new WatermarkAdapter(this.stickerList, this, R.layout.item_watermark);
        adapter.setShowSelection(true);
        adapter.setShowLock(false);
        adapter.setShowLabel(false);
        // The first watermark starts selected. Tapping any item selects it and un-hides the
        // watermark view.
        adapter.setSelectedPosition(0);
        adapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            public void onItemClick(StickerItem stickerItem, int position) {
                adapter.setSelectedPosition(position);
                FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).setHidden(false);
            }
        });
        this.toolRecycler.setAdapter(adapter);
        toolRecycler.setItemAnimator(new c.w.c.c_2());
        loadFrameResource();
        this.dividerView.setOnClickListener((v) -> {
            onNoneWatermarkClicked(adapter, v);
        });
    }

    public final void loadPatternInBackground(final StickerItem item, int position) {
        // The selection is updated on the calling thread. loadFrameImage then runs on a new plain
        // thread. Each call starts another thread and does not stop earlier ones.
        frameLoader.setSelectedPosition(position);
        new Thread(() -> {
            loadFrameImage(item, position);
        }).start();
    }

    public final void showStickerHeader() {
        // Header changes happen only while busyFlag is set. Otherwise this method does nothing.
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
            resetWaterMark();
        }
    }


    public final void applyOverlay(StickerItem item, int position) {
        // The adapter selection moves before the bitmap is loaded and applied.
        frameAdapter.setSelectedPosition(position);
        applyFrameOverlay(loadBitmap(item.getPath()), position);
    }

    public final void setTransparentMode(boolean flag) {
        // true hides the frame tool panel and shows the transparent-photo text. false shows the
        // panel with the transparent-frame text.
        if (flag) {
            frameToolPanel.setVisibility(View.GONE);
            statusView.setText(getString(R.string.transparent_photo));
        } else {
            frameToolPanel.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.transparent_frame));
        }
    }

}
