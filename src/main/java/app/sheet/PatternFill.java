/*
 * Reads a pattern fill: the prst attribute text is kept as preset, and a:bgClr and a:fgClr
 * children become BackgroundColorProps and ForegroundColorProps, with everything else passed to
 * EffectNode. parse builds the object and runs readSeries. dispose releases the preset buffer and
 * both color objects when present, then clears the fields.
 */
package app.sheet;

final class PatternFill extends EffectNode {
  @Override public void dispose() {
    if(preset != null) { preset.release(); preset = null; }
    if(backgroundColor != null) { backgroundColor.release(); backgroundColor = null; }
    if(foregroundColor != null) { foregroundColor.release(); foregroundColor = null; }
  }

  private PatternFill(XmlNode node) { 
    super(node);
    preset = null; backgroundColor = null; foregroundColor = null;
  }
  
  public static PatternFill parse(XmlNode node, ValueHolder2 ctx) {
    PatternFill path = new PatternFill(node);
    path.readSeries(ctx);
    return path;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    // Only prst is claimed here; any other attribute returns the superclass's result.
    if(attr.equalsString("prst")) { preset = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ValueHolder2 ctx) {
    // The cast to XmlNode requires element nodes; unmatched children fall through to
    // EffectNode.
    if(node.equalsString("a:bgClr")) { backgroundColor = BackgroundColorProps.parse(node, ctx); }
      else if(node.equalsString("a:fgClr")) { foregroundColor = ForegroundColorProps.parse(node, ctx); }
      else return super.readCategory(node, ctx);
      return true;
  }
  
  private TextBuffer3 preset = null;
  private BackgroundColorProps backgroundColor = null;
  private ForegroundColorProps foregroundColor = null;
}
