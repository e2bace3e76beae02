/*
 * Reads paragraph properties on top of ChartTypeGroupB and keeps only the "a:defRPr" child, as a
 * RunProperties. create builds the object and runs readSeries(holder). onRelease frees the run
 * properties if present.
 */
package app.sheet;

final class ParagraphPropsEffect extends ChartTypeGroupB {
  public RunProperties defaultRunProps;

  private ParagraphPropsEffect(XmlNode node) {
    super(node);

    this.defaultRunProps = null;
  }

  @Override
  public final void onRelease() {
    if (this.defaultRunProps != null) {
      this.defaultRunProps.release();
      this.defaultRunProps = null;
    }
  }

  public static ParagraphPropsEffect create(XmlNode node, ValueHolder2 holder) {
    ParagraphPropsEffect result = new ParagraphPropsEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readValue(TextValue attr, ValueHolder2 holder) {
    boolean rc = false;
    // An attribute named "xxx" is taken with no effect, so the superclass never sees it.
    if (attr.equalsString("xxx")) {
      rc = true;
    } else {
      rc = super.readValue(attr, holder);
    }
    return rc;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    if (((ShapeProps) node).equalsString("xxx:xxx")) {
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:defRPr")) {
      this.defaultRunProps = RunProperties.create(node, holder);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
