/*
 * An inner shadow is a ColorChoice2 extended with three attribute texts, dir, dist and prst,
 * stored as direction, distance and preset. parse creates the object and runs readSeries;
 * readValue claims only those three names and defers the rest to ColorChoice2. dispose releases
 * each buffer that is present and resets it to null.
 */
package app.sheet;

final class InnerShadow extends ColorChoice2 {
  @Override public void dispose() {
    if(direction != null) { direction.release(); direction = null; }
    if(distance != null) { distance.release(); distance = null; }
    if(preset != null) { preset.release(); preset = null; }
  }

  private InnerShadow(XmlNode node) { super(node);
    direction = null; distance = null; preset = null;
  }
  
  public static InnerShadow parse(XmlNode node, ValueHolder2 ctx) {
    InnerShadow shadow = new InnerShadow(node);
    shadow.readSeries(ctx);
    return shadow;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("dir")) { direction = attr.getText(true); }
      else if(attr.equalsString("dist")) { distance = attr.getText(true); }
      else if(attr.equalsString("prst")) { preset = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 direction = null;
  private TextBuffer3 distance = null;
  private TextBuffer3 preset = null;
}
