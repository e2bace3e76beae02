/*
 * Holds the fourteen optional text attributes of one effect element, each kept as a TextBuffer3 as
 * read, with no conversion to numbers. create builds the object and runs readSeries(holder).
 * readValue matches each attribute name to its field and returns true, passing anything else to
 * EffectNode. A field stays null when its attribute never arrives. onRelease frees and nulls each
 * non-null field. The class does not override readCategory, so child elements are left to
 * EffectNode.
 */
package app.sheet;

final class ShadowEffect2 extends EffectNode {
  /**
   * Each field holds the text from attr.getText(true); null means the attribute was absent.
   */
  private TextBuffer3 align;
  private TextBuffer3 blurRadius;
  private TextBuffer3 direction;
  private TextBuffer3 distance;
  private TextBuffer3 endAlpha;
  private TextBuffer3 endPosition;
  private TextBuffer3 fadeDirection;
  /**
   * "kx" and "ky" map to skewX and skewY, and "sx" and "sy" map to scaleX and scaleY.
   * TransformEffect uses the same "sx" and "sy" names for its own fields.
   */
  private TextBuffer3 skewX;
  private TextBuffer3 skewY;
  /**
   * rotWithShape is stored as text as well, so any reading of it as a boolean is left to the code
   * that uses the field.
   */
  private TextBuffer3 rotateWithShape;
  private TextBuffer3 startAlpha;
  private TextBuffer3 startPosition;
  private TextBuffer3 scaleX;
  private TextBuffer3 scaleY;

  private ShadowEffect2(XmlNode node) {
    super(node);

    this.align = null;
    this.blurRadius = null;
    this.direction = null;
    this.distance = null;
    this.endAlpha = null;
    this.endPosition = null;
    this.fadeDirection = null;
    this.skewX = null;
    this.skewY = null;
    this.rotateWithShape = null;
    this.startAlpha = null;
    this.startPosition = null;
    this.scaleX = null;
    this.scaleY = null;

  }

  @Override
  public final void onRelease() {

    // Fields are freed in declaration order. Each is independent of the others, so a new field
    // needs only its own null check here.
    if (this.align != null) {
      this.align.release();
      this.align = null;
    }
    if (this.blurRadius != null) {
      this.blurRadius.release();
      this.blurRadius = null;
    }
    if (this.direction != null) {
      this.direction.release();
      this.direction = null;
    }
    if (this.distance != null) {
      this.distance.release();
      this.distance = null;
    }
    if (this.endAlpha != null) {
      this.endAlpha.release();
      this.endAlpha = null;
    }
    if (this.endPosition != null) {
      this.endPosition.release();
      this.endPosition = null;
    }
    if (this.fadeDirection != null) {
      this.fadeDirection.release();
      this.fadeDirection = null;
    }
    if (this.skewX != null) {
      this.skewX.release();
      this.skewX = null;
    }
    if (this.skewY != null) {
      this.skewY.release();
      this.skewY = null;
    }
    if (this.rotateWithShape != null) {
      this.rotateWithShape.release();
      this.rotateWithShape = null;
    }
    if (this.startAlpha != null) {
      this.startAlpha.release();
      this.startAlpha = null;
    }
    if (this.startPosition != null) {
      this.startPosition.release();
      this.startPosition = null;
    }
    if (this.scaleX != null) {
      this.scaleX.release();
      this.scaleX = null;
    }
    if (this.scaleY != null) {
      this.scaleY.release();
      this.scaleY = null;
    }

  }

  public static ShadowEffect2 create(XmlNode node, ValueHolder2 holder) {
    ShadowEffect2 result = new ShadowEffect2(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    // The chain tests names one at a time and stops at the first match. A name that appears twice
    // replaces the value stored earlier.
    if (attr.equalsString("algn")) {
      this.align = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("blurRad")) {
      this.blurRadius = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("dir")) {
      this.direction = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("dist")) {
      this.distance = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("endA")) {
      this.endAlpha = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("endPos")) {
      this.endPosition = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("fadeDir")) {
      this.fadeDirection = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("kx")) {
      this.skewX = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("ky")) {
      this.skewY = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("rotWithShape")) {
      this.rotateWithShape = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("stA")) {
      this.startAlpha = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("stPos")) {
      this.startPosition = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("sx")) {
      this.scaleX = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("sy")) {
      this.scaleY = attr.getText(true);
      rc = true;
    } else {
      // Names outside the fourteen reach EffectNode here, and its result becomes this method's
      // result.
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

}
