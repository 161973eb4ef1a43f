/*
 * Loads the photo as a mutable copy and keeps one circular area, centre and radius in photo
 * pixels, which taps move. Each Slim rewrites pixels in that area in place, so repeated Slims
 * compound. The view draws the photo through imageMatrix, whose inverse turns taps into photo
 * pixels. save writes the edited bitmap, not the file it came from.
 */
package art.luxury.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;

import app.core.util.BitmapUtil;
import app.util.AppConfig;
import app.util.BitmapRecycler;
import luxury.art.crown.heart.emoji.camera.R;

/**
 * Slim body: a tap chooses an area of the photo, Slim narrows it towards its middle column, Save
 * writes the photo into the app's photo folder and opens the share screen with it.
 */
public class SlimBodyActivity extends AppCompatActivity {
    /** How much the middle of the area is narrowed at each Slim. */
    public static final float STRENGTH = 0.3f;

    /**
     * Mutable, so slim can write into it; each Slim builds on the previous result.
     */
    public Bitmap bitmap;
    public String path;
    public ImageView imageView;
    public Matrix imageMatrix;
    /**
     * The area's centre in photo pixels. It starts at the photo's middle and moves with each tap.
     */
    public float centerX;
    public float centerY;
    /**
     * A quarter of the shorter side, e.g. 300 for a 1200×1600 photo. Taps move the area but never
     * resize it.
     */
    public float radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slim_body);
        path = getIntent().getStringExtra("path");
        // decodeFile gives null for a missing or unreadable file, and the screen closes before any
        // view is set up.
        Bitmap photo = BitmapFactory.decodeFile(path);
        if (photo == null) {
            finish();
            return;
        }
        if (photo.getWidth() > 1500) {
            photo = BitmapRecycler.scaleDown(photo);
        }
        photo = BitmapRecycler.applyOrientation(photo, path, getIntent().getIntExtra("orientationImage", 0));
        // A mutable ARGB_8888 copy, so getPixels and setPixels can work on it.
        bitmap = photo.copy(Bitmap.Config.ARGB_8888, true);
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 4f;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Fits the full width and two thirds of the screen height. chooseArea maps taps back
        // through this same matrix.
        imageMatrix = BitmapUtil.getFitMatrix(bitmap, metrics.widthPixels, metrics.heightPixels * 2 / 3);
        imageView = findViewById(R.id.img_slim);
        imageView.setImageMatrix(imageMatrix);
        imageView.setImageBitmap(bitmap);
        imageView.setOnTouchListener((v, event) -> {
            // Only the finger's lift picks the area. Returning true keeps the gesture's events
            // coming, so the UP arrives.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                chooseArea(event.getX(), event.getY());
            }
            return true;
        });
        findViewById(R.id.btn_slim_apply).setOnClickListener(v -> slim());
        findViewById(R.id.btn_slim_save).setOnClickListener(v -> save());
        findViewById(R.id.btn_slim_back).setOnClickListener(v -> finish());
    }

    /** The area's centre is the touched point, in photo pixels. */
    public void chooseArea(float viewX, float viewY) {
        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to photo pixels.
        imageMatrix.invert(inverse);
        float[] point = {viewX, viewY};
        inverse.mapPoints(point);
        centerX = point[0];
        centerY = point[1];
    }

    /**
     * Inside the circle, each pixel takes the colour of one farther from the middle column, most
     * at the centre and none at the rim, so the area's content is narrowed.
     */
    public void slim() {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] source = new int[width * height];
        bitmap.getPixels(source, 0, width, 0, 0, width, height);
        // Reads always come from the untouched source, so a pixel moved earlier in this pass is
        // never sampled again.
        int[] target = source.clone();
        // The loops cover the circle's bounding square, clipped to the photo's edges.
        int top = Math.max(0, (int) (centerY - radius));
        int bottom = Math.min(height - 1, (int) (centerY + radius));
        int left = Math.max(0, (int) (centerX - radius));
        int right = Math.min(width - 1, (int) (centerX + radius));
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                float dx = x - centerX;
                float dy = y - centerY;
                // The squared distance over the squared radius: 0 at the centre, 1 on the rim, so
                // anything at 1 or beyond is left alone.
                float d = (dx * dx + dy * dy) / (radius * radius);
                if (d >= 1f) {
                    continue;
                }
                // Example, radius 100: at dx 10 on the centre row, d is 0.01 and the factor 1.297,
                // so the pixel takes the colour about 13 pixels out. At dx 90, d is 0.81 and the
                // source is about 95.1. Only the column changes; rows never mix.
                float sx = centerX + dx * (1f + STRENGTH * (1f - d));
                // Rounded and clamped to the row, so an area near the side repeats the edge pixel
                // instead of reading outside.
                int from = Math.max(0, Math.min(width - 1, Math.round(sx)));
                target[y * width + x] = source[y * width + from];
            }
        }
        // Writes the whole buffer back, then redraws the view.
        bitmap.setPixels(target, 0, width, 0, 0, width, height);
        imageView.invalidate();
    }

    /**
     * Writes the photo into AppConfig.photoFolder, named by the time as the editor names its saves,
     * and opens the share screen with it.
     */
    public void save() {
        File folder = new File(AppConfig.photoFolder);
        // The result of mkdirs is not checked. If the folder cannot be made, opening the stream
        // throws and save returns without opening the share screen.
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent share = new Intent(this, SaveAndShareActivity.class);
        share.putExtra("KEY_CHOOSE", file.getAbsolutePath());
        startActivity(share);
        finish();
    }
}
