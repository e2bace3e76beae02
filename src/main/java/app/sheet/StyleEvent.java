/*
 * Line style event. toString always reads style.code, so style must be non-null; it prints that
 * code in hex after the optional StyleKind.
 */
package app.sheet;

public class StyleEvent extends ValueHolder<EventType>
{
  /**
   * The field named type holds the StyleKind, while the EventType is the held value.
   */
  public final StyleKind type;
  public final LineStyle3 style;

  public StyleEvent(EventType type, StyleKind kind, LineStyle3 style)
  {
    super(type);
    this.type = kind;
    this.style = style;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(type != null)
      sb.append("::type=").append(type);
    sb.append("::style=").append(Integer.toHexString(style.code));
    return sb.toString();
  }
}
