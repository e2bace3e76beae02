/*
 * Defines the DEGREES spreadsheet function, which converts radians to degrees. evaluateNumber
 * reduces its argument to one cell, evaluates it as a number and scales it. getType and
 * evaluateError run the same two checks, a multi-cell range or text that evaluateFlag rejects, and
 * report them as an error-value type or as the invalid-value error.
 */
package app.sheet;

/**
 * Takes exactly one argument, an angle in radians.
 */
public final class DegreesFunction extends SpreadsheetFunction {
    public DegreesFunction() {
        super(FunctionCategory.ENGINEERING, FormulaFunction._fn_degrees,
            new TextBuffer3("DEGREES"),
            CellType._ct_number, NumberFormatCategory._dt_general,
            1, 1,
            new TextBuffer3("The DEGREES() function converts an angle in radians into degrees."));
        dirty = true;
    }

    public @Override
    SpreadsheetFunction newInstance() {
        return new DegreesFunction();
    }

    public @Override
    void evaluateNumber(EvalContext eg, Expression m, DoubleHolder number, int argIndex,
                        int argCount, DelegatingHandler state, ObjectList psc, ErrorOperand xc) {
        Expression pg = FormulaHelpers.dereferenceSingleCell(m, eg);
        if (number != null) {
            // With no holder given, nothing is evaluated or converted, though the dereference
            // above still runs.
            number.value = FormulaHelpers.evaluateNumber(pg, eg, psc, xc);
        }
        if (number != null) {
            // Radians times 180 over pi: 3.14159265358979 gives 180, 1 about 57.2958.
            number.value = ((number.value * 180) / 3.14159265358979);
        }
    }

    public @Override
    CellType getType(EvalContext eg, NodeArray pc, ObjectList v, NumberFormatHolder numberFormat, ErrorOperand xc) {
        // Starts from the declared number result type and changes it only for the two bad argument
        // cases below.
        CellType cellType = resultType;

        Expression m = (Expression) CurrencySymbols.itemAtRaw(pc, 0);
        if (FormulaHelpers.isMultiCellRange(m, eg)) {
            cellType = CellType._ct_error_value;
        } else {
            Expression pg = FormulaHelpers.dereferenceSingleCell(m, eg);

            CellType valueType = FormulaHelpers.getValueType(pg, eg, v);
            // Text passes when evaluateFlag accepts it, so only text it rejects turns the result
            // into an error value.
            if (valueType == CellType._ct_text && !FormulaHelpers.evaluateFlag(pg, eg, true, v, xc)) {
                cellType = CellType._ct_error_value;
            }
        }
        return cellType;
    }

    public @Override
    void evaluateError(EvalContext eg, Expression m, ErrorHolder error, int argIndex, int argCount,
                       DelegatingHandler delegate, ObjectList v, ErrorOperand e1) {
        ErrorCode wseError = ErrorCode._wse_no_error;
        if (FormulaHelpers.isMultiCellRange(m, eg)) {
            wseError = ErrorCode._wse_invalid_value;
        } else {
            Expression pg = FormulaHelpers.dereferenceSingleCell(m, eg);
            // A null dereference counts as an empty value here, which is not text, so it gives no
            // error.
            CellType valueType = pg != null ? pg.resolveValueType(eg, v) : CellType._ct_empty;
            if (valueType == CellType._ct_text && !FormulaHelpers.evaluateFlag(pg, eg, true, v, e1)) {
                wseError = ErrorCode._wse_invalid_value;
            }
        }
        if (error != null) {
            error.error = wseError;
        }
    }
}
