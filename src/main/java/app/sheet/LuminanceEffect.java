/*
 * Records the bright and contrast attribute texts of an XML node in the brightness and contrast
 * fields, passing other attribute names to EffectNode.readValue and returning its result. parse
 * constructs the instance and runs readSeries; dispose releases whichever buffer is non-null.
 */
package app.sheet;

final class LuminanceEffect extends EffectNode {
  @Override public void dispose() {
    if(brightness != null) { brightness.release(); brightness = null; }
    if(contrast != null) { contrast.release(); contrast = null; }
  }

  private LuminanceEffect(XmlNode node) { 
    super(node); 
    brightness = null; contrast = null;
  }
  
  public static LuminanceEffect parse(XmlNode node, ValueHolder2 ctx) {
    LuminanceEffect props = new LuminanceEffect(node);
    props.readSeries(ctx);
    return props;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("bright")) { brightness = attr.getText(true); }
      else if(attr.equalsString("contrast")) { contrast = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 brightness = null;
  private TextBuffer3 contrast = null;
}
