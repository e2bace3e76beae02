/*
 * A FontElement built only through create, which runs readSeries(holder). It holds no state of its
 * own, and its onRelease does nothing.
 */
package app.sheet;

final class LatinFont extends FontElement {

  private LatinFont(XmlNode node) {
    super(node);
  }

  @Override
  public final void onRelease() {
  }

  public static LatinFont create(XmlNode node, ValueHolder2 holder) {
    LatinFont result = new LatinFont(node);
    result.readSeries(holder);
    return result;
  }

}
