/*
 * Reads a text run. Its "a:t" child becomes a TextContent holding that child's text, and a child
 * named "xxx:xxx" is taken and dropped. create runs readSeries(holder). onRelease frees the text
 * if it is set.
 */
package app.sheet;

final class RunEffect extends ExtensibleElement {
  public TextContent text;

  private RunEffect(XmlNode node) {
    super(node);
    this.text = null;
  }

  @Override
  public final void onRelease() {
    if (this.text != null) {
      this.text.release();
      this.text = null;
    }
  }

  public static RunEffect create(XmlNode node, ValueHolder2 holder) {
    RunEffect result = new RunEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    if (((ShapeProps) node).equalsString("xxx:xxx")) {
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:t")) {
      // Takes no holder, because only the node's text is read.
      this.text = TextContent.create(node);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
