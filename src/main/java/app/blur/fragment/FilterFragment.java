/*
 * Builds an edited preview of a source bitmap and hands it to a BitmapListener. Beauty-filter
 * picks run on the main thread: each one copies sourceBitmap into workingBitmap, runs a
 * filter-pack Filter and reports the result through onBitmapChanged. Texture and overlay picks are
 * stored in parameter, and readAdapterValues or refreshPreview then start an ApplyTask. That task
 * repaints the source into workingBitmap, blends an overlay or frame, draws a texture on top, and
 * reports through onBitmapReady. Three seek bars, the tabs and the buttons all feed these two
 * paths, and parameter, workingBitmap and the two Paint objects are the state they share.
 */
package app.blur.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.collageFunction.helper.Parameter;

import app.blur.adapter.PipItemAdapter;
import app.adapter.FilterAdapter;
import app.callback.ItemReadyListener;
import app.io.ImageUtils;
import app.io.ThumbnailCache;
import app.model.LayerItem;
import app.util.BitmapRecycler;

import async.MyAsyncTask;

import com.zomato.photofilters.FilterPack;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;

import luxury.art.crown.heart.emoji.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Views are bound in onCreateView, and parameter and the texture and overlay adapters are set up
 * in onActivityCreated, which must run first because most methods here read those fields without
 * null checks.
 */
public class FilterFragment extends Fragment {
    /**
     * Both static paints are rebuilt by initColorFilters each time any instance reaches
     * onActivityCreated, so every instance shares the latest pair.
     */
    public static Paint grayscalePaint;
    /**
     * When true, onCreate calls ImageUtils.initialize with the host activity before any view is
     * built.
     */
    public static boolean needsLibInit;
    public static Paint sepiaPaint;
    /**
     * Lists ImageUtils.blendFilterRes; its selection is copied into parameter.overlayIndex through
     * the selection listener set in initAdapters.
     */
    public FilterAdapter overlayAdapter;
    public Activity activity;
    /**
     * Holds the most recently started task; runApplyTask reads its status to decide whether a new
     * run may start.
     */
    public ApplyTask applyTask;
    /**
     * Stays null until the runnable posted by setupBeautyList has run, which is why
     * showBeautyPanel checks it first.
     */
    public PipItemAdapter beautyAdapter;
    public LinearLayout beautyPanel;
    public SeekBar beautySeekBar;
    public BitmapListener bitmapListener;
    public Button changeStyleButton;
    public RelativeLayout changeStyleLayout;
    public Context context;
    public ViewFlipper controlFlipper;
    /**
     * A snapshot of parameter taken on every button press except cancel; restoreParameter copies
     * it back.
     */
    public Parameter defaultParameter = new Parameter();
    /**
     * Used only by drawBlend; filterSeekBar sets its alpha, and drawBlend replaces its transfer
     * mode on each call.
     */
    public Paint filterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public SeekBar filterSeekBar;
    public TabLayout filterTabs;
    /**
     * Toggled by the change-style button. When true, drawBlend stretches each axis on its own;
     * when false, it uses one uniform scale large enough to cover the target.
     */
    public boolean fitStyle;
    /**
     * Shared by all three seek bars, so touching one of them also restarts the throttle window for
     * the other two.
     */
    public long lastSeekTime = 0;
    public final long seekDelay = 350;
    public ImageUtils.InitListener initListener;
    /**
     * Passed to showControl and updateLabel in onActivityCreated; 2 opens the flipper on child 2
     * and labels the summary with buttons[2].
     */
    public int initialPage = 2;
    /**
     * When true, ApplyTask and drawTexture still render while the fragment is not added, so a
     * detached instance can produce output.
     */
    public boolean isPainting = false;
    public Animation inFromLeftAnim;
    public Animation inFromRightAnim;
    /**
     * Cleared at the very end of onActivityCreated, after its own showControl calls have run.
     */
    public boolean firstLoad = true;
    /**
     * When true, composeOverlay decodes frameResource in place of the overlay list entry.
     */
    public boolean isFrameResource = false;
    public int frameResource;
    public ImageUtils.LoadListener loadListener;
    /**
     * Passed to both FilterAdapter constructors.
     */
    public int maxProgress = 1000;
    public final int modeOne;
    public final int modeZero = 0;
    public Animation outToLeftAnim;
    public Animation outToRightAnim;
    /**
     * Used only by drawTexture: textureSeekBar sets its alpha through setOverlayAlpha, and
     * drawTexture sets its transfer mode per texture.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public LinearLayout overlayPanel;
    public Parameter parameter;
    /**
     * In this class it is only recycled and cleared, in setSourceBitmap.
     */
    public Bitmap previewBitmap;
    public ImageUtils.ReadyListener readyListener;
    public LinearLayout resetButton;
    public FilterCallbacks.SelectionListener selectionListener;
    /**
     * Input image; it is never drawn into here, and each render starts again from it.
     */
    public Bitmap sourceBitmap;
    public TextView summaryText;
    public FilterAdapter textureAdapter;
    public SeekBar textureSeekBar;
    public int thumbSize;
    public FilterCallbacks.FilterListener filterListener;
    public LinearLayout texturePanel;
    public ViewSwitcher viewSwitcher;

