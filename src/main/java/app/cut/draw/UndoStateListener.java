/*
 * Enables or disables the undo and redo buttons from the view's stroke counts.
 */
package app.cut.draw;

public interface UndoStateListener  {
   void setUndoEnabled(boolean enabled);

   void setRedoEnabled(boolean enabled);
}
