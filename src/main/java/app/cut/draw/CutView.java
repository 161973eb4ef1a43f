/*
 * Masks a working copy of the sticker bitmap with freehand strokes: erase strokes clear pixels,
 * and restore strokes paint back pixels taken from CutActivity.originalBitmap. Touches are mapped
 * through the inverse of CutActivity.viewMatrix into bitmap coordinates and gathered into a path;
 * on release, that path and the Paint it was drawn with are appended to the active mode's history
 * and visible lists. Each onDraw rebuilds cropBitmap from sourceBitmap, replays the visible
 * strokes, lays the restore layer on top, draws the result and hands it to the
 * EraserChangeListener. Undo and redo move the boundary between visible strokes and history, and
 * switching mode folds the current result into sourceBitmap.
 */
package app.cut.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;

import art.luxury.activity.CutActivity;

import app.core.editor.sticker.StickerView;
import app.util.BitmapRecycler;

import java.util.ArrayList;
import java.util.List;

public class CutView
  extends View
{
  public float[] pointBuffer = new float[2];
  public Matrix inverseMatrix = new Matrix();
  /**
   * eraseHistory holds every committed erase stroke that redo can bring back, erasePaths is the
   * visible prefix of it, and erasePaints lines up index by index with erasePaths.
   */
  public List<Path> eraseHistory = new ArrayList();
  public List<Path> erasePaths = new ArrayList();
  public List<Paint> erasePaints = new ArrayList();
  /**
   * Same three-list layout as the erase lists, used while restoring is true.
   */
  public List<Path> restoreHistory = new ArrayList();
  public List<Path> restorePaths = new ArrayList();
  public List<Paint> restorePaints = new ArrayList();
  /**
   * Chooses which set of lists touches, undo, redo and the undo-button state act on.
   */
  public boolean restoring = false;
  public float strokeWidth = 50.0F;
  /**
   * Blur setting read by both brush builders: 100 or more gives a hard edge, and lower values
   * soften it up to the softest at 0 or below.
   */
  public float blurRadius = 50.0F;
  /**
   * Brush position in bitmap coordinates; ACTION_UP resets both to 0, which hides the brush ring.
   */
  public float touchX;
  public float touchY;
  /**
   * Starts as an empty path so onDraw can draw it before any touch, and is null between strokes.
   */
  public Path erasePath = new Path();
  public Path restorePath;
  public Paint erasePaint;
  public Paint restorePaint;
  public Paint maskPaint;
  public Paint bitmapPaint = new Paint();
  public EraserChangeListener eraseListener;
  public Context context;
  public Bitmap stickerBitmap;
  /**
   * Base image that onDraw copies into cropBitmap at the start of every frame; setRestore replaces
   * it with the current result.
   */
  public Bitmap sourceBitmap;
  public Region pathRegion;
  public Region boundsRegion;
  /**
   * Restore layer: cleared each frame, filled with restore strokes masked by the original image,
   * then drawn over cropBitmap.
   */
  public Bitmap restoreBitmap;
  public final Canvas restoreCanvas;
  public float centerX;
  public float centerY;
  /**
   * Result bitmap, cleared and repainted on every draw, and the object getCropBitmap and the
   * EraserChangeListener receive.
   */
  public Bitmap cropBitmap;
  public Canvas cropCanvas;
  public UndoRedoListener undoListener;
  public UndoStateListener undoStateListener;
  public Path clipPath;
  
  /**
   * Sizes cropBitmap like sourceBitmap in ARGB_8888 and draws the source into it, so the crop
   * shows the unedited image before the first onDraw.
   */
  public final void initCropBitmap()
  {
     if (sourceBitmap != null) {
       cropBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
     }
     cropCanvas = new Canvas();
     cropCanvas.setBitmap(cropBitmap);
     cropCanvas.setMatrix(null);
     cropCanvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);
   }
  
  public final void initRestorePaints() {
     restorePaint = new Paint();
     restorePaint.setAntiAlias(true);
     restorePaint.setColor(Color.BLACK);
     restorePaint.setStyle(Paint.Style.STROKE);
     restorePaint.setStrokeJoin(Paint.Join.BEVEL);
     restorePaint.setStrokeCap(Paint.Cap.ROUND);
     restorePaint.setStrokeWidth(strokeWidth);
     // Blur radius is strokeWidth × (100 − blurRadius) × 1.8 / 200, and blurRadius 0 or below uses
     // the 0 value of that formula. Example: width 50 and blurRadius 50 give 50 × 50 × 1.8 / 200 =
     // 22.5, while blurRadius 0 gives 45.
     if ((blurRadius >= 100.0F) || (strokeWidth <= 0.0F)) {
       restorePaint.setMaskFilter(null);
     } else if (blurRadius <= 0.0F) {
       restorePaint.setMaskFilter(new BlurMaskFilter(1.8F * strokeWidth / 2.0F, BlurMaskFilter.Blur.NORMAL));
     } else {
       restorePaint.setMaskFilter(new BlurMaskFilter(strokeWidth * (100.0F - blurRadius) * 1.8F / 200.0F, BlurMaskFilter.Blur.NORMAL));
     }
     // SRC_IN keeps a later bitmap draw only where the restore layer already has alpha, which cuts
     // the original image to the shape of the stroke just drawn.
     maskPaint = new Paint();
     maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
   }
  
   public final void initUndoListener()
   {
     // Undo hides the last visible stroke of the active mode but leaves it in history, so redo can
     // show it again.
     undoListener = new UndoRedoListener()
     {
       public void onUndo()
       {
         if (restoring)
         {
           if (restorePaths.size() > 0) {
             restorePaths.remove(restorePaths.size() - 1);
           }
         }
         else if (erasePaths.size() > 0) {
           erasePaths.remove(erasePaths.size() - 1);
         }
         invalidate();
       }
       
       public void onRedo()
       {
         if (restoring)
         {
           // Brings back the history entry just past the visible prefix. Example: history [a, b,
           // c] with visible [a] makes redo show b.
           restorePaths.add(restoreHistory.get(restorePaths.size()));
         }
         else
         {
           erasePaths.add(eraseHistory.get(erasePaths.size()));
         }
         invalidate();
       }
     };
   }
  
  /**
   * Sets the undo and redo buttons from the active mode's counts: redo is on while history is
   * longer than the visible list, and undo is on only when both are non-empty.
   */
  public final void updateUndoState(List<Path> history, List<Path> visible, List<Paint> paints)
  {
     if (history.size() > 0)
     {
       if (visible.size() < history.size()) {
         undoStateListener.setRedoEnabled(true);
       } else {
         undoStateListener.setRedoEnabled(false);
       }
       undoStateListener.setUndoEnabled(true);
     }
     else
     {
       undoStateListener.setUndoEnabled(false);
       undoStateListener.setRedoEnabled(false);
     }
     // Nothing visible turns undo off even with history present: history 2 and visible 0 leave
     // undo off and redo on.
     if (visible.size() == 0) {
       undoStateListener.setUndoEnabled(false);
     }
   }

  public final void clearRestoreCanvas() {
     // CLEAR empties every pixel, and resetting the matrix makes later draws land in plain bitmap
     // coordinates.
     restoreCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
     restoreCanvas.setMatrix(null);
  }

   public CutView(Context context, StickerView stickerView)
   {
     super(context);
     this.context = context;
     stickerBitmap = stickerView.getSavedStickerBitmap();
     // sourceBitmap comes from the sticker's saved bitmap, and the other working bitmaps take
     // their size from it.
     sourceBitmap = Bitmap.createBitmap(stickerView.getSavedStickerBitmap());
     pathRegion = new Region();
     boundsRegion = new Region(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
     // Inverted here so touches that arrive before the first onDraw already map into bitmap
     // coordinates.
     CutActivity.viewMatrix.invert(inverseMatrix);
     centerX = getCenterX();
     centerY = getCenterY();
     initUndoListener();
     // restoreBitmap uses the source's size and config so it can be drawn over cropBitmap at 0,0
     // with no scaling.
     restoreBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
     restoreCanvas = new Canvas(restoreBitmap);
     initRestorePaints();
     initCropBitmap();
   }
   
   public CutView(Context context, StickerView stickerView, Path clipPath)
   {
     super(context);
     this.context = context;
     // clipPath is stored before getCenterX and getCenterY run, so the centers come from the path
     // instead of the whole bitmap.
     this.clipPath = clipPath;
     stickerBitmap = stickerView.getSavedStickerBitmap();
     sourceBitmap = Bitmap.createBitmap(stickerView.getSavedStickerBitmap());
     pathRegion = new Region();
     boundsRegion = new Region(0, 0, stickerBitmap.getWidth(), stickerBitmap.getHeight());
     CutActivity.viewMatrix.invert(inverseMatrix);
     centerX = getCenterX();
     centerY = getCenterY();
     initUndoListener();
     restoreBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), sourceBitmap.getConfig());
     restoreCanvas = new Canvas(restoreBitmap);
     initRestorePaints();
     initCropBitmap();
   }
   
   public float getBlurRadius()
   {
     return blurRadius;
   }
   
   /**
    * With a clipPath, returns the middle of the path's region clipped to the bitmap, using int
    * arithmetic. Example: region bounds left 10 and right 25 give (25 + 10) / 2 = 17, so 17.0.
    */
   public float getCenterX()
   {
     if (clipPath != null) {
       pathRegion.setPath(clipPath, boundsRegion);
       Rect bounds = pathRegion.getBounds();
       return (bounds.right + bounds.left) / 2;
     }
     return stickerBitmap.getWidth() / 2;
   }
   
   public float getCenterY()
   {
     if (clipPath != null) {
       pathRegion.setPath(clipPath, boundsRegion);
       Rect bounds = pathRegion.getBounds();
       return (bounds.bottom + bounds.top) / 2;
     }
     return stickerBitmap.getHeight() / 2;
   }
   
   public Bitmap getCropBitmap()
   {
     return cropBitmap;
   }
   
   public UndoRedoListener getOnUndoClickListener()
   {
     return undoListener;
   }
   
   public float getSize()
   {
     return strokeWidth;
   }
   
   public float getStrokeWidth()
   {
     return strokeWidth;
   }
   
   public void initErasePaint()
   {
     erasePaint = new Paint();
     // Zero alpha with SRC_OUT leaves transparent pixels wherever the stroke covers the crop
     // bitmap, and the mask filter feathers the edge.
     erasePaint.setAlpha(0);
     erasePaint.setAntiAlias(true);
     erasePaint.setStyle(Paint.Style.STROKE);
     erasePaint.setStrokeJoin(Paint.Join.ROUND);
     erasePaint.setStrokeCap(Paint.Cap.ROUND);
     erasePaint.setStrokeWidth(strokeWidth);
     erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
     // Same blur rule and formula as the restore brush.
     if ((blurRadius >= 100.0F) || (strokeWidth <= 0.0F)) {
       erasePaint.setMaskFilter(null);
     } else if (blurRadius <= 0.0F) {
       erasePaint.setMaskFilter(new BlurMaskFilter(1.8F * strokeWidth / 2.0F, BlurMaskFilter.Blur.NORMAL));
     } else {
       erasePaint.setMaskFilter(new BlurMaskFilter(strokeWidth * (100.0F - blurRadius) * 1.8F / 200.0F, BlurMaskFilter.Blur.NORMAL));
     }
   }
   
   @Override
   public void onDraw(Canvas canvas) {
     // Rebuilding both brushes every frame makes a new size or blur apply to the stroke in
     // progress and to later strokes, while committed strokes keep the Paint objects saved with
     // them.
     initErasePaint();
     initRestorePaints();
     canvas.setMatrix(CutActivity.viewMatrix);
     // Refreshed every frame so touch mapping follows any change made to CutActivity.viewMatrix.
     CutActivity.viewMatrix.invert(inverseMatrix);
     // Both working bitmaps start over each frame: the restore layer empty and the crop bitmap as a
     // copy of sourceBitmap.
     clearRestoreCanvas();
     redrawCropCanvas();

     int eraseIndex = 0;
     // Restore strokes are masked with the original bitmap so they bring its pixels back
     for (int index = 0; index < restorePaths.size(); index++) {
         restoreCanvas.setMatrix(null);
         restoreCanvas.drawPath(restorePaths.get(index), restorePaints.get(index));
         restoreCanvas.drawBitmap(CutActivity.originalBitmap, 0.0F, 0.0F, maskPaint);
     }
     
     if (restorePath != null) {
         restoreCanvas.setMatrix(null);
         restoreCanvas.drawPath(restorePath, restorePaint);
         restoreCanvas.drawBitmap(CutActivity.originalBitmap, 0.0F, 0.0F, maskPaint);
     }
     
     for (; eraseIndex < erasePaths.size(); eraseIndex++) {
         cropCanvas.setMatrix(null);
         // Indexes eraseHistory by the visible count, relying on erasePaths being its prefix.
         cropCanvas.drawPath(eraseHistory.get(eraseIndex), erasePaints.get(eraseIndex));
     }
     
     if (erasePath != null) {
         cropCanvas.setMatrix(null);
         cropCanvas.drawPath(erasePath, erasePaint);
     }
     
     // The buttons reflect only the active mode's lists, and the listener is expected to be set
     // before the first frame.
     if (restoring) {
         updateUndoState(restoreHistory, restorePaths, restorePaints);
     } else {
         updateUndoState(eraseHistory, erasePaths, erasePaints);
     }
     
     // The restore layer is laid over the erased image, so restored pixels show even where an
     // erase stroke covers the same spot.
     cropCanvas.drawBitmap(restoreBitmap, 0.0F, 0.0F, null);
     canvas.drawBitmap(cropBitmap, 0.0F, 0.0F, bitmapPaint);
     // The same cropBitmap object is passed on every frame; eraseListener has to be set before the
     // view is first drawn.
     eraseListener.onCropUpdated(cropBitmap);
     
     // Ring showing the brush size at the touch point, drawn under the view matrix like the
     // bitmap. A touch exactly on x 0 or y 0 also hides it.
     if (touchX != 0.0F && touchY != 0.0F) {
         Paint touchCirclePaint = new Paint();
         touchCirclePaint.setStyle(Paint.Style.STROKE);
         touchCirclePaint.setColor(Color.RED);
         touchCirclePaint.setStrokeWidth(5.0F);
         canvas.drawCircle(touchX, touchY, strokeWidth / 2.0F, touchCirclePaint);
     }
   }
   
   public void recycle()
   {
     // onDraw reads both of these bitmaps, so the view should not be drawn after this call.
     BitmapRecycler.recycle(restoreBitmap);
     BitmapRecycler.recycle(sourceBitmap);
   }
   
   public void redrawCropCanvas()
   {
     cropCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
     cropCanvas.setMatrix(null);
     cropCanvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, null);
   }
   
   /**
    * Whenever strokes have been undone, any touch event cuts the undone tail from history and
    * trims the paints to match, so a new stroke can't be followed by a redo of older ones.
    * Example: history [a, b, c] with visible [a] becomes history [a].
    */
   @Override
   public boolean onTouchEvent(MotionEvent event) {
     float x = event.getX();
     float y = event.getY();
     
     if (erasePaths.size() < eraseHistory.size()) {
         eraseHistory.clear();
         for (Path path : erasePaths) {
             eraseHistory.add(path);
         }
         
         List<Paint> tempPaints = new ArrayList<>();
         for (int i = 0; i < erasePaths.size(); i++) {
             tempPaints.add(erasePaints.get(i));
         }
         erasePaints.clear();
         erasePaints = tempPaints;
     }
     
     // Maps the screen point into bitmap coordinates. Example: a view matrix that scales by 2 maps
     // a touch at (100, 60) to (50, 30).
     float[] points = new float[] { x, y };
     inverseMatrix.mapPoints(points);
     touchX = points[0];
     touchY = points[1];
     
     if (restoring) {
         if (restorePaths.size() < restoreHistory.size()) {
             restoreHistory.clear();
             for (Path path : restorePaths) {
                 restoreHistory.add(path);
             }
             
             List<Paint> tempPaints = new ArrayList<>();
             for (int i = 0; i < restorePaths.size(); i++) {
                 tempPaints.add(restorePaints.get(i));
             }
             restorePaints.clear();
             restorePaints = tempPaints;
         }
     } else {
         if (erasePaths.size() < eraseHistory.size()) {
             eraseHistory.clear();
             for (Path path : erasePaths) {
                 eraseHistory.add(path);
             }
             
             List<Paint> tempPaints = new ArrayList<>();
             for (int i = 0; i < erasePaths.size(); i++) {
                 tempPaints.add(erasePaints.get(i));
             }
             erasePaints.clear();
             erasePaints = tempPaints;
         }
     }
     
     // Any other action, including pointer events, is not consumed.
     switch (event.getAction()) {
         case MotionEvent.ACTION_DOWN:
             if (restoring) {
                 restorePath = new Path();
                 restorePath.moveTo(touchX, touchY);
             } else {
                 erasePath = new Path();
                 erasePath.moveTo(touchX, touchY);
             }
             break;
         // Commits the finished path with the Paint it was drawn with, then clears both
         // in-progress paths so onDraw stops drawing them on their own.
         case MotionEvent.ACTION_UP:
             if (restoring) {
                 restoreHistory.add(restorePath);
                 restorePaths.add(restorePath);
                 restorePaints.add(restorePaint);
             } else {
                 eraseHistory.add(erasePath);
                 erasePaths.add(erasePath);
                 erasePaints.add(erasePaint);
             }
             erasePath = null;
             restorePath = null;
             touchX = 0.0F;
             touchY = 0.0F;
             break;
         case MotionEvent.ACTION_MOVE:
             if (restoring) {
                 restorePath.lineTo(touchX, touchY);
             } else {
                 erasePath.lineTo(touchX, touchY);
             }
             break;
         default:
             return false;
     }
     
     invalidate();
     return true;
}
   
   /**
    * Takes effect at the next onDraw, which rebuilds both brushes from this value.
    */
   public void setBlurRadius(float blurRadius)
   {
     this.blurRadius = blurRadius;
     invalidate();
   }
   
   public void setOnEraserChange(EraserChangeListener listener)
   {
     // The invalidate makes the new listener receive the current crop on the next draw.
     eraseListener = listener;
     invalidate();
   }
   
   /**
    * A null listener is ignored; a new one starts with undo and redo both turned off.
    */
   public void setOnUndoStateListener(UndoStateListener listener)
   {
     if (listener != null)
     {
       undoStateListener = listener;
       undoStateListener.setUndoEnabled(false);
       undoStateListener.setRedoEnabled(false);
     }
   }
   
   public void setPath(Path path) {
     // Later getCenterX and getCenterY calls use this path, but centerX and centerY keep the
     // values set in the constructor.
     clipPath = path;
   }
   
   /**
    * Both branches take the current cropBitmap as the new sourceBitmap, so what is on screen
    * becomes the base image, then empty the other mode's lists. Those strokes are already part of
    * the new base and would otherwise be drawn a second time.
    */
   public void setRestore(boolean restore)
   {
     if (restore)
     {
       restoring = true;
       sourceBitmap = Bitmap.createScaledBitmap(cropBitmap, cropBitmap.getWidth(), cropBitmap.getHeight(), false);
       eraseHistory.clear();
       erasePaths.clear();
       erasePaints.clear();
     }
     else
     {
       restoring = false;
       sourceBitmap = Bitmap.createScaledBitmap(cropBitmap, cropBitmap.getWidth(), cropBitmap.getHeight(), false);
       restoreHistory.clear();
       restorePaths.clear();
       restorePaints.clear();
     }
     invalidate();
   }
   
   public void setStrokeWidth(float strokeWidth)
   {
     // Applies to the brush ring and to strokes drawn after the next onDraw; committed strokes
     // keep their width.
     this.strokeWidth = strokeWidth;
     invalidate();
   }
   
  /**
   * Receives cropBitmap after each draw; the next draw clears and repaints the same object.
   */
  public interface EraserChangeListener
  {
    void onCropUpdated(Bitmap bitmap);
  }
}
