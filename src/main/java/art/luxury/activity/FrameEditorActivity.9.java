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
import android.os.Environment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.blur.fragment.FrameEditorFragment;
import app.blur.sticker.widget.ItemListener;
import app.blur.sticker.widget.StickerView;
import app.blur.util.BitmapRecycler;
import app.blur.util.BitmapUtils;
import app.blur.view.gesture.RotationGestureDetector;
import app.blur.view.text.TextRenderer;
import app.blur.view.text.TextStickerView;
import art.luxury.feature.erasersticker.StickerData;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;
import com.photo.frame.collageFunction.textsticker.BaseData;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements ItemListener {
    public static final String TAG = FrameEditorActivity.class.getSimpleName();
    public static final int[] COLOR_PRESETS;
    public static final int[] frameOffsets;
    public int pendingAction;
    public FrameEditorFragment frameImageFragment;
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap sourceBitmap;
    public Bitmap croppedBitmap;
    public LinearLayout menuLayout;
    public RelativeLayout mainLayout;
    public Matrix imageMatrix;
    public Matrix cropMatrix;
    public Matrix imageMatrix2;
    public LinearLayout optionsLayout;
    public ImageButton actionButton;
    public FrameCanvasView editorView;
    public LinearLayoutManager EffectLayoutManager;
    public LinearLayoutManager FrameLayoutManager;
    public Animation showAnimation;
    public Animation hideAnimation;
    public Animation fadeAnimation;
    public FrameLayout stickerContainer;
    public final int TWO_FINGER_ACTION_BLUR;
    public final int TWO_FINGER_ACTION_ERASE;
    public final int TWO_FINGER_ACTION_FRAME_TOUCH;
    public final int TWO_FINGER_ACTION_EFFECT;
    public final int TWO_FINGER_ACTION_CROP;
    public final int TWO_FINGER_ACTION_IMAGE_OVERLY;
    public final int TWO_FINGER_ACTION_ALPHA;
    public int previousAction;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int opacityProgress;
    public final int DEFAULT_ACTION;
    public Matrix initialMatrix;
    public int screenHeight;
    public int screenWidth;
    public int activeLayerIndex;
    public int selectedColor;

    // Renders the edited image off the UI thread and hands it to the canvas view as the blur/eraser source.
    public class BitmapLoadTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).show();
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // This runs on a worker thread and draws into an offscreen Canvas.
            return FrameEditorActivity.this.editorView.renderBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bmp) {
            super.onPostExecute(bmp);
            FrameEditorActivity.getLoadingDialog(FrameEditorActivity.this).dismiss();
            // The stickers are already baked into bmp by renderBitmap, so their views can be
            // dropped only after the render finishes.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getStickerList(FrameEditorActivity.this).isEmpty())
                FrameEditorActivity.clearStickers(FrameEditorActivity.this);
            FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bmp);
        }
    }

    public final class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
        public String filePath;
        public String mimeType;
        public MediaScannerConnection scanner;

        public MediaScanClient(Context context, File file, String mimeType) {
            this.filePath = file.getAbsolutePath();
            this.mimeType = mimeType;
            // connect() is asynchronous, so the scan starts in onMediaScannerConnected.
            this.scanner = new MediaScannerConnection(context, this);
            this.scanner.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            // Both the scan callback and onScanCompleted disconnect the scanner.
            MediaScannerConnection.scanFile(FrameEditorActivity.this, new String[]{this.filePath}, new String[]{this.mimeType}, (path, uri) -> this.disconnectScanner(path, uri));
        }

        @Override
        public void onScanCompleted(String str, Uri uri) {
            this.scanner.disconnect();
        }

        private void disconnectScanner(String path, Uri uri) {
            this.scanner.disconnect();
        }
    }

    public class FrameCanvasView extends View {
        public float bottomBound;
        public float maxY;
        public float lastTouchX;
        public float lastTouchY;
        public float offsetX;
        public float offsetY;
        public float pivotX;
        public float guideWidth;
        public float fitScale;
        public int MAX_EDGE_SIZE = 1280;
        public RectF rect = new RectF();
        public int mActivePointerId = -1;
        public float scaleStep = 0.05F;
        /**
         * Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint overlayPaint = new Paint(3);
        public float[] mapPoint = new float[2];
        public float[] matrixValues = new float[9];
        public Paint brushPaint = new Paint(3);
        public Path borderPath = new Path();
        public RectF imageBounds = new RectF();
        public float lastFocusX = 0.0F;
        public float lastFocusY = 0.0F;
        public Matrix savedMatrix = new Matrix();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float rightBound;
        public float guideHeight;
        public RotationGestureDetector brushEngine;

        /**
         * The bounds are resynced before the redraw so that they match the restored matrix.
         */
        public void restoreSavedMatrix() {
            imageMatrix.set(savedMatrix);
            syncBounds();
            invalidate();
        }


        public void applyTransform(Matrix matrix) {
            // This transforms the whole sourceBitmap through matrix with filtering. The new bitmap
            // takes the size of the transformed bounds.
            FrameEditorActivity.setFilteredBitmap(FrameEditorActivity.this, Bitmap.createBitmap(sourceBitmap, 0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), matrix, true));
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent event) {
                return super.onDoubleTap(event);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are previous minus current, so they are negated to move the
                // image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                FrameCanvasView.updateBounds(FrameCanvasView.this);
                invalidate();
                return true;
            }
        }

        /**
         * This returns the shared mapPoint array, which the next call overwrites. The centre of
         * originalBitmap is mapped through imageMatrix2.
         */
        public float[] getCenterOfMask() {
            mapPoint[0] = originalBitmap.getWidth() / 2.0F;
            mapPoint[1] = originalBitmap.getHeight() / 2.0F;
            imageMatrix2.mapPoints(mapPoint);
            return mapPoint;
        }

        public boolean isTallerThanView(Bitmap bitmap) {
            float ratio = baseWidth / bitmap.getWidth();
            // This is true when the bitmap, stretched to baseWidth, fits within bottomBound. For
            // example, with baseWidth 1080, a 2160x1000 bitmap has ratio 0.5 and a scaled height
            // of 500.
            return bottomBound >= bitmap.getHeight() * ratio;
        }

        public float getRotation(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // This converts radians to degrees and rounds to a whole degree. For example, skewX 1
            // and scaleX 0 gives 90.
            float angle = (float) Math.round(Math.atan2(values[Matrix.MSKEW_X], values[Matrix.MSCALE_X]) * 57.29577951308232d);
            return angle;
        }


        public final String saveToFile() {
            Bitmap croppedImage;
            int canvasWidth = 0;
            int canvasHeight = 0;
            int effectiveSize = BitmapRecycler.getMaxSize(appContext, MAX_EDGE_SIZE);

            float left = 0, top = 0;
            float scaleRatio = 0;
            Canvas canvas;
            // With -1 the output is sized from sourceBitmap, centred on screen. Otherwise it is
            // sized from baseBitmap, with offsetX/offsetY as the origin.
            if (activeLayerIndex == -1) {
                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();
                if (isTallerThanView(sourceBitmap)) {
                    scaleRatio = baseWidth / sourceBitmap.getWidth();
                    // Only this branch truncates left to a whole number; the other branch keeps
                    // the fraction.
                    left = (int) ((screenWidth - guideWidth) / 2.0F);
                } else {
                    scaleRatio = bottomBound / sourceBitmap.getHeight();
                    left = ((float) screenWidth / 2) - ((sourceBitmap.getWidth() * scaleRatio) / 2);
                }

                // The image is centred vertically in screenHeight plus the bottom inset, not in
                // screenHeight alone.
                top = (screenHeight + FrameEditorActivity.getBottomInset(FrameEditorActivity.this)) / 2.0F - ((sourceBitmap.getHeight() * scaleRatio) / 2);
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);


                // This rescales so that the longer edge equals effectiveSize. For example, a
                // 1080x720 on-screen canvas with effectiveSize 1280 gives a ratio of about 1.185
                // and a 1280x853 bitmap. If a dimension truncates to 0, the on-screen size is kept
                // instead.
                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                croppedImage = Bitmap.createBitmap(width > 0 ? width : canvasWidth, height > 0 ? height : canvasHeight, Bitmap.Config.ARGB_8888);

                canvas = new Canvas(croppedImage);
                Matrix matrix = new Matrix();
                matrix.reset();
                // Translate comes before scale so that the on-screen point (left, top) lands on
                // pixel (0, 0) and screen units become output pixels.
                matrix.postTranslate(-left, -top);
                matrix.postScale(scaleRatio, scaleRatio);
                canvas.setMatrix(matrix);
                drawContent(canvas);
                // Each child calls setMatrix, which replaces the whole canvas matrix. The same
                // translate and scale are therefore appended to every sticker's own matrix.
                // restore() then brings back the base matrix for the watermark.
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
                        // An untransformed text leaves matrix1 as identity, so only the output
                        // translate and scale apply.
                        if (!textData.isUntransformed())
                            matrix1.set(textData.getMatrix());
                        matrix1.postTranslate(-left, -top);
                        matrix1.postScale(scaleRatio, scaleRatio);
                        canvas.setMatrix(matrix1);

                        TextRenderer.drawTextData(canvas, textData, screenWidth);
                    }
                }
                canvas.restore();
            } else {
                left = offsetX;
                top = offsetY;
                float sourceWidth = baseBitmap.getWidth();
                float sourceHeight = baseBitmap.getHeight();

                if (isTallerThanView(baseBitmap)) {
                    // This is the largest scale at which the bitmap fits both guideWidth and
                    // pivotX.
                    scaleRatio = Math.min(guideWidth / sourceWidth, pivotX / sourceHeight);
                } else {
                    scaleRatio = fitScale;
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
            if (FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).isRemoved()) {
                canvas.drawText(FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWaterMarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
            }
            // Translucency in either paint marks the output as needing alpha.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.editorView.brushPaint.getAlpha() < 255)
                FrameEditorActivity.setNeedsAlpha(FrameEditorActivity.this, true);

            // The file name is the current time in milliseconds, placed under the directory string
            // resource and given the extension of the chosen format.
            String outputPath = Environment.getExternalStorageDirectory().toString() + FrameEditorActivity.this.getString(luxury.art.crown.heart.emoji.camera.R.string.directory) + String.valueOf(System.currentTimeMillis()) + (FrameEditorActivity.isPngOutput(FrameEditorActivity.this) ? ".png" : ".jpg");
            // Missing parent directories are created before the stream opens.
            new File(outputPath).getParentFile().mkdirs();

            FileOutputStream out;
            try {

                out = new FileOutputStream(outputPath);
                if (FrameEditorActivity.isPngOutput(FrameEditorActivity.this))
                    croppedImage.compress(Bitmap.CompressFormat.PNG, 100, out);
                else
                    croppedImage.compress(Bitmap.CompressFormat.JPEG, 90, out);
                out.flush();
                out.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The rendered bitmap is recycled here, so callers get only the file path.
            croppedImage.recycle();
            return outputPath;
        }

        public Bitmap renderBitmap() {
            Bitmap renderedImage;
            int canvasWidth = 0;
            int canvasHeight = 0;
            int effectiveSize = BitmapRecycler.getMaxSize(appContext, MAX_EDGE_SIZE);

            float left = 0, top = 0;
            float scaleRatio = 0;
            Canvas canvas;
            if (activeLayerIndex == -1) {
                float sourceWidth = sourceBitmap.getWidth();
                float sourceHeight = sourceBitmap.getHeight();
                if (isTallerThanView(sourceBitmap)) {
                    scaleRatio = baseWidth / sourceBitmap.getWidth();
                    left = (int) ((screenWidth - guideWidth) / 2.0F);
                } else {
                    scaleRatio = bottomBound / sourceBitmap.getHeight();
                    left = ((float) screenWidth / 2) - ((sourceBitmap.getWidth() * scaleRatio) / 2);
                }

                top = (screenHeight + FrameEditorActivity.getBottomInset(FrameEditorActivity.this)) / 2.0F - ((sourceBitmap.getHeight() * scaleRatio) / 2);
                canvasWidth = (int) (sourceWidth * scaleRatio);
                canvasHeight = (int) (sourceHeight * scaleRatio);

                // This is the same long-edge rescale as in saveToFile. A dimension that truncates
                // to 0 keeps its on-screen value.
                scaleRatio = effectiveSize / (float) Math.max(canvasHeight, canvasWidth);
                int width = (int) (canvasWidth * scaleRatio);
                int height = (int) (canvasHeight * scaleRatio);
                if (width > 0)
                    canvasWidth = width;
                if (height > 0)
                    canvasHeight = height;
                // Filter -6 renders with an 850px margin on every side
                if (FrameEditorActivity.getFilterType(FrameEditorActivity.this) == -6) {
                    canvasWidth += 1700;
                    canvasHeight += 1700;
                    renderedImage = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
                    // The 850 output pixels of margin are divided by scaleRatio to get source
                    // units, because the matrix translates before it scales. With scaleRatio 2.0
                    // the origin moves back 425 units, which the scale turns back into 850 pixels
                    // on each side (1700 in total).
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
            } else {
                left = offsetX;
                top = offsetY;
                float sourceWidth = baseBitmap.getWidth();
                float sourceHeight = baseBitmap.getHeight();

                if (isTallerThanView(baseBitmap)) {
                    scaleRatio = Math.min(guideWidth / sourceWidth, pivotX / sourceHeight);
                } else {
                    scaleRatio = fitScale;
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
                if (FrameEditorActivity.getFilterType(FrameEditorActivity.this) == -6) {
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
            // Unlike saveToFile, this draws only StickerView children; text stickers and the
            // watermark are left out.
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
            // With that filter, BitmapUtils.trim is applied to the padded bitmap. Either way the
            // caller owns the returned bitmap.
            if (FrameEditorActivity.getFilterType(FrameEditorActivity.this) == -6)
                return BitmapUtils.trim(renderedImage);
            return renderedImage;
        }

        public void cropTo(int left, int top, int right, int bottom) {
            Bitmap oldBitmap = sourceBitmap;
            int width = 0;
            int height = 0;

            // Only right and bottom are clamped to the bitmap size; left and top are used as
            // given.
            if (right > rightBound) {
                right = (int) rightBound;
            }
            if (bottom > guideHeight)
                bottom = (int) guideHeight;
            width = right - left;
            // A zero or negative width or height leaves everything unchanged.
            if (width > 0) {
                height = bottom - top;
                if (height > 0) {
                    FrameEditorActivity.this.sourceBitmap = Bitmap.createBitmap(oldBitmap, left, top, width, height);
                    // croppedBitmap and sourceBitmap refer to the same object after a crop.
                    FrameEditorActivity.this.croppedBitmap = FrameEditorActivity.this.sourceBitmap;
                    if (FrameEditorActivity.getEffectFragment(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
                        // The stored parameter is reapplied only when intensity or level is
                        // non-zero, but the effect is always reapplied.
                        if (FrameEditorActivity.getParameter(FrameEditorActivity.this).intensity != 0 || FrameEditorActivity.getParameter(FrameEditorActivity.this).level != 0)
                            FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).applyParameter(FrameEditorActivity.getParameter(FrameEditorActivity.this));
                        FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).applyEffect(FrameEditorActivity.getBlurStrength(FrameEditorActivity.this), FrameEditorActivity.getParameter(FrameEditorActivity.this));
                        // A frame is reapplied only for a frame index above 0.
                        if (FrameEditorActivity.getFrameIndex(FrameEditorActivity.this) > 0) {
                            int frameDrawable = FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).getSelectedFrame();
                            FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).applyFrame(frameDrawable, FrameEditorActivity.getFrameIndex(FrameEditorActivity.this));
                            FrameEditorActivity.getEffectFragment(FrameEditorActivity.this).refreshPreview();
                        }
                    }

                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(FrameEditorActivity.getAlpha(FrameEditorActivity.this));
                    // Bitmap.createBitmap may return the same object when the region covers the
                    // whole bitmap, so the old bitmap is recycled only when a new one was made.
                    // Otherwise the live source would be recycled.
                    if (oldBitmap != FrameEditorActivity.this.sourceBitmap)
                        oldBitmap.recycle();
                    // The bounds are reset to the new bitmap size before the view bounds, guides
                    // and scale are rebuilt.
                    guideHeight = FrameEditorActivity.this.sourceBitmap.getHeight();
                    rightBound = FrameEditorActivity.this.sourceBitmap.getWidth();
                    imageBounds.set(0, 0, rightBound, guideHeight);
                    updateViewBounds();
                    buildGuidePaths();
                    setScaleMatrix(0);
                }
            }
        }

        public float getOffsetX() {
            return offsetX;
        }

        public float getOffsetY() {
            return offsetY;
        }
    }

    public class ChildViewListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;
                decorateView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        // On touch-up, the display matrix is applied to the item's data.
                        baseData.applyMatrix(buildDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {

        }
    }

}
