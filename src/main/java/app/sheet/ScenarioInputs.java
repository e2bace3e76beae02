package app.sheet;

/** 
 * Editable scenario values for the cell specified by their reference.
 */
final class ScenarioInputs extends RefCountedObject
{

  public XmlNode element = null;
  private ObjectList inputs = null;

  public ScenarioInputs(XmlNode element)
  {
    this.element = element;
    this.inputs = null;
  }

  @Override
  public final void dispose()
  {
    // Release attached objects.
    CurrencySymbols.releaseAll(this.inputs);

    if (this.inputs != null)
    {
      this.inputs.release();
      this.inputs = null;
    }
  }

  /**
   * Return the list of data tables for all the input cells.
   */
  private NodeArray loadInputs()
  {
    if (this.inputs == null)
    {
      // Map all the input cell values to tables.
      this.inputs = CurrencySymbols.newEmptyList();

      int count = CurrencySymbols.sizeOrZero((NodeArray)(this.element.children));
      XmlNode node;
      for (int i = 0; i < count; ++i)
      {
        node = (XmlNode)CurrencySymbols.itemAtRaw(this.element.children, i);
        if (node.equalsString("inputCells"))
        {
          // Each "inputCells" element holds its cell reference in the "r" attribute.
          DataTable inputCell = new DataTable(node, new TextBuffer3("r"));
          CurrencySymbols.addItem(this.inputs, inputCell, false);
        }
      }
    }

    return this.inputs;
  }

  /**
   * Update the reference of each input cell for the given edit.
   * Inputs left without references are removed; return false if
   * inputs were removed and none remain.
   */
  public final boolean applyEdit(int fromRow, int fromCol, int toRow, int toCol,
    int rowShift, int colShift)
  {
    // This stays true when nothing is removed, even if the list was already empty; it is false
    // only when this edit emptied it.
    boolean valid = true;

    // Process all input values for this item.
    boolean modified = false;
    DataTable input;
    this.loadInputs();

    int count = CurrencySymbols.sizeOrZero((NodeArray)(this.inputs));
    // Going backwards keeps the takeItem removals from shifting entries not yet visited.
    while (--count >= 0)
    {
      // Update the reference or remove the input if no reference remains.
      input = (DataTable)CurrencySymbols.itemAtRaw(this.inputs, count);
      // With removeExternal set and a null base sheet, references without a sheet name are
      // adjusted.
      if (!input.updateValues(fromRow, fromCol, toRow, toCol, rowShift, colShift, true, null))
      {
        // Remove the underlying input cell.
        XmlNode node = input.getElement();
        // The XML node and the list entry are removed together, so the two stay in step.
        this.element.removeChild(node);

        // Remove this entry from the list.
        CurrencySymbols.takeItem(this.inputs, count, true);

        modified = true;
      }
    }

    // Return true if the whole set of values is not empty.
    if (modified && 0 == CurrencySymbols.sizeOrZero((NodeArray)this.inputs))
    {
      valid = false;
    }

    return valid;
  }

}
