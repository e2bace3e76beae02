package app.sheet;

/**
 * rotation starts at 0 and stays 0 when "rot" is absent.
 */
final class BodyPropertiesEffect extends ExtensibleElement {
  public int rotation;

  private BodyPropertiesEffect(XmlNode node) {
    super(node);

    this.rotation = 0;
  }

  @Override
  public final void onRelease() {

  }

  public static BodyPropertiesEffect create(XmlNode node, ValueHolder2 holder) {
    BodyPropertiesEffect result = new BodyPropertiesEffect(node);
    // "rot" is read straight from the node before readSeries(holder) runs.
    result.rotation = ChartPartConverter.getIntAttr(node, "rot", 0);
    // the "vert" attribute is looked up but its value is not kept
    node.findAttribute("vert");
    result.readSeries(holder);
    return result;
  }

  /**
   * An attribute named "xxx" is accepted and dropped, so the base class never sees it.
   */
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

  /**
   * A child named "xxx:xxx" is accepted and dropped; all other children go to the base class.
   */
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
