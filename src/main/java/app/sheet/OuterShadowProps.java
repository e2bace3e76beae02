/*
 * Extends ColorChoice2 with the blurRad, dir and dist attribute texts of an outer shadow, kept as
 * blurRadius, direction and distance. parse constructs it and runs readSeries with the context;
 * readValue returns true for those three names and otherwise returns whatever ColorChoice2
 * answers. dispose releases the three buffers when set and nulls them.
 */
package app.sheet;

final class OuterShadowProps extends ColorChoice2 {
  @Override public void dispose() {
    if(blurRadius != null) { blurRadius.release(); blurRadius = null; }
    if(direction != null) { direction.release(); direction = null; }
    if(distance != null) { distance.release(); distance = null; }
  }

  private OuterShadowProps(XmlNode node) { super(node);
    blurRadius = null; direction = null; distance = null;
  }
  
  public static OuterShadowProps parse(XmlNode node, ValueHolder2 ctx) {
    OuterShadowProps props = new OuterShadowProps(node);
    props.readSeries(ctx);
    return props;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("blurRad")) { blurRadius = attr.getText(true); }
      else if(attr.equalsString("dir")) { direction = attr.getText(true); }
      else if(attr.equalsString("dist")) { distance = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  private TextBuffer3 blurRadius = null;
  private TextBuffer3 direction = null;
  private TextBuffer3 distance = null;
}
