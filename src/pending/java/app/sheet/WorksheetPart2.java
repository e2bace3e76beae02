package app.sheet;

/**
 * One sheet entry of an XLSX workbook: the attributes of its sheet element in workbook.xml, and the
 * worksheet part with its relationships, loaded on demand. The rows of sheetData are kept as
 * SheetRows wrappers in row order, and cells are read and written through them. Cell positions
 * are given column first, then row, both 0-based.
 */
final class WorksheetPart2 extends RefCountedObject
{
  public WorkbookXmlPart owner = null;
  public TextBuffer3 sheetName = null;
  public TextBuffer3 sheetId = null;
  public TextBuffer3 relationshipId = null;
  public TextBuffer3 sheetType = null;
  public TextBuffer3 sheetState = null;
  /**
   * The sheet element of workbook.xml; owned by the workbook document, so it is not retained.
   */
  public XmlNode sheetData = null;
  /**
   * The worksheet part, loaded by ensureSheetPart.
   */
  public XmlDeclaration xml = null;
  /**
   * The relationships part of the worksheet, or null when the worksheet has none.
   */
  public WorksheetPart workbookPart = null;
  public TextBuffer3 commentsPath = null;
  public XmlDeclaration commentsPart = null;
  public FormulaCollector vmlDrawingPart = null;
  public ObjectList tableParts = null;
  public ObjectList pivotTableParts = null;
  private ObjectList rows = null;
  private ObjectList hyperlinks = null;
  /**
   * Origin of each shared formula, indexed by its si: column and row of the master cell, -1 when
   * unknown. Null until ensureDirtyFlag has scanned the cells.
   */
  private int[] sharedLeft = null;
  private int[] sharedTop = null;
  /**
   * Width of a character and height of a line of the workbook's default font; 0 until measured.
   */
  private double charWidth = 0.0;
  private double lineHeight = 0.0;

  public WorksheetPart2(WorkbookXmlPart owner)
  {
    // The owner holds this entry in its list, so it is not retained here.
    this.owner = owner;
  }

  @Override
  public final void dispose()
  {
    if (this.sheetName != null) { this.sheetName.release(); this.sheetName = null; }
    if (this.sheetId != null) { this.sheetId.release(); this.sheetId = null; }
    if (this.relationshipId != null) { this.relationshipId.release(); this.relationshipId = null; }
    if (this.sheetType != null) { this.sheetType.release(); this.sheetType = null; }
    if (this.sheetState != null) { this.sheetState.release(); this.sheetState = null; }
    this.releaseContent();
    if (this.workbookPart != null) { this.workbookPart.release(); this.workbookPart = null; }
    if (this.commentsPath != null) { this.commentsPath.release(); this.commentsPath = null; }
    if (this.commentsPart != null) { this.commentsPart.release(); this.commentsPart = null; }
    if (this.vmlDrawingPart != null) { this.vmlDrawingPart.release(); this.vmlDrawingPart = null; }
    CurrencySymbols.releaseAll(this.tableParts);
    if (this.tableParts != null) { this.tableParts.release(); this.tableParts = null; }
    CurrencySymbols.releaseAll(this.pivotTableParts);
    if (this.pivotTableParts != null) { this.pivotTableParts.release(); this.pivotTableParts = null; }
    if (this.xml != null) { this.xml.release(); this.xml = null; }
  }

