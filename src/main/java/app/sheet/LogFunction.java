/*
 * Evaluates LOG once its arguments are known and caches either a number or an error node, then
 * sets resultType from that cached value. A missing second argument falls back to 10. A range of
 * several cells in either argument, or a failed flag check, leaves the result as an invalid-value
 * error. Both values go to safeRatio, and any error it reports replaces the default code.
 */
package app.sheet;

/**
 * LOG Function
 * 
 */

public final class LogFunction extends SpreadsheetFunction {

    public LogFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_log, new TextBuffer3("LOG"),
                CellType._ct_number, NumberFormatCategory._dt_general, 1, 2,
                new TextBuffer3("The LOG() function returns the logarithm of a number to the base you specify."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new LogFunction();
    }

    @Override
    public final void afterEvaluate(EvalContext evalContext, NodeArray funcArgs, ObjectList dependentControls) {
        boolean b0 = true;
        boolean b1 = true;
        ErrorCode errCode = ErrorCode._wse_invalid_value;
        Expression child1 = (Expression) CurrencySymbols.itemAtRaw(funcArgs, 0);
        Expression child2 = (Expression) CurrencySymbols.itemAt(funcArgs, 1);
        // b1 is false only when the second argument is absent and fewer than two arguments were
        // passed.
        if (child2 == null && CurrencySymbols.sizeOrZero(funcArgs) < 2)
            b1 = false;
        if (FormulaHelpers.isMultiCellRange(child1, evalContext) || FormulaHelpers.isMultiCellRange(child2, evalContext)) {
            b0 = false;
        }
        if (b0) {
            Expression dereferenced1 = FormulaHelpers.dereferenceSingleCell(child1, evalContext);
            Expression dereferenced2 = FormulaHelpers.dereferenceSingleCell(child2, evalContext);
            ErrorOperand err = new ErrorOperand();
            b0 = FormulaHelpers.evaluateFlag(dereferenced1, evalContext, true, dependentControls, err);
            if (b0)
                b0 = FormulaHelpers.evaluateFlag(dereferenced2, evalContext, true, dependentControls, err);
            if (b0) {
                double d0 = FormulaHelpers.evaluateNumber(dereferenced1, evalContext, dependentControls, err);
                // With one argument the second value is 10; if a second argument exists but
                // dereferences to null, the value is 0.
                double d1 = (dereferenced2 != null) ? dereferenced2.evaluateDouble(evalContext, dependentControls, err) : (b1 ? 0 : 10);
                double dResult = FormulaHelpers.safeRatio(d0, d1, err);
                if (!err.isError()) {
                    cachedResult = new NumberResult(null, dResult, false);
                } else
                    errCode = err.error;
            }
            err.release();
        }
        // If no number was cached, the error code is invalid-value unless safeRatio reported a
        // different one.
        if (cachedResult == null) {
            cachedResult = new ErrorValueNode(null, errCode);
        }
        resultType = cachedResult.resolveValueType(evalContext, dependentControls);
        return;
    }
}
