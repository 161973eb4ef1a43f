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

/**
 * Panel with eraser, redraw and zoom modes, size and hardness bars and undo and redo buttons; a
 * local broadcast switches how the mode buttons map to the controller.
 */
public class EraserFragment
extends Fragment
implements UndoStateListener, StateListener
{
 public Context context;
 public EraserController controller;
 public View rootView;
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
 public UndoRedoListener undoRedoListener;
 public FragmentActivity host;
 public ToggleReceiver toggleReceiver;
 public boolean initialized = false;
 
 /**
  * Values are read back in onCreate; without arguments size and hardness stay 0.
  */
 public static EraserFragment newInstance(int param1, int param2) {
   EraserFragment f = new EraserFragment();
   Bundle args = new Bundle();
   args.putInt("size", param1);
   args.putInt("hardness", param2);
   f.setArguments(args);
   return f;
 }
 
 public final void setupSeekBarListeners() {
   sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
     public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
       sizeText.setText(String.valueOf(progress));
       // setSize runs on every step of a drag; commitSize only when the finger lifts.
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
     public void onProgressChanged(SeekBar seekBar, int paramAnonymousInt, boolean paramAnonymousBoolean)
     {
       hardnessText.setText(String.valueOf(paramAnonymousInt));
       controller.setHardness(paramAnonymousInt);
     }

     public void onStartTrackingTouch(SeekBar seekBar) {

     }

     public void onStopTrackingTouch(SeekBar seekBar)
     {
       controller.commitHardness();
     }
   });
 }
 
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
   if (getArguments() != null) {
     size = getArguments().getInt("size");
     hardness = getArguments().getInt("hardness");
   }
   host = getActivity();
 }
 
 @Override
 public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
   rootView = paramLayoutInflater.inflate(R.layout.cut_eraser_fragment, paramViewGroup, false);
   context = getContext();
   hardnessText = (TextView)rootView.findViewById(R.id.tvHardnessCount);
   sizeText = (TextView)rootView.findViewById(R.id.tvSizeCount);
   sizeSeekBar = (SeekBar)rootView.findViewById(R.id.seekbar_size_cut);
   hardnessSeekBar = (SeekBar)rootView.findViewById(R.id.seekbar_hardness_cut);
   // Initial values are applied before setupSeekBarListeners, so they reach only the labels and
   // not the controller, which may still be null here.
   sizeSeekBar.setProgress(size);
   hardnessSeekBar.setProgress(hardness);
   sizeText.setText(String.valueOf(size));
   hardnessText.setText(String.valueOf(hardness));
   undoButton = (ImageView)rootView.findViewById(R.id.btn_eraser_undo_cut);
   redoButton = (ImageView)rootView.findViewById(R.id.btn_eraser_redo_cut);
   eraserLayout = (LinearLayout)rootView.findViewById(R.id.layout_eraser);
   redrawLayout = (LinearLayout)rootView.findViewById(R.id.layout_redraw);
   zoomLayout = (LinearLayout)rootView.findViewById(R.id.layout_zoom);
   zoomButton = ((ImageButton)rootView.findViewById(R.id.btn_zoom_cut));
   eraserButton = ((ImageButton)rootView.findViewById(R.id.btn_eraser_cut));
   redrawButton = ((ImageButton)rootView.findViewById(R.id.btn_redraw_cut));
   eraserLabel = ((TextView)rootView.findViewById(R.id.tvEraser));
   redrawLabel = ((TextView)rootView.findViewById(R.id.tvRedraw));
   selectEraser();
   // Both stay disabled until the controller reports history.
   undoButton.setEnabled(false);
   redoButton.setEnabled(false);
   undoButton.setOnClickListener(new View.OnClickListener()
   {
     public void onClick(View paramAnonymousView)
     {
       // Taps are ignored until setUndoRedoListener has been called.
       if (undoRedoListener != null) {
         undoRedoListener.onUndo();
       }
     }
   });
   redoButton.setOnClickListener(new View.OnClickListener()
   {
     public void onClick(View paramAnonymousView)
     {
       if (undoRedoListener != null) {
         undoRedoListener.onRedo();
       }
     }
   });
   // The controller may arrive before or after the view; attaching here and in setController lets
   // undo state reach buttons that now exist.
   if (controller != null) {
     controller.attachUndoState(this);
   }
   // The eraser controls call enableRedraw while highlighting the eraser button, and the redraw
   // controls do the reverse; applyMode with false keeps this pairing.
   eraserLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) {
       controller.enableRedraw();
       selectEraser();
     }
   });
   redrawLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) {
       controller.enableEraser();
       selectRedraw();
     }
   });
   eraserButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) {
       controller.enableRedraw();
       selectEraser();
     }
   });
   redrawButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) {
       controller.enableEraser();
       selectRedraw();
     }
   });
   zoomLayout.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) { selectZoom(); }
   });
   zoomButton.setOnClickListener(new View.OnClickListener() {
     public void onClick(View paramAnonymousView) { selectZoom(); }
   });
   setupSeekBarListeners();
   registerToggleReceiver();
   return rootView;
}
 
 /**
  * Handlers bound by applyMode(true): each calls the controller method matching its button.
  */
 private void onRedrawButtonOn(View paramView) {
   controller.enableRedraw();
   selectRedraw();
 }
 
 private void onRedrawLayoutOn(View paramView){
   controller.enableRedraw();
   selectRedraw();
 }
 
 private void onEraserButtonOn(View paramView) {
   controller.enableEraser();
   selectEraser();
 }
 
 private void onEraserLayoutOn(View paramView) {
   controller.enableEraser();
   selectEraser();
 }
 
 @Override
 public void onDestroyView()
 {
   // Pairs with registerToggleReceiver in onCreateView, using the activity captured in onCreate.
   LocalBroadcastManager.getInstance(host).unregisterReceiver(toggleReceiver);
   super.onDestroyView();
 }
 
 /**
  * Handlers bound by applyMode(false): same crossed pairing as the listeners in onCreateView.
  */
 private void onEraserButtonOff(View paramView){
   controller.enableRedraw();
   selectEraser();
 }
 
 private void onRedrawButtonOff(View paramView){
   controller.enableEraser();
   selectRedraw();
 }
 
 private void onEraserLayoutOff(View paramView){
   controller.enableRedraw();
   selectEraser();
 }
 
 private void onRedrawLayoutOff(View paramView){
   controller.enableEraser();
   selectRedraw();
}
 
 public final void registerToggleReceiver() {
   toggleReceiver = new ToggleReceiver();
   IntentFilter localIntentFilter = new IntentFilter();
   localIntentFilter.addAction("toggle-broadcastintent");
   LocalBroadcastManager.getInstance(host).registerReceiver(toggleReceiver, localIntentFilter);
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
 
 public void selectZoom()
 {
   // clearSelection re-enables erasing, so it must come before the disabling below; zoom turns
   // drawing off and greys out undo and redo.
   clearSelection();
   zoomButton.setSelected(true);
   controller.setEraserEnabled(false);
   setUndoEnabled(false);
   setRedoEnabled(false);
 }
 
 public void setController(EraserController paramEraserController)
 {
   controller = paramEraserController;
   controller.attachUndoState(this);
 }
 
 @Override
 public void setRedoEnabled(boolean paramBoolean)
 {
   // Buttons are null until onCreateView runs, and the controller can report state before then.
   if (redoButton != null) {
       redoButton.setEnabled(paramBoolean);
   }
 }
 
 @Override
 public void setUndoEnabled(boolean paramBoolean)
 {
   if (undoButton != null) {
       undoButton.setEnabled(paramBoolean);
   }
 }
 
 public void setUndoRedoListener(UndoRedoListener paramUndoRedoListener) {
   undoRedoListener = paramUndoRedoListener;
 }
 
 @Override
 public void setZoomIcon()
 {
   if (zoomButton != null) {
       zoomButton.setImageResource(R.drawable.ic_zoom_in);
   }
 }
 
/**
 * Implemented by the drawing side; setEraserEnabled(false) is used for zoom mode.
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
 public void applyMode(boolean paramBoolean)
 {
   // True pairs each control with its own controller call, such as enableEraser with the eraser
   // button; false restores the crossed pairing set in onCreateView.
   if (paramBoolean)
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
   // Re-runs the new handler for the highlighted mode so the controller switches at once; when
   // zoom is highlighted this falls through to redraw.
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
   public void onReceive(Context paramContext, final Intent paramIntent)
   {
     // A missing isToggle extra counts as false, the crossed pairing.
     if ((paramIntent != null) && (!TextUtils.isEmpty(paramIntent.getAction())) && (paramIntent.getAction().equals("toggle-broadcastintent"))) {
       boolean isToggleButton = paramIntent.getBooleanExtra("isToggle", false);
       applyMode(isToggleButton);
     }
   }
 }
}
