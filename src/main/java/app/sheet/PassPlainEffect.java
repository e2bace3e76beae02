package app.sheet;

/**
 * A PassEffect4 with a private constructor, built only through create, which runs
 * readSeries(holder). It holds no state.
 */
final class PassPlainEffect extends PassEffect4 {

  private PassPlainEffect(XmlNode node) {
    super(node);

  }

  @Override
  public final void onRelease() {
  }

  public static PassPlainEffect create(XmlNode node, ValueHolder2 holder) {
    PassPlainEffect result = new PassPlainEffect(node);
    result.readSeries(holder);
    return result;
  }

}
