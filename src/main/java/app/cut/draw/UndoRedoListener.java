/*
 * Undo and redo actions that the eraser fragment's buttons send.
 */
package app.cut.draw;

public interface UndoRedoListener
{
  public void onUndo();
  public void onRedo();
}
