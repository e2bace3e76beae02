package app.sheet;

/**
 * Acts as a plain EffectNode, except that readValue is final, so subclasses such as
 * PassPlainEffect cannot override attribute handling.
 */
class PassEffect4 extends EffectNode {

  public PassEffect4(XmlNode node) {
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

}
