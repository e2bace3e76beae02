/*
 * create copies the node's text, through node.getText(true), into the inherited field and does not
 * run readSeries. An attribute named "xxx" and a child named "xxx:xxx" are taken without storing
 * anything. Everything else goes to ExtensibleElement.
 */
package app.sheet;

/**
 * Holds an element's text in categoryRef.
 */
final class TextContent extends ExtensibleElement {

  private TextContent(XmlNode node) {
    super(node);
  }

  @Override
  public final void onRelease() {
  }

  /**
   * Takes no holder; only the node's text is read.
   */
  public static TextContent create(XmlNode node) {
    TextContent result = new TextContent(node);
    result.categoryRef = node.getText(true);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    if (attr.equalsString("xxx")) {
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    if (((ShapeProps) node).equalsString("xxx:xxx")) {

      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
