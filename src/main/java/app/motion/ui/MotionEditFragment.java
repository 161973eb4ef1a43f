/*
 * Shows a source bitmap inside an EraserView that the user draws on, then reports the outcome to a
 * Callback: the result bitmap on apply, or a dismissal. setSourceBitmap must be called before
 * onCreateView, which scales that bitmap to the screen and builds the view around it. The eraser
 * button writes the view's crop to the private file "tmp191119" and starts CutActivity.
 * onActivityResult reads the same file back into the view when that activity returns OK.
 */
package app.motion.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.utils.BitmapUtils2;

import art.luxury.activity.CutActivity;

import luxury.art.crown.heart.emoji.camera.R;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Handles clicks for all four buttons in onClick, and receives onDrawStarted from the EraserView
 * it creates.
 */
public class MotionEditFragment extends Fragment implements View.OnClickListener, EraserView.Listener {
  public Bitmap sourceBitmap;
  public LinearLayout supportFooter;
  public MotionEditFragment.Callback listener;
  public ImageButton applyButton;
  public EraserView eraserView;
  public LinearLayout.LayoutParams layoutParams;
  public View rootView;
  public FragmentActivity host;

  public LinearLayout canvasContainer;
  public AppCompatSeekBar seekBar;
  public TextView countText;
  public LinearLayout footer;
  public final int resultOk = Activity.RESULT_OK;
  /**
   * Tags the CutActivity launch so that onActivityResult only reacts to the result of that
   * request.
   */
  public final int requestCode = 2312;
  public int selectedIndex = -1;

