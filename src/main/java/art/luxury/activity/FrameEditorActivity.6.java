package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textview.TextViewMainFont;

import com.google.android.gms.ads.AdSize;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;

import ads.banner.view.loader.BannerLoader;
import app.adapter.BaseAdapter2;
import app.core.common.BaseUtils;
import app.stats.StickerHolder;
import app.core.fragment.AdjustmentFragment;
import app.blur.fragment.FilterFragment;
import app.blur.fragment.FrameEditorFragment;
import app.core.frame.data.FrameData;
import app.core.frame.history.History;
import app.core.frame.layout.LayoutConfig;
import app.core.frame.sticker.EditorListener;
import app.core.frame.sticker.StickerItem;
import app.core.frame.sticker.StickerView;
import app.core.service.Analytics;
import app.io.PremiumUtils;
import app.core.text.editor.TextEditorHelper;
import app.core.util.AdConfig;
import app.core.util.AppUtils;
import app.core.util.FileUtils;
import app.core.util.LoadingDialog;
import app.core.util.PurchaseUtils;
import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.io.IOException;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements EditorListener {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public BaseAdapter2 frameAdapter;
    public HorizontalScrollView footerScroll;
    /**
     * Id of the button whose panel is currently open, or -1 when none is open. myClickHandler
     * compares against it so that a second press on the same button closes the panel.
     */
    public int pendingDisplayChild;
    public LoadingDialog frameModel;
    public FrameEditorFragment frameImageFragment;
    public TextView blurTextView;
    public float adHeight;
    public int currentBgIndex;
    public int currentIndex;
    public LayoutConfig layoutConfig;
    public Parameter editParameter;
    public int fromFrame;
    public Bitmap sourceBitmap;
    public SeekBar blurSeekBar;
    public SeekBar hardnessEraserSeekBar;
    public RecyclerView frameOverlayRecycler;
    public Bitmap filteredBitmap;
    public RecyclerView frameListView;
    public FrameLayout frameContainer;
    public LinearLayout blurControlPanel;
    public RelativeLayout mainLayout;
    public LinearLayout bottomPanel;
    public LinearLayout mainToolPanel;
    public SeekBar alphaSeekBar;
    public Bundle arguments;
    public FrameCanvasView editorView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public RelativeLayout blurPanel2;
    public Animation enterFromLeft;
    public LinearLayout adjustPanel2;
    public RelativeLayout brushLayout;
    public SeekBar motionBlurDistanceBar;
    public SeekBar motionBlurAngleBar;
    public SeekBar blurSeekBar2;
    public boolean frameModeOpen;
    public FrameLayout stickerContainer;
    public TextEditorHelper collageStateHelper;
    public float bottomOffset;
    public GPUImage backgroundRenderer;
    public AdjustmentFragment adjustmentHelper2;
    public boolean adjusting;
    public FilterFragment blendController;
    public BaseAdapter2 drawer;
    public String appName;
    public final int MAX_ROTATION;
    public int PREVIEW_SAMPLE;
    public c.n.a.c_2 hostActivity;
    public Context appContext;
    public int imageSource;
    public Matrix scaleMatrix;
    public int screenHeight;
    public int screenWidth;
    public int activeLayerIndex;
    public int containerId;
    public int cursorIndex;
    public int cachedIndex;
    public FrameData.Entry frameEntry;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public List<String> frameFileNames;
    public boolean hasPendingEdits;
    public boolean hairColorFlag;
    public boolean busyFlag;
    public List<StickerItem> frameItems;
    public List<StickerItem> frameItems2;
    public boolean isFrameApplied;
    public boolean frameSwitchPending;
    public History.Snapshot stateSnapshot;

    /**
     * Each DecorateView added to the container gets a touch-up hook that stores the current editor
     * state in its data. Views added before this listener is attached get no hook, and removals
     * need no cleanup.
     */
    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {

                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setEditorState(getEditorState());
                    }

                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

    public final void setupSeekBarListeners() {
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The brush-size preview is shown only while dragging and only when an eraser view
                // exists. It starts from the eraser's current hardness and size.
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    getSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                // Without an eraser view, progress changes are neither applied nor saved under
                // "sizeEraserSticker".
                if (getEraserView(FrameEditorActivity.this) != null) {
                    // The upper bound passed is contentView width / 5 in integer division. A 1080
                    // px wide view gives a bound of 216.
                    getEraserView(FrameEditorActivity.this).setSizeEraser((int) mapRange(i, 0.0f, getStickerView(FrameEditorActivity.this).contentView.getWidth() / 5));
                    getSizeText(FrameEditorActivity.this).setText(i + "");
                    getSizePaint(FrameEditorActivity.this).setSize(i);
                    AppUtils.putInt(FrameEditorActivity.this, "sizeEraserSticker", i);
                }
            }
        });
        this.hardnessEraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getSizePaint(FrameEditorActivity.this).setShow(true);
                    getSizePaint(FrameEditorActivity.this).setHardness(getEraserView(FrameEditorActivity.this).getHardness());
                    getSizePaint(FrameEditorActivity.this).setSize(getEraserView(FrameEditorActivity.this).getSizeEraser());
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                getSizePaint(FrameEditorActivity.this).setShow(false);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
                if (getEraserView(FrameEditorActivity.this) != null) {
                    getEraserView(FrameEditorActivity.this).setHardnessEraser(i);
                    getHardnessText(FrameEditorActivity.this).setText(i + "");
                    getSizePaint(FrameEditorActivity.this).setHardness(i);
                    AppUtils.putInt(FrameEditorActivity.this, "hardnessEraser", i);
                }
            }
        });
        // The alpha bar and the second blur bar share one listener, so that listener has to tell
        // them apart by the SeekBar it receives.
        this.alphaSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        blurSeekBar2.setOnSeekBarChangeListener(this.seekBarListener);
    }

    /**
     * finish() only schedules the close, so code after this call in the caller still runs with a
     * null bitmap. The toast offsets are halved to pull it toward the centre.
     */
    public final void checkSourceBitmap() {
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(appContext,
                    getString(R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    /**
     * The first argument is the adapter position to highlight and the second is the drawable
     * resource to decode. The highlight is set before decoding.
     */
    public final void setFrameBitmapFromResource(int i, int i2) {
        if (this.frameAdapter != null) {
            this.frameAdapter.setSelectedItem(i);
        }
        this.setFrameBitmap(BitmapFactory.decodeResource(this.getResources(), i2), i);
    }

    /**
     * The argument only gates the update; the transform applied is each view's base matrix
     * followed by the scaleMatrix field. Every child of stickerContainer must be a DecorateView or
     * the cast throws, and views without a saved matrix are left untouched.
     */
    public void updateStickerMatrices(Matrix matrix) {
        if (matrix != null && this.stickerContainer != null && this.stickerContainer.getChildCount() > 0) {
            int childCount = stickerContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DecorateView decorateView = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = decorateView.getData();
                MyMatrix myMatrix = data.getSavedMatrix();
                if (myMatrix != null) {
                    decorateView.setMatrix(myMatrix);
                    MyMatrix newMyMatrix = new MyMatrix(data.getBaseMatrix());
                    // postConcat applies scaleMatrix after the base matrix, so the scale acts on
                    // the already placed sticker.
                    newMyMatrix.postConcat(scaleMatrix);
                    decorateView.setMatrix(newMyMatrix);
                    decorateView.postInvalidate();
                }
            }
        }
    }

    /**
     * The filtered bitmap is preferred only while it is not recycled and imageSource is 0 or 2.
     * Otherwise the source bitmap is used.
     */
    public final void applyBlurEffect() {
        showPage(10);
        if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled() && (this.imageSource == 0 || this.imageSource == 2)) {
            this.showBlurFragment("blur", this.filteredBitmap, null);
        } else {
            this.showBlurFragment("blur", this.sourceBitmap, null);
        }
        this.pendingDisplayChild = -1;
    }

    /**
     * Same bitmap choice as applyBlurEffect, but the current page and the open-panel marker are
     * left as they are.
     */
    public final void applyColorSplash() {
        if (filteredBitmap != null && !filteredBitmap.isRecycled() && (imageSource == 0 || imageSource == 2)) {
            showBlurFragment("colorSplash", filteredBitmap, null);
        } else {
            showBlurFragment("colorSplash", sourceBitmap, null);
        }
    }

    /**
     * Returns false both for an empty "cut" folder and on a read error.
     */
    public final boolean hasCutAssets() {
        try {
            if (this.getAssets().list("cut").length > 0) {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    public final void applyLaunchState() {
        // Default values
        int showPageIndex = 0;
        // 1. Handle Shop-based Opening
        if (arguments.getBoolean("shop", false)) {
            // When "shop" is true, "typeItem" must be present, because equals is called on it
            // directly. An unknown type opens nothing.
            String type = arguments.getString("typeItem");

            if (type.equals("background")) {
                // Panels are posted instead of opened inline so they run after the current layout
                // pass. The frame panel waits longest, after the fragment below has been added.
                new Handler().postDelayed(this::showBackgroundPanel, 0);
            } else if (type.equals("frame")) {
                // A non-zero page index keeps step 3 from switching back to the main panel.
                showPageIndex = 1;
                frameImageFragment = (FrameEditorFragment) s().d("frameImageFragment");
                if (frameImageFragment == null || !frameImageFragment.h0()) {
                    showFrameFragment();
                }
                new Handler().postDelayed(this::showFramePanel, 100);
            } else if (type.equals("sticker")) {
                isFrameApplied = true;
                new Handler().postDelayed(this::showStickerPanel, 50);
            }
        }

        // 2. Handle Shortcut Actions
        if (fromFrame == -3) {
            new Handler().postDelayed(this::handleShortcutLaunch, 100);
        }

        // 3. Apply initial page state if needed
        if (frameSwitchPending && showPageIndex == 0) {
            showMainPanel();
        }

        // 4. Handle specific tool flags (Processing order matters)
        boolean openMotion = arguments.getBoolean("openMotion", false);
        boolean openPip = arguments.getBoolean("openPIP", false);
        boolean openGlitch = arguments.getBoolean("openGlitch", false);
        boolean openSplash = arguments.getBoolean("openSplash", false);
        boolean openBrush = arguments.getBoolean("openBrush", false);
        boolean openCrop = arguments.getBoolean("openCrop", false);
        boolean openBlur = arguments.getBoolean("openBlur", false);
        adjusting = arguments.getBoolean("openOverlay", false);
        String selectedSticker = arguments.getString("selectedSticker", null);

        // Only the first true flag in this chain takes effect, so the order sets priority. When
        // both openMotion and openBlur are set, only motion opens.
        if (openMotion) {
            openMotionEffect();
        } else if (openPip) {
            findViewById(R.id.button_pip_pip).setVisibility(View.VISIBLE);
            openPipEffect();
        } else if (openGlitch) {
            findViewById(R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            openGlitchEffect();
        } else if (openSplash) {
            findViewById(R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(R.id.button_pip_brush).setVisibility(View.VISIBLE);
            openBrushEffect();
        } else if (openCrop) {
            openCrop();
            showMainPanel();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (frameModeOpen) {
            if (!isFrameApplied) {
                showPage(0);
                moveToStickerIndex(0);
                showFrameEditor();
            }
        } else if (adjusting) {
            openOverlayPanel();
        } else if (!(selectedSticker == null || selectedSticker.equals(""))) {
            // Handle Default Overlay Sticker
            if (selectedSticker.equals("_default_overlay")) {
                if (drawer != null) {
                    showPage(8);
                    // The position must be non-negative and inside StickerHolder.items. Otherwise
                    // the overlay page opens with nothing selected. With a null drawer, nothing
                    // happens at all.
                    int position = arguments.getInt("selectedStickerPos", -1);
                    if (position >= 0 && StickerHolder.items != null && StickerHolder.items.size() > position) {
                        StickerItem item = StickerHolder.items.get(position);
                        blendController.selectOverlay(true, item.source);
                        blendController.updateSelection();
                        drawer.setSelectedItem(position);
                        if (layoutManager != null) layoutManager.u1(position);
                    }
                }
            } else {
                showMainPanel();
            }
        } else {
            // Handle Frame Selection based on Type
            int frameType = arguments.getInt("selectedFrameType", -1);
            arguments.getString("selectedPackFrame", null);
            if (frameType == 0) {
                // "selectedFrameRes" defaults to index 0 when missing, and currentIndex ends as -2
                // for this type.
                int frameIndex = arguments.getInt("selectedFrameRes", 0);
                moveToStickerIndex(frameIndex);
                showFrameEditor();
                if (frameType == 1) currentIndex = -1;
                else if (frameType == 0) currentIndex = -2;
            } else if (frameType == 2) {
                showFrameEditor();
            } else if (frameType == -2) {
                showPage(10);
            }
        }

        // 5. UI Menu Visibility Handling
        boolean hideEffect = arguments.getBoolean("hideEffect", false);
        boolean hideBlur = arguments.getBoolean("hideBlur", false);
        boolean hideGlitch = arguments.getBoolean("hideGlitch", false);

        if (hideEffect) findViewById(R.id.button_pip_blur_effect).setVisibility(View.GONE);
        if (hideBlur) findViewById(R.id.button_pip_blur).setVisibility(View.GONE);
        if (hideGlitch) findViewById(R.id.button_pip_glitch).setVisibility(View.GONE);

        if (busyFlag) {
            setPanelMargins(0, 0, 0, 0);
        }

        // 6. Footer hint animation
        if (PremiumUtils.isActive(this)) {
            LinearLayout footerInner = findViewById(R.id.square_footer_inner_container);
            footerScroll.postDelayed(() -> showFooterHint(footerInner), 500);
            footerScroll.postDelayed(this::hideFooterHint, 1500);
        }
    }

    public final void updateStickerButton() {
        try {
            String[] stickers = getAssets().list("stickers");
            String[] defaultStickers = getAssets().list("stickerDefault");
            File[] files = FileUtils.getDirectory(this, "/s/", "").listFiles();
            // Bundled sticker assets take priority over downloads. A downloaded pack counts only
            // if it is a directory with a valid name and more than one entry.
            if (stickers != null && stickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (defaultStickers != null && defaultStickers.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
            } else if (files != null && files.length > 0) {
                // Show the button only if a downloaded sticker pack holds more than one file
                boolean hasPack = false;
                for (File file : files) {
                    if (file.isDirectory() && FileUtils.isValidName(file.getName()) && file.listFiles().length > 1) {
                        hasPack = true;
                        break;
                    }
                }
                findViewById(R.id.button_pip_sticker).setVisibility(hasPack ? View.VISIBLE : View.GONE);
            } else {
                findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The first file name containing the given text wins, so "pack1" also matches an earlier
     * "pack10". frameFileNames and frameItems must be index-aligned. When nothing matches, nothing
     * changes.
     */
    public final void selectFramePack(String name) {
        int index = -1;
        for (int i = 0; i < frameFileNames.size(); i++) {
            if (frameFileNames.get(i).contains(name)) {
                index = i;
                break;
            }
        }
        if (index != -1) {
            showFrameItems(frameItems2 = loadFrameItems(frameFileNames.get(index), frameItems.get(index).getType()), false);
        }
    }

    public void myClickHandler(View view) {
        // The open PiP editor is closed and the sticker deselected before any dispatch, so every
        // button starts from an unselected state.
        closePipEditor(false);
        if (currentSticker != null)
            currentSticker.setViewSelected(false);
        int id = view.getId();
        // A press on the button whose panel is already open returns to page 10 and clears the
        // marker. One-shot tools below also clear it, so a later press opens a panel again instead
        // of toggling it.
        if (pendingDisplayChild == id) {
            showPage(10);
            pendingDisplayChild = -1;
        } else if (id == R.id.button_frame_overlay) {
            showPage(0);
            pendingDisplayChild = id;
        } else if (id == R.id.button_overlay) {
            showPage(8);
            pendingDisplayChild = id;
        } else if (id == R.id.button_pip_sticker) {
            cachedIndex = activeLayerIndex;
            if (busyFlag) {
                setBitmaps(0, null, null);
            }
            showPage(3);
            pendingDisplayChild = id;
            Analytics.logEvent(this, "Frame-Sticker");
            editorView.resetSelection();
        } else if (id == R.id.button_pip_text) {
            showPage(10);
            if (collageStateHelper != null) {
                collageStateHelper.addText(hostActivity, stickerContainer, containerId);
            }
            pendingDisplayChild = -1;
            Analytics.logEvent(this, "Frame-Text");
        } else if (id == R.id.button_pip_adj) {
            showPage(10);
            applyAdjustment();
            pendingDisplayChild = -1;
            Analytics.logEvent(this, "Frame-Adjustment");
        } else if (id == R.id.button_pip) {
            showPage(1);
            pendingDisplayChild = id;
            Analytics.logEvent(this, "Frame-FrameBtn");
        } else if (id == R.id.button_save_pip_image) {
            if (!busyFlag) {
                hasPendingEdits = false;
            }
            // While busyFlag is set and edits are pending, this click only flushes the text
            // stickers and refreshes the background. Writing the image takes a further click once
            // hasPendingEdits is false.
            if (hasPendingEdits) {
                editorView.saveTextStickers();
                hasPendingEdits = false;
                applyTextStickers();
                refreshBackground(true);
            } else {
                BaseUtils.saveImage(this, Integer.valueOf(PREVIEW_SAMPLE));
            }
        } else if (id == R.id.button_cancel_pip_image) {
            if (!busyFlag) {
                hasPendingEdits = false;
            }
            // Pending edits are flushed and the editor state is reset instead of asking to
            // discard. The dialog appears only when nothing is pending.
            if (hasPendingEdits) {
                editorView.saveTextStickers();
                resetEditorState();
            } else {
                showDiscardDialog();
            }
        } else if (id == R.id.button_pip_layout) {
            showPage(2);
            pendingDisplayChild = id;
            Analytics.logEvent(this, "Frame-Tool");
        } else if (id == R.id.button_straighten_rotate_left) {
            editorView.setScaleMatrix(3);
        } else if (id == R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
        } else if (id == R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(5);
        } else if (id == R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(4);
        } else if (id == R.id.button_pip_crop) {
            showPage(10);
            openCrop();
            pendingDisplayChild = -1;
            Analytics.logEvent(this, "Frame-Crop");
        } else if (id == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (id == R.id.button_pip_brush) {
            openBrushEffect();
        } else if (id == R.id.btnFrameEditorBorderBitmap) {
            openBorderEditor();
        } else if (id == R.id.button_pip_blender) {
            showPage(4);
            pendingDisplayChild = id;
        } else if (id == R.id.btn_sticker_shop) {
            openShop(2311);
        } else if (id == R.id.button_pip_cut) {
            showPage(10);
            pendingDisplayChild = -1;
            showImagePicker(9);
        } else if (id == R.id.button_pip_dispersion) {
            showPage(10);
            pendingDisplayChild = -1;
        } else if (id == R.id.button_pip_motion) {
            openMotionEffect();
        } else if (id == R.id.button_pip_watermark) {
            showPage(6);
            pendingDisplayChild = id;
        } else if (id == R.id.button_pip_pip) {
            openPipEffect();
        } else if (id == R.id.button_pip_glitch) {
            openGlitchEffect();
        } else if (id == R.id.button_pip_color) {
            applyColorSplash();
        } else if (id == R.id.button_pip_blur_effect) {
            openBlurEffect();
        } else if (id == R.id.btn_sticker_echo) {
            showPage(9);
            pendingDisplayChild = id;
        } else {
            // Ids not handled above are forwarded to the adjustment fragment, but only when h0()
            // is true for it.
            Fragment fragment = adjustmentHelper2;
            if (fragment != null && fragment.h0()) {
                adjustmentHelper2.myClickHandler(view);
            }
        }
    }

    /**
     * Returns a new opaque black bitmap the size of b, and b itself is left as it is. At 4 bytes
     * per pixel, a 1080x1920 input costs about 8.3 MB.
     */
    public Bitmap createBlackBitmap(Bitmap b) {
        Bitmap bmp = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.BLACK);
        return bmp;
    }

    /**
     * adjustmentHelper2 must already exist, and the source bitmap is passed together with the
     * current edit parameters.
     */
    public void applyAdjustment() {
        this.adjustmentHelper2.setBitmap(this.sourceBitmap, this.editParameter);
        this.setEffectFragmentVisible(true);
    }

    public final void initLayout() {
        // busyFlag starts true. It later decides whether save and cancel look at pending edits and
        // whether panel margins are zeroed.
        busyFlag = true;
        (frameModel = new LoadingDialog(this)).setCancelable(false);
        // 140 dp converted to pixels, for example 420 px at density 3.
        bottomOffset = getResources().getDisplayMetrics().density * 140.0f;
        WindowManager windowManager = getWindowManager();
        if (Build.VERSION.SDK_INT >= 13) {
            Point point = new Point();
            // getSize reports the area available to the app, which can be smaller than the
            // physical screen.
            windowManager.getDefaultDisplay().getSize(point);
            screenWidth = point.x;
            screenHeight = point.y;
        } else {
            Display defaultDisplay = windowManager.getDefaultDisplay();
            screenWidth = defaultDisplay.getWidth();
            screenHeight = defaultDisplay.getHeight();
        }
        mainLayout = findViewById(R.id.layout_pip_main);
        // With banners off, the ad area's height is forced to 0 so it takes no space, and adHeight
        // is 0 for layout calculations.
        if (AdConfig.isBannerEnabled()) {
            adHeight = AdSize.g.b(this);
        } else {
            adHeight = 0.0f;
            findViewById(R.id.fml_frame_sponsored).getLayoutParams().height = 0;
        }
        // Buyers get the ad container hidden. Everyone else gets a banner loaded into it.
        if (PurchaseUtils.isPurchased(appContext)) {
            ((FrameLayout) findViewById(R.id.fml_frame_sponsored)).setVisibility(View.GONE);
        } else {
            BannerLoader.show(this, (FrameLayout) findViewById(R.id.fml_frame_sponsored), 1);
        }
        appName = "Crown Heart Editor";
        ((TextViewMainFont) findViewById(R.id.textView_header)).setText(appName);
    }
}
