/*
 * Holds the ang and scaled attribute texts of a linear gradient element, which GradientFill stores
 * when it reads an a:lin child. parse builds the object and runs readSeries; unmatched attributes
 * go to EffectNode, and dispose releases both buffers when they are set.
 */
package app.sheet;

final class LinearGradientProps extends EffectNode {
  @Override public void dispose() {
    if(angle != null) { angle.release(); angle = null; }
    if(scaled != null) { scaled.release(); scaled = null; }
  }

  private LinearGradientProps(XmlNode node) { 
    super(node); 
    angle = null; scaled = null;
  }
  
  public static LinearGradientProps parse(XmlNode node, ValueHolder2 ctx) {
    LinearGradientProps props = new LinearGradientProps(node);
    props.readSeries(ctx);
    return props;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("ang")) { angle = attr.getText(true); }
      else if(attr.equalsString("scaled")) { scaled = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 angle = null;
  private TextBuffer3 scaled = null;
}
