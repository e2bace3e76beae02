/*
 * Implements SIGN for a single argument. getType predicts whether a call yields a number or an
 * error value. evaluateNumber computes -1, 0 or 1 from the argument, and evaluateError picks the
 * error code to report. newInstance gives each use its own object.
 */
package app.sheet;

public final class SignFunction extends SpreadsheetFunction {
    public SignFunction() {
        super(
                FunctionCategory.MATHEMATICAL,
                FormulaFunction._fn_sign,
                new TextBuffer3("SIGN"),
                CellType._ct_number,
                NumberFormatCategory._dt_general,
                1,
                1,
                new TextBuffer3("The SIGN() function returns the sign of a number.")
        );
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new SignFunction();
    }

    @Override
    public final CellType getType(EvalContext evalContext, NodeArray args, ObjectList workspace,
                                   NumberFormatHolder formatHolder, ErrorOperand errorOperand) {
        // Starts from the declared number type. A multi-cell range, an error-valued cell, or text
        // that evaluateFlag rejects switches it to an error value.
        CellType result = this.resultType;
        Expression operand = (Expression) CurrencySymbols.itemAtRaw(args, 0);
        if (FormulaHelpers.isMultiCellRange(operand, evalContext)) {
            result = CellType._ct_error_value;
        } else {
            Expression cell = FormulaHelpers.dereferenceSingleCell(operand, evalContext);
            CellType valueType = FormulaHelpers.getValueType(cell, evalContext, workspace);
            if (valueType == CellType._ct_error_value) {
                result = CellType._ct_error_value;
            } else if (valueType == CellType._ct_text) {
                if (!FormulaHelpers.evaluateFlag(cell, evalContext, true, workspace, errorOperand)) {
                    result = CellType._ct_error_value;
                }
            }
        }
        return result;
    }

    @Override
    public final void evaluateNumber(EvalContext evalContext, Expression operand, DoubleHolder holder,
                                      int argIndex, int argCount, DelegatingHandler handler,
                                      ObjectList workspace, ErrorOperand errorOperand) {
        Expression cell = FormulaHelpers.dereferenceSingleCell(operand, evalContext);
        // A missing cell counts as 0.0. For example, -3.5 gives -1, 0.0 gives 0 and 7 gives 1, and
        // NaN fails both comparisons and also gives 0.
        double number = (cell != null) ? cell.evaluateDouble(evalContext, workspace, errorOperand) : 0.0;
        double sign;
        if (number < 0.0) {
            sign = -1;
        } else {
            sign = number > 0.0 ? 1 : 0;
        }
        // The result is only written to holder; with a null holder it is discarded.
        if (holder != null) {
            double value = sign;
            DoubleHolder holder2 = holder;
            holder.value = value;
        }
    }

    @Override
    public final void evaluateError(EvalContext evalContext, Expression operand, ErrorHolder errorHolder,
                                     int argIndex, int argCount, DelegatingHandler handler,
                                     ObjectList workspace, ErrorOperand errorOperand) {
        ErrorCode initialError = ErrorCode._wse_no_error;
        ErrorCode errorCode;
        Expression cell;
        CellType cellType;
        // Only a single cell whose value type is an error passes its own error through. A range,
        // an empty reference or any other value gives _wse_invalid_value; cell is non-null
        // whenever the first branch runs.
        if (!FormulaHelpers.isMultiCellRange(operand, evalContext)
                && (cellType = (cell = FormulaHelpers.dereferenceSingleCell(operand, evalContext)) != null
                    ? cell.resolveValueType(evalContext, workspace) : CellType._ct_empty) == CellType._ct_error_value) {
            errorCode = cell.getError(evalContext, workspace);
        } else {
            errorCode = ErrorCode._wse_invalid_value;
        }
        if (errorHolder != null) {
            ErrorCode errorCopy = errorCode;
            ErrorHolder errorHolder2 = errorHolder;
            errorHolder.error = errorCopy;
        }
    }
}
