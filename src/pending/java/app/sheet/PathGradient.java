package app.sheet;

/**
 * Keeps the path attribute and the a:fillToRect child.
 */
final class PathGradient extends EffectNode {
  @Override public void dispose() {
    // Fields are nulled after release, so a repeated dispose does nothing.
    if(path != null) { path.release(); path = null; }
    if(fillToRect != null) { fillToRect.release(); fillToRect = null; }
  }

  private PathGradient(XmlNode node) { super(node);
    path = null; fillToRect = null;
  }
  
  public static PathGradient parse(XmlNode node, ParseContext ctx) {
    PathGradient path = new PathGradient(node);
    path.parseChildren(ctx);
    return path;
  }
  
  @Override
  public boolean readValue(AttributeNode attr, ParseContext ctx) {
    if(attr.isNamed("path")) { path = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ParseContext ctx) {
    // Children are cast to XmlElement, so only element nodes may be passed; other names go to
    // EffectNode.
    if(((XmlElement) node).isNamed("a:fillToRect")) { fillToRect = FillToRectProps.parse(node, ctx); }
      else return super.readCategory(node, ctx);
      return true;
  }
  
  private TextBuffer3 path = null;
  private FillToRectProps fillToRect = null;
}
