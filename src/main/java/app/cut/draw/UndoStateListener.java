package app.cut.draw;

/**
 * CutView reports here on every draw which of undo and redo may be used.
 */
public abstract interface UndoStateListener  {
   public abstract void setUndoEnabled(boolean enabled);

   public abstract void setRedoEnabled(boolean enabled);
}
