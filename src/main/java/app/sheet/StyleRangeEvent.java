/*
 * Event carrying optional start and end ArrowType styles. toString prints the value field of each
 * non-null style in hex; for example, a value of 10 prints as "a".
 */
package app.sheet;

public class StyleRangeEvent extends ValueHolder<EventType>
{
  public final ArrowType startStyle, endStyle;

  public StyleRangeEvent(EventType type, ArrowType startStyle, ArrowType endStyle)
  {
    super(type);
    this.startStyle = startStyle;
    this.endStyle = endStyle;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(startStyle != null)
      sb.append("::start_style=").append(Integer.toHexString(startStyle.value));
    if(endStyle != null)
      sb.append("::end_style=").append(Integer.toHexString(endStyle.value));
    return sb.toString();
  }
}
