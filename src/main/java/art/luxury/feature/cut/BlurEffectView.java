/*
 * Shows an image with a zoom, motion or radial blur layer on top and a target cursor. Each setter
 * stores one parameter and calls restartBlurTask. That starts a BlurTask, which redraws bitmapBlur
 * from mainBitmap, pass by pass, and then invalidates the view. onDraw composites that layer
 * through matrixDisplay. Touches are mapped back into bitmap space to move the cursor and focus
 * point. setMatrixSetup must run before the first draw, since onDraw reads focusPoint, which only
 * that method creates.
 */
package art.luxury.feature.cut;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import async.MyAsyncTask;
import luxury.art.crown.heart.emoji.camera.R;

@SuppressLint("ViewConstructor")
public class BlurEffectView extends View {

    /**
     * blurFocal is the zoom step added per pass in mode 0; fadeFocal becomes maskPaint's alpha;
     * fadeRadial is subtracted from every later pass alpha in mode 2.
     */
    public float blurFocal, fadeFocal = 255.0f, fadeRadial = 0.0f;
    /**
     * viewMode picks the effect in both the build and onDraw: 0 zoom, 1 motion, 2 radial.
     */
    public int fadeMotion = 255, viewMode = 0;
    /**
     * angleMotion shortens the mode 1 step per pass, blurRadius is the rotation step in degrees
     * for mode 2, sizeFocal is the radius of the focal circle, and hardness (0 to 100) sets how
     * much that circle's edge is feathered.
     */
    public float angleMotion = 0.0f, blurRadius = 0.0f, sizeFocal = 50.0f, hardness = 50.0f;
    /**
     * point is the cursor centre and focusPoint the blur centre, both in bitmap pixels, not view
     * pixels.
     */
    public float[] point = new float[2], focusPoint;
    /**
     * bitmapBlur is the target of canvasBlur and matches mainBitmap in size and config;
     * backgroundMaskBitmap is where mode 0 composites its mask.
     */
    public Bitmap mainBitmap, bitmapBlur, cursor, backgroundMaskBitmap;
    public Canvas canvasBlur;
    public Paint maskPaint, maskRemoval;
    public Handler handler;
    /**
     * Holds the most recently started build, replaced on every restart.
     */
    public BlurTask blurTask;
    /**
     * Multiplied by 5 and by the pass index to give the mode 1 offset length.
     */
    public float distanceMotion = 0;
    public int modeBlur = 1;
    public Paint paintFlicker;
    public Matrix backGroundModifier = new Matrix();
    /**
     * Scratch array refilled from matrixDisplay by each scale getter.
     */
    public float[] valuesMetrics = new float[9];
    /**
     * matrixDisplay maps bitmap coordinates to the view; matrixBackGroundModifier accumulates the
     * per-pass transform during a build.
     */
    public Matrix matrixDisplay, matrixBackGroundModifier = new Matrix();
    public PorterDuffXfermode mode;
    public Canvas canvasBackgroundMask;
    public float brushSize = 50f;
    /**
     * Inverse of matrixDisplay, refreshed in every onDraw; until the first draw it is the
     * identity, so early touches map unchanged.
     */
    public Matrix invert = new Matrix();
    public boolean move = false;
    /**
     * Last touch in bitmap coordinates, compared with focusPoint in onDraw.
     */
    public float[] xy = new float[2];

