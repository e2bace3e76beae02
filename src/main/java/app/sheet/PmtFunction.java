/*
 * Implements the PMT spreadsheet function in two passes. afterEvaluate checks the operands up
 * front and stores an error node in cachedResult when it finds a range, a text operand that
 * evaluateFlag rejects, or a zero period count. evaluateNumber is then called once per operand
 * with a PmtFunctionState from newEvaluator. It stores each argument by position and computes the
 * payment once the last operand arrives.
 */
package app.sheet;

public final class PmtFunction extends SpreadsheetFunction
{
    public PmtFunction() {
        super(FunctionCategory.FINANCIAL, FormulaFunction._fn_pmt,
                new TextBuffer3("PMT"),
                CellType._ct_number,
                NumberFormatCategory._dt_general, 3, 5,
                new TextBuffer3("The PMT() function calculates the payment value for a loan based on constant payments and a constant interest rate."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new PmtFunction();
    }

    @Override
    public final DelegatingHandler newEvaluator(EvalContext context, NodeArray operands, int numberFormatHandle) {
        // Each evaluation gets a fresh state, so omitted optional operands keep the zero and false
        // defaults.
        return new PmtFunctionState(this, operands);
    }

    @Override
    public final void afterEvaluate(EvalContext context, NodeArray operands, ObjectList namedExpressions)
    {
        ErrorOperand evalState = new ErrorOperand();
        resultType = CellType._ct_number;
        // Stays invalid value unless the zero-period check replaces it, so range and text failures
        // report invalid value.
        ErrorCode errorHolder = ErrorCode._wse_invalid_value;
        int operandCount = CurrencySymbols.sizeOrZero(operands);
        for (int i = 0; i < operandCount; i++) {
            Expression operand = (Expression) CurrencySymbols.itemAtRaw(operands, i);
            // A multi-cell range cannot be one PMT argument and fails the whole call.
            if (FormulaHelpers.isMultiCellRange(operand, context)) {
                resultType = CellType._ct_error_value;
                break;
            }
            Expression operand0 = FormulaHelpers.dereferenceSingleCell(operand, context);
            if (FormulaHelpers.getValueType(operand0, context, namedExpressions) == CellType._ct_text) {
                // Text that evaluateFlag rejects fails the call; text it accepts is let through
                // without the periods check, even at index 1.
                if (!FormulaHelpers.evaluateFlag(operand0, context, true, namedExpressions, evalState)) {
                    resultType = CellType._ct_error_value;
                    break;
                }
            }
            else if (i == 1) {
                // the number of periods must not be zero
                double result = FormulaHelpers.evaluateNumber(operand0, context, namedExpressions, evalState);
                if (CurrencySymbols.isZero(result)) {
                    resultType = CellType._ct_error_value;
                    errorHolder = ErrorCode._wse_invalid_number;
                    break;
                }
            }
        }
        // Only the error case sets cachedResult here; a valid call leaves the number to
        // evaluateNumber.
        if (resultType == CellType._ct_error_value) {
            cachedResult = new ErrorValueNode(null, errorHolder);
        }
        evalState.release();
    }

    @Override
    public final void evaluateNumber(EvalContext context, Expression operand, DoubleHolder result, int operandIndex,
            int operandCount, DelegatingHandler delegatingHandler, ObjectList namedExpressions, ErrorOperand evalState)
    {
        PmtFunctionState evaluator = (PmtFunctionState) delegatingHandler;
        Expression operand0 = FormulaHelpers.dereferenceSingleCell(operand, context);
        if (operand0 != null)
        {
            double argument = FormulaHelpers.evaluateNumber(operand0, context, namedExpressions, evalState);
            // Positions 0 to 4 are rate, periods, present value, future value and timing; an index
            // past 4 is evaluated but not stored.
            if (operandIndex == 0) {
                evaluator.rate = argument;
            } else if (operandIndex == 1) {
                evaluator.periods = argument;
            } else if (operandIndex == 2) {
                evaluator.presentValue = argument;
            } else if (operandIndex == 3) {
                evaluator.futureValue = argument;
            } else if (operandIndex == 4) {
                // Only a value equal to 1 selects payment at period start; 0, 2 or 0.5 all leave
                // payAtStart false.
                evaluator.payAtStart = (CurrencySymbols.compareDoubles(argument, 1.0) == 0);
            }
            // With three operands the result is computed at index 2, using futureValue 0 and
            // payAtStart false from the state.
            if (operandIndex == operandCount - 1) {
                double rate = evaluator.rate;
                double periods = evaluator.periods;
                double presentValue = evaluator.presentValue;
                double futureValue = evaluator.futureValue;
                boolean payAtStart = evaluator.payAtStart;
                if (!CurrencySymbols.isZero(periods)) {
                    if (result != null) {
                        double value = CurrencySymbols.generalizedParetoValue(rate, periods, presentValue, futureValue, payAtStart);
                        result.value = value;
                    }
                }
                else {
                    // Zero periods reports division by zero through evalState and leaves result
                    // unchanged.
                    evalState.error = ErrorCode._wse_div_by_zero;
                }
            }
        }
    }
}
