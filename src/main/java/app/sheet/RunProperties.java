/*
 * Reads run formatting: the bold, italic and size attributes, plus an optional solid fill child
 * and an optional Latin font child. onRelease frees the two children if they are set.
 */
package app.sheet;

final class RunProperties extends ChartTypeGroupC {
  public boolean bold;
  public boolean italic;
  public int fontSize;
  public ColorFillEffect fillColor;
  public LatinFont latinFont;

  private RunProperties(XmlNode node) {
    super(node);

    this.bold = false;
    this.italic = false;
    // create always assigns fontSize from getIntAttr(node, "sz", 0), which replaces this 1200.
    this.fontSize = 1200;
    this.fillColor = null;
    this.latinFont = null;
  }

  @Override
  public final void onRelease() {
    if (this.fillColor != null) {
      this.fillColor.release();
      this.fillColor = null;
    }
    if (this.latinFont != null) {
      this.latinFont.release();
      this.latinFont = null;
    }
  }

  // reads the children directly instead of going through parse()
  public static RunProperties create(XmlNode node, ValueHolder2 holder) {
    RunProperties result = new RunProperties(node);
    result.bold = ChartPartConverter.getBoolAttr(node, "b", false);
    result.italic = ChartPartConverter.getBoolAttr(node, "i", false);
    result.fontSize = ChartPartConverter.getIntAttr(node, "sz", 0);
    XmlNode cnode;
    int i;
    // With sz of 0 the loop body never runs, and the result keeps only its three attribute values.
    int sz = CurrencySymbols.sizeOrZero(node.children);
    for (i = 0; i < sz; i++) {
      cnode = (XmlNode) CurrencySymbols.itemAtRaw(node.children, i);
      // Children other than "a:solidFill" and "a:latin" are skipped. If one of these two appears
      // twice, the later one ends up in the field.
      if (((ShapeProps) cnode).equalsString("a:solidFill")) {
        result.fillColor = ColorFillEffect.create(cnode, holder);
      } else if (((ShapeProps) cnode).equalsString("a:latin")) {
        result.latinFont = LatinFont.create(cnode, holder);
      }

    }
    return result;
  }

}
