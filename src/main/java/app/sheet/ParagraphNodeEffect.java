/*
 * Reads a paragraph: an optional "a:pPr" properties child and any number of "a:r" runs. Each run
 * is appended to the run list with CurrencySymbols.addItem. The constructor creates the list
 * empty, so run is not null before onRelease. onRelease frees the properties, passes the list to
 * CurrencySymbols.releaseAll, then releases the list itself.
 */
package app.sheet;

final class ParagraphNodeEffect extends ExtensibleElement {
  public ParagraphPropsEffect paragraphProps;
  public ObjectList run;

  private ParagraphNodeEffect(XmlNode node) {
    super(node);

    this.paragraphProps = null;
    this.run = CurrencySymbols.newEmptyList();
  }

  @Override
  public final void onRelease() {

    if (this.paragraphProps != null) {
      this.paragraphProps.release();
      this.paragraphProps = null;
    }
    CurrencySymbols.releaseAll(run);
    if (this.run != null) {
      this.run.release();
      this.run = null;
    }
  }

  public static ParagraphNodeEffect create(XmlNode node, ValueHolder2 holder) {
    ParagraphNodeEffect result = new ParagraphNodeEffect(node);
    result.readSeries(holder);
    return result;
  }

  @Override
  public final boolean readCategory(XmlNode node, ValueHolder2 holder) {
    boolean rc = false;
    // A child named "xxx:xxx" is accepted and dropped without being stored.
    if (((ShapeProps) node).equalsString("xxx:xxx")) {
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:pPr")) {
      this.paragraphProps = ParagraphPropsEffect.create(node, holder);
      rc = true;
    } else if (((ShapeProps) node).equalsString("a:r")) {
      RunEffect runEffect = RunEffect.create(node, holder);
      CurrencySymbols.addItem(run, runEffect, false);
      rc = true;
    } else {
      rc = super.readCategory(node, holder);
    }
    return rc;
  }

}
