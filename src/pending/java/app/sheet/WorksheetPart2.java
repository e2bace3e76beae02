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
  public XmlDeclaration sheetPart = null;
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
    if (this.sheetPart != null) { this.sheetPart.release(); this.sheetPart = null; }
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
    if (this.sheetPart == null)
    {
      WorkbookPart book = this.owner.owner;
      TextBuffer3 name = this.getSheetPartName();
      if (name != null)
      {
        this.sheetPart = book.loadPart(name);
        if (this.sheetPart != null && this.workbookPart == null)
        {
          TextBuffer3 relsName = ChartPartConverter.relsPath(name);
          XmlDeclaration xml = book.loadPart(relsName);
          // A worksheet without relationships keeps a null part.
          if (xml != null)
          {
            this.workbookPart = (WorksheetPart)book.parseRelationships(xml);
            xml.release();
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
    if (this.sheetPart != null && this.sheetPart.standaloneAttr != null)
    {
      XmlNode root = this.sheetPart.standaloneAttr;
      TextBuffer3 ns = root.prefix();
      data = root.findChild(ns, "sheetData", 0);
      if (data == null && create)
        data = root.createChild(ns, "sheetData", false);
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
      if (insertAt < count)
      {
        XmlNode next = ((SheetRows)CurrencySymbols.itemAtRaw(list, insertAt)).element;
        node = data.createChild("row", false, data.indexOfChild(next));
      }
      else
        node = data.createChild("row", false);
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
      if (this.sheetPart != null && this.sheetPart.standaloneAttr != null)
      {
        XmlNode root = this.sheetPart.standaloneAttr;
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
    if (this.sheetPart != null && this.sheetPart.standaloneAttr != null)
    {
      XmlNode root = this.sheetPart.standaloneAttr;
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

}
