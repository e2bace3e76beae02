package app.sheet;

/**
 * Keeps the prst attribute and the a:bgClr and a:fgClr children as parsed nodes.
 */
final class PatternFill extends EffectNode {
  /**
   * Each part is released once and nulled, so a second dispose does nothing.
   */
  @Override public void dispose() {
    if(preset != null) { preset.release(); preset = null; }
    if(backgroundColor != null) { backgroundColor.release(); backgroundColor = null; }
    if(foregroundColor != null) { foregroundColor.release(); foregroundColor = null; }
  }

  private PatternFill(XmlNode node) { 
    super(node);
    preset = null; backgroundColor = null; foregroundColor = null;
  }
  
  public static PatternFill parse(XmlNode node, ParseContext ctx) {
    PatternFill path = new PatternFill(node);
    path.parseChildren(ctx);
    return path;
  }
  
  @Override
  public boolean readValue(AttributeNode attr, ParseContext ctx) {
    if(attr.isNamed("prst")) { preset = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ParseContext ctx) {
    // The cast to XmlElement requires element nodes; unmatched children fall through to
    // EffectNode.
    if(((XmlElement) node).isNamed("a:bgClr")) { backgroundColor = BackgroundColorProps.parse(node, ctx); }
      else if(((XmlElement) node).isNamed("a:fgClr")) { foregroundColor = ForegroundColorProps.parse(node, ctx); }
      else return super.readCategory(node, ctx);
      return true;
  }
  
  private TextBuffer3 preset = null;
  private BackgroundColorProps backgroundColor = null;
  private ForegroundColorProps foregroundColor = null;
}
