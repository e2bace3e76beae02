/*
 * Tests one cell against a BlankErrorRule, whose type selects either the blank test or the error
 * test and whether the answer is inverted. Any other rule type yields false.
 */
package app.sheet;

final class BlankErrorEvaluator extends RuleEvaluator {
  public BlankErrorEvaluator(BlankErrorRule owner) {
    super(owner);
  }

  @Override
  public final void dispose() {
  }

  @Override
  public final boolean matches(Sheet2 sheet, int col, int row) {
    boolean result;
    result = false;
    TextBuffer3 line_text;
    CellValue cell = sheet.findCell(col, row);
    ErrorOperand error_value = new ErrorOperand();
    if (((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_containsblanks || ((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_notcontainsblanks) {
      // A cell that is missing or of empty type counts as blank at once; a present cell counts as
      // blank only when its text has length zero.
      if (cell != null && cell.getValueType() != CellType._ct_empty) {
        line_text = cell.getText(error_value);
        result = CurrencySymbols.isLengthZero(line_text);
        if (line_text != null) {
          line_text.release();
        }
      } else {
        result = true;
      }
      if (((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_notcontainsblanks) {
        result = !result;
      }
    } else {
      if (((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_containserrors || ((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_notcontainserrors) {
        // Only a cell whose value type is the error type matches; a missing cell does not.
        if (cell != null && cell.getValueType() == CellType._ct_error_value) {
          result = true;
        } else {
          result = false;
        }
        if (((BlankErrorRule) getOwner()).getType() == CondFormatRuleType._cfrt_notcontainserrors) {
          result = !result;
        }
      }
    }
    error_value.release();
    return result;
  }
}
