/*
 * Lets the user paint over a bitmap in a BrushView that this fragment creates inside
 * brushesLayout, and hands the painted result back through BrushCallback. Five tabs pick a mode:
 * bitmap brushes loaded from the assets' brushes folders, an eraser with its own seek bar, and
 * BrushView modes 2, 3 and 4, which are fed by a colour list. On each tab change the shared size
 * and alpha seek bars get that mode's listener and are reloaded from the BrushView's current
 * values. setBitmap must be called before the view is created, and onCreateView runs its setup
 * calls in a fixed order because later ones read fields that earlier ones fill. A stroke size is
 * stored in SharedPreferences, a brush width is read from them, and a stored alpha is reset when
 * the fragment is destroyed.
 */
package app.brush.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import art.luxury.widgets.customview.CircleSizePaint;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.material.tabs.TabLayout;

import app.adapter.ColorAdapter;
import app.adapter.BaseAdapter2;
import sticker.model.StickerItem;
import app.callback.ItemClickListener;
import app.model.LabeledFlag;
import app.utils.BitmapUtils2;
import app.editor.util.TabColors;
import app.util.BitmapRecycler;

import media.image.core.graphics.bitmap.util.BrushBitmapUtils;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BrushFragment extends Fragment
{

    /**
     * The image to paint on. setupCanvas replaces it with the result of BitmapUtils2.fit, and that
     * fitted bitmap's size drives the layout scale.
     */
    public Bitmap sourceBitmap;

    public BrushCallback callback;

    public FrameLayout headerContainer;

    public RelativeLayout brushesLayout;

    public TabLayout brushTabs;

    /**
     * Inside the tab listener these arrays are read through getTabIndex, not the raw position, so
     * the lookup stays correct after the brush tab is removed.
     */
    public int[] selectedTabIcons = TabColors.SELECTED;
    public int[] tabIcons = TabColors.UNSELECTED;

    public int maxValue = 1000;

    public RecyclerView brushList;

    public SeekBar sizeSeekBar;

    public SeekBar alphaSeekBar;

    public ImageButton saveButton;

    public ImageButton backButton;

    public final int noSelection = -1;

    public int tabIndex = 0;

    public BrushView brushView;

    public boolean firstSizeChange = true;

    public BaseAdapter2 brushAdapter;
    public ColorAdapter colorAdapter;
    /**
     * Set by setupBrushList from whether any brush folder produced an item. It decides whether
     * getTabIndex offsets tab positions by one.
     */
    public boolean hasBrushes;
    public ArrayList<StickerItem> brushItems;

    public BrushView.OnBrushListener brushListener;

    /**
     * The global layout listener stays registered and fires on every layout pass, so this flag
     * limits the fit computation to the first pass.
     */
    public boolean needsLayout = true;
    public SeekBar eraserSeekBar;
    public TextView eraserText;
    /**
     * Folder names under assets/brushes, in listing order. applyBrushFolder indexes this array by
     * adapter position, so it only lines up with brushItems while no folder has been skipped.
     */
    public String[] brushFolders;
    public TextView alphaText;
    public TextView sizeText;
    /**
     * This is the same Matrix instance given to BrushView in setupCanvas. updateMatrix rewrites it
     * in place and never passes it to the view again.
     */
    public Matrix brushMatrix = new Matrix();
    public int screenHeight;
    public int bitmapHeight;
    public int screenWidth;
    public int bitmapWidth;
    public int viewHeight;
    /**
     * Computed once in the layout listener. scale fits the bitmap height to viewHeight, offsetX
     * centres the scaled width, and offsetY centres the unscaled height.
     */
    public float offsetY;
    public float offsetX;
    public float scale;
    public ImageView circleImage;
    public LinearLayout customBrushes;
    public LinearLayout eraserBrushes;
    public List<LabeledFlag> colorItems;
    public ItemClickListener colorSelectListener;

    public SeekBar.OnSeekBarChangeListener brushAlphaListener;
    public SeekBar.OnSeekBarChangeListener strokeAlphaListener;
    public SeekBar.OnSeekBarChangeListener brushSizeListener;
    public SeekBar.OnSeekBarChangeListener strokeSizeListener;
    public SeekBar.OnSeekBarChangeListener solidAlphaListener;
    public SeekBar.OnSeekBarChangeListener solidSizeListener;
    public SeekBar.OnSeekBarChangeListener eraserSizeListener;
    public SeekBar.OnSeekBarChangeListener blurListener;
    public CircleSizePaint circleSizePreview;

    /**
     * The arguments bundle stays empty. The bitmap and callback must be supplied through setBitmap
     * and setCallback before use.
     */
    public static BrushFragment newInstance()
    {
        BrushFragment fragment = new BrushFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Looks up views, records the screen size and wires the tab and eraser listeners. setupCanvas
     * later reads screenWidth and screenHeight from here, so this method must run first.
     */
    public void bindViews(View root)
    {
        brushesLayout = root.findViewById(R.id.linear_brushes);
        brushTabs = root.findViewById(R.id.tablayout_brushes);
        brushList = root.findViewById(R.id.listBrushes);
        customBrushes = root.findViewById(R.id.custom_brushes);
        eraserBrushes = root.findViewById(R.id.eraser_brushes);
        backButton = root.findViewById(R.id.btnBack_brush);
        headerContainer = root.findViewById(R.id.pip_header_cut);
        sizeSeekBar = root.findViewById(R.id.sizeBitmap);
        eraserSeekBar = root.findViewById(R.id.sizeEraser);
        alphaSeekBar = root.findViewById(R.id.alphaBitmap);
        eraserText = root.findViewById(R.id.txtEraser);
        alphaText = root.findViewById(R.id.txtAlpha);
        sizeText = root.findViewById(R.id.txtSizeBitmap);

        // The progress is set before the eraser listener is attached further down. This keeps the
        // initial value from reaching brushView, which is still null here, and from calling
        // storeSize.
        eraserText.setText(getBrushSize() + "");
        eraserSeekBar.setProgress(getBrushSize());

        saveButton = root.findViewById(R.id.btnSave_brush);

        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        circleImage = root.findViewById(R.id.imvCircle);

        colorItems = new ArrayList<>();

        // The circle preview stays hidden until a seek bar is moved, and each listener hides it
        // again when tracking stops.
        circleSizePreview = root.findViewById(R.id.circleSize);
        circleSizePreview.setShow(false);

        BitmapRecycler.applyTabStyle(brushTabs, getActivity());

        brushTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener()
        {
            @Override
            public void onTabSelected(TabLayout.Tab tab)
            {
                // selectedTabIcons holds the icon set for the selected state and tabIcons the
                // set for the unselected state. Both are indexed by the logical tab index, 0 to 4.
                tab.setIcon(selectedTabIcons[getTabIndex(tab)]);
                // Only changes a tab's colour when the tab has a custom view with an
                // android.R.id.text1 TextView; otherwise nothing happens.
                setTabIconColor(tab, R.color.red_main);

                // This is the logical index, so index 0 only ever means the brush tab, even after
                // the brush tab has been removed.
                int index = getTabIndex(tab);

                if (index == 0)
                {
                    showCustomBrushes();
                    if (brushView != null)
                    {
                        brushView.setEraserMode(false);
                    }
                    brushList.setAdapter(brushAdapter);
                    brushView.setMode(1);
                    // The listeners are swapped before setProgress. The new listeners ignore
                    // changes that do not come from the user, so these programmatic updates do not
                    // write back into brushView, and the labels are set explicitly instead.
                    sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);
                    alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);
                    sizeSeekBar.setProgress(brushView.getSizeBitmap());
                    alphaSeekBar.setProgress(brushView.getAlphaPaint());
                    sizeText.setText(brushView.getSizeBitmap() + "");
                    alphaText.setText(brushView.getAlphaPaint() + "");
                }
                else if (index == 1)
                {
                    // The eraser tab hides the brush list and colour area and shows the eraser
                    // seek bar, which edits the stroke width and not the bitmap size.
                    showEraserPanel();
                    brushView.setEraserMode(true);
                }
                else if (index == 2)
                {
                    showCustomBrushes();
                    // Modes 2, 3 and 4 all read and write BrushView's solid stroke width through
                    // the shared size bar, so switching among them keeps the same size value.
                    brushView.setMode(2);
                    brushView.setEraserMode(false);
                    brushList.setAdapter(colorAdapter);
                    sizeSeekBar.setOnSeekBarChangeListener(strokeSizeListener);
                    alphaSeekBar.setOnSeekBarChangeListener(strokeAlphaListener);
                    sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                    alphaText.setText(brushView.getAlphaPaint() + "");
                    sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                    alphaSeekBar.setProgress(brushView.getAlphaPaint());
                }
                else if (index == 3)
                {
                    showCustomBrushes();
                    brushView.setMode(3);
                    brushView.setEraserMode(false);
                    brushList.setAdapter(colorAdapter);
                    sizeSeekBar.setOnSeekBarChangeListener(solidSizeListener);
                    alphaSeekBar.setOnSeekBarChangeListener(solidAlphaListener);
                    sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                    alphaText.setText(brushView.getAlphaPaint() + "");
                    sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                    alphaSeekBar.setProgress(brushView.getAlphaPaint());
                }
                else if (index == 4)
                {
                    showCustomBrushes();
                    brushView.setMode(4);
                    brushView.setEraserMode(false);
                    brushList.setAdapter(colorAdapter);
                    sizeSeekBar.setOnSeekBarChangeListener(eraserSizeListener);
                    // In this tab the alpha bar drives setBlurRadiusLight, but its starting
                    // position and label are taken from getAlphaPaint.
                    alphaSeekBar.setOnSeekBarChangeListener(blurListener);
                    sizeText.setText((int) brushView.getStrokeWidthSolid() + "");
                    alphaText.setText(brushView.getAlphaPaint() + "");
                    sizeSeekBar.setProgress((int) brushView.getStrokeWidthSolid());
                    alphaSeekBar.setProgress(brushView.getAlphaPaint());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab)
            {
                // This is the lowest logical index that can occur: it is 1 once the brush tab is
                // gone, because getTabIndex then adds one to every position.
                int firstIndex = !hasBrushes ? 1 : 0;
                if (getTabIndex(tab) >= firstIndex)
                {
                    tab.setIcon(tabIcons[getTabIndex(tab)]);
                    setTabIconColor(tab, R.color.main_title_text);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab)
            {

            }
        });

        TabColors.initTabs(tabIcons, selectedTabIcons, brushTabs);

        // All five tabs still exist at this point, because setupBrushList, which may remove the
        // first tab, runs later in onCreateView.
        brushTabs.getTabAt(0).setIcon(selectedTabIcons[0]);
        brushTabs.getTabAt(1).setIcon(tabIcons[1]);
        brushTabs.getTabAt(2).setIcon(tabIcons[2]);
        brushTabs.getTabAt(3).setIcon(tabIcons[3]);
        brushTabs.getTabAt(4).setIcon(tabIcons[4]);

        // Unlike the other seek bar listeners, this one does not check fromUser. The setProgress
        // in showEraserPanel therefore also runs it, which stores the size again and updates
        // brushView.
        eraserSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                eraserText.setText(progress + "");
                brushView.setStrokeWidth(progress);
                // The value is saved under "size" in the "setting" preferences. getBrushSize reads
                // it back for the eraser panel and for the stroke width in setupBrushes.
                storeSize(progress);
                if (firstSizeChange)
                {
                    firstSizeChange = false;
                }
                circleSizePreview.setShow(true);
                circleSizePreview.setSize(progress);
                // The eraser preview is always drawn fully opaque, whatever the alpha bar shows.
                circleSizePreview.setAlphaPaint(255);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        });

        brushTabs.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                // Fit the bitmap into the space left over by the header, the list and the tabs, once
                if (needsLayout)
                {
                    // Example: screenHeight 2000 with a header of 150, a list of 200 and tabs of
                    // 150 gives viewHeight 1500. This only works once those views have a measured
                    // height, which is why it runs in a layout callback.
                    viewHeight = screenHeight - headerContainer.getHeight() - brushList.getHeight()
                            - brushTabs.getHeight();
                    // Example: a fitted bitmap 1000 wide and 1800 high gives scale 1500/1800 ≈
                    // 0.833. On a 1080-wide screen offsetX is (1080 − 833.3)/2 ≈ 123.3. offsetY is
                    // (1500 − 1800)/2 = −150, but it is only used when the bitmap fits.
                    scale = (float) viewHeight / bitmapHeight;
                    offsetX = (screenWidth - bitmapWidth * scale) / 2.0F;
                    offsetY = (screenHeight - headerContainer.getHeight() - brushList.getHeight()
                            - brushTabs.getHeight() - bitmapHeight) / 2.0F;
                    updateMatrix();
                    needsLayout = false;
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View root = inflater
                .inflate(R.layout.fragment_brushes, container, false);

        bindViews(root);

        // setupListeners must come before setupCanvas and setupColorAdapter. Those calls hand
        // brushListener and colorSelectListener to BrushView and ColorAdapter when they run, and
        // an earlier call would pass null.
        setupListeners();

        // setupCanvas creates brushView. Both setupBrushList (through setupBrushes and the tab
        // selection it may trigger) and the block below call into brushView, so setupCanvas must
        // run before them.
        setupCanvas();

        setupColorAdapter();

        setupBrushList();

        setupButtons();

        if(hasBrushes)
        {
            // Mirrors the tab-0 branch of onTabSelected, so the brush mode and its seek bar
            // listeners are in place without depending on a tab selection event.
            brushView.setMode(1);

            sizeSeekBar.setOnSeekBarChangeListener(brushSizeListener);

            alphaSeekBar.setOnSeekBarChangeListener(brushAlphaListener);

            sizeText.setText(brushView.getSizeBitmap() + "");

            alphaText.setText(brushView.getAlphaPaint() + "");

            sizeSeekBar.setProgress(brushView.getSizeBitmap());

            alphaSeekBar.setProgress(brushView.getAlphaPaint());
        }

        return root;
    }

    /**
     * Writes to the "alpha" preferences file, key "alpha". apply() saves asynchronously.
     * getContext() must be non-null, so this only works while the fragment is attached.
     */
    public final void storeAlpha(int alpha)
    {
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("alpha", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("alpha", alpha);
        editor.apply();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Resets the stored alpha to fully opaque, 255, every time the fragment is destroyed.
        storeAlpha(255);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    @Override
    public void onDetach()
    {
        super.onDetach();

        // The callback is cleared so the fragment holds no reference after detaching. closeBrush
        // checks for null for this reason.
        callback = null;
    }

    /**
     * Must be called before onCreateView, because setupCanvas fits and measures this bitmap there.
     */
    public void setBitmap(Bitmap bitmap)
    {
        sourceBitmap = bitmap;
    }

    public void setCallback(BrushCallback callback)
    {
        this.callback = callback;
    }

    public final void setupColorAdapter()
    {
        // getColorItems appends to the colorItems list that bindViews created fresh, so each view
        // creation builds the list once.
        colorAdapter = new ColorAdapter((ArrayList) getColorItems(), getContext(), colorSelectListener);

        colorAdapter.setOnColorPickerClickListener(this::onColorPickerClick);
    }

    public final void setupListeners()
    {
        brushListener = new BrushView.OnBrushListener()
        {

            @Override
            public void onBrushChanged()
            {

            }
        };

        // The position indexes colorItems, where position 0 is the "colorPicker" entry.
        // Color.parseColor throws IllegalArgumentException for any label it cannot parse, so only
        // positions holding real colour strings can be handled here.
        colorSelectListener = new ItemClickListener()
        {
            @Override
            public void onItemClicked(int position)
            {
                // showCustomBrushes also turns eraser mode off, so picking a colour always returns
                // to painting.
                showCustomBrushes();
                LabeledFlag colorItem = colorItems.get(position);
                int color = Color.parseColor(colorItem
                        .getLabel());
                brushView.setColor(color);
            }
        };

        brushSizeListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                // The fromUser guard keeps the setProgress calls made on tab changes from pushing
                // the restored value back into brushView.
                if (fromUser)
                {
                    sizeText.setText(progress + "");
                    brushView.setSizeBitmap(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        brushAlphaListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    // This maps a 0–100 percentage onto the 0–255 paint alpha. For example,
                    // progress 50 gives 127.5, and the preview receives (int) 127.5 = 127;
                    // progress 100 gives 255.
                    float opacity = progress * 2.55F;
                    brushView.setAlphaPaint(opacity);
                    alphaText.setText(progress + "");
                    circleSizePreview.setShow(true);
                    circleSizePreview.setAlphaPaint((int) opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        strokeSizeListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        strokeAlphaListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    circleSizePreview.setShow(true);
                    float opacity = progress * 2.55F;
                    brushView.setAlphaPaint(opacity);
                    circleSizePreview.setAlphaPaint((int) opacity);
                    alphaText.setText(progress + "");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        solidSizeListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        solidAlphaListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    circleSizePreview.setShow(true);
                    float opacity = progress * 2.55F;
                    brushView.setAlphaPaint(opacity);
                    alphaText.setText(progress + "");
                    circleSizePreview.setAlphaPaint((int) opacity);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        eraserSizeListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    sizeText.setText(progress + "");
                    brushView.setStrokeWidthSolid(progress);
                    circleSizePreview.setShow(true);
                    circleSizePreview.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };

        blurListener = new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    circleSizePreview.setShow(true);
                    // The blur radius receives the raw progress, while the preview still scales it
                    // by 2.55 as an alpha, so 40 sets radius 40 and a preview alpha of 102.
                    brushView.setBlurRadiusLight(progress);
                    alphaText.setText(progress + "");
                    circleSizePreview.setAlphaPaint((int) (progress * 2.55F));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                circleSizePreview.setShow(false);
            }
        };
    }

    private void onColorPickerClick()
    {
        showColorPicker();
    }

    /**
     * The dialog always opens on white, not on the current brush colour. The live selection
     * listener is empty, so a colour reaches brushView only when OK is pressed.
     */
    public void showColorPicker()
    {
        ColorPickerDialogBuilder
                .with(getContext())
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(selectedColor -> {
                })
                .setPositiveButton("OK", new ColorPickerClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int color, Integer[] allColors)
                    {
                        brushView.setColor(color);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                })
                .build()
                .show();
    }

    /**
     * Loads every image of the first brush folder into brushView and marks adapter position 0 as
     * selected. setupBrushList calls it only when at least one folder produced an item.
     */
    public final void setupBrushes()
    {
        brushAdapter.setSelectedPosition(0);
        List<Bitmap> brushes = new ArrayList<>();

        try
        {
            String[] files = getActivity().getAssets().list("brushes/" + brushFolders[0]);

            for (int i = 0; i < files.length; i++)
            {
                // The StickerItem is only used to build the asset path that is decoded on the next
                // line.
                StickerItem item = new StickerItem(-1, "brushes/" + brushFolders[0] + "/" + files[i]);

                Bitmap bitmap = BrushBitmapUtils.decodeAsset(getContext(), item.path, -1);

                brushes.add(bitmap);
            }

            brushView.setBitmaps(brushes);

            // The stroke width comes from the stored eraser size and the bitmap size from the
            // "brush" preferences, with a default of 50 for each.
            brushView.setStrokeWidth(getBrushSize());

            brushView.setSizeBitmap(getBrushWidth());
        }
        catch (IOException e)
        {
            // An IOException from listing the folder skips setBitmaps and the size calls, so
            // brushView gets none of this folder's bitmaps.
            e.printStackTrace();
        }
    }

    public void showCustomBrushes()
    {
        brushList.setVisibility(View.VISIBLE);
        customBrushes.setVisibility(View.VISIBLE);
        eraserBrushes.setVisibility(View.INVISIBLE);
        brushView.setEraserMode(false);
    }

    /**
     * Setting the progress here runs the eraser listener, because that listener does not check
     * fromUser, so brushView's stroke width is synced to the stored size.
     */
    public void showEraserPanel()
    {
        eraserText.setText(getBrushSize() + "");
        eraserSeekBar.setProgress(getBrushSize());
        brushList.setVisibility(View.INVISIBLE);
        customBrushes.setVisibility(View.INVISIBLE);
        eraserBrushes.setVisibility(View.VISIBLE);
    }

    public void setupBrushList()
    {
        List<StickerItem> items = loadBrushItems();
        // hasBrushes must be set before any tab is removed or selected, because getTabIndex reads
        // it to map positions.
        hasBrushes = items.size() > 0;

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        llm.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushList.setLayoutManager(llm);
        brushList.setItemAnimator(new DefaultItemAnimator());

        if (hasBrushes)
        {
            brushAdapter = new BaseAdapter2(items, getContext(), R.layout.item_brush);
            brushAdapter.setShowSelection(false);
            // A click loads that folder's full image set through applyBrushFolder, using the
            // item's position as the folder index.
            brushAdapter.setOnItemClickListener((stickerItem, position) -> applyBrushFolder(stickerItem, position));
            brushList.setAdapter(brushAdapter);
            setupBrushes();
        }
        else
        {
            // Without brushes the brush tab is dropped and the next tab is selected
            brushTabs.removeTab(brushTabs.getTabAt(0));
            // After the removal, position 1 holds the tab that was third. getTabIndex maps it to
            // logical index 2, so the first colour mode, mode 2, becomes active.
            brushTabs.getTabAt(1).select();
        }
    }

    public final void setupCanvas()
    {
        // screenWidth and screenHeight come from bindViews. bitmapWidth and bitmapHeight below
        // describe the fitted bitmap, not the one passed to setBitmap.
        sourceBitmap = BitmapUtils2.fit(sourceBitmap, screenWidth, screenHeight);

        bitmapWidth = sourceBitmap.getWidth();
        bitmapHeight = sourceBitmap.getHeight();

        brushView = new BrushView(getContext(), sourceBitmap);
        brushView.setOnBrushListener(brushListener);
        // BrushView receives the matrix before the layout listener fills it, so it starts as the
        // identity until the first layout pass.
        brushView.setMatrix(brushMatrix);
        brushesLayout.addView(brushView);
    }

    public final void storeSize(int size)
    {
        Context context = getContext();
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("size", size);
        editor.apply();
    }

    public final void setTabIconColor(TabLayout.Tab tab, int colorId)
    {
        View customView = tab.getCustomView();
        if (customView != null)
        {
            TextView textView = customView.findViewById(android.R.id.text1);
            if (textView != null)
            {
                textView.setTextColor(ContextCompat.getColor(getContext(), colorId));
            }
        }
    }

    // Positions shift by one when the brush tab has been removed
    public final int getTabIndex(TabLayout.Tab tab)
    {
        int tabPosition = tab.getPosition();
        // With the brush tab removed, position 0 (eraser) maps to 1 and position 3 maps to 4. With
        // brushes present, positions pass through unchanged.
        return hasBrushes ? tabPosition : (tabPosition + 1);
    }

    /**
     * Builds the list from the list_colors string array and appends to colorItems instead of
     * replacing it, so a second call would duplicate every colour.
     */
    public final List<LabeledFlag> getColorItems()
    {
        String[] colors = getResources().getStringArray(R.array.list_colors);

        for (int i = 0; i < colors.length; i++)
        {
            colorItems.add(new LabeledFlag(colors[i], false));
        }

        // Inserting at index 0 puts the picker entry first and shifts the real colours to
        // positions 1 to n.
        colorItems.add(0, new LabeledFlag("colorPicker", false));

        return colorItems;
    }

    /**
     * Makes one thumbnail item per folder under assets/brushes, using the first file that listing
     * returns for that folder.
     */
    public final List<StickerItem> loadBrushItems()
    {
        brushItems = new ArrayList<>();

        try
        {
            brushFolders = getActivity().getAssets().list("brushes");

            if (brushFolders != null && brushFolders.length > 0)
            {
                for (int i = 0; i < brushFolders.length; i++)
                {
                    try
                    {
                        String[] brushes = getActivity().getAssets().list("brushes/" + brushFolders[i]);
                        // An empty folder makes brushes[0] throw ArrayIndexOutOfBoundsException.
                        // The inner catch only handles IOException, so the outer catch ends the
                        // loop and the items gathered so far are returned.
                        StickerItem item = new StickerItem(-1, "brushes/" + brushFolders[i] + "/" + brushes[0]);
                        item.setType(3);
                        brushItems.add(item);
                    }
                    catch (IOException e)
                    {
                        // A folder that fails to list is skipped. Every later item then sits one
                        // position before its folder in brushFolders.
                        e.printStackTrace();
                    }
                }
            }
        }
        catch (Exception e)
        {

        }

        return brushItems;
    }

    public final int getBrushSize()
    {
        // Falls back to 50 when no size has been stored yet through storeSize.
        return getContext().getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("size", 50);
    }

    public final int getBrushWidth()
    {
        // This class only reads "width" from the "brush" preferences, with a default of 50.
        return getContext().getSharedPreferences("brush", Context.MODE_PRIVATE).getInt("width", 50);
    }

    /**
     * Works like setupBrushes for the clicked folder, but keeps the current size bar value as the
     * bitmap size, so switching brushes does not reset the size.
     */
    private void applyBrushFolder(StickerItem stickerItem, int position)
    {
        brushAdapter.setSelectedPosition(position);
        List<Bitmap> brushes = new ArrayList<>();

        try
        {
            String[] files = getActivity().getAssets().list("brushes/" + brushFolders[position]);

            for (int i = 0; i < files.length; i++)
            {
                StickerItem item = new StickerItem(-1, "brushes/" + brushFolders[position] + "/" + files[i]);

                Bitmap bitmap = BrushBitmapUtils.decodeAsset(getContext(), item.path, -1);

                brushes.add(bitmap);
            }

            brushView.setBitmaps(brushes);

            brushView.setSizeBitmap(sizeSeekBar.getProgress());
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The null check covers the window after onDetach has cleared the callback.
     */
    public void closeBrush()
    {
        if (callback != null)
        {
            callback.onClose();
        }
    }

    /**
     * A bitmap taller than viewHeight is scaled down and centred horizontally. Otherwise it stays
     * unscaled and is shifted down by offsetY. Example: a 1200-high bitmap with viewHeight 1500 is
     * moved down (1500 − 1200)/2 = 150.
     */
    public final void updateMatrix()
    {
        brushMatrix.reset();
        // The reset comes first so repeated calls do not stack transforms on top of earlier ones.
        if (bitmapHeight > viewHeight)
        {
            brushMatrix.postScale(scale, scale);
            brushMatrix.postTranslate(offsetX, 0.0F);
        }
        else
        {
            brushMatrix.postTranslate(0.0F, offsetY);
        }
    }

    public final void setupButtons()
    {
        saveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The result bitmap goes straight to the callback. This fragment does not close
                // itself after saving.
                Bitmap bitmap = brushView.getResultBitmap();
                callback.onBitmapChanged(bitmap);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                callback.onClose();
            }
        });
    }

    /**
     * Implemented by the host: onBitmapChanged receives the painted bitmap from the save button,
     * and onClose is called by the back button and by closeBrush.
     */
    public interface BrushCallback
    {
        void onBitmapChanged(Bitmap bitmap);

        void onClose();
    }

}
