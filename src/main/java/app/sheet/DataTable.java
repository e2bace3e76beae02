package app.sheet;

/**
 * Normal data range helper for common operations
 * such as token parsing and range replacement.
 */
class DataTable extends RefCountedObject
{

  protected XmlNode element = null;
  private TextBuffer3 ref = null;
  private TextBuffer3 formulaValue = null;
  private FormulaTokenizer tokenizer = null;
  private boolean singleInput = false;
  private boolean loaded = false;

  public DataTable(XmlNode element)
  {
    this.ref = null;
    this.formulaValue = null;
    this.element = element;
    this.tokenizer = null;
    this.singleInput = false;
    this.loaded = false;
  }

  public DataTable(XmlNode element, TextBuffer3 ref)
  {
    // The table takes its own reference to the name; the caller keeps and releases its own.
    this.ref = (TextBuffer3)ref.retain();
    this.formulaValue = null;
    this.element = element;
    this.tokenizer = null;
    this.singleInput = false;
    this.loaded = false;
  }

  public DataTable(XmlNode element, TextBuffer3 ref, boolean singleInput)
  {
    this.ref = (TextBuffer3)ref.retain();
    this.formulaValue = null;
    this.element = element;
    this.tokenizer = null;
    this.singleInput = singleInput;
    this.loaded = false;
  }

  @Override
  public void dispose()
  {
    // Release attached objects.
    if (this.ref != null)
    {
      this.ref.release();
      this.ref = null;
    }

    if (this.formulaValue != null)
    {
      this.formulaValue.release();
      this.formulaValue = null;
    }

    if (this.tokenizer != null)
    {
      this.tokenizer.release();
      this.tokenizer = null;
    }
  }

  private TextBuffer3 resolveValue()
  {
    if (!this.loaded)
    {
      // Use the named attribute if defined, otherwise the element text.
      if (ref == null)
        formulaValue = element.getText(true);
      else
        formulaValue = element.getAttribute(ref == null ? null : ref.toString());

      this.loaded = true;
    }
    return this.formulaValue;
  }

  /**
   * Remove the reference attribute from the element.
   */
  public final void clearRef()
  {
    element.removeAttribute(ref == null ? null : ref.toString());
  }

  /**
   * Store the new value in the underlying element's attribute.
   */
  private void setValue(TextBuffer3 value)
  {
    if (this.formulaValue != null)
    {
      this.formulaValue.release();
      this.formulaValue = null;
    }

    // setValue is only called with the tokenizer's formula, so the cached value and the tokenizer
    // text stay the same.
    this.formulaValue = (TextBuffer3)(value == null ? null : value.retain());

    if (this.ref == null)
      element.setNamespace(this.formulaValue);
    else
      element.setAttribute(this.ref == null ? null : this.ref.toString(), this.formulaValue);
  }

  /**
   * Retrieve the mutable data range element.
   */
  public final XmlNode getElement()
  {
    return this.element;
  }

  /**
   * Return the initialized formula tokenizer instance.
   */
  public final FormulaTokenizer getTokenizer()
  {
    this.resolveValue();

    // The tokenizer is built once, from the value cached at the first call.
    if (this.tokenizer == null)
      this.tokenizer = new FormulaTokenizer(this.formulaValue, this.singleInput);

    return this.tokenizer;
  }

  /**
   * Update the range tokens within this table, then save the replaced formula.
   * Tokens without a sheet name are adjusted only when 'removeExternal' is true;
   * tokens whose sheet name matches the base sheet name are always adjusted.
   * Return false if the modified formula has no remaining tokens.
   */
  public final boolean updateValues(int cellTop, int cellLeft, int cellRight, int cellBottom,
    int rowShift, int colShift, boolean removeExternal, TextBuffer3 baseSheet)
  {
    // This stays true when the value is empty or when no token changed.
    boolean within = true;

    this.resolveValue();

    // An empty or missing formula is never tokenized.
    if (!CurrencySymbols.isLengthZero(this.formulaValue))
    {
      // Parse the tokens within the formula.
      this.getTokenizer();

      // Replace all matching cell range tokens.
      if (this.tokenizer.replaceMatching(cellTop, cellLeft, cellRight,
        cellBottom, rowShift, colShift, removeExternal, baseSheet))
      {
        // Store the modified formula in the element.
        this.setValue(this.tokenizer.formula);

        // Return false if the modified target has no more references.
        if (CurrencySymbols.isNullOrEmpty(this.tokenizer.tokenList))
          within = false;
      }
    }

    return within;
  }
}
