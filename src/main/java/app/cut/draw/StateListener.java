/*
 * Lets the eraser fragment's zoom button be reset to its zoom-in icon.
 */
package app.cut.draw;

public interface StateListener
{
  public void setZoomIcon();
}
