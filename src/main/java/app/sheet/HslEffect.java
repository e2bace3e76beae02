/*
 * Keeps the hue, lum and sat attribute texts of an XML node as separate buffers and leaves every
 * other attribute to EffectNode; parse builds an instance and runs readSeries with the context.
 * dispose releases whichever of the three buffers were set and nulls them.
 */
package app.sheet;

final class HslEffect extends EffectNode {
  @Override public void dispose() {
    if(hue != null) { hue.release(); hue = null; }
    if(lum != null) { lum.release(); lum = null; }
    if(sat != null) { sat.release(); sat = null; }
  }

  private HslEffect(XmlNode node) { super(node);
    hue = null; lum = null; sat = null;
  }
  
  public static HslEffect parse(XmlNode node, ValueHolder2 ctx) {
    HslEffect l = new HslEffect(node);
    l.readSeries(ctx);
    return l;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("hue")) { hue = attr.getText(true); }
      else if(attr.equalsString("lum")) { lum = attr.getText(true); }
      else if(attr.equalsString("sat")) { sat = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 hue = null;
  private TextBuffer3 lum = null;
  private TextBuffer3 sat = null;
}
