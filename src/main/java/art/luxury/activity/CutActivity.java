/*
 * Runs up to three steps, each started by nextStep, which replaces the container's view and the
 * panel fragment. The views report their work back through setCutBitmap, setCutPath and
 * setBlurBitmap, or through the eraser callback. The step only advances once a cut-out exists. The
 * static viewMatrix and originalBitmap are shared with the views, so each onCreate resets them for
 * the whole process. saveAndOpen then picks the latest image and writes it as PNG.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;

import app.blur.util.BitmapUtils;
import app.core.editor.sticker.StickerView;
import app.core.util.BitmapUtil;
import app.crop.CropView;
import app.cut.draw.BlurFragment;
import app.cut.draw.CutView;
import app.cut.draw.EraserFragment;
import app.cut.draw.UndoStateListener;
import app.util.BitmapRecycler;
import luxury.art.crown.heart.emoji.camera.R;

/**
 * Cut-out editor: an outline is traced on the photo (CropView), the cut-out refined by erasing and
 * restoring (CutView) and its edge softened (CropView in blur mode). The result goes to the temp
 * file tmp191119: "from" -3 and -6 open the editor with it (as a sticker, as the photo), -2 and 999
 * hand it back to the caller.
 */
public class CutActivity extends AppCompatActivity implements EraserFragment.EraserController {
    /**
     * The name loadPhoto reads when from is 999 and saveAndOpen writes, so a 999 round trip
     * overwrites the very file it started from.
     */
    public static final String TEMP_FILE = "tmp191119";

    /** Photo to screen, shared by CropView and CutView. */
    public static Matrix viewMatrix = new Matrix();
    /** The photo before any cut; restore strokes bring its pixels back. */
    public static Bitmap originalBitmap;

