/*
 * Keeps the mask as an ARGB bitmap the size of the source, whose alpha marks where the layer
 * applies, plus a list of strokes that can rebuild it. A touch stroke is drawn live over a
 * snapshot of the mask, then committed to strokes, which clears redo. Undo and redo move strokes
 * between the two lists and replay all of them onto a fresh full mask. Drawing composes source and
 * masked layer in bitmap pixels, shown through baseMatrix followed by zoomMatrix, and touches are
 * mapped back through the inverse of that.
 */
package app.blur.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.blur.util.BitmapUtils;
import app.cut.draw.UndoRedoListener;
import app.cut.draw.UndoStateListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows sourceBitmap with an effect layer (a blur, a grey copy or a given overlay) over it. A mask
 * says where the layer shows: it starts full, strokes with restore off clear it and strokes with
 * restore on paint it back. Mode 2 shows the layer where the mask is empty instead, so the picture
 * turns inside out. With zoom state off, touches move and scale the view instead of drawing.
 */
@SuppressLint("ViewConstructor")
public class DrawView extends View {
  public Bitmap sourceBitmap;
  public Bitmap overlayBitmap;
  public Bitmap maskBitmap;
  /**
   * A copy of the mask taken at finger down, held only while a stroke is in progress.
   */
  public Bitmap strokeStartMask;
  public Canvas maskCanvas;
  public boolean blurOverlay;
  public int blurLevel = 100;
  /**
   * Any value other than 2 behaves as mode 1.
   */
  public int mode = 1;
  public boolean restore = false;
  public boolean drawEnabled = true;
  public int strokeWidth = 50;
  public int hardness = 50;
  /**
   * baseMatrix fits the bitmap to the view from scale and the two translations. zoomMatrix holds
   * the pinch and pan on top of it.
   */
  public Matrix baseMatrix = new Matrix();
  public Matrix zoomMatrix = new Matrix();
  public float scale = 1f;
  public float translateX = 0f;
  public float translateY = 0f;
  /**
   * Committed strokes in drawing order; replaying them onto a full mask reproduces maskBitmap.
   */
  public List<Stroke> strokes = new ArrayList<>();
  public List<Stroke> redoStrokes = new ArrayList<>();
  public Stroke currentStroke;
  public UndoStateListener undoStateListener;
  public ScaleGestureDetector scaleDetector;
  public float lastX, lastY;
  public Paint layerPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

  /** One brush stroke in bitmap pixels, with the brush it was drawn with. */
  public static class Stroke {
    public Path path = new Path();
    public float width;
    public int hardness;
    public boolean restore;
  }

  /** isBlur true: the layer is a blur of the source; false: a grey copy (colour splash). */
  public DrawView(Context context, Bitmap source, boolean isBlur) {
    // For splash, the grey copy is made before the other constructor runs. A blur layer is built
    // afterwards, because setBlurBitmap returns early until blurOverlay is true.
    this(context, source, isBlur ? null : toGray(source));
    this.blurOverlay = isBlur;
    if (isBlur) {
      setBlurBitmap(blurLevel);
    }
  }

