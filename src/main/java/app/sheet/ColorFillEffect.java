/*
 * A colour choice built only through create, which runs readSeries(holder). Its onRelease is empty
 * and does not call the parent's.
 */
package app.sheet;

final class ColorFillEffect extends ColorChoice2 {

  private ColorFillEffect(XmlNode node) {
    super(node);

  }

  @Override
  public final void onRelease() {

  }

  public static ColorFillEffect create(XmlNode node, ValueHolder2 holder) {
    ColorFillEffect result = new ColorFillEffect(node);
    result.readSeries(holder);
    return result;
  }

}
