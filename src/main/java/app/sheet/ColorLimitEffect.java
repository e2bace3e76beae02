/*
 * Holds the text of a "lim" attribute read from an XML node; parse builds the object and runs the
 * inherited readSeries with the context, and dispose releases that text and clears the field.
 */
package app.sheet;

final class ColorLimitEffect extends EffectNode {
  @Override public void dispose() {
    if(limit != null) { limit.release(); limit = null; }
  }

  private ColorLimitEffect(XmlNode node) { 
    super(node); 
    limit = null;
  }
  
  public static ColorLimitEffect parse(XmlNode node, ValueHolder2 ctx) {
    ColorLimitEffect props = new ColorLimitEffect(node);
    props.readSeries(ctx);
    return props;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("lim")) { limit = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 limit = null;
}
