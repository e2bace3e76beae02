/*
 * Undo/redo event carrying optional canUndo and canRedo flags. The one-argument constructor leaves
 * both null, and toString appends only the flags that are set.
 */
package app.sheet;

public class UndoRedoStateEvent extends ValueHolder<UndoRedoAction>
{
  public final Boolean canUndo, canRedo;

  public UndoRedoStateEvent(UndoRedoAction action)
  {
    this(action, null, null);
  }

  public UndoRedoStateEvent(UndoRedoAction action, Boolean canUndo, Boolean canRedo)
  {
    super(action);
    this.canUndo = canUndo; this.canRedo = canRedo;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(canUndo != null) sb.append("::canUndo=").append(canUndo);
    if(canRedo != null) sb.append("::canRedo=").append(canRedo);
    return sb.toString();
  }
}
