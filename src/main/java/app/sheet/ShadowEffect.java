/*
 * Builds a ColorChoice2 for a shadow that also keeps nine attribute texts, algn, blurRad, dir,
 * dist, kx, ky, rotWithShape, sx and sy, each in its own TextBuffer3 field. parse creates the
 * object and runs readSeries with the context; readValue returns true for those names and
 * otherwise returns the ColorChoice2 result. dispose releases every set buffer and nulls it, so
 * repeated calls release nothing twice.
 */
package app.sheet;

final class ShadowEffect extends ColorChoice2 {
  @Override public void dispose() {
    if(alignment != null) { alignment.release(); alignment = null; }
    if(blurRadius != null) { blurRadius.release(); blurRadius = null; }
    if(direction != null) { direction.release(); direction = null; }
    if(distance != null) { distance.release(); distance = null; }
    if(skewX != null) { skewX.release(); skewX = null; }
    if(skewY != null) { skewY.release(); skewY = null; }
    if(rotateWithShape != null) { rotateWithShape.release(); rotateWithShape = null; }
    if(scaleX != null) { scaleX.release(); scaleX = null; }
    if(scaleY != null) { scaleY.release(); scaleY = null; }
  }

  private ShadowEffect(XmlNode node) { super(node);
    alignment = null; blurRadius = null; direction = null; distance = null;
    skewX = null; skewY = null; rotateWithShape = null; scaleX = null; scaleY = null;
  }
  
  public static ShadowEffect parse(XmlNode node, ValueHolder2 ctx) {
    ShadowEffect props = new ShadowEffect(node);
    props.readSeries(ctx);
    return props;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("algn")) { alignment = attr.getText(true); }
      else if(attr.equalsString("blurRad")) { blurRadius = attr.getText(true); }
      else if(attr.equalsString("dir")) { direction = attr.getText(true); }
      else if(attr.equalsString("dist")) { distance = attr.getText(true); }
      else if(attr.equalsString("kx")) { skewX = attr.getText(true); }
      else if(attr.equalsString("ky")) { skewY = attr.getText(true); }
      else if(attr.equalsString("rotWithShape")) { rotateWithShape = attr.getText(true); }
      else if(attr.equalsString("sx")) { scaleX = attr.getText(true); }
      else if(attr.equalsString("sy")) { scaleY = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 alignment = null;
  private TextBuffer3 blurRadius = null;
  private TextBuffer3 direction = null;
  private TextBuffer3 distance = null;
  /**
   * skewX and skewY hold the kx and ky texts, and scaleX and scaleY hold sx and sy; none is
   * converted to a number here.
   */
  private TextBuffer3 skewX = null;
  private TextBuffer3 skewY = null;
  private TextBuffer3 rotateWithShape = null;
  private TextBuffer3 scaleX = null;
  private TextBuffer3 scaleY = null;
}
