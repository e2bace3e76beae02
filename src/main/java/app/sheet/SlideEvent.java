/*
 * Slide event holding a SlideAction with an index, position, hidden flag or background shape. The
 * two shared constants, create and backgroundChange, carry index and position 0. Those fields are
 * public and mutable, so any change made to a constant is seen by every later user of it.
 */
package app.sheet;

public class SlideEvent extends ValueHolder<SlideAction>
{
  public static final
  SlideEvent create = new SlideEvent(SlideAction.CREATE),
  backgroundChange = new SlideEvent(SlideAction.BACKGROUND_CHANGE);
  public int index, position;
  public boolean hidden;
  public final GroupShape3 background;

  private SlideEvent(SlideAction action)
  {
    super(action);
    index = 0; position = 0;
    background = null;
  }

  /**
   * index, position and hidden keep Java's defaults of 0, 0 and false here.
   */
  public SlideEvent(SlideAction action, GroupShape3 background)
  {
    super(action);
    this.background = background;
  }

  public SlideEvent(SlideAction action, int index)
  {
    super(action);
    background = null;
    this.index = index;
  }

  public SlideEvent(SlideAction action, int index, int position, boolean hidden)
  {
    super(action);
    this.index = index; this.position = position;
    this.hidden = hidden;
    background = null;
  }
}
