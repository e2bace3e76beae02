package app.sheet;

/**
 * One "tableStyleElement" of a custom table style: the part of the table it formats (type), its
 * stripe size (1 when absent) and the index of its differential format (dxfId, -1 when absent).
 * The attributes are read from the element on first use.
 */
final class TableColumnSpec extends LazyProperties
{

  private static final String[] TYPE_NAMES = {
    "wholeTable", "pageFieldLabels", "pageFieldValues", "firstColumnStripe",
    "secondColumnStripe", "firstRowStripe", "secondRowStripe", "lastColumn", "firstColumn",
    "headerRow", "totalRow", "firstHeaderCell", "lastHeaderCell", "firstTotalCell",
    "lastTotalCell", "firstSubtotalColumn", "secondSubtotalColumn", "thirdSubtotalColumn",
    "blankRow", "firstSubtotalRow", "secondSubtotalRow", "thirdSubtotalRow",
    "firstColumnSubheading", "secondColumnSubheading", "thirdColumnSubheading",
    "firstRowSubheading", "secondRowSubheading", "thirdRowSubheading"
  };

  private TableStyleElement type = TableStyleElement._tst_wholeTable;
  private int size = 1;
  private int dxfId = -1;

  public TableColumnSpec(StyleSheet styleSheet)
  {
    super(styleSheet);
  }

  @Override
  public final void init()
  {
    TextBuffer3 typeName = this.extra.getAttribute("type");
    if (typeName != null)
    {
      // TYPE_NAMES follows the order of TableStyleElement.
      for (int i = 0; i < TYPE_NAMES.length; i++)
      {
        if (CurrencySymbols.isSameTextAsString(typeName, TYPE_NAMES[i]))
        {
          this.type = TableStyleElement.values()[i];
          break;
        }
      }
      typeName.release();
    }
    this.size = ChartPartConverter.getIntAttr(this.extra, "size", 1);
    this.dxfId = ChartPartConverter.getIntAttr(this.extra, "dxfId", -1);
  }

  public final TableStyleElement getType()
  {
    this.ensureInit();
    return this.type;
  }

  public final int getSize()
  {
    this.ensureInit();
    return this.size;
  }

  public final int getDxfId()
  {
    this.ensureInit();
    return this.dxfId;
  }
}
