/*
 * Hosts the eraser tool's controls: size and hardness seek bars, undo and redo buttons, and
 * eraser, redraw and zoom mode buttons, all passing their actions to an EraserController and an
 * UndoRedoListener supplied by the host. The fragment also serves as the controller's
 * UndoStateListener and turns the undo and redo buttons on and off as it is told. A local
 * broadcast with action "toggle-broadcastintent" rebinds the mode buttons. Its receiver lives from
 * onCreateView to onDestroyView, and the starting size and hardness come from the arguments
 * newInstance stores.
 */
package app.cut.draw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import luxury.art.crown.heart.emoji.camera.R;

public class EraserFragment
extends Fragment
implements UndoStateListener, StateListener
{
 public Context context;
 /**
  * Mode and seek-bar handlers call this directly, so it has to be set before the user touches
  * those controls.
  */
 public EraserController controller;
 public View rootView;
 /**
  * Starting size from the arguments, shown once when the view is created and not updated later.
  */
 public int size;
 public TextView hardnessText;
 public TextView sizeText;
 public SeekBar hardnessSeekBar;
 public SeekBar sizeSeekBar;
 public int hardness;
 public LinearLayout eraserLayout;
 public LinearLayout redrawLayout;
 public ImageButton eraserButton;
 public ImageButton redrawButton;
 public ImageView undoButton;
 public LinearLayout zoomLayout;
 public ImageButton zoomButton;
 public TextView eraserLabel;
 public TextView redrawLabel;
 public ImageView redoButton;
 /**
  * May stay null, in which case the undo and redo buttons do nothing.
  */
 public UndoRedoListener undoRedoListener;
 public FragmentActivity host;
 public ToggleReceiver toggleReceiver;
 public boolean initialized = false;
 
 /**
  * Packs size and hardness into the arguments so onCreate can read them back.
  */
 public static EraserFragment newInstance(int size, int hardness) {
   EraserFragment f = new EraserFragment();
   Bundle args = new Bundle();
   args.putInt("size", size);
   args.putInt("hardness", hardness);
   f.setArguments(args);
   return f;
 }
 
 /**
  * Every progress step calls setSize or setHardness so the brush follows the thumb live, and
  * releasing the thumb calls the matching commit method once.
  */
 public final void setupSeekBarListeners() {
   sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
       sizeText.setText(String.valueOf(progress));
       controller.setSize(progress);
     }

     public void onStartTrackingTouch(SeekBar seekBar) {

     }

     public void onStopTrackingTouch(SeekBar seekBar) {
       controller.commitSize();
     }
   });
 
   hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
   {
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
     {
       hardnessText.setText(String.valueOf(progress));
       controller.setHardness(progress);
     }

     public void onStartTrackingTouch(SeekBar seekBar) {

     }

     public void onStopTrackingTouch(SeekBar seekBar)
     {
       controller.commitHardness();
     }
   });
 }
 
 /**
  * Clears all three selections and turns the controller's eraser back on; selectZoom calls this
  * first and then turns the eraser off.
  */
 public void clearSelection() {
   redrawButton.setSelected(false);
   eraserButton.setSelected(false);
   zoomButton.setSelected(false);
   if (controller != null) {
     controller.setEraserEnabled(true);
   }
 }
 
 @Override
 public void onCreate(Bundle savedInstanceState) {
   super.onCreate(savedInstanceState);
   // Without arguments, size and hardness stay at 0.
   if (getArguments() != null) {
     size = getArguments().getInt("size");
     hardness = getArguments().getInt("hardness");
   }
   // Kept so that registration and unregistration of the toggle receiver use the same
   // LocalBroadcastManager.
   host = getActivity();
 }
 
 @Override
 public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
   rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
   context = getContext();
   hardnessText = rootView.findViewById(R.id.tvHardnessCount);
   sizeText = rootView.findViewById(R.id.tvSizeCount);
   sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
   hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);
   // Progress is set before setupSeekBarListeners runs, so the starting values are not sent to the
   // controller.
   sizeSeekBar.setProgress(size);
   hardnessSeekBar.setProgress(hardness);
   sizeText.setText(String.valueOf(size));
   hardnessText.setText(String.valueOf(hardness));
   undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
   redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);
   eraserLayout = rootView.findViewById(R.id.layout_eraser);
   redrawLayout = rootView.findViewById(R.id.layout_redraw);
   zoomLayout = rootView.findViewById(R.id.layout_zoom);
   zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
   eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
   redrawButton = rootView.findViewById(R.id.btn_redraw_cut);
   eraserLabel = rootView.findViewById(R.id.tvEraser);
   redrawLabel = rootView.findViewById(R.id.tvRedraw);
   // Can run before a controller exists, since clearSelection checks for null.
   selectEraser();
   // Both start disabled until the controller reports undo state.
   undoButton.setEnabled(false);
   redoButton.setEnabled(false);
   undoButton.setOnClickListener(new View.OnClickListener()
   {
     public void onClick(View view)
     {
       if (undoRedoListener != null) {
         undoRedoListener.onUndo();
       }
     }
   });
   redoButton.setOnClickListener(new View.OnClickListener()
   {
     public void onClick(View view)
     {
       if (undoRedoListener != null) {
         undoRedoListener.onRedo();
       }
     }
   });
   // setController also registers; registering again covers a controller set before these buttons
   // existed, when the state updates had no buttons to change.
   if (controller != null) {
     controller.attachUndoState(this);
   }
   // In this default binding the eraser controls call enableRedraw and highlight the eraser
   // button, and the redraw controls call enableEraser; applyMode can swap the pairing.
   eraserLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) {
       controller.enableRedraw();
       selectEraser();
     }
   });
   redrawLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) {
       controller.enableEraser();
       selectRedraw();
     }
   });
   eraserButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) {
       controller.enableRedraw();
       selectEraser();
     }
   });
   redrawButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) {
       controller.enableEraser();
       selectRedraw();
     }
   });
   zoomLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) { selectZoom(); }
   });
   zoomButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View view) { selectZoom(); }
   });
   setupSeekBarListeners();
   registerToggleReceiver();
   return rootView;
}
 
 /**
  * Click targets for applyMode: the On handlers pair each control with the controller call of the
  * same name, and the Off handlers with the opposite one.
  */
 private void onRedrawButtonOn(View view) {
   controller.enableRedraw();
   selectRedraw();
 }
 
 private void onRedrawLayoutOn(View view){
   controller.enableRedraw();
   selectRedraw();
 }
 
 private void onEraserButtonOn(View view) {
   controller.enableEraser();
   selectEraser();
 }
 
 private void onEraserLayoutOn(View view) {
   controller.enableEraser();
   selectEraser();
 }
 
 @Override
 public void onDestroyView()
 {
   // Pairs with the registration in onCreateView, so each created view holds exactly one receiver.
   LocalBroadcastManager.getInstance(host).unregisterReceiver(toggleReceiver);
   super.onDestroyView();
 }
 
 private void onEraserButtonOff(View view){
   controller.enableRedraw();
   selectEraser();
 }
 
 private void onRedrawButtonOff(View view){
   controller.enableEraser();
   selectRedraw();
 }
 
 private void onEraserLayoutOff(View view){
   controller.enableRedraw();
   selectEraser();
 }
 
 private void onRedrawLayoutOff(View view){
   controller.enableEraser();
   selectRedraw();
}
 
 public final void registerToggleReceiver() {
   toggleReceiver = new ToggleReceiver();
   IntentFilter filter = new IntentFilter();
   filter.addAction("toggle-broadcastintent");
   LocalBroadcastManager.getInstance(host).registerReceiver(toggleReceiver, filter);
 }
 
 public void selectEraser()
 {
   clearSelection();
   eraserButton.setSelected(true);
 }
 
 public void selectRedraw()
 {
   clearSelection();
   redrawButton.setSelected(true);
 }
 
 /**
  * Also greys out undo and redo; they come back only when the controller next reports undo state.
  */
 public void selectZoom()
 {
   clearSelection();
   zoomButton.setSelected(true);
   controller.setEraserEnabled(false);
   setUndoEnabled(false);
   setRedoEnabled(false);
 }
 
 /**
  * Registers with the controller straight away; if the view doesn't exist yet the button updates
  * are dropped and onCreateView registers again.
  */
 public void setController(EraserController controller)
 {
   this.controller = controller;
   controller.attachUndoState(this);
 }
 
 @Override
 public void setRedoEnabled(boolean enabled)
 {
   // Checked because the controller may report before onCreateView has found the button.
   if (redoButton != null) {
       redoButton.setEnabled(enabled);
   }
 }
 
 @Override
 public void setUndoEnabled(boolean enabled)
 {
   if (undoButton != null) {
       undoButton.setEnabled(enabled);
   }
 }
 
 public void setUndoRedoListener(UndoRedoListener listener) {
   undoRedoListener = listener;
 }
 
 @Override
 public void setZoomIcon()
 {
   if (zoomButton != null) {
       zoomButton.setImageResource(R.drawable.ic_zoom_in);
   }
 }
 
