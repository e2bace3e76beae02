/*
 * An EventType-valued event that also carries an optional horizontal and vertical alignment;
 * toString adds each alignment after describe() only when it is non-null, so either may be left
 * unset.
 */
package app.sheet;

public class AlignmentEvent extends ValueHolder<EventType>
{
  public final HorizontalAlignment4 hAlign;
  public final VerticalAlignment6 vAlign;

  public AlignmentEvent(EventType type, HorizontalAlignment4 horz, VerticalAlignment6 vert)
  {
    super(type);
    hAlign = horz; vAlign = vert;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(hAlign != null) sb.append("::hAlign=").append(hAlign);
    if(vAlign != null) sb.append("::vAlign=").append(vAlign);
    return sb.toString();
  }
}
