/*
 * Hosts a crop screen. onCreateView inflates the layout and briefly scrolls the footer strip.
 * onStart builds a CropImageView from bitmap and the screen size, centers it in its container, and
 * wires eleven mode buttons plus ok, apply and cancel to one shared click listener. That listener
 * routes by view id. Mode buttons set the crop view's mode and recolor the buttons. Ok and apply
 * pass the crop view's four edges to listener, and cancel calls onCancel. setBitmap and
 * setListener must run before onStart and before any click, and onAttach must set context first.
 */
package app.crop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cropper.view.CropImageView;

// reports the selected crop rect to its listener
public class CropFragment extends Fragment {

    /**
     * Set only in onStart. confirm and cancel ignore clicks until then.
     */
    public boolean ready = false;

    /**
     * Receives the outcome: onCrop gets the crop view's left, top, right and bottom positions in
     * that order, and onCancel reports the user backing out.
     */
    public interface CropListener {
        void onCrop(int left, int top, int right, int bottom);
        void onCancel();
    }

    /**
     * Read only in onStart, when the crop view is built, so setBitmap must be called before the
     * fragment starts.
     */
    public Bitmap bitmap;

    public CropImageView cropView;

    /**
     * Index i holds the view with id button(i+1) and matches crop mode i, so highlightMode and
     * cropView.setMode share one index from 0 to 10.
     */
    public Button[] modeButtons;

    /**
     * One instance serves every button; myClickHandler tells them apart by view id.
     */
    public View.OnClickListener clickListener = new ButtonClickHandler();



    /**
     * Both activity and context hold the attached activity, assigned in onAttach.
     */
    public Activity activity;

    public Context context;

    public String sourcePath;

    public String outputPath;

    public CropListener     listener;

    public int selectedMode = 0;

    public CropFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setHasOptionsMenu(true);
        View view = inflater.inflate(luxury.art.crown.heart.emoji.camera.R.layout.fragment_crop, container, false);



        HorizontalScrollView scrollView =  view.findViewById(luxury.art.crown.heart.emoji.camera.R.id.horizontalScrollView);
        LinearLayout ll = view.findViewById(luxury.art.crown.heart.emoji.camera.R.id.ll_fragment_crop_footer);


        // At 500 ms the strip scrolls right by the first footer child's width, read at run time
        // once layout has measured it. At 1500 ms the second post returns the strip to its left
        // edge.
        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.scrollTo(ll.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);

        scrollView.postDelayed(new Runnable() {
            public void run() {
                scrollView.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        sourcePath = null;
        outputPath = null;

        this.ready = true;

        // Example: on a 1080 by 1920 screen the crop view gets width 1080 and height 1920 − 156 =
        // 1764 pixels.
        int screenHeight = getResources().getDisplayMetrics().heightPixels ;
        cropView = new CropImageView(context, sourcePath, getResources().getDisplayMetrics().widthPixels, screenHeight - 156, bitmap, 1);

        RelativeLayout image_rl = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.crop_view_container);

        // WRAP_CONTENT with both centering rules keeps the crop view at the middle of the
        // container whatever its size.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // center in parent
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);


// image_rl is some parent layout here
        image_rl.addView(cropView, lp);


        modeButtons = new Button[11];

        modeButtons[0] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button1);
        modeButtons[1] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button2);
        modeButtons[2] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button3);
        modeButtons[3] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button4);
        modeButtons[4] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button5);
        modeButtons[5] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button6);
        modeButtons[6] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button7);
        modeButtons[7] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button8);
        modeButtons[8] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button9);
        modeButtons[9] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button10);
        modeButtons[10] = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button11);




        // Each of the eleven ids must exist in the inflated layout; a null slot would throw on
        // setOnClickListener here.
        for (Button b : modeButtons) {
            b.setOnClickListener(clickListener);
        }

        Button okBtn = getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_ok);
        okBtn.setOnClickListener(clickListener);

        // Apply behaves like ok and calls confirm; cancel calls cancel.
        getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_apply_action).setOnClickListener(clickListener);
        getView().findViewById(luxury.art.crown.heart.emoji.camera.R.id.button_cancel_action).setOnClickListener(clickListener);

        // Sets mode 0 on both the buttons and the view, so the red button matches the view's
        // starting mode.
        highlightMode(0);
        cropView.setMode(0);


    }


    /**
     * Reads the four edges from the crop view at click time, not from stored state; listener must
     * already be set.
     */
    public final void confirm() {
        if (ready) {
            listener.onCrop(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        }
    }

    /**
     * Unlike cancel, this calls the listener without checking ready.
     */
    public void cancelCrop() {
        listener.onCancel();
    }

    public final void cancel() {
        if (ready) listener.onCancel();
    }

    public void setBitmap(Bitmap bitmap){ this.bitmap = bitmap; }

    public void setListener(CropListener listener) {
        this.listener = listener;
    }

    /**
     * Every button is reset to the title color before one is made red, so only the chosen mode
     * looks selected. mode must be 0 to 10, and modeButtons must already be filled by onStart.
     */
    public void highlightMode(int mode) {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), luxury.art.crown.heart.emoji.camera.R.color.main_title_text));
        }
        modeButtons[mode].setTextColor(ContextCompat.getColor(getActivity(), luxury.art.crown.heart.emoji.camera.R.color.red_main));
    }

    @Override
    public void onActivityCreated(Bundle b){
        super.onActivityCreated(b);

    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);

        // onStart reads context, so attachment must happen before it.
        context = this.getActivity();
        activity = this.getActivity();
    }

    /**
     * Button N selects crop mode N − 1 and highlights the same index; for example, button4 gives
     * mode 3. Ids matching no branch are ignored.
     */
    public void myClickHandler(View v) {
        int id = v.getId();

        if (id == luxury.art.crown.heart.emoji.camera.R.id.button1) {
            cropView.setMode(0);
            highlightMode(0);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button2) {
            cropView.setMode(1);
            highlightMode(1);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button3) {
            cropView.setMode(2);
            highlightMode(2);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button4) {
            cropView.setMode(3);
            highlightMode(3);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button5) {
            cropView.setMode(4);
            highlightMode(4);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button6) {
            cropView.setMode(5);
            highlightMode(5);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button7) {
            cropView.setMode(6);
            highlightMode(6);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button8) {
            cropView.setMode(7);
            highlightMode(7);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button9) {
            cropView.setMode(8);
            highlightMode(8);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button10) {
            cropView.setMode(9);
            highlightMode(9);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button11) {
            cropView.setMode(10);
            highlightMode(10);
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button_ok) {
            confirm();
        }
        else if (id == luxury.art.crown.heart.emoji.camera.R.id.button_apply_action) {
            confirm();
        } else if (id == luxury.art.crown.heart.emoji.camera.R.id.button_cancel_action) {
            cancel();
        }

    }

    /**
     * As an inner class it reaches the fragment's fields, forwarding every click unchanged.
     */
    public class ButtonClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            myClickHandler(view);
        }
    }
}
