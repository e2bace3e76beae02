/*
 * Event whose only payload is the ClipboardAction held as its value.
 */
package app.sheet;

public class ClipboardEvent extends ValueHolder<ClipboardAction>
{
  public ClipboardEvent(ClipboardAction action)
  {
    super(action);
  }
}
