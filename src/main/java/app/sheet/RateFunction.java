/*
 * Implements RATE, which takes three to six arguments and uses a percent number format.
 * afterEvaluate screens the arguments first. A multi-cell range, or text that evaluateFlag
 * rejects, caches an invalid-value error, and a zero first argument caches an invalid-number
 * error. evaluateNumber then stores each argument in a PmtFunctionState by position and, on the
 * last argument, passes all six fields to computeRate.
 */
package app.sheet;

public final class RateFunction extends SpreadsheetFunction {
    public RateFunction() {
        super(FunctionCategory.FINANCIAL, FormulaFunction._fn_rate,
            new TextBuffer3("RATE"),
            CellType._ct_number, NumberFormatCategory._dt_general,
            3, 6,
            new TextBuffer3("The RATE() function returns the interest rate per period of a loan or an investment."));
        dirty = true;
        numberFormat = NumberFormat6.percentFormat(0);
    }

    public @Override
    SpreadsheetFunction newInstance() {
        return new RateFunction();
    }

    public @Override
    DelegatingHandler newEvaluator(EvalContext eg, NodeArray m, int argIndex) {
        return new PmtFunctionState(this, m);
    }

    public @Override
    void afterEvaluate(EvalContext eg, NodeArray m, ObjectList psc) {
        ErrorOperand e1 = new ErrorOperand();
        resultType = CellType._ct_number;
        // wseError starts as invalid value, so every break that only sets resultType reports that
        // code; only the zero-period case replaces it.
        ErrorCode wseError = ErrorCode._wse_invalid_value;
        int m2 = CurrencySymbols.sizeOrZero(m);
        for (int i = 0; i < m2; i++) {
            Expression m3 = (Expression) CurrencySymbols.itemAtRaw(m, i);
            if (FormulaHelpers.isMultiCellRange(m3, eg)) {
                resultType = CellType._ct_error_value;
                break;
            }
            Expression pg = FormulaHelpers.dereferenceSingleCell(m3, eg);
            CellType valueType = FormulaHelpers.getValueType(pg, eg, psc);
            if (valueType == CellType._ct_text) {
                if (!FormulaHelpers.evaluateFlag(pg, eg, true, psc, e1)) {
                    resultType = CellType._ct_error_value;
                    break;
                }
            } else {
                // only the period count is checked, a zero there is an error
                if (i == 0) {
                    double number = FormulaHelpers.evaluateNumber(pg, eg, psc, e1);
                    if (CurrencySymbols.isZero(number)) {
                        resultType = CellType._ct_error_value;
                        wseError = ErrorCode._wse_invalid_number;
                        break;
                    }
                }
            }
        }
        // When every check passes, cachedResult is left as it was.
        if (resultType == CellType._ct_error_value) {
            cachedResult = new ErrorValueNode(null, wseError);
        }
        e1.release();
    }

    public @Override
    void evaluateNumber(EvalContext eg, Expression m, DoubleHolder result, int argIndex, int argCount,
                        DelegatingHandler delegate, ObjectList psc, ErrorOperand e1) {
        // The delegate must be the PmtFunctionState made by newEvaluator, because its fields carry
        // the arguments from one call to the next.
        PmtFunctionState state = (PmtFunctionState) delegate;
        Expression pg = FormulaHelpers.dereferenceSingleCell(m, eg);
        // A null cell skips both storing the value and the final computation, so a last argument
        // that dereferences to null produces no rate.
        if (pg != null) {
            double number = FormulaHelpers.evaluateNumber(pg, eg, psc, e1);
            if (argIndex == 0) {
                state.periods = number;
            } else if (argIndex == 1) {
                state.result = number;
            } else if (argIndex == 2) {
                state.presentValue = number;
            } else if (argIndex == 3) {
                state.futureValue = number;
            } else if (argIndex == 4) {
                // Only an exact 1 selects payment at the start of each period; 0, 2 or 1.5 all
                // leave it false.
                state.payAtStart = (number == 1);
            } else if (argIndex == 5) {
                state.rate = number;
            }
            // Arguments that were left out are never assigned here; for example, with three
            // arguments the future value, timing and guess fields keep whatever the state already
            // held.
            if (argIndex == argCount - 1) {
                double periods = state.periods;
                double result2 = state.result;
                double presentValue = state.presentValue;
                double futureValue = state.futureValue;
                boolean payAtStart = state.payAtStart;
                double rate = state.rate;
                // periods is compared exactly with zero here, while afterEvaluate checks the first
                // argument with isZero.
                if (periods != 0) {
                    if (result != null) {
                        result.value = CurrencySymbols.computeRate(periods, result2, presentValue, futureValue, payAtStart, rate);
                    }
                } else {
                    e1.error = ErrorCode._wse_div_by_zero;
                }
            }
        }
    }
}
