/*
 * Shape style event with optional opacity, border, z-order, wrap type and anchor settings. The
 * one-argument constructor fills fixed defaults. The full constructor copies every argument as
 * given, nulls included. toString appends only the non-null values after describe().
 */
package app.sheet;

public class ShapeStyleEvent extends ValueHolder<EventType>
{
  public final Float opacity, borderWidth;
  private Integer borderColour, peerCount;
  public final Integer wrapType;
  public final LineStyle3 borderStyle;
  public final ZOrder zOrder;
  public final Fill anchor;

  /**
   * Defaults are opacity 1, colour 0, width 0, peer count 0, wrap type 1 and anchor _etat_middle;
   * border style and z-order stay null, so toString leaves them out.
   */
  public ShapeStyleEvent(EventType type)
  {
    super(type);
    opacity = 1f;
    borderColour = 0x00000000;
    borderWidth = 0f;
    borderStyle = null;
    zOrder = null;
    peerCount = 0;
    wrapType = 1;
    anchor = Fill._etat_middle;
  }

  public ShapeStyleEvent(EventType type, Float opacity, Integer borderColour,
  Float borderWidth, LineStyle3 borderStyle, ZOrder zOrder, Integer peerCount,
  Integer wrapType, Fill anchor)
  {
    super(type);
    this.opacity = opacity;
    this.borderColour = borderColour;
    this.borderWidth = borderWidth;
    this.borderStyle = borderStyle;
    this.zOrder = zOrder;
    this.peerCount = peerCount;
    this.wrapType = wrapType;
    this.anchor = anchor;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = describe();
    if(opacity != null) sb.append("::opacity=").append(opacity);
    // borderColour is printed in decimal, not hex; for example, 0xFF0000 prints as 16711680.
    if(borderColour != null) sb.append("::border_colour=").append(borderColour);
    if(borderWidth != null) sb.append("::border_width=").append(borderWidth);
    if(borderStyle != null) sb.append("::border_style=").append(borderStyle);
    if(zOrder != null) sb.append("::z_order=").append(zOrder);
    if(peerCount != null) sb.append("::peer_count=").append(peerCount);
    if(wrapType != null) sb.append("::wrap_type=").append(wrapType);
    return sb.toString();
  }
}
