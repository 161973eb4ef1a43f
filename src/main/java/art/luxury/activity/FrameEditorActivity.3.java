package art.luxury.activity;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.recyclerview.widget.LinearLayoutManager;
import app.adapter.BaseAdapter2;
import app.adapter.ColorAdapter2;
import app.blur.fragment.BlankDialog;
import app.blur.fragment.BlurEffectFragment;
import app.blur.fragment.FilterFragment;
import app.blur.fragment.PipFragment;
import app.blur.ui.BlurEraserFragment;
import app.melrerix.BorderBitmapFragment;
import app.brush.ui.BrushFragment;
import app.crop.CropFragment;
import app.editor.tools.glitch.StickerEditor;
import app.motion.ui.MotionEditFragment;
import overlay.editor.OverlayFragment;
import app.editor.tools.sticker.ItemListener;
import app.editor.tools.sticker.StickerItem;
import app.editor.tools.sticker.StickerView;
import app.editor.util.BitmapRecycler;
import app.editor.util.FileUtils;
import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {

    public static final String TAG = FrameEditorActivity.class.getSimpleName();

    // Dependencies
    public BlankDialog fragmentHolder;

    // Bitmaps
    public Bitmap sourceBitmap;
    public Bitmap filteredBitmap;

    // Layout
    public LinearLayout mainToolPanel;
    public ViewFlipper editorFlipper;
    public ArrayList<View> childViews;

    // Animations
    public Animation enterFromRight;
    public Animation exitToRight;
    public Animation enterFromLeft;
    public Animation exitToLeft;

    public int fromFrame;
    public int imageOrientation;
    public int MAX_PREVIEW_SIZE;

    public int imageSource;
    public Button[] toolButtons;

    public String currentFramePath;

    // Tab icon drawables: normal and selected
    public static final int[] COLOR_PRESETS;
    /**
     * Selected-state icons per tab, indexed like COLOR_PRESETS. Its length bounds the tabs
     * setSelectedTab can highlight.
     */
    public static final int[] frameOffsets;

    public BaseAdapter2 drawer;

    public TextView statusView;

    public TextView blurTextView;

    public ColorAdapter2 colorHandler;

    public boolean frameSwitchPending;

    public c.n.a.c_2 hostActivity;
    public View dividerView;
    public Bundle arguments;

    public LinearLayout bottomPanel;
    public LinearLayout bottomPanel2;
    public LinearLayout blurControlPanel;
    public LinearLayout adjustPanel;

    public LinearLayout adjustPanel2;
    // Blur / Eraser
    public BlurEraserFragment blurFragment2;

    public boolean adjusting;
    public ImageButton closeButton;
    public boolean busyFlag;
    public BorderBitmapFragment borderFragment;

    public int cachedIndex;
    public boolean adjustMode;

    public Bitmap cachedBitmap2;
    public FrameCanvasView editorView;
    public FrameLayout stickerContainer;
    public List<StickerItem> frameItems;
    public List<StickerItem> frameItems2;

    public BrushFragment brushFragment;
    public FilterFragment blendController;

    public PipFragment filterTool;

    public StickerView currentSticker;
    public StickerEditor glitchFragment;

    public boolean eraserMode;

    public int cursorIndex;
    public int currentTab;

    public CropFragment.CropListener cropListener;

    public SeekBar.OnSeekBarChangeListener seekBarListener;

    public CropFragment blurFragment;

    public BlurEffectFragment effectFragment;
    public String[] frameFolders;

    public ImageView backFrameImage;
    public float adHeight;
    public boolean eraserFlag, hairColorFlag;
    public ImageView backFrameOverlay;

    public SeekBar focalZoomVerticalBar;
    public boolean hasBackground;
    public boolean isPipLoaded;
    public boolean isFrameApplied;
    public int cachedIndex2;
    public boolean isSaveRequested;
    public boolean frameOverlayHidden;
    public boolean isExporting;
    public OverlayFragment overlayFragment;
    public final int MODE_WATERMARK;
    public boolean isEdited;
    public BlurEraserFragment.ResultListener blurListener;
    public MotionEditFragment.Callback brushCallback;
    public LinearLayoutManager layoutManager;
    public List<String> pathList;
    public boolean isLoaded;

    /**
     * Builds the item list for one background folder. Type 3 lists bundled assets under
     * "cut/<folder>", type 0 lists files in the app's bg directory, and any other type yields an
     * empty list.
     */
    public final List<StickerItem> loadBackgroundFrames(String folderName, int type) {
        // While exporting, the back frame image keeps its current visibility.
        if (!isExporting) {
            backFrameImage.setVisibility(View.VISIBLE);
        }
        List<StickerItem> items = new ArrayList<>();
        String[] assetNames;
        StickerItem sticker;
        int i = 0;

        if (type == 3) {
            try {
                assetNames = getAssets().list("cut/" + folderName);
                int count = assetNames.length;

                while (i < count) {
                    String assetName = assetNames[i];
                    // The path is relative to the asset root, not a file path.
                    sticker = new StickerItem(-1, "cut/" + folderName + "/" + assetName);
                    sticker.setType(3);
                    items.add(sticker);
                    i++;
                }
                // An IOException from the listing skips this return and ends at the empty list
                // below.
                return items;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (type == 0) {
            String[] fileNames = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/bg/" + folderName).list();

            for (String fileName : fileNames) {
                // Files whose names contain ".io" are left out of the list.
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

    /**
     * Shows the glitch editor above the other containers in the motion container.
     */
    public final void showGlitchFragment() {
        MotionEditFragment.Callback callback = new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap result) {
                // Apply puts the result on the canvas and refreshes the layout. Dismiss runs only
                // the fragment transaction and leaves the canvas as it was.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .g();
                FrameEditorActivity.refreshLayout(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean apply) {
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this))
                        .g();
            }
        };

        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // If the lookup by tag "glitch_fragment" yields null, a new editor gets the bitmap,
        // callback and intent extras. Otherwise only the callback and bitmap are refreshed on the
        // existing one.
        glitchFragment = (StickerEditor) this.s()
                .d("glitch_fragment");

        if (glitchFragment == null) {
            glitchFragment = new StickerEditor();
            // The filtered bitmap is used only when it exists, is not recycled and imageSource is
            // 0 or 2. Every other case falls back to sourceBitmap. The same rule picks the input
            // for every tool below.
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                glitchFragment.setBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                glitchFragment.setBitmap(FrameEditorActivity.this.sourceBitmap);
            }
            glitchFragment.setCallback(callback);
            glitchFragment.w1(getIntent().getExtras());
            this.s()
                    .a()
                    .c(R.id.motion_fragment_container, glitchFragment, "glitch_fragment")
                    .h();
        } else {
            glitchFragment.setCallback(callback);
            // This is the same bitmap choice, written as its negation.
            if (filteredBitmap == null || filteredBitmap.isRecycled()
                    || (imageSource != 0 && imageSource != 2)) {
                glitchFragment.setBitmap(FrameEditorActivity.this.sourceBitmap);
            } else {
                glitchFragment.setBitmap(FrameEditorActivity.this.filteredBitmap);
            }
        }
    }

    /**
     * Lists every asset in "frames/<folder>" as a type 3 item. A failed listing is logged and
     * returns whatever was collected, usually an empty list.
     */
    public final List<StickerItem> loadAssetFrames(String folderName) {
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
        // Page 10 hides the tool pages, and -1 clears the cursor before the PiP editor covers the
        // screen.
        showPage(10);
        cursorIndex = -1;
        MotionEditFragment.Callback callback = new MotionEditFragment.Callback() {
            @Override
            public void onApply(Bitmap result) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.getPipFragment(FrameEditorActivity.this))
                        .g();
                FrameEditorActivity.refreshLayout(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean apply) {
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.getPipFragment(FrameEditorActivity.this))
                        .g();
            }
        };

        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        filterTool = (PipFragment) this.s()
                .d("pip_fragment");

        if (filterTool == null) {
            filterTool = new PipFragment();
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                filterTool.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                filterTool.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            }
            filterTool.setCallback(callback);
            filterTool.w1(getIntent().getExtras());
            this.s()
                    .a()
                    .c(R.id.motion_fragment_container, filterTool, "pip_fragment")
                    .h();
        } else {
            filterTool.setCallback(callback);
            if (filteredBitmap == null || filteredBitmap.isRecycled()
                    || (imageSource != 0 && imageSource != 2)) {
                filterTool.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            } else {
                filterTool.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            }
        }
    }

    /**
     * Views are added in list order, so a later view is drawn above an earlier one. Each view must
     * not already have a parent, or addView throws IllegalStateException.
     */
    public final void addPendingViews() {
        for (int i = 0; i < childViews.size(); i++) {
            stickerContainer.addView(childViews.get(i));
        }
    }

    /**
     * Decodes the first image of the first folder under "cut", in the order the asset listing
     * returns them. An IOException yields null.
     */
    public final Bitmap loadFirstCutBitmap() {
        try {
            String folderName = getAssets().list("cut")[0];
            String[] imageNames = getAssets().list("cut/" + folderName);
            InputStream inputStream = getAssets().open("cut/" + folderName + "/" + imageNames[0]);
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Keeps the colour adapter's selection in step with the current sticker. Does nothing if
     * either is null.
     */
    public final void updateColorStickerIndex() {
        if (currentSticker != null && colorHandler != null) {
            int stickerIndex = currentSticker.getColorStickerIndex();
            colorHandler.setSelectedIndex(stickerIndex);
        }
    }

    /**
     * Shows the blur or eraser tool. The bitmaps passed in are used only when the fragment is
     * newly created.
     */
    public void showBlurFragment(final String eraserType, Bitmap sourceBitmap, Bitmap overlayBitmap) {
        ((FrameLayout) findViewById(R.id.blur_fragment_container)).bringToFront();
        blurFragment2 = (BlurEraserFragment) this.s().d("blur_fragment");
        if (blurFragment2 == null) {
            blurFragment2 = BlurEraserFragment.newInstance(eraserType);
            // The shared listener is set first, so the "eraser_sticker" branch below can replace
            // it with one that writes the result into the sticker instead of the canvas.
            blurFragment2.setResultListener(blurListener);
            if (eraserType.equalsIgnoreCase("eraser_sticker")) {
                blurFragment2.setStickerView(currentSticker);
                blurFragment2.setTouchOffset(editorView.getOffsetX(), editorView.getOffsetY());
                blurFragment2.setResultListener(new BlurEraserFragment.ResultListener() {
                    @Override
                    public void onResultReady(Bitmap result) {
                        // The result clears the blur-active flag and goes to the sticker. Then the
                        // source of the fragment from getBlurProcessor is reset to null before the
                        // transaction.
                        FrameEditorActivity.setBlurActive(FrameEditorActivity.this, false);
                        FrameEditorActivity.getStickerEditor(FrameEditorActivity.this)
                                .setBitmapSticker(result);
                        FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this)
                                .setSourceBitmap(null);
                        FrameEditorActivity.this.s()
                                .a()
                                .n(FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this))
                                .g();
                    }

                    @Override
                    public void onDismiss(boolean apply) {
                        FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this)
                                .setSourceBitmap(null);
                        FrameEditorActivity.this.s()
                                .a()
                                .n(FrameEditorActivity.getBlurProcessor(FrameEditorActivity.this))
                                .g();
                    }
                });
            }
            // A null overlay leaves the fragment's overlay untouched.
            if (overlayBitmap != null) {
                blurFragment2.setOverlayBitmap(overlayBitmap);
            }
            blurFragment2.setSourceBitmap(sourceBitmap);
            this.s()
                    .a()
                    .c(R.id.blur_fragment_container, blurFragment2, "blur_fragment")
                    .h();
        } else {
            // A reused fragment always gets the shared blurListener and the filtered-or-source
            // bitmap, whatever the arguments were.
            blurFragment2.setResultListener(blurListener);
            if (filteredBitmap != null && !filteredBitmap.isRecycled()
                    && (imageSource == 0 || imageSource == 2)) {
                blurFragment2.setSourceBitmap(FrameEditorActivity.this.filteredBitmap);
            } else {
                blurFragment2.setSourceBitmap(FrameEditorActivity.this.sourceBitmap);
            }
        }
    }

    /**
     * Builds one preview item per folder under "frames", using each folder's first listed file,
     * and stores the folder names in frameFolders. A folder whose listing throws IOException is
     * skipped. Any other exception, such as an empty folder, ends the scan and returns the items
     * gathered so far.
     */
    public final List<StickerItem> loadAllFrames() {
        backFrameOverlay.setVisibility(View.GONE);
        List<StickerItem> framesList = new ArrayList<>();
        try {
            frameFolders = getAssets().list("frames");
            if (frameFolders != null && frameFolders.length > 0) {
                for (int i = 0; i < frameFolders.length; i++) {
                    try {
                        String[] frames = getAssets().list("frames/" + frameFolders[i]);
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
     * An index past the end falls back to the first frame.
     */
    public final void selectFrame(int index) {
        if (index >= this.frameItems2.size()) {
            index = 0;
        }
        loadPatternInBackground(this.frameItems2.get(index), index);
    }


    /**
     * The border fragment always gets a new callback, source bitmap and extras, whether it was
     * found by tag or newly made.
     */
    public final void showBorderFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        this.borderFragment = (BorderBitmapFragment) this.s()
                .d("borderBitmapFragment");
        if (this.borderFragment == null) {
            this.borderFragment = BorderBitmapFragment.newInstance();
        }
        this.borderFragment.setCallback(new BorderBitmapFragment.Callback() {
            @Override
            public void onApply(Bitmap result) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.this.borderFragment)
                        .g();
                FrameEditorActivity.refreshLayout(FrameEditorActivity.this);
            }

            @Override
            public void onDismiss(boolean apply) {
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.this.borderFragment)
                        .g();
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
        FrameEditorActivity.this.borderFragment.w1(FrameEditorActivity.this.getIntent().getExtras());
        FrameEditorActivity.this.s()
                .a()
                .c(R.id.motion_fragment_container, FrameEditorActivity.this.borderFragment, "borderBitmapFragment")
                .h();
    }

    /**
     * Reads the launch extras. Missing int extras read as 0 and "hideFrame" reads as false.
     * "selectedImagePath" is null when absent.
     */
    public final void readIntentExtras() {
        arguments = getIntent().getExtras();
        fromFrame = arguments.getInt("fromFrame", 0);
        currentFramePath = arguments.getString("selectedImagePath");
        MAX_PREVIEW_SIZE = arguments.getInt("MAX_SIZE");
        imageOrientation = arguments.getInt("orientationImage");
        frameOverlayHidden = arguments.getBoolean("hideFrame", false);
        busyFlag = true;
    }

    /**
     * Gives five panels the same margins, in pixels.
     */
    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(bottomPanel, left, top, right, bottom);
        setViewMargins(mainToolPanel, left, top, right, bottom);
        setViewMargins(adjustPanel, left, top, right, bottom);
        setViewMargins(blurControlPanel, left, top, right, bottom);
        setViewMargins(adjustPanel2, left, top, right, bottom);
    }

    /**
     * The brush fragment always gets a new callback, bitmap and extras, whether it was found by
     * tag or newly made.
     */
    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        this.brushFragment = (BrushFragment) this.s()
                .d("brushFragment");
        if (this.brushFragment == null) {
            this.brushFragment = BrushFragment.newInstance();
        }
        this.brushFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void onBitmapChanged(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.this.brushFragment)
                        .g();
                FrameEditorActivity.refreshLayout(FrameEditorActivity.this);
            }

            @Override
            public void onClose() {
                FrameEditorActivity.this.s()
                        .a()
                        .n(FrameEditorActivity.this.brushFragment)
                        .g();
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
        FrameEditorActivity.this.brushFragment.w1(FrameEditorActivity.this.getIntent().getExtras());
        FrameEditorActivity.this.s()
                .a()
                .c(R.id.motion_fragment_container, FrameEditorActivity.this.brushFragment, "brushFragmemt")
                .h();
    }

    /**
     * Returns 0 for a null Uri or when reading the orientation throws IOException.
     */
    public final int getImageOrientation(Uri imageUri) {
        if (imageUri == null) {
            return 0;
        }
        try {
            return BitmapRecycler.getOrientation(FileUtils.getPath(this, imageUri));
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Views without MarginLayoutParams are left unchanged. requestLayout is needed because editing
     * the params object in place does not start a new layout pass.
     */
    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /**
     * On the first call the crop fragment is built with listener, bitmap and extras. Later calls
     * refresh only the listener and bitmap.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        this.blurFragment = (CropFragment) this.s()
                .d("crop_fragment");
        if (this.blurFragment == null) {
            this.blurFragment = new CropFragment();
            this.blurFragment.setListener(this.cropListener);
            if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled()
                    && (this.imageSource == 0 || this.imageSource == 2)) {
                this.blurFragment.setBitmap(this.filteredBitmap);
            } else {
                this.blurFragment.setBitmap(this.sourceBitmap);
            }
            this.blurFragment.w1(getIntent().getExtras());
            this.s()
                    .a()
                    .c(R.id.crop_fragment_container, this.blurFragment, "crop_fragment")
                    .h();
            return;
        }
        this.blurFragment.setListener(this.cropListener);
        if (this.filteredBitmap == null || this.filteredBitmap.isRecycled()
                || (this.imageSource != 0 && this.imageSource != 2)) {
            this.blurFragment.setBitmap(this.sourceBitmap);
        } else {
            this.blurFragment.setBitmap(this.filteredBitmap);
        }
    }

    /**
     * Returns true as soon as any direct child is a StickerView. Nested views are not searched.
     */
    public final boolean hasStickerChild() {
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            if (this.stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    // Page 10 hides the tool pages; the other indices select a tool page and its tab.
    public void showPage(int index) {
        // With no flipper, or an index outside 0 to 10, nothing changes, not even the tab
        // highlight.
        if (this.editorFlipper != null) {
            int currentPage = this.editorFlipper.getDisplayedChild();
            if (index == 0) {
                // The tab is selected before the early return, so showing the current page again
                // still refreshes the highlight.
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
                // Moving from page 0 to page 1 uses the reverse pair. Moving from any other page
                // uses the forward pair.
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
                // Pages 2 to 7 share one rule: coming from page 10 uses the forward pair, and
                // coming from any other page uses the reverse pair.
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
                // Pages 8 and 9 always use the forward pair.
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
                // Passing -1 clears every tab highlight. Page 10 is switched to only when it is
                // not already shown.
                setSelectedTab(-1);
                if (currentPage != 10) {
                    setFlipperAnimations(this.exitToRight, this.enterFromLeft);
                    editorFlipper.setDisplayedChild(10);
                }
            }
        }
    }

    /**
     * On the first call the effect fragment is built with listener, bitmap and extras. Later calls
     * refresh only the listener and bitmap.
     */
    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        this.effectFragment = (BlurEffectFragment) this.s()
                .d("effect_fragment");
        if (this.effectFragment == null) {
            this.effectFragment = BlurEffectFragment.newInstance();
            this.effectFragment.setListener(this.brushCallback);
            if (this.filteredBitmap != null && !this.filteredBitmap.isRecycled()
                    && (this.imageSource == 0 || this.imageSource == 2)) {
                this.effectFragment.setSourceBitmap(this.filteredBitmap);
            } else {
                this.effectFragment.setSourceBitmap(this.sourceBitmap);
            }
            this.effectFragment.w1(getIntent().getExtras());
            this.s()
                    .a()
                    .c(R.id.motion_fragment_container, this.effectFragment, "effect_fragment")
                    .h();
            return;
        }
        this.effectFragment.setListener(this.brushCallback);
        if (this.filteredBitmap == null || this.filteredBitmap.isRecycled()
                || (this.imageSource != 0 && this.imageSource != 2)) {
            this.effectFragment.setSourceBitmap(this.sourceBitmap);
        } else {
            this.effectFragment.setSourceBitmap(this.filteredBitmap);
        }
    }

    /**
     * Calls release on each direct StickerView child and skips other children.
     */
    public final void refreshStickerViews() {
        for (int i = 0; i < this.stickerContainer.getChildCount(); i++) {
            View child = this.stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).release();
            }
        }
    }

    /**
     * Moves the tab highlight from currentTab to index.
     */
    public final void setSelectedTab(int index) {
        if (toolButtons == null) {
            // Buttons are looked up on first use.
            findOverlayButtons();
        }
        // The previous tab gets its normal icon from COLOR_PRESETS and the title colour back. A
        // value of -1 means no tab was highlighted.
        if (currentTab >= 0) {
            Button b = toolButtons[currentTab];
            b.setCompoundDrawablesWithIntrinsicBounds(
                    null, c.j.e.a_2.d(this, COLOR_PRESETS[currentTab]), null, null);
            b.setTextColor(c.j.e.a_2.b(
                    this, R.color.main_title_text));
        }
        // A negative or too-large index only clears the old highlight.
        if (index >= 0 && index < frameOffsets.length) {
            Button b = toolButtons[index];
            b.setCompoundDrawablesWithIntrinsicBounds(null, c.j.e.a_2.d(this, frameOffsets[index]), null, null);
            b.setTextColor(c.j.e.a_2.b(this, R.color.colorAccent));
        }
        // Stored even when nothing was highlighted, so the next call resets the tab from this
        // value.
        currentTab = index;
    }
}
