/*
 * Wraps an optional "a:fillRect" child, parsed by PlainInsetsEffect.parse, and frees it in
 * onRelease. create builds the object and runs readSeries(holder).
 */
package app.sheet;

final class FillRectEffect extends EffectNode {
  private PlainInsetsEffect fillRect;

  private FillRectEffect(XmlNode node) {
    super(node);

    this.fillRect = null;
  }

  @Override
  public final void onRelease() {
    if (this.fillRect != null) {
      this.fillRect.release();
      this.fillRect = null;
    }
  }

  public static FillRectEffect create(XmlNode node, ValueHolder2 holder) {
    FillRectEffect result = new FillRectEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    // Other child names go to the superclass, and its answer is returned unchanged.
    if (((ShapeProps) node).equalsString("a:fillRect")) {
      this.fillRect = PlainInsetsEffect.parse(node, holder);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