  public DrawView(Context context, Bitmap source, Bitmap overlay) {
    super(context);
    this.sourceBitmap = source;
    this.overlayBitmap = overlay;
    this.maskBitmap = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    this.maskCanvas = new Canvas(maskBitmap);
    // Opaque black everywhere, so the mask starts full and mode 1 shows the whole layer.
    maskBitmap.eraseColor(Color.BLACK);
    scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        // Scaling about the focus point keeps the spot between the fingers still on screen.
        zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
            detector.getFocusX(), detector.getFocusY());
        invalidate();
        return true;
      }
    });
  }

  public static Bitmap toGray(Bitmap source) {
    Bitmap gray = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
    ColorMatrix matrix = new ColorMatrix();
    matrix.setSaturation(0);
    Paint paint = new Paint();
    paint.setColorFilter(new ColorMatrixColorFilter(matrix));
    new Canvas(gray).drawBitmap(source, 0, 0, paint);
    return gray;
  }

  // region Fitting
  public void setScale(float scale) {
    this.scale = scale;
    updateMatrix();
  }

  public void setTranslate(float x) {
    this.translateX = x;
    updateMatrix();
  }

  /** Moves the picture down by y, to centre a short picture in the free height. */
  public void setCavasMatrix(float y) {
    this.translateY = y;
    updateMatrix();
  }

  public final void updateMatrix() {
    baseMatrix.reset();
    // Scale comes first and then translate, so translateX and translateY are in view pixels, not
    // bitmap pixels.
    baseMatrix.postScale(scale, scale);
    baseMatrix.postTranslate(translateX, translateY);
    invalidate();
  }

  public final Matrix getDisplayMatrix() {
    Matrix matrix = new Matrix(baseMatrix);
    // Zoom is applied after the fit, in view coordinates.
    matrix.postConcat(zoomMatrix);
    return matrix;
  }
  // endregion Fitting

  // region Settings
  public int getMode() {
    return mode;
  }

  public void setMode(int mode) {
    this.mode = mode;
    invalidate();
  }

  public void setRestore(boolean restore) {
    this.restore = restore;
  }

  /** false hands touches to moving and zooming the picture. */
  public void setStateZoom(boolean drawEnabled) {
    this.drawEnabled = drawEnabled;
  }

  public void setStrokeWidth(int width) {
    this.strokeWidth = width;
  }

  public void setBlurRadius(int hardness) {
    this.hardness = hardness;
  }

  /** Rebuilds the blur layer for level 0..100; only the blur layer has a level. */
  public void setBlurBitmap(int level) {
    // Grey and given overlays have no level, so for them the call does nothing.
    if (!blurOverlay) {
      return;
    }
    blurLevel = level;
    Bitmap old = overlayBitmap;
    // A quarter-size blur: level 100 blurs about 25 px at full size.
    overlayBitmap = BitmapUtils.blur(sourceBitmap, 0.25f, Math.max(1, level / 16));
    // The replaced blur is recycled; the check keeps the bitmap now in use from being recycled.
    if (old != null && old != overlayBitmap) {
      old.recycle();
    }
    invalidate();
  }

  public void setOnUndoStateListener(UndoStateListener listener) {
    this.undoStateListener = listener;
    notifyUndoState();
  }

  public UndoRedoListener getOnUndoClick() {
    return new UndoRedoListener() {
      @Override
      public void onUndo() {
        if (!strokes.isEmpty()) {
          // Undo moves the newest stroke to the redo list and redo takes the newest of those back,
          // so the two pair in reverse order.
          redoStrokes.add(strokes.remove(strokes.size() - 1));
          redrawMask();
        }
      }

      @Override
      public void onRedo() {
        if (!redoStrokes.isEmpty()) {
          strokes.add(redoStrokes.remove(redoStrokes.size() - 1));
          redrawMask();
        }
      }
    };
  }
  // endregion Settings

  // region Mask
  public final Paint createStrokePaint(Stroke stroke) {
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(stroke.width);
    paint.setColor(Color.BLACK);
    // Restore paints the mask back; otherwise the stroke removes it.
    paint.setXfermode(new PorterDuffXfermode(stroke.restore ? PorterDuff.Mode.SRC_OVER : PorterDuff.Mode.DST_OUT));
    // Softness grows as hardness falls: width 50 and hardness 50 give 50 * 50 * 1.8 / 200 = 22.5
    // px, while hardness 100 gives 0 and no blur filter.
    float feather = stroke.width * (100 - stroke.hardness) * 1.8f / 200.0f;
    if (feather > 0) {
      paint.setMaskFilter(new BlurMaskFilter(feather, BlurMaskFilter.Blur.NORMAL));
    }
    return paint;
  }

  public final void redrawMask() {
    // Starts again from the full mask, because the erase and paint steps cannot be removed one at
    // a time. Each undo or redo therefore replays every remaining stroke.
    maskBitmap.eraseColor(Color.BLACK);
    for (Stroke stroke : strokes) {
      maskCanvas.drawPath(stroke.path, createStrokePaint(stroke));
    }
    notifyUndoState();
    invalidate();
  }

  public final void notifyUndoState() {
    if (undoStateListener != null) {
      undoStateListener.setUndoEnabled(!strokes.isEmpty());
      undoStateListener.setRedoEnabled(!redoStrokes.isEmpty());
    }
  }
  // endregion Mask

  // region Output
  /** Draws the picture at bitmap size: the source, then the layer where the mode shows it. */
  public final void drawComposite(Canvas canvas) {
    canvas.drawBitmap(sourceBitmap, 0, 0, layerPaint);
    drawMaskedOverlay(canvas);
  }

  public final void drawMaskedOverlay(Canvas canvas) {
    if (overlayBitmap == null) {
      return;
    }
    // The layer confines the mask's DST_IN or DST_OUT to the overlay, so the source drawn below is
    // not cut.
    int save = canvas.saveLayer(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight(), null);
    canvas.drawBitmap(overlayBitmap, 0, 0, layerPaint);
    Paint maskPaint = new Paint();
    // DST_IN keeps the overlay where the mask has alpha; DST_OUT keeps it where the mask has none.
    maskPaint.setXfermode(new PorterDuffXfermode(mode == 2 ? PorterDuff.Mode.DST_OUT : PorterDuff.Mode.DST_IN));
    canvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    canvas.restoreToCount(save);
  }

  /** The edited picture: the source with the layer left where it shows. */
  public Bitmap getOriginalBitmap() {
    // Drawn without the display matrix, so the result has the source's pixel size whatever the
    // zoom.
    Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    drawComposite(new Canvas(result));
    return result;
  }

  /** The layer alone, transparent where it does not show. */
  public Bitmap getMaskBitmap() {
    Bitmap result = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
    drawMaskedOverlay(new Canvas(result));
    return result;
  }

  public void release() {
    if (blurOverlay && overlayBitmap != null) {
      overlayBitmap.recycle();
    }
    maskBitmap.recycle();
    if (strokeStartMask != null) {
      strokeStartMask.recycle();
    }
  }
  // endregion Output

  @Override
  public void onDraw(Canvas canvas) {
    // After release the mask is recycled, so drawing stops here.
    if (maskBitmap.isRecycled()) {
      return;
    }
    canvas.save();
    canvas.concat(getDisplayMatrix());
    drawComposite(canvas);
    canvas.restore();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!drawEnabled) {
      // Every event goes to the pinch detector, and a one-finger move also pans by the distance
      // since the last event.
      scaleDetector.onTouchEvent(event);
      if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1) {
        zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
        invalidate();
      }
      // Saved on each event so the next move measures from here.
      lastX = event.getX();
      lastY = event.getY();
      return true;
    }
    float[] point = {event.getX(), event.getY()};
    Matrix inverse = new Matrix();
    // Inverting the display matrix maps the touch from view pixels to bitmap pixels, where strokes
    // are stored.
    getDisplayMatrix().invert(inverse);
    inverse.mapPoints(point);
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        currentStroke = new Stroke();
        // The brush keeps its on-screen width, whatever the picture's scale.
        currentStroke.width = inverse.mapRadius(strokeWidth);
        currentStroke.hardness = hardness;
        // The brush settings are copied into the stroke, so later changes to them do not alter it
        // when it is replayed on undo or redo.
        currentStroke.restore = restore;
        currentStroke.path.moveTo(point[0], point[1]);
        // This snapshot is the base every move of this stroke redraws on.
        strokeStartMask = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawCurrentStroke();
        return true;
      case MotionEvent.ACTION_MOVE:
        // A move with no stroke started, such as one after a cancel, is ignored.
        if (currentStroke != null) {
          currentStroke.path.lineTo(point[0], point[1]);
          drawCurrentStroke();
        }
        return true;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if (currentStroke != null) {
          currentStroke.path.lineTo(point[0], point[1]);
          drawCurrentStroke();
          strokes.add(currentStroke);
          // A new stroke ends the redo history.
          redoStrokes.clear();
          currentStroke = null;
          strokeStartMask.recycle();
          strokeStartMask = null;
          // Committing does not go through redrawMask, so the buttons are updated here.
          notifyUndoState();
        }
        return true;
      default:
        return true;
    }
  }

  /** The stroke so far is drawn over the mask as it was when the finger went down. */
  public final void drawCurrentStroke() {
    // Erasing to transparent first makes the copy below an exact reset, since drawing onto the old
    // content would blend with it. Drawing the whole path once over the snapshot keeps overlapping
    // segments and feathered edges from piling up from move to move.
    maskBitmap.eraseColor(Color.TRANSPARENT);
    maskCanvas.drawBitmap(strokeStartMask, 0, 0, null);
    maskCanvas.drawPath(currentStroke.path, createStrokePaint(currentStroke));
    invalidate();
  }
}
