/*
 * A gradient stop is a ColorChoice2 that also keeps the text of its "pos" attribute; parse builds
 * it via readSeries, other attributes go to the superclass, and dispose releases the position
 * text.
 */
package app.sheet;

final class GradientStop extends ColorChoice2 {
  @Override public void dispose() {
    if(pos != null) { pos.release(); pos = null; }
  }

  private GradientStop(XmlNode node) { 
    super(node); 
    pos = null;
  }
  
  public static GradientStop parse(XmlNode node, ValueHolder2 ctx) {
    GradientStop stop = new GradientStop(node);
    stop.readSeries(ctx);
    return stop;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("pos")) { pos = attr.getText(true); }
      else return super.readValue(attr, ctx);
    return true;
  }
  
  public TextBuffer3 pos = null;
}
