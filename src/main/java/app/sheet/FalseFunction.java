/*
 * Defines the spreadsheet FALSE function in the logical category, with a logical result, a general
 * number format, both argument counts 0 and a help text. newInstance gives a fresh copy, and
 * evaluateBoolean stores false in the supplied holder.
 */
package app.sheet;

import app.sheet.SpreadsheetFunction;
import app.sheet.CellType;
import app.sheet.NumberFormatCategory;
import app.sheet.EvalContext;
import app.sheet.ErrorOperand;
import app.sheet.DelegatingHandler;
import app.sheet.Expression;
import app.sheet.FunctionCategory;
import app.sheet.FormulaFunction;
import app.sheet.BoolFlag;
import app.sheet.ObjectList;
import app.sheet.TextBuffer3;

public final class FalseFunction extends SpreadsheetFunction {
  public FalseFunction() {
    super(
        FunctionCategory.LOGICAL,
        FormulaFunction._fn_false,
        new TextBuffer3("FALSE"),
        CellType._ct_logical,
        NumberFormatCategory._dt_general,
        0,
        0,
        new TextBuffer3("The FALSE() function returns the logical value FALSE."));
  }

  @Override
  public final SpreadsheetFunction newInstance() {
    return new FalseFunction();
  }

  @Override
  public final void evaluateBoolean(
      EvalContext ctx, Expression m, BoolFlag result, int pos, DelegatingHandler eval, ObjectList objects, ErrorOperand state) {
    // A null holder means no result is wanted, so the call then has no effect.
    if (result != null) {
      final boolean value = false;
      result.value = value;
    }
  }
}
