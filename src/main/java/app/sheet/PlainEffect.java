package app.sheet;

/**
 * An EffectNode with no state of its own, built through create, which runs readSeries(holder) on
 * the new instance.
 */
final class PlainEffect extends EffectNode {

  private PlainEffect(XmlNode node) {
    super(node);

  }

  @Override
  public final void onRelease() {

  }

  public static PlainEffect create(XmlNode node, ValueHolder2 holder) {
    PlainEffect result = new PlainEffect(node);
    result.readSeries(holder);
    return result;
  }

}