  public static MotionEditFragment newInstance() {
    MotionEditFragment fragment = new MotionEditFragment();
    Bundle args = new Bundle();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Only this method reports a dismissal with true; cancel, and apply without changes, report
   * false.
   */
  public void closeEditor() {
    if (listener != null) listener.onDismiss(true);
  }

  public void setSourceBitmap(Bitmap bitmap) {
    this.sourceBitmap = bitmap;
  }

  public void setListener(Callback listener) {
    this.listener = listener;
  }

  /**
   * Shows the eraser button and the footer, which start hidden and are hidden again on reset, once
   * the user begins drawing.
   */
  @Override public void onDrawStarted() {
    rootView.findViewById(R.id.btnEraser).setVisibility(View.VISIBLE);
    footer.setVisibility(View.VISIBLE);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == this.requestCode
        && resultCode == resultOk
        && data != null
        && eraserView != null) {
      // Reads the file written by the btnEraser case, which CutActivity is expected to have
      // replaced with its cut. An IOException is only logged and leaves the view unchanged.
      try (InputStream is = host.openFileInput("tmp191119")) {
        Bitmap croppedBitmap = BitmapFactory.decodeStream(is);
        eraserView.setCroppedBitmap(croppedBitmap);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.button_apply_action:
        if (eraserView == null) {
          return;
        }
        // With no edits there is nothing to return, so apply closes the editor like a cancel
        // instead of calling onApply.
        if (eraserView.hasChanges()) {
          Bitmap result = eraserView.getResultBitmap();
          if (listener != null) listener.onApply(result);
        } else {
          if (listener != null) listener.onDismiss(false);
        }
        break;
      case R.id.button_cancel_action:
        if (listener != null) listener.onDismiss(false);
        break;
      case R.id.btnReset:
        if (eraserView != null) {
          // Hides the footer after clearing, so it shows again only on the next onDrawStarted.
          eraserView.clear();
          rootView.findViewById(R.id.footer).setVisibility(View.INVISIBLE);
        }
        break;
      case R.id.btnEraser:
        if (eraserView != null) {
          Bitmap croppedBitmap = eraserView.getCroppedBitmap();
          // The cast requires getPointsList to return an ArrayList, because
          // putParcelableArrayListExtra accepts only that type.
          ArrayList<Point> list = (ArrayList<Point>) eraserView.getPointsList();
          // MODE_PRIVATE truncates the file, so each launch overwrites the previous crop.
          try (FileOutputStream fos = host.openFileOutput("tmp191119", Context.MODE_PRIVATE)) {
            // The crop is written as a PNG to app-private storage before the activity starts, so
            // it is on disk when the cut screen opens; unwritten, the cut screen does not open.
            // The point lists and bounds go in the intent extras.
            if (!croppedBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
              return;
            }
            fos.flush();
          } catch (Exception e) {
            e.printStackTrace();
            return;
          }

          Intent intent = new Intent(host, CutActivity.class);
          intent.putParcelableArrayListExtra("crop_path", list);
          intent.putExtra("from", 999);
          intent.putParcelableArrayListExtra("points", eraserView.getListPoint());
          intent.putExtra("boundLeft", eraserView.getBoundLeft());
          intent.putExtra("boundTop", eraserView.getBoundTop());
          startActivityForResult(intent, requestCode);
        }
        break;
      default:
        break;
    }
  }

  /**
   * The host activity is kept for file I/O, display size and the toast in later callbacks.
   */
  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getArguments();
    this.host = getActivity();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    setHasOptionsMenu(true);
    rootView = inflater.inflate(R.layout.fragment_motion, container, false);
    applyButton = rootView.findViewById(R.id.button_apply_action);
    rootView.findViewById(R.id.button_cancel_action).setOnClickListener(this);
    rootView.findViewById(R.id.btnReset).setOnClickListener(this);
    rootView.findViewById(R.id.btnEraser).setOnClickListener(this);
    canvasContainer = rootView.findViewById(R.id.linear);
    FrameLayout header = rootView.findViewById(R.id.apply_header);
    footer = rootView.findViewById(R.id.footer);
    supportFooter = rootView.findViewById(R.id.supportFooter);
    seekBar = rootView.findViewById(R.id.seekBar);
    countText = rootView.findViewById(R.id.tvCount);
    seekBar.setOnSeekBarChangeListener(progressListener);
    applyButton.setOnClickListener(this);
    Toast.makeText(host, getResources().getString(R.string.toast_draw), Toast.LENGTH_LONG).show();

    // Worked example: on a 1080x1920 screen with a 150 px header, the fit area is 1080x1620. If
    // fit returns 1080x1350, padY = (1620 - 1350) / 2 = 135 and padX = 0. The top and bottom
    // margins are then 135 + 150 = 285, which centres the image between header and footer.
    int scrW, scrH, padX, padY, headerHeight;
    scrW = host.getWindowManager().getDefaultDisplay().getWidth();
    scrH = host.getWindowManager().getDefaultDisplay().getHeight();
    headerHeight = (int) this.getResources().getDimension(R.dimen.header_height);
    // A null sourceBitmap here would fail, since its width and height are read right after.
    sourceBitmap = BitmapUtils2.fit(sourceBitmap, scrW, scrH - (headerHeight * 2));
    padY = (scrH - (headerHeight * 2) - sourceBitmap.getHeight()) / 2;
    padX = (scrW - sourceBitmap.getWidth()) / 2;
    // The view must exist before setProgress below, because the seek bar listener forwards
    // progress to it.
    eraserView = new EraserView(getContext(), sourceBitmap, this);
    layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
    layoutParams.setMargins(padX, padY + headerHeight, padX, padY + headerHeight);
    canvasContainer.addView(eraserView, layoutParams);
    // Keeps the header drawn above the canvas container that the eraser view was just added to.
    header.bringToFront();
    footer.setVisibility(View.INVISIBLE);
    // Starts the slider and its label together at 5 so the count shown matches the count given to
    // the view.
    seekBar.setProgress(5);
    countText.setText("5");
    return rootView;
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Drops the callback and views with the view hierarchy, so later clicks or results find null
    // and skip their work.
    listener = null;
    eraserView = null;
    rootView = null;
  }

  /**
   * The host receives either onApply with the edited bitmap or onDismiss, where the flag is true
   * only via closeEditor.
   */
  public interface Callback {
    void onApply(Bitmap bitmap);

    void onDismiss(boolean dismissByUser);
  }

  public SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Clamps the count to at least 1. A progress of 0 shows "1" and passes 1 to the view, while
      // a progress of 7 passes 7.
      if (progress <= 1) {
        countText.setText(String.valueOf(1));
        eraserView.setImageCount(1);
      } else {
        countText.setText(String.valueOf(progress));
        eraserView.setImageCount(progress);
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
  };
}
