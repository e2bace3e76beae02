package app.sheet;

/**
 * Provides indexed access to the "c" child elements of a sheet row element,
 * kept in order of their index.
 */
final class SheetRows extends RefCountedObject
{

  public WorksheetPart2 context = null;
  private ObjectList rows = null;
  public XmlNode element = null;
  private int rowIndex = 0;

  public SheetRows(WorksheetPart2 context)
  {
    this.context = context;
    this.rows = null;
    this.element = null;
    // -1 means not read yet; the value is then parsed from the "r" attribute on first use.
    this.rowIndex = -1;
  }

  @Override
  public final void dispose()
  {
    // Release all the entries.
    CurrencySymbols.releaseAll(this.rows);

    if (this.rows != null)
    {
      this.rows.release();
      this.rows = null;
    }
  }

  /**
   * Assign the row index and write it to the "r" attribute if it changed.
   */
  public final void setRowIndex(int value)
  {
    // Retrieve the row index from the element if not defined.
    if (this.rowIndex == -1)
    {
      // The stored index is read first, so "r" is rewritten only when the value changes. A missing
      // "r" leaves -1, so any other value is written.
      TextBuffer3 rowIndex = this.element.getAttribute("r");
      if (rowIndex != null)
      {
        // "r" is one-based; "5" becomes index 4.
        this.rowIndex = rowIndex.toInt() - 1;
        if (rowIndex != null)
          rowIndex.release();
      }
    }

    if (this.rowIndex != value)
    {
      // Store the one-based index in the attribute.
      this.rowIndex = value;
      // The one-based number is stored back, so index 4 is written as 5.
      TextBuffer3 textAttr = CurrencySymbols.formatIntPair(this.rowIndex + 1, 0);
      this.element.setAttribute("r", textAttr);
      if (textAttr != null)
        textAttr.release();
    }
  }

  /**
   * Retrieve the row index. If this is not set, parse the "r" attribute.
   */
  public final int getRowIndex()
  {
    if (this.rowIndex == -1)
    {
      TextBuffer3 rowIndex = this.element.getAttribute("r");
      // A missing "r" leaves the index at -1.
      if (rowIndex != null)
      {
        this.rowIndex = rowIndex.toInt() - 1;
        rowIndex.release();
      }
    }
    return this.rowIndex;
  }

  /**
   * Retrieve the list of all known entries in the set.
   */
  public final ObjectList getRows()
  {
    this.ensureLoaded();
    return this.rows;
  }

  /**
   * Find the entry with the given index.
   * Return null if the entry was not found.
   */
  public final CellWriter findRow(int rowIndex)
  {
    CellWriter row, rowFound = null;

    int count, rowIndex2;
    ObjectList rows = this.getRows();
    count = CurrencySymbols.sizeOrZero((NodeArray)rows);

    // This is a linear scan that returns the first match, or null when no entry has that index.
    for (int i = 0; i < count; ++i)
    {
      row = (CellWriter)CurrencySymbols.itemAtRaw(rows, i);
      if ((rowIndex2 = row.getRowIndex()) == rowIndex)
      {
        rowFound = row;
        break;
      }
    }

    return rowFound;
  }

  /**
   * Remove the entry with the given index from the list and its node from the element.
   */
  public final CellWriter removeRow(int rowIndex)
  {
    CellWriter row, rowFound = null;

    int count, rowIndex2;
    ObjectList rows = this.getRows();
    count = CurrencySymbols.sizeOrZero((NodeArray)rows);

    for (int i = 0; i < count; ++i)
    {
      row = (CellWriter)CurrencySymbols.itemAtRaw(rows, i);
      if ((rowIndex2 = row.getRowIndex()) == rowIndex)
      {
        // The entry leaves the list and its "c" node leaves the element, so the caller receives a
        // detached entry.
        rowFound = (CellWriter)CurrencySymbols.takeItem(rows, i, false);
        break;
      }
    }

    if (rowFound != null)
    {
      // Remove from that node, and unbind.
      this.element.removeChild(rowFound.cell);
      rowFound.sheet = null;
    }

    return rowFound;
  }

  /**
   * Create an entry with the given index then add it to the ordered list. 
   */
  private CellWriter insertRow(int rowIndex)
  {
    // Determine where to insert the new entry (ordered by index).
    int insertAt = -1;

    ObjectList rows = this.getRows();
    CellWriter rowCovered;

    // Find an item of larger index.
    int count = CurrencySymbols.sizeOrZero((NodeArray)rows);

    for (int i = 0; i < count; ++i)
    {
      rowCovered = (CellWriter)CurrencySymbols.itemAtRaw(rows, i);
      // The insertion point is the first entry with a larger index. For indexes 1, 3 and 7,
      // inserting 5 gives position 2. An equal index goes after the existing entry.
      if (rowCovered.getRowIndex() > rowIndex)
      {
        insertAt = i;
        break;
      }
    }

    // The item has a greater index than the rest of the indexed ones.
    if (insertAt == -1)
      insertAt = CurrencySymbols.sizeOf((NodeArray)rows);

    // Create new entry and insert it in the list at the desired index.
    CellWriter row = new CellWriter(this);
    // The list position is reused for the XML child below, so the element's children must line up
    // one-to-one with the list.
    CurrencySymbols.insertItemAt(rows, row, insertAt, false);
    // Setting the field writes nothing; the "r" attribute is set below.
    row.rowIndex = rowIndex;

    // Create a new cell node at the insertion index.
    XmlNode cell;
    cell = this.element.createChild("c", false, insertAt);
    row.cell = cell;

    // Set the cell reference attribute.
    TextBuffer3 textAttr = Bits.formatCellReference(this.getRowIndex(), rowIndex, false, false);
    cell.setAttribute("r", textAttr);
    if (textAttr != null)
      textAttr.release();

    return row;
  }

