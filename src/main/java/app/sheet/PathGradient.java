/*
 * Reads a path gradient: the path attribute text is kept, and an a:fillToRect child is parsed into
 * a PlainInsetsEffect, while other attributes and children are left to EffectNode. GradientFill
 * creates one from an a:path child, and parse runs readSeries. dispose releases both the text and
 * the inset object.
 */
package app.sheet;

final class PathGradient extends EffectNode {
  @Override public void dispose() {
    if(path != null) { path.release(); path = null; }
    if(fillToRect != null) { fillToRect.release(); fillToRect = null; }
  }

  private PathGradient(XmlNode node) { super(node);
    path = null; fillToRect = null;
  }
  
  public static PathGradient parse(XmlNode node, ValueHolder2 ctx) {
    PathGradient path = new PathGradient(node);
    path.readSeries(ctx);
    return path;
  }
  
  @Override
  public boolean readValue(TextValue attr, ValueHolder2 ctx) {
    if(attr.equalsString("path")) { path = attr.getText(true); }
      else return super.readValue(attr, ctx);
      return true;
  }
  
  @Override
  public boolean readCategory(XmlNode node, ValueHolder2 ctx) {
    // Children are cast to XmlNode, so only element nodes may be passed; other names go to
    // EffectNode.
    if(node.equalsString("a:fillToRect")) { fillToRect = PlainInsetsEffect.parse(node, ctx); }
      else return super.readCategory(node, ctx);
      return true;
  }
  
  private TextBuffer3 path = null;
  private PlainInsetsEffect fillToRect = null;
}
