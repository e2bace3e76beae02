/*
 * Event whose only payload is the SelectionKind held as its value.
 */
package app.sheet;

public class SelectionEvent extends ValueHolder<SelectionKind>
{
  public SelectionEvent(SelectionKind kind)
  {
    super(kind);
  }
}
