package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import art.luxury.feature.watermark.WaterMarkView;

import core.app.adapter.FrameAdapter;
import core.app.analytics.AnalyticsHelper;
import core.app.editor.sticker.EraserView;
import core.app.editor.sticker.StickerControlsView;
import core.app.editor.sticker.StickerItem;
import core.app.editor.sticker.StickerOverlay;
import core.app.editor.sticker.StickerPanel;
import core.app.editor.sticker.StickerView;
import core.app.gesture.rotation.RotationGestureDetector;
import core.app.util.BitmapRecycler;
import core.app.util.MatrixUtils;
import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

/**
 * imageMatrix places the photo, imageMatrix2 places originalBitmap as the frame mask, and
 * displayMatrix places the frame drawn on top.
 */
@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements StickerControlsView {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public FrameAdapter frameAdapter;
    public StickerOverlay stickerOverlay;
    public WaterMarkView waterMarkView;
    public String appName;
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap sourceBitmap;
    public Bitmap filteredBitmap;
    public FrameLayout eraserStickerLayout;
    public ImageButton undoButton;
    public LinearLayout mainToolPanel;
    public LinearLayout stickerEditPanel;
    public Matrix imageMatrix;
    public RelativeLayout eraserPanel;
    public LinearLayout bottomPanel;
    public Matrix displayMatrix;
    public LinearLayout adjustPanel;
    public Matrix imageMatrix2;
    public LinearLayout colorPanel;
    public EraserView eraserView;
    public FrameCanvasView editorView;
    public StickerView currentSticker;
    public LinearLayoutManager layoutManager;
    public RelativeLayout bottomLayout;
    public LinearLayout blurPanel;
    public StickerPanel stickerPanel;
    public Button[] toolButtons;
    public SeekBar blurSeekBar;
    public FrameLayout stickerContainer;
    public FrameLayout waterMarkLayout;
    public View addBackgroundButton;
    public Bitmap cachedBitmap;
    public GPUImage backgroundRenderer;
    public String[] frameFolders;
    public ImageView backFrameImage;
    public ImageView backFrameOverlay;
    public boolean busyFlag;
    public boolean pipActive;
    public StickerView selectedSticker;
    public final int modeBackground;
    public final int modeMagicWand;
    public final int modeLike;
    public final int modeOpacity;
    public final int modeBlur;
    public final int modeWaterMark;
    public final int modeEraser;
    public final int modeOverlay;
    public final int modeEcho;
    public final int modeSticker;
    public final int modeAdjust;
    public final int modeColor;
    public final int modeFrame;
    public final String folderName;
    public String selectedPath;
    public int selectedIndex;
    public int saveActionQuit;
    public int saveActionShare;
    public int saveActionNormal;
    public c.n.a.c_2 hostActivity;
    public Context appContext;
    public int imageSource;
    public Matrix transformMatrix;
    public int screenHeight;
    public int screenWidth;
    public int activeLayerIndex;
    public List<String> frameFileNames;
    public boolean eraserFlag;
    public boolean stickerEditMode;
    public boolean eraserMode;
    public boolean colorMode;
    public boolean adjustMode;
    public boolean blurMode;
    public boolean waterMarkHidden;
    public List<StickerItem> allFrameList;
    public List<StickerItem> frameItems;
    public float stickerScale;
    public EraserView.UndoRedoStageChangeListener undoRedoListener;

    /**
     * Connects on construction. Both completion paths disconnect that connection.
     */
    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        private void disconnectScanner(String path, Uri uri) {
            this.scanner.disconnect();
        }

        @Override
        public void onMediaScannerConnected() {
            String[] paths = new String[]{this.filePath};
            String[] types = new String[]{this.mimeType};
            MediaScannerConnection.OnScanCompletedListener completedListener = (path, uri) -> {
                disconnectScanner(path, uri);
            };
            MediaScannerConnection.scanFile(FrameEditorActivity.this, paths, types, completedListener);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    /**
     * The footer and save header change at once. When reloadBitmap is set, the re-render finishes
     * later in BitmapLoadTask.
     */
    public final void applyEdits(boolean reloadBitmap) {
        slideFooterIn();
        if (reloadBitmap) {
            new BitmapLoadTask().execute(new Void[0]);
        }
        showSaveHeader();
    }

    /**
     * No-op when no eraser is open. finishErasing runs before the alpha is read back and the view
     * is removed, and eraserView is nulled last because those steps still use it. The watermark
     * resumes only if it is not hidden, matching the pause in openEraser.
     */
    public final void closeEraser(boolean apply) {
        EraserView eraserView = this.eraserView;
        if (eraserView == null) {
            return;
        }
        if (apply) {
            // Applying copies the erased bitmap into the sticker and clears its transform.
            currentSticker.setBitmapSticker(eraserView.getSourceBitmap());
            currentSticker.resetTransform(0.0F, 0.0F, 0, 0, 0);
        }
        this.eraserView.finishErasing();
        notifyStickersReset();
        currentSticker.setBitmapAlpha(this.eraserView.getBitmapAlpha());
        eraserStickerLayout.removeView(this.eraserView);
        this.eraserView = null;
        eraserPanel.setVisibility(View.GONE);
        mainToolPanel.setVisibility(View.VISIBLE);
        if (!waterMarkHidden) {
            resetWaterMark();
        }
    }

    /**
     * No-op when no overlay is open. Alpha goes back to 255 whether or not the edit is applied,
     * undoing the 0 set in openStickerOverlay.
     */
    public final void closeStickerOverlay(boolean apply) {
        StickerOverlay overlay = stickerOverlay;
        if (overlay == null) {
            return;
        }
        if (apply) {
            currentSticker.setStickerSource(overlay.getSourceBitmap());
            currentSticker.resetTransform(0.0F, 0.0F, 0, 0, 0);
        }
        currentSticker.setBitmapAlpha(255);
        eraserStickerLayout.removeView(stickerOverlay);
        stickerOverlay = null;
        stickerEditPanel.setVisibility(View.GONE);
        mainToolPanel.setVisibility(View.VISIBLE);
        stickerEditMode = false;
    }

    /**
     * Stickers are gathered first and removed in a second pass, since removing inside the index
     * loop would shift later children and skip some.
     */
    public final void removeStickerViews() {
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

    public final void closeAdjustPanel() {
        adjustMode = false;
        mainToolPanel.setVisibility(View.VISIBLE);
        adjustPanel.setVisibility(View.GONE);
    }

    /**
     * Index -1 means no frame, so the photo feeds the watermark. A frame item with drawableId -1,
     * or an index below -1, leaves the watermark unchanged.
     */
    public final void refreshWaterMark() {
        int layerIndex = activeLayerIndex;
        if (layerIndex == -1) {
            setWaterMarkBitmap(sourceBitmap);
        } else {
            FrameAdapter adapter = frameAdapter;
            if (adapter != null && layerIndex >= 0) {
                StickerItem item = adapter.getItem(layerIndex);
                if (item.drawableId != -1) {
                    setWaterMarkBitmap(BitmapFactory.decodeResource(getResources(), item.drawableId));
                }
            }
        }
    }

    public final void openBlurPanel() {
        blurMode = true;
        mainToolPanel.setVisibility(View.GONE);
        blurPanel.setVisibility(View.VISIBLE);
        // The seek bar starts at the sticker's current blur, converted to progress.
        blurSeekBar.setProgress(BitmapRecycler.toProgress(currentSticker.getBlurSticker()));
    }

    /**
     * The new view keeps the showing state of the one it replaces and takes editorView's baseX,
     * baseY and fitScale, so editorView must already exist.
     */
    public final void setWaterMarkBitmap(Bitmap bitmap) {
        WaterMarkView oldView = waterMarkView;
        boolean showing = oldView == null ? false : oldView.isShowing();
        waterMarkLayout.removeView(waterMarkView);
        waterMarkView = null;
        FrameCanvasView canvasView = editorView;
        waterMarkView = new WaterMarkView(hostActivity, bitmap, canvasView.baseX, canvasView.baseY, canvasView.fitScale,
                showing, () -> onWaterMarkChanged());
        waterMarkLayout.addView(waterMarkView);
        waterMarkView.invalidate();
    }

    public final void openColorPanel() {
        colorMode = true;
        mainToolPanel.setVisibility(View.GONE);
        colorPanel.setVisibility(View.VISIBLE);
    }

    public final void resetStickerScale(StickerView sticker) {
        fitStickerToScreen(sticker, stickerScale);
    }

    /**
     * The watermark paused here is resumed in closeEraser. onEraserReady is posted 50 ms ahead
     * through the eraser view, before that view is attached. INVISIBLE keeps the tool panel's
     * space in the layout.
     */
    public final void openEraser() {
        eraserMode = true;
        eraserFlag = true;
        eraserView = null;
        eraserView = new EraserView(this, currentSticker);
        eraserView.setBitmapAlpha(currentSticker.getBitmapAlpha());
        eraserView.setUndoRedoStageChangeListener(undoRedoListener);
        eraserView.setPipMatrix(imageMatrix);
        eraserView.setPipView(editorView);
        eraserView.postDelayed(() -> onEraserReady(), 50L);
        eraserStickerLayout.addView(eraserView);
        refreshStickerViews();
        eraserPanel.setVisibility(View.VISIBLE);
        eraserPanel.bringToFront();
        mainToolPanel.setVisibility(View.INVISIBLE);
        if (!waterMarkHidden) {
            pauseWaterMark();
        }
    }

    /**
     * Fits the bitmap to the display, then scales about the bitmap's center as mapped on screen.
     * For example, scale 0.8 shrinks the sticker by a fifth without moving its center.
     */
    public final void fitStickerToScreen(StickerView sticker, float scale) {
        Matrix matrix = MatrixUtils.getFitMatrix(sticker.getSavedStickerBitmap(),
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().heightPixels);
        float[] center = {sticker.getSavedStickerBitmap().getWidth() / 2.0F,
                sticker.getSavedStickerBitmap().getHeight() / 2.0F};
        matrix.mapPoints(center);
        matrix.postScale(scale, scale, center[0], center[1]);
        sticker.setMatix(matrix);
    }

    public final void openStickerOverlay() {
        stickerEditMode = true;
        StickerView sticker = currentSticker;
        stickerOverlay = new StickerOverlay(this, sticker, sticker.getSavedStickerBitmap());
        // Hides the sticker itself so only the overlay copy is seen while editing.
        currentSticker.setBitmapAlpha(0);
        eraserStickerLayout.addView(stickerOverlay);
        stickerEditPanel.setVisibility(View.VISIBLE);
        mainToolPanel.setVisibility(View.INVISIBLE);
    }

    /**
     * The save task starts first. Quit and normal saves are logged; share is not.
     */
    public void saveImage(int action) {
        new SaveImageTask().e(action);
        if (action == saveActionNormal) {
            AnalyticsHelper.logEvent(this, "Frame-SaveNormal");
        } else if (action == saveActionQuit) {
            AnalyticsHelper.logEvent(this, "Frame-SaveQuit");
        }
    }

    public final void onToolReset() {}

    public final void onToolPrepare() {}

    // Maps a 0..100 progress onto the range [min, max].
    public float progressToValue(int progress, float min, float max) {
        // For example, progress 25 over [0, 2] gives 0.5. Values outside 0..100 extrapolate beyond
        // the range.
        return (max - min) * progress / 100.0F + min;
    }

    /**
     * Re-renders the edited image without stickers on a background thread, with the loading helper
     * shown meanwhile.
     */
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... params) {
            return FrameEditorActivity.this.editorView.getEditedImageWithoutSticker();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).hide();

            // Clear stickers
            FrameEditorActivity.this.stickerContainer.removeAllViews();

            // add stickers back
            if (!FrameEditorActivity.getStickerList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.applyPendingStickers(FrameEditorActivity.this);
            }
            // The selection is cleared after the rebuild because the previously selected view was
            // removed along with every other child of stickerContainer.
            FrameEditorActivity.replaceSelectedSticker(FrameEditorActivity.this, null);

            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingHelper(FrameEditorActivity.this).show();
        }
    }

    /**
     * The action passed to e decides what happens once the save path is built.
     */
    public class SaveImageTask extends f.i.a.f.a_2<Object, Object, Object> {
        public long startTime;
        public int saveAction = 0;
        public String savedPath = null;

        public SaveImageTask() {
        }

        /**
         * Skipped once the activity is finishing. View lookups may fail after teardown, so errors
         * are ignored.
         */
        private void restoreSaveButton() {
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
        public Object d(Object... paramArrayOfParams) {
            if (paramArrayOfParams != null) {
                // When arguments are passed, the first is the save action; otherwise saveAction
                // stays 0.
                this.saveAction = (Integer) paramArrayOfParams[0];
            }
            savedPath = editorView.buildSavePath();
            return null;
        }

        @Override
        public void i(Object paramObject) {
            long currentTime = System.currentTimeMillis();
            long elapsedTime = currentTime - startTime;
            // A save that finishes in under a second keeps the progress bar for a further full
            // second. For example, 300 ms of work shows it for about 1.3 s. The delayed restore
            // checks isFinishing because the activity may be closed by then.
            if (elapsedTime < 1000) {
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    restoreSaveButton();
                }, 1000);
            } else {
                findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }

            // Quit shows the save message and finishes the activity; the media scan below still
            // runs afterwards.
            if (this.saveAction == FrameEditorActivity.this.saveActionQuit) {
                super.i(paramObject);
                Toast localToast = Toast.makeText(FrameEditorActivity.this.appContext, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                localToast.setGravity(Gravity.CENTER, localToast.getXOffset() / 2, localToast.getYOffset() / 2);
                localToast.show();
                FrameEditorActivity.this.finish();
            } else if (this.saveAction == FrameEditorActivity.this.saveActionShare) {
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    // On API 24 and up the receiving app needs an explicit read grant for the
                    // stream URI. setFlags replaces any flags set earlier.
                    if (Build.VERSION.SDK_INT >= 24) {
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", BitmapRecycler.getShareUri(FrameEditorActivity.this, new File(this.savedPath), false));
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // Limited to the Instagram package. When that app is absent, startActivity
                    // throws and the catch shows a toast and calls openSavedImage instead.
                    shareIntent.setPackage("com.instagram.android");
                    FrameEditorActivity.this.startActivity(shareIntent);
                } catch (Exception localException) {
                    Toast localToast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    localToast.setGravity(Gravity.CENTER, localToast.getXOffset() / 2, localToast.getYOffset() / 2);
                    localToast.show();
                    FrameEditorActivity.this.openSavedImage(this.savedPath);
                }
            } else if (this.saveAction == FrameEditorActivity.this.saveActionNormal) {
                FrameEditorActivity.this.openSavedImage(this.savedPath);
            }

            // The MIME type is built from the file extension, e.g. "png" gives "image/png".
            String extension = BitmapRecycler.getFileExtension(savedPath);
            // onMediaScannerConnected is called here directly, so the scan is requested right
            // away. The connection opened in the constructor is disconnected when a scan
            // completes.
            new MediaScanClient(FrameEditorActivity.this, new File(savedPath), "image/" + extension).onMediaScannerConnected();
        }

        /**
         * Shows the progress bar in place of the save button and records startTime, which i
         * measures against.
         */
        @Override
        public void j() {
            findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            startTime = System.currentTimeMillis();
        }
    }

    /**
     * Draws the photo and frame, and turns scroll and rotation gestures into changes to
     * imageMatrix.
     */
    public class FrameCanvasView extends View {

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX/Y are the previous minus the current position, so negating them makes
                // the photo follow the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                updateBounds();
                invalidate();
                return true;
            }
        }

        public float minScale;
        public float fitScale;
        public float scaleRatio;
        public float scaleX;
        public float offsetX;
        public float offsetY;
        public float baseX;
        public float baseY;
        public float pivotX;
        public float pivotY;
        public float bottomBound;
        public int maxSide = 1280;
        public RectF bounds = new RectF();
        public RectF viewBounds = new RectF();
        public int activePointerId = -1;
        public RectF clipBounds = new RectF();
        public float scaleDelta = 0.05F;
        /**
         * Flag 3 is ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG, giving smooth edges and filtered
         * sampling when bitmaps are scaled.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint bitmapPaint2 = new Paint(3);
        public float[] mapPoint = new float[2];
        public RectF saveBounds = new RectF();
        public boolean isTouchOutside = true;
        public float[] matrixValues = new float[9];
        public Paint brushPaint = new Paint(3);
        public float[] centerPoints = new float[2];
        public PointF centerPoint = new PointF();
        public Path pathBuffer = new Path();
        public Path transformedLine2 = new Path();
        public boolean isDragging = false;
        public RectF imageBounds = new RectF();
        public float currentRotation = 0.0F;
        /**
         * Degrees of gesture movement within which the guide and hold checks apply.
         */
        public float snapThreshold = 4.0F;
        /**
         * The detector reports the angle of the whole gesture, so the matrix turns by the change
         * since the last event and currentRotation keeps the last reported value. isDragging
         * switches the dashed guides on in drawContent.
         */
        public RotationGestureDetector.RotationListener rotationListener = new RotationGestureDetector.RotationListener() {
            public void onRotation(RotationGestureDetector rotationGestureDetector) {
                float rotationDelta = rotationGestureDetector.getAngle();
                // The right-angle test below needs an exact match of this computed angle.
                float angle = computeRotation(FrameEditorActivity.this.imageMatrix);

                // Show the guides when the rotation comes close to a right angle
                if (angle == 0 || angle == 90 || angle == 180 || angle == -180 || angle == -90) {
                    // While the image sits at an exact right angle and the gesture has moved less
                    // than snapThreshold degrees since the last applied step, the rotation is held
                    // back and currentRotation is left alone. The held amount builds up until it
                    // passes the threshold and is then applied at once.
                    if (Math.abs(currentRotation - rotationDelta) < snapThreshold) {
                        isDragging = true;
                        return;
                    }
                }
                if (Math.abs((angle - currentRotation) + rotationDelta) < snapThreshold) {
                    isDragging = true;
                }
                //90
                if (Math.abs(90 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    isDragging = true;
                }
                //180
                if (Math.abs(180 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    isDragging = true;
                }
                //-180
                if (Math.abs(-180 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    isDragging = true;
                }
                //-90
                if (Math.abs(-90 - ((angle - currentRotation) + rotationDelta)) < snapThreshold) {
                    isDragging = true;
                } else {
                    isDragging = false;
                }

                PointF centerPoint = getCenterOfImage();
                // Turns by the previous minus the current gesture angle about the mapped image
                // center. For example, readings of 10 then 13 degrees rotate by -3.
                FrameEditorActivity.this.imageMatrix.postRotate(currentRotation - rotationDelta, centerPoint.x, centerPoint.y);

                currentRotation = rotationDelta;
                invalidate();
            }
        };
        public Paint guidePaint = new Paint();
        public int blurRadius = 0;
        public int touchMode = 0;
        public float lastTouchX = 0.0F;
        public float lastTouchY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path guideLine1 = new Path();
        public Path guideLine2 = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float guideWidth;
        public float guideHeight;
        public RotationGestureDetector rotationDetector;

        public FrameCanvasView(Context context) {
            super(context);
            // SRC_IN keeps only the parts of the photo that fall where the layer already has
            // pixels. bitmapPaint2 is used only inside the frame layer.
            this.bitmapPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.baseWidth = (float) FrameEditorActivity.this.screenWidth;
            updateViewBounds();
            initMatrices();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());

            // sourceBitmap must be set before this view is built. Guide size and the rotation
            // center come from its dimensions and are fixed here.
            this.guideWidth = (float) FrameEditorActivity.this.sourceBitmap.getWidth();
            this.guideHeight = (float) FrameEditorActivity.this.sourceBitmap.getHeight();

            this.rotationDetector = new RotationGestureDetector(rotationListener);

            this.imageBounds.set(0, 0, guideWidth, guideHeight);
            // Dash and gap length is screenWidth/40 and the stroke is a sixth of that. For
            // example, 1080 px gives 27 px dashes and a 4.5 px stroke. The length falls back to 5
            // when the screen width is 0.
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

            buildGuidePaths();
        }

        /**
         * bounds becomes the on-screen rectangle of the photo, while viewBounds stays the unmapped
         * bitmap rectangle. Stickers are then moved with the image matrix.
         */
        public final void updateBounds() {
            this.bounds.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(this.bounds);
            this.viewBounds.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getImageMatrix());
        }

        /**
         * With a frame selected (activeLayerIndex != -1), the photo is composited inside a
         * screen-sized offscreen layer and the frame's baseBitmap is drawn over it afterwards.
         * With none, the photo is drawn directly. In both cases filteredBitmap replaces
         * sourceBitmap only when it is live and imageSource is 0 or 2.
         */
        public final void drawContent(Canvas canvas) {
            if (FrameEditorActivity.this.activeLayerIndex != -1) {
                this.saveBounds.set(0.0f, 0.0f, (float) FrameEditorActivity.this.screenWidth, (float) FrameEditorActivity.this.screenHeight);
                if (!(FrameEditorActivity.this.originalBitmap == null || FrameEditorActivity.this.originalBitmap.isRecycled())) {
                    // The photo is drawn with SRC_IN so that it only shows inside the frame shape
                    int saveLayer = canvas.saveLayer(this.saveBounds, null, 31);
                    // This draw supplies the destination pixels that the SRC_IN photo is clipped
                    // against, so it must come before the photo.
                    canvas.drawBitmap(FrameEditorActivity.this.originalBitmap, FrameEditorActivity.this.imageMatrix2, this.brushPaint);
                    if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                        if (FrameEditorActivity.this.filteredBitmap == null || FrameEditorActivity.this.filteredBitmap.isRecycled()) {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint2);
                        } else if (FrameEditorActivity.this.imageSource == 0 || FrameEditorActivity.this.imageSource == 2) {
                            canvas.drawBitmap(FrameEditorActivity.this.filteredBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint2);
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint2);
                        }
                    }
                    canvas.restoreToCount(saveLayer);
                }
                // Drawn after the layer is restored, so the frame sits over the clipped photo.
                if (!(FrameEditorActivity.this.baseBitmap == null || FrameEditorActivity.this.baseBitmap.isRecycled())) {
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
            // Guide paths are in bitmap coordinates and are mapped through imageMatrix on every
            // draw, so they follow pans and rotations.
            if (isDragging) {
                this.guideLine1.transform(FrameEditorActivity.this.imageMatrix, this.pathBuffer);
                this.guideLine2.transform(FrameEditorActivity.this.imageMatrix, this.transformedLine2);
                canvas.drawPath(this.pathBuffer, this.guidePaint);
                canvas.drawPath(this.transformedLine2, this.guidePaint);
            }
        }

        /**
         * Returns the same shared PointF on each call, so a caller that keeps it across events
         * must copy it. The center comes from the guide size, that is, sourceBitmap as it was at
         * construction.
         */
        public PointF getCenterOfImage() {
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }
            if (this.centerPoints == null) {
                this.centerPoints = new float[2];
            }
            float[] fArr = this.centerPoints;
            fArr[0] = this.guideWidth / 2.0f;
            fArr[1] = this.guideHeight / 2.0f;
            FrameEditorActivity.this.imageMatrix.mapPoints(fArr);
            PointF pointF = this.centerPoint;
            float[] fArr2 = this.centerPoints;
            pointF.set(fArr2[0], fArr2[1]);
            return this.centerPoint;
        }
    }
}
