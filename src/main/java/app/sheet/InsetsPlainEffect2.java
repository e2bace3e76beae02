/*
 * Same shape as InsetsPlainEffect: a private constructor, a create that runs readSeries(holder),
 * and an onRelease that calls the parent's to free the four sides.
 */
package app.sheet;

final class InsetsPlainEffect2 extends InsetsEffect {

  private InsetsPlainEffect2(XmlNode node) {
    super(node);
  }

  @Override
  public final void onRelease() {
    super.onRelease();
  }

  public static InsetsPlainEffect2 create(XmlNode node, ValueHolder2 holder) {
    InsetsPlainEffect2 result = new InsetsPlainEffect2(node);
    result.readSeries(holder);
    return result;
  }

}
