/*
 * Evaluates CHOOSE: the first argument gives a 1-based position among the remaining arguments, and
 * the value found there becomes the cached result. afterEvaluate resolves the index through
 * chooseIndex, which reads it from a single value or from the cell of a one-row or one-column
 * range lined up with the current cell. It then fetches the chosen argument through chooseValue,
 * which applies the same alignment when that argument is a range. When the index is an array
 * formula these steps run for each element, giving an array of results, and any error replaces the
 * result with an error value node.
 */
package app.sheet;

/**
 * The CHOOSE() function chooses a value or action to perform from a list of values, based on an index number.
 */
public final class ChooseFunction extends SpreadsheetFunction
{
    public ChooseFunction() {
        super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_choose, new TextBuffer3("CHOOSE"), CellType._ct_text, NumberFormatCategory._dt_general,
                2, 255, new TextBuffer3("The CHOOSE() function chooses a value or action to perform from a list of values, based on an index " +
                        "number."));
        argMode = ArgKind.VALUE;
    }

    @Override
    public SpreadsheetFunction newInstance()  {
        return new ChooseFunction();
    }

    @Override
    public void afterEvaluate(
            EvalContext context,
            NodeArray args, ObjectList pool)
    {
        ErrorOperand error = new ErrorOperand();
        // The result type is set to text whatever value is chosen.
        resultType = CellType._ct_text;
        int c0, c1;
        int idx = 0;
        Expression index;

        index = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        if (index instanceof ArrayFormula2)
        {
            ArrayFormula2 array = (ArrayFormula2)index;
            ObjectList result1 =  CurrencySymbols.newEmptyList();
            // Outer loop runs over rows and inner over columns, so result1 holds one list per
            // row. Both loops stop at the first error.
            for (c0 = 0; c0 < array.rowCount(context) && !error.isError(); ++c0)
            {
                ObjectList result2 =  CurrencySymbols.newEmptyList();
                for (c1 = 0; c1 < array.colCount(context) && !error.isError(); ++c1)
                {
                    // Each element of the index array is resolved and chosen on its own, so an
                    // index array of 1 and 2 yields one chosen value per element.
                    index = array.resolveOffset(c0, c1, context, error);
                    if (!error.isError())
                    {
                        idx = chooseIndex(context, index, pool, error);
                        // A value is added only when no error occurred; after an error both loops
                        // stop, so one failed element ends the whole evaluation.
                        if (!error.isError())
                            CurrencySymbols.addItem(result2, chooseValue(idx, context, args, pool, error), false);
                    }
                }
                // A row list is added even when an error cut it short; the error branch below
                // releases it.
                CurrencySymbols.addItem(result1, (RefCountedObject)result2, false);
            }

            if (!error.isError())
                cachedResult = new ArrayFormula2(null, result1, true);
            else {
                CurrencySymbols.releaseAll(result1);
                if (result1 != null) {
                    result1.release();
                }
            }
        }
        else
        {
            idx = chooseIndex(context, index, pool, error);
            if (!error.isError())
            {
                Expression result = chooseValue(idx, context, args, pool, error);
                if (!error.isError())
                    cachedResult = result;
            }
        }

        // If there was an error return a value node with the error set.
        if (error.isError())
        {
            cachedResult = new ErrorValueNode(null, error.error);
        }

        // The error operand is released on every path, after its code has been read.
        error.release();
    }

    private int chooseIndex(
            EvalContext context,
            Expression index,
            ObjectList pool,
            ErrorOperand error)
    {
        int result = 0, r0, r1;

        // A multi-cell range index is reduced to one cell, while a single value goes straight to
        // toIndex.
        if (FormulaHelpers.isMultiCellRange(index, context)) {
            // A range. Must be a vector.
            AreaReference range = (AreaReference)index;
            r0 = range.maxRow(context) - range.getColFor(context);
            r1 = range.maxCol(context) - range.getRowFor(context);
            // When r0 is zero the current column is used, and when r1 is zero the current row; a
            // range that is neither gives an invalid-value error.
            if (r0 == 0)
                result = pickArrayElement(context, range, context.column, range.getRowFor(context), true, pool, error);
            else if (r1 == 0)
                result = pickArrayElement(context, range, context.row, range.getColFor(context), true, pool, error);
            else
                error.error = ErrorCode._wse_invalid_value;
        } else {
            result = toIndex(context, index, pool, error);
        }

        return result;
    }

    private Expression chooseValue(
            int idx,
            EvalContext context,
            NodeArray args,
            ObjectList pool,
            ErrorOperand error)
    {
        int r0, r1;
        ValueToken result = null;
        Expression index = null;

        // Argument 0 holds the index, so valid positions run from 1 to the argument count minus 1:
        // for CHOOSE(2, "a", "b") idx 2 picks "b", while idx 0 or 3 gives an invalid-value error.
        if (idx > 0 && idx < CurrencySymbols.sizeOrZero(args))
        {
            index = (Expression)CurrencySymbols.itemAtRaw(args, idx);
            if (FormulaHelpers.isMultiCellRange(index, context))
            {
                // A range. Must be a vector.
                AreaReference range = (AreaReference)index;
                r0 = range.maxRow(context) - range.getColFor(context);
                r1 = range.maxCol(context) - range.getRowFor(context);
                if (r0 == 0) {
                    // Called with deref false, pickArrayElement returns the offset itself, and
                    // resolveOffset uses that offset to step into the range.
                    idx = pickArrayElement(context, range, context.column, range.getRowFor(context), false, pool, error);
                    index = index.resolveOffset(0, idx, context, error);
                }
                else if (r1 == 0) {
                    idx = pickArrayElement(context, range, context.row, range.getColFor(context), false, pool, error);
                    index = index.resolveOffset(idx, 0, context, error);
                }
                else
                    error.error = ErrorCode._wse_invalid_value;
            }
        }
        else
            error.error = ErrorCode._wse_invalid_value;

        if (!error.isError())
        {
            // The chosen value is copied into a new value node of its own type; a type outside
            // these four cases leaves result null.
            CellType type = FormulaHelpers.getValueType(index, context, pool);
            switch (type) {
                case _ct_text:
                {
                    TextBuffer3 r = index.getText(context, pool, error);
                    result = new TextValue2(null, r, false);
                    if (r != null) {
                        // The text is released once TextValue2 has been built from it.
                        r.release();
                    }
                }
                break;

                case _ct_number:
                {
                    double r = index.evaluateDouble(context, pool, error);
                    result = new NumberResult(null, r, false);
                }
                break;

                case _ct_logical:
                {
                    final boolean r = index.evaluateBoolean(context, pool, error);
                    result = new BooleanValue3(null, r);
                }
                break;

                case _ct_error_value:
                {
                    ErrorCode r = index.getError(context, pool);
                    result = new ErrorValueNode(null, r);
                }
                break;
            }
        }

        return result;
    }

    private static int toIndex(
            EvalContext context,
            final Expression index,
            ObjectList pool,
            ErrorOperand error)
    {
        int result = 0;

        // Only text or number values yield an index, and text counts only when evaluateFlag
        // accepts it; anything else leaves 0, which chooseValue rejects.
        final Expression n = FormulaHelpers.dereferenceSingleCell(index, context);
        final CellType t = FormulaHelpers.getValueType(n, context, pool);
        if ((t == CellType._ct_text && FormulaHelpers.evaluateFlag(n, context, true, pool, error))
                || t == CellType._ct_number)
        {
            // The value is floored, so 2.7 selects position 2.
            result = (int)MathUtils.floor(n.evaluateDouble(context, pool, error));
        }

        return result;
    }

    private int pickArrayElement(
            EvalContext context,
            AreaReference range,
            int coord,
            int start,
            boolean deref,
            ObjectList pool,
            ErrorOperand error)
    {
        int result = 0, count;

        count = range.getPrecedence(context);
        // The current coordinate must fall inside the range: with start 3 and a count of 4,
        // coordinates 3 to 6 are valid, and 5 gives offset 2.
        if (coord < start || coord >= start + count)
            error.error = ErrorCode._wse_invalid_value;
        else
        {
            result = coord - start;
            if (deref)
            {
                // With deref set, the cell at that offset is read and turned into an index; a
                // missing cell passes null to toIndex.
                CellValue cell = range.cellAtLinear(result, context, error);
                result = toIndex(context, (cell != null) ? cell.getResult(pool) : null, pool, error);
            }
        }

        return result;
    }

}
