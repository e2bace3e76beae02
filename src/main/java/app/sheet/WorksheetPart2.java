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
  private ObjectList conditionalFormats = null;
  private ExtensionList2 extensions = null;
  private ObjectList conditionalRanges = null;
  /**
   * The conditional format rules in priority order, the x14:cfRule that each names (or null), and
   * the conditional format styles by dxfId; built on first use.
   */
  private ObjectList conditionalRules = null;
  private ObjectList conditionalLinks = null;
  private ObjectList conditionalStyles = null;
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
    CurrencySymbols.releaseAll(this.conditionalFormats);
    if (this.conditionalFormats != null) { this.conditionalFormats.release(); this.conditionalFormats = null; }
    if (this.extensions != null) { this.extensions.release(); this.extensions = null; }
    CurrencySymbols.releaseAll(this.conditionalRanges);
    if (this.conditionalRanges != null) { this.conditionalRanges.release(); this.conditionalRanges = null; }
    CurrencySymbols.releaseAll(this.conditionalRules);
    if (this.conditionalRules != null) { this.conditionalRules.release(); this.conditionalRules = null; }
    CurrencySymbols.releaseAll(this.conditionalLinks);
    if (this.conditionalLinks != null) { this.conditionalLinks.release(); this.conditionalLinks = null; }
    CurrencySymbols.releaseAll(this.conditionalStyles);
    if (this.conditionalStyles != null) { this.conditionalStyles.release(); this.conditionalStyles = null; }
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
   * Renames the sheet, in this entry, in its sheet element of workbook.xml and in the formulas of
   * every sheet of the workbook and the defined names that name it.
   */
  public final void setSheetName(TextBuffer3 name)
  {
    int sheetCount = CurrencySymbols.sizeOrZero((NodeArray)this.owner.sheetEntries);
    for (int s = 0; s < sheetCount; s++)
    {
      WorksheetPart2 part = this.owner.getSheetAt(s);
      ObjectList list = part.isWorksheet() ? part.getRows() : null;
      for (int i = 0, rowCount = CurrencySymbols.sizeOrZero((NodeArray)list); i < rowCount; i++)
      {
        ObjectList cells = ((SheetRows)CurrencySymbols.itemAtRaw(list, i)).getRows();
        for (int j = 0, cellCount = CurrencySymbols.sizeOrZero((NodeArray)cells); j < cellCount; j++)
          ((CellWriter)CurrencySymbols.itemAtRaw(cells, j)).renameSheet(this.sheetName, name);
      }
    }
    ObjectList names = this.owner.getDefinedNames();
    for (int i = 0, nameCount = CurrencySymbols.sizeOrZero((NodeArray)names); i < nameCount; i++)
    {
      DefinedName definedName = (DefinedName)CurrencySymbols.itemAtRaw(names, i);
      if (definedName.getSheetRef().renameSheet(this.sheetName, name))
        definedName.setRefValue(definedName.getSheetRef().formula);
    }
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

  /**
   * The tables of the worksheet as TableModel records, loaded from the parts that its tableParts
   * element names, in document order.
   */
  public final NodeArray getTableParts()
  {
    if (this.tableParts == null)
    {
      this.tableParts = CurrencySymbols.newEmptyList();
      WorksheetPart rels = this.getPart();
      TextBuffer3 sheetPath = this.getSheetPartName();
      if (rels != null && sheetPath != null && this.xml != null && this.xml.standaloneAttr != null)
      {
        XmlNode root = this.xml.standaloneAttr;
        TextBuffer3 ns = root.prefix();
        XmlNode list = root.findChild(ns, "tableParts", 0);
        if (list != null)
        {
          // Targets are relative to the folder of the worksheet part.
          String path = sheetPath.toString();
          TextBuffer3 folder = new TextBuffer3(path.substring(0, Math.max(path.lastIndexOf('/'), 0)));
          int count = CurrencySymbols.sizeOrZero((NodeArray)list.children);
          for (int i = 0; i < count; i++)
          {
            XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list.children, i);
            if (!child.matchesQualified(ns, "tablePart"))
              continue;
            TextBuffer3 rid = child.getAttribute("r:id");
            TextBuffer3 target = rels.getTarget(rid);
            if (!CurrencySymbols.isLengthZero(target))
            {
              TextBuffer3 name = ZipPackage.resolveRelative(folder, target);
              XmlDeclaration tableXml = this.owner.owner.loadPart(name);
              if (tableXml != null && tableXml.standaloneAttr != null)
              {
                TableModel table = new TableModel();
                table.init(tableXml, name, this, null);
                CurrencySymbols.addItem(this.tableParts, table, false);
              }
              else if (tableXml != null)
                tableXml.release();
              if (name != null)
                name.release();
            }
            if (rid != null)
              rid.release();
          }
          folder.release();
        }
        if (ns != null)
          ns.release();
      }
      if (sheetPath != null)
        sheetPath.release();
    }
    return this.tableParts;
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
   * Whether the first sheet view is marked tabSelected; tabIndex receives the sheet's position
   * among the workbook's sheets.
   */
  public final boolean readTabSelection(IntHolder tabIndex)
  {
    boolean selected = false;
    tabIndex.value = this.owner == null ? 0 : Math.max(0, CurrencySymbols.indexOfItem((NodeArray) this.owner.sheetEntries, this));
    this.ensureSheetPart();
    if (this.xml != null && this.xml.standaloneAttr != null)
    {
      XmlNode root = this.xml.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      XmlNode views = root.findChild(ns, "sheetViews", 0);
      XmlNode view = views == null ? null : views.findChild(ns, "sheetView", 0);
      if (view != null)
        selected = ChartPartConverter.getBoolAttr(view, "tabSelected", false);
      if (ns != null)
        ns.release();
    }
    return selected;
  }

  /**
   * The Sheet2.PRINT_* flags that the worksheet's printOptions element sets; 0 without one.
   */
  public final int getPrintOptions()
  {
    int flags = 0;
    this.ensureSheetPart();
    if (this.xml != null && this.xml.standaloneAttr != null)
    {
      XmlNode root = this.xml.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      XmlNode options = root.findChild(ns, "printOptions", 0);
      if (options != null)
      {
        if (ChartPartConverter.getBoolAttr(options, "gridLines", false))
          flags |= Sheet2.PRINT_GRIDLINES;
        if (ChartPartConverter.getBoolAttr(options, "headings", false))
          flags |= Sheet2.PRINT_HEADINGS;
        if (ChartPartConverter.getBoolAttr(options, "horizontalCentered", false))
          flags |= Sheet2.PRINT_CENTER_HORIZONTAL;
        if (ChartPartConverter.getBoolAttr(options, "verticalCentered", false))
          flags |= Sheet2.PRINT_CENTER_VERTICAL;
      }
      if (ns != null)
        ns.release();
    }
    return flags;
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

  //
  // Row and column edits
  //

  /**
   * Hides or shows count rows from first.
   */
  public final void setFlag(int first, int count, boolean hidden)
  {
    for (int row = first; row < first + count; row++)
      this.getOrCreateSheetRow(row).setHidden(hidden ? TriState._true : TriState._false);
  }

  /**
   * Inserts count empty rows before row index: the rows from index move down, and the references
   * of the formulas of every sheet follow them.
   */
  public final void insertRows(int index, int count)
  {
    ObjectList list = this.getRows();
    for (int i = CurrencySymbols.sizeOrZero((NodeArray)list); --i >= 0;)
    {
      SheetRows entry = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      if (entry.getRowIndex() >= index)
        moveSheetRow(entry, entry.getRowIndex() + count);
    }
    this.moveReferences(0, index, 16383, 1048575, 0, count);
  }

  /**
   * Deletes count rows from row index: their row elements go, the rows below move up, and the
   * references of the formulas of every sheet follow them.
   */
  public final void deleteRows(int index, int count)
  {
    XmlNode data = this.getSheetDataElement(false);
    ObjectList list = this.getRows();
    for (int i = CurrencySymbols.sizeOrZero((NodeArray)list); --i >= 0;)
    {
      SheetRows entry = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      int row = entry.getRowIndex();
      if (row >= index + count)
        moveSheetRow(entry, row - count);
      else if (row >= index)
      {
        data.removeChild(entry.element);
        CurrencySymbols.takeItem(list, i, true);
      }
    }
    this.moveReferences(0, index + count, 16383, 1048575, 0, -count);
  }

  /**
   * Inserts count empty columns before column index: the cells and col ranges from index move
   * right, and the references of the formulas of every sheet follow them.
   */
  public final void insertColumns(int index, int count)
  {
    this.shiftCells(index, count);
    this.shiftColumnRanges(index, count);
    this.moveReferences(index, 0, 16383, 1048575, count, 0);
  }

  /**
   * Deletes count columns from column index: their cells and col ranges go, the columns to the
   * right move left, and the references of the formulas of every sheet follow them.
   */
  public final void deleteColumns(int index, int count)
  {
    this.clearColumns(index, count);
    this.shiftCells(index + count, -count);
    this.shiftColumnRanges(index, -count);
    this.moveReferences(index + count, 0, 16383, 1048575, -count, 0);
  }

  /**
   * The block of width columns and height rows at (left, top) moved to (newLeft, newTop): the
   * references to it follow.
   */
  public final void moveRange(int left, int top, int width, int height, int newLeft, int newTop)
  {
    this.ensureSheetPart();
    this.moveReferences(left, top, left + width - 1, top + height - 1, newLeft - left, newTop - top);
  }

  /**
   * Removes the cells of count columns from first, and the col ranges that start in them; a range
   * that reaches past them keeps the columns beyond them.
   */
  public final void clearColumns(int first, int count)
  {
    ObjectList list = this.getRows();
    int rowCount = CurrencySymbols.sizeOrZero((NodeArray)list);
    for (int i = 0; i < rowCount; i++)
    {
      SheetRows entry = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      for (int col = first; col < first + count; col++)
      {
        CellWriter cell = entry.removeRow(col);
        if (cell != null)
          cell.release();
      }
    }
    XmlNode cols = this.getColsElement();
    if (cols != null)
    {
      for (int i = CurrencySymbols.sizeOrZero((NodeArray)cols.children); --i >= 0;)
      {
        XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(cols.children, i);
        int min = ChartPartConverter.getIntAttr(child, "min", 0) - 1;
        int max = ChartPartConverter.getIntAttr(child, "max", 0) - 1;
        if (min >= first && min < first + count)
        {
          if (max >= first + count)
            ChartPartConverter.setIntAttr(child, "min", first + count + 1);
          else
            cols.removeChildAt(i);
        }
      }
    }
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  /**
   * Gives the row element a new index and writes the cell references of its cells again.
   */
  private static void moveSheetRow(SheetRows entry, int row)
  {
    entry.setRowIndex(row);
    ObjectList cells = entry.getRows();
    int count = CurrencySymbols.sizeOrZero((NodeArray)cells);
    for (int i = 0; i < count; i++)
    {
      CellWriter cell = (CellWriter)CurrencySymbols.itemAtRaw(cells, i);
      TextBuffer3 ref = Bits.formatCellReference(row, cell.getRowIndex(), false, false);
      cell.cell.setAttribute("r", ref);
      if (ref != null)
        ref.release();
    }
  }

  /**
   * Moves the cells of every row from column index on by count columns.
   */
  private void shiftCells(int index, int count)
  {
    ObjectList list = this.getRows();
    int rowCount = CurrencySymbols.sizeOrZero((NodeArray)list);
    for (int i = 0; i < rowCount; i++)
    {
      SheetRows entry = (SheetRows)CurrencySymbols.itemAtRaw(list, i);
      ObjectList cells = entry.getRows();
      int cellCount = CurrencySymbols.sizeOrZero((NodeArray)cells);
      for (int j = 0; j < cellCount; j++)
      {
        CellWriter cell = (CellWriter)CurrencySymbols.itemAtRaw(cells, j);
        int col = cell.getRowIndex();
        if (col >= index)
        {
          cell.rowIndex = col + count;
          TextBuffer3 ref = Bits.formatCellReference(entry.getRowIndex(), col + count, false, false);
          cell.cell.setAttribute("r", ref);
          if (ref != null)
            ref.release();
        }
      }
    }
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  /**
   * Moves the bounds of the col ranges from column index on by count columns; a range that ends
   * before index stays, and ranges pushed past the last column go.
   */
  private void shiftColumnRanges(int index, int count)
  {
    XmlNode cols = this.getColsElement();
    if (cols == null)
      return;
    for (int i = CurrencySymbols.sizeOrZero((NodeArray)cols.children); --i >= 0;)
    {
      XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(cols.children, i);
      int min = ChartPartConverter.getIntAttr(child, "min", 0) - 1;
      int max = ChartPartConverter.getIntAttr(child, "max", 0) - 1;
      if (min >= index)
        min = Math.max(index, min + count);
      if (max >= index)
        max = Math.max(index - 1, max + count);
      if (min > 16383 || max < min)
        cols.removeChildAt(i);
      else
      {
        ChartPartConverter.setIntAttr(child, "min", min + 1);
        ChartPartConverter.setIntAttr(child, "max", Math.min(max, 16383) + 1);
      }
    }
  }

  /**
   * The cols element of the worksheet, or null.
   */
  private XmlNode getColsElement()
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode cols = root.findChild(ns, "cols", 0);
    if (ns != null)
      ns.release();
    return cols;
  }

  /**
   * The block from (left, top) to (right, bottom) moved by colMove columns and rowMove rows: the
   * formulas of every sheet of the workbook and the defined names that refer to this sheet, and
   * the merged ranges of this sheet, are adjusted to it. A merged range that no longer exists goes.
   */
  private void moveReferences(int left, int top, int right, int bottom, int colMove, int rowMove)
  {
    int sheetCount = CurrencySymbols.sizeOrZero((NodeArray)this.owner.sheetEntries);
    for (int s = 0; s < sheetCount; s++)
    {
      WorksheetPart2 part = this.owner.getSheetAt(s);
      if (!part.isWorksheet())
        continue;
      ObjectList list = part.getRows();
      int rowCount = CurrencySymbols.sizeOrZero((NodeArray)list);
      for (int i = 0; i < rowCount; i++)
      {
        ObjectList cells = ((SheetRows)CurrencySymbols.itemAtRaw(list, i)).getRows();
        int cellCount = CurrencySymbols.sizeOrZero((NodeArray)cells);
        for (int j = 0; j < cellCount; j++)
          ((CellWriter)CurrencySymbols.itemAtRaw(cells, j)).moveRange(left, top, right, bottom, colMove, rowMove,
            part == this, this.sheetName);
      }
    }
    ObjectList names = this.owner.getDefinedNames();
    for (int i = 0, nameCount = CurrencySymbols.sizeOrZero((NodeArray)names); i < nameCount; i++)
    {
      DefinedName definedName = (DefinedName)CurrencySymbols.itemAtRaw(names, i);
      if (definedName.getSheetRef().replaceMatching(left, top, right, bottom, colMove, rowMove, false, this.sheetName))
        definedName.setRefValue(definedName.getSheetRef().formula);
    }

    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode merges = root.findChild(ns, "mergeCells", 0);
    if (merges != null)
    {
      for (int i = CurrencySymbols.sizeOrZero((NodeArray)merges.children); --i >= 0;)
      {
        XmlNode merge = (XmlNode)CurrencySymbols.itemAtRaw(merges.children, i);
        TextBuffer3 ref = merge.getAttribute("ref");
        SheetRange range = new SheetRange(0);
        if (range.parse(ref) && range.adjust(left, top, right, bottom, colMove, rowMove))
        {
          if (range.valid)
          {
            TextBuffer3 text = range.format(false);
            merge.setAttribute("ref", text);
            if (text != null)
              text.release();
          }
          else
            merges.removeChildAt(i);
        }
        range.release();
        if (ref != null)
          ref.release();
      }
      this.updateMergeCells();
    }
    if (ns != null)
      ns.release();
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  //
  // Sorting
  //

  /**
   * Puts the cells of columns colStart to colEnd of rows rowStart to rowEnd in a new row order:
   * the cell of row source[i] goes to row rowStart + i, and the relative references of its formula
   * move with it.
   */
  public final void sortRows(int[] source, int colStart, int rowStart, int colEnd, int rowEnd)
  {
    int total = rowEnd - rowStart + 1;
    for (int col = colStart; col <= colEnd; col++)
    {
      CellWriter[] moved = new CellWriter[total];
      for (int i = 0; i < total; i++)
      {
        CellWriter cell = this.getRowAt(col, source[i]);
        int delta = rowStart + i - source[i];
        if (cell != null && delta != 0)
          cell.shiftRows(0, delta);
        moved[i] = this.detachCell(col, source[i]);
      }
      for (int i = 0; i < total; i++)
        if (moved[i] != null)
          this.getOrCreateSheetRow(rowStart + i).attachRow(col, moved[i]);
    }
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  /**
   * Puts the cells of rows rowStart to rowEnd of columns colStart to colEnd in a new column
   * order: the cell of column source[i] goes to column colStart + i, and the relative references
   * of its formula move with it.
   */
  public final void sortColumns(int[] source, int colStart, int rowStart, int colEnd, int rowEnd)
  {
    int total = colEnd - colStart + 1;
    for (int row = rowStart; row <= rowEnd; row++)
    {
      CellWriter[] moved = new CellWriter[total];
      for (int i = 0; i < total; i++)
      {
        CellWriter cell = this.getRowAt(source[i], row);
        int delta = colStart + i - source[i];
        if (cell != null && delta != 0)
          cell.shiftRows(delta, 0);
        moved[i] = this.detachCell(source[i], row);
      }
      for (int i = 0; i < total; i++)
        if (moved[i] != null)
          this.getOrCreateSheetRow(row).attachRow(colStart + i, moved[i]);
    }
    this.sharedLeft = null;
    this.sharedTop = null;
  }

  /**
   * Takes the cell at the given column and row out of its row, keeping its cell node for
   * attachRow. Null when there is no such cell.
   */
  private CellWriter detachCell(int col, int row)
  {
    SheetRows entry = this.findSheetRow(row);
    CellWriter cell = entry == null ? null : entry.findRow(col);
    if (cell != null)
    {
      // The row element releases the node as it lets it go; this reference passes to the new row.
      cell.cell.retain();
      entry.removeRow(col);
    }
    return cell;
  }

  //
  // Conditional formats
  //

  /**
   * The conditionalFormatting elements of the worksheet as ConditionalFormatting records, in
   * document order.
   */
  public final ObjectList getConditionalFormats()
  {
    if (this.conditionalFormats == null)
    {
      this.conditionalFormats = CurrencySymbols.newEmptyList();
      this.ensureSheetPart();
      if (this.xml != null && this.xml.standaloneAttr != null)
      {
        XmlNode root = this.xml.standaloneAttr;
        TextBuffer3 ns = root.prefix();
        int count = CurrencySymbols.sizeOrZero((NodeArray)root.children);
        for (int i = 0; i < count; i++)
        {
          XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(root.children, i);
          if (child.matchesQualified(ns, "conditionalFormatting"))
            CurrencySymbols.addItem(this.conditionalFormats, new ConditionalFormatting(child), false);
        }
        if (ns != null)
          ns.release();
      }
    }
    return this.conditionalFormats;
  }

  /**
   * The extLst element of the worksheet, or null when it has none.
   */
  public final ExtensionList2 getExtensions()
  {
    if (this.extensions == null)
    {
      this.ensureSheetPart();
      if (this.xml != null && this.xml.standaloneAttr != null)
      {
        XmlNode root = this.xml.standaloneAttr;
        TextBuffer3 ns = root.prefix();
        XmlNode list = root.findChild(ns, "extLst", 0);
        if (list != null)
          this.extensions = new ExtensionList2(list);
        if (ns != null)
          ns.release();
      }
    }
    return this.extensions;
  }

  /**
   * The ranges of every conditional format of the worksheet, those of conditionalFormatting
   * elements and those of x14:conditionalFormatting extensions. The list is built again on each
   * call and stays owned by the sheet.
   */
  public final ObjectList getConditionalRanges()
  {
    CurrencySymbols.releaseAll(this.conditionalRanges);
    if (this.conditionalRanges != null)
      this.conditionalRanges.release();
    this.conditionalRanges = CurrencySymbols.newEmptyList();

    ObjectList formats = this.getConditionalFormats();
    int count = CurrencySymbols.sizeOrZero((NodeArray)formats);
    for (int i = 0; i < count; i++)
      this.addRanges(((ConditionalFormatting)CurrencySymbols.itemAtRaw(formats, i)).getRangeView());

    ExtensionList2 list = this.getExtensions();
    int extCount = list == null ? 0 : CurrencySymbols.sizeOrZero(list.getExtensions());
    for (int i = 0; i < extCount; i++)
    {
      Object extension = CurrencySymbols.itemAtRaw(list.getExtensions(), i);
      X14ConditionalFormattingList formattings = extension instanceof ConditionalFormattingExtension
        ? ((ConditionalFormattingExtension)extension).getConditionalFormattings() : null;
      int n = formattings == null ? 0 : CurrencySymbols.sizeOrZero(formattings.getRules());
      for (int j = 0; j < n; j++)
        this.addRanges(((X14ConditionalFormatting)CurrencySymbols.itemAtRaw(formattings.getRules(), j)).getRangeView());
    }
    return this.conditionalRanges;
  }

  private void addRanges(FormulaTokenizer view)
  {
    int count = view == null ? 0 : view.getTokenCount();
    for (int i = 0; i < count; i++)
    {
      SheetRange range = view.getToken(i);
      if (range != null && range.valid)
        CurrencySymbols.addItem(this.conditionalRanges, range, true);
    }
  }

  //
  // Conditional format rules, as the sheet's CondFormatState asks for them
  //

  /**
   * Every rule of the worksheet in priority order: the cfRule elements of the conditionalFormatting
   * elements, then the x14:cfRule elements that no cfRule names through its x14:id extension. A
   * rule's number, as canApply gives it, is its position in this list counted from 1. Built once.
   */
  private ObjectList getConditionalRules()
  {
    if (this.conditionalRules == null)
    {
      this.conditionalRules = CurrencySymbols.newEmptyList();
      this.conditionalLinks = CurrencySymbols.newEmptyList();
      ObjectList extRules = CurrencySymbols.newEmptyList();
      ExtensionList2 list = this.getExtensions();
      int extCount = list == null ? 0 : CurrencySymbols.sizeOrZero(list.getExtensions());
      for (int i = 0; i < extCount; i++)
      {
        Object extension = CurrencySymbols.itemAtRaw(list.getExtensions(), i);
        X14ConditionalFormattingList formattings = extension instanceof ConditionalFormattingExtension
          ? ((ConditionalFormattingExtension)extension).getConditionalFormattings() : null;
        int n = formattings == null ? 0 : CurrencySymbols.sizeOrZero(formattings.getRules());
        for (int j = 0; j < n; j++)
          CurrencySymbols.addAllItems(extRules,
            ((X14ConditionalFormatting)CurrencySymbols.itemAtRaw(formattings.getRules(), j)).getRules(), false);
      }

      ObjectList formats = this.getConditionalFormats();
      int count = CurrencySymbols.sizeOrZero((NodeArray)formats);
      for (int i = 0; i < count; i++)
      {
        NodeArray rules = ((ConditionalFormatting)CurrencySymbols.itemAtRaw(formats, i)).getPivotRules();
        int n = CurrencySymbols.sizeOrZero(rules);
        for (int j = 0; j < n; j++)
        {
          ConditionalRule rule = (ConditionalRule)CurrencySymbols.itemAtRaw(rules, j);
          ExtConditionalRule link = findLinkedRule(rule, extRules);
          int at = this.priorityPosition(rule.getPriority());
          CurrencySymbols.insertItemAt(this.conditionalRules, rule, at, true);
          CurrencySymbols.insertItemAt(this.conditionalLinks, link, at, true);
        }
      }
      int n = CurrencySymbols.sizeOrZero(extRules);
      for (int i = 0; i < n; i++)
      {
        ExtConditionalRule rule = (ExtConditionalRule)CurrencySymbols.itemAtRaw(extRules, i);
        if (CurrencySymbols.indexOfObject(this.conditionalLinks, rule) < 0)
        {
          int at = this.priorityPosition(rule.getPriority());
          CurrencySymbols.insertItemAt(this.conditionalRules, rule, at, true);
          CurrencySymbols.insertItemAt(this.conditionalLinks, null, at, true);
        }
      }
      extRules.release();
    }
    return this.conditionalRules;
  }

  /**
   * Where a rule of the given priority goes in the rule list: after every rule of the same or a
   * lower priority number, so that rules of equal priority keep document order.
   */
  private int priorityPosition(int priority)
  {
    int at = CurrencySymbols.sizeOrZero(this.conditionalRules);
    while (at > 0 && ((ConditionalRule)CurrencySymbols.itemAtRaw(this.conditionalRules, at - 1)).getPriority() > priority)
      at--;
    return at;
  }

  /**
   * The x14:cfRule that rule names through the x14:id of its extension list (the data bar
   * settings that the first format version has no room for), or null.
   */
  private static ExtConditionalRule findLinkedRule(ConditionalRule rule, ObjectList extRules)
  {
    ExtensionList2 list = rule.getExtLst();
    int count = list == null ? 0 : CurrencySymbols.sizeOrZero(list.getExtensions());
    for (int i = 0; i < count; i++)
    {
      Object extension = CurrencySymbols.itemAtRaw(list.getExtensions(), i);
      TextBuffer3 id = extension instanceof X14IdExtension ? ((X14IdExtension)extension).getId() : null;
      if (id == null)
        continue;
      int n = CurrencySymbols.sizeOrZero(extRules);
      for (int j = 0; j < n; j++)
      {
        ExtConditionalRule extRule = (ExtConditionalRule)CurrencySymbols.itemAtRaw(extRules, j);
        TextBuffer3 extId = extRule.getId();
        if (extId != null && extId.toString().trim().equals(id.toString().trim()))
          return extRule;
      }
    }
    return null;
  }

  /**
   * The conditional format style of a differential format of the workbook's styles, built once
   * per dxfId and kept by the sheet; null when the styles have no such format.
   */
  private ComponentSet getConditionalStyle(int dxfId)
  {
    if (dxfId < 0)
      return null;
    if (this.conditionalStyles == null)
      this.conditionalStyles = CurrencySymbols.newEmptyList();
    ComponentSet style = (ComponentSet)CurrencySymbols.itemAt(this.conditionalStyles, dxfId);
    if (style == null && this.owner.owner.stylesPart instanceof StyleSheet)
    {
      CellFormat dxf = ((StyleSheet)this.owner.owner.stylesPart).getDxf(dxfId);
      if (dxf != null)
      {
        style = WorkbookBuilder.readCfFormat(dxf);
        CurrencySymbols.setItemAt(this.conditionalStyles, style, dxfId);
        style.release();
      }
    }
    return style;
  }

  /**
   * True when one of the ranges of rule holds the cell at column col, row row.
   */
  private static boolean ruleCovers(ConditionalRule rule, int col, int row)
  {
    FormulaTokenizer view = rule instanceof ExtConditionalRule
      ? ((ExtConditionalRule)rule).getOwner().getRangeView() : rule.getParent().getRangeView();
    int count = view == null ? 0 : view.getTokenCount();
    for (int i = 0; i < count; i++)
    {
      SheetRange range = view.getToken(i);
      if (range != null && range.valid && col >= range.left && col <= range.right && row >= range.top && row <= range.bottom)
        return true;
    }
    return false;
  }

  /**
   * True when a rule of the given type sets the cell property prop: a color scale sets the
   * background color, a data bar and an icon set their own properties, any other rule what its
   * differential format holds. _cffpt_not_used asks for no property.
   */
  private boolean ruleSets(ConditionalRule rule, CondFormatRuleType type, CondFormatFontProperty prop)
  {
    if (prop == CondFormatFontProperty._cffpt_not_used)
      return true;
    if (type == CondFormatRuleType._cfrt_colorscale)
      return prop == CondFormatFontProperty._cffpt_background_color;
    if (type == CondFormatRuleType._cfrt_databar)
      return prop == CondFormatFontProperty._cffpt_databar;
    if (type == CondFormatRuleType._cfrt_iconset)
      return prop == CondFormatFontProperty._cffpt_iconset;
    ComponentSet style = this.getConditionalStyle(rule.getDxfId());
    if (style == null)
      return false;
    FlagState2 font = style.getFlags();
    HandleSlots borders = style.getHandles();
    switch (prop)
    {
      case _cffpt_background_color:
        return style.getLayout() != null && style.getLayout().getSecondBlock() != null;
      case _cffpt_background_gradient:
        return style.getLayout() != null;
      case _cffpt_text_color:
        return font != null && (font.getCount() & 16) != 0;
      case _cffpt_bold:
        return font != null && (font.getCount() & 1) != 0;
      case _cffpt_italic:
        return font != null && (font.getCount() & 2) != 0;
      case _cffpt_strikethrough:
        return font != null && (font.getCount() & 4) != 0;
      case _cffpt_underline:
        return font != null && (font.getCount() & 8) != 0;
      case _cffpt_top_border:
        return borders != null && borders.getTertiary() != null;
      case _cffpt_bottom_border:
        return borders != null && borders.getQuaternary() != null;
      case _cffpt_left_border:
        return borders != null && borders.getPrimary() != null;
      case _cffpt_right_border:
        return borders != null && borders.getSecondary() != null;
      case _cffpt_number_format_code:
        return style.getText() != null;
      default:
        return false;
    }
  }

  /**
   * Finds the first rule, from rule number start on (numbers count from 1), whose type is one of
   * the bits of typeMask, whose ranges hold the cell at column col, row row, and that sets the
   * property prop. Its number goes into index, its change state (0 unchanged, 1 ranges changed, 2
   * to be refreshed) into state. False when no rule is left.
   */
  public final boolean canApply(int col, int row, int typeMask, CondFormatFontProperty prop, int start, IntHolder index, IntHolder state)
  {
    ObjectList rules = this.getConditionalRules();
    int count = CurrencySymbols.sizeOrZero(rules);
    for (int i = start > 0 ? start - 1 : 0; i < count; i++)
    {
      ConditionalRule rule = (ConditionalRule)CurrencySymbols.itemAtRaw(rules, i);
      CondFormatRuleType type = WorkbookBuilder.toCfRuleType(rule.getType());
      if ((type.value & typeMask) != 0 && ruleCovers(rule, col, row) && this.ruleSets(rule, type, prop))
      {
        index.value = i + 1;
        state.value = rule.getIndex();
        return true;
      }
    }
    return false;
  }

  /**
   * Gives what rule number index holds: its ranges (a new list of SheetRange) into ranges, its
   * type into type, the settings of its type into source (ReferencePair for a color scale,
   * ParseState2 for top10, FlagHolder2 for aboveAverage, CfRotationConfig for the cellIs and text
   * rules, ReferenceHolder4 for duplicate and unique values, ExprListHolder for the blank, error
   * and expression rules, PlaceholderToken for a time period, IconSetConfig for an icon set,
   * StyleSnapshot for a data bar) and its stopIfTrue into stop. The caller owns the list and the
   * settings. False for an unknown number and for a rule whose type or settings can't be read.
   */
  public final boolean canApplyRange(int index, ObjectHolder4 ranges, CondFormatRuleTypeHolder type, ObjectHolder4 source, BoolFlag stop)
  {
    ConditionalRule rule = (ConditionalRule)CurrencySymbols.itemAt(this.getConditionalRules(), index - 1);
    if (rule == null)
      return false;
    ExtConditionalRule link = (ExtConditionalRule)CurrencySymbols.itemAt(this.conditionalLinks, index - 1);
    CondFormatRuleType ruleType = WorkbookBuilder.toCfRuleType(rule.getType());
    RefCountedObject settings = this.readRuleSettings(rule, link, ruleType);
    if (settings == null)
      return false;

    ObjectList list = CurrencySymbols.newEmptyList();
    FormulaTokenizer view = rule instanceof ExtConditionalRule
      ? ((ExtConditionalRule)rule).getOwner().getRangeView() : rule.getParent().getRangeView();
    int count = view == null ? 0 : view.getTokenCount();
    for (int i = 0; i < count; i++)
    {
      SheetRange range = view.getToken(i);
      if (range != null && range.valid)
        CurrencySymbols.addItem(list, range, true);
    }
    ranges.replace(list);
    type.ruleType = ruleType;
    source.replace(settings);
    stop.value = ChartPartConverter.getBoolAttr(rule.getNode(), "stopIfTrue", false);
    return true;
  }

  /**
   * Marks rule number index as unchanged, once the sheet has taken up its changes.
   */
  public final void clearRowAt(int index)
  {
    ConditionalRule rule = (ConditionalRule)CurrencySymbols.itemAt(this.getConditionalRules(), index - 1);
    if (rule != null)
      rule.setIndex(0);
  }

  /**
   * The settings object of a rule of the given type (see canApplyRange); link is the x14:cfRule
   * that the rule names, or null. Null when the type is unknown or the rule lacks what its type
   * needs.
   */
  private RefCountedObject readRuleSettings(ConditionalRule rule, ExtConditionalRule link, CondFormatRuleType type)
  {
    ComponentSet style = this.getConditionalStyle(rule.getDxfId());
    switch (type)
    {
      case _cfrt_colorscale:
      {
        ColorScale scale = rule.getColorScale();
        if (scale == null)
          return null;
        ReferencePair pair = new ReferencePair();
        pair.setFirst(readThresholds(scale.getCfvos()));
        ObjectList colors = CurrencySymbols.newEmptyList();
        int count = CurrencySymbols.sizeOrZero(scale.getColors());
        for (int i = 0; i < count; i++)
          CurrencySymbols.addItem(colors, WorkbookBuilder.readValueOptions(null, (ColorSpec)CurrencySymbols.itemAtRaw(scale.getColors(), i)), false);
        pair.setSecond(colors);
        return pair;
      }
      case _cfrt_top10:
      {
        ParseState2 top = new ParseState2();
        top.setValue(rule.getRank());
        top.setFlagD(rule.isPercent());
        top.setFlagE(rule.isBottom());
        top.setTarget(style);
        return top;
      }
      case _cfrt_aboveaverage:
      {
        FlagHolder2 above = new FlagHolder2();
        above.setEnabled(rule.isAboveAverage());
        above.setTarget(style);
        return above;
      }
      case _cfrt_cellis:
      case _cfrt_beginswith:
      case _cfrt_endswith:
      case _cfrt_containstext:
      case _cfrt_notcontainstext:
      {
        CfRotationConfig cell = new CfRotationConfig();
        cell.setRotation(WorkbookBuilder.toCfOperator(rule.getOperator()));
        addFormulas(rule, cell.getItems());
        cell.setTarget(style);
        return cell;
      }
      case _cfrt_duplicatevalues:
      case _cfrt_uniquevalues:
      {
        ReferenceHolder4 values = new ReferenceHolder4();
        values.setTarget(style);
        return values;
      }
      case _cfrt_containsblanks:
      case _cfrt_containserrors:
      case _cfrt_notcontainsblanks:
      case _cfrt_notcontainserrors:
      case _cfrt_expression:
      {
        ExprListHolder expression = new ExprListHolder();
        addFormulas(rule, expression.getItems());
        expression.setTarget(style);
        return expression;
      }
      case _cfrt_timeperiod:
      {
        PlaceholderToken period = new PlaceholderToken();
        addFormulas(rule, period.getItems());
        period.setTarget(style);
        return period;
      }
      case _cfrt_iconset:
        return readIconSet(rule.getIconSet());
      case _cfrt_databar:
        return readDataBar(rule.getDataBar(), link == null ? null : link.getDataBar());
      default:
        return null;
    }
  }

  /**
   * Adds the formula texts of rule to items, which takes its own references.
   */
  private static void addFormulas(ConditionalRule rule, ObjectList items)
  {
    NodeArray formulas = rule.getFormulas();
    int count = CurrencySymbols.sizeOrZero(formulas);
    for (int i = 0; i < count; i++)
      CurrencySymbols.addItem(items, ((FormulaHolder)CurrencySymbols.itemAtRaw(formulas, i)).getFormula(), true);
  }

  /**
   * The cfvo thresholds as a new list of FormulaSlot: the kind, the value text, and gte as the
   * enabled flag.
   */
  private static ObjectList readThresholds(NodeArray cfvos)
  {
    ObjectList slots = CurrencySymbols.newEmptyList();
    int count = CurrencySymbols.sizeOrZero(cfvos);
    for (int i = 0; i < count; i++)
      CurrencySymbols.addItem(slots, readThreshold((ConditionalValue)CurrencySymbols.itemAtRaw(cfvos, i)), false);
    return slots;
  }

  private static FormulaSlot readThreshold(ConditionalValue cfvo)
  {
    FormulaSlot slot = new FormulaSlot();
    // ConditionalValue numbers the cfvo types in alphabetical order.
    switch (cfvo.getKind())
    {
      case 1: slot.setKind(ThemeColorIds.FORMULA); break;
      case 2: slot.setKind(ThemeColorIds.MAX); break;
      case 3: slot.setKind(ThemeColorIds.MIN); break;
      case 4: slot.setKind(ThemeColorIds.NUMBER); break;
      case 5: slot.setKind(ThemeColorIds.PERCENT); break;
      case 6: slot.setKind(ThemeColorIds.PERCENTILE); break;
      case 7: slot.setKind(ThemeColorIds.AUTO_MIN); break;
      case 8: slot.setKind(ThemeColorIds.AUTO_MAX); break;
      default: slot.setKind(ThemeColorIds.DEFAULT); break;
    }
    slot.setFormula(cfvo.getValue());
    slot.setEnabled(cfvo.isGreaterOrEqual());
    return slot;
  }

  /**
   * The settings of an icon set: the set, showValue, reverse and the thresholds; a custom x14 icon
   * set also gets its icons (set and icon number of each) as IndexedEntry items of the upper bound
   * list, with percentOnly set to say so.
   */
  private static IconSetConfig readIconSet(IconSetRule iconSet)
  {
    if (iconSet == null)
      return null;
    IconSetConfig config = new IconSetConfig();
    config.setIconSet(WorkbookBuilder.toIconSetType(iconSet.getIndex()));
    config.setShowIcons(iconSet.getShowValue());
    config.setReverse(iconSet.getReverse());
    config.setLowerBound(readThresholds(iconSet.getCfvos()));
    if (iconSet instanceof ExtIconSetRule && ((ExtIconSetRule)iconSet).isCustom())
    {
      NodeArray icons = ((ExtIconSetRule)iconSet).getIcons();
      ObjectList entries = CurrencySymbols.newEmptyList();
      int count = CurrencySymbols.sizeOrZero(icons);
      for (int i = 0; i < count; i++)
      {
        IconSetInfo icon = (IconSetInfo)CurrencySymbols.itemAtRaw(icons, i);
        IndexedEntry entry = new IndexedEntry();
        entry.setIndex(icon.getIconId());
        entry.setKind(WorkbookBuilder.toIconSetType(icon.getSetIndex()));
        CurrencySymbols.addItem(entries, entry, false);
      }
      config.setUpperBound(entries);
      config.setPercentOnly(true);
    }
    return config;
  }

  /**
   * The settings of a data bar: the lower and upper thresholds (fill and font slots), the bar
   * color (border), showValue (active) and, from the x14 data bar (that of the rule itself or of
   * the x14:cfRule it names), the border color (textStyle), the negative fill and border colors
   * (shadow, effect), the axis color (extension) and position (mode), right to left (locked) and
   * gradient (autoFit). Null when the bar has fewer than two thresholds.
   */
  private static StyleSnapshot readDataBar(DataBarRule dataBar, DataBarRule linked)
  {
    if (dataBar == null)
      return null;
    DataBarRule limits = linked != null ? linked : dataBar;
    if (CurrencySymbols.sizeOrZero(limits.getCfvos()) < 2)
      return null;
    StyleSnapshot bar = new StyleSnapshot();
    bar.setFill(readThreshold((ConditionalValue)CurrencySymbols.itemAtRaw(limits.getCfvos(), 0)));
    bar.setFont(readThreshold((ConditionalValue)CurrencySymbols.itemAtRaw(limits.getCfvos(), 1)));
    bar.setBorder(WorkbookBuilder.readValueOptions(null, dataBar.getColor()));
    bar.setActive(dataBar.isShowValue());
    X14DataBarRule x14 = linked instanceof X14DataBarRule ? (X14DataBarRule)linked
      : dataBar instanceof X14DataBarRule ? (X14DataBarRule)dataBar : null;
    if (x14 != null)
    {
      if (x14.getBorder())
        bar.setTextStyle(WorkbookBuilder.readValueOptions(null, x14.getBorderColor()));
      bar.setShadow(x14.getNegativeBarSameAsPositive()
        ? WorkbookBuilder.readValueOptions(null, dataBar.getColor())
        : WorkbookBuilder.readValueOptions(null, x14.getNegativeFillColor()));
      if (x14.getBorder())
        bar.setEffect(x14.getNegativeBorderSameAsPositive()
          ? WorkbookBuilder.readValueOptions(null, x14.getBorderColor())
          : WorkbookBuilder.readValueOptions(null, x14.getNegativeBorderColor()));
      bar.setExtension(WorkbookBuilder.readValueOptions(null, x14.getAxisColor()));
      bar.setMode(WorkbookBuilder.patternIndex(x14.getAxisPosition()));
      bar.setLocked(x14.getDirection() == 2);
      bar.setAutoFit(x14.getGradient());
    }
    return bar;
  }

  /**
   * Constants.OVERLAP when the range of a conditional format overlaps the block from row top,
   * column left to row bottom, column right (inclusive), else Constants.NONE.
   */
  public final int measureWidth(int top, int left, int bottom, int right)
  {
    ObjectList ranges = this.getConditionalRanges();
    for (int i = 0, count = CurrencySymbols.sizeOrZero((NodeArray)ranges); i < count; i++)
    {
      SheetRange range = (SheetRange)CurrencySymbols.itemAtRaw(ranges, i);
      if (range.top <= bottom && range.bottom >= top && range.left <= right && range.right >= left)
        return Constants.OVERLAP;
    }
    return Constants.NONE;
  }

  /**
   * Constants.OVERLAP when the range of a conditional format overlaps the block from row top,
   * column left to row bottom, column right (inclusive) without lying wholly inside it, else
   * Constants.NONE.
   */
  public final int measureHeight(int top, int left, int bottom, int right)
  {
    ObjectList ranges = this.getConditionalRanges();
    for (int i = 0, count = CurrencySymbols.sizeOrZero((NodeArray)ranges); i < count; i++)
    {
      SheetRange range = (SheetRange)CurrencySymbols.itemAtRaw(ranges, i);
      boolean inside = range.top >= top && range.bottom <= bottom && range.left >= left && range.right <= right;
      if (!inside && range.top <= bottom && range.bottom >= top && range.left <= right && range.right >= left)
        return Constants.OVERLAP;
    }
    return Constants.NONE;
  }

  /**
   * Constants.OVERLAP when the range of a conditional format holds both row row - 1 and row row
   * (a change of the rows at row would cut it), else Constants.NONE.
   */
  public final int checkRowBoundary(int row)
  {
    ObjectList ranges = this.getConditionalRanges();
    for (int i = 0, count = CurrencySymbols.sizeOrZero((NodeArray)ranges); i < count; i++)
    {
      SheetRange range = (SheetRange)CurrencySymbols.itemAtRaw(ranges, i);
      if (range.top < row && row <= range.bottom)
        return Constants.OVERLAP;
    }
    return Constants.NONE;
  }

  /**
   * Constants.OVERLAP when the range of a conditional format holds both column col - 1 and
   * column col, else Constants.NONE.
   */
  public final int checkColumnBoundary(int col)
  {
    ObjectList ranges = this.getConditionalRanges();
    for (int i = 0, count = CurrencySymbols.sizeOrZero((NodeArray)ranges); i < count; i++)
    {
      SheetRange range = (SheetRange)CurrencySymbols.itemAtRaw(ranges, i);
      if (range.left < col && col <= range.right)
        return Constants.OVERLAP;
    }
    return Constants.NONE;
  }

  /**
   * The block from column left, row top to column right, row bottom (inclusive) was cleared of
   * everything: the hyperlinks and the conditional formats whose ranges lie wholly within it go.
   */
  public final void clearRange(int left, int top, int right, int bottom)
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode list = root.findChild(ns, "hyperlinks", 0);
    if (list != null)
    {
      for (int i = CurrencySymbols.sizeOrZero((NodeArray)list.children); --i >= 0;)
      {
        XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(list.children, i);
        if (child.matchesQualified(ns, "hyperlink") && rangesWithin(child.getAttribute("ref"), left, top, right, bottom))
          list.removeChildAt(i);
      }
      if (CurrencySymbols.sizeOrZero((NodeArray)list.children) == 0)
        root.removeChild(list);
    }
    for (int i = CurrencySymbols.sizeOrZero((NodeArray)root.children); --i >= 0;)
    {
      XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(root.children, i);
      if (child.matchesQualified(ns, "conditionalFormatting") && rangesWithin(child.getAttribute("sqref"), left, top, right, bottom))
        root.removeChildAt(i);
    }
    if (ns != null)
      ns.release();
    CurrencySymbols.releaseAll(this.hyperlinks);
    if (this.hyperlinks != null) { this.hyperlinks.release(); this.hyperlinks = null; }
    CurrencySymbols.releaseAll(this.conditionalFormats);
    if (this.conditionalFormats != null) { this.conditionalFormats.release(); this.conditionalFormats = null; }
  }

  /**
   * Whether every range of refs (cell ranges apart by spaces, as sqref gives them) lies within the
   * block from column left, row top to column right, row bottom; refs is released.
   */
  private static boolean rangesWithin(TextBuffer3 refs, int left, int top, int right, int bottom)
  {
    boolean within = refs != null;
    String[] parts = (refs == null) ? new String[0] : refs.toString().trim().split("\\s+");
    for (int i = 0; within && i < parts.length; i++)
    {
      SheetRange range = new SheetRange(0);
      within = range.parse(new TextBuffer3(parts[i])) && range.left >= left && range.right <= right
        && range.top >= top && range.bottom <= bottom;
      range.release();
    }
    if (refs != null)
      refs.release();
    return within;
  }

  //
  // Frozen panes
  //

  /**
   * Freezes the panes of the first sheet view: the columns left of col and the rows above row stay
   * in place, (leftCol, topRow) is the first cell shown in the frozen pane and (col, row) the first
   * cell of the scrolling pane.
   */
  public final void freezePanes(int col, int row, int leftCol, int topRow)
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
    TextBuffer3 ref = Bits.formatCellReference(topRow, leftCol, false, false);
    view.setAttribute("topLeftCell", ref);
    if (ref != null)
      ref.release();

    // pane is the first child of sheetView.
    XmlNode pane = view.findChild(ns, "pane", 0);
    if (pane == null)
      pane = view.createChild(ns, "pane", false, 0);
    if (col > leftCol)
      ChartPartConverter.setIntAttr(pane, "xSplit", col - leftCol);
    else
      pane.removeAttribute("xSplit");
    if (row > topRow)
      ChartPartConverter.setIntAttr(pane, "ySplit", row - topRow);
    else
      pane.removeAttribute("ySplit");
    ref = Bits.formatCellReference(row, col, false, false);
    pane.setAttribute("topLeftCell", ref);
    if (ref != null)
      ref.release();
    String active = "bottomRight";
    if (col != 0 && row == 0)
      active = "topRight";
    else if (col == 0 && row != 0)
      active = "bottomLeft";
    TextBuffer3 text = new TextBuffer3(active);
    pane.setAttribute("activePane", text);
    text.release();
    text = new TextBuffer3("frozen");
    pane.setAttribute("state", text);
    text.release();
    if (ns != null)
      ns.release();
  }

  /**
   * Removes the frozen panes of the first sheet view, with the selections of the panes other than
   * the top left one.
   */
  public final void unfreezePanes()
  {
    this.ensureSheetPart();
    XmlNode root = this.xml.standaloneAttr;
    TextBuffer3 ns = root.prefix();
    XmlNode views = root.findChild(ns, "sheetViews", 0);
    XmlNode view = views == null ? null : views.findChild(ns, "sheetView", 0);
    if (view != null)
    {
      view.removeAttribute("topLeftCell");
      view.removeChild(ns, "pane");
      for (int i = CurrencySymbols.sizeOrZero((NodeArray)view.children); --i >= 0;)
      {
        XmlNode child = (XmlNode)CurrencySymbols.itemAtRaw(view.children, i);
        if (child.matchesQualified(ns, "selection"))
        {
          TextBuffer3 pane = child.getAttribute("pane");
          // A selection without pane belongs to the top left pane.
          if (!CurrencySymbols.isLengthZero(pane) && !CurrencySymbols.isEqualToString(pane, "topLeft"))
            view.removeChildAt(i);
          if (pane != null)
            pane.release();
        }
      }
    }
    if (ns != null)
      ns.release();
  }

}
