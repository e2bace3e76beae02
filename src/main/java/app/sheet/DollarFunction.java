/*
 * Defines the DOLLAR spreadsheet function. afterEvaluate checks a single-cell value and an
 * optional decimals argument, then formats the number as currency text. If any check fails, an
 * invalid-value error becomes the cached result.
 */
package app.sheet;

public final class DollarFunction extends SpreadsheetFunction {
  public DollarFunction() {
    super(FunctionCategory.STRING,
        FormulaFunction._fn_dollar,
        new TextBuffer3("DOLLAR"),
        CellType._ct_text,
        NumberFormatCategory._dt_general,
        1, 2,
        new TextBuffer3("The DOLLAR() function returns the number argument formatted as a currency text string."));
    dirty = true;
  }

  @Override
  public final SpreadsheetFunction newInstance() {
    return new DollarFunction();
  }

  @Override
  public final DelegatingHandler newEvaluator(EvalContext context, NodeArray args, int level) {
    return new DollarCall(this, args);
  }

  @Override
  public final void afterEvaluate(EvalContext context, NodeArray args, ObjectList results) {
    // The result type starts as an error and becomes text only after both operands pass their
    // checks, so every early exit reports an error.
    resultType = CellType._ct_error_value;
    ErrorCode errorCode = ErrorCode._wse_invalid_value;
    Expression valueOperand = null;
    Expression formatOperand = null;
    valueOperand = (Expression) CurrencySymbols.itemAtRaw(args, 0);
    // A range of more than one cell is refused outright.
    if (!(FormulaHelpers.isMultiCellRange(valueOperand, context))) {
      Expression valueCell = FormulaHelpers.dereferenceSingleCell(valueOperand, context);
      ErrorOperand errorHolder = new ErrorOperand();
 {
 {
        boolean valueValid = FormulaHelpers.evaluateFlag(valueCell, context, true, results, errorHolder);
        if (valueValid) {
          // The decimals operand is used only when exactly two arguments are given; otherwise it
          // stays null and the default below applies.
          formatOperand = (CurrencySymbols.sizeOf(args) == 2
            ? (Expression) CurrencySymbols.itemAtRaw(args, 1)
            : null);
          Expression formatCell = FormulaHelpers.dereferenceSingleCell(formatOperand, context);
          boolean formatValid = FormulaHelpers.evaluateFlag(formatCell, context, true, results, errorHolder);
          if (formatValid) {
            resultType = CellType._ct_text;
            double number = FormulaHelpers.evaluateNumber(valueCell, context, results, errorHolder);
            // Decimals default to 2 when there is no second argument. A given value is truncated
            // toward zero by the cast, so 2.9 yields 2 and -1.5 yields -1.
            int decimals = (int) (formatCell != null
              ? formatCell.evaluateDouble(context, results, errorHolder)
              : 2.0D);
            ObjectHolder4 output = new ObjectHolder4(CurrencySymbols.newEmptyBuilder());
            CurrencyType currency = CurrencySymbols.getCurrencyType();
            TextRunState runState = new TextRunState();
            NumberFormat6.appendNumber(output, runState,
                number,
                NumberFormatCategory._dt_currency,
                decimals,
                true, true, false,
                currency,
                null);
            runState.release();
            cachedResult = new TextValue2(null, (TextBuffer3) output.value, false);
            output.releaseValue();
            output.release();
          }
        }
      }
    }
    errorHolder.release();
    }

    // If no text result was built above, the error code chosen at the start is cached instead.
    if (cachedResult == null) {
      cachedResult = new ErrorValueNode(null, errorCode);
    }
  }
}