    /**
     * Read only in onCreateView, so it takes effect only if it is set before the view is inflated.
     */
    public boolean navigationVisible;
    /**
     * viewWidth and viewHeight copy the source size; the frame and overlay loaders compare them
     * with a decoded bitmap's shape to decide on a 90 degree turn.
     */
    public int viewHeight;
    public int viewWidth;
    /**
     * Mutable ARGB_8888 copy of the source, sized like it. null means the next render must copy
     * the source again. It is written both on the main thread and inside ApplyTask.doInBackground.
     */
    public Bitmap workingBitmap;
    public int pendingMode = 0;
    public boolean lightSelected = true;
    /**
     * true from ApplyTask.onPreExecute until that run ends.
     */
    public boolean applying = false;

    public FilterFragment() {
        modeOne = 1;
        pendingMode = 0;
    }

    /**
     * Called from onActivityCreated on every creation; it replaces both static paints each time.
     */
    public static void initColorFilters() {
        sepiaPaint = new Paint();
        ColorMatrix sepiaMatrix = new ColorMatrix();
        sepiaMatrix.set(new float[] {0.393f, 0.769f, 0.189f, 0.0f, 0.0f, 0.349f, 0.686f, 0.168f, 0.0f, 0.0f,
                0.272f, 0.534f, 0.131f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f});
        sepiaPaint.setColorFilter(new ColorMatrixColorFilter(sepiaMatrix));

        grayscalePaint = new Paint();
        ColorMatrix bwMatrix = new ColorMatrix();
        bwMatrix.setSaturation(0);
        grayscalePaint.setColorFilter(new ColorMatrixColorFilter(bwMatrix));
    }

    /**
     * Routed through onButtonClick, so a reset also snapshots parameter into defaultParameter
     * before clearing it.
     */
    private void onResetClick(View v) {
        onButtonClick(R.id.button_filter_reset);
    }

    public static FilterFragment newInstance() {
        return new FilterFragment();
    }

    /**
     * Through setSourceAndSize this also drops workingBitmap, so the next render copies the new
     * source instead of painting into a bitmap of the old size.
     */
    public void setSourceBitmap(Bitmap source) {
        setSourceAndSize(source);

        if (previewBitmap != null && !previewBitmap.isRecycled())
            previewBitmap.recycle();

        previewBitmap = null;
    }

    public void setBitmapListener(BitmapListener listener) {
        bitmapListener = listener;
    }

    /**
     * isPainting lets renders and texture drawing go on while the fragment is not added to an
     * activity.
     */
    public void setProcessing(boolean processing) {
        isPainting = processing;
    }

    public void setFilterListener(FilterCallbacks.FilterListener listener) {
        filterListener = listener;
    }

    public void setSelectionListener(FilterCallbacks.SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void setFrameResourceMode(boolean frameResourceMode) {
        isFrameResource = frameResourceMode;
    }

    /**
     * Passing enabled as true makes every later ApplyTask decode resource as its frame, ignoring
     * parameter.overlayIndex.
     */
    public void setFrameResource(boolean enabled, int resource) {
        isFrameResource = enabled;
        this.frameResource = resource;
    }

    /**
     * Copies values into the existing parameter instead of replacing the object, so parameter must
     * already exist, from onActivityCreated or attachActivity. It then re-selects the adapters and
     * starts a render.
     */
    public void applyParameter(Parameter parameter) {
        this.parameter.set(parameter);
        refreshPreview();
    }

    public void onUpdate() {

    }

    /**
     * Pushes the parameter indices into the adapters; readAdapterValues moves data the other way.
     */
    public void syncAdapterValues() {
        if (textureAdapter != null)
            textureAdapter.selectView(parameter.textureIndex);

        if (overlayAdapter != null)
            overlayAdapter.selectView(parameter.overlayIndex);
    }

    /**
     * Picks a child of controlFlipper and its slide direction by comparing mode with the child
     * shown now. Example: onActivityCreated shows child 2, then showBeautyPanel calls this with 5;
     * prev 2 is below 5, so the new child slides in from the right, the old one leaves to the
     * left, and the label takes buttons[2]. Modes 4 and 6 to 12 all map to child 4. A mode that is
     * already shown only refreshes the label and returns.
     */
    public void showControl(int mode) {
        // During the first call from onActivityCreated, firstLoad is still true, so selectionListener is not
        // notified.
        if (!firstLoad) {
            if (selectionListener != null)
                selectionListener.onSelect(mode);
        }

        // Always switches the outer switcher to the control pane; onActivityCreated and the ok and
        // cancel buttons set it back to child 1.
        viewSwitcher.setDisplayedChild(0);
        int prev = controlFlipper.getDisplayedChild();

        if (mode == 0) {
            updateLabel(0);

            if (prev == 0)
                return;

            controlFlipper.setInAnimation(inFromRightAnim);
            controlFlipper.setOutAnimation(outToRightAnim);
            controlFlipper.setDisplayedChild(0);
        }

        if (mode == 1) {
            updateLabel(1);

            if (prev == 1)
                return;

            if (prev == 0) {
                controlFlipper.setInAnimation(inFromLeftAnim);
                controlFlipper.setOutAnimation(outToLeftAnim);
            } else {
                controlFlipper.setInAnimation(inFromRightAnim);
                controlFlipper.setOutAnimation(outToRightAnim);
            }

            controlFlipper.setDisplayedChild(1);
        }

        if (mode == 2) {
            updateLabel(0);

            if (prev == 2)
                return;

            // When prev is below 2 no animation is set here, so the flipper keeps whatever pair an
            // earlier call left.
            if (prev > 2) {
                controlFlipper.setInAnimation(inFromLeftAnim);
                controlFlipper.setOutAnimation(outToRightAnim);
            }

            controlFlipper.setDisplayedChild(2);
        }

        if (mode == 3) {
            updateLabel(1);

            if (prev == 3)
                return;

            if (prev > 3) {
                controlFlipper.setInAnimation(inFromLeftAnim);
                controlFlipper.setOutAnimation(outToRightAnim);
            } else if (prev < 3) {
                controlFlipper.setInAnimation(inFromRightAnim);
                controlFlipper.setOutAnimation(outToLeftAnim);
            }

            controlFlipper.setDisplayedChild(3);
        }

        if (mode == 5) {
            updateLabel(2);

            if (prev == 5)
                return;

            if (prev > 5) {
                controlFlipper.setInAnimation(inFromLeftAnim);
                controlFlipper.setOutAnimation(outToRightAnim);
            } else if (prev < 5) {
                controlFlipper.setInAnimation(inFromRightAnim);
                controlFlipper.setOutAnimation(outToLeftAnim);
            }

            controlFlipper.setDisplayedChild(5);
        }

        if (mode == 4 || mode == 6 || mode == 7 || mode == 8 || mode == 9 || mode == 10 || mode == 11
                || mode == 12) {
            // No button names these modes, so the label stays as it is.
            updateLabel(-1);

            if (prev == 4)
                return;

            controlFlipper.setInAnimation(inFromLeftAnim);
            controlFlipper.setOutAnimation(outToLeftAnim);

            controlFlipper.setDisplayedChild(4);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same key that onActivityCreated reads, so the parameter survives recreation.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);
        super.onSaveInstanceState(outState);
    }

    /**
     * Filled lazily by updateLabel; getTabTitle indexes it directly, so it relies on updateLabel
     * having run at least once.
     */
    public Button[] buttons;

    /**
     * Looks up the light, texture and beauty buttons on first use, which needs getView() to be
     * non-null, and copies the chosen button's text into summaryText. A negative position only
     * makes sure the lookup is done.
     */
    public final void updateLabel(int position) {
        if (buttons == null) {
            buttons = new Button[3];
            buttons[0] = getView().findViewById(R.id.button_light);
            buttons[1] = getView().findViewById(R.id.button_texture);
            buttons[2] = getView().findViewById(R.id.button_beauty_filter);
        }

        if (position >= 0)
            summaryText.setText(buttons[position].getText());
    }

    /**
     * Paint alpha runs from 0, fully transparent, to 255, opaque; the new alpha shows in the
     * overlay blend on the next ApplyTask run, which this starts.
     */
    public void setFilterAlpha(int alpha) {
        filterPaint.setAlpha(alpha);
        refreshPreview();
    }

    public void setOverlayAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        refreshPreview();
    }

