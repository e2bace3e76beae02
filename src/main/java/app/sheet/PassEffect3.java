package app.sheet;

/**
 * Adds nothing to EffectNode: readCategory is final and only returns the superclass's answer, and
 * onRelease is empty.
 */
class PassEffect3 extends EffectNode {

  public PassEffect3(XmlNode node) {
    super(node);

  }

  @Override
  public void onRelease() {

  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    rc = super.readCategory(node, holder);
    return rc;
  }

}
