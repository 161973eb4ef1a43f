/*
 * Manages the text layers over a photo. Opening the editor adds a TextStickerFragment under TAG to
 * the container view. Its listener either updates the TextStickerView being edited or adds a new
 * one, then removes the fragment. The stickerContainer and containerId fields come from the latest
 * openEditor or restoreState call and are used by every later edit, back press and restore. After
 * recreation, restoreState must run before any text is added so that the container is set.
 */
package photo.editor.decor.state;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.blur.feature.sticker.StickerHelper;
import app.blur.fragment.TextStickerFragment;
import app.blur.view.text.TextStickerView;
import art.luxury.widgets.textsticker.DecorateView;
import art.luxury.widgets.textsticker.TextData;

import java.util.ArrayList;

/**
 * The editor's texts: opens the text editor (TextStickerFragment) in the given container, puts
 * each finished text over the photo as a TextStickerView, opens it again for a tap on a selected
 * text, and keeps the texts across a recreated editor.
 */
public class CollageStateHelper {
    public static final String TAG = "textStickerFragment";
    private static final String KEY = "textStickers";
    /**
     * Where text views go; null until addText or restoreState is first called.
     */
    private FrameLayout stickerContainer;
    /**
     * The id of the view the editor fragment is added to; a tap on a text reopens the editor
     * there.
     */
    private int containerId;

    public void addText(Activity activity, FrameLayout stickerContainer, int containerId) {
        openEditor(activity, stickerContainer, containerId, null);
    }

    private void openEditor(Activity activity, FrameLayout stickerContainer, int containerId, TextStickerView edited) {
        this.stickerContainer = stickerContainer;
        this.containerId = containerId;
        TextStickerFragment fragment = new TextStickerFragment();
        Bundle arguments = new Bundle();
        // An edit passes the view's current text under text_data; a new text gets empty arguments.
        if (edited != null) {
            arguments.putSerializable("text_data", edited.getTextData());
        }
        fragment.setArguments(arguments);
        listenTo(activity, fragment, edited);
        // Raises the editor's container above its siblings so the editor shows over them.
        activity.findViewById(containerId).bringToFront();
        // The tag lets closeOpenEditor and restoreState find this fragment later.
        fragmentManager(activity).beginTransaction().add(containerId, fragment, TAG).commit();
    }

    private void listenTo(final Activity activity, TextStickerFragment fragment, final TextStickerView edited) {
        fragment.setTextDataListener(new TextStickerFragment.OnTextDataChangedListener() {
            @Override
            public void onTextDataChanged(TextData textData) {
                // The edited view is updated only while it still sits in the current container. If
                // it was removed in the meantime, the result becomes a new text instead.
                if (edited != null && edited.getParent() == stickerContainer) {
                    edited.setTextData(textData);
                } else {
                    addTextView(activity, textData);
                }
                // Every confirmed text closes the editor.
                closeOpenEditor(activity);
            }
        });
    }

    private void addTextView(final Activity activity, TextData textData) {
        TextStickerView view = new TextStickerView(activity, textData);
        // Selection goes through a listener built for this container by StickerHelper.
        view.setTextAndStickerSelectedListner(StickerHelper.createSelectedListener(stickerContainer));
        view.setOnEditListener(new TextStickerView.OnEditListener() {
            @Override
            public void onEdit(TextStickerView textView) {
                // Reopens the editor with the tapped view, using the container and id stored at
                // the time of the tap, not the ones from creation.
                openEditor(activity, stickerContainer, containerId, textView);
            }
        });
        stickerContainer.addView(view);
    }

    private static FragmentManager fragmentManager(Activity activity) {
        // The activity must be a FragmentActivity, or this cast throws.
        return ((FragmentActivity) activity).getSupportFragmentManager();
    }

    /**
     * Closes the text editor, if open, without keeping what was typed; true when it did.
     */
    public boolean closeOpenEditor(Activity activity) {
        Fragment fragment = fragmentManager(activity).findFragmentByTag(TAG);
        if (fragment == null) {
            return false;
        }
        // The keyboard is hidden through the focused view's window before the fragment is removed;
        // with nothing focused, this step is skipped.
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        fragmentManager(activity).beginTransaction().remove(fragment).commit();
        return true;
    }

    /**
     * Back deselects the selected text, if any; true when it did.
     */
    public boolean handleBack(Activity activity) {
        boolean handled = false;
        // Clears every selected text rather than stopping at the first. Before any container is
        // known, the loop never runs and the method returns false.
        for (int i = 0; stickerContainer != null && i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView && ((TextStickerView) child).viewSelected) {
                ((TextStickerView) child).setViewSelected(false);
                handled = true;
            }
        }
        return handled;
    }

    /**
     * True while a sticker or a text in the container is selected.
     */
    public static boolean hasSelection(FrameLayout stickerContainer) {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            // Any DecorateView child counts, not only texts.
            if (child instanceof DecorateView && ((DecorateView) child).viewSelected) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the texts of the container in the bundle, under the given key or a default one.
     */
    public void saveState(Bundle outState, FrameLayout stickerContainer, String key) {
        ArrayList<TextData> texts = new ArrayList<>();
        // Only TextStickerView children are kept, in child order, so they come back in the same
        // stacking order.
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof TextStickerView) {
                texts.add(((TextStickerView) child).getTextData());
            }
        }
        outState.putSerializable(key != null ? key : KEY, texts);
    }

    /**
     * Puts the texts kept by saveState back over the photo, with their fonts.
     */
    @SuppressWarnings("unchecked")
    public void restoreState(Activity activity, Bundle savedState, FrameLayout stickerContainer, int containerId, String key) {
        // Sets the container and rebinds a still-open editor first, because addTextView below adds
        // to stickerContainer.
        restoreState(activity, stickerContainer, containerId);
        ArrayList<TextData> texts = (ArrayList<TextData>) savedState.getSerializable(key != null ? key : KEY);
        for (int i = 0; texts != null && i < texts.size(); i++) {
            TextData textData = texts.get(i);
            // Each text with a font path has its font set again from that path before its view is
            // made.
            if (textData.getFontPath() != null) {
                textData.setTextFont(textData.getFontPath(), activity);
            }
            addTextView(activity, textData);
        }
    }

    /**
     * After the editor was recreated, a text editor still open gets its listener back.
     */
    public void restoreState(Activity activity, FrameLayout stickerContainer, int containerId) {
        this.stickerContainer = stickerContainer;
        this.containerId = containerId;
        // The fragment the FragmentManager restores is a new instance, so its listener is set
        // here. With no edited view, its result is added as a new text.
        Fragment fragment = fragmentManager(activity).findFragmentByTag(TAG);
        if (fragment instanceof TextStickerFragment) {
            listenTo(activity, (TextStickerFragment) fragment, null);
        }
    }
}
