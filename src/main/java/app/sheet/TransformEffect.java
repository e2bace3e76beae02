/*
 * Keeps six optional text attributes of a transform element: "algn", "flip", "sx", "sy", "tx" and
 * "ty". create builds the object and runs readSeries(holder). readValue takes those six names and
 * returns true, leaving every other name to EffectNode. onRelease frees each one that was set and
 * nulls it, so a repeated call does nothing more.
 */
package app.sheet;

final class TransformEffect extends EffectNode {
  /**
   * Values stay as TextBuffer3 text; null marks an attribute that never arrived.
   */
  private TextBuffer3 align;
  private TextBuffer3 flip;
  private TextBuffer3 scaleX;
  private TextBuffer3 scaleY;
  private TextBuffer3 translateX;
  private TextBuffer3 translateY;

  private TransformEffect(XmlNode node) {
    super(node);

    this.align = null;
    this.flip = null;
    this.scaleX = null;
    this.scaleY = null;
    this.translateX = null;
    this.translateY = null;

  }

  @Override
  public final void onRelease() {

    if (this.align != null) {
      this.align.release();
      this.align = null;
    }
    if (this.flip != null) {
      this.flip.release();
      this.flip = null;
    }
    if (this.scaleX != null) {
      this.scaleX.release();
      this.scaleX = null;
    }
    if (this.scaleY != null) {
      this.scaleY.release();
      this.scaleY = null;
    }
    if (this.translateX != null) {
      this.translateX.release();
      this.translateX = null;
    }
    if (this.translateY != null) {
      this.translateY.release();
      this.translateY = null;
    }

  }

  public static TransformEffect create(XmlNode node, ValueHolder2 holder) {
    TransformEffect result = new TransformEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    // "sx" and "sy" share their names with the scale attributes of ShadowEffect2, but each class
    // stores its own copies.
    if (attr.equalsString("algn")) {
      this.align = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("flip")) {
      this.flip = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("sx")) {
      this.scaleX = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("sy")) {
      this.scaleY = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("tx")) {
      this.translateX = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("ty")) {
      this.translateY = attr.getText(true);
      rc = true;
    } else {
      // Unknown names, such as "rot", reach the superclass and are not stored here.
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

}
