/*
 * Shared base for inset elements that carry four optional text attributes: "b", "l", "r" and "t",
 * stored as bottom, left, right and top. It has a public constructor but no create, so subclasses
 * such as InsetsPlainEffect supply the factory. readValue is final, so they cannot change the
 * attribute mapping. onRelease frees each side that was set.
 */
package app.sheet;

class InsetsEffect extends EffectNode {
  private TextBuffer3 bottom;
  private TextBuffer3 left;
  private TextBuffer3 right;
  private TextBuffer3 top;

  public InsetsEffect(XmlNode node) {
    super(node);

    this.bottom = null;
    this.left = null;
    this.right = null;
    this.top = null;
  }

  @Override
  public void onRelease() {
    if (this.bottom != null) {
      this.bottom.release();
      this.bottom = null;
    }
    if (this.left != null) {
      this.left.release();
      this.left = null;
    }
    if (this.right != null) {
      this.right.release();
      this.right = null;
    }
    if (this.top != null) {
      this.top.release();
      this.top = null;
    }
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    if (attr.equalsString("b")) {
      this.bottom = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("l")) {
      this.left = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("r")) {
      this.right = attr.getText(true);
      rc = true;
    } else if (attr.equalsString("t")) {
      this.top = attr.getText(true);
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

}
