/*
 * Reads a line element with four text attributes ("algn", "cap", "cmpd", "w") and three optional
 * children ("a:solidFill", "a:prstDash", "a:noFill"). readValue and readCategory each return true
 * when they take a name and defer to ExtensibleElement otherwise. Both are final, so subclasses
 * keep this mapping. The constructor is public and this class has no create factory. onRelease
 * frees every field that is set, text values and children alike.
 */
package app.sheet;

class LineEffect extends ExtensibleElement {
  private TextBuffer3 lineAlign;

  private TextBuffer3 lineCap;
  private TextBuffer3 compoundType;

  private TextBuffer3 lineWidth;

  /**
   * fillColor and noFill are separate fields, so both can be set when the element has both
   * children; nothing here keeps them exclusive.
   */
  public ColorFillEffect fillColor;
  public NoLineProps dash;

  public NoEffectProps noFill;

  public LineEffect(XmlNode node) {
    super(node);

    this.lineAlign = null;
    this.lineCap = null;
    this.compoundType = null;
    this.lineWidth = null;
    this.fillColor = null;
    this.dash = null;
    this.noFill = null;
  }

  @Override
  public void onRelease() {
    if (this.lineAlign != null) {
      this.lineAlign.release();
      this.lineAlign = null;
    }
    if (this.lineCap != null) {
      this.lineCap.release();
      this.lineCap = null;
    }
    if (this.compoundType != null) {
      this.compoundType.release();
      this.compoundType = null;
    }
    if (this.lineWidth != null) {
      this.lineWidth.release();
      this.lineWidth = null;
    }
    if (this.fillColor != null) {
      this.fillColor.release();
      this.fillColor = null;
    }
    if (this.dash != null) {
      this.dash.release();
      this.dash = null;
    }
    if (this.noFill != null) {
      this.noFill.release();
      this.noFill = null;
    }

  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    if (attr.equalsString("algn")) {
      this.lineAlign = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("cap")) {
      this.lineCap = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("cmpd")) {
      this.compoundType = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("w")) {
      this.lineWidth = attr.getText(true);
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    if (((ShapeProps) node).equalsString("a:solidFill")) {
      // The solid fill is built by ColorFillEffect.create, the same factory RunProperties uses for
      // its own "a:solidFill" child.
      this.fillColor = ColorFillEffect.create(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:prstDash")) {
      this.dash = NoLineProps.parse(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:noFill")) {

      this.noFill = NoEffectProps.parse(node, holder);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
