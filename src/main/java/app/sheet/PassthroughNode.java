package app.sheet;

/**
 * A non-final base with a public constructor. Its readValue and readCategory are final and only
 * return EffectNode's result, so subclasses can still override onRelease but not parsing.
 */
class PassthroughNode extends EffectNode {

  public PassthroughNode(XmlNode node) {
    super(node);

  }

  @Override
  public void onRelease() {

  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    rc = super.readValue(attr, holder);
    return rc;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    rc = super.readCategory(node, holder);
    return rc;
  }

}
