package app.blur.fragment;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import art.luxury.activity.FrameEditorActivity;

import app.adapter.FrameAdapter;
import app.base.BaseFragment;
import app.blur.gesture.rotation.RotationGestureDetector;
import app.util.BitmapRecycler;
import app.util.ScreenSize;
import sticker.model.StickerItem;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class FrameEditorFragment extends BaseFragment {
  public final long fadeDuration = 350;
  private static final int DISPLAY_PHOTO_MODE = 0;
  private static final int DISPLAY_ALL_MODE = 2;
  public FrameImageView frameImageView;
  public Bitmap photoBitmap;
  public Bitmap overlayBitmap;
  public Bitmap frameBitmap;
  public Matrix photoMatrix;
  public Matrix frameMatrix;
  public Matrix overlayMatrix;
  public float panelHeight;
  public float bottomPadding;
  public int topOffset;
  public ImageButton cancelButton;
  public int displayMode = DISPLAY_ALL_MODE;
  public Matrix overlayMatrixInit = new Matrix();
  public Matrix tempMatrixInit = new Matrix();
  public Bitmap thumbnailBitmap;
  public RelativeLayout rootLayout;
  public RecyclerView frameList;
  public int viewHeight = 0;
  public ImageButton doneButton;
  public int viewWidth = 0;
  public FragmentActivity hostActivity;
  public SeekBar opacitySeekBar;
  public FrameAdapter mFrameAdapter;
  public LinearLayout seekBarLayout;
  public int selectedIndex = -1; // Default selected index
  public List<StickerItem> frameItems = new ArrayList<>();
  public List<StickerItem> lstCurrentFrame = new ArrayList<>();
  public FrameEditorCallback callback;
  public long lastTouchTime = 0;
  public Bitmap loadedBitmap;
  public ImageView backFrameView;
  public ImageView shopButtonView;
  public List<String> folderNames = new ArrayList<>();
  public SeekBar.OnSeekBarChangeListener opacityListener =
      new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
          // progress is used directly as the overlay paint's alpha, which Paint reads in the range
          // 0–255.
          if (frameImageView != null) {
            frameImageView.overlayPaint.setAlpha(progress);
            frameImageView.postInvalidate();
          }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
          lastTouchTime = System.currentTimeMillis();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {}
      };

  // Method to handle the Done button click
  private void onDoneClicked(View view) {
    // Rendering happens on the calling thread, and only when a callback is set.
    if (callback != null) {
      // Get the rendered bitmap from the FrameImageView
      Bitmap renderedBitmap = frameImageView.renderBitmap();
      callback.onEdited(renderedBitmap);
    }
  }

  // Method to handle the Cancel button click
  private void onCancelClicked(View view) {
    if (callback != null) {
      callback.onCancelled(false);
    }
  }

  // Method to show the loaded frame bitmap in the ImageView
  private void showLoadedFrame(Bitmap loadedBitmap, int index) {
    applyFrameBitmap(loadedBitmap, index);
  }

  // Method to load the frame from the selected source (either from assets or local storage)
  private void loadFrameBitmap(StickerItem item, int index) {
    // This runs on the worker thread started by loadFrameItem. Type 3 reads an asset path and type
    // 0 a file path. Any other type, or a failed decode, leaves null, and applyFrameBitmap then
    // clears the selection.
    Bitmap loadedBitmap = null;
    // Check if the type of image is from assets (indicated by type 3)
    if (item.getType() == 3) {
      loadedBitmap =
          loadAssetBitmap(item.getPath()); // Load bitmap from assets using the asset file path
    }
    // Check if the type is local storage (indicated by type 0)
    else if (item.getType() == 0) {
      loadedBitmap = BitmapFactory.decodeFile(item.getPath()); // Load bitmap from local storage
    }

    // Use a handler to update the UI on the main thread after loading the bitmap
    Bitmap frame = loadedBitmap;
    new Handler(Looper.getMainLooper()).post(() -> showLoadedFrame(frame, index));
  }

  // Handles item click event in the frames list
  private void onFrameItemClicked(boolean isFolder, StickerItem clickedItem, int position) {
    if (isFolder) {
      // If the item is a folder, load and display frame items related to this folder
      String folderName = folderNames.get(position);
      lstCurrentFrame = loadFrameItems(folderName, clickedItem.getType());
      showFrameList(lstCurrentFrame, false); // Display the frames in the folder
    } else {
      // If the item is a frame, load and apply it
      loadFrameItem(clickedItem, position);
    }
  }

  // Updates the selection state of frames in the list
  private void updateSelection(int previousPosition, int newPosition) {
    // Hide the selection indicator for the previously selected frame
    FrameAdapter.FrameViewHolder oldHolder =
        (FrameAdapter.FrameViewHolder) frameList.findViewHolderForAdapterPosition(previousPosition);
    // Either holder can be null; that side is then left unchanged.
    if (oldHolder != null) {
      oldHolder.selectionView.setVisibility(View.INVISIBLE);
    }

    // Show the selection indicator for the newly selected frame
    FrameAdapter.FrameViewHolder newHolder =
        (FrameAdapter.FrameViewHolder) frameList.findViewHolderForAdapterPosition(newPosition);
    if (newHolder != null) {
      newHolder.selectionView.setVisibility(View.VISIBLE);
    }
  }

  // Handles back button click to return to the folder list
  private void onBackFrameClicked(View view) {
    // Load and display all frame items (or folder list)
    showFrameList(loadAllFrameItems(), true);
  }

  // Handles shop button click to navigate to the shop screen
  private void onShopClicked(View view) {
    ((FrameEditorActivity) getActivity()).openShop(2312);
  }

  public void cancelEditing() {
    if (callback != null) {
      callback.onCancelled(false);
    }
  }

  public final void loadFrameItem(StickerItem item, int position) {
    mFrameAdapter.setSelectedPosition(position);
    // Decoding runs on a new thread. The adapter highlight changes at once; the frame appears when
    // the posted runnable runs on the main thread.
    new Thread(() -> loadFrameBitmap(item, position)).start();
  }

  public void selectFolderByName(String folderName) {
    int position = -1;
    for (int i = 0; i < folderNames.size(); i++) {
      String folder = folderNames.get(i);
      // This is a substring match and the first hit wins. The list is reloaded and indexed by the
      // same position, which relies on frameItems and folderNames being filled in lockstep.
      if (folder.contains(folderName)) {
        position = i;
        break;
      }
    }
    if (position != -1) {
      this.frameItems = loadAllFrameItems();
      this.lstCurrentFrame =
          loadFrameItems(folderNames.get(position), this.frameItems.get(position).getType());
      showFrameList(lstCurrentFrame, false); // Display the frames in the folder
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  // Applies the loaded frame bitmap and corresponding mask to the UI
  public final void applyFrameBitmap(Bitmap frameBitmap, int index) {
    // The decoded frame becomes the overlay, and a solid black bitmap of the same size becomes the
    // photo. drawContent masks the frame with that photo and draws the overlay on top.
    if (frameBitmap == null) {
      applySelection(index, null, null);
    } else {
      applySelection(index, frameBitmap, createBlackBitmap(frameBitmap));
    }
  }

  // Creates a black bitmap (used as a mask for the frame)
  public Bitmap createBlackBitmap(Bitmap frameBitmap) {
    Bitmap blackBitmap =
        Bitmap.createBitmap(
            frameBitmap.getWidth(),
            frameBitmap.getHeight(),
            Bitmap.Config.ARGB_8888); // Create a new bitmap with the same size as the frame
    new Canvas(blackBitmap).drawColor(Color.BLACK); // Fill the bitmap with black color
    return blackBitmap;
  }

  // Handles selection of a frame item from the list
  public void loadFrameAt(int position) {
    // Positions past the end wrap to the first frame. An empty list loads nothing.
    if (position >= lstCurrentFrame.size()) {
      position = 0;
    }
    if (position < lstCurrentFrame.size()) {
      StickerItem item = lstCurrentFrame.get(position);
      loadFrameItem(item, position);
    }
  }

  // Finds the file in the assets "frames" folder whose name contains the given name
  public final String findAssetFolderName(String folderName) {
    // Returns the first matching file entry, or null when none matches or the listing fails.
    try {
      // List all frames from assets
      String[] assetFolders = getContext().getAssets().list("frames");
      for (int i = 0; i < assetFolders.length; i++) {
        // Only file entries whose name contains the desired folderName match
        if (BitmapRecycler.isFileName(assetFolders[i]) && assetFolders[i].contains(folderName)) {
          return assetFolders[i]; // Return the matching file name
        }
      }
    } catch (IOException e) {
      e.printStackTrace();
    }

    return null; // Return null if no matching file is found
  }

  // Set the callback for frame selection
  public void setCallback(FrameEditorCallback callback) {
    this.callback = callback;
  }

  // Sets the frame bitmap to be displayed in the UI
  public void setFrameBitmap(Bitmap frameBitmap) {
    // Resetting the matrices discards any drag, zoom or rotation on the frame.
    this.frameBitmap = frameBitmap;
    if (frameImageView != null) {
      frameImageView.updateDimensions();
      frameImageView.resetTransform();
      frameImageView.postInvalidate();
    }
  }

  // Loads a bitmap from assets given the file path
  public final Bitmap loadAssetBitmap(String fileName) {
    AssetManager assetManager = hostActivity.getAssets();
    Bitmap bitmap = null;
    try (InputStream inputStream = assetManager.open(fileName)) {
      bitmap =
          BitmapFactory.decodeStream(inputStream); // Decode the bitmap from the asset input stream
    } catch (IOException ignored) {
    }
    return bitmap;
  }

  // Retrieves frame items for a specific folder, based on the folder type
  public final List<StickerItem> loadFrameItems(String folderName, int type) {
    List<StickerItem> frameItems = new ArrayList<>();
    // Types other than 3 and 0 give an empty list.
    if (type == 3) { // Folder within the assets directory
      try {
        String[] assetFrames = hostActivity.getAssets().list("frames/" + folderName);
        for (String asset : assetFrames) {
          StickerItem item = new StickerItem(-1, "frames/" + folderName + "/" + asset);
          item.setType(3); // Mark as from assets
          frameItems.add(item);
        }
      } catch (IOException e) {
        e.printStackTrace();
      }
    } else if (type == 0) { // Folder in local storage (custom frames)
      File folder = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/f/", folderName);
      for (String fileName : folder.list()) {
        // Entries whose names contain ".io" are left out of the frame list.
        if (fileName.contains(".io")) // Skip ".io" files
        continue;
        StickerItem item =
            new StickerItem(
                -1,
                "/data/data/luxury.art.crown.heart.emoji.camera/files/f/"
                    + folderName
                    + "/"
                    + fileName);
        item.setType(0); // Mark as from local storage
        frameItems.add(item);
      }
    }

    return frameItems;
  }

  // Loads all frame items from both assets and local storage
  public final List<StickerItem> loadAllFrameItems() {
    List<StickerItem> frameItems = new ArrayList<>();
    // folderNames is rebuilt here in the same order as the returned items, asset folders first,
    // then local ones. Click handlers and selectFolderByName index both lists with one position.
    folderNames.clear(); // Clear previous folder names
    try {
      // Load frames from the assets directory
      String[] assetFolders = hostActivity.getAssets().list("frames");
      if (assetFolders != null && assetFolders.length > 0) {
        for (int i = 0; i < assetFolders.length; i++) {
          // Loose files in "frames" are skipped. For each remaining folder, findAssetFolderName
          // finds a file whose name contains the folder name, and that file's path becomes the
          // item's path.
          if (BitmapRecycler.isFileName(assetFolders[i])) {
            continue; // Skip non-folder files
          }
          try {
            String[] folderContents = getContext().getAssets().list("frames/" + assetFolders[i]);
            if (folderContents != null) {
              // Find the asset file whose name matches the folder
              String matchedFolderName = findAssetFolderName(assetFolders[i]);
              StickerItem item = new StickerItem(-1, "frames/" + matchedFolderName);
              item.setType(3); // Mark as from assets
              frameItems.add(item);
              folderNames.add(assetFolders[i]); // Add folder name to the list
            }
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception ignored) {
    }
    // Load frames from local storage
    File dataFolder = new File("/data/data/luxury.art.crown.heart.emoji.camera/files/f/");
    String[] localFolders = dataFolder.list();
    if (localFolders != null && localFolders.length > 0) {
      for (int i = 0; i < localFolders.length; i++) {
        File localFrameFolder = new File(dataFolder, localFolders[i]);
        // list() returns null for plain files, so only directories become folders. The item path
        // points at a ".dat" file next to the directory, named after it.
        String[] localFiles = localFrameFolder.list();
        if (localFiles == null) {
          continue;
        }
        StickerItem item =
            new StickerItem(
                -1, dataFolder.getAbsolutePath() + "/" + localFolders[i] + ".dat");
        item.setType(0); // Mark as from local storage
        frameItems.add(item);
        folderNames.add(localFolders[i]); // Add folder name to the list
      }
    }

    return frameItems;
  }

  @Override
  public void setupListeners() {}

  @Override
  public void initData() {
    hostActivity = getActivity();
    // panelHeight is 140 times the display density, and viewHeight is the screen height minus 150
    // dp. At density 3 on a 2400 px screen these are 420 px and 1950 px.
    panelHeight = getResources().getDisplayMetrics().density * 140.0f;
    viewWidth = ScreenSize.width;
    viewHeight =
        ScreenSize.height
            - ((int)
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    150.0f,
                    getContext().getResources().getDisplayMetrics()));
  }

  // Applies the selection (photo bitmap and overlay) to the UI
  public final void applySelection(int index, Bitmap overlayBitmap, Bitmap photoBitmap) {
    // Negative indexes count as 0 once a frame is applied.
    int selectedPosition = (index < 0) ? 0 : index;

    // A missing bitmap clears the selection but keeps the bitmaps already held, without recycling
    // them.
    if (overlayBitmap == null || photoBitmap == null) {
      // If there's no valid frame selected, reset the UI
      this.selectedIndex = -1;
      if (this.frameImageView != null) {
        this.frameImageView.resetTransform();
        this.frameImageView.invalidate();
      }
      return;
    }

    this.selectedIndex = selectedPosition;

    // Recycle the previous overlay bitmap if it exists
    if (this.overlayBitmap != null) {
      this.overlayBitmap.recycle();
    }
    this.overlayBitmap = overlayBitmap;

    // Recycle the previous photo bitmap if it exists
    if (this.photoBitmap != null) {
      this.photoBitmap.recycle();
    }
    this.photoBitmap = photoBitmap;

    // Update the frame image view
    if (this.frameImageView != null) {
      this.frameImageView.resetTransform();
      this.frameImageView.invalidate();
    }
  }

  // Binds UI components and sets up their listeners
  @Override
  public void bindViews(View view) {
    frameList = view.findViewById(R.id.rcv_frame_overlay_list);
    rootLayout = view.findViewById(R.id.rootView);
    cancelButton = view.findViewById(R.id.buttonCancel);
    doneButton = view.findViewById(R.id.buttonDone);
    seekBarLayout = view.findViewById(R.id.seekBarView);
    opacitySeekBar = view.findViewById(R.id.skbOpacityFrame);
    opacitySeekBar.setOnSeekBarChangeListener(this.opacityListener);
    // hostActivity must be set by initData, and frameBitmap must be non-null, before this point,
    // since the view's constructor reads the frame size.
    frameImageView = new FrameImageView(hostActivity);
    RelativeLayout.LayoutParams rlp =
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT);
    rlp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE); // Center the frameImageView in its parent
    rootLayout.addView(frameImageView, rlp); // Add the frameImageView to the rootLayout

    backFrameView = view.findViewById(R.id.back_frame1);
    shopButtonView = view.findViewById(R.id.btnShopFrame);
    topOffset = 0;
    initFrameList();
    doneButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onDoneClicked(v);
          }
        });

    cancelButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onCancelClicked(v);
          }
        });
  }

  // Refreshes the frame items by reloading them from the data source
  public void refreshFrameItems() {
    this.frameItems = loadAllFrameItems();
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_frame_image;
  }

  public final void showFrameList(List<StickerItem> items, boolean isFolder) {
    int layoutResource =
        isFolder
            ? R.layout.item_frame_03
            : R.layout
                .item_frame_02; // Choose layout resource based on whether it's a folder or not
    // A new adapter is built on every call, so the previous list's selection state is dropped. The
    // listeners capture this call's isFolder.
    mFrameAdapter = new FrameAdapter(items, hostActivity, isFolder, layoutResource);
    // Show or hide UI elements based on the type of list (folder or frames)
    if (isFolder) {
      mFrameAdapter.setFolderNames(folderNames); // Set folder names for the adapter
      seekBarLayout.setVisibility(View.GONE); // Hide seekbar for folder
      shopButtonView.setVisibility(View.VISIBLE); // Show shop button
      backFrameView.setVisibility(View.GONE); // Hide back button
    } else {
      seekBarLayout.setVisibility(View.VISIBLE); // Show seekbar for frames
      shopButtonView.setVisibility(View.GONE); // Hide shop button
      backFrameView.setVisibility(View.VISIBLE); // Show the way back to the folders
    }

    // Set click listeners for the adapter
    mFrameAdapter.setOnItemClickListener(
        (clickedItem, position) -> onFrameItemClicked(isFolder, clickedItem, position));

    mFrameAdapter.setOnSelectionChangedListener(
        (previousPosition, newPosition) -> updateSelection(previousPosition, newPosition));

    // Set layout animation for the frame list
    LayoutAnimationController animationController =
        AnimationUtils.loadLayoutAnimation(hostActivity, R.anim.layout_animation_fall_down);
    // One span, horizontal.
    StaggeredGridLayoutManager staggeredGridLayoutManager =
        new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
    frameList.setLayoutAnimation(animationController);

    // Set layout manager and adapter for the frame list
    frameList.setLayoutManager(staggeredGridLayoutManager);
    frameList.setAdapter(mFrameAdapter);
  }

  // Initializes the list of frame items
  public final void initFrameList() {
    backFrameView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onBackFrameClicked(v);
          }
        });

    shopButtonView.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            onShopClicked(v);
          }
        });

    frameItems = loadAllFrameItems();
    // A single folder is opened directly and its first frame loaded. Several folders show the
    // folder list; none leaves the list empty.
    if (frameItems.size() > 0) {
      if (frameItems.size() == 1) {
        lstCurrentFrame = loadFrameItems(folderNames.get(0), frameItems.get(0).getType());
        showFrameList(lstCurrentFrame, false);
        loadFrameItem(lstCurrentFrame.get(0), 0);
      } else {
        showFrameList(frameItems, true);
      }
    }
  }

  public interface FrameEditorCallback {

    void onCancelled(boolean shouldNotify);

    void onEdited(Bitmap frame);
  }

  public class FrameImageView extends View {
    public float zoomStep = 0.15f;
    public float[] centerPoints =
        new float[2]; // Array to store the center points of the image
    public PointF centerPoint =
        new PointF(); // PointF object to store the center point of the image
    public Path verticalGuide =
        new Path(); // Path object to draw vertical guide line on the canvas
    public Path horizontalGuide =
        new Path(); // Path object to draw horizontal guide line on the canvas
    public Path verticalGuideTransformed =
        new Path(); // Path object to store the transformed vertical guide line
    public Path horizontalGuideTransformed =
        new Path(); // Path object to store the transformed horizontal guide line
    public Paint guidePaint =
        new Paint(); // Paint object to define the color and style of the guide lines
    public boolean snapped =
        false; // Flag to indicate whether the image has snapped to certain rotation values

    public RotationGestureDetector rotationDetector; // Detector for handling rotation gestures
    public RectF baseBounds = new RectF(); // RectF to store the base bounds of the image
    public RectF frameBounds = new RectF(); // Bounds of the photo on screen, used for drag hit tests
    public RectF imageBounds =
        new RectF(); // RectF to store the bounds of the image after applying transformations

    public float initialScale; // Initial scale factor of the image
    public float initialTranslateX; // Initial translation along the X-axis
    public float initialTranslateY; // Initial translation along the Y-axis

    public float rotation = 0.0f; // Current rotation angle of the image

    public float snapTolerance =
        4.0f; // Tolerance within which the image will snap to specific rotations
    public float[] imageCenterPoints =
        new float[2]; // 2-element array to store the center points of the image
    public float scaledHeight; // Scaled height of the image after applying scaling transformations
    public float frameAreaHeight; // Height of the frame area in which the image is displayed
    public float lastTouchX,
        lastTouchY; // Last touch coordinates to track drag or scale events
    public RectF clipRect =
        new RectF(); // Rectangle used for clipping the canvas to a specific area

    public Paint overlayPaint; // Paint object used to define style for drawing the overlay
    public Paint maskPaint; // Paint object used to apply a mask on the image
    public Paint photoPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG); // Paint object used to draw the photo within the frame

    // Base dimensions of the frame bitmap, used for the guides and the center point
    public float baseWidth, baseHeight;

    // Detector for pinch-zoom gestures
    public ScaleGestureDetector scaleDetector;

    // Buffer for matrix values
    public float[] frameMatrixValues = new float[9];

    // Area available for the image
    public float availableHeight, availableWidth;

    // Scale and offsets used to place the overlay and the photo
    public float fitScale, offsetX, offsetY;

    public int activePointerId = MotionEvent.INVALID_POINTER_ID;

    public int mode = 0;

    public int resetCount = 0;

    // Width the image is fitted to
    public float targetWidth;
    public int exportSize = 1280;

    // Flag to check if a touch event started outside of the photo bounds
    public boolean touchOutside = true;

    // Rectangle representing the bounds of the frame bitmap
    public RectF viewRect = new RectF();

    // Rotates the frame, snapping to multiples of 90 degrees within a tolerance
    public RotationGestureDetector.RotationListener rotationListener =
        new RotationGestureDetector.RotationListener() {
          @Override
          public void onRotation(RotationGestureDetector rotationGestureDetector) {

            // rotation holds the detector angle already applied in this gesture. Each event
            // applies only the difference rotation - currentRotation around the frame centre, then
            // stores currentRotation.
            float currentRotation = rotationGestureDetector.getAngle();
            // getRotationAngle rounds to whole degrees, so the equality tests below only pass when
            // the frame sits exactly on a right angle.
            float frameRotation = getRotationAngle(frameMatrix);

            // Snap to specific angles within a tolerance range
            if (frameRotation == 0 || frameRotation == 90 || frameRotation == 180
                || frameRotation == -180 || frameRotation == -90) {
              if (Math.abs(rotation - currentRotation) < snapTolerance) {
                snapped = true;
                return;
              }
            }

            // Adjust rotation based on snapping angles
            if (Math.abs(frameRotation - rotation + currentRotation) < snapTolerance) {
              currentRotation = rotation - frameRotation;
              snapped = true;
            } else if (Math.abs(90 - (frameRotation - rotation + currentRotation))
                < snapTolerance) {
              currentRotation = rotation + 90 - frameRotation;
              snapped = true;
            } else if (Math.abs(180 - (frameRotation - rotation + currentRotation))
                < snapTolerance) {
              currentRotation = rotation + 180 - frameRotation;
              snapped = true;
            } else if (Math.abs(-180 - (frameRotation - rotation + currentRotation))
                < snapTolerance) {
              currentRotation = rotation - 180 - frameRotation;
              snapped = true;
            } else if (Math.abs(-90 - (frameRotation - rotation + currentRotation))
                < snapTolerance) {
              currentRotation = rotation - 90 - frameRotation;
              snapped = true;
            } else {
              // Outside every window the guides are hidden and the raw gesture angle is applied.
              snapped = false;
            }

            PointF centerPoint = getCenterPoint();
            frameMatrix.postRotate(
                rotation - currentRotation, centerPoint.x, centerPoint.y);
            rotation = currentRotation;
            invalidate();
          }
        };

    /**
     * frameBitmap must already be set when this view is built, because its size fixes baseWidth,
     * baseHeight, viewRect and the guide paths.
     */
    public FrameImageView(Context context) {
      super(context);
      this.overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      this.maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
      this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
      this.targetWidth = viewWidth;
      updateDimensions();
      resetTransform();
      scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
      baseWidth = frameBitmap.getWidth();
      baseHeight = frameBitmap.getHeight();
      rotationDetector = new RotationGestureDetector(rotationListener);
      viewRect.set(0, 0, baseWidth, baseHeight);
      // Dash length is a fortieth of the view width, and the stroke is a sixth of that. At 1080 px
      // this gives 27 px dashes and gaps with a 4.5 px stroke. A zero width falls back to 5.
      float lineLength = viewWidth / 40.0f;
      if (lineLength <= 0) {
        lineLength = 5.0f;
      }
      float strokeWidth = lineLength / 6.0f;
      if (strokeWidth <= 0) {
        strokeWidth = 5.0f;
      }
      guidePaint.setStrokeWidth(strokeWidth);
      guidePaint.setPathEffect(new DashPathEffect(new float[] {lineLength, lineLength}, 0));
      guidePaint.setStyle(Paint.Style.STROKE);
      updateGuides();
    }

    // Update bounds for both image and frame based on their transformations
    public final void updateBounds() {
      // Initialize image bounds from the frame bitmap's size
      imageBounds.set(
          0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()); // Set bounds based on image size
      frameMatrix.mapRect(imageBounds); // Apply transformations (scaling, rotation) to the bounds
      // baseBounds keeps the untransformed frame size, while imageBounds is the frame's box after
      // frameMatrix.
      baseBounds.set(
          0, 0, frameBitmap.getWidth(), frameBitmap.getHeight()); // Base bounds remain unchanged
    }

    // Draw content with specific display modes and effects
    public final void drawContent(Canvas canvas) {
      int saveCount;
      // selectedIndex -1 means no frame is applied. Only the frame bitmap is drawn, or the
      // thumbnail in photo or all mode, through overlayPaint, so the opacity bar affects it too.
      if (selectedIndex == -1) {
        // No frame selected: draw the thumbnail or the frame bitmap
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
          if (thumbnailBitmap != null
              && !thumbnailBitmap.isRecycled()
              && (displayMode == DISPLAY_PHOTO_MODE
              || displayMode == DISPLAY_ALL_MODE)) {
            // Draw thumbnail if exists
            canvas.drawBitmap(thumbnailBitmap, frameMatrix, overlayPaint);
          } else {
            // Draw frame bitmap directly
            canvas.drawBitmap(frameBitmap, frameMatrix, overlayPaint);
          }
        }
      } else {
        // Frame selected: Draw photo and overlay content
        clipRect.set(0, 0, viewWidth, viewHeight); // Define clipping region
        if (photoBitmap != null && !photoBitmap.isRecycled()) {
          // The offscreen layer confines the SRC_IN mask to the photo drawn inside it. The frame
          // or thumbnail keeps only pixels where the photo has alpha, and whatever lies behind the
          // view stays out of the blend.
          saveCount =
              canvas.saveLayer(clipRect, null, Canvas.ALL_SAVE_FLAG); // Start drawing to offscreen layer

          canvas.drawBitmap(photoBitmap, photoMatrix, photoPaint); // Draw photo

          // Apply a mask to the frame
          if (frameBitmap != null && !frameBitmap.isRecycled()) {
            if (thumbnailBitmap != null
                && !thumbnailBitmap.isRecycled()
                && (displayMode == DISPLAY_PHOTO_MODE
                || displayMode == DISPLAY_ALL_MODE)) {
              canvas.drawBitmap(thumbnailBitmap, frameMatrix, maskPaint);
            } else {
              canvas.drawBitmap(frameBitmap, frameMatrix, maskPaint);
            }
          }

          // Restoring composites the masked layer. The overlay is drawn after it and is not
          // masked.
          canvas.restoreToCount(saveCount); // Finish layering
        }

        // Draw the overlay
        if (overlayBitmap != null && !overlayBitmap.isRecycled()) {
          canvas.drawBitmap(overlayBitmap, overlayMatrix, overlayPaint);
        }
      }

      // Draw guides if snapped
      if (snapped) {
        // Guides are drawn only while a rotation is snapped. Up, cancel and pointer-up events
        // clear the flag.
        verticalGuide.transform(frameMatrix, verticalGuideTransformed);
        horizontalGuide.transform(frameMatrix, horizontalGuideTransformed);
        canvas.drawPath(verticalGuideTransformed, guidePaint);
        canvas.drawPath(horizontalGuideTransformed, guidePaint);
      }
    }

    /**
     * Returns the centre of the frame bitmap mapped through frameMatrix. The PointF and its array
     * are fields reused on every call, so a caller must read the values before calling again.
     */
    public PointF getCenterPoint() {
      if (centerPoint == null) {
        centerPoint = new PointF();
      }
      if (centerPoints == null) {
        centerPoints = new float[2];
      }
      centerPoints[0] = baseWidth / 2.0f;
      centerPoints[1] = baseHeight / 2.0f;
      frameMatrix.mapPoints(centerPoints);
      centerPoint.set(centerPoints[0], centerPoints[1]);
      return centerPoint;
    }

    // Retrieve the center points of the photo
    public float[] getImageCenterPoints() {
      // Set the x-coordinate of the center to half of the photo width
      imageCenterPoints[0] = photoBitmap.getWidth() / 2.0f;

      // Set the y-coordinate of the center to half of the photo height
      imageCenterPoints[1] = photoBitmap.getHeight() / 2.0f;

      // Apply the photoMatrix transformation to convert the image center points to the coordinate
      // system of the screen/view
      photoMatrix.mapPoints(imageCenterPoints);

      // Return the updated center points
      return imageCenterPoints;
    }

    // Get the rotation angle of the given matrix in degrees
    public float getRotationAngle(Matrix matrix) {
      // Prepare an array to hold matrix values
      float[] matrixValues = new float[9];

      // Extract the values from the given matrix into the array
      matrix.getValues(matrixValues);

      // Calculate and return the rotation angle from the matrix (in degrees)
      return Math.round(
          Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X])
              * 57.29577951308232); // Conversion factor: radian to degree
    }

    // Check whether the bitmap, scaled to the target width, fits in the frame area height
    public boolean isHeightLimited(Bitmap bmp) {
      // Calculate scale factor based on the target width
      float scale = targetWidth / bmp.getWidth();

      // True if the available frame area height is greater or equal to the scaled image height
      return (frameAreaHeight >= (bmp.getHeight()) * scale);
    }

    // Render the bitmap with the applied frame or overlay content
    public final Bitmap renderBitmap() {
      int width, height;
      Bitmap targetBitmap;
      // The longer rendered side is scaled to size. Example: 900 x 1200 on screen with size 1280
      // gives a factor of 1280 / 1200 ≈ 1.067 and a 960 x 1280 bitmap.
      int size = BitmapRecycler.getMaxSize(hostActivity, exportSize);
      float frameTranslateX, frameTranslateY;
      Canvas renderCanvas;
      Matrix renderMatrix;

      // Without a frame, placement is recomputed with the formulas resetTransform uses for
      // frameMatrix, so the output is cropped to the frame's on-screen rectangle.
      if (selectedIndex == -1) {
        float frameWidth = frameBitmap.getWidth();
        float frameHeight = frameBitmap.getHeight();
        float scale, translateX, translateY;

        // Check if the image height is limited relative to the frame's dimensions
        if (isHeightLimited(frameBitmap)) {
          scale = targetWidth / frameBitmap.getWidth();
          translateX = (int) ((viewWidth - availableWidth) / 2.0F);
        } else {
          scale = frameAreaHeight / frameBitmap.getHeight();
          translateX = viewWidth / 2.0F - frameBitmap.getWidth() * scale / 2.0F;
        }

        translateY =
            ((float) viewHeight + bottomPadding) / 2.0F - frameBitmap.getHeight() * scale / 2.0F;
        int renderedWidth = (int) (frameWidth * scale);
        int renderedHeight = (int) (frameHeight * scale);

        // Calculate the scale factor to fit the bitmap within the export size
        float fitScale = (float) size / (float) Math.max(renderedHeight, renderedWidth);
        width = (int) ((float) renderedWidth * fitScale);
        height = (int) ((float) renderedHeight * fitScale);

        // Create a new bitmap for rendering the frame and overlay
        targetBitmap =
            Bitmap.createBitmap(
                width > 0 ? width : renderedWidth,
                height > 0 ? height : renderedHeight,
                Bitmap.Config.ARGB_8888);
        // If truncation makes a side 0, the unscaled rendered size is used for that side instead.
        renderCanvas = new Canvas(targetBitmap);

        renderMatrix = new Matrix();
        renderMatrix.reset();

        // Apply translation and scaling to position the frame
        renderMatrix.postTranslate(-translateX, -translateY);
        renderMatrix.postScale(fitScale, fitScale);

        // Translating by the placement offset first and then scaling maps the content's on-screen
        // top-left to the bitmap origin. drawContent can then reuse the screen-space matrices
        // unchanged.
        renderCanvas.setMatrix(renderMatrix);
      } else {
        // With a frame applied, the overlay's offsets from resetTransform crop the export to the
        // overlay exactly as overlayMatrix places it.
        frameTranslateX = this.offsetX;
        frameTranslateY = this.offsetY;

        float imageWidth = overlayBitmap.getWidth();
        float imageHeight = overlayBitmap.getHeight();

        int renderedWidth = (int) (imageWidth * this.fitScale);
        int renderedHeight = (int) (imageHeight * this.fitScale);

        // This local fitScale shadows the field. The field sizes the on-screen overlay; the local
        // one resizes it to the export size.
        float fitScale = (float) size / (float) Math.max(renderedHeight, renderedWidth);
        width = (int) ((float) renderedWidth * fitScale);
        height = (int) ((float) renderedHeight * fitScale);

        // Create a new bitmap for rendering the content with adjusted scaling and translation
        targetBitmap =
            Bitmap.createBitmap(
                width > 0 ? width : renderedWidth,
                height > 0 ? height : renderedHeight,
                Bitmap.Config.ARGB_8888);
        renderCanvas = new Canvas(targetBitmap);

        renderMatrix = new Matrix();
        renderMatrix.reset();
        renderMatrix.postTranslate(-frameTranslateX, -frameTranslateY);
        renderMatrix.postScale(fitScale, fitScale);
        renderCanvas.setMatrix(renderMatrix);
      }

      // Draw the content to the canvas
      drawContent(renderCanvas);

      // Return the rendered bitmap
      return targetBitmap;
    }

    /**
     * This does nothing until frameBitmap is set. All three matrices are rebuilt from scratch, so
     * any drag, pinch or rotation on the frame is discarded. overlayMatrix and photoMatrix are
     * replaced by new objects.
     */
    public void resetTransform() {
      if (frameBitmap != null) {
        updateDimensions();
        resetCount = 0;
        float scale = 1.0f;
        float width;
        float height;
        this.targetWidth = viewWidth;
        if (photoBitmap == null) {
          width = frameBitmap.getWidth();
          height = frameBitmap.getHeight();
        } else {
          width = photoBitmap.getWidth();
          height = photoBitmap.getHeight();
        }
        float frameWidth = frameBitmap.getWidth();
        float frameHeight = frameBitmap.getHeight();
        // Cover scale: the frame is enlarged until it covers the photo on both axes. A 1000 x 1000
        // photo with a 500 x 800 frame gives max(2, 1.25) = 2, a 1000 x 1600 frame.
        scale = Math.max(width / frameWidth, height / frameHeight);
        float opacityBarHeight = getResources().getDimension(R.dimen.frame_opacity_height);
        // This is the height left for the picture after bottom padding, top offset and the opacity
        // bar.
        this.frameAreaHeight = viewHeight - bottomPadding - topOffset - opacityBarHeight;

        // The overlay, if present, decides the fit; otherwise the frame bitmap does
        boolean heightLimited;
        int refWidth;
        int refHeight;
        if (overlayBitmap == null) {
          heightLimited = isHeightLimited(frameBitmap);
          refWidth = frameBitmap.getWidth();
          refHeight = frameBitmap.getHeight();
        } else {
          heightLimited = isHeightLimited(overlayBitmap);
          refWidth = overlayBitmap.getWidth();
          refHeight = overlayBitmap.getHeight();
        }
        // The fit is by width when the reference scaled to targetWidth fits in frameAreaHeight;
        // otherwise it is by height and centred horizontally. Example: targetWidth 1080 on a 1000
        // x 1500 overlay gives scale 1.08 and a height of 1620. With frameAreaHeight 1500 this
        // becomes a height fit at 1.0, with offsetX = viewWidth / 2 - 500.
        if (heightLimited) {
          this.fitScale = this.targetWidth / ((float) refWidth);
          this.offsetX =
              (float) ((int) ((((float) viewWidth) - this.availableWidth) / 2.0f));
        } else {
          this.fitScale = this.frameAreaHeight / ((float) refHeight);
          this.offsetX =
              (((float) viewWidth) / 2.0f)
                  - (((((float) refWidth) * this.fitScale) / 2.0f));
        }
        this.scaledHeight = ((float) refHeight) * this.fitScale;
        // offsetY centres the scaled height within viewHeight + bottomPadding.
        this.offsetY = (((float) viewHeight + bottomPadding) / 2.0f) - (this.scaledHeight / 2.0f);

        if (selectedIndex == -1) {
          if (frameMatrix == null) {
            frameMatrix = new Matrix();
          }
          frameMatrix.reset();
          if (isHeightLimited(frameBitmap)) {
            this.initialScale = this.targetWidth / ((float) frameBitmap.getWidth());
            this.initialTranslateX =
                (float) ((int) ((((float) viewWidth) - this.availableWidth) / 2.0f));
          } else {
            this.initialScale = this.frameAreaHeight / ((float) frameBitmap.getHeight());
            this.initialTranslateX =
                (((float) viewWidth) / 2.0f)
                    - (((((float) frameBitmap.getWidth()) * this.initialScale) / 2.0f));
          }
          this.initialTranslateY =
              (((float) viewHeight + bottomPadding) / 2.0f)
                  - (((((float) frameBitmap.getHeight()) * this.initialScale) / 2.0f));
          frameMatrix.postScale(this.initialScale, this.initialScale);
          frameMatrix.postTranslate(this.initialTranslateX, this.initialTranslateY);
        } else {
          if (frameMatrix == null) {
            frameMatrix = new Matrix();
          }
          frameMatrix.reset();
          frameMatrix.postScale(scale, scale);
        }
        // These are the offsets that centre the cover-scaled frame on the photo, in bitmap pixels.
        // With the example above, deltaX = 0 and deltaY = -(1600 - 1000) / 2 = -300. On screen
        // they are scaled by fitScale, like the rest of the frame.
        float deltaX = -((frameWidth * scale - width) / 2.0f);
        float deltaY = -((scale * frameHeight - height) / 2.0f);
        overlayMatrix = new Matrix();
        overlayMatrix.reset();
        overlayMatrix.postScale(this.fitScale, this.fitScale);
        overlayMatrix.postTranslate(this.offsetX, this.offsetY);
        photoMatrix = new Matrix();
        photoMatrix.reset();
        photoMatrix.postScale(this.fitScale, this.fitScale);
        // With a frame applied, the frame gets the same fitScale as the photo, then the photo's
        // offset plus the centring delta.
        if (selectedIndex != -1) {
          frameMatrix.postScale(this.fitScale, this.fitScale);
        }
        photoMatrix.postTranslate(this.offsetX, this.offsetY);

        if (selectedIndex != -1) {
          frameMatrix.postTranslate(this.offsetX + deltaX * this.fitScale, this.offsetY + deltaY * this.fitScale);
          // frameBounds is set only here, so drag hit tests use the photo rectangle from the last
          // reset that had a frame applied.
          this.frameBounds.set(0.0f, 0.0f, photoBitmap.getWidth(), photoBitmap.getHeight());
          photoMatrix.mapRect(this.frameBounds);
        }
      }
    }

    /**
     * Guides are built in frame-bitmap coordinates and overrun each edge by a fifth. drawContent
     * maps them through frameMatrix so they follow the frame. For a 1000 x 500 frame, the vertical
     * line runs at x = 500 from y = -100 to 600, and the horizontal one at y = 250 from x = -200
     * to 1200.
     */
    public final void updateGuides() {
      verticalGuide.reset();
      horizontalGuide.reset();
      float halfWidth = baseWidth / 2.0f;
      float halfHeight = baseHeight / 2.0f;
      float overrunY = baseHeight / 5.0f;
      verticalGuide.moveTo(halfWidth, -overrunY);
      verticalGuide.lineTo(halfWidth, (6.0f * baseHeight) / 5.0f);
      float guideLeft = (-baseWidth) / 5.0f;
      float guideRight = (6.0f * baseWidth) / 5.0f;
      horizontalGuide.moveTo(guideLeft, halfHeight);
      horizontalGuide.lineTo(guideRight, halfHeight);
    }

    public void updateDimensions() {
      this.availableWidth = viewWidth;
      this.availableHeight = ((float) viewHeight) - panelHeight;
      updateGuides();
    }

    @Override
    public void onDraw(Canvas canvas) {
      drawContent(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
      this.scaleDetector.onTouchEvent(event);
      this.rotationDetector.onTouchEvent(event);

      int action = event.getAction();
      // Both detectors see the event before this check. With no frame applied, returning false on
      // the down event tells Android this view does not want the rest of the gesture.
      if (selectedIndex == -1) {
        return false;
      }
      // Other actions fall through to postInvalidate and return true.
      switch (action & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
          float lastTouchX = event.getX();
          float lastTouchY = event.getY();
          this.lastTouchX = lastTouchX;
          this.lastTouchY = lastTouchY;
          this.activePointerId = event.getPointerId(0);
          // frameBounds is the photo's on-screen rectangle from resetTransform. A drag only moves
          // the frame if it starts inside that rectangle; otherwise later move events are refused.
          if (lastTouchX < frameBounds.left
              || lastTouchX > frameBounds.right
              || lastTouchY < frameBounds.top
              || lastTouchY > frameBounds.bottom) {
            this.touchOutside = true;
          } else {
            this.touchOutside = false;
          }

          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
          this.activePointerId = MotionEvent.INVALID_POINTER_ID;
          this.snapped = false;

          break;
        case MotionEvent.ACTION_MOVE:
          if (!this.touchOutside) {
            int pointerIndex = event.findPointerIndex(this.activePointerId);
            float x = event.getX(pointerIndex);
            float y = event.getY(pointerIndex);
            // Dragging moves only frameMatrix, so the frame slides relative to the photo and
            // overlay, whose matrices stay put.
            frameMatrix.postTranslate(x - this.lastTouchX, y - this.lastTouchY);
            this.updateBounds();
            this.lastTouchX = x;
            this.lastTouchY = y;
            this.invalidate();
            break;
          } else {
            return false;
          }
        case MotionEvent.ACTION_POINTER_UP:
          // Clearing the applied angle when a finger lifts makes the next gesture's angles start
          // from zero.
          this.rotation = 0.0f;
          this.snapped = false;

          int pointerIndex =
              (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT; // Extract the index of the pointer that went up
          if (event.getPointerId(pointerIndex) == this.activePointerId) {
            // We are currently using the pointer that went up.
            // Choose a new active pointer and adjust accordingly.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            this.lastTouchX = event.getX(newPointerIndex);
            this.lastTouchY = event.getY(newPointerIndex);
            this.activePointerId = event.getPointerId(newPointerIndex);
          }

          break;
      }
      postInvalidate();
      return true;
    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
      @Override
      public boolean onScale(ScaleGestureDetector detector) {
        float scale = detector.getScaleFactor();
        if (detector.isInProgress()) {
          float[] center = getImageCenterPoints();
          // Each event's factor is clamped to 0.1–5 and applied around the photo's on-screen
          // centre, not the frame's. This needs photoBitmap to be set.
          float factor = Math.max(0.1f, Math.min(scale, 5.0f));
          frameMatrix.postScale(factor, factor, center[0], center[1]);
        } else {
          float[] center = getImageCenterPoints();
          float factor = Math.max(0.1f, Math.min(scale, 5.0f));
          frameMatrix.postScale(factor, factor, center[0], center[1]);
        }
        updateBounds();
        FrameImageView.this.invalidate();
        return true;
      }
    }
  }
}
