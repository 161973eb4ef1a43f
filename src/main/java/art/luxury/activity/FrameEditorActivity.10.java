package art.luxury.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import app.adapter.ColorAdapter2;
import app.core.dialog.LoadingDialog;
import app.core.gesture.rotation.RotationGestureDetector;
import app.core.graphics.sticker.ItemListener;
import app.core.graphics.sticker.StickerView;
import art.luxury.widgets.textsticker.DecorateView;
import com.photo.frame.collageFunction.helper.Parameter;
import com.photo.frame.collageFunction.textsticker.BaseData;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.blurry.internal.Blur;
import jp.wasabeef.blurry.internal.BlurFactor;

@TargetApi(13)
public class FrameEditorActivity extends c.n.a.c_2 implements ItemListener {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] COLOR_PRESETS;
    public static final int[] FRAME_OFFSETS;

    public String imagePath;
    public LoadingDialog frameModel;
    public int pendingAction;
    public Bitmap frameBitmap;
    public Bitmap maskBitmap;
    public Bitmap photoBitmap;
    public Bitmap blurredBitmap;
    public RelativeLayout bottomLayout;
    public Matrix photoMatrix;
    public RelativeLayout toolOptionLayout;
    public Matrix frameMatrix;
    public Matrix frameBoundsMatrix;
    public ImageButton redoButton;
    public ColorAdapter2 colorHandler;
    public ImageButton eraseModeButton;
    public StickerView currentSticker;
    public RelativeLayout mainLayout;
    public LinearLayout blurControlPanel;
    public RelativeLayout blurPanel2;
    public Bitmap cachedBitmap2;
    public float bottomOffset;
    public String[] frameFolders;
    public ImageView backFrameOverlay;
    public boolean changesPending;
    public final int MODE_FRAME;
    public final int MODE_BACKGROUND;
    public final int MODE_OPACITY;
    public final int MODE_BLUR;
    public final int MODE_WATERMARK;
    public final int MODE_ERASER;
    public final int MODE_OVERLAY;
    public final int TOOL_COUNT;
    public final int MAX_ROTATION;
    public final int SIZE_LIMIT;
    public final int DEFAULT_STEP;
    public int LIST_SPAN;
    public int GRID_SPAN;
    public int PREVIEW_SAMPLE;
    public c.n.a.c_2 hostActivity;
    public Context context;
    public Matrix scaleMatrix;
    public Matrix displayMatrix;
    public int screenHeight;
    public int screenWidth;
    public int activeLayerIndex;
    public ArrayList<View> childViews;
    public int currentIndex;

    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // This runs off the UI thread while the loading dialog is shown.
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // The steps run on the UI thread in this order: dismiss the dialog, rebuild the
            // sticker views, clear the current sticker, then install the rendered bitmap as the
            // photo.
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getStickerList(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.restoreStickers(FrameEditorActivity.this);
            }
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }
    }

    public class FrameCanvasView extends View {
        public float availableHeight;
        public float photoScale;
        public float photoTop;
        public float photoLeft;
        public float lastTouchX;
        public float lastTouchY;
        public float frameLeft;
        public float frameTop;
        public float areaHeight;
        public float areaWidth;
        public float frameScale;
        public int maxBitmapSize = 1280;
        public RectF clipBounds = new RectF();
        /**
         * -1 means no pointer is tracked.
         */
        public int activePointerId = -1;
        public RectF touchBounds = new RectF();
        /**
         * Flag 3 sets both anti-aliasing and bitmap filtering.
         */
        public Paint bitmapPaint = new Paint(3);
        public float[] mapPoint = new float[2];
        public RectF saveBounds = new RectF();
        /**
         * This starts true so moves arriving before any down event are ignored.
         */
        public boolean touchOutside = true;
        public float[] matrixValues = new float[9];
        public Paint bitmapPaint2 = new Paint(3);
        public Path brushPath = new Path();
        public boolean isScaling = false;
        public float startDistance = 0.0F;
        public int blurRadius = 0;
        public int rotationDegrees = 0;
        public float focusX = 0.0F;
        public float focusY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public Path guideLine1 = new Path();
        public Path guideLine2 = new Path();
        public float availableWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float guideWidth;
        public float guideHeight;
        public RotationGestureDetector rotationDetector;

        // Lays the frame and the photo out in the area between the header and the bottom panel.
        public void initMatrices() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            if (activity.photoBitmap != null) {
                updateAreaSize();
                rotationDegrees = 0;
                availableWidth = activity.screenWidth;
                float frameWidth;
                float frameHeight;
                if (activity.frameBitmap == null) {
                    frameWidth = activity.photoBitmap.getWidth();
                    frameHeight = activity.photoBitmap.getHeight();
                } else {
                    frameWidth = activity.frameBitmap.getWidth();
                    frameHeight = activity.frameBitmap.getHeight();
                }
                float photoWidth = activity.photoBitmap.getWidth();
                float photoHeight = activity.photoBitmap.getHeight();
                // The crop scale makes the photo cover the frame. For a 600x800 frame and a
                // 1200x1200 photo, max(0.5, 0.667) gives 0.667, so the photo becomes 800x800.
                float cropScale = Math.max(frameWidth / photoWidth, frameHeight / photoHeight);
                // A header height of 0 falls back to the header_height dimension.
                float headerOffset = FrameEditorActivity.getHeaderHeight(activity) == 0
                        ? getResources().getDimension(luxury.art.crown.heart.emoji.camera.R.dimen.header_height)
                        : FrameEditorActivity.getHeaderHeight(activity);
                // The usable height subtracts the padding, the bottom panel, header_height and the
                // header offset.
                availableHeight = activity.screenHeight
                        - getResources().getDimension(luxury.art.crown.heart.emoji.camera.R.dimen.frame_editor_padding_bitmap)
                        - FrameEditorActivity.getBottomPanelHeight(activity)
                        - getResources().getDimension(luxury.art.crown.heart.emoji.camera.R.dimen.header_height)
                        - headerOffset;
                boolean scaleToWidth;
                int layoutWidth;
                int layoutHeight;
                if (activity.maskBitmap == null) {
                    scaleToWidth = fitsToWidth(activity.photoBitmap);
                    layoutWidth = activity.photoBitmap.getWidth();
                    layoutHeight = activity.photoBitmap.getHeight();
                } else {
                    scaleToWidth = fitsToWidth(activity.maskBitmap);
                    layoutWidth = activity.maskBitmap.getWidth();
                    layoutHeight = activity.maskBitmap.getHeight();
                }
                if (scaleToWidth) {
                    frameScale = availableWidth / layoutWidth;
                    // areaWidth equals screenWidth after updateAreaSize, so frameLeft is 0 here.
                    frameLeft = (int) ((activity.screenWidth - areaWidth) / 2.0F);
                } else {
                    frameScale = availableHeight / layoutHeight;
                    // This centers the frame horizontally. On a 1080 screen, an 800-wide layout at
                    // scale 0.9 is 720 wide, so left is 180.
                    frameLeft = activity.screenWidth / 2.0F - layoutWidth * frameScale / 2.0F;
                }
                // The vertical center used is (screenHeight + bottom panel height) / 2, and the
                // frame is placed so its middle sits there.
                frameTop = (activity.screenHeight + FrameEditorActivity.getBottomPanelHeight(activity)) / 2.0F
                        - layoutHeight * frameScale / 2.0F;
                if (activity.activeLayerIndex == -1) {
                    if (activity.photoMatrix == null) {
                        activity.photoMatrix = new Matrix();
                    }
                    activity.photoMatrix.reset();
                    if (fitsToWidth(activity.photoBitmap)) {
                        photoScale = availableWidth / activity.photoBitmap.getWidth();
                        photoLeft = (int) ((activity.screenWidth - areaWidth) / 2.0F);
                    } else {
                        photoScale = availableHeight / activity.photoBitmap.getHeight();
                        photoLeft = activity.screenWidth / 2.0F - activity.photoBitmap.getWidth() * photoScale / 2.0F;
                    }
                    float centerY = (activity.screenHeight + FrameEditorActivity.getBottomPanelHeight(activity)) / 2.0F;
                    float scaledPhotoHeight = activity.photoBitmap.getHeight();
                    photoTop = centerY - scaledPhotoHeight * photoScale / 2.0F;
                    activity.photoMatrix.postScale(photoScale, photoScale);
                    activity.photoMatrix.postTranslate(photoLeft, photoTop);
                } else {
                    if (activity.photoMatrix == null) {
                        activity.photoMatrix = new Matrix();
                    }
                    photoScale = frameScale;
                    activity.photoMatrix.reset();
                    activity.photoMatrix.postScale(cropScale, cropScale);
                }
                // These offsets center the scaled photo on the frame. In the 600x800 frame and
                // 800x800 photo example, offsetX is -(800-600)/2 = -100 and offsetY is 0.
                float offsetX = -(photoWidth * cropScale - frameWidth) / 2.0F;
                float offsetY = -(cropScale * photoHeight - frameHeight) / 2.0F;
                activity.frameMatrix = new Matrix();
                activity.frameMatrix.reset();
                activity.frameMatrix.postScale(frameScale, frameScale);
                activity.frameMatrix.postTranslate(frameLeft, frameTop);
                activity.frameBoundsMatrix = new Matrix();
                activity.frameBoundsMatrix.reset();
                activity.frameBoundsMatrix.postScale(frameScale, frameScale);
                // The photo matrix is built as crop scale, then frame scale, then a translate, all
                // post-multiplied, so this scale must come after the cropScale step and before the
                // translate at the frame origin.
                if (activity.activeLayerIndex != -1) {
                    activity.photoMatrix.postScale(frameScale, frameScale);
                }
                activity.frameBoundsMatrix.postTranslate(frameLeft, frameTop);
                if (activity.activeLayerIndex != -1) {
                    activity.photoMatrix.postTranslate(frameLeft + offsetX, frameTop + offsetY);
                    // The touch bounds are the frame rectangle mapped to screen space. They are
                    // only set when a layer is active, which is the only case where drags reach
                    // the bounds check.
                    touchBounds.set(0.0F, 0.0F, activity.frameBitmap.getWidth(), activity.frameBitmap.getHeight());
                    activity.frameBoundsMatrix.mapRect(touchBounds);
                }
                activity.updateStickerMatrices(activity.getStickerMatrix());
            }
        }

        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale and gesture detectors see every event, including ones the sticker layer
            // takes below. The rotation detector only sees events the sticker layer did not take.
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            boolean stickerMode = FrameEditorActivity.isStickerModeOn(FrameEditorActivity.this);
            if (stickerMode && FrameEditorActivity.isStickerTouched(FrameEditorActivity.this)) {
                // Remember the pinch focus for scaling the sticker layer.
                if (event.getPointerCount() == 2) {
                    focusX = (event.getX(0) + event.getX(1)) / 2.0F;
                    focusY = (event.getY(0) + event.getY(1)) / 2.0F;
                }
                return true;
            }
            rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            if (FrameEditorActivity.this.activeLayerIndex == -1) {
                // With no active layer, touches pass through unhandled.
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
                    // Both edges are inclusive, so a touch on the frame border counts as inside.
                    if (x >= bounds.left && x <= bounds.right && y >= bounds.top && y <= bounds.bottom) {
                        touchOutside = false;
                    } else {
                        touchOutside = true;
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // -1 means no pointer is tracked.
                    activePointerId = -1;
                    isScaling = false;
                    break;
                case MotionEvent.ACTION_MOVE: {
                    // A drag that started outside the frame bounds never moves the photo.
                    if (touchOutside) {
                        return false;
                    }
                    int pointerIndex = event.findPointerIndex(activePointerId);
                    float x = event.getX(pointerIndex);
                    float y = event.getY(pointerIndex);
                    FrameEditorActivity.this.photoMatrix.postTranslate(x - lastTouchX, y - lastTouchY);
                    syncBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    // The pinch distance is cleared so the next pinch starts fresh.
                    startDistance = 0.0F;
                    isScaling = false;
                    // This extracts the index of the lifted pointer from the action bits. When the
                    // tracked pointer lifts, the other pointer takes over, so the drag continues
                    // without a jump.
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
            // After any handled touch, the stickers follow the photo matrix.
            FrameEditorActivity.this.updateStickerMatrices(FrameEditorActivity.this.getStickerMatrix());
            postInvalidate();
            return true;
        }

        // Scales the given size to cover the drawing area and centers it on the frame.
        public void centerCrop(Matrix matrix, float width, float height) {
            matrix.reset();
            // Cover scaling centers the size on the frame origin. For a 1080x1800 area and a
            // 600x800 size, max(1.8, 2.25) gives 2.25, so the size becomes 1350x1800 and left is
            // frameLeft - 135.
            float scale = Math.max(areaWidth / width, areaHeight / height);
            float left = frameLeft + (areaWidth - width * scale) / 2.0F;
            float top = frameTop + (areaHeight - height * scale) / 2.0F;
            matrix.postScale(scale, scale);
            matrix.postTranslate(left, top);
        }

        public final void buildGuidePaths() {
            guideLine1.reset();
            guideLine2.reset();
            // The guides cross the bitmap center and reach 1/5 past each edge. For a 1000-wide
            // bitmap, the horizontal line runs from -200 to 1200.
            guideLine1.moveTo(guideWidth / 2.0F, -guideHeight / 5.0F);
            guideLine1.lineTo(guideWidth / 2.0F, guideHeight * 6.0F / 5.0F);
            guideLine2.moveTo(-guideWidth / 5.0F, guideHeight / 2.0F);
            guideLine2.lineTo(guideWidth * 6.0F / 5.0F, guideHeight / 2.0F);
        }

        public void saveMatrix() {
            savedMatrix.set(FrameEditorActivity.this.photoMatrix);
        }

        public void updateAreaSize() {
            FrameEditorActivity activity = FrameEditorActivity.this;
            areaWidth = activity.screenWidth;
            // The drawing area excludes the bottom offset.
            areaHeight = activity.screenHeight - activity.bottomOffset;
            buildGuidePaths();
        }

        public void setBlurBitmap(int radius) {
            // A negative radius is clamped to 0. The blur is rebuilt only when the radius changes,
            // so repeating the same value does no work.
            if (radius < 0) {
                radius = 0;
            }
            if (blurRadius != radius) {
                // The photo width, height and radius are passed in, and the result replaces
                // blurredBitmap.
                BlurFactor blurFactor = new BlurFactor();
                blurFactor.width = FrameEditorActivity.this.photoBitmap.getWidth();
                blurFactor.height = FrameEditorActivity.this.photoBitmap.getHeight();
                blurFactor.radius = radius;
                FrameEditorActivity activity = FrameEditorActivity.this;
                activity.blurredBitmap = Blur.of(activity.context, activity.photoBitmap, blurFactor);
                blurRadius = radius;
                postInvalidate();
            }
        }

        public void setBlurEraserBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            // The blur belonged to the previous photo, so it is dropped before the new bitmap is
            // installed.
            activity.blurredBitmap = null;
            activity.photoBitmap = bitmap;
            FrameEditorActivity.getToolPanel(activity).setBitmap(activity.photoBitmap);
            guideHeight = activity.photoBitmap.getHeight();
            // The guide paths follow the new bitmap size, and mode 0 then lays everything out
            // again.
            guideWidth = activity.photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBrushesBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.photoBitmap = bitmap;
            FrameEditorActivity.getToolPanel(activity).setBitmap(activity.photoBitmap);
            FrameEditorActivity.getToolPanel(activity).refresh();
            guideHeight = activity.photoBitmap.getHeight();
            guideWidth = activity.photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setDispersionBitmap(Bitmap bitmap) {
            FrameEditorActivity activity = FrameEditorActivity.this;
            activity.photoBitmap = bitmap;
            FrameEditorActivity.getToolPanel(activity).setBitmap(activity.photoBitmap);
            FrameEditorActivity.getToolPanel(activity).refresh();
            guideHeight = activity.photoBitmap.getHeight();
            guideWidth = activity.photoBitmap.getWidth();
            setScaleMatrix(0);
        }

        // 0 resets the layout, 1 center-crops to the frame, 2 and 3 rotate, 4 and 5 mirror.
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            FrameEditorActivity activity = FrameEditorActivity.this;
            Matrix matrix = new Matrix();
            if (mode == 0) {
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    // Mode 0 first undoes the sticker's accumulated rotation, because initMatrices
                    // resets rotationDegrees to 0.
                    FrameEditorActivity.getCurrentSticker(activity).rotate(-rotationDegrees);
                }
                initMatrices();
                FrameEditorActivity.getWaterMarkView(activity).updateLayout();
            } else if (mode == 1) {
                centerCrop(activity.photoMatrix, activity.frameBitmap.getWidth(), activity.frameBitmap.getHeight());
            } else if (mode == 3) {
                // rotationDegrees tracks the net quarter turns so mode 0 can undo them on the
                // sticker. The pivot is the bitmap center in bitmap pixels, and the sticker turns
                // the opposite way.
                rotationDegrees -= 90;
                matrix.postRotate(-90.0F, activity.photoBitmap.getWidth() / 2.0F,
                        activity.photoBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).rotate(90.0F);
                }
            } else if (mode == 2) {
                rotationDegrees += 90;
                matrix.postRotate(90.0F, activity.photoBitmap.getWidth() / 2.0F,
                        activity.photoBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).rotate(-90.0F);
                }
            } else if (mode == 4) {
                // Modes 4 and 5 mirror about the bitmap center, horizontally and vertically, and
                // both flip the sticker the same way.
                matrix.postScale(-1.0F, 1.0F, activity.photoBitmap.getWidth() / 2.0F,
                        activity.photoBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).flip();
                }
            } else if (mode == 5) {
                matrix.postScale(1.0F, -1.0F, activity.photoBitmap.getWidth() / 2.0F,
                        activity.photoBitmap.getHeight() / 2.0F);
                applyTransform(matrix);
                if (FrameEditorActivity.getCurrentSticker(activity) != null) {
                    FrameEditorActivity.getCurrentSticker(activity).flip();
                }
            }
            // Every mode ends by resyncing the stickers with the new matrix and redrawing.
            activity.updateStickerMatrices(activity.getStickerMatrix());
            postInvalidate();
        }

        public void applyParameter(Parameter parameter) {
            FrameEditorActivity.setParameter(FrameEditorActivity.this, new Parameter(parameter));
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the photo with the finger.
                FrameEditorActivity.this.photoMatrix.postTranslate(-distanceX, -distanceY);
                FrameCanvasView.updateBounds(FrameCanvasView.this);
                FrameCanvasView.this.invalidate();
                return true;
            }
        }

        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public ScaleListener() {
            }

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (FrameEditorActivity.isStickerModeOn(FrameEditorActivity.this)
                        && FrameEditorActivity.isStickerTouched(FrameEditorActivity.this)) {
                    // With a sticker touched in sticker mode, the photo matrix scales about the
                    // stored pinch focus instead of the mask center.
                    FrameEditorActivity.this.photoMatrix.postScale(scaleFactor, scaleFactor,
                            FrameCanvasView.getLastFocusX(FrameCanvasView.this),
                            FrameCanvasView.getLastFocusY(FrameCanvasView.this));
                    FrameCanvasView.updateBounds(FrameCanvasView.this);
                    FrameCanvasView.this.invalidate();
                    return true;
                }
                if (scaleGestureDetector.isInProgress()) {
                    float[] center = FrameCanvasView.this.getCenterOfMask();
                    // Each scale event's factor is clamped to the range 0.1 to 5 and applied about
                    // the mask center.
                    float scale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    FrameEditorActivity.this.photoMatrix.postScale(scale, scale, center[0], center[1]);
                } else {
                    float[] center = FrameCanvasView.this.getCenterOfMask();
                    float scale = Math.max(0.1F, Math.min(scaleFactor, 5.0F));
                    FrameEditorActivity.this.photoMatrix.postScale(scale, scale, center[0], center[1]);
                }
                FrameCanvasView.updateBounds(FrameCanvasView.this);
                FrameCanvasView.this.invalidate();
                return true;
            }
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public MediaScannerConnection scanner;
        public String filePath;
        public String mimeType;

        public MediaScanClient(Context context, File file, String s) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = s;
            // The connection is opened as soon as the client is built, and scanning starts when it
            // connects.
            scanner = new MediaScannerConnection(context, this);
            scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // The scan callback disconnects this client's connection once the file is scanned.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{filePath}, new String[]{mimeType},
                    (path, uri) -> disconnectScanner(path, uri));

        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            scanner.disconnect();
        }

        private void disconnectScanner(String path, Uri uri) {
            scanner.disconnect();
        }

    }

    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View view, View view2) {
            // Each decorate view added gets a touch-up hook that reapplies the current sticker
            // matrix to its data.
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.applyMatrix(FrameEditorActivity.this.getStickerMatrix());
                    }
                });
            }

        }

        @Override
        public void onChildViewRemoved(View view, View view2) {
        }
    }

}