    /**
     * Defaults to -3 when the extra is missing, so a bare start ends by opening the editor.
     */
    public int from;
    public String path;
    public int orientation;
    public boolean shop;
    /**
     * Null until a view hands over a cut-out. nextStep refuses to go on while it is null, and each
     * eraser stroke replaces it.
     */
    public Bitmap cutBitmap;
    /**
     * Stored as a copy. When null, nextStep skips the edge step and saves straight from refine.
     */
    public Path cutPath;
    /**
     * Once set, saveAndOpen uses it in place of cutBitmap.
     */
    public Bitmap blurBitmap;
    /** 0 outline, 1 erase and restore, 2 soften the edge. */
    public int step;
    /**
     * False while zoom is selected in the eraser panel. Only onZoomTouch reads it.
     */
    public boolean drawEnabled = true;
    public FrameLayout container;
    public CropView cropView;
    public CutView cutView;
    public EraserFragment eraserFragment;
    /**
     * The previous touch point, so each move translates by its change rather than its absolute
     * position.
     */
    private final PointF lastTouch = new PointF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut);
        container = findViewById(R.id.cut_container);
        Intent intent = getIntent();
        from = intent.getIntExtra("from", -3);
        path = intent.getStringExtra("path");
        orientation = intent.getIntExtra("orientationImage", 0);
        shop = intent.getBooleanExtra("shop", false);
        // The photo must be loaded before the fit matrix, which needs its size. Returning straight
        // after finish keeps any view from being built over a null bitmap.
        originalBitmap = loadPhoto();
        if (originalBitmap == null) {
            finish();
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fits the photo to the full screen width and two thirds of its height.
        viewMatrix = BitmapUtil.getFitMatrix(originalBitmap, metrics.widthPixels, metrics.heightPixels * 2 / 3);
        findViewById(R.id.btn_cut_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_cut_next).setOnClickListener(v -> nextStep());
        if (from == 999) {
            // The motion editor hands over a cut-out already, with its outline relative to it.
            cutBitmap = originalBitmap;
            cutPath = pathOf(intent.<PointF>getParcelableArrayListExtra("points"));
            showRefine();
        } else {
            cropView = new CropView(this, originalBitmap);
            container.addView(cropView);
        }
    }

    private Bitmap loadPhoto() {
        try {
            if (from == 999) {
                // The copy is mutable ARGB_8888, so strokes can write into its pixels.
                return BitmapFactory.decodeStream(openFileInput(TEMP_FILE)).copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            // Photos wider than 1500 pixels go through BitmapRecycler.scaleDown before orientation
            // is applied.
            if (bitmap.getWidth() > 1500) {
                bitmap = BitmapRecycler.scaleDown(bitmap);
            }
            return BitmapRecycler.applyOrientation(bitmap, path, orientation).copy(Bitmap.Config.ARGB_8888, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds a closed polygon: a moveTo to the first point, then a lineTo to every point, the
     * first included, then close. Missing or empty points give null, which later skips the edge
     * step.
     */
    private static Path pathOf(ArrayList<PointF> points) {
        if (points == null || points.isEmpty()) {
            return null;
        }
        Path outline = new Path();
        outline.moveTo(points.get(0).x, points.get(0).y);
        for (PointF point : points) {
            outline.lineTo(point.x, point.y);
        }
        outline.close();
        return outline;
    }

    public void setCutBitmap(Bitmap bitmap) {
        cutBitmap = bitmap;
    }

    public void setCutPath(Path path) {
        // Copies the path, so later edits to the caller's Path do not change the stored outline.
        cutPath = new Path(path);
    }

    public void setBlurBitmap(Bitmap bitmap) {
        blurBitmap = bitmap;
    }

    /**
     * Example: with a cut-out, step 0 goes to refine; step 1 with an outline goes to the edge
     * step; step 1 without one, or step 2, saves. Without a cut-out every press only shows the
     * toast.
     */
    public void nextStep() {
        if (cutBitmap == null) {
            Toast.makeText(this, R.string.cut_no_outline, Toast.LENGTH_SHORT).show();
        } else if (step == 0) {
            showRefine();
        } else if (step == 1 && cutPath != null) {
            showBlur();
        } else {
            saveAndOpen();
        }
    }

    /** CutView over the traced cut-out, with the eraser panel. */
    public void showRefine() {
        // Setting step first means the next press leads to the edge step or to saving, never back
        // to the outline.
        step = 1;
        ((TextView) findViewById(R.id.tv_cut_title)).setText(R.string.cut_refine);
        StickerView sticker = new StickerView(this, cutBitmap, null, null, null, "cut", path);
        cutView = new CutView(this, sticker, cutPath);
        // Each stroke's result replaces cutBitmap, so showBlur and saveAndOpen always see the
        // latest erase.
        cutView.setOnEraserChange(bitmap -> cutBitmap = bitmap);
        // Returning false while drawing lets CutView handle the touch itself; while zoom is
        // selected the drag is consumed and moves the shared matrix.
        cutView.setOnTouchListener(this::onZoomTouch);
        // Drops the outline CropView, so only one editing view is ever in the container.
        container.removeAllViews();
        container.addView(cutView);
        // The panel starts from the view's current stroke width and blur radius, cut to whole
        // numbers.
        eraserFragment = EraserFragment.newInstance((int) cutView.getStrokeWidth(), (int) cutView.getBlurRadius());
        eraserFragment.setController(this);
        eraserFragment.setUndoRedoListener(cutView.getOnUndoClickListener());
        // commitNow attaches the panel before the method returns, replacing any earlier panel in
        // the same slot.
        getSupportFragmentManager().beginTransaction().replace(R.id.cut_panel, eraserFragment).commitNow();
    }

    /** While zoom is selected a drag moves the photo instead of drawing. */
    private boolean onZoomTouch(View view, MotionEvent event) {
        if (drawEnabled) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Moves the shared viewMatrix, which CutView draws through, then redraws.
            viewMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
            view.invalidate();
        }
        // Updated on every event, the down included, so the first move measures from where the
        // finger landed.
        lastTouch.set(event.getX(), event.getY());
        return true;
    }

    /** CropView in blur mode over the refined cut-out: each level softens the outline's edge. */
    public void showBlur() {
        step = 2;
        ((TextView) findViewById(R.id.tv_cut_title)).setText(R.string.cut_blur);
        ((TextView) findViewById(R.id.btn_cut_next)).setText(R.string.cut_done);
        // A private copy, so the listener can start every level again from the same refined
        // pixels.
        Bitmap refined = cutBitmap.copy(Bitmap.Config.ARGB_8888, true);
        cropView = new CropView(this, refined);
        cropView.setStateBlur(true);
        container.removeAllViews();
        container.addView(cropView);
        BlurFragment blurFragment = new BlurFragment();
        blurFragment.setBlurListener(level -> {
            // Source and a fresh copy of the outline are set again before each level, so one
            // level's drawing starts from the refined image, not from the previous level's result.
            cropView.setSourceBitmap(refined);
            cropView.setPath(new Path(cutPath));
            cropView.drawBlurStroke(level);
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.cut_panel, blurFragment).commitNow();
    }

    /** Writes the result to tmp191119, then opens the editor with it or hands it back. */
    public void saveAndOpen() {
        // The softened image when the edge step produced one, else the refined cut-out.
        Bitmap result = blurBitmap != null ? blurBitmap : cutBitmap;
        if (from != -6 && from != 999) {
            // BitmapUtils.trim runs only for sources other than -6 and 999.
            result = BitmapUtils.trim(result);
        }
        // MODE_PRIVATE overwrites the file. On failure the method returns before finish, so the
        // user stays on the screen.
        try (FileOutputStream out = openFileOutput(TEMP_FILE, MODE_PRIVATE)) {
            result.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (from == -3 || from == -6) {
            Intent editor = new Intent(this, FrameEditorActivity.class);
            editor.putExtra("fromFrame", from);
            editor.putExtra("selectedImagePath", path);
            // MAX_SIZE is 1500 dp converted to pixels for this device.
            editor.putExtra("MAX_SIZE", BitmapRecycler.applyDimension(this, TypedValue.COMPLEX_UNIT_DIP, 1500f));
            editor.putExtra("orientationImage", orientation);
            editor.putExtra("shop", shop);
            startActivity(editor);
        } else {
            // The result intent carries no data; the image travels only through TEMP_FILE.
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public void enableRedraw() {
        // enableRedraw passes false and enableEraser true to setRestore, as named.
        cutView.setRestore(false);
    }

    @Override
    public void enableEraser() {
        cutView.setRestore(true);
    }

    @Override
    public void setEraserEnabled(boolean enabled) {
        // Only gates onZoomTouch: false turns drags on CutView into moves of the photo.
        drawEnabled = enabled;
    }

    @Override
    public void attachUndoState(UndoStateListener listener) {
        cutView.setOnUndoStateListener(listener);
    }

    @Override
    public void setSize(int size) {
        // Size and hardness change the brush at once. The commit methods only redraw with the
        // values already set.
        cutView.setStrokeWidth(size);
    }

    @Override
    public void setHardness(int hardness) {
        cutView.setBlurRadius(hardness);
    }

    @Override
    public void commitSize() {
        cutView.invalidate();
    }

    @Override
    public void commitHardness() {
        cutView.invalidate();
    }
}
