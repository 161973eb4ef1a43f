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
import java.util.ArrayList;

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
     * Indexed by the MODE_* values, filled in onCreateView.
     */
    public View[] tabButtons = new View[4];
    public int alignIconRes = R.drawable.ic_paragraph;
    public TextData textData;

    public static String[] getFontNames(TextStickerFragment textStickerFragment) {
        return textStickerFragment.fontNames;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.editText.requestFocus();
    }

    /**
     * Only 1 and 2 change the defaults; every other value falls back to left alignment.
     */
    public void setAlignment(int i) {
        this.alignment = i;
        Paint.Align align = Paint.Align.LEFT;
        int i2 = R.drawable.ic_paragraph_left_sel;
        // alignIconRes keeps the unselected icon so updateIcons can restore it, while the button
        // itself shows the selected variant now.
        this.alignIconRes = R.drawable.ic_paragraph_left;
        int i3 = Gravity.LEFT;
        if (i == 1) {
            align = Paint.Align.CENTER;
            // The gravity is kept in step with the paint alignment so the editor and the drawn
            // sticker line up.
            i3 = Gravity.CENTER;
            i2 = R.drawable.ic_paragraph_center_sel;
            this.alignIconRes = R.drawable.ic_paragraph_center;
        }
        if (i == 2) {
            align = Paint.Align.RIGHT;
            i3 = Gravity.RIGHT;
            i2 = R.drawable.ic_paragraph_right_sel;
            this.alignIconRes = R.drawable.ic_paragraph_right;
        }
        this.editText.setGravity(i3);
        this.textData.textPaint.setTextAlign(align);
        this.alignButton.setImageResource(i2);
        this.keyboardButton.setImageResource(R.drawable.ic_keyboard);
        this.fontButton.setImageResource(R.drawable.ic_font);
        this.colorButton.setImageResource(R.drawable.ic_color);
        this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
    }

    /**
     * Highlights only the icon of the active mode; mode 3 shows every icon unselected, and values
     * outside 0..3 change nothing.
     */
    public final void updateIcons(int i) {
        if (i == MODE_KEYBOARD) {
            this.keyboardButton.setImageResource(R.drawable.ic_keybroad_sel);
            this.fontButton.setImageResource(R.drawable.ic_font);
            this.colorButton.setImageResource(R.drawable.ic_color);
            this.bgColorButton.setImageResource(R.drawable.ic_text_bg_color);
            this.alignButton.setImageResource(this.alignIconRes);
        } else if (i != MODE_FONT) {
            if (i != MODE_COLOR) {
                if (i == MODE_BG_COLOR) {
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


    public interface OnTextDataChangedListener {
        void onTextDataChanged(TextData textData);
    }


    public void setTextDataListener(OnTextDataChangedListener textDataListener) {
        this.textDataListener = textDataListener;
    }

    public void setActiveTab(int i) {
        updateIcons(i);
    }

    /**
     * Exactly one options panel is visible per tab; tab 0 hides all of them so the keyboard area
     * is free. Other indexes are ignored.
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
        View inflate = layoutInflater.inflate(R.layout.fragment_canvas_texview, viewGroup, false);
        this.activity = getActivity();
        SeekBar seekBar = inflate.findViewById(R.id.seekbar_text_color_opacity);
        seekBar.setOnSeekBarChangeListener(this.seekBarListener);
        SeekBar seekBar2 = inflate.findViewById(R.id.seekbar_text_background_color_opacity);
        seekBar2.setOnSeekBarChangeListener(this.seekBarListener);
        this.keyboardButton = inflate.findViewById(R.id.text_lib_keyboard);
        this.fontButton = inflate.findViewById(R.id.text_lib_font);
        this.colorButton = inflate.findViewById(R.id.text_lib_color);
        this.bgColorButton = inflate.findViewById(R.id.text_lib_bg_color);
        this.alignButton = inflate.findViewById(R.id.text_lib_align);
        this.okButton = inflate.findViewById(R.id.text_lib_ok);
        final View[] viewArr = tabButtons;
        viewArr[MODE_KEYBOARD] = keyboardButton;
        viewArr[MODE_FONT] = fontButton;
        viewArr[MODE_COLOR] = colorButton;
        viewArr[MODE_BG_COLOR] = bgColorButton;
        keyboardButton.setOnClickListener(this.clickListener);
        fontButton.setOnClickListener(this.clickListener);
        colorButton.setOnClickListener(this.clickListener);
        bgColorButton.setOnClickListener(this.clickListener);
        alignButton.setOnClickListener(this.clickListener);
        okButton.setOnClickListener(this.clickListener);
        this.editText = (TextStickerEditText) inflate.findViewById(R.id.text_lib_edittext);
        // OR-ed onto the layout's existing input type.
        this.editText.setInputType(this.editText.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_FILTER);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without a stored sticker a default one is built from the font size dimension;
            // otherwise the editor is filled from the passed data.
            TextData textData = (TextData) arguments.getSerializable("text_data");
            if (textData == null) {
                textData = new TextData(this.activity.getResources().getDimension(R.dimen.myFontSize));
                float f = (float) getResources().getDisplayMetrics().widthPixels;
                float f2 = (float) getResources().getDisplayMetrics().heightPixels;
                Rect rect = new Rect();
                String str = "Preview Text";
                textData.textPaint.getTextBounds(str, 0, str.length(), rect);
                // Centers the placeholder horizontally: on a 1080 px wide screen with 300 px
                // bounds, 540 - 150 = 390; odd widths lose half a pixel to integer division.
                textData.xPos = (f / 2.0f) - (((float) (rect.width() / 2)));
                // Places the baseline a third of the way down, e.g. 640 on a 1920 px tall screen.
                textData.yPos = f2 / 3.0f;
                this.editText.setText("");
                this.textData = new TextData();
                this.textData.set(textData);
            } else {
                this.textData = new TextData();
                this.textData.set(textData);
                if (!this.textData.text.equals("Preview Text")) {
                    this.editText.setText(this.textData.text, TextView.BufferType.EDITABLE);
                }
                setAlignment(MyPaint.getAlignment(this.textData.textPaint));
                this.editText.setTextColor(this.textData.textPaint.getColor());
                // The font is reloaded from its path so the editor shows the stored typeface.
                if (this.textData.getFontPath() != null) {
                    this.textData.setTextFont(this.textData.getFontPath(), this.activity);
                    Typeface a = TypefaceCache.get(this.activity, this.textData.getFontPath());
                    if (a != null) {
                        this.editText.setTypeface(a);
                    }
                }
                // The opacity listener is already attached, so restoring progress also reapplies
                // the stored alpha to the editor; progress runs 0..255 like the alpha.
                seekBar2.setProgress(this.textData.getBackgroundAlpha());
                seekBar.setProgress(this.textData.textPaint.getAlpha());
                this.editText.setBackgroundColor(this.textData.getBackgroundColor());

            }
        }
        this.colorContainer = inflate.findViewById(R.id.gridViewColorContainer);
        this.backgroundColorContainer = inflate.findViewById(R.id.gridViewBackgroundColorContainer);
        this.fontGrid = (GridView) inflate.findViewById(R.id.gridview_font);
        try {
            // On failure fontNames keeps its previous value and only a message is shown.
            this.fontNames = this.getActivity().getAssets().list("font_text");
        } catch (IOException e) {
            e.printStackTrace();
            AppUtils.showToast(this.getContext(), "Không load được fonts");
        }
        this.fontAdapter = new TextFontAdapter(this.activity, R.layout.item_row_text_sticker, this.fontNames);
        this.fontGrid.setAdapter(this.fontAdapter);
        this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Font entries are file names inside the font_text asset folder; a null typeface
                // leaves the editor's current face, while the font path is still stored on
                // textData.
                Typeface a = TypefaceCache.get(TextStickerFragment.this.activity, "font_text/" + getFontNames(TextStickerFragment.this)[i]);
                if (a != null) {
                    TextStickerFragment.this.editText.setTypeface(a);
                }
                TextStickerFragment.this.textData.setTextFont("font_text/" + getFontNames(TextStickerFragment.this)[i], TextStickerFragment.this.activity);
            }
        });
        final RelativeLayout relativeLayout = inflate.findViewById(R.id.text_lib_container);
        final RelativeLayout relativeLayout2 = inflate.findViewById(R.id.text_lib_main_layout);
        // Match the options panel height to the space taken by the soft keyboard.
        relativeLayout2.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int height = relativeLayout2.getHeight();
                Rect rect = new Rect();
                relativeLayout2.getWindowVisibleDisplayFrame(rect);
                // The keyboard height is estimated as the root height minus the visible frame,
                // e.g. 1920 - 1100 = 820 px for the panel.
                int i = height - (rect.bottom - rect.top);
                // The 150 px floor ignores small gaps such as system bars when no keyboard is up,
                // and the inequality test stops requestLayout from re-firing this listener in a
                // loop.
                if (i > 150 && relativeLayout.getLayoutParams().height != i) {
                    relativeLayout.getLayoutParams().height = i;
                    relativeLayout.requestLayout();
                }
            }
        });
        this.editText.requestFocus();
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
        backgroundColorGrid = (GridView) inflate.findViewById(R.id.gridViewBackgroundColor);
        this.backgroundColorGrid.setAdapter(new ColorAdapter3(this.activity, TextData.defaultBgColor));
        this.backgroundColorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                textData.setBackgroundColor(
                        (Integer) backgroundColorGrid.getItemAtPosition(i));
                editText.setBackgroundColor(
                        textData.getBackgroundColor());
            }


        });
        this.colorGrid = (GridView) inflate.findViewById(R.id.gridViewColor);
        this.colorGrid.setAdapter(new ColorAdapter3(this.activity, -1));
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // The editor uses the color value returned by TextData.setTextColor, keeping both
                // in step.
                editText.setTextColor(
                        textData.setTextColor(
                                (Integer) colorGrid.getItemAtPosition(i)));
            }
        });
        return inflate;
    }

    public class OpacitySeekBarListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean z) {
            int id = seekBar.getId();
            if (id == R.id.seekbar_text_color_opacity) {
                // Paint alpha accepts only 0..255, so progress outside that range is ignored.
                if (i >= 0 && i <= 255) {
                    TextStickerFragment.this.textData.textPaint.setAlpha(i);
                    // The paint color already carries the new alpha, so the editor shows the same
                    // translucency as the sticker.
                    TextStickerFragment.this.editText.setTextColor(TextStickerFragment.this.textData.textPaint.getColor());
                }
            } else if (id == R.id.seekbar_text_background_color_opacity && i >= 0 && i <= 255) {
                TextStickerFragment.this.textData.setBackgroundAlpha(i);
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
        TextFontAdapter textFontAdapter = this.fontAdapter;
        if (textFontAdapter != null) {
            // Release the adapter's cached typefaces.
            ArrayList arrayList = textFontAdapter.typefaces;
            if (arrayList != null) {
                int size = arrayList.size();
                for (int i = 0; i < size; i++) {
                    this.fontAdapter.typefaces.set(i, null);
                }
            }
            // Nulled after clearing so the adapter's list is not reused once this runs.
            this.fontAdapter.typefaces = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public class ToolbarClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            InputMethodManager inputMethodManager;
            if (id == R.id.text_lib_font) {
                AppUtils.hideKeyboard(getActivity());
                showTab(MODE_FONT);
            } else if (id == R.id.text_lib_keyboard) {
                showTab(MODE_KEYBOARD);
                inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // This toggles rather than shows, so tapping the keyboard tab while the keyboard
                // is up hides it again.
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
                // Cycles 0 left, 1 center, 2 right, then back to 0; the field is incremented
                // before the modulo, so it passes through 3 and is reset to 0 inside setAlignment.
                setAlignment(++TextStickerFragment.this.alignment % 3);
            } else if (id == R.id.text_lib_ok) {
                String trim = textData.text;
                // Rejects the placeholder in any letter case, so typing "preview text" by hand is
                // refused as well.
                if (trim.compareToIgnoreCase("Preview Text") == 0 || trim.length() == 0) {
                    if (activity == null) {
                        activity = getActivity();
                    }
                    Toast makeText = Toast.makeText(TextStickerFragment.this.activity, TextStickerFragment.this.getString(R.string.canvas_text_enter_text), Toast.LENGTH_LONG);
                    // The toast is centred and its default offsets halved, e.g. a y offset of 64
                    // becomes 32.
                    makeText.setGravity(Gravity.CENTER, makeText.getXOffset() / 2, makeText.getYOffset() / 2);
                    makeText.show();
                } else {
                    if (trim.length() == 0) {
                        textData.text = "Preview Text";
                    } else {
                        textData.text = trim;
                    }
                    if (textDataListener != null) {
                        textDataListener.onTextDataChanged(textData);
                    }
                    ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                }
            }
        }
    }


    public class TextChangeWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable editable) {

        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            // An emptied editor stores "Preview Text" instead of an empty string, so textData.text
            // is never empty after an edit and the OK check treats the placeholder as no text.
            String str = charSequence.toString().compareToIgnoreCase("") != 0 ? charSequence.toString() : "Preview Text";
            textData.text = str;
        }
    }
}
