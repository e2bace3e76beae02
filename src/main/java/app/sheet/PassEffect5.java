package app.sheet;

/**
 * An extensible element with no fields, built only through create, which runs readSeries(holder).
 * Its readCategory takes a child named "xxx:xxx" and drops it. Other children go to
 * ExtensibleElement.
 */
final class PassEffect5 extends ExtensibleElement {

  private PassEffect5(XmlNode node) {
    super(node);

  }

  @Override
  public final void onRelease() {
  }

  public static PassEffect5 create(XmlNode node, ValueHolder2 holder) {
    PassEffect5 result = new PassEffect5(node);
    result.readSeries(holder);
    return result;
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
