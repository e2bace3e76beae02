/*
 * Keeps two optional text attributes of a hue element, "amt" and "hue". create builds the object
 * and runs readSeries(holder). onRelease frees whichever of the two was set and nulls it.
 */
package app.sheet;

final class HueEffect extends EffectNode {
  private TextBuffer3 amount;
  private TextBuffer3 hue;

  private HueEffect(XmlNode node) {
    super(node);

    this.amount = null;
    this.hue = null;
  }

  @Override
  public final void onRelease() {
    if (this.amount != null) {
      this.amount.release();
      this.amount = null;
    }
    if (this.hue != null) {
      this.hue.release();
      this.hue = null;
    }
  }

  public static HueEffect create(XmlNode node, ValueHolder2 holder) {
    HueEffect result = new HueEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    // Returns true for the two names it stores; every other attribute goes to the superclass.
    if (attr.equalsString("amt")) {
      this.amount = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("hue")) {
      this.hue = attr.getText(true);
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

}