    /**
     * Rebuilds the blur layer in doInBackground, then invalidates the view so onDraw copies the
     * new layer.
     */
    public class BlurTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... params) {
            buildMotionBlurBackgroundFor(BlurEffectView.this);
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BlurEffectView.this.invalidate();
        }
    }

    /**
     * Leaves every bitmap, paint and canvas null; only the other constructor prepares them.
     */
    public BlurEffectView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

    }


    /**
     * The order matters: loadFlickerAndBackground sizes bitmapBlur from this.mainBitmap, and
     * setPaint creates the maskRemoval paint that updateMaskFilter later changes. Example: a
     * 2400x1600 source becomes 1200x800, then width x height.
     */
    @SuppressLint("ClickableViewAccessibility")
    public BlurEffectView(Context context, Bitmap mainBitmap, int width, int height) {
        super(context);
        // Wide sources are first scaled to 1200 px wide, keeping aspect ratio, and then scaled to
        // exactly width x height.
        if (mainBitmap.getWidth() > 1200) {
            mainBitmap = scaleDownBitmap(mainBitmap);
        }
        this.mainBitmap = Bitmap.createScaledBitmap(mainBitmap, width, height, false);
        // Blank mutable bitmap of the same size and config, drawn into by onDraw in mode 0.
        this.backgroundMaskBitmap = Bitmap.createBitmap(this.mainBitmap.getWidth(), this.mainBitmap.getHeight(), this.mainBitmap.getConfig());
        // The cursor is 40 dp square in pixels.
        int cursorSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, context.getResources().getDisplayMetrics());
        this.cursor = BitmapFactory.decodeResource(getResources(), R.drawable.ic_target);
        this.cursor = Bitmap.createScaledBitmap(this.cursor, cursorSize, cursorSize, false);
        loadFlickerAndBackground();
        setPaint();
        loadMatrixAndCache();
        handler = new Handler();
        mode = new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT);
        canvasBackgroundMask = new Canvas();
    }

    /**
     * Builds a new maskRemoval paint. Its feather radius is (100 - hardness) * brushSize * 1.8 /
     * 200. With brushSize 50 and hardness 50 that gives 22.5; hardness 0 gives 45, and hardness
     * 100 or more gives a hard edge.
     */
    public void setPaint() {
        maskRemoval = new Paint();
        maskRemoval.setAlpha(255);
        maskRemoval.setAntiAlias(true);
        maskRemoval.setStyle(Paint.Style.FILL);
        maskRemoval.setStrokeJoin(Paint.Join.ROUND);
        maskRemoval.setStrokeCap(Paint.Cap.ROUND);
        maskRemoval.setStrokeWidth(brushSize);
        // SRC_OUT keeps source only where the destination is clear, so drawing this circle over an
        // opaque image clears the area it covers, feathered by the mask filter.
        maskRemoval.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

        if (hardness >= 100 || brushSize <= 0) {
            maskRemoval.setMaskFilter(null);
        } else if (hardness <= 0) {
            maskRemoval.setMaskFilter(new BlurMaskFilter((brushSize * 1.8f) / 2f, BlurMaskFilter.Blur.NORMAL));
        } else {
            maskRemoval.setMaskFilter(new BlurMaskFilter(((100f - hardness) * brushSize * 1.8f) / 200f, BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Applies the same radius rule as setPaint to the existing paint, so setPaint must have run
     * first.
     */
    public void updateMaskFilter() {
        if (hardness >= 100 || brushSize <= 0) {
            maskRemoval.setMaskFilter(null);
        } else if (hardness <= 0) {
            maskRemoval.setMaskFilter(new BlurMaskFilter((brushSize * 1.8f) / 2f, BlurMaskFilter.Blur.NORMAL));
        } else {
            maskRemoval.setMaskFilter(new BlurMaskFilter(((100f - hardness) * brushSize * 1.8f) / 200f, BlurMaskFilter.Blur.NORMAL));
        }
    }

    /**
     * Starts as the identity until setMatrixSetup copies the real display matrix in.
     */
    public final void loadMatrixAndCache() {
        matrixDisplay = new Matrix();
    }

    public final void loadFlickerAndBackground() {
        paintFlicker = new Paint();
        paintFlicker.setAlpha(255);
        bitmapBlur = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(), mainBitmap.getConfig());
        canvasBlur = new Canvas(bitmapBlur);
        maskPaint = new Paint();
    }

    public void setBlurFocal(float value) {
        blurFocal = value;
        startBuildMotionBlurBackground();
    }

    /**
     * Sets both the circle radius and the brush width, so the hole and its feather scale together.
     */
    public void setSizeFocal(float value) {
        sizeFocal = value;
        brushSize = value;
        updateMaskFilter();
        startBuildMotionBlurBackground();
    }

    public void setHardness(float value) {
        hardness = value;
        updateMaskFilter();
        startBuildMotionBlurBackground();
    }

    public void setFadeFocal(float value) {
        fadeFocal = value;
        // The float is truncated to an int alpha, so values are expected in 0 to 255.
        maskPaint.setAlpha((int) fadeFocal);
        startBuildMotionBlurBackground();
    }

    public void setValueBlurRadius(float value) {
        blurRadius = value;
        startBuildMotionBlurBackground();
    }

    public void setFadeRadial(float value) {
        fadeRadial = value;
        startBuildMotionBlurBackground();
    }

    public void setFadeMotion(int value) {
        fadeMotion = value;
        startBuildMotionBlurBackground();
    }

    /**
     * Returning to mode 0 rebuilds maskRemoval with the current brush size and hardness.
     */
    public void setModeView(int value) {
        viewMode = value;
        if (value == 0) {
            setPaint();
        }
        startBuildMotionBlurBackground();
    }

    public void setAngleMotion(float value) {
        angleMotion = value;
        startBuildMotionBlurBackground();
    }

    /**
     * Static entry point that BlurTask calls for its enclosing view.
     */
    public static void buildMotionBlurBackgroundFor(BlurEffectView view) {
        view.buildMotionBlurBackground();
    }

    /**
     * Runs on the BlurTask thread or, from getBitmap, on the caller's thread, one at a time: both
     * draw through the same canvas and matrix. Modes 0 and 2 need focusPoint, which setMatrixSetup
     * sets.
     */
    public final synchronized void buildMotionBlurBackground() {
        // Clears the last result and resets the transform, so each build starts from an empty
        // layer.
        canvasBlur.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        matrixBackGroundModifier.reset();
        paintFlicker.setAlpha(255);
        int i;

        switch (viewMode) {
            case 0:
                // Zoom blur around the focus point
                int passes = 15;
                int pass = 0;
                while (pass < passes) {
                    // Each copy is drawn with the transform and alpha from the previous pass; the
                    // alpha is reset above, so the first copy is untransformed and opaque. The scales compound, so
                    // copies grow geometrically.
                    canvasBlur.setMatrix(matrixBackGroundModifier);
                    canvasBlur.drawBitmap(mainBitmap, 0.0f, 0.0f, paintFlicker);
                    // Scales about the focus point, so that point stays fixed while the rest
                    // spreads out. With blurFocal 0.01, pass 1 scales by 1.01 and pass 2 by 1.02,
                    // for 1.0302 in total.
                    matrixBackGroundModifier.postScale((blurFocal * pass) + 1.0f, (blurFocal * pass) + 1.0f, focusPoint[0], focusPoint[1]);
                    int alpha;
                    if(pass == 0){
                        alpha = 255;
                    } else {
                        if(pass < 4){
                            // Integer division: pass=3 gives 255-31=224, and pass=14 gives 155-144=11.
                            alpha = 255 - (155 * pass /passes);
                        } else {
                            alpha = 155 - (155 * pass/passes);
                        }
                    }
                    if(alpha < 0){
                        alpha = 0;
                    }
                    paintFlicker.setAlpha(alpha);
                    pass++;
                }
                break;
            case 1:
                // Motion blur by alternating translations
                passes = 20;
                for (i = 0; i < passes; i++) {
                    canvasBlur.setMatrix(matrixBackGroundModifier);
                    canvasBlur.drawBitmap(mainBitmap, 0.0f, 0.0f, paintFlicker);
                    // Worked case with distanceMotion 1 and angleMotion 2: at i = 1, w = 5, x = 3
                    // and y = 4. If x is negative, the pass changes neither the translation nor
                    // the alpha, so the next copy reuses both.
                    float w = i * distanceMotion * 5f;
                    float x = w - i*angleMotion;
                    float y = (float) Math.sqrt((w* w) - (x * x));
                    if(!(x < 0)){
                        // Translations accumulate with alternating sign. At i = 0 the step is (0,
                        // 0). With the values above, i = 1 moves by (-3, -4), and i = 2 (w 10, x
                        // 6, y 8) moves by (+6, +8), for a net (3, 4). The copies therefore zigzag
                        // along one line.
                        if(i % 2 == 0){
                            matrixBackGroundModifier.postTranslate(x, y);
                        } else {
                            matrixBackGroundModifier.postTranslate((-1)*x, (-1)*y);
                        }
                        int alpha ;
                        if(i == 0){
                            alpha = 255;
                        } else if(i < 4){
                            alpha = 255 - (155 * i/passes);
                        } else {
                            // Float division here: i = 10 gives 100 - 50 = 50.
                            alpha = (int)(100 - (float) 100* i/passes);
                        }
                        paintFlicker.setAlpha(alpha);
                    }
                }
                break;
            case 2:
                // Radial blur by rotating around the focus point
                passes = 15;
                for (i = 0; i < passes; i++) {
                    canvasBlur.setMatrix(matrixBackGroundModifier);
                    canvasBlur.drawBitmap(mainBitmap, 0.0f, 0.0f, paintFlicker);
                    // Rotations accumulate, so after pass i the total angle is blurRadius * i * (i
                    // + 1) / 2 degrees; with blurRadius 1 that is 0, 1, 3, 6 degrees.
                    matrixBackGroundModifier.postRotate(blurRadius * i, focusPoint[0], focusPoint[1]);
                    int alpha;
                    if(i == 0){
                        alpha = 255;
                    } else {
                        if(i < 4){
                            // Example with fadeRadial 50 at i = 2: 255 - 310/15 - 50 = 184.33,
                            // truncated to 184.
                            alpha = (int)((255.0f - (155 * i) / (float) passes) - fadeRadial);
                        } else {
                            alpha = (int)((100.0f - (float) i * 100.0f / passes) - fadeRadial);
                        }
                    }
                    if(alpha < 0){
                        alpha = 0;
                    }
                    paintFlicker.setAlpha(alpha);
                }
                break;
        }
    }

    public void setMotionParams(float distMul, int steps) {
        distanceMotion = distMul;
        modeBlur = steps;
        startBuildMotionBlurBackground();
    }

    public void startBuildMotionBlurBackground() {
        restartBlurTask();
    }

    /**
     * Returns the step length of mode 1, before the pass index multiplies it.
     */
    public float getDistanceMotion() {
        return distanceMotion * 5;
    }

    public float getXScale() {
        matrixDisplay.getValues(valuesMetrics);
        return valuesMetrics[Matrix.MSCALE_X];
    }

    public float getYScale() {
        matrixDisplay.getValues(valuesMetrics);
        return valuesMetrics[Matrix.MSCALE_Y];
    }

    /**
     * Combining scale X with skew Y gives the scale even under rotation: a 90 degree turn at scale
     * 2 has scale X 0 and skew Y 2, giving 2.
     */
    public float getScale() {
        matrixDisplay.getValues(valuesMetrics);
        return (float) Math.sqrt((valuesMetrics[Matrix.MSCALE_X] * valuesMetrics[Matrix.MSCALE_X]) + (valuesMetrics[Matrix.MSKEW_Y] * valuesMetrics[Matrix.MSKEW_Y]));
    }

    public void setMatrixSetup(Matrix matrix) {
        matrixDisplay.set(matrix);
        // Centres the focus using integer halves, so a width of 1001 gives 500.
        focusPoint = new float[]{(float) (mainBitmap.getWidth() / 2), (float) (mainBitmap.getHeight() / 2)};

        xy = new float[]{focusPoint[0], focusPoint[1]};
        point = new float[]{focusPoint[0], focusPoint[1]};
        // Dividing by the display scale keeps the cursor about the same size on screen: a 120 px
        // cursor at scale 2 becomes 60 px.
        int width = (int) (((float) this.cursor.getWidth()) / getScale());
        int height = (int) (((float) this.cursor.getHeight()) / getScale());
        cursor = Bitmap.createScaledBitmap(this.cursor, width, height, false);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.setMatrix(matrixDisplay);
        // Refreshes the inverse used by onTouchEvent to map touches into bitmap space.
        matrixDisplay.invert(invert);

        canvas.drawBitmap(mainBitmap, 0.0f, 0.0f, null);
        // Both are new bitmaps, and both are recycled at the end of this method. The blur is
        // copied under the build's lock, so a build in progress is never shown half done.
        Bitmap copy;
        synchronized (this) {
            copy = Bitmap.createBitmap(bitmapBlur);
        }
        Bitmap bitmap = Bitmap.createBitmap(backgroundMaskBitmap);
        // The focus matches the last mapped touch after setMatrixSetup and after each down, move
        // or up event.
        if(focusPoint[0] == xy[0]){
            switch (viewMode) {
                case 0:
                    canvasBackgroundMask.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                    // Composites the image, a feathered hole of radius sizeFocal at the focus, and
                    // the blur layer, which SRC_OUT keeps only where the hole left the mask clear.
                    canvasBackgroundMask.setBitmap(backgroundMaskBitmap);


                    canvasBackgroundMask.drawBitmap(mainBitmap, 0.0f, 0.0f, null);
                    canvasBackgroundMask.drawCircle(focusPoint[0], focusPoint[1], sizeFocal, maskRemoval);


                    maskPaint.setXfermode(mode);
                    canvasBackgroundMask.drawBitmap(copy, 0.0f, 0.0f, maskPaint);
                    maskPaint.setXfermode(null);

                    // Draws the snapshot of backgroundMaskBitmap taken near the start of onDraw.
                    canvas.drawBitmap(bitmap, 0.0f, 0.0f, maskPaint);
                    break;
                case 1:
                    canvas.drawBitmap(copy, 0.0f, 0.0f, maskPaint);
                    break;
                case 2:
                    canvas.drawBitmap(copy, 0.0f, 0.0f, maskPaint);
                    break;
            }

        }
        // Modes 0 and 2 also draw the whole blur layer and centre the cursor on point.
        if(viewMode != 1){
            canvas.drawBitmap(copy, 0.0f, 0.0f, maskPaint);
            canvas.drawBitmap(cursor, point[0] - (cursor.getWidth() / 2.0f), point[1] - (cursor.getHeight()
                    / 2.0f), null);
        }


        bitmap.recycle();
        copy.recycle();
    }

    /**
     * Scales to 1200 px wide, keeping aspect ratio: 3000x2000 gives 0.4, so 1200x800.
     */
    public Bitmap scaleDownBitmap(Bitmap bitmap) {
        float scale = 1200.0f / ((float) bitmap.getWidth());
        return Bitmap.createScaledBitmap(bitmap, (int) (((float) bitmap.getWidth()) * scale), (int) (scale * ((float) bitmap.getHeight())), false);
    }



    /**
     * Rebuilds the layer on the caller's thread while holding the view's lock, then returns a
     * separate copy of it.
     */
    public synchronized Bitmap getBitmap() {
        buildMotionBlurBackground();
        Bitmap bitmap = Bitmap.createBitmap(bitmapBlur.getWidth(), bitmapBlur.getHeight(), bitmapBlur.getConfig());
        new Canvas(bitmap).drawBitmap(bitmapBlur, 0.0f, 0.0f, null);
        return bitmap;

    }

    /**
     * Both branches start a new task; an existing one is cancelled first, and the synchronized
     * build keeps two tasks from drawing at once.
     */
    public final void restartBlurTask() {
        if (blurTask != null) {
            blurTask.cancel(true);
            blurTask = new BlurTask();

            blurTask.execute(new Void[0]);
        } else {
            blurTask = new BlurTask();

            blurTask.execute(new Void[0]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        xy[0] = x;
        xy[1] = y;
        // Maps the touch from view to bitmap coordinates through the inverse display matrix.
        invert.mapPoints(xy);
        int action = event.getAction();
        // Down and move only move the cursor. The blur is rebuilt once, on release.
        if (action != MotionEvent.ACTION_DOWN) {
            if (action != MotionEvent.ACTION_UP) {
                if (action == MotionEvent.ACTION_MOVE ) {
                    point[0] = xy[0];
                    point[1] = xy[1];
                    focusPoint[0] = xy[0];
                    focusPoint[1] = xy[1];
                    invalidate();
                }
            } else {
                focusPoint[0] = xy[0];
                focusPoint[1] = xy[1];
                startBuildMotionBlurBackground();
            }
        } else {
            point[0] = xy[0];
            point[1] = xy[1];
            focusPoint[0] = xy[0];
            focusPoint[1] = xy[1];
            invalidate();
        }
        // Consumes every event; actions other than down, move and up only update xy.
        return true;
    }

}