  /**
   * Drops the row and hyperlink wrappers and the shared formula table; they are built again from
   * the worksheet XML on the next use. The XML itself is kept.
   */
  public final void releaseContent()
  {
    CurrencySymbols.releaseAll(this.rows);
    if (this.rows != null) { this.rows.release(); this.rows = null; }
    CurrencySymbols.releaseAll(this.hyperlinks);
    if (this.hyperlinks != null) { this.hyperlinks.release(); this.hyperlinks = null; }
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  /**
   * Package path of the worksheet part: the relationship target of the sheet, resolved against
   * the workbook folder ("worksheets/sheet1.xml" gives "/xl/worksheets/sheet1.xml"). The caller
   * releases the result. Null when the relationship is not found.
   */
  public final TextBuffer3 getSheetPartName()
  {
    TextBuffer3 target = this.owner.owner.resolveTarget(this.relationshipId);
    if (CurrencySymbols.isLengthZero(target))
      return null;
    TextBuffer3 base = new TextBuffer3("/xl");
    TextBuffer3 path = ZipPackage.resolveRelative(base, target);
    base.release();
    return path;
  }

  /**
   * Loads the worksheet part and its relationships part on first use.
   */
  public final void ensureSheetPart()
  {
    if (this.xml == null)
    {
      WorkbookPart book = this.owner.owner;
      TextBuffer3 name = this.getSheetPartName();
      if (name != null)
      {
        this.xml = book.loadPart(name);
        if (this.xml != null && this.workbookPart == null)
        {
          TextBuffer3 relsName = ChartPartConverter.relsPath(name);
          XmlDeclaration relsXml = book.loadPart(relsName);
          // A worksheet without relationships keeps a null part.
          if (relsXml != null)
          {
            this.workbookPart = (WorksheetPart)book.parseRelationships(relsXml);
            relsXml.release();
          }
          if (relsName != null)
            relsName.release();
        }
        name.release();
      }
    }
  }

  /**
   * The relationships part of the worksheet, or null when it has none.
   */
  public final WorksheetPart getPart()
  {
    this.ensureSheetPart();
    return this.workbookPart;
  }

  /**
   * True when the sheet's part is a worksheet, rather than a chartsheet, dialogsheet or
   * macrosheet. Loads the part.
   */
  public final boolean isWorksheet()
  {
    this.ensureSheetPart();
    if (this.xml == null || this.xml.standaloneAttr == null)
      return false;
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    boolean result = root.matchesQualified(ns, "worksheet");
    if (ns != null)
      ns.release();
    return result;
  }

  /**
   * The namespace prefix of the worksheet root element (null for the default namespace). The
   * caller releases it.
   */
  public final TextBuffer3 getNamespace()
  {
    this.ensureSheetPart();
    return this.xml.standaloneAttr.prefix();
  }

  /**
   * The color of an indexed color of the workbook's styles.
   */
  public final int getIndexedColor(int index)
  {
    return this.owner.owner.getIndexedColor(index);
  }

  /**
   * Renames the sheet, in this entry and in its sheet element of workbook.xml.
   */
  public final void setSheetName(TextBuffer3 name)
  {
    if (this.sheetName != null)
      this.sheetName.release();
    this.sheetName = (TextBuffer3)(name == null ? null : name.copy());
    if (this.sheetData != null)
      this.sheetData.setAttribute("name", name);
  }

  //
  // Default font metrics
  //

  /**
   * The width of one character of the default font, the unit of column widths.
   */
  public final double getCharWidth()
  {
    if (this.charWidth == 0.0)
      this.measureDefaultFont();
    return this.charWidth;
  }

  /**
   * The height of a line of the default font, in points.
   */
  public final double getDefaultRowHeight()
  {
    if (this.lineHeight == 0.0)
      this.measureDefaultFont();
    return this.lineHeight;
  }

  /**
   * Measures the default font: the font of the first cell format (cellXfs) of the styles part,
   * with its name, size and weight.
   */
  private void measureDefaultFont()
  {
    Measurement metric = null;
    XmlDeclaration styles = this.owner.owner.getStylesPart();
    if (styles != null && styles.standaloneAttr != null)
    {
      XmlNode root = styles.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      XmlNode xfs = root.findChild(ns, "cellXfs", 0);
      XmlNode xf = xfs == null ? null : xfs.findChild(ns, "xf", 0);
      int fontId = xf == null ? 0 : ChartPartConverter.getIntAttribute(xf, "fontId", 0);
      XmlNode fonts = root.findChild(ns, "fonts", 0);
      XmlNode font = fonts == null ? null : fonts.findChild(ns, "font", fontId);
      if (font != null)
      {
        XmlNode size = font.findChild(ns, "sz", 0);
        XmlNode name = font.findChild(ns, "name", 0);
        XmlNode bold = font.findChild(ns, "b", 0);
        double points = size == null ? 0.0 : ChartPartConverter.getDoubleAttribute(size, "val", 0.0);
        // A b element without val means bold.
        boolean isBold = bold != null && ChartPartConverter.getBoolAttribute(bold, "val", true);
        TextBuffer3 face = name == null ? null : name.getAttribute("val");
        if (points > 0.0)
          metric = new Measurement(face, points, isBold);
        if (face != null)
          face.release();
      }
      if (ns != null)
        ns.release();
    }
    DoubleHolder width = new DoubleHolder(0.0);
    DoubleHolder height = new DoubleHolder(0.0);
    CurrencySymbols.measure(metric, width, height);
    this.charWidth = width.value;
    this.lineHeight = height.value;
    if (metric != null)
      metric.release();
  }

  //
  // Rows and cells
  //

  /**
   * The sheetData element of the worksheet, created at the end of the root when absent and
   * create is set.
   */
  private XmlNode getSheetDataElement(boolean create)
  {
    this.ensureSheetPart();
    XmlNode data = null;
    if (this.xml != null && this.xml.standaloneAttr != null)
    {
      XmlNode root = this.xml.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      data = root.findChild(ns, "sheetData", 0);
      if (data == null && create)
        data = this.createRootChild(ns, "sheetData", SHEET_DATA_FOLLOWERS);
      if (ns != null)
        ns.release();
    }
    return data;
  }

  /**
   * The row wrappers of sheetData, in document order. Built once from the row elements.
   */
  public final ObjectList getRows()
  {
    if (this.rows == null)
    {
      this.rows = CurrencySymbols.newEmptyList();
      XmlNode data = this.getSheetDataElement(false);
      if (data != null)
      {
        TextBuffer3 ns = data.prefix();
        int count = CurrencySymbols.sizeOrZero((NodeArray)data.children);
        for (int i = 0; i < count; i++)
        {
          XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(data.children, i);
          if (child.matchesQualified(ns, "row"))
          {
            SheetRows row = new SheetRows(this);
            row.element = child;
            CurrencySymbols.addItem(this.rows, row, false);
          }
        }
        if (ns != null)
          ns.release();
      }
    }
    return this.rows;
  }

  /**
   * The row wrapper of the given row, or null.
   */
  private SheetRows findSheetRow(int row)
  {
    ObjectList list = this.getRows();
    int count = CurrencySymbols.sizeOrZero((NodeArray)list);
    for (int i = 0; i < count; i++)
    {
      SheetRows entry = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      if (entry.getRowIndex() == row)
        return entry;
    }
    return null;
  }

  /**
   * The row wrapper of the given row, adding a row element in row order when there is none.
   */
  private SheetRows getOrCreateSheetRow(int row)
  {
    SheetRows entry = this.findSheetRow(row);
    if (entry == null)
    {
      XmlNode data = this.getSheetDataElement(true);
      ObjectList list = this.getRows();
      int count = CurrencySymbols.sizeOrZero((NodeArray)list);
      // The new row goes before the first row of a larger index, in the list and in sheetData.
      int insertAt = count;
      for (int i = 0; i < count; i++)
      {
        if (((SheetRows)CurrencySymbols.itemAtRaw(list, i)).getRowIndex() > row)
        {
          insertAt = i;
          break;
        }
      }
      XmlNode node;
      TextBuffer3 ns = data.prefix();
      if (insertAt < count)
      {
        XmlNode next = ((SheetRows)CurrencySymbols.itemAtRaw(list, insertAt)).element;
        node = data.createChild(ns, "row", false, data.indexOfChild(next));
      }
      else
        node = data.createChild(ns, "row", false);
      if (ns != null)
        ns.release();
      entry = new SheetRows(this);
      entry.element = node;
      entry.setRowIndex(row);
      CurrencySymbols.insertItemAt(list, entry, insertAt, false);
    }
    return entry;
  }

  /**
   * The cell at the given column and row, or null when the sheet has no such cell element.
   */
  public final CellWriter getRowAt(int col, int row)
  {
    SheetRows entry = this.findSheetRow(row);
    return entry == null ? null : entry.findRow(col);
  }

  /**
   * The cell at the given column and row, adding the row and cell elements when absent.
   */
  private CellWriter getOrCreateCell(int col, int row)
  {
    return this.getOrCreateSheetRow(row).getOrCreateRow(col);
  }

  /**
   * Writes a formula into the cell; the returned cell is owned by its row.
   */
  public final CellWriter setCellRef(int col, int row, StyleState formula)
  {
    CellWriter cell = this.getOrCreateCell(col, row);
    cell.setValue(formula);
    // The cell may now be the master of a shared formula: the origins are gathered again.
    this.sharedLeft = null;
    this.sharedTop = null;
    return cell;
  }

  /**
   * The formula of the cell at the given column and row, or null when it has none.
   */
  public final StyleState getCellStyle(int col, int row)
  {
    CellWriter cell = this.getRowAt(col, row);
    return cell == null ? null : cell.getValue();
  }

  /**
   * Clears the value and formula of an existing cell, keeping its style. Returns the cell, or
   * null when there was none.
   */
  public final CellWriter clearCell(int col, int row)
  {
    CellWriter cell = this.getRowAt(col, row);
    if (cell != null)
      cell.clearValue();
    return cell;
  }

  /**
   * Writes an error value ("#DIV/0!"...) as an e-typed cell.
   */
  public final CellWriter setErrorCell(int col, int row, TextBuffer3 text)
  {
    CellWriter cell = this.getOrCreateCell(col, row);
    cell.setStringValue(text);
    return cell;
  }

  /**
   * Writes a text value through the shared string table.
   */
  public final CellWriter setTextCell(int col, int row, TextBuffer3 text)
  {
    CellWriter cell = this.getOrCreateCell(col, row);
    cell.setSharedStringValue(text);
    return cell;
  }

  public final CellWriter setNumberCell(int col, int row, double value)
  {
    CellWriter cell = this.getOrCreateCell(col, row);
    cell.setNumberValue(value);
    return cell;
  }

  public final CellWriter setLogicalCell(int col, int row, boolean value)
  {
    CellWriter cell = this.getOrCreateCell(col, row);
    cell.setBooleanValue(value);
    return cell;
  }

  /**
   * A table column was inserted: its name goes into the header cell at the given column and row.
   */
  public final void onColumnInserted(int col, int row, TextBuffer3 name)
  {
    this.setTextCell(col, row, name);
  }

  /**
   * Index of the text in the workbook's shared string table, adding it when new.
   */
  public final int getSharedIndex(TextBuffer3 text)
  {
    return this.owner.owner.getCorePropsPart().indexOf(text);
  }

  /**
   * Gives the cell at the given row and column the style index; -1 or 0 removes its style.
   */
  public final void setColor(int row, int col, int style)
  {
    CellWriter cell = style > 0 ? this.getOrCreateCell(col, row) : this.getRowAt(col, row);
    if (cell != null)
      cell.setStyleIndex(style);
  }

  /**
   * Gives the row the style index of its cells; 0 or less removes it.
   */
  public final void setOutline(int row, int style)
  {
    SheetRows entry = style > 0 ? this.getOrCreateSheetRow(row) : this.findSheetRow(row);
    if (entry != null)
      entry.setCustomFormat(style);
  }

  /**
   * Sets the height of count rows from first, given in twentieths of a point; customHeight is
   * passed on to each row.
   */
  public final void setRowHeight(int first, int count, short twips, TriState customHeight)
  {
    for (int row = first; row < first + count; row++)
      this.getOrCreateSheetRow(row).setHeight(twips / 20.0, customHeight);
  }

  /**
   * Sets the width of count columns from first, given in twentieths of a point; the width is
   * stored in characters of the default font. bestFit is passed on to each column.
   */
  public final void setRowHeightNoFormat(int first, int count, short twips, TriState bestFit)
  {
    double width = twips / 20.0 / this.getCharWidth();
    for (int col = first; col < first + count; col++)
    {
      ColumnInfo column = this.getColumnAt(col);
      column.setWidth(width, bestFit);
      column.release();
    }
  }

  /**
   * Gives the column the style index of its cells; 0 or less removes it.
   */
  public final void markCell(int col, int style)
  {
    ColumnInfo column = this.getColumnAt(col);
    column.setStyle(style);
    column.release();
  }

  /**
   * Hides or shows count columns from first.
   */
  public final void clearFlag(int first, int count, boolean hidden)
  {
    for (int col = first; col < first + count; col++)
    {
      ColumnInfo column = this.getColumnAt(col);
      column.setHidden(hidden ? TriState._true : TriState._false);
      column.release();
    }
  }

  /**
   * A col element for the single column col: a col range that covers it is split into the part
   * before, the column itself and the part after, each keeping the range's attributes, and a new
   * col element is added in column order when none covers it. The caller releases the result.
   */
  private ColumnInfo getColumnAt(int col)
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode cols = root.findChild(ns, "cols", 0);
    if (cols == null)
      cols = this.createRootChild(ns, "cols", COLS_FOLLOWERS);

    ColumnInfo found = null;
    int insertAt = -1;
    int count = CurrencySymbols.sizeOrZero((NodeArray)cols.children);
    for (int i = 0; i < count && found == null && insertAt == -1; i++)
    {
      XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(cols.children, i);
      if (!child.matchesQualified(ns, "col"))
        continue;
      ColumnInfo info = new ColumnInfo(this);
      info.colNode = child;
      int min = info.getMin();
      int max = info.getMax();
      if (col >= min && col <= max)
      {
        if (min < col)
        {
          // The columns before col keep their own copy of the range.
          XmlNode before = cols.createChild(ns, "col", false, i);
          copyColumnAttributes(child, before);
          ChartPartConverter.setIntAttr(before, "min", min + 1);
          ChartPartConverter.setIntAttr(before, "max", col);
          i++;
        }
        if (max > col)
        {
          XmlNode after = cols.createChild(ns, "col", false, i + 1);
          copyColumnAttributes(child, after);
          ChartPartConverter.setIntAttr(after, "min", col + 2);
          ChartPartConverter.setIntAttr(after, "max", max + 1);
        }
        info.setMin(col);
        info.setMax(col);
        found = info;
      }
      else
      {
        if (min > col)
          insertAt = i;
        info.release();
      }
    }
    if (found == null)
    {
      found = new ColumnInfo(this);
      found.colNode = insertAt == -1 ? cols.createChild(ns, "col", false) : cols.createChild(ns, "col", false, insertAt);
      found.setMin(col);
      found.setMax(col);
    }
    if (ns != null)
      ns.release();
    return found;
  }

