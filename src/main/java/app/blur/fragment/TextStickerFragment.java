/*
 * Edits a text sticker: an EditText, a tab bar with keyboard, font, text colour and background
 * colour panels, an alignment toggle and two opacity seek bars all write into one working TextData
 * held in textData. onCreateView looks up the views, fills textData from the "text_data" argument
 * (or builds a default placed on screen) and copies its alignment, colour, font and alphas onto
 * the editor. Each later edit changes textData and the EditText together, so the editor previews
 * what the sticker will draw. Pressing OK passes textData to the registered
 * OnTextDataChangedListener unless the text is empty or the placeholder. onCreateView must run
 * before the tab, alignment or icon methods, because they use the views it looks up; textData is
 * only created when the fragment has arguments.
 */
package app.blur.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import art.luxury.widgets.collage.TextStickerEditText;
import art.luxury.widgets.textsticker.TextData;

import com.photo.frame.collageFunction.textsticker.MyPaint;

import app.adapter.TextFontAdapter;
import app.adapter.ColorAdapter3;
import app.util.AppUtils;

import com.fonts.asset.typeface.cache.TypefaceCache;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.IOException;

/**
 * Fragment that owns the text editor and its option panels; it is the single writer of textData
 * while it is shown.
 */
public class TextStickerFragment extends Fragment {
    public Activity activity;
    public TextStickerEditText editText;
    public OnTextDataChangedListener textDataListener;

    /**
     * The tabs, also their indexes into tabButtons.
     */
    public final int MODE_BG_COLOR = 3;
    public final int MODE_COLOR = 2;
    public final int MODE_FONT = 1;
    public final int MODE_KEYBOARD = 0;
    public GridView backgroundColorGrid;

    public View backgroundColorContainer;
    public ImageView bgColorButton;
    public ImageView fontButton;
    public String[] fontNames;
    public GridView fontGrid;
    public TextFontAdapter fontAdapter;
    /**
     * Alignment index: 0 left, 1 centre, 2 right, cycled by the align button.
     */
    public int alignment = 0;
    public GridView colorGrid;
    public ImageView colorButton;
    public View colorContainer;

    public View.OnClickListener clickListener = new ToolbarClickListener();

    public SeekBar.OnSeekBarChangeListener seekBarListener = new OpacitySeekBarListener();

    public ImageView alignButton;
    public ImageView keyboardButton;
    public ImageView okButton;
    /**
     * Indexed by the MODE_* constants and filled in onCreateView.
     */
    public View[] tabButtons = new View[4];
    /**
     * Unselected align icon for the current alignment, reapplied by updateIcons so switching tabs
     * keeps the align button in step with the text.
     */
    public int alignIconRes = R.drawable.ic_paragraph;
    /**
     * Working sticker data, edited in place and handed to the listener on OK.
     */
    public TextData textData;

    @Override
    public void onResume() {
        super.onResume();
        // Refocusing the editor on return keeps typed input going to the sticker text.
        this.editText.requestFocus();
    }

    /**
     * Sets the alignment on both the editor gravity and the paint, e.g. 1 gives CENTER, the
     * selected centre icon on the align button, and the plain centre icon in alignIconRes. Values
     * other than 1 and 2 keep the left defaults. It also resets the four tab buttons to their
     * unselected icons.
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        Paint.Align align = Paint.Align.LEFT;
        int iconRes = R.drawable.ic_paragraph_left_sel;
        this.alignIconRes = R.drawable.ic_paragraph_left;
        int gravity = Gravity.LEFT;
        if (alignment == 1) {
            align = Paint.Align.CENTER;
            // The gravity is kept in step with the paint alignment so the editor and the drawn
            // sticker line up.
            gravity = Gravity.CENTER;
            iconRes = R.drawable.ic_paragraph_center_sel;
            this.alignIconRes = R.drawable.ic_paragraph_center;
        }
        if (alignment == 2) {
            align = Paint.Align.RIGHT;
            gravity = Gravity.RIGHT;
            iconRes = R.drawable.ic_paragraph_right_sel;
            this.alignIconRes = R.drawable.ic_paragraph_right;
        }
        this.editText.setGravity(gravity);
        this.textData.textPaint.setTextAlign(align);
        this.alignButton.setImageResource(iconRes);
        this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
        this.fontButton.setImageResource(R.drawable.ic_font);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Gives the keyboard, font or colour button (modes 0, 1, 2) its _sel icon and the others their
     * plain ones; the align button always gets alignIconRes. Modes outside 0 to 3 change nothing.
     */
    public final void updateIcons(int mode) {
        if (mode == MODE_KEYBOARD) {
            this.keyboardButton.setImageResource(R.drawable.ic_keybroad_sel);
            this.fontButton.setImageResource(R.drawable.ic_font);
            this.colorButton.setImageResource(R.drawable.ic_color);
            this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
            this.alignButton.setImageResource(this.alignIconRes);
        } else if (mode != MODE_FONT) {
            if (mode != MODE_COLOR) {
                if (mode == MODE_BG_COLOR) {
                    this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
                    this.fontButton.setImageResource(R.drawable.ic_font);
                    this.colorButton.setImageResource(R.drawable.ic_color);
                    this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
                    this.alignButton.setImageResource(this.alignIconRes);
                    return;
                }
                return;
            }
            this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
            this.fontButton.setImageResource(R.drawable.ic_font);
            this.colorButton.setImageResource(R.drawable.ic_color_sel);
            this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
            this.alignButton.setImageResource(this.alignIconRes);
        } else {
            this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
            this.fontButton.setImageResource(R.drawable.ic_font_sel);
            this.colorButton.setImageResource(R.drawable.ic_color);
            this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
            this.alignButton.setImageResource(this.alignIconRes);
        }
    }


