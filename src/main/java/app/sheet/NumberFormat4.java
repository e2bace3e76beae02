/*
 * Wraps a number format element, the inherited extra node, with lazily read numFmtId and
 * formatCode values. Every getter and setter calls ensureInit first, so init runs before any
 * assignment and cannot later overwrite a set value. Setters update the cached field, then write
 * it back when an element is present.
 */
package app.sheet;

/**
 * Mutable property for a number format.
 */
final class NumberFormat4 extends LazyProperties
{

  private TextBuffer3 formatCode = null;
  private int numFmtId = 0;

  public NumberFormat4(StyleSheet e)
  {
    super(e);
    this.formatCode = null;
    this.numFmtId = 0;
  }

  @Override
  public final void dispose()
  {
    // Release the format code.
    if (this.formatCode != null)
    {
      this.formatCode.release();
      this.formatCode = null;
    }
  }

  @Override
  public final void init()
  {
    this.numFmtId = ChartPartConverter.getIntAttr(this.extra, "numFmtId", 0);
    this.formatCode = this.extra.getAttribute("formatCode");
  }

  //
  // getters
  //

  public final TextBuffer3 getFormatCode()
  {
    this.ensureInit();
    return this.formatCode;
  }

  public final int getNumFmtId()
  {
    this.ensureInit();
    return this.numFmtId;
  }

  //
  // setters
  //

  /**
   * Assigns the format code for this number format and stores it escaped
   * in the underlying element.
   */
  public final void setFormatCode(TextBuffer3 value)
  {
    this.ensureInit();
    // Comparing references keeps the same buffer from being released before it is retained again.
    if (this.formatCode != value)
    {
      if (this.formatCode != null)
      {
        this.formatCode.release();
        this.formatCode = null;
      }

      this.formatCode = (TextBuffer3)(value == null ? null : value.retain());
    }

    if (this.extra != null)
    {
      // The cache keeps the raw value while the attribute gets an escaped copy, released after
      // setAttribute.
      TextBuffer3 encoded = CurrencySymbols.escapeHtml(value, true);
      this.extra.setAttribute("formatCode", encoded);

      if (encoded != null)
        encoded.release();
    }
  }

  public final void setNumFmtId(int value)
  {
    this.ensureInit();
    this.numFmtId = value;

    if (this.extra != null)
      ChartPartConverter.setIntAttr(this.extra, "numFmtId", value);
  }

}