  /**
   * The attributes of a col element other than its range.
   */
  private static final String[] COLUMN_ATTRIBUTES = {
    "width", "customWidth", "bestFit", "hidden", "style", "outlineLevel", "collapsed", "phonetic"
  };

  private static void copyColumnAttributes(XmlNode from, XmlNode to)
  {
    for (String name : COLUMN_ATTRIBUTES)
    {
      TextBuffer3 value = from.getAttribute(name);
      if (value != null)
      {
        to.setAttribute(name, value);
        value.release();
      }
    }
  }

  //
  // Merged cells
  //

  /**
   * Adds a merged range from (row, col) to (lastRow, lastCol), both corners included. With
   * updateCount the count attribute of mergeCells is written at once; otherwise updateMergeCells
   * does it after a series of additions.
   */
  public final void applySelection(int row, int col, int lastRow, int lastCol, boolean updateCount)
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode merges = root.findChild(ns, "mergeCells", 0);
    if (merges == null)
      merges = this.createRootChild(ns, "mergeCells", MERGE_CELLS_FOLLOWERS);
    TextBuffer3 ref = WorkbookBuilder.cellRange(row, col, lastRow, lastCol);
    merges.createChild(ns, "mergeCell", false).setAttribute("ref", ref);
    if (ref != null)
      ref.release();
    if (ns != null)
      ns.release();
    if (updateCount)
      this.updateMergeCells();
  }

  /**
   * Removes every merged range of the worksheet.
   */
  public final void clearMergeCells()
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    root.removeChild(ns, "mergeCells");
    if (ns != null)
      ns.release();
  }

  /**
   * Writes the number of mergeCell elements into the count attribute of mergeCells.
   */
  public final void updateMergeCells()
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode merges = root.findChild(ns, "mergeCells", 0);
    if (merges != null)
    {
      int total = 0;
      int count = CurrencySymbols.sizeOrZero((NodeArray)merges.children);
      for (int i = 0; i < count; i++)
        if (((XmlNode)CurrencySymbols.itemAtRaw(merges.children, i)).matchesQualified(ns, "mergeCell"))
          total++;
      ChartPartConverter.setIntAttr(merges, "count", total);
    }
    if (ns != null)
      ns.release();
  }

  //
  // Worksheet children in schema order
  //

  /**
   * Elements that come after cols in a worksheet.
   */
  private static final String[] COLS_FOLLOWERS = {
    "sheetData", "sheetCalcPr", "sheetProtection", "protectedRanges", "scenarios", "autoFilter",
    "sortState", "dataConsolidate", "customSheetViews", "mergeCells", "phoneticPr",
    "conditionalFormatting", "dataValidations", "hyperlinks", "printOptions", "pageMargins",
    "pageSetup", "headerFooter", "rowBreaks", "colBreaks", "customProperties", "cellWatches",
    "ignoredErrors", "smartTags", "drawing", "legacyDrawing", "legacyDrawingHF", "picture",
    "oleObjects", "controls", "webPublishItems", "tableParts", "extLst"
  };

  /**
   * Elements that come after sheetData in a worksheet.
   */
  private static final String[] SHEET_DATA_FOLLOWERS =
    java.util.Arrays.copyOfRange(COLS_FOLLOWERS, 1, COLS_FOLLOWERS.length);

  /**
   * Elements that come after mergeCells in a worksheet.
   */
  private static final String[] MERGE_CELLS_FOLLOWERS = {
    "phoneticPr", "conditionalFormatting", "dataValidations", "hyperlinks", "printOptions",
    "pageMargins", "pageSetup", "headerFooter", "rowBreaks", "colBreaks", "customProperties",
    "cellWatches", "ignoredErrors", "smartTags", "drawing", "legacyDrawing", "legacyDrawingHF",
    "picture", "oleObjects", "controls", "webPublishItems", "tableParts", "extLst"
  };

  /**
   * Elements that come after sheetViews in a worksheet.
   */
  private static final String[] SHEET_VIEWS_FOLLOWERS = {
    "sheetFormatPr", "cols", "sheetData"
  };

  /**
   * Creates a child of the worksheet root before the first child named in followers, or at the
   * end when there is none, so that the schema order holds.
   */
  private XmlNode createRootChild(TextBuffer3 ns, String name, String[] followers)
  {
    XmlNode root = this.xml.standaloneAttr;
    int count = CurrencySymbols.sizeOrZero((NodeArray)root.children);
    for (int i = 0; i < count; i++)
    {
      XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(root.children, i);
      for (String follower : followers)
        if (child.matchesQualified(ns, follower))
          return root.createChild(ns, name, false, i);
    }
    return root.createChild(ns, name, false);
  }

  /**
   * The text of the shared string at index in the workbook's shared string table, or null. The
   * text stays owned by the table.
   */
  public final TextBuffer3 getSharedString(int index)
  {
    SharedStringTable table = this.owner.owner.getAppPropsPart();
    SharedStringEntry entry = table == null ? null : table.getEntry(index);
    return entry == null ? null : entry.text;
  }

  //
  // Shared formulas
  //

  /**
   * Builds the table of shared formula origins once: every f element of type shared that carries
   * a ref is the master of its si, and the top left cell of the ref is the master cell.
   */
  public final void ensureDirtyFlag()
  {
    if (this.sharedLeft != null)
      return;
    this.sharedLeft = new int[0];
    this.sharedTop = new int[0];
    ObjectList list = this.getRows();
    int rowCount = CurrencySymbols.sizeOrZero((NodeArray)list);
    for (int i = 0; i < rowCount; i++)
    {
      SheetRows row = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      TextBuffer3 ns = row.element.prefix();
      ObjectList cells = row.getRows();
      int cellCount = CurrencySymbols.sizeOrZero((NodeArray)cells);
      for (int j = 0; j < cellCount; j++)
      {
        CellWriter cell = (CellWriter)CurrencySymbols.itemAtRaw(cells, j);
        XmlNode f = cell.cell.findChild(ns, "f", 0);
        if (f == null)
          continue;
        TextBuffer3 type = f.getAttribute("t");
        TextBuffer3 ref = f.getAttribute("ref");
        int si = f.getIntAttribute("si");
        if (CurrencySymbols.isEqualToString(type, "shared") && !CurrencySymbols.isLengthZero(ref) && si >= 0)
        {
          SheetRange range = new SheetRange(0);
          if (range.parse(ref))
          {
            if (si >= this.sharedLeft.length)
            {
              int size = si + 1;
              int[] left = new int[size];
              int[] top = new int[size];
              java.util.Arrays.fill(left, -1);
              java.util.Arrays.fill(top, -1);
              System.arraycopy(this.sharedLeft, 0, left, 0, this.sharedLeft.length);
              System.arraycopy(this.sharedTop, 0, top, 0, this.sharedTop.length);
              this.sharedLeft = left;
              this.sharedTop = top;
            }
            this.sharedLeft[si] = range.left;
            this.sharedTop[si] = range.top;
          }
          range.release();
        }
        if (type != null)
          type.release();
        if (ref != null)
          ref.release();
      }
      if (ns != null)
        ns.release();
    }
  }

  /**
   * The column (left) and row (top) of the master cell of shared formula si. False when the
   * sheet has no master for it.
   */
  public final boolean resolveShared(int si, IntHolder left, IntHolder top)
  {
    this.ensureDirtyFlag();
    if (si < 0 || si >= this.sharedLeft.length || this.sharedLeft[si] == -1)
      return false;
    left.value = this.sharedLeft[si];
    top.value = this.sharedTop[si];
    return true;
  }

  //
  // Hyperlinks
  //

  /**
   * The hyperlink elements of the worksheet as CellHyperlink records, in document order.
   */
  public final NodeArray getHyperlinks()
  {
    if (this.hyperlinks == null)
    {
      this.hyperlinks = CurrencySymbols.newEmptyList();
      this.ensureSheetPart();
      if (this.xml != null && this.xml.standaloneAttr != null)
      {
        XmlNode root = this.xml.standaloneAttr;
        TextBuffer3 ns = root.prefix();
        XmlNode list = root.findChild(ns, "hyperlinks", 0);
        if (list != null)
        {
          int count = CurrencySymbols.sizeOrZero((NodeArray)list.children);
          for (int i = 0; i < count; i++)
          {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list.children, i);
            if (child.matchesQualified(ns, "hyperlink"))
              CurrencySymbols.addItem(this.hyperlinks, new CellHyperlink(child), false);
          }
        }
        if (ns != null)
          ns.release();
      }
    }
    return this.hyperlinks;
  }

  //
  // Sheet view
  //

  /**
   * Reads the selection of the first sheet view: the top left and bottom right cells of its
   * first sqref range, or of the active cell when there is no sqref. False when there is none.
   */
  public final boolean readSelection(IntHolder row, IntHolder col, IntHolder stopRow, IntHolder stopCol)
  {
    boolean found = false;
    this.ensureSheetPart();
    if (this.xml != null && this.xml.standaloneAttr != null)
    {
      XmlNode root = this.xml.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      XmlNode views = root.findChild(ns, "sheetViews", 0);
      XmlNode view = views == null ? null : views.findChild(ns, "sheetView", 0);
      XmlNode selection = view == null ? null : view.findChild(ns, "selection", 0);
      if (selection != null)
      {
        TextBuffer3 ref = selection.getAttribute("sqref");
        if (CurrencySymbols.isLengthZero(ref))
        {
          if (ref != null)
            ref.release();
          ref = selection.getAttribute("activeCell");
        }
        if (!CurrencySymbols.isLengthZero(ref))
        {
          // sqref may list several ranges separated by spaces; the first one is taken.
          String text = ref.toString().trim();
          int space = text.indexOf(' ');
          TextBuffer3 first = new TextBuffer3(space < 0 ? text : text.substring(0, space));
          SheetRange range = new SheetRange(0);
          if (range.parse(first))
          {
            row.value = range.top;
            col.value = range.left;
            stopRow.value = range.singleCell ? range.top : range.bottom;
            stopCol.value = range.singleCell ? range.left : range.right;
            found = true;
          }
          range.release();
          first.release();
        }
        if (ref != null)
          ref.release();
      }
      if (ns != null)
        ns.release();
    }
    return found;
  }

  /**
   * Writes the ranges as the selection of the first sheet view: sqref lists every range and the
   * active cell is the top left cell of the first one. Null or empty ranges remove the selection.
   */
  public final void setRanges(RangeCollection ranges)
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode views = root.findChild(ns, "sheetViews", 0);
    if (views == null)
      views = this.createRootChild(ns, "sheetViews", SHEET_VIEWS_FOLLOWERS);
    XmlNode view = views.findChild(ns, "sheetView", 0);
    if (view == null)
    {
      view = views.createChild(ns, "sheetView", false);
      view.setAttribute("workbookViewId", new TextBuffer3("0"));
    }
    int count = ranges == null ? 0 : CurrencySymbols.sizeOrZero((NodeArray)ranges.ranges);
    if (count == 0)
      view.removeChild(ns, "selection");
    else
    {
      XmlNode selection = view.getOrAddChild(ns, "selection", false);
      MutableText sqref = new MutableText();
      TextBuffer3 activeCell = null;
      for (int i = 0; i < count; i++)
      {
        CellRangeRef ref = ranges.getRange(i);
        SheetRange range = new SheetRange(0);
        range.assign(ref.left, ref.top, Math.min(ref.right, 16383), Math.min(ref.bottom, 1048575),
          false, false, false, false, false, null, false);
        if (ref.left == ref.right && ref.top == ref.bottom)
          range.setSingleCell(ref.left, ref.top);
        TextBuffer3 text = range.format(false);
        if (i > 0)
          CurrencySymbols.appendChar(sqref, ' ');
        CurrencySymbols.appendNonNull(sqref, text);
        if (text != null)
          text.release();
        if (i == 0)
          activeCell = Bits.formatCellReference(ref.top, ref.left, false, false);
        range.release();
      }
      selection.setAttribute("activeCell", activeCell);
      selection.setAttribute("sqref", sqref);
      if (activeCell != null)
        activeCell.release();
      sqref.release();
    }
    if (ns != null)
      ns.release();
  }

}
