package app.sheet;

/**
 * Pivot table location area, including the rows taken by page fields.
 */
final class PivotPageArea extends RefCountedObject
{

  public XmlDeclaration pivot = null;
  public TextBuffer3 fieldName = null;
  private XmlNode location = null;
  private DataTable dataTable = null;
  public TextBuffer3 itemRef = null;
  private int rowPageCount = 0;

  public PivotPageArea()
  {
    this.pivot = null;
    this.fieldName = null;
    this.location = null;
    this.dataTable = null;
    this.itemRef = null;
    this.rowPageCount = 0;
  }

  @Override
  public final void dispose()
  {
    // Release attached objects.
    if (this.pivot != null)
    {
      this.pivot.release();
      this.pivot = null;
    }

    if (this.fieldName != null)
    {
      this.fieldName.release();
      this.fieldName = null;
    }

    if (this.dataTable != null)
    {
      this.dataTable.release();
      this.dataTable = null;
    }

    if (this.itemRef != null)
    {
      this.itemRef.release();
      this.itemRef = null;
    }
  }

  /**
   * Bind the page field node to an active pivot declaration.
   */
  public final void bind(XmlDeclaration pivot, TextBuffer3 fieldName, TextBuffer3 itemRef)
  {
    // The pivot is stored without addRef, but dispose() releases it, so the caller hands its
    // reference over.
    this.pivot = pivot;
    this.fieldName = (TextBuffer3)(fieldName == null ? null : fieldName.retain());
    this.location = pivot.standaloneAttr;
    this.itemRef = (TextBuffer3)(itemRef == null ? null : itemRef.retain());

    // Read the location reference and the page field row count.
    this.rowPageCount = 0;

    XmlNode node;
    // Without a "location" child, dataTable stays null and rowPageCount stays 0.
    if ((node = this.location.findChild("location", 0)) != null)
    {
      this.dataTable = new DataTable(node, new TextBuffer3("ref"));
      this.rowPageCount = node.getIntAttribute("rowPageCount");
      // A value of -1 from getIntAttribute is treated as no page field rows.
      if (this.rowPageCount == -1)
        this.rowPageCount = 0;
    }
  }

  /**
   * Update the location reference for the given cell edit.
   */
  public final boolean replaceCells(int cellTop, int cellLeft, int cellRight,
    int cellBottom, int rowShift, int colShift)
  {
    // Return false if the location has no remaining references.
    boolean within = true;

    // With no location, every edit reports true.
    if (this.dataTable != null)
      within = this.dataTable.updateValues(cellTop, cellLeft, cellRight, cellBottom, rowShift, colShift, true, null);

    return within;
  }

  /**
   * Compute the bounds of the location, excluding the page field rows if any.
   * Return false if there is no location.
   */
  public final boolean shiftBounds(IntHolder firstCol, IntHolder firstRow, IntHolder lastCol,
    IntHolder lastRow)
  {
    boolean shifted = false;

    if (this.dataTable != null)
    {
      FormulaTokenizer tokens = this.dataTable.getTokenizer();
      if (tokens.clampBounds(firstCol, firstRow, lastCol, lastRow))
      {
        // The first row moves up by the page rows plus one; for example, first row 10 with
        // rowPageCount 2 becomes 7.
        if (this.rowPageCount > 0)
          firstRow.value -= (this.rowPageCount + 1);

        shifted = true;
      }
    }

    return shifted;
  }

}
