/*
 * Stores the colour child elements found under a node, with one field per colour kind, each parsed
 * by its own class's parse(node, holder). readCategory matches the child's qualified name, such as
 * "a:srgbClr", and returns true when it takes the child. Names it does not know go to the
 * superclass. onRelease frees every field still set and nulls it, so a second call finds nothing
 * to free. ColorFillEffect inherits this matching.
 */
package app.sheet;

class ColorChoice2 extends EffectNode {
  /**
   * Go by the code when pairing element names with field types, not by the type names: "a:hslClr"
   * goes into a ColorSrgbChoice, "a:srgbClr" into a ColorPresetValue, and so on.
   */
  public ColorSrgbChoice hslColor;
  public ColorScRgbChoice presetColor;
  public ColorHslChoice schemeColor;
  public ColorSrgbExt scrgbColor;
  public ColorPresetValue srgbColor;
  public ColorSystemLastClr systemColor;

  public ColorChoice2(XmlNode node) {
    super(node);

    this.hslColor = null;
    this.presetColor = null;
    this.schemeColor = null;
    this.scrgbColor = null;
    this.srgbColor = null;
    this.systemColor = null;

  }

  @Override
  public void onRelease() {

    if (this.hslColor != null) {
      this.hslColor.release();
      this.hslColor = null;
    }
    if (this.presetColor != null) {
      this.presetColor.release();
      this.presetColor = null;
    }
    if (this.schemeColor != null) {
      this.schemeColor.release();
      this.schemeColor = null;
    }
    if (this.scrgbColor != null) {
      this.scrgbColor.release();
      this.scrgbColor = null;
    }
    if (this.srgbColor != null) {
      this.srgbColor.release();
      this.srgbColor = null;
    }
    if (this.systemColor != null) {
      this.systemColor.release();
      this.systemColor = null;
    }

  }

  @Override
  public boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    // Each branch casts the child to ShapeProps, so every node passed in must be one, or a
    // ClassCastException is thrown.
    if (((ShapeProps) node).equalsString("a:hslClr")) {
      this.hslColor = ColorSrgbChoice.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:prstClr")) {
      this.presetColor = ColorScRgbChoice.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:schemeClr")) {
      // a repeated scheme colour replaces the earlier one
      if (this.schemeColor != null) {
        this.schemeColor.release();
        this.schemeColor = null;
      }
      this.schemeColor = ColorHslChoice.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:scrgbClr")) {
      this.scrgbColor = ColorSrgbExt.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:srgbClr")) {
      this.srgbColor = ColorPresetValue.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:sysClr")) {
      this.systemColor = ColorSystemLastClr.parse(node, holder);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
