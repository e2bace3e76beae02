/*
 * Holds one optional text value, the "rad" attribute of a blur element. Objects are built only
 * through create, which runs readSeries(holder), and onRelease frees the value.
 */
package app.sheet;

final class BlurEffect2 extends EffectNode {
  private TextBuffer3 radius;

  private BlurEffect2(XmlNode node) {
    super(node);

    this.radius = null;
  }

  @Override
  public final void onRelease() {

    if (this.radius != null) {
      this.radius.release();
      this.radius = null;
    }
  }

  public static BlurEffect2 create(XmlNode node, ValueHolder2 holder) {
    BlurEffect2 result = new BlurEffect2(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    // Only "rad" is kept here. Any other attribute name goes to the superclass, and its answer is
    // returned.
    if (attr.equalsString("rad")) {
      this.radius = attr.getText(true);
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

}
