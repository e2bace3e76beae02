package app.sheet;

/**
 * One custom table style of the spreadsheet styles part (a "tableStyle" element under
 * "tableStyles"); its name is read from the element on first use.
 */
final class TableStyle5 extends LazyProperties
{

  private TextBuffer3 name = null;

  public TableStyle5(StyleSheet styleSheet)
  {
    super(styleSheet);
    this.name = null;
  }

  @Override
  public final void dispose()
  {
    if (this.name != null)
    {
      this.name.release();
      this.name = null;
    }
  }

  @Override
  public final void init()
  {
    this.name = this.extra.getAttribute("name");
  }

  public final TextBuffer3 getName()
  {
    this.ensureInit();
    return this.name;
  }
}
