/*
 * Lets the user build a picture-in-picture image, where a frame bitmap from the assets is drawn
 * over a foreground picture and a background picture inside a PipView that lives in contentLayout.
 * onCreateView decodes the container and mark assets, binds the views and listeners, and builds
 * the frame list, which selects frame 0 and creates the first PipView. The selected adapter
 * position indexes pipBitmaps and markBitmaps together. A newly picked picture replaces the source
 * bitmaps and rebuilds or updates the PipView, and a tap on a filter thumbnail runs
 * ApplyEffectTask on the foreground or background bitmap chosen by the tab. Each frame's cover
 * rectangle is cached as JSON in the "coordinate" preferences, save hands PipView's bitmap to the
 * editor callback, and back dismisses without a result.
 */
package app.blur.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import app.adapter.BaseAdapter2;
import app.blur.adapter.PipItemAdapter;
import app.motion.ui.MotionEditFragment;
import app.core.util.BitmapUtil;
import app.util.BitmapRecycler;
import app.util.LoadingDialog;
import app.blur.view.pip.PipView;
import app.io.ThumbnailCache;
import app.callback.ItemReadyListener;
import app.model.LayerItem;
import media.image.core.graphics.bitmap.util.BrushBitmapUtils;
import sdk.media.kit.gallery.picker.image.ImagePicker;
import sticker.model.StickerItem;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PipFragment extends Fragment {

    /**
     * moduleList shows the frames, while foregroundList and backgroundList show the filter
     * thumbnails and share one adapter instance.
     */
    public RecyclerView moduleList, backgroundList, foregroundList;
    /**
     * Attached to every new PipView in refreshPreview, so it has to be assigned before the first
     * refreshPreview call.
     */
    public PipView.Listener touchListener;
    public MotionEditFragment.Callback editorCallback;
    public BaseAdapter2 frameAdapter;
    public PipView pipView;
    public RelativeLayout contentLayout;
    public ImageButton saveButton, backButton, cameraButton, moduleButton;
    public LinearLayout foregroundTab, backgroundTab, blurButton;
    public TabLayout tabLayout;
    public ConstraintLayout moduleBottomPanel, backgroundBottomPanel, foregroundBottomPanel, blurPanel;
    public SeekBar blurSeekBar;
    /**
     * Filled by listPipFrames with the file names under pip/container.
     */
    public String[] pipFrameNames;
    /**
     * Screen height minus 136 dp, used to fit the frame, e.g. 1920 px at density 3 gives 1920 -
     * 408 = 1512.
     */
    public int previewHeight;
    public int screenWidth;
    /**
     * Both lists are read with the same adapter position, so entry i of each has to belong to the
     * same frame.
     */
    public List<Bitmap> pipBitmaps = new ArrayList<>();
    public List<Bitmap> markBitmaps = new ArrayList<>();
    /**
     * Tab whose button last started an image pick (0 frame, 1 foreground, 2 background), read by
     * onPicked to decide which source to replace.
     */
    public int currentTab = 0;
    public boolean blurPanelOpen = false;
    /**
     * Index of the TabLayout tab now shown and of the one shown before it, compared to choose the
     * slide direction of the bottom panels.
     */
    public int selectedTab = 0, previousTab = 0;
    /**
     * Length in milliseconds of every panel slide animation.
     */
    public long animDuration = 200;
    /**
     * The two sources are the raw pictures passed to the PipView constructor, and the two bitmaps
     * are what PipView returns from them, used as filter inputs.
     */
    public Bitmap foregroundSource, backgroundSource, foregroundBitmap, backgroundBitmap;
    public ImagePicker cameraHelper;
    public LoadingDialog loader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.pip_fragment, container, false);
        // Must run before initRecyclers, because selectFirstFrame reads pipBitmaps and markBitmaps
        // at position 0.
        loadAssetBitmaps();
        loader = new LoadingDialog(getActivity());
        moduleList = view.findViewById(R.id.rcyPip_module);
        foregroundList = view.findViewById(R.id.rcyPip_foreground);
        backgroundList = view.findViewById(R.id.rcyPip_background);
        contentLayout = view.findViewById(R.id.layoutContent);
        saveButton = view.findViewById(R.id.btnSave_pip);
        backButton = view.findViewById(R.id.btnBack_pip);
        cameraButton = view.findViewById(R.id.camera_foreground);
        blurButton = view.findViewById(R.id.blur_foreground);
        moduleButton = view.findViewById(R.id.imvChose_module);
        foregroundTab = view.findViewById(R.id.imvChose_foreground);
        backgroundTab = view.findViewById(R.id.imvChose_background);
        moduleBottomPanel = view.findViewById(R.id.bottom_module);
        foregroundBottomPanel = view.findViewById(R.id.bottom_foreground);
        backgroundBottomPanel = view.findViewById(R.id.bottom_background);
        blurPanel = view.findViewById(R.id.layoutBlur);
        tabLayout = view.findViewById(R.id.tablayout_pip);
        // Set before the listener is attached in bindListeners, so this value is not pushed to
        // pipView, which does not exist yet.
        blurSeekBar = view.findViewById(R.id.seekbarBlur_pip); blurSeekBar.setProgress(50);
        setupTabs();
        previewHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - dpToPx(136));
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        // bindListeners has to come before initRecyclers, since initRecyclers builds the first
        // PipView and attaches touchListener to it.
        bindListeners();
        initRecyclers();
        return view;
    }

    public final void bindListeners() {
        backButton.setOnClickListener(v -> PipFragment.this.onBackClick(v));
        saveButton.setOnClickListener(v -> PipFragment.this.onSaveClick(v));
        moduleButton.setOnClickListener(v -> PipFragment.this.onModuleTabClick(v));
        foregroundTab.setOnClickListener(v -> PipFragment.this.onForegroundTabClick(v));
        backgroundTab.setOnClickListener(v -> PipFragment.this.onBackgroundTabClick(v));
        blurButton.setOnClickListener(v -> PipFragment.this.onBlurToggleClick(v));
        blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Every progress change is forwarded to the current pipView, so a PipView must be
                // attached while the seek bar is usable.
                pipView.setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        cameraHelper = new ImagePicker(getActivity());
        cameraHelper.setCallback(new ImagePicker.PickerCallback() {
            @Override
            public void onPicked() {
                // For the frame tab, the picked picture becomes both sources and is handed to the
                // existing PipView without rebuilding it.
                if (currentTab == 0) {
                    Bitmap result = BitmapFactory.decodeFile(cameraHelper.selectedPath);
                    setSourceBitmap(result);
                    pipView.setSourceBitmap(result);
                } else {
                    if (currentTab == 1) {
                        // Only the foreground source is replaced, and the old PipView is removed
                        // and dropped so refreshPreview can build a new one with the current frame
                        // and the unchanged background.
                        foregroundSource = BitmapFactory.decodeFile(cameraHelper.selectedPath);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        refreshPreview();
                    } else if (currentTab == 2) {
                        backgroundSource = BitmapFactory.decodeFile(cameraHelper.selectedPath);
                        contentLayout.removeView(pipView);
                        pipView = null;
                        refreshPreview();
                    }
                }
            }

            @Override
            public void onLoadEnd() {
                // The loader is hidden when loading ends, pairing with the show in onLoadStart.
                loader.hide();
            }

            @Override
            public void onLoadStart() {
                loader.show();
            }
        });
        // Any touch on the preview closes the blur panel.
        touchListener = () -> hideBlurPanel();
    }

    public void exitEditor() {
        editorCallback.onDismiss(false);
    }

    private void onBackClick(View view) {
        exitEditor();
    }

    private void onSaveClick(View view) {
        // Hands the current PipView composite to the editor callback.
        editorCallback.onApply(pipView.getBitmap());
    }

    private void onModuleTabClick(View view) {
        // The tab index doubles as the request code, so these picks (0, 1, 2) never match 999 in
        // onActivityResult and go to cameraHelper.
        currentTab = 0;
        pickImage(currentTab);
    }

    private void onForegroundTabClick(View view) {
        currentTab = 1;
        pickImage(currentTab);
    }

    private void onBackgroundTabClick(View view) {
        currentTab = 2;
        pickImage(currentTab);
    }

    private void onBlurToggleClick(View view) {
        toggleBlurPanel();
    }

    /**
     * Unlike toggleBlurPanel, this always closes the panel.
     */
    private void hideBlurPanel() {
        blurPanel.setVisibility(View.GONE);
        blurPanelOpen = false;
    }

    public final void toggleBlurPanel() {
        if (blurPanelOpen) {
            blurPanel.setVisibility(View.GONE);
            blurPanelOpen = false;
        } else {
            blurPanel.setVisibility(View.VISIBLE);
            blurPanelOpen = true;
        }
    }

    /**
     * Both sources are made from the same picture, so foreground and background start out
     * identical.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.foregroundSource = Bitmap.createBitmap(sourceBitmap);
        this.backgroundSource = Bitmap.createBitmap(sourceBitmap);
    }

    public final void refreshPreview() {
        // The selected position must be a valid index into pipBitmaps and markBitmaps, and callers
        // remove the previous PipView from contentLayout before calling this.
        int position = frameAdapter.getSelectedPosition();
        pipView = new PipView(getContext(), backgroundSource, foregroundSource, pipBitmaps.get(position), markBitmaps.get(position));
        contentLayout.addView(pipView);
        // Scales and places the frame to fit the area of previewHeight by screenWidth.
        pipView.setMatrix(BitmapUtil.calculateMatrix(pipBitmaps.get(position), previewHeight, screenWidth));
        pipView.setOnTouchListener(touchListener);
        // The cover rectangle may arrive later, when it is computed in the background.
        loadCoordinates(position);
        // These bitmaps are cached as the unfiltered inputs for ApplyEffectTask.
        backgroundBitmap = pipView.getBackgroundBitmap();
        foregroundBitmap = pipView.getForegroundBitmap();
    }

    public final void initRecyclers() {
        //moduleList:
        frameAdapter = new BaseAdapter2(listPipFrames(getContext()), getContext(), R.layout.item_pip);
        // Turns off the selection highlight for the frame list.
        frameAdapter.setShowSelection(false);
        frameAdapter.setOnItemClickListener(new BaseAdapter2.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem stickerItem, int position) {
                // Stores the tapped frame, then swaps in a new PipView built with it.
                frameAdapter.setSelectedPosition(position);
                contentLayout.removeView(pipView);
                refreshPreview();
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        moduleList.setLayoutManager(manager);
        moduleList.setAdapter(frameAdapter);
        // Must come before the filter loop below, which reads from pipView.
        selectFirstFrame();
        //foreground and background list:
        List<Filter> filters = FilterPack.getFilterPack(getContext());
        // A "None" entry with zero brightness change is put first, so the first thumbnail shows
        // the picture unchanged.
        Filter none = new Filter(); none.setName("None");
        none.addSubFilter(new BrightnessSubFilter(0));
        filters.add(0, none);
        // The shared cache is cleared so thumbnails from an earlier call do not pile up.
        ThumbnailCache.clear();
        // After the "None" entry is added the list holds at least one filter, so this branch runs.
        if (filters.size() > 0) {
            for (Filter filter : new ArrayList<>(filters)) {
                LayerItem layerItem = new LayerItem();
                // The tab selected at this moment picks the thumbnail picture: the background for
                // tab 2 and the foreground in every other case.
                if(tabLayout.getSelectedTabPosition() == 1) {
                    layerItem.bitmap = pipView.getForegroundBitmap();
                } else if(tabLayout.getSelectedTabPosition() == 2) {
                    layerItem.bitmap = pipView.getBackgroundBitmap();
                } else {
                    layerItem.bitmap = pipView.getForegroundBitmap();
                }
                layerItem.filter = filter;
                ThumbnailCache.addItem(layerItem);
            }
            // Builds the scaled thumbnail items from everything added to the cache above.
            List<LayerItem> layerBmps = ThumbnailCache.scaleThumbnails(getContext());
            LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
            manager2.setOrientation(LinearLayoutManager.HORIZONTAL);

            foregroundList.setLayoutManager(manager2);
            // A tapped thumbnail runs ApplyEffectTask with the filter it passes back, and the
            // result goes to the layer of the current tab.
            ItemReadyListener listener = (item, transform, position) -> {
                new ApplyEffectTask().execute(transform);
            };
            PipItemAdapter adapter = new PipItemAdapter(layerBmps, getContext(), listener);
            foregroundList.setAdapter(adapter);
            DefaultItemAnimator anim = new DefaultItemAnimator();
            foregroundList.setItemAnimator(anim);
            adapter.notifyDataSetChanged();

            LinearLayoutManager manager3 = new LinearLayoutManager(getContext());
            manager3.setOrientation(LinearLayoutManager.HORIZONTAL);
            backgroundList.setLayoutManager(manager3);
            // The foreground list's adapter is reused here, so both lists show the same
            // thumbnails.
            backgroundList.setAdapter(adapter);
            DefaultItemAnimator animator = new DefaultItemAnimator();
            backgroundList.setItemAnimator(animator);
        }
    }

    /**
     * The cover rectangle for frame frameIndex is cached under "coor" + frameIndex in the
     * "coordinate" preferences. An empty string means it has not been computed yet, so the slow
     * pixel scan runs once per frame index and later calls read the cache.
     */
    public void loadCoordinates(int frameIndex) {
        // Computes the cover rectangle off the UI thread when it has not been cached yet
        class ComputeAsync extends AsyncTask<Integer, Void, float[]> {

            @Override
            public float[] doInBackground(Integer... position) {
                // Computes the rectangle and commits it to preferences, and the lines below read
                // it back under the same key.
                computeCoordinatesOfCover(position[0]);
                Gson gson = new Gson();
                SharedPreferences prefs = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
                String json = prefs.getString("coor" + frameIndex, "");
                // Parses the JSON array in the stored order minX, minY, maxX, maxY.
                return gson.fromJson(json, float[].class);
            }

            @Override
            public void onPostExecute(float[] coordinates) {
                super.onPostExecute(coordinates);
                // Runs on the UI thread and applies the rectangle to whatever pipView is current
                // when the task finishes.
                pipView.setCoorOfRecthCover(coordinates);
                loader.hide();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                loader.show();
            }
        }
        Gson gson = new Gson();
        SharedPreferences prefs = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        String json = prefs.getString("coor" + frameIndex, "");
        // No cached value means the pixel scan has to run, so it is moved off the UI thread behind
        // the loader.
        if (json.equals("")) {
            ComputeAsync computeCoordinatesAsyncTask = new ComputeAsync();
            computeCoordinatesAsyncTask.execute(frameIndex);
        } else {
            // The cached path applies the rectangle at once, without the loader.
            float[] coordinates = gson.fromJson(json, float[].class);
            pipView.setCoorOfRecthCover(coordinates);
        }
    }

    /**
     * @return the PIP frame items found in the asset folder, whose file names are kept in pipFrameNames
     */
    public final List<StickerItem> listPipFrames(Context context) {
        List<StickerItem> drawables = new ArrayList<>();
        try {
            // Kept in the field as well as returned; a failure while listing returns the list
            // built so far, possibly empty.
            pipFrameNames = context.getAssets().list("pip/container");
            if (pipFrameNames != null && pipFrameNames.length > 0) {
                for (int i = 0; i < pipFrameNames.length; i++) {
                    try {
                        StickerItem item;
                        // Each item points at its asset path under pip/container.
                        item = new StickerItem(-1, "pip/container/" + pipFrameNames[i]);
                        item.setType(3);
                        drawables.add(item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
        }
        return drawables;
    }

    public final void selectFirstFrame() {
        // Selects frame 0 and builds the first PipView for it.
        frameAdapter.setSelectedPosition(0);
        refreshPreview();
    }

    public final float dpToPx(float dp) {
        // Multiplies by display density, e.g. 136 dp at density 2.0 gives 272 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 999) {
                // The position extra falls back to frame 0 when it is missing.
                frameAdapter.setSelectedPosition(data.getIntExtra("position", 0));
                // try-with-resources closes the stream; the decoded picture becomes both sources
                // before the preview is rebuilt.
                try (FileInputStream in = getActivity().openFileInput("tmp191119")) {
                    Bitmap result = BitmapFactory.decodeStream(in);
                    foregroundSource = Bitmap.createBitmap(result);
                    backgroundSource = Bitmap.createBitmap(result);
                    refreshPreview();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else
                cameraHelper.handleResult(data, 0);
        }
    }

    public final void loadAssetBitmaps() {
        try {
            // Decodes every container asset in listing order, and these must line up with the
            // frame items from listPipFrames.
            String[] pipPaths = getActivity().getAssets().list("pip/container");
            for (int index = 0; index < pipPaths.length; index++) {
                Bitmap bitmap = BrushBitmapUtils.decodeAsset(getContext(), "pip/container/" + pipPaths[index], -1);
                pipBitmaps.add(bitmap);
            }
            // Mark bitmaps are decoded in listing order so mark i pairs with container i.
            String[] markPaths = getActivity().getAssets().list("pip/mark");
            for (int index = 0; index < markPaths.length; index++) {
                Bitmap bitmap = BrushBitmapUtils.decodeAsset(getContext(), "pip/mark/" + markPaths[index], -1);
                markBitmaps.add(bitmap);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Must be set before back or save is used, since both call editorCallback.
     */
    public void setCallback(MotionEditFragment.Callback callback) {
        this.editorCallback = callback;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the bitmaps held by the PipView when the fragment is destroyed.
        pipView.recycle();
    }

    /**
     * Opens the system content picker for images, with index as the request code.
     */
    public final void pickImage(int index) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, index);
    }

    public final void setupTabs() {
        // Styles the tabs before the selection listener is attached.
        BitmapRecycler.applyTabStyle(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabIndex = tab.getPosition();
                // selectedTab is stored before slideTabPanel runs, because slideTabPanel compares
                // against it.
                selectedTab = tabIndex;
                if (tabIndex == 0) {
                    moduleBottomPanel.setVisibility(View.VISIBLE);
                    // Slides the previous panel out before sliding the new one in, in the opposite
                    // direction.
                    slideTabPanel(previousTab);
                    slideInFromLeft(moduleBottomPanel);
                    blurPanel.setVisibility(View.GONE);
                    blurPanelOpen = false;
                } else if (tabIndex == 1) {
                    foregroundBottomPanel.setVisibility(View.VISIBLE);
                    slideTabPanel(previousTab);
                    // Moving to a higher tab slides in from the right, e.g. tab 0 to 1 slides the
                    // module panel out left and the foreground panel in from the right.
                    if (previousTab < selectedTab)
                        slideInFromRight(foregroundBottomPanel);
                    else
                        slideInFromLeft(foregroundBottomPanel);
                    blurPanel.setVisibility(View.GONE);
                    blurPanelOpen = false;
                } else if (tabIndex == 2) {
                    backgroundBottomPanel.setVisibility(View.VISIBLE);
                    slideTabPanel(previousTab);
                    if (previousTab < selectedTab)
                        slideInFromRight(backgroundBottomPanel);
                    else
                        slideInFromLeft(backgroundBottomPanel);
                }
                // Updated last so the next selection compares with the tab shown before it.
                previousTab = selectedTab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public final void slideTabPanel(int prevIndex) {
        // A move to a higher tab sends the old panel out to the left; a lower or equal index sends
        // it to the right.
        if (prevIndex < selectedTab) {
            if (prevIndex == 0)
                slideOutLeft(moduleBottomPanel);
            else if (prevIndex == 1)
                slideOutLeft(foregroundBottomPanel);
            else if (prevIndex == 2)
                slideOutLeft(backgroundBottomPanel);

        } else {
            if (prevIndex == 0)
                slideOutRight(moduleBottomPanel);
            else if (prevIndex == 1)
                slideOutRight(foregroundBottomPanel);
            else if (prevIndex == 2)
                slideOutRight(backgroundBottomPanel);
        }
    }

    public final void slideOutRight(View view) {
        // Jumps the panel to its resting position at once, then moves it one screen width to the
        // right.
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(screenWidth).setDuration(animDuration).start();
    }

    public final void slideOutLeft(View view) {
        // Same as slideOutRight, but the panel leaves by one screen width to the left.
        view.animate().translationX(0).setDuration(0).start();
        view.animate().translationX(-screenWidth).setDuration(animDuration).start();
    }

    public final void slideInFromLeft(View view) {
        // Starts the panel one screen width to the left, then animates it into place.
        view.animate().translationX(-screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    public final void slideInFromRight(View view) {
        // Starts the panel one screen width to the right, then animates it into place.
        view.animate().translationX(screenWidth).setDuration(0).start();
        view.animate().translationX(0).setDuration(animDuration).start();
    }

    // Finds the bounding box of the white pixels in the mark bitmap and caches it as JSON
    public final void computeCoordinatesOfCover(int index) {
        // Scans column by column and matches only pure white pixels (red, green and blue all 255),
        // with alpha ignored.
        float[] coordinates = new float[4];
        Bitmap bitmap = markBitmaps.get(index);
        // If the mark has no pure white pixel, these starting values are the ones stored.
        float minX = 0, maxX = 0, minY = 100, maxY = 11;
        boolean firstWhite = true;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                int redValue = Color.red(pixel);
                int greenValue = Color.green(pixel);
                int blueValue = Color.blue(pixel);
                if (redValue == 255 && greenValue == 255 && blueValue == 255) {
                    // The first white pixel seeds all four bounds; e.g. white at (3,5), (3,9) and
                    // (7,2) gives minX 3, minY 2, maxX 7, maxY 9.
                    if (firstWhite) {
                        minX = x;
                        minY = y;
                        maxX = minX;
                        maxY = minY;
                        firstWhite = false;
                    } else {
                        if (x < minX) minX = x;
                        else if (x > maxX) maxX = x;
                        if (y < minY) minY = y;
                        else if (y > maxY) maxY = y;
                    }
                }
            }
        }
        // Stored as [minX, minY, maxX, maxY], the order loadCoordinates hands to PipView.
        coordinates[0] = minX;
        coordinates[1] = minY;
        coordinates[2] = maxX;
        coordinates[3] = maxY;
        SharedPreferences prefs = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coordinates);
        editor.putString("coor" + index, json);
        // commit writes synchronously, so the read that follows in ComputeAsync sees the new
        // value.
        editor.commit();
    }

    /**
     * Applies one filter in the background to the layer of the current tab and puts the result
     * into the PipView, showing the loader while it runs.
     */
    public class ApplyEffectTask extends AsyncTask<Filter, Void, Bitmap> {

        @Override
        public Bitmap doInBackground(Filter... params) {
            Bitmap src = null;
            if (tabLayout.getSelectedTabPosition() == 1) {
                // A mutable ARGB_8888 copy is filtered, so foregroundBitmap stays unfiltered and a
                // later filter does not stack on this one.
                src = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                src = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            // Only the first filter passed in is applied.
            return params[0].processFilter(src);
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // The tab is read again on the UI thread, so the result goes to the layer of the tab
            // selected when the task finishes.
            if (tabLayout.getSelectedTabPosition() == 1) {
                pipView.setForeground(result);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                pipView.setBackground(result);
            }
            loader.hide();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loader.show();
        }
    }
}
