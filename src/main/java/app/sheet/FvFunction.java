/*
 * Defines the spreadsheet FV function, which takes three to five arguments and returns the future
 * value of an investment. afterEvaluate checks the arguments ahead of time and caches an
 * invalid-value error if any argument cannot work. During evaluation, evaluateNumber is called
 * once per argument position. Each call stores its number in the shared PmtFunctionState, and the
 * call for the last argument computes the result from everything gathered.
 */
package app.sheet;

import app.sheet.SpreadsheetFunction;
import app.sheet.CellType;
import app.sheet.NumberFormatCategory;
import app.sheet.ErrorCode;
import app.sheet.EvalContext;
import app.sheet.ErrorOperand;
import app.sheet.DelegatingHandler;
import app.sheet.ErrorValueNode;
import app.sheet.Expression;
import app.sheet.FunctionCategory;
import app.sheet.FormulaHelpers;
import app.sheet.DoubleHolder;
import app.sheet.ObjectList;
import app.sheet.NodeArray;
import app.sheet.CurrencySymbols;
import app.sheet.TextBuffer3;
import app.sheet.PmtFunctionState;
import app.sheet.FormulaFunction;

public final class FvFunction extends SpreadsheetFunction {
  public FvFunction() {
    super(
        FunctionCategory.FINANCIAL,
        FormulaFunction._fn_fv,
        new TextBuffer3("FV"),
        CellType._ct_number,
        NumberFormatCategory._dt_general,
        3,
        5,
        new TextBuffer3("The FV() function returns the future value of an investment."));
    dirty = true;
  }

  @Override
  public final SpreadsheetFunction newInstance() {
    return new FvFunction();
  }

  /**
   * The PmtFunctionState returned here is the eval object each evaluateNumber call uses to collect
   * arguments.
   */
  @Override
  public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int argCount) {
    return new PmtFunctionState(this, args);
  }

  @Override
  public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList objects) {
    final ErrorOperand state = new ErrorOperand();
    resultType = CellType._ct_number;
    ErrorCode error = ErrorCode._wse_invalid_value;
    final int n = CurrencySymbols.sizeOrZero(args);
    
    // Stops at the first bad argument. A range of several cells, or text whose evaluateFlag is
    // false, makes the result an error.
    for (int i = 0; i < n; i++) {
      final Expression m = (Expression)CurrencySymbols.itemAtRaw(
          args,
          i
          );

      if (FormulaHelpers.isMultiCellRange(m, ctx)) {
        resultType = CellType._ct_error_value;
        break;
      }
      else {
        final Expression arg = FormulaHelpers.dereferenceSingleCell(m, ctx);
        final CellType type = FormulaHelpers.getValueType(arg, ctx, objects);

        if ((type == CellType._ct_text) &&
          !FormulaHelpers.evaluateFlag(arg, ctx, true, objects, state)
          ) {
          resultType = CellType._ct_error_value;
          break;
        }
      }
    }

    if (resultType == CellType._ct_error_value) {
      // The error is always invalid-value, whatever the bad argument was.
      cachedResult = new ErrorValueNode(null, error);
    }

    state.release();
  }

  @Override
  public final void evaluateNumber(
      EvalContext ctx, Expression m, DoubleHolder result, int pos, int argCount, DelegatingHandler eval, ObjectList objects, ErrorOperand state) {
    final PmtFunctionState pmt = (PmtFunctionState)eval;
    double rate;
    final Expression arg = FormulaHelpers.dereferenceSingleCell(m, ctx);

    if (arg != null) {
      // An argument that dereferences to null stores nothing. If it is the last argument, no
      // result is computed.
      final double number = FormulaHelpers.evaluateNumber(arg, ctx, objects, state);

      if (pos == 0) {
        pmt.rate = number;
      }
      else if (pos == 1) {
        pmt.periods = number;
      }
      else if (pos == 2) {
        // The payment is kept in the state's result field.
        pmt.result = number;
      }
      else if (pos == 3) {
        pmt.presentValue = number;
      }
      else if (pos == 4) {
        // Only exactly 1 means payments at the start of each period; any other number means the
        // end.
        pmt.payAtStart = (number == 1);
      }

      // all arguments are known once the last one has been evaluated
      if (pos == argCount - 1) {
        // Arguments beyond those given keep whatever values the state already holds.
        rate = pmt.rate;
        final double periods = pmt.periods;
        final double payment = pmt.result;
        final double presentValue = pmt.presentValue;
        final boolean payAtStart = pmt.payAtStart;

        // Zero periods gives the negated present value.
        if (periods != 0.0) {

          if (result != null) {
            final double value = CurrencySymbols.futureValue(
                rate,
                periods,
                payment,
                presentValue,
                payAtStart
                );
            result.value = value;
          } 
        }
        else if (result != null) {
          // With rate 0.05, 0 periods and present value 100, the result is -100.
          result.value = -presentValue;
        }
      }
    }
  }
}
