/*
 * Decides whether one cell passes its owning AverageRule by reading the cell's number and
 * comparing it with the average the rule computed in its last refresh. The rule must be refreshed
 * before matches can give current answers. Cells that are missing, empty, non-numeric or that fail
 * to read as a number never match.
 */
package app.sheet;

final class AboveAverageEvaluator extends RuleEvaluator {
  public AboveAverageEvaluator(AverageRule owner) {
    super(owner);
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final boolean matches(Sheet2 sheet, int col, int row) {
    boolean result;
    result = false;
    EvalContext env = new EvalContext(sheet, col, row);
    CellValue cell;
    CellType cell_type;
    double cell_number;
    ErrorOperand error_value = new ErrorOperand();
    cell = sheet.findCell(col, row);
    if (cell != null) {
      if (cell.getValueType() != CellType._ct_empty) {
        cell_type = cell.getValueType();
        ObjectList args = CurrencySymbols.newEmptyList();
        if (cell_type == CellType._ct_number) {
          cell_number = cell.getNumber(error_value);
          if (!error_value.isError()) {
            // The comparison is strict, so a value equal to the average never matches. The range
            // flag picks the side: with average 3, the value 5 matches when the flag is enabled
            // and the value 1 matches when it is not.
            result = (cell_number > ((AverageRule) getOwner()).getAverage() && ((AverageRule) getOwner()).getRange().getEnabled()) || (cell_number < ((AverageRule) getOwner()).getAverage() && !((AverageRule) getOwner()).getRange().getEnabled());
          }
        }
        CurrencySymbols.releaseAll(args);
        if (args != null) {
          args.release();
        }
      }
    }
    env.release();
    error_value.release();
    return result;
  }
}
