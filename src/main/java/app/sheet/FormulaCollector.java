/*
 * Finds every c:f element under the root node of a part, wrapping each in a DataTable, and applies
 * range updates to them. getFormulas does the depth-first search once on first use. applyRange
 * then updates each match and removes the ones whose update reports failure.
 */
package app.sheet;

final class FormulaCollector extends RefCountedObject {
  public XmlDeclaration sheetPart = null;
  public TextBuffer3 sourceText     = null;
  private XmlNode rootNode = null;
  private ObjectList matchList = null;


  // C?: Create object
  public FormulaCollector(XmlDeclaration sheetPart, TextBuffer3 sourceText) {
    this.sheetPart = sheetPart;
    // sourceText is retained here and released in destroy.
    this.sourceText = (TextBuffer3)(sourceText == null ? null : sourceText.retain());
    this.rootNode = sheetPart.standaloneAttr;
    this.matchList = null;
  }


  // destroy: Destroy object
  @Override
  public final void destroy() {
    if (this.sheetPart != null) {
      this.sheetPart.release();
      this.sheetPart = null;
    }
    if (this.sourceText != null) {
      this.sourceText.release();
      this.sourceText = null;
    }
    CurrencySymbols.releaseAll(this.matchList);
    if (this.matchList != null) {
      this.matchList.release();
      this.matchList = null;
    }
  }



  /* collectFormulas: Collect formula subrefs
   */
  private void collectFormulas(XmlNode node) {
    // table?
    if (node.equalsString("c:f")) {
      // add as part
      DataTable part = new DataTable(node);
      CurrencySymbols.addItem(this.matchList, part, false);
      return;
    }

    // traverse children also
    ObjectList children = node.children;
    int n = CurrencySymbols.sizeOrZero(children);

    for (int i = 0; i < n; i++)
      this.collectFormulas((XmlNode)CurrencySymbols.itemAt(children, i));
  }


  /* getFormulas: Parse value and return matched parts
   */
  private NodeArray getFormulas() {
    if (this.matchList == null) {
      this.matchList = CurrencySymbols.newEmptyList();
      collectFormulas(this.rootNode);
    }
    return this.matchList;
  }


  /* applyRange: Apply range updates
   */
  public final void applyRange(int row, int col, int rows, int cols, int minRow, int minCol,
                         boolean sheetInvalid, TextBuffer3 sheetName) {
    getFormulas();

    int i;
    int n = CurrencySymbols.sizeOrZero(this.matchList);
    // Iterating backward keeps the indices of unvisited parts valid when takeItem removes one.
    for (i = n; --i >= 0;) {
      DataTable part = (DataTable)CurrencySymbols.elementAt(this.matchList, i);
      if (!part.updateValues(row, col, rows, cols, minRow, minCol, false, sheetName))
        CurrencySymbols.takeItem(this.matchList, i, true);
    } // series

  }

}
