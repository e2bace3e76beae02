/*
 * Builds a gradient fill from an XML node: readValue keeps the flip and rotWithShape attribute
 * texts, and readCategory turns a:gsLst, a:lin, a:path and a:tileRect children into their own
 * parsed objects, passing other names to EffectNode. parse creates the object and runs readSeries
 * with the context. dispose releases each held buffer or child object and nulls it, so a second
 * call finds nothing left to release.
 */
package app.sheet;

final class GradientFill extends EffectNode {
  @Override public void dispose() {
    if(flip != null) { flip.release(); flip = null; }
    if(rotWithShape != null) { rotWithShape.release(); rotWithShape = null; }
    if(stops != null) { stops.release(); stops = null; }
    if(linear != null) { linear.release(); linear = null; }
    if(path != null) { path.release(); path = null; }
    if(tileRect != null) { tileRect.release(); tileRect = null; }
  }

  private GradientFill(XmlNode node) { 
    super(node);
    flip = null; rotWithShape = null; stops = null; linear = null; path = null;
    tileRect = null;
  }
  
  public static GradientFill parse(XmlNode node, ValueHolder2 ctx) {
    GradientFill grad = new GradientFill(node);
    grad.readSeries(ctx);
    return grad;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    // Returns true for the two names kept here; for any other name the superclass's answer is
    // returned unchanged.
    if(attr.equalsString("flip")) { flip = attr.getText(true); }
      else if(attr.equalsString("rotWithShape")) { rotWithShape = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ValueHolder2 ctx) {
    // Children are cast to XmlNode, so only element nodes may reach here; unmatched names fall
    // through to EffectNode.
    if(node.equalsString("a:gsLst")) { stops = GradientStopList.parse(node, ctx); }
      else if(node.equalsString("a:lin")) { linear = LinearGradientProps.parse(node, ctx); }
      else if(node.equalsString("a:path")) { path = PathGradient.parse(node, ctx); }
      else if(node.equalsString("a:tileRect")) { tileRect = InsetsPlainEffect2.create(node, ctx); }
      else return super.readCategory(node, ctx);
      return true;
  }
  
  private TextBuffer3 flip = null;
  private TextBuffer3 rotWithShape = null;
  /**
   * Public, unlike the other fields, so the stop list built from an a:gsLst child can be read from
   * outside; it stays null until such a child is read.
   */
  public GradientStopList stops = null;
  private LinearGradientProps linear = null;
  private PathGradient path = null;
  private InsetsPlainEffect2 tileRect = null;
}
