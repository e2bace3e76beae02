/*
 * Evaluates INDEX in afterEvaluate, which stores the outcome in cachedResult and resultType. The
 * first argument is taken as a reference where it is one. For an ArrayExpression or AreaReference,
 * the 1-based row and column indices build a new reference to one cell, one row or one column, or
 * return the whole reference. For any other value, the indices pick cells through 0-based
 * resolveOffset calls or build a one-row or one-column ArrayFormula2. A missing result becomes an
 * error value, and an empty result becomes the number 0.
 */
package app.sheet;

// INDEX function implementation; returns array element, area, or value based on coordinates
public final class IndexFunction extends SpreadsheetFunction
{
    public IndexFunction()
    {
        // Registered in the lookup and reference category with general number format; the result
        // type given here is only a placeholder, since afterEvaluate sets resultType on every run.
        super(FunctionCategory.LOOKUP_AND_REFERENCE, FormulaFunction._fn_index,
                new TextBuffer3("INDEX"), CellType._ct_invalid, NumberFormatCategory._dt_general, 2, 4,
                new TextBuffer3("The INDEX() function returns a value or reference of the cell at the intersection of the particular row and column in a given range."));
        dirty = true;
        // Arguments arrive as references, so the area argument can be tested as a ArrayExpression or
        // AreaReference below.
        argMode = ArgKind.REFERENCE;
    }