    /**
     * Receives the same TextData instance the fragment edits, not a separate object.
     */
    public interface OnTextDataChangedListener {
        void onTextDataChanged(TextData textData);
    }


    public void setTextDataListener(OnTextDataChangedListener textDataListener) {
        this.textDataListener = textDataListener;
    }

    /**
     * Only updates icons; panel visibility is handled by showTab.
     */
    public void setActiveTab(int mode) {
        updateIcons(mode);
    }

    /**
     * Shows at most one panel. The keyboard tab hides all three so the soft keyboard has the
     * space. It does not show or hide the keyboard itself; callers do that. Indexes outside 0 to 3
     * are ignored.
     */
    public void showTab(int index) {
        if (index == MODE_KEYBOARD) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.GONE);
            setActiveTab(MODE_KEYBOARD);
        } else if (index == MODE_FONT) {
            fontGrid.setVisibility(View.VISIBLE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.GONE);
            setActiveTab(MODE_FONT);
        } else if (index == MODE_COLOR) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.VISIBLE);
            backgroundColorContainer.setVisibility(View.GONE);
            setActiveTab(MODE_COLOR);
        } else if (index == MODE_BG_COLOR) {
            fontGrid.setVisibility(View.GONE);
            colorContainer.setVisibility(View.GONE);
            backgroundColorContainer.setVisibility(View.VISIBLE);
            setActiveTab(MODE_BG_COLOR);
        }
    }


    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);

        // Only when the fragment is already visible is the soft keyboard forced open and then
        // requested for the editor.
        if (isVisible()) {
            ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(this.editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, Bundle bundle) {
        View root = layoutInflater.inflate(R.layout.fragment_canvas_texview, viewGroup, false);
        this.activity = getActivity();
        // Both bars share one listener, which tells them apart by view id.
        SeekBar textOpacityBar = root.findViewById(R.id.seekbar_text_color_opacity);
        textOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar backgroundOpacityBar = root.findViewById(R.id.seekbar_text_background_color_opacity);
        backgroundOpacityBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.keyboardButton = root.findViewById(R.id.text_lib_keyboard);
        this.fontButton = root.findViewById(R.id.text_lib_font);
        this.colorButton = root.findViewById(R.id.text_lib_color);
        this.bgColorButton = root.findViewById(R.id.text_lib_bg_color);
        this.alignButton = root.findViewById(R.id.text_lib_align);
        this.okButton = root.findViewById(R.id.text_lib_ok);
        tabButtons[MODE_KEYBOARD] = keyboardButton;
        tabButtons[MODE_FONT] = fontButton;
        tabButtons[MODE_COLOR] = colorButton;
        tabButtons[MODE_BG_COLOR] = bgColorButton;
        // All six toolbar buttons share one click listener that dispatches on view id.
        keyboardButton.setOnClickListener(this.clickListener);
        fontButton.setOnClickListener(this.clickListener);
        colorButton.setOnClickListener(this.clickListener);
        bgColorButton.setOnClickListener(this.clickListener);
        alignButton.setOnClickListener(this.clickListener);
        okButton.setOnClickListener(this.clickListener);
        this.editText = root.findViewById(R.id.text_lib_edittext);
        // OR-ed onto the layout's existing input type.
        this.editText.setInputType(this.editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_FILTER);
        Bundle arguments = getArguments();
        if (arguments != null) {
            TextData textData = (TextData) arguments.getSerializable("text_data");
            // With no TextData passed, a default is built from the dimension font size and the
            // placeholder is centred horizontally one third down the screen. For example, width
            // 1080 and bounds width 300 give xPos 540 - 150 = 390, and height 1920 gives yPos 640.
            if (textData == null) {
                textData = new TextData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                float screenHeight = getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                String placeholder = "Preview Text";
                textData.textPaint.getTextBounds(placeholder, 0, placeholder.length(), rect);
                textData.xPos = (screenWidth / 2.0f) - (rect.width() / 2);
                textData.yPos = screenHeight / 3.0f;
                // The editor starts blank, and textData is filled from the local default through
                // set.
                this.editText.setText("");
                this.textData = new TextData();
                this.textData.set(textData);
            } else {
                // A fresh TextData is filled from the argument through set, and all later edits go
                // to that instance.
                this.textData = new TextData();
                this.textData.set(textData);
                // The placeholder is not copied into the editor, so the user starts from an empty
                // field.
                if (!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text, TextView.BufferType.EDITABLE);
                }
                // The paint's alignment is turned back into the 0 to 2 index so the editor gravity
                // and the align icon match the sticker.
                setAlignment(MyPaint.getAlignment(this.textData.textPaint));
                this.editText.setTextColor(this.textData.textPaint.getColor());
                // The stored font path is applied again to textData and looked up for the editor;
                // a null typeface leaves the editor's font unchanged.
                if (this.textData.getFontPath() != null) {
                    this.textData.setTextFont(this.textData.getFontPath(), this.activity);
                    Typeface typeface = TypefaceCache.get(this.activity, this.textData.getFontPath());
                    if (typeface != null) {
                        this.editText.setTypeface(typeface);
                    }
                }
                // setProgress calls the shared seek bar listener when the value changes, which
                // writes the same alphas back into textData and the editor.
                backgroundOpacityBar.setProgress(this.textData.getBackgroundAlpha());
                textOpacityBar.setProgress(this.textData.textPaint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColor());

            }
        }
        this.colorContainer = root.findViewById(R.id.gridViewColorContainer);
        this.backgroundColorContainer = root.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = root.findViewById(R.id.gridview_font);
        try {
            // Lists the asset folder whose entries become the font grid items; a read failure
            // shows a toast.
            this.fontNames = this.getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showToast(this.getContext(), "Không load được fonts");
        }
        this.fontAdapter = new TextFontAdapter(this.activity, R.layout.item_row_text_sticker, this.fontNames);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The same "font_text/" asset path goes to the editor and to textData, so the
                // preview and the sticker use one font file.
                Typeface typeface = TypefaceCache.get(TextStickerFragment.this.activity, "font_text/" + fontNames[position]);
                if (typeface != null) {
                    TextStickerFragment.this.editText.setTypeface(typeface);
                }
                TextStickerFragment.this.textData.setTextFont("font_text/" + fontNames[position], TextStickerFragment.this.activity);
            }
        });
        final RelativeLayout optionsPanel = root.findViewById(R.id.text_lib_container);
        final RelativeLayout mainLayout = root.findViewById(R.id.text_lib_main_layout);
        // Match the options panel height to the space taken by the soft keyboard.
        mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The height the keyboard takes is the layout height minus the visible frame. For
                // example, 1800 minus a frame from 0 to 1000 gives 800, so the panel becomes 800
                // tall. Differences of 150 px or less are not treated as a keyboard, and skipping
                // an unchanged height avoids another layout pass on every callback.
                int height = mainLayout.getHeight();
                Rect rect = new Rect();
                mainLayout.getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = height - (rect.bottom - rect.top);
                if (keyboardHeight > 150 && optionsPanel.getLayoutParams().height != keyboardHeight) {
                    optionsPanel.getLayoutParams().height = keyboardHeight;
                    optionsPanel.requestLayout();
                }
            }
        });
        this.editText.requestFocus();
        // Keeps textData.text in step with each edit.
        this.editText.addTextChangedListener(new TextChangeWatcher());
        this.editText.setFocusableInTouchMode(true);
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the editor returns to the keyboard tab, and returning false lets the
                // EditText still handle the touch for cursor and focus.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    TextStickerFragment.this.showTab(MODE_KEYBOARD);
                }
                return false;
            }
        });
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
        backgroundColorGrid = root.findViewById(R.id.gridViewBackgroundColor);
        // Each grid item is an Integer colour; the background palette starts from
        // TextData.defaultBgColor.
        this.backgroundColorGrid.setAdapter(new ColorAdapter3(this.activity, TextData.defaultBgColor));
        this.backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                textData.setBackgroundColor(
                        (Integer) backgroundColorGrid.getItemAtPosition(position));
                // The colour is read back from textData instead of using the picked value, so the
                // editor shows exactly what textData holds.
                editText.setBackgroundColor(
                        textData.getBackgroundColor());
            }


        });
        this.colorGrid = root.findViewById(R.id.gridViewColor);
        this.colorGrid.setAdapter(new ColorAdapter3(this.activity, -1));
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The value returned by textData.setTextColor is what the editor shows.
                editText.setTextColor(
                        textData.setTextColor(
                                (Integer) colorGrid.getItemAtPosition(position)));
            }
        });
        return root;
    }

    /**
     * Applies a bar's 0 to 255 progress as an alpha; values outside that range are ignored. For
     * example, 128 on the text bar makes the paint about half transparent, and the paint colour is
     * read back so the editor shows the new alpha.
     */
    public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_text_color_opacity) {
                if (progress >= 0 && progress <= 255) {
                    TextStickerFragment.this.textData.textPaint.setAlpha(progress);
                    TextStickerFragment.this.editText.setTextColor(TextStickerFragment.this.textData.textPaint.getColor());
                }
            } else if (id == R.id.seekbar_text_background_color_opacity && progress >= 0 && progress <= 255) {
                // Background alpha goes through textData, and the colour is then read back so the
                // editor matches it.
                TextStickerFragment.this.textData.setBackgroundAlpha(progress);
                TextStickerFragment.this.editText.setBackgroundColor(textData.getBackgroundColor());
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }



    @Override
    public void onDestroy() {
        // Typefaces are cleared before super.onDestroy so the adapter holds none once the fragment
        // is gone.
        if (this.fontAdapter != null) {
            // Release the adapter's cached typefaces.
            if (this.fontAdapter.typefaces != null) {
                int size = this.fontAdapter.typefaces.size();
                for (int i = 0; i < size; i++) {
                    this.fontAdapter.typefaces.set(i, null);
                }
            }
            this.fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each tab button shows its panel and hides or shows the keyboard to match; align cycles the
     * alignment; OK validates the text and publishes it.
     */
    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            InputMethodManager inputMethodManager;
            if (id == R.id.text_lib_font) {
                // The keyboard is hidden first so the font grid is not covered.
                AppUtils.hideKeyboard(getActivity());
                showTab(MODE_FONT);
            } else if (id == R.id.text_lib_keyboard) {
                showTab(MODE_KEYBOARD);
                inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The forced toggle reopens the keyboard after a panel tab closed it.
                inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            } else if (id == R.id.text_lib_color) {
                inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showTab(MODE_COLOR);
            } else if (id == R.id.text_lib_bg_color) {
                inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                showTab(MODE_BG_COLOR);
            } else if (id == R.id.text_lib_align) {
                // The pre-increment then modulo cycles 0, 1, 2, 0. For example, alignment 2
                // becomes 3, 3 % 3 is 0, and setAlignment stores 0.
                setAlignment(++TextStickerFragment.this.alignment % 3);
            } else if (id == R.id.text_lib_ok) {
                String text = textData.text;
                // The watcher writes the placeholder for an empty field, so the case-insensitive
                // placeholder check is what usually rejects empty input; a zero length is also
                // rejected.
                if (text.compareToIgnoreCase("Preview Text") == 0 || text.length() == 0) {
                    // activity is fetched again when null so the toast has a context.
                    if (activity == null) {
                        activity = getActivity();
                    }
                    Toast toast = Toast.makeText(TextStickerFragment.this.activity, TextStickerFragment.this.getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    // The toast is centred and its default offsets halved, e.g. a y offset of 64
                    // becomes 32.
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                } else {
                    if (text.length() == 0) {
                        textData.text = "Preview Text";
                    } else {
                        textData.text = text;
                    }
                    // Without a listener, OK only hides the keyboard.
                    if (textDataListener != null) {
                        textDataListener.onTextDataChanged(textData);
                    }
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }


    /**
     * Feeds every edit into textData.text; only onTextChanged does work.
     */
    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // An empty field maps to "Preview Text", so after any edit textData.text is never
            // empty; OK then treats it as no input.
            String text = charSequence.toString().compareToIgnoreCase("") != 0 ? charSequence.toString() : "Preview Text";
            textData.text = text;
        }
    }
}
