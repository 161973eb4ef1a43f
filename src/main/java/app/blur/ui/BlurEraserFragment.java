/*
 * Runs a brush editing screen: a DrawView over a source bitmap, driven by an eraser tool panel
 * and, in "blur" mode, by a blur-level panel chosen through tabs. onCreate reads the mode, then
 * onCreateView binds views and tabs, scales the bitmaps to screen width and builds the DrawView; a
 * one-shot layout listener later fits and centres it. Size and hardness callbacks go to the
 * DrawView, to SharedPreferences and to a preview image in previewLayout. Save passes the result
 * to ResultListener; in "eraser_sticker" mode the drawn mask is mapped back through the inverted
 * sticker matrix and clips the sticker bitmap. The source bitmap must be set before the view is
 * created.
 */
package app.blur.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cut.draw.BlurFragment;
import app.cut.draw.EraserFragment;
import app.cut.draw.UndoStateListener;
import app.core.editor.sticker.StickerView;
import app.util.BitmapRecycler;
import app.core.util.BitmapUtil;

import art.luxury.activity.FrameEditorActivity;

import com.google.android.material.tabs.TabLayout;

import luxury.art.crown.heart.emoji.camera.R;

public class BlurEraserFragment extends Fragment {
  // region Nested Types
  public interface ResultListener {
    /**
     * Receives the bitmap built by the save button.
     */
    void onResultReady(Bitmap result);

    /**
     * fromMenu is true when called through notifyDismissed and false from the back button.
     */
    void onDismiss(boolean fromMenu);
  }

  // endregion Nested Types
  public View rootView;
  public Context context;
  public Bitmap sourceBitmap;
  public Bitmap overlayBitmap;
  public ResultListener resultListener;
  public ImageButton btnSave;
  public ImageButton btnBack;
  public EraserFragment eraserFragment;
  public BlurFragment blurFragment;
  public TabLayout tabLayout;
  /**
   * Only ever set to eraserFragment.
   */
  public EraserFragment currentFragment;
  public DrawView drawView;
  /**
   * Compared against "blur", "colorSplash" and "eraser_sticker"; any other value, including the
   * "null" default from onCreate, takes the overlay branch of setupDrawView.
   */
  public String mode;
  public FragmentActivity hostActivity;
  public FrameLayout content;
  public LinearLayout toggleBtn;
  public EraserFragment.EraserController eraserController;
  public RelativeLayout previewLayout;
  public ImageView brushPreview;
  public StickerView stickerView;
  /**
   * Built in setupDrawView for "eraser_sticker" and inverted on save, so save must run after
   * setupDrawView.
   */
  public Matrix stickerMatrix;
  /**
   * x and y are subtracted from the sticker matrix as a translation before it is scaled.
   */
  public float x;
  public float y;
  public TextView headerText;
  public BlurFragment.BlurListener blurListener;
  /**
   * While one of these flags is set, the next matching EraserController callback is dropped and
   * the flag is cleared.
   */
  public boolean isIgnoreSizeChange = false;
  public boolean isIgnoreHardnessChange = false;
  public boolean isSlideChange = false;

  // region Static Methods
  public static BlurEraserFragment newInstance(String mode) {
    // The mode travels through the arguments Bundle and is read back in onCreate.
    BlurEraserFragment blurEraserFragment = new BlurEraserFragment();
    Bundle args = new Bundle();
    args.putString("mode", mode);
    blurEraserFragment.setArguments(args);
    return blurEraserFragment;
  }

