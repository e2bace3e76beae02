package app.sheet;

/**
 * One custom table style of the spreadsheet styles part (a "tableStyle" element under
 * "tableStyles"); its name is read from the element on first use.
 */
final class TableStyle5 extends LazyProperties
{

  private TextBuffer3 name = null;
  private ObjectList elements = null;

  public TableStyle5(StyleSheet styleSheet)
  {
    super(styleSheet);
    this.name = null;
    this.elements = null;
  }

  @Override
  public final void dispose()
  {
    if (this.name != null)
    {
      this.name.release();
      this.name = null;
    }
    CurrencySymbols.releaseAll(this.elements);
    if (this.elements != null)
    {
      this.elements.release();
      this.elements = null;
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

  /**
   * The style's "tableStyleElement" children as TableColumnSpec entries, in document order; the
   * list is built on first use.
   */
  public final ObjectList getElements()
  {
    if (this.elements == null)
    {
      this.elements = CurrencySymbols.newEmptyList();
      ObjectList children = this.extra.children;
      int count = CurrencySymbols.sizeOrZero((NodeArray) children);
      for (int i = 0; i < count; i++)
      {
        XmlNode child = (XmlNode) CurrencySymbols.itemAtRaw(children, i);
        TableColumnSpec spec = new TableColumnSpec((StyleSheet) this.props);
        CurrencySymbols.addItem(this.elements, spec, false);
        spec.extra = child;
      }
    }
    return this.elements;
  }
}
