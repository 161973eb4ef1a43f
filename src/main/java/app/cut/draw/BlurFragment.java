/*
 * Shows a seek bar for a blur level with a text readout and passes each change to the BlurListener
 * the host sets. onCreateView reads blurLevel once, so setBlurLevel has to run before the view is
 * created for the bar and text to start at that level.
 */
package app.cut.draw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import luxury.art.crown.heart.emoji.camera.R;

public class BlurFragment
  extends Fragment
{
  public View rootView;
  public BlurListener blurListener;
  public TextView blurCountText;
  public SeekBar blurSeekBar;
  /**
   * Starting level used when setBlurLevel is not called before onCreateView; changing it later
   * does not move a bar that already exists.
   */
  public int blurLevel = 10;
  
  public BlurFragment() {}
  
  public void setBlurListener(BlurListener listener)
  {
    this.blurListener = listener;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    rootView = inflater.inflate(R.layout.cut_blur_fragment, container, false);
    blurSeekBar = rootView.findViewById(R.id.seekbar_blur_cut);
    blurCountText = rootView.findViewById(R.id.tvBlurCount);
    blurCountText.setText(String.valueOf(blurLevel));
    // Progress is set before the listener is attached, so the starting level is never reported
    // to blurListener.
    blurSeekBar.setProgress(blurLevel);
    blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        blurCountText.setText(String.valueOf(progress));
        // Fires for every progress change, including ones made in code after this point, so
        // blurListener has to be set before the bar can move.
        blurListener.onBlurLevel(seekBar.getProgress());
      }
      
      public void onStartTrackingTouch(SeekBar seekBar) {}
      
      public void onStopTrackingTouch(SeekBar seekBar) {}
    });
    return rootView;
  }
  
  /**
   * Sets the level the bar starts at; the host's view starts at the same level.
   */
  public void setBlurLevel(int level) {
    blurLevel = level;
  }
  
  /**
   * Receives the bar's current progress, which stays within the range the layout gives the bar.
   */
  public interface BlurListener
  {
    void onBlurLevel(int level);
  }
}