  // endregion Static Methods
  // region Lifecycle
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Keeps the first activity seen, so later attaches do not replace it.
    if (hostActivity == null) {
      hostActivity = getActivity();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    this.rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
    // Takes the context from the container, so the fragment must be inflated into a parent view.
    this.context = container.getContext();
    // Order matters: bindViews creates eraserFragment through setupTabs, and scaleBitmaps then
    // calls setupDrawView, which wires undo to that fragment.
    bindViews();
    setupClickListeners();
    scaleBitmaps();
    return this.rootView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (getArguments() != null) {
      this.mode = getArguments().getString("mode", "null");
    }
    if (hostActivity == null) {
      hostActivity = getActivity();
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    this.resultListener = null;
    this.rootView = null;
    // Releases the DrawView after the listener and root view references are dropped.
    drawView.release();
  }

  // endregion Lifecycle
  // region Configuration
  public void setSourceBitmap(Bitmap bitmap) {
    this.sourceBitmap = bitmap;
  }

  public void setOverlayBitmap(Bitmap bitmap) {
    this.overlayBitmap = bitmap;
  }

  public void setResultListener(ResultListener resultListener) {
    this.resultListener = resultListener;
  }

  public void setStickerView(StickerView stickerView) {
    this.stickerView = stickerView;
  }

  public void setTouchOffset(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public final void bindViews() {
    this.headerText = this.rootView.findViewById(R.id.textView_header);
    this.content = this.rootView.findViewById(R.id.content);
    this.btnBack = this.rootView.findViewById(R.id.btnBack);
    this.btnSave = this.rootView.findViewById(R.id.btnSave);
    this.previewLayout = this.rootView.findViewById(R.id.linear);
    this.brushPreview = this.rootView.findViewById(R.id.copedImage);
    this.tabLayout = this.rootView.findViewById(R.id.tablayout_cut);
    this.toggleBtn = this.rootView.findViewById(R.id.btn_toggle);
    BitmapRecycler.applyTabStyle(this.tabLayout, this.context);
    createToolListeners();
    setupTabs(this.tabLayout);
    // Runs once after the first layout, when the header, tab and content heights are known; it
    // removes itself at once so the fit is not redone.
    this.content.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      public void onGlobalLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
          content.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
          content.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        // freeHeight is screen height minus the content, tab and header heights, e.g. 1920 - 400 -
        // 120 - 150 = 1250.
        int displayWidth =
            getActivity().getWindowManager().getDefaultDisplay().getWidth(),
            freeHeight = ((getActivity().getWindowManager().getDefaultDisplay().getHeight()
            - content.getHeight()) - tabLayout.getHeight()) - headerText.getHeight();
        float imageHeight = sourceBitmap.getHeight();
        // If the image is taller than the free space, it is scaled to fit and centred
        // horizontally. For a 1080x2000 bitmap with freeHeight 1250, the scale is 0.625, the drawn
        // width is 675, and the x shift is (1080 - 675) / 2 = 202.5.
        if (imageHeight > freeHeight) {
          drawView.setScale(freeHeight / imageHeight);
          drawView.setTranslate(
              (displayWidth - ((freeHeight / imageHeight)
                  * sourceBitmap.getWidth())) / 2.0F);
          return;
        }
        // Otherwise the image keeps its size and gets a vertical centring offset.
        drawView.setCavasMatrix(BlurEraserFragment.this.computeCentringOffset());
      }
    });
    // The tab listener maps position 1 to the blur panel, so modes other than "blur" drop that
    // tab.
    if (!this.mode.equals("blur")) {
      this.tabLayout.removeTabAt(1);
    }
  }

  public final void setupClickListeners() {
    this.btnSave.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Bitmap originBitmap;
        // The mask is drawn into a sticker-sized bitmap through the inverse of stickerMatrix, then
        // the sticker is drawn over that copy with SRC_IN, so only sticker pixels under opaque
        // mask pixels remain.
        if (mode.equals("eraser_sticker")) {
          Bitmap mask = drawView.getMaskBitmap();
          Bitmap src = stickerView.getSavedStickerBitmap();
          Matrix reverseMatrix = new Matrix();
          // The inverse undoes the translate and scale applied in setupDrawView, and the extra
          // translate undoes the offset at which the sticker was drawn there.
          stickerMatrix.invert(reverseMatrix);
          reverseMatrix.postTranslate(-stickerView.stickerData.offsetX, -stickerView.stickerData.offsetY);
          Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
          Canvas canvas = new Canvas(out);
          canvas.setMatrix(reverseMatrix);
          canvas.drawBitmap(mask, 0.0F, 0.0F, null);
          originBitmap = Bitmap.createBitmap(out.getWidth(), out.getHeight(), out.getConfig());
          canvas = new Canvas(originBitmap);
          canvas.drawBitmap(out, 0.0F, 0.0F, null);
          Paint mPaint = new Paint();
          mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
          mPaint.setAntiAlias(true);
          canvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0.0F, 0.0F, mPaint);
          // The intermediate bitmap is only needed for the copy, so it is recycled here.
          out.recycle();
        } else {
          originBitmap = drawView.getOriginalBitmap();
        }
        resultListener.onResultReady(originBitmap);
      }
    });
    this.btnBack.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (resultListener != null) {
          resultListener.onDismiss(false);
        }
      }
    });
    this.toggleBtn.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        Intent intent = new Intent("toggle-broadcastintent");
        intent.setAction("toggle-broadcastintent");
        // Switches the DrawView between modes 1 and 2 and broadcasts "isToggle" true when moving
        // to mode 2.
        if (drawView.getMode() == 1) {
          drawView.setMode(2);
          intent.putExtra("isToggle", true);
        } else {
          drawView.setMode(1);
          intent.putExtra("isToggle", false);
        }
        if (hostActivity != null) {
          LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
        }
      }
    });
  }

  //endregion Configuration
  // region Public API
  public void notifyDismissed() {
    if (this.resultListener != null) {
      this.resultListener.onDismiss(true);
    }
  }

  /**
   * Uses the activity's fragment manager, so each panel replaces whatever sits in R.id.content
   * under the tag "fragmentBlur".
   */
  public void showFragment(Fragment fragment) {
    getActivity().getSupportFragmentManager().beginTransaction()
        .replace(R.id.content, fragment, "fragmentBlur")
        .commit();
  }

  // endregion Public API
  // region private
  public final float computeCentringOffset() {
    // Returns half the vertical space left after tabs, content, header and bitmap. Integer
    // division truncates before the cast, e.g. (1920 - 120 - 400 - 150 - 1001) / 2 = 249 / 2 =
    // 124.
    DisplayMetrics displayMetrics = new DisplayMetrics();
    getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    return (float) ((((displayMetrics.heightPixels - this.tabLayout.getHeight())
        - this.content.getHeight()) - this.rootView.findViewById(R.id.pip_header_cut)
        .getHeight() - this.sourceBitmap.getHeight()) / 2);
  }

  public final void createToolListeners() {
    this.eraserController = new EraserFragment.EraserController() {
      // Releasing the size control only hides the preview.
      public void commitSize() {
        removeFromContainer(brushPreview);
      }

      // Applies the size to the DrawView, saves it and shows a circle preview, unless the one-shot
      // ignore flag swallows this call.
      public void setSize(int size) {
        if (!BlurEraserFragment.this.isIgnoreSizeChange) {
          drawView.setStrokeWidth(size);
          saveSetting(0, size);
          updateBrushPreview(0, size);
          return;
        }
        isIgnoreSizeChange = false;
      }

      public void commitHardness() {
        removeFromContainer(brushPreview);
      }

      // Hardness is passed to the DrawView as its blur radius, saved and previewed, with the same
      // one-shot ignore rule as size.
      public void setHardness(int hardness) {
        if (!BlurEraserFragment.this.isIgnoreHardnessChange) {
          drawView.setBlurRadius(hardness);
          saveSetting(1, hardness);
          updateBrushPreview(1, hardness);
          return;
        }
        isIgnoreHardnessChange = false;
      }

      @Override
      public void attachUndoState(UndoStateListener undoStateListener) {

      }

      @Override
      public void setEraserEnabled(boolean enabled) {
        // Enabling the eraser switches the DrawView's zoom state.
        drawView.setStateZoom(enabled);
      }

      @Override
      public void enableRedraw() {
        // enableRedraw and enableEraser both choose DrawView's restore flag, false for redraw and
        // true for eraser.
        drawView.setRestore(false);
      }

      @Override
      public void enableEraser() {
        drawView.setRestore(true);
      }
    };
    this.blurListener = new BlurFragment.BlurListener() {
      // Each blur level change is sent straight to the DrawView.
      public void onBlurLevel(int level) {
        drawView.setBlurBitmap(level);
      }
    };
  }

  public final void addPreview(View view) {
    this.previewLayout.addView(view);
  }

  /**
   * Removes brushPreview wherever it appears among previewLayout's children.
   */
  public final void removeBrushPreview() {
    for (int i = 0; i < this.previewLayout.getChildCount(); i++) {
      View currentView = this.previewLayout.getChildAt(i);
      if (currentView == this.brushPreview) {
        removeFromContainer(this.brushPreview);
      }
    }
  }

  public final void removeFromContainer(View currentView) {
    this.previewLayout.removeView(currentView);
  }

  // endregion Private
  // region brush setting
  public final void saveSetting(final int type, final int value) {
    // Type 0 writes "size"; any other type writes "hardness". apply() saves in the background.
    SharedPreferences.Editor editor = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
    if (type == 0) {
      editor.putInt("size", value);
    } else {
      editor.putInt("hardness", value);
    }
    editor.apply();
  }

  /**
   * Missing values default to 50 for both size and hardness.
   */
  public final int readSetting(int type) {
    SharedPreferences prefs = this.context.getSharedPreferences("setting", Context.MODE_PRIVATE);
    if (type == 0) {
      return prefs.getInt("size", 50);
    }
    return prefs.getInt("hardness", 50);
  }

  // endregion Brush Setting
  // region Brush Preview
  public final void updateBrushPreview(int type, int value) {
    // The preview is removed before it is added again, because addView would throw if the view
    // still had a parent.
    removeFromContainer(this.brushPreview);
    Bitmap bitmap;
    if (type == 0) {
      bitmap = createCircleBitmap(value);
    } else {
      bitmap = createBlurBitmap(value);
    }
    this.brushPreview.setImageBitmap(bitmap);
    addPreview(this.brushPreview);
  }

  /**
   * The circle's diameter equals the value, clamped to at least 5, with 5 px padding on each side.
   * For example, 40 gives a 50x50 bitmap with a radius-20 circle at its centre.
   */
  public Bitmap createCircleBitmap(int radius) {
    if (radius < 5) {
      radius = 5;
    }

    int padding = 5;
    int size = radius + 2 * padding;

    Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(b);

    Paint paint = new Paint();
    paint.setStrokeWidth(5);

    paint.setStyle(Paint.Style.FILL);
    c.drawCircle(
        b.getWidth() / 2f,
        b.getHeight() / 2f,
        radius / 2f,
        paint
    );

    return b;
  }

  public Bitmap createBlurBitmap(int radius) {
    // Maps the hardness value onto at least 51: 60 gives 30 + 50 = 80, and values below 2 give 4 +
    // 50 = 54. ratio then shrinks the circle by (100 - hardness) tenths of a percent.
    int hardness = radius / 2;
    if (hardness < 1) {
      hardness = 4;
    }
    hardness += 50;
    float ratio = (100 - hardness) * 0.001F;
    // Circle
    int circleSize = readSetting(0) * 2;
    // The circle is twice the saved size. With size 50 the bitmap is 100x100, center is 50, and
    // with ratio 0.02 circleRadius is 50 - 1 = 49.
    float center = circleSize / 2;
    float circleRadius = center - ratio * center;

    Bitmap bitmap = Bitmap.createBitmap(circleSize, circleSize, Bitmap.Config.ARGB_8888);
    Canvas c = new Canvas(bitmap);

    Paint paint = new Paint();
    paint.setStrokeWidth(1.0F);
    paint.setStyle(Paint.Style.FILL);
    c.drawCircle(
        center,
        center,
        circleRadius,
        paint
    );

    // circle + brush blur
    Bitmap b = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
    Path path = new Path();
    Canvas c2 = new Canvas(b);
    c2.drawBitmap(bitmap, 0, 0, null);
    path.addCircle(center,
        center,
        circleRadius,
        Path.Direction.CW
    );
    c2.drawPath(path, createBrushPaint(hardness));

    return b;
  }

  /**
   * The stroke width is the saved size; the paint is transparent with DST_IN, so it fades what
   * lies beneath it.
   */
  public final Paint createBrushPaint(int blurRadius) {
    int strokeWidth = readSetting(0);
    Paint paint = new Paint();
    paint.setAlpha(0);
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setStrokeCap(Paint.Cap.ROUND);
    paint.setStrokeWidth(strokeWidth);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    // For blurRadius between 1 and 99 the mask blur is strokeWidth * (100 - blurRadius) * 1.8 /
    // 200, e.g. 50 * 20 * 1.8 / 200 = 9 for 80. Values of 100 or more get no blur.
    if (blurRadius < 100 && blurRadius > 0) {
      if (blurRadius <= 0) {
        paint.setMaskFilter(new BlurMaskFilter(
            (1.8f * strokeWidth) / 2.0f,
            BlurMaskFilter.Blur.NORMAL
        ));
      } else {
        paint.setMaskFilter(new BlurMaskFilter(
            strokeWidth * (100 - blurRadius) * 1.8f / 200.0f,
            BlurMaskFilter.Blur.NORMAL
        ));
      }
    } else {
      paint.setMaskFilter(null);
    }

    return paint;
  }

  // endregion Brush Preview
  // region Drawing Logic
  public final void setupDrawView() {
    // Only "blur" keeps the option layout visible and builds the DrawView with its blur flag set
    // to true.
    if (this.mode.equals("blur")) {
      this.drawView = new DrawView(getContext(), this.sourceBitmap, true);
    } else if (this.mode.equals("colorSplash")) {
      this.headerText.setText("Color Splash");
      this.drawView = new DrawView(getContext(), this.sourceBitmap, false);
      this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
    } else if (this.mode.equals("eraser_sticker")) {
      Bitmap result =
          Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(),
              sourceBitmap.getConfig());
      Canvas canvas = new Canvas(result);
      stickerMatrix = new Matrix();
      // Copies the sticker's matrix, shifts it by the touch offset, then scales by the activity's
      // size factor.
      stickerMatrix.set(this.stickerView.getStickerData().getMatrix());
      stickerMatrix.postTranslate(-x, -y);
      float scale = BitmapUtil
          .getScaleFactor(((FrameEditorActivity) getActivity()).sizeScale);
      float[] val = new float[2];
      val[0] = 0.0F;
      val[1] = 0.0F;
      // Maps the origin so the scale pivots where the sticker's top-left corner lands, keeping
      // that corner fixed.
      stickerMatrix.mapPoints(val);
      stickerMatrix.postScale(scale, scale, val[0], val[1]);
      canvas.setMatrix(stickerMatrix);
      Paint paint = new Paint();
      paint.setAntiAlias(true);
      paint.setFilterBitmap(true);
      paint.setDither(true);
      canvas.drawBitmap(
          this.stickerView.getSavedStickerBitmap(),
          this.stickerView.stickerData.offsetX, this.stickerView.stickerData.offsetY,
          paint
      );
      // The DrawView gets the source plus the sticker rendered in source coordinates as its second
      // layer.
      this.drawView = new DrawView(getContext(), this.sourceBitmap, result);
      this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
    } else {
      this.rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
      this.drawView = new DrawView(getContext(), this.sourceBitmap, this.overlayBitmap);
    }
    // eraserFragment already exists here because bindViews ran setupTabs earlier.
    this.drawView.setOnUndoStateListener(this.eraserFragment);
    // Starting stroke width and blur radius come from the saved preferences, the same ones that
    // seed the eraser panel.
    this.drawView.setStrokeWidth(readSetting(0));
    this.drawView.setBlurRadius(readSetting(1));
    this.eraserFragment.setUndoRedoListener(this.drawView.getOnUndoClick());
    // The DrawView goes into previewLayout, the same container that the brush preview is added to
    // and removed from.
    addPreview(this.drawView);
  }

  public final void scaleBitmaps() {
    // Scales the source, and the overlay if present, to the display width with the same aspect
    // ratio, e.g. 2000x1500 on a 1080 px screen becomes 1080x810. The DrawView is then built from
    // these scaled copies.
    int bW = this.sourceBitmap.getWidth();
    int bH = this.sourceBitmap.getHeight();
    double aspect = ((double) bW) / ((double) bH);
    int w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
    this.sourceBitmap = Bitmap
        .createScaledBitmap(this.sourceBitmap, w, (int) (((double) w) / aspect), false);
    if (this.overlayBitmap != null) {
      bW = this.overlayBitmap.getWidth();
      bH = this.overlayBitmap.getHeight();
      aspect = ((double) bW) / ((double) bH);
      w = getActivity().getWindowManager().getDefaultDisplay().getWidth();
      this.overlayBitmap = Bitmap
          .createScaledBitmap(this.overlayBitmap, w, (int) (((double) w) / aspect), false);
    }
    setupDrawView();
  }

  public final void setupTabs(TabLayout layout) {
    // The eraser panel starts from the saved size and hardness; the blur panel starts at level
    // 100.
    this.eraserFragment = EraserFragment.newInstance(readSetting(0), readSetting(1));
    this.eraserFragment.setController(this.eraserController);
    this.currentFragment = this.eraserFragment;
    this.blurFragment = new BlurFragment();
    this.blurFragment.setBlurLevel(100);
    this.blurFragment.setBlurListener(this.blurListener);
    layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
      public void onTabReselected(TabLayout.Tab arg0) {
      }

      public void onTabUnselected(TabLayout.Tab arg0) {
      }

      public void onTabSelected(TabLayout.Tab tab) {
        // Tab 0 shows the eraser panel and turns restore off. Any other tab shows the blur panel
        // and sets both ignore flags, so the next size and hardness callbacks are dropped once.
        if (tab.getPosition() == 0) {
          drawView.setRestore(false);
          showFragment(BlurEraserFragment.this.eraserFragment);
        } else {
          showFragment(BlurEraserFragment.this.blurFragment);
          BlurEraserFragment.this.isIgnoreSizeChange = true;
          BlurEraserFragment.this.isIgnoreHardnessChange = true;
        }
        // Any brush preview left from the previous tab is removed.
        removeBrushPreview();
      }
    });
    // The eraser panel is shown first, before any tab is selected.
    showFragment(this.eraserFragment);
  }

  // endregion Drawing Logic
}
