/*
 * Font change event whose every property is a nullable box, so an unset field stays
 * distinguishable from false or zero. toString appends only the non-null properties after
 * describe(); for example, a size of 12 alone adds "::size=12".
 */
package app.sheet;

public class FontEvent extends ValueHolder<EventType>
{
  public final String faceName;
  public final Integer size;
  public final Boolean bold, italic, underline, scope;

  public FontEvent(
  EventType type,
  String faceName,
  Integer size,
  Boolean bold, Boolean italic, Boolean underline, Boolean scope)
  {
    super(type);
    this.faceName = faceName; this.size = size;
    this.bold = bold; this.italic = italic;
    this.underline = underline; this.scope = scope;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(faceName != null) sb.append("::faceName=").append(faceName);
    if(size != null) sb.append("::size=").append(size);
    if(bold != null) sb.append("::bold=").append(bold);
    if(italic != null) sb.append("::italic=").append(italic);
    if(underline != null) sb.append("::underline=").append(underline);
    if(scope != null) sb.append("::scope=").append(scope);
    return sb.toString();
  }
}