/**
 * Receives the fragment's mode changes and brush settings: set methods arrive on every seek-bar
 * step, and commit methods arrive once when the thumb is released.
 */
public interface EraserController {
   void enableRedraw();
   void enableEraser();
   void setEraserEnabled(boolean enabled);
   void attachUndoState(UndoStateListener listener);
   void setSize(int size);
   void setHardness(int hardness);
   void commitSize();
   void commitHardness();
}
 
 // Rebinds the mode buttons for the toggled state and re-applies the current selection
 public void applyMode(boolean toggled)
 {
   // true pairs each control with the controller call of the same name; false restores the pairing
   // onCreateView installs.
   if (toggled)
   {
     redrawButton.setOnClickListener(view -> onRedrawButtonOn(view));
     redrawLayout.setOnClickListener(view -> onRedrawLayoutOn(view));
     eraserButton.setOnClickListener(view -> onEraserButtonOn(view));
     eraserLayout.setOnClickListener(view -> onEraserLayoutOn(view));
   }
   else
   {
     eraserLayout.setOnClickListener(view -> onEraserLayoutOff(view));
     redrawLayout.setOnClickListener(view -> onRedrawLayoutOff(view));
     eraserButton.setOnClickListener(view -> onEraserButtonOff(view));
     redrawButton.setOnClickListener(view -> onRedrawButtonOff(view));
   }
   // performClick replays the current selection through the new binding so the controller gets the
   // matching mode call. If neither eraser nor redraw is selected, as after selectZoom, the redraw
   // button is clicked.
   if (eraserButton.isSelected()) {
     eraserButton.performClick();
   } else {
     redrawButton.performClick();
   }
 }
 
 public class ToggleReceiver
 extends BroadcastReceiver
 {
   public ToggleReceiver()
   {
   }
   
   @Override
   public void onReceive(Context context, final Intent intent)
   {
     if ((intent != null) && (!TextUtils.isEmpty(intent.getAction())) && (intent.getAction().equals("toggle-broadcastintent"))) {
       // A missing "isToggle" extra counts as false.
       boolean isToggleButton = intent.getBooleanExtra("isToggle", false);
       applyMode(isToggleButton);
     }
   }
 }
}