  /**
   * Insert an entry into the associated element with the given index.
   * The entry's node is moved to the insertion position.
   */
  public final CellWriter attachRow(int rowIndex, CellWriter row)
  {
    // Determine where to insert the entry (ordered by index).
    int insertAt = -1;

    ObjectList rows = this.getRows();
    CellWriter rowCovered;

    // Find an entry with larger index.
    int count = CurrencySymbols.sizeOrZero((NodeArray)rows);

    for (int i = 0; i < count; ++i)
    {
      rowCovered = (CellWriter)CurrencySymbols.itemAtRaw(rows, i);
      if (rowCovered.getRowIndex() > rowIndex)
      {
        insertAt = i;
        break;
      }
    }

    // Append at the end if there's no larger index.
    if (insertAt == -1)
      insertAt = CurrencySymbols.sizeOf((NodeArray)rows);

    // The entry is rebound to this row. It must carry a cell node, which is moved to the matching
    // child position.
    row.sheet = this;
    CurrencySymbols.insertItemAt(rows, row, insertAt, false);
    row.rowIndex = rowIndex;

    // Add or move the cell node at the insertion index.
    XmlNode cell = row.cell;
    this.element.insertChild(cell, insertAt, true);

    // Set the cell reference attribute.
    TextBuffer3 textAttr = Bits.formatCellReference(this.getRowIndex(), rowIndex, false, false);
    cell.setAttribute("r", textAttr);
    if (textAttr != null)
      textAttr.release();

    return row;
  }

  /**
   * Retrieve the entry with the given index, or add it as a new entry.
   */
  public final CellWriter getOrCreateRow(int rowIndex)
  {
    CellWriter row = null;

    // Looking up first keeps duplicate indexes out of the list.
    if ((row = this.findRow(rowIndex)) == null)
      row = this.insertRow(rowIndex);

    return row;
  }

  //
  // Utilities
  //

  /**
   * Instantiates the list of entries if it doesn't exist.
   */
  private void ensureLoaded()
  {
    // Keep the cached array if any.
    if (this.rows == null)
    {
      // The list is built once, in child order; later entries come only from insertRow and
      // attachRow.
      this.rows = CurrencySymbols.newEmptyList();

      if (this.element != null)
      {
        // New entry object.
        CellWriter row;

        // Get the namespace of the element.
        int count;
        TextBuffer3 ns = this.element.prefix();

        // Iterate over all child element nodes.
        XmlNode child;
        count = CurrencySymbols.sizeOrZero((NodeArray)(element.children));

        for (int i = 0; i < count; ++i)
        {
          child = (XmlNode)CurrencySymbols.itemAtRaw(this.element.children, i);

          // Only "c" nodes in the same namespace are taken.
          if (child.matchesQualified(ns, "c"))
          {
            // Instantiate the entry and add to list.
            row = new CellWriter(this);
            row.cell = child;
            CurrencySymbols.addItem(this.rows, row, false);
          }
        }

        if (ns != null)
          ns.release();
      }
    }
  }

  /**
   * Set the cell style index for the row; resets if zero.
   */
  public final void setCustomFormat(int format)
  {
    // Assign the custom cell format to this row.
    if (format > 0)
    {
      // customFormat and "s" are set together; a format of 0 or less clears both.
      ChartPartConverter.setBoolAttr(this.element, "customFormat", true);
      ChartPartConverter.setIntAttr(this.element, "s", format);
    }
    else
    {
      ChartPartConverter.setBoolAttr(this.element, "customFormat", false);
      this.element.removeAttribute("s");
    }
  }

  /**
   * Assigns the custom line height for this row.
   */
  public final void setHeight(double height, TriState rowSpan)
  {
    // _invalid_bool leaves customHeight untouched and _false removes it, while the height is
    // always written.
    if (rowSpan == TriState._true)
      ChartPartConverter.setBoolAttr(this.element, "customHeight", true);
    else if (rowSpan == TriState._false)
      this.element.setAttribute("customHeight", (TextBuffer3)null);

    // Assign the custom row height.
    ChartPartConverter.setDoubleAttr(this.element, "ht", height);
  }

  /**
   * Set whether the row is hidden; removes the attribute if undefined.
   */
  public final void setHidden(TriState hidden)
  {
    // An undefined state removes the attribute rather than writing false.
    if (TriState._invalid_bool == hidden)
      this.element.setAttribute("hidden", (TextBuffer3)null);
    else
    {
      boolean rowHidden = hidden == TriState._true;
      ChartPartConverter.setBoolAttr(this.element, "hidden", rowHidden);
    }
  }

}
