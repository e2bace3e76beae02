package app.sheet;

/**
 * An effect with no fields of its own, built through create, which runs readSeries(helper).
 * readValue and readCategory only return the superclass's result. Since the class is final, it
 * parses exactly as EffectNode does.
 */
final class PassthroughEffect extends EffectNode {

  private PassthroughEffect(XmlNode node) {
    super(node);
  }

  @Override
  public final void onRelease() {
  }

  public static PassthroughEffect create(XmlNode node, ValueHolder2 helper) {
    PassthroughEffect result = new PassthroughEffect(node);
    result.readSeries(helper);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 helper) {
    boolean rc = false;
    rc = super.readValue(attr, helper);
    return rc;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    rc = super.readCategory(node, holder);
    return rc;
  }

}
