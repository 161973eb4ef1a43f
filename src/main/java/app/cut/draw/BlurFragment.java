package app.cut.draw;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import luxury.art.crown.heart.emoji.camera.R;

/**
 * Shows the blur level seek bar and forwards each change to BlurListener.
 */
public class BlurFragment
  extends Fragment
{
  public View rootView;
  public BlurListener blurListener;
  public TextView blurCountText;
  public SeekBar blurSeekBar;
  public int blurLevel = 10;
  
  public BlurFragment() {}
  
  public void setBlurListener(BlurListener paramBlurListener)
  {
    this.blurListener = paramBlurListener;
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    rootView = paramLayoutInflater.inflate(R.layout.cut_blur_fragment, paramViewGroup, false);
    blurSeekBar = ((SeekBar)rootView.findViewById(R.id.seekbar_blur_cut));
    blurCountText = ((TextView)rootView.findViewById(R.id.tvBlurCount));
    blurCountText.setText(String.valueOf(blurLevel));
    // Progress is set before the listener is attached, so the starting level is never reported
    // to blurListener.
    blurSeekBar.setProgress(blurLevel);
    blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar paramAnonymousSeekBar, int paramAnonymousInt, boolean paramAnonymousBoolean)
      {
        blurCountText.setText(String.valueOf(paramAnonymousInt));
        // blurListener is called without a null check, so setBlurListener must run before the user
        // moves the bar.
        blurListener.onBlurLevel(paramAnonymousSeekBar.getProgress());
      }
      
      public void onStartTrackingTouch(SeekBar paramAnonymousSeekBar) {}
      
      public void onStopTrackingTouch(SeekBar paramAnonymousSeekBar) {}
    });
    return rootView;
  }
  
  /**
   * Sets the level the bar starts at; the host's view starts at the same level.
   */
  public void onBlurProgress(int paramInt) {
    blurLevel = paramInt;
  }
  
  public static abstract interface BlurListener
  {
    public abstract void onBlurLevel(int paramInt);
  }
}