    // Creates a new IndexFunction instance
    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new IndexFunction();
    }

    // Creates the cached evaluator expression for INDEX evaluation
    @Override
    public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int i)
    {
        // The evaluator wraps this function and its arguments in a CachedValueExpr.
        return new CachedValueExpr(this, args);
    }

    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList state2)
    {
        // Starts as an invalid_value error; only a branch that sets cachedResult overrides it, and
        // an index past the bounds switches the code to invalid_ref. state gathers errors met
        // while evaluating the indices and is released at the end.
        resultType = CellType._ct_error_value;
        ErrorCode code = ErrorCode._wse_invalid_value;
        ErrorOperand state = new ErrorOperand();
        Expression areaExpr = (Expression)CurrencySymbols.itemAtRaw(args, 0);
        Expression rowArg = (Expression)CurrencySymbols.itemAtRaw(args, 1);
        Expression colArg = (Expression)CurrencySymbols.itemAt(args, 2);
        int rowCount = areaExpr != null ? areaExpr.rowCount(ctx) : 0;
        int colCount = areaExpr != null ? areaExpr.colCount(ctx) : 0;
        // The int cast truncates: an index of 2.9 becomes 2. Indices are 1-based, and 0 stands for
        // a whole row or column.
        int row = (int)FormulaHelpers.evaluateNumber(rowArg, ctx, state2, state);
        int col = (int)FormulaHelpers.evaluateNumber(colArg, ctx, state2, state);
        // A reference counts its rows as colCount and its columns as rowCount (AreaReference), an
        // array constant as named; the one index of a single row runs along it. Negative indices
        // skip every branch and keep the invalid_value code. Indices beyond the counts give
        // invalid_ref.
        boolean array = !(areaExpr instanceof ArrayExpression || areaExpr instanceof AreaReference);
        // Example: a reference with 4 rows and 3 columns gives rows 4 and cols 3 here, so
        // INDEX(ref, 5, 1) fails the bound check with invalid_ref. For the one-row array constant
        // {10,20,30}, INDEX(arr, 3) has col 0, so the row index is bounded by cols, 3, and passes.
        int rows = array ? rowCount : colCount, cols = array ? colCount : rowCount;
        if (row >= 0 && col >= 0)
            if (row <= (array && rows == 1 && col == 0 ? cols : rows) && col <= cols)
            {
                if (areaExpr instanceof ArrayExpression || areaExpr instanceof AreaReference)
                {
                    // For a reference, leaving out the index of a side longer than one cell gives
                    // invalid_ref.
                    if ((rowArg == null && colCount > 1) || (colArg == null && rowCount > 1))
                        code = ErrorCode._wse_invalid_ref;
                    else
                    {
                        // Extract reference info from ArrayExpression or AreaReference
                        ReferenceToken ref = (ReferenceToken) areaExpr;
                        Sheet2 sheet = ref.getArea();
                        // New references start from the area's first cell and keep its absolute
                        // flags; the 1-based index becomes an offset, so base row 3 with row index
                        // 2 gives row 3 + 2 - 1 = 4.
                        int baseRow = ref.getRowFor(ctx);
                        int baseCol = ref.getColFor(ctx);
                        boolean absCol1 = ref.isColAbsolute();
                        boolean absRow1 = ref.isRowAbsolute();
                        // Column 0 with row 0, or a reference one line wide, returns the whole
                        // reference retained; otherwise the row index picks one cell or one
                        // full-width area.
                        if (col == 0)
                            if (row == 0 || colCount == 1)
                                cachedResult = ref != null ? (ReferenceToken)ref.retain() : null;
                            else if (rowCount == 1)
                                cachedResult = new ArrayExpression(null, sheet, false, baseCol, (baseRow + row) - 1, absCol1, absRow1, false);
                            else
                            {
                                AreaReference ref2 = (AreaReference)ref;
                                int rowMax = ref2.maxRow(ctx);
                                boolean absRow2 = ref2.isRowAbsolute2();
                                boolean absCol2 = ref2.isColAbsolute2();
                                cachedResult = new AreaReference(null, sheet, false, baseCol, (baseRow + row) - 1, rowMax,
                                        (baseRow + row) - 1, absCol1, absRow1, absRow2, absCol2, false);
                            }
                        else
                        if (row == 0 && colCount > 1)
                        {
                            AreaReference ref1 = (AreaReference)ref;
                            int colMax = ref1.maxCol(ctx);
                            boolean absRow2 = ref1.isRowAbsolute2();
                            boolean absCol2 = ref1.isColAbsolute2();
                            cachedResult = new AreaReference(null, sheet, false, (baseCol + col) - 1, baseRow,
                                    (baseCol + col) - 1, colMax, absCol1, absRow1, absRow2, absCol2, false);
                        } else
                            cachedResult = new ArrayExpression(null, sheet, false, (baseCol + col) - 1, (baseRow + row) - 1, absCol1, absRow1, false);
                    }
                } else
                if (col == 0)
                    if (row == 0 || colCount == 1 && rowCount == 1)
                    {
                        if (!(areaExpr instanceof TextValue2) && !(areaExpr instanceof BooleanValue3))
                            cachedResult = areaExpr != null ? (Expression)areaExpr.retain() : null;
                    } else
                    if (rowCount == 1)
                        cachedResult = areaExpr.resolveOffset(0, row - 1, ctx, state) == null ? null : (Expression)areaExpr.resolveOffset(0, row - 1, ctx, state).retain();
                    else
                    {
                        // Builds a one-row array: the outer list holds a single row of colCount
                        // cells taken with resolveOffset(row - 1, i).
                        ObjectList list = CurrencySymbols.newEmptyList();
                        ObjectList list1 = CurrencySymbols.newEmptyList();
                        CurrencySymbols.addItem(list, list1, false);
                        for (int i = 0; i < colCount; i++)
                            CurrencySymbols.addItem(list1, areaExpr.resolveOffset(row - 1, i, ctx, state).newInstance(), false);

                        cachedResult = new ArrayFormula2(null, list, true);
                    }
                else
                if (row == 0 && colCount > 1)
                {
                    // Builds one single-cell row per entry, giving a one-column array of rowCount
                    // cells.
                    ObjectList list2 = CurrencySymbols.newEmptyList();
                    for (int j = 0; j < rowCount; j++)
                    {
                        ObjectList list3 = CurrencySymbols.newEmptyList();
                        CurrencySymbols.addItem(list2, list3, false);
                        CurrencySymbols.addItem(list3, areaExpr.resolveOffset(j, col - 1, ctx, state).newInstance(), false);
                    }

                    cachedResult = new ArrayFormula2(null, list2, true);
                } else
                    cachedResult = areaExpr.resolveOffset(row - 1, col - 1, ctx, state) == null ? null : (Expression)areaExpr.resolveOffset(row - 1, col - 1, ctx, state).retain();
            } else
                code = ErrorCode._wse_invalid_ref;
        if (cachedResult != null)
        {
            // The function's result type follows the value type of the result.
            resultType = cachedResult.resolveValueType(ctx, state2);
            if (resultType == CellType._ct_empty)
            {
                // Replace an empty result with the number 0
                if (cachedResult != null)
                {
                    cachedResult.release();
                    cachedResult = null;
                }
                cachedResult = new NumberResult(null, 0.0, false);
                resultType = CellType._ct_number;
            }
        } else
        {
            // Without a result, the code set above, invalid_value or invalid_ref, becomes the
            // value.
            cachedResult = new ErrorValueNode(null, code);
        }
        state.release();
    }
}
