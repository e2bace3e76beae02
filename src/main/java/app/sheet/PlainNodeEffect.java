package app.sheet;

/**
 * A ChartTypeGroupA made only through create, which runs readSeries(holder). It adds no fields,
 * and its onRelease is empty.
 */
final class PlainNodeEffect extends ChartTypeGroupA {

  private PlainNodeEffect(XmlNode node) {
    super(node);

  }

  @Override
  public final void onRelease() {
  }

  public static PlainNodeEffect create(XmlNode node, ValueHolder2 holder) {
    PlainNodeEffect result = new PlainNodeEffect(node);
    result.readSeries(holder);
    return result;
  }

}
