/*
 * An inset element built only through create, which runs readSeries(holder). onRelease defers to
 * InsetsEffect, so the four sides are freed.
 */
package app.sheet;

final class InsetsPlainEffect extends InsetsEffect {

  private InsetsPlainEffect(XmlNode node) {
    super(node);
  }

  @Override
  public final void onRelease() {
    super.onRelease();
  }

  public static InsetsPlainEffect create(XmlNode node, ValueHolder2 holder) {
    InsetsPlainEffect result = new InsetsPlainEffect(node);
    result.readSeries(holder);
    return result;
  }

}