    public final void setupTabs(TabLayout tablayout) {
        // Maps tab positions to buttons: 0 beauty, 1 texture, 2 light. Reselecting a tab or
        // unselecting one does nothing.
        tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int num = tab.getPosition();
                switch (num) {
                    case 0:
                        onButtonClick(R.id.button_beauty_filter);
                        break;
                    case 1:
                        onButtonClick(R.id.button_texture);
                        break;
                    case 2:
                        onButtonClick(R.id.button_light);
                        break;
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }
        });
    }

    public void setNavigationVisible(boolean visible) {
        navigationVisible = visible;
    }

    public void notifyLoadListener() {
        if (loadListener != null)
            loadListener.onLoaded();
    }

    /**
     * Hands the same thumbnail bitmap to both adapters that exist at the time of the call.
     */
    public void setAdapterBitmap(Bitmap bitmap) {
        if (overlayAdapter != null) {
            overlayAdapter.setThumbnail(bitmap);
        }

        if (textureAdapter != null) {
            textureAdapter.setThumbnail(bitmap);
        }
    }

    /**
     * Reads the adapter selections into parameter before rendering, so the task sees the latest
     * picks.
     */
    public void readAdapterValues() {
        if (textureAdapter != null) {
            parameter.textureIndex = textureAdapter.getSelectedPosition();
        }

        if (overlayAdapter != null) {
            parameter.overlayIndex = overlayAdapter.getSelectedPosition();
        }

        runApplyTask();
    }

    /**
     * index is a beauty-list position minus one, because position 0 is the inserted "None"
     * entry. -1 shows the untouched source, and anything below -1 does nothing.
     */
    public void applyFilter(int index, Parameter parameter) {
        if (index < -1) {
            return;
        }
        // Filters apply only while both parameter.overlayIndex and parameter.textureIndex are 0. With either one set,
        // the call returns without notifying.
        if (parameter.overlayIndex != 0 || parameter.textureIndex != 0) {
            return;
        }
        // The listener gets sourceBitmap itself, not a copy.
        if (index == -1) {
            bitmapListener.onBitmapChanged(sourceBitmap);
        } else if (workingBitmap != null) {
            // get(index) counts from the start of the pack, which matches position - 1 in the
            // beauty list because that list has the extra "None" entry at 0.
            Filter adjustFilter = FilterPack.getFilterPack(context).get(index);
            Bitmap render = adjustFilter.processFilter(workingBitmap);
            bitmapListener.onBitmapChanged(render);
        } else {
            // The first call makes the mutable copy and keeps it in workingBitmap for later calls.
            workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Filter adjustFilter2 = FilterPack.getFilterPack(context).get(index);
            Bitmap render2 = adjustFilter2.processFilter(workingBitmap);
            bitmapListener.onBitmapChanged(render2);
        }
    }

    @SuppressLint({"NewApi"})
    public void drawBlend(Bitmap originalBitmap, Bitmap tempBitmap, int mode, boolean isFitStyle) {
        // Turns on bitmap filtering so the scaled mask is smoothed.
        filterPaint.setFilterBitmap(true);
        PorterDuff.Mode paintMode = PorterDuff.Mode.SCREEN;
        PorterDuff.Mode matrixMode = mode == 0 ? PorterDuff.Mode.OVERLAY : paintMode;
        PorterDuffXfermode mPorterDuffXfermode = new PorterDuffXfermode(matrixMode);
        PorterDuffXfermode porterDuffXfermode = mode == 2 ? null : mPorterDuffXfermode;
        filterPaint.setXfermode(porterDuffXfermode);

        Matrix localMatrix = new Matrix();
        float scaleW = (float) tempBitmap.getWidth() / originalBitmap.getWidth();
        float scaleH = (float) tempBitmap.getHeight() / originalBitmap.getHeight();
        localMatrix.reset();

        Canvas srcCanvas = new Canvas(tempBitmap);
        if (isFitStyle) {
            localMatrix.postScale(scaleW, scaleH);
        } else {
            float scale = Math.max(scaleW, scaleH);
            localMatrix.postScale(scale, scale);
        }
        srcCanvas.drawBitmap(originalBitmap, localMatrix, filterPaint);
    }

    /**
     * onBitmapReady carries ApplyTask results; onBitmapChanged carries beauty-filter and fade
     * previews.
     */
    public interface BitmapListener {
        void onBitmapReady(Bitmap bitmap);

        void onBitmapChanged(Bitmap bitmap);
    }

    /**
     * The no-argument Handler binds to the calling thread's Looper, so this must be called on a
     * thread that has one, and the list is built only after the current message finishes. It adds
     * a "None" entry, builds thumbnails through ThumbnailCache, installs the beauty adapter, then
     * re-applies the stored selection.
     */
    public void setupBeautyList(final Bitmap bitmap) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<Filter> filterList = FilterPack.getFilterPack(context);
                Filter adjustFilter = new Filter();
                adjustFilter.setName("None");
                adjustFilter.addSubFilter(new BrightnessSubFilter(0));
                // A "None" entry goes first, so adapter position 0 means no filter, and position - 1 is
                // what indexListener and applyFilter receive.
                filterList.add(0, adjustFilter);
                // Cleared first so thumbnails from an earlier call are not mixed into this list.
                ThumbnailCache.clear();

                if (filterList.size() > 0) {
                    // Iterates over a copy of the filter list.
                    for (Filter filter : new ArrayList<>(filterList)) {
                        LayerItem item = new LayerItem();
                        item.bitmap = bitmap;
                        item.filter = filter;
                        ThumbnailCache.addItem(item);
                    }
                    List<LayerItem> thumbList = ThumbnailCache.scaleThumbnails(context);
                    LinearLayoutManager lm = new LinearLayoutManager(context);
                    lm.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView rv;
                    rv = getView().findViewById(R.id.beauty_RecyclerView);
                    rv.setLayoutManager(lm);

                    ItemReadyListener onItemReadyListener = new ItemReadyListener() {
                        @Override
                        public void onItemReady(LayerItem item, Filter filter, int position) {
                            // Picking "None" hides all three panels. Any other pick shows the
                            // beauty slider and sets overlay and texture back to 0, which
                            // applyFilter needs before it will act on later calls.
                            if (position == 0) {
                                beautyPanel.setVisibility(View.INVISIBLE);
                                overlayPanel.setVisibility(View.INVISIBLE);
                                texturePanel.setVisibility(View.INVISIBLE);
                            } else {
                                beautyPanel.setVisibility(View.VISIBLE);
                                parameter.overlayIndex = 0;
                                parameter.textureIndex = 0;
                                textureAdapter.selectView(0);
                                overlayAdapter.selectView(parameter.overlayIndex);
                            }
                            // 255 restores full opacity on the beauty fade slider for the new
                            // filter.
                            beautySeekBar.setProgress(255);
                            // Each pick starts from a fresh copy of the source, so filters do not
                            // stack on top of earlier ones.
                            workingBitmap = sourceBitmap
                                    .copy(Bitmap.Config.ARGB_8888, true);
                            bitmapListener.onBitmapChanged(filter
                                    .processFilter(workingBitmap));

                            if (indexListener!= null){
                                indexListener.onIndexSelected(position-1);
                            }
                        }
                    };

                    beautyAdapter = new PipItemAdapter(thumbList, context, onItemReadyListener);
                    rv.setAdapter(beautyAdapter);
                    rv.setItemAnimator(new DefaultItemAnimator());
                    // 选中
                    if (beautyAdapter != null) {
                        // Example: a stored selection of 3 applies pack filter 2. Selection 0
                        // gives -1, which shows the plain source. Selection -1 gives -2, which
                        // applyFilter ignores.
                        beautyAdapter.selectPosition(beautyAdapter.getSelectedPosition());
                        applyFilter(beautyAdapter.getSelectedPosition() - 1, parameter);
                    }
                    beautyAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Unlike syncAdapterValues, this dereferences both adapters without null checks, so
     * initAdapters must already have run.
     */
    public final void restoreParameter() {
        // Acts only when parameter.differsFrom(defaultParameter) holds; otherwise the adapters and the
        // preview stay as they are.
        if (parameter.differsFrom(defaultParameter)) {
            parameter.set(defaultParameter);
            textureAdapter.selectView(parameter.textureIndex);
            overlayAdapter.selectView(parameter.overlayIndex);
            runApplyTask();
        }
    }

    /**
     * A request made while a task is RUNNING is dropped, not queued, so a change made during a
     * render shows only after the next trigger. A PENDING or FINISHED task is replaced by a new
     * one, and exceptions thrown by execute are caught and ignored.
     */
    public void runApplyTask() {
        if (applyTask != null && applyTask.getStatus() == MyAsyncTask.Status.RUNNING) {
            return;
        } else {
            applyTask = new ApplyTask();
            try {
                applyTask.execute(new Void[0]);
            } catch (Exception exception) {

            }
        }
    }

    @SuppressLint({"NewApi"})
    public void drawTexture(Bitmap bitmap, int textureIndex, boolean fullSize) {
        if (textureIndex != 0 && (isAdded() || isPainting)) {
            PorterDuff.Mode paintMode = PorterDuff.Mode.SCREEN;
            if (ImageUtils.filterBlendTypes[textureIndex] == ImageUtils.multiplyType) {
                paintMode = PorterDuff.Mode.MULTIPLY;
            } else if (ImageUtils.filterBlendTypes[textureIndex] == ImageUtils.overlayType && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                paintMode = PorterDuff.Mode.OVERLAY;
            } else if (ImageUtils.filterBlendTypes[textureIndex] == ImageUtils.overlayType && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                paintMode = PorterDuff.Mode.MULTIPLY;
            }

            this.overlayPaint.setXfermode(new PorterDuffXfermode(paintMode));
            Matrix matrix = new Matrix();

            Bitmap frameImage = null;
            // fullSize decodes at full size. Otherwise the same screen-area rule as loadFrameBitmap
            // picks the sample size.
            if (fullSize) {
                frameImage = BitmapFactory.decodeResource(this.activity.getResources(), ImageUtils.textureRes[textureIndex]);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // When ImageUtils.getMemorySize() is not above the threshold, inSampleSize 2
                // halves each dimension, a quarter of the pixels.
                if (ImageUtils.getMemorySize() > 1.024E7d) {
                    options.inSampleSize = 1;
                }
                else {
                    options.inSampleSize = 2;
                }
                frameImage = BitmapFactory.decodeResource(this.activity.getResources(), ImageUtils.textureRes[textureIndex], options);
            }
            int frameWidth = frameImage.getWidth();
            int frameHeight = frameImage.getHeight();
            float scaleX = ((float) bitmap.getWidth()) / ((float) frameWidth);
            float scaleY = ((float) bitmap.getHeight()) / ((float) frameHeight);
            matrix.reset();
            Canvas canvas = new Canvas(bitmap);
            matrix.postScale(scaleX, scaleY);
            canvas.drawBitmap(frameImage, matrix, this.overlayPaint);
            // The decoded texture is recycled once drawn, since nothing else holds it.
            if (!(bitmap == frameImage)) {
                frameImage.recycle();
            }
        }
    }

    /**
     * Negative modes return "Effect". Mode 3 reads buttons[1], modes 2 and 5 read buttons[0], and
     * 0 and 1 read their own index.
     */
    public String getTabTitle(int mode) {
        if (mode < 0)
            return "Effect";

        if (mode == 3)
            mode = 1;

        if (mode == 2 || mode == 5)
            mode = 0;

        return buttons[mode].getText().toString();
    }

    /**
     * One render pass: repaint the source, blend, then report on the main thread.
     */
    public class ApplyTask extends MyAsyncTask<Void, Void, Void> {
        // This run's own bitmap, kept whatever the main thread sets workingBitmap to meanwhile.
        Bitmap bitmap;

        @Override
        public void onPreExecute() {
            // applying stays true from here until onPostExecute runs or doInBackground finds
            // nothing to draw.
            applying = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            // The added-or-painting check runs before the copy and again before composing, because
            // the fragment can be detached between those steps.
            if (FilterFragment.this.isAdded() || isPainting) {
                bitmap = workingBitmap;
                if (bitmap == null) {
                    // The first run copies the source; the copy is kept in workingBitmap for later
                    // runs.
                    bitmap = workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                } else {
                    Canvas canvas = new Canvas(bitmap);
                    // Later runs paint the source over the previous result at the origin. This
                    // works because setSourceAndSize drops workingBitmap whenever the source
                    // changes, so both bitmaps have the same size.
                    canvas.drawBitmap(sourceBitmap, 0, 0, new Paint());
                }

                if (FilterFragment.this.isAdded() || isPainting) {
                    composeOverlay(bitmap);
                } else {
                    cancel(true);
                    applying = false;
                }
            } else {
                applying = false;
            }
            return null;
        }

        /**
         * Draws the overlay or frame first and the texture after it, so the texture lands on top.
         * A null or recycled mask skips only the blend, not the texture.
         */
        public void composeOverlay(Bitmap bitmap) {
            Bitmap mask;

            // A frame resource set through setFrameResource takes precedence over the overlay
            // chosen in parameter.overlayIndex.
            if (isFrameResource) {
                mask = loadFrameBitmap(frameResource);
            } else {
                mask = loadOverlayBitmap(parameter.overlayIndex);
            }

            if (mask != null && !mask.isRecycled()) {
                // Above API level 10 the blend mode comes from parameter.overlayIndex; at or below
                // it, the mode is first checked against the overlay adapter's current selection.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                    drawBlend(mask, bitmap, FilterFragment.this.getBlendIndex(parameter.overlayIndex),
                            fitStyle);
                } else {
                    if (FilterFragment.this.getBlendIndex(FilterFragment.this.overlayAdapter.getSelectedPosition()) != 0) {
                        drawBlend(mask, bitmap,
                                FilterFragment.this.getBlendIndex(FilterFragment.this.parameter.overlayIndex),
                                fitStyle);
                    }
                }
            }
            drawTexture(bitmap, FilterFragment.this.parameter.textureIndex, false);
            Canvas c = new Canvas(bitmap);
            c.drawBitmap(bitmap, 0, 0, new Paint());
        }

        @Override
        public void onPostExecute(Void result) {
            // Cleared before the listener runs, so a listener that calls runApplyTask sees no run
            // in progress.
            applying = false;
            // The result is delivered only when isAdded() or isPainting still holds at completion;
            // otherwise bitmapListener is not told.
            if (FilterFragment.this.isAdded() || isPainting) {
                bitmapListener.onBitmapReady(bitmap);
            }
        }
    }

    /**
     * Records the size for the rotation checks and drops workingBitmap so the next render copies
     * this source.
     */
    public void setSourceAndSize(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        viewWidth = sourceBitmap.getWidth();
        viewHeight = this.sourceBitmap.getHeight();
        workingBitmap = null;
    }

    public boolean hasFrameResource() {
        return isFrameResource;
    }

    /**
     * no_pattern_frame means no frame and yields null. Other resources are decoded, converted to
     * ARGB_8888 if the decoder chose another config, and turned 90 degrees when their shape
     * differs from the source. Example: a 1080x1920 portrait source and an 800x600 landscape frame
     * give a 600x800 frame. A square source or a square frame is never turned.
     */
    public Bitmap loadFrameBitmap(int resId) {
        Bitmap bitmap = null;

        if (resId == R.drawable.no_pattern_frame) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Same memory rule as drawTexture: above the threshold the image decodes at full size,
        // otherwise at half width and half height.
        if (ImageUtils.getMemorySize() > 1.024E7d) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);

        if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
            Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, false);

            // Bitmap.copy and createBitmap can return the same object, so the old bitmap is
            // recycled only when a new one came back.
            if (converted != bitmap)
                bitmap.recycle();

            bitmap = converted;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if ((viewHeight > viewWidth && height < width) || (viewHeight < viewWidth && height > width)) {
            Matrix m = new Matrix();
            m.postRotate((float) 90);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    m, true);

            if (rotated != bitmap)
                bitmap.recycle();

            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * Decodes, converts and rotates the same way as loadFrameBitmap, but it maps an overlay list
     * position to a resource first.
     */
    public Bitmap loadOverlayBitmap(int resId) {
        Bitmap bitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        if (ImageUtils.getMemorySize() > 1.024E7d) {
            options.inSampleSize = 1;
        } else {
            options.inSampleSize = 2;
        }

        // Here resId is a position in ImageUtils.blendFilterRes, not a resource id. Index 0 and
        // any out-of-range index yield null, which composeOverlay treats as no overlay.
        if(resId>0 && resId<ImageUtils.blendFilterRes.length) {
            bitmap = BitmapFactory.decodeResource(activity.getResources(), ImageUtils.blendFilterRes[resId], options);

            if (bitmap.getConfig() != Bitmap.Config.ARGB_8888) {
                Bitmap converted = bitmap.copy(Bitmap.Config.ARGB_8888, false);

                if (converted != bitmap)
                    bitmap.recycle();

                bitmap = converted;
            }

            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            if ((viewHeight > viewWidth && height < width) || (viewHeight < viewWidth && height > width)) {
                Matrix m = new Matrix();
                m.postRotate((float) 90);
                Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                        m, true);

                if (rotated != bitmap)
                    bitmap.recycle();

                bitmap = rotated;
            }
        }
        return bitmap;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Saved state wins over getArguments(). A missing value falls back to a fresh Parameter, so later
        // code can use parameter without null checks.
        if (savedInstanceState != null) {
            parameter = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));
        } else if (getArguments() != null) {
            parameter = getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
        }

        if (parameter == null) {
            parameter = new Parameter();
        }

        context = getActivity();
        activity = getActivity();

        initColorFilters();

        initAdapters();

        viewSwitcher = getView().findViewById(R.id.viewswitcher);
        controlFlipper = getView().findViewById(R.id.control_container);
        inFromRightAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        outToLeftAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        inFromLeftAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        outToRightAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);
        summaryText = getView().findViewById(R.id.lib_current_adjustmen_label);

        showControl(initialPage);

        // showControl left the switcher on the control pane; this brings back child 1.
        viewSwitcher.setDisplayedChild(1);

        updateLabel(initialPage);

        if (initListener != null) {
            initListener.onInitialized();
        }

        if (readyListener != null) {
            readyListener.onReady();
        }

        showBeautyPanel();
        firstLoad = false;
    }

    /**
     * Builds the texture and overlay lists from ImageUtils resource arrays and the current
     * sourceBitmap, wires their listeners, attaches each to its RecyclerView and selects the
     * stored indices.
     */
    public final void initAdapters() {
        textureAdapter = new FilterAdapter(sourceBitmap, ImageUtils.textureRes,
                new FilterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int index) {
                        if (index == 0) {
                            beautyPanel.setVisibility(View.INVISIBLE);
                            overlayPanel.setVisibility(View.INVISIBLE);
                            texturePanel.setVisibility(View.INVISIBLE);
                        }
                        else {
                            texturePanel.setVisibility(View.VISIBLE);
                        }

                        // While customFlag is false, a pick past the adapter's limit only calls
                        // notifyLoadListener and returns before readAdapterValues, so no render
                        // starts.
                        if (!ImageUtils.customFlag) {
                            if (index > textureAdapter.limit) {
                                notifyLoadListener();
                                return;
                            }
                        }
                        readAdapterValues();
                    }
                },
                R.color.main_bottom_menu_background, R.color.red_main, maxProgress,
                ImageUtils.loadTextures(activity), getContext(), 10);
        textureAdapter.setSelectionListener(new FilterAdapter.OnSelectionListener() {
            @Override
            public void onSelected(int index) {
                // Writes the pick straight into parameter.
                parameter.textureIndex = index;
            }
        });

        overlayAdapter = new FilterAdapter(sourceBitmap, ImageUtils.blendFilterRes,
                new FilterAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClicked(int index) {
                        if (index == 0){
                            beautyPanel.setVisibility(View.INVISIBLE);
                            overlayPanel.setVisibility(View.INVISIBLE);
                            texturePanel.setVisibility(View.INVISIBLE);
                        }
                        else {
                            overlayPanel.setVisibility(View.VISIBLE);
                        }
                        if (!ImageUtils.customFlag) {
                            if (index > overlayAdapter.limit) {
                                notifyLoadListener();
                                return;
                            }
                        }
                        readAdapterValues();
                    }
                },
                R.color.main_bottom_menu_background, R.color.red_main, maxProgress,
                ImageUtils.loadTextures(activity), getContext(), 20);
        overlayAdapter.setSelectionListener(new FilterAdapter.OnSelectionListener() {
            @Override
            public void onSelected(int index) {
                parameter.overlayIndex = index;
            }
        });

        RecyclerView rv = getView().findViewById(R.id.texture_RecyclerView);
        LinearLayoutManager lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(lm);
        rv.setAdapter(textureAdapter);
        rv.setItemAnimator(new DefaultItemAnimator());

        rv = getView().findViewById(R.id.overlay_RecyclerView);
        lm = new LinearLayoutManager(context);
        lm.setOrientation(LinearLayoutManager.HORIZONTAL);
        rv.setLayoutManager(lm);
        rv.setAdapter(overlayAdapter);
        rv.setItemAnimator(new DefaultItemAnimator());

        // 选中
        textureAdapter.selectView(parameter.textureIndex);
        overlayAdapter.selectView(parameter.overlayIndex);
    }

    @Override
    public void onAttach(Activity attachedActivity) {
        super.onAttach(attachedActivity);
        context = getActivity();
        activity = getActivity();
    }

    /**
     * Gives the render path an activity to decode resources with and a default Parameter without
     * going through the fragment lifecycle. onActivityCreated replaces that Parameter if it runs
     * later.
     */
    public void attachActivity(Activity activity) {
        this.activity = activity;
        context = activity;
        parameter= new Parameter();

    }

    /**
     * The flag is static in ImageUtils, so it changes the limit checks of every instance.
     */
    public void setCustomFlag(boolean flag) {
        ImageUtils.customFlag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (needsLibInit) {
            ImageUtils.initialize(getActivity());
        }
    }

    /**
     * Returns a new ARGB_8888 bitmap the size of src, with src drawn at the given alpha; 128 gives
     * about half opacity. src is left unchanged, and the caller owns the result.
     */
    public Bitmap withAlpha(Bitmap src, int alpha) {
        Bitmap transBmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transBmp);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        Paint paint = new Paint();//创建画刷
        paint.setAlpha(alpha);//设置画笔透明度
        canvas.drawBitmap(src, 0, 0, paint);
        return transBmp;
    }

    public void onButtonClick(int viewId) {
        // Every button except cancel copies the current parameter into defaultParameter, which
        // restoreParameter reads back on cancel.
        if (viewId != R.id.button_lib_cancel) {
            defaultParameter.set(parameter);
            // Every such press also sets the beauty fade back to fully opaque.
            beautySeekBar.setProgress(255);
        }

        if (viewId == R.id.button_light) {
            changeStyleLayout.setVisibility(View.VISIBLE);
            showControl(2);
            if (overlayAdapter!=null){
                if (overlayAdapter.getSelectedPosition()==0){
                    beautyPanel.setVisibility(View.INVISIBLE);
                    overlayPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                }else {
                    overlayPanel.setVisibility(View.VISIBLE);
                }
            }
            lightSelected = false;
        } else if (viewId == R.id.button_texture) {
            changeStyleLayout.setVisibility(View.GONE);
            showControl(3);
            if (textureAdapter!=null){
                if (textureAdapter.getSelectedPosition()==0){
                    beautyPanel.setVisibility(View.INVISIBLE);
                    overlayPanel.setVisibility(View.INVISIBLE);
                    texturePanel.setVisibility(View.INVISIBLE);
                }else {
                    texturePanel.setVisibility(View.VISIBLE);
                }
            }
        } else if (viewId == R.id.button_beauty_filter) {
            showBeautyPanel();
        } else if (viewId == R.id.button_filter_reset) {
            resetParameter();
            beautySeekBar.setProgress(255);
        } else if (viewId == R.id.button_lib_cancel) {
            restoreParameter();
            viewSwitcher.setDisplayedChild(1);
        } else if (viewId == R.id.button_lib_ok) {
            viewSwitcher.setDisplayedChild(1);
        } else if (viewId == R.id.btn_filter_change_style) {
            // The button text names the mode now in force: "Fit" when fitStyle is true, "Scale"
            // when it is false.
            if (fitStyle) {
                fitStyle = false;
                changeStyleButton.setText("Scale");
            } else {
                fitStyle = true;
                changeStyleButton.setText("Fit");
            }
            refreshPreview();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read from resources in pixels and truncated to an int.
        thumbSize = (int) getResources().getDimension(R.dimen.thumb_save_size);
        View view = inflater.inflate(R.layout.horizontal_fragment_filter, container, false);

        LinearLayout llNav = view.findViewById(R.id.ll_fragment_effect_navigation);
        if(navigationVisible){
            llNav.setVisibility(View.VISIBLE);
        }else {
            llNav.setVisibility(View.GONE);
        }

        changeStyleButton = view.findViewById(R.id.btn_filter_change_style);
        changeStyleLayout = view.findViewById(R.id.rlt_filter_change_style);
        filterTabs = view.findViewById(R.id.tabLayoutFilter);
        BitmapRecycler.applyTabStyle(filterTabs, context);
        setupTabs(filterTabs);
        resetButton = view.findViewById(R.id.btn_toggle_reset);
        resetButton.setOnClickListener(this::onResetClick);
        filterSeekBar = view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = view.findViewById(R.id.beauty_filter_transparent);

        textureSeekBar = view.findViewById(R.id.texture_filter_transparent);

        overlayPanel = view.findViewById(R.id.llOverlay);
        beautyPanel = view.findViewById(R.id.llBeauty);
        texturePanel = view.findViewById(R.id.llTexture);

        BitmapRecycler.applySeekBarStyle(activity, filterSeekBar);
        filterSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Applies at most one change per 350 ms while dragging. Example: changes at 100,
                // 300 and 400 ms after touch-down fire only at 400. onStopTrackingTouch always
                // applies the final value, so the end position is never lost to the throttle.
                if ((System.currentTimeMillis() - lastSeekTime) > seekDelay) {
                    lastSeekTime = System.currentTimeMillis();
                    int value = seekBar.getProgress();
                    setFilterAlpha(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                setFilterAlpha(value);
            }
        });

        if (fitStyle) {
            changeStyleButton.setText("Fit");
        } else {
            changeStyleButton.setText("Scale");
        }

        BitmapRecycler.applySeekBarStyle(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same throttle, with a 400 ms window for the texture slider.
                if ((System.currentTimeMillis() - lastSeekTime) > seekDelay+50) {
                    lastSeekTime = System.currentTimeMillis();
                    int value = seekBar.getProgress();
                    setOverlayAlpha(value);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                setOverlayAlpha(value);
            }
        });

        BitmapRecycler.applySeekBarStyle(activity, beautySeekBar);
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((System.currentTimeMillis() - lastSeekTime) > seekDelay) {
                    lastSeekTime = System.currentTimeMillis();
                    // Fades workingBitmap, the last rendered copy, and not sourceBitmap; each
                    // accepted change builds a new bitmap through withAlpha.
                    bitmapListener.onBitmapChanged(withAlpha(workingBitmap, progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastSeekTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                bitmapListener.onBitmapChanged(withAlpha(workingBitmap, seekBar.getProgress()));
            }
        });

        // All panels start hidden; each becomes visible once a pick other than position 0 is made.
        overlayPanel.setVisibility(View.INVISIBLE);
        beautyPanel.setVisibility(View.INVISIBLE);
        texturePanel.setVisibility(View.INVISIBLE);
        return view;
    }

    /**
     * A selected position of -1 means nothing is selected yet and is treated like "None".
     */
    public final void showBeautyPanel() {
        changeStyleLayout.setVisibility(View.GONE);
        showControl(5);
        if (beautyAdapter!=null){
            if (beautyAdapter.getSelectedPosition()==0||beautyAdapter.getSelectedPosition()==-1){
                overlayPanel.setVisibility(View.INVISIBLE);
                beautyPanel.setVisibility(View.INVISIBLE);
                texturePanel.setVisibility(View.INVISIBLE);
            }else {
                beautyPanel.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Unlike resetAll, this starts a render after clearing.
     */
    public void resetParameter() {
        parameter.reset();
        refreshPreview();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clears parameter and syncs the adapters but does not start a render.
     */
    public void resetAll() {
        parameter.reset();
        syncAdapterValues();
        onUpdate();
    }

    /**
     * Runs the onUpdate hook, re-selects the adapters from parameter, then asks for a render,
     * which is dropped if one is already running.
     */
    public void refreshPreview() {
        onUpdate();
        syncAdapterValues();
        runApplyTask();
    }

    /**
     * Gets position - 1 from the beauty list, so "None" reports -1.
     */
    public OnIndexSelectedListener indexListener;

    public void setIndexListener(OnIndexSelectedListener listener) {
        indexListener = listener;
    }

    public interface OnIndexSelectedListener {
        void onIndexSelected(int index);
    }

    /**
     * Returns 2 only for index 2, which drawBlend draws with no transfer mode; every other index
     * returns 1, which drawBlend draws with SCREEN. It never returns 0, so calls from
     * composeOverlay never pick OVERLAY.
     */
    public static int getBlendIndex(int index) {
        if (index != 2) {
            return 1;
        }

        return 2;
    }
}
