/*
 * Implements the CORREL spreadsheet function by computing the Pearson correlation of two operands
 * inside afterEvaluate. afterEvaluate resolves each operand, replacing single-cell references by
 * that cell's result, and checks the operand kinds and element counts. collectOperands then fills
 * a CorrelState with the x and y series and a shared per-pair validity flag. pearsonCorrelation
 * turns those arrays into the coefficient, and every outcome, number or error, is stored in
 * cachedResult. The CorrelState is created and released within afterEvaluate itself.
 */
package app.sheet;

public final class CorrelFunction
    extends SpreadsheetFunction
{
    public CorrelFunction()
    {
        // The pair 2, 2 after the number format sets the allowed argument count to exactly two, an
        // x operand and a y operand.
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_correl, new TextBuffer3("CORREL"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3("The CORREL() function returns the correlation coefficient of the array1 and array2 cell ranges. Use the correlation coefficient to determine the relationship between two properties. For example, you can examine the relationship between a location's average temperature and the use of air conditioners."));
        dirty = true;
        argMode = ArgKind.REFERENCE;
        setNonRangeDone(true);
    } /* CorrelFunction() */

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CorrelFunction();
    } /* newInstance() */

    @Override
    public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int i)
    {
        // Each call builds a fresh CorrelState whose arrays are sized from the raw arguments;
        // afterEvaluate calls this itself and releases the state when done.
        return new CorrelState(this, args, ctx);
    } /* newEvaluator() */

    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList ws)
    {
        // Kind -1 marks an operand that could not be resolved; it never passes the kind test
        // further down.
        int type1 = -1;
        int type2 = -1;
        Expression first = null;
        Expression second = null;
        ErrorOperand err = new ErrorOperand();
        CorrelState state = (CorrelState)newEvaluator(ctx, args, 0);
        // Only positions 0 and 1 are read; any further arguments are skipped.
        int count = CurrencySymbols.sizeOrZero(args);
        for (int idx = 0; idx < count; idx++)
        {
            Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, idx);
            int pos = idx;
                CellValue cell;
            if (idx == 0)
            {
                // Kind 1 is cast to ArrayExpression and replaced by the referenced cell's result. A
                // missing cell or result leaves kind -1, which fails the kind check below.
                if ((type1 = arg.getKind()) == 1)
                {
                    cell = ((ArrayExpression)arg).resolveCell(ctx, err);
                    if (cell != null)
                    {
                        first = cell.getResult(ws);
                        type1 = (first != null) ? first.getKind() : -1;
                    }
                    else
                    {
                        type1 = -1;
                    }
                }
                else
                {
                    first = arg;
                }
            }
            else if (pos == 1)
            {
                type2 = (arg != null) ? arg.getKind() : -1;
                if (type2 == 1)
                {
                    // Preset to -1 so that a failed resolveCell, or a cell without a result,
                    // leaves the second operand rejected.
                    type2 = -1;
                    cell = ((ArrayExpression)arg).resolveCell(ctx, err);
                    if ((cell != null) && ((second = cell.getResult(ws)) != null))
                    {
                        type2 = second.getKind();
                    }
                }
                else
                {
                    second = arg;
                }
            }
        }
        // Both operands must have one of the kinds 6, 2, 10 or 3; anything else, including -1,
        // yields an invalid-value error.
        if ((((type1 == 6) || (type1 == 2)) || (type1 == 10)) || (type1 == 3))
        {
            if ((((type2 == 6) || (type2 == 2)) || (type2 == 10)) || (type2 == 3))
            {
                // Kind 6 on both sides gives divide-by-zero without collecting any values.
                if ((type1 == 6) && (type2 == 6))
                {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
                }
                else if (type1 == 6)
                {
                    // With kind 6 on one side only, the other operand decides: if its
                    // getPrecedence, which this code also uses as an element count, returns 1 the
                    // result is divide-by-zero, otherwise not-available.
                    if (second.getPrecedence(ctx) == 1)
                    {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
                    }
                    else
                    {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_n_a);
                    }
                }
                else if (type2 == 6)
                {
                    if (first.getPrecedence(ctx) == 1)
                    {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
                    }
                    else
                    {
                        cachedResult = new ErrorValueNode(null, ErrorCode._wse_n_a);
                    }
                }
                else if (first.getPrecedence(ctx) != second.getPrecedence(ctx))
                {
                    cachedResult = new ErrorValueNode(null, ErrorCode._wse_n_a);
                }
                else
                {
                    ErrorCode code;
                    // Any error code found in a cell or array element becomes the result as it
                    // stands.
                    if ((code = collectOperands(first, second, state, ctx, ws)) == ErrorCode._wse_no_error)
                    {
                        // xCount, the number of x values appended, serves as the pair count; pairs
                        // whose valid flag was cleared are skipped inside pearsonCorrelation.
                        double r = pearsonCorrelation(state.xCount, state.xValues, state.yValues, state.valid, err);
                        // pearsonCorrelation sets err only when fewer than two pairs are valid,
                        // which becomes divide-by-zero.
                        if (err.isError())
                        {
                            if (err.isDivByZero())
                            {
                                cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
                            }
                        }
                        else if (MathUtils.isNaN(r))
                        {
                            cachedResult = new ErrorValueNode(null, ErrorCode._wse_div_by_zero);
                        }
                        else
                        {
                            cachedResult = new NumberResult(null, r, false);
                        }
                    }
                    else
                    {
                        cachedResult = new ErrorValueNode(null, code);
                    }
                }
            }
            else
            {
                cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
            }
        }
        else
        {
            cachedResult = new ErrorValueNode(null, ErrorCode._wse_invalid_value);
        }
        // Both helpers are released after cachedResult has been set.
        err.release();
        state.release();
    } /* afterEvaluate() */

    /**
     * Operands that are neither AreaReference nor ArrayFormula2 add nothing and return no error; with no
     * x values the coefficient then fails as divide-by-zero. y is collected only when x produced
     * no error.
     */
    private ErrorCode collectOperands(Expression first, Expression second, CorrelState state, EvalContext ctx, ObjectList ws)
    {
        ErrorCode code = ErrorCode._wse_no_error;
        if (first instanceof AreaReference)
        {
            code = collectRangeValues((AreaReference)first, state, true, ctx, ws);
        }
        else if (first instanceof ArrayFormula2)
        {
            code = collectArrayValues((ArrayFormula2)first, state, true, ctx, ws);
        }
        if (code == ErrorCode._wse_no_error)
        {
            if (second instanceof AreaReference)
            {
                code = collectRangeValues((AreaReference)second, state, false, ctx, ws);
            }
            else if (second instanceof ArrayFormula2)
            {
                code = collectArrayValues((ArrayFormula2)second, state, false, ctx, ws);
            }
        }
        return code;
    } /* collectOperands() */

    /**
     * Walks the area's cells in linear order, from 0 to getPrecedence - 1, appending each result
     * to the x or y series chosen by isX. The first cell holding an error value with a real error
     * code stops the walk, and that code is returned.
     */
    private static ErrorCode collectRangeValues(AreaReference area, CorrelState state, boolean isX, EvalContext ctx, ObjectList ws)
    {
        ErrorCode code = ErrorCode._wse_no_error;
        ErrorOperand err = new ErrorOperand();
        int n = area.getPrecedence(ctx);
        for (int i = 0; i < n; i++)
        {
            CellValue cell = area.cellAtLinear(i, ctx, err);
            Expression expr;
            if ((expr = (cell != null) ? cell.getResult(ws) : null) != null)
            {
                if (expr instanceof ErrorValueNode)
                {
                    code = expr.getError(ctx, ws);
                    if (code != ErrorCode._wse_no_error)
                    {
                        break;
                    }
                }
                else
                {
                    // evaluateNumber supplies a number even for text or other non-number results,
                    // so the series position stays aligned with i; such a pair is then excluded
                    // through valid instead.
                    state.addValue(isX, FormulaHelpers.evaluateNumber(expr, ctx, ws, err));
                    CellType type;
                    if ((type = expr.resolveValueType(ctx, ws)) != CellType._ct_number)
                    {
                        int index = i;
                        CorrelState copy = state;
                        // valid is shared by both series, so a non-number at position i in either
                        // operand drops pair i, e.g. x = 1, "a", 3 against y = 2, 4, 6 keeps only
                        // (1, 2) and (3, 6).
                        state.valid[index] = false;
                    }
                }
            }
            else
            {
                // A cell with no result appends 0 and leaves its valid flag set.
                state.addValue(isX, 0);
            }
        }
        err.release();
        return code;
    } /* collectRangeValues() */

    /**
     * Applies the same per-element rules as collectRangeValues, but over the elements the array
     * formula copies into a scratch list; there is no separate case for a missing element.
     */
    private static ErrorCode collectArrayValues(ArrayFormula2 array, CorrelState state, boolean isX, EvalContext ctx, ObjectList ws)
    {
        ErrorCode code = ErrorCode._wse_no_error;
        ErrorOperand err = new ErrorOperand();
        ErrorOperand err2 = new ErrorOperand();
        ObjectList scratch = CurrencySymbols.newEmptyList();
        array.collectInto(scratch);
        int n = CurrencySymbols.sizeOrZero((NodeArray)scratch);
        for (int i = 0; i < n; i++)
        {
            Expression expr = (Expression)CurrencySymbols.itemAtRaw(scratch, i);
            if (expr instanceof ErrorValueNode)
            {
                code = expr.getError(ctx, ws);
                if (code != ErrorCode._wse_no_error)
                {
                    break;
                }
            }
            else
            {
                state.addValue(isX, FormulaHelpers.evaluateNumber(expr, ctx, ws, err2));
                CellType type;
                if ((type = expr.resolveValueType(ctx, ws)) != CellType._ct_number)
                {
                    int index = i;
                    CorrelState copy = state;
                    state.valid[index] = false;
                }
            }
        }
        err.release();
        // The scratch list's elements are released first, then the list itself.
        CurrencySymbols.releaseAll(scratch);
        if (scratch != null)
        {
            scratch.release();
        }
        err2.release();
        return code;
    } /* collectArrayValues() */

    // Pearson correlation over the pairs whose flag in valid is set
    private static double pearsonCorrelation(int n, double[] xs, double[] ys, boolean[] valid, ErrorOperand err)
    {
        // The means are taken over valid pairs only, then r = cov / sqrt(varX * varY). Example
        // with xs 1, 2, 3 and ys 2, 4, 6: the means are 2 and 4, cov = 2 + 0 + 2 = 4, varX = 2 and
        // varY = 8, so r = 4 / sqrt(16) = 1.
        double result = 0;
        double sumX = 0;
        double sumY = 0;
        double count = 0;
        for (int i = 0; i < n; i++)
        {
            if (valid[i])
            {
                sumX += xs[i];
                count += 1;
            }
        }
        // With fewer than two valid pairs there is no spread to measure, so err is set and 0 is
        // returned.
        if (count <= 1)
        {
            err.error = ErrorCode._wse_div_by_zero;
        }
        else
        {
            double meanX = sumX / count;
            for (int i = 0; i < n; i++)
            {
                if (valid[i])
                {
                    sumY += ys[i];
                }
            }
            double meanY = sumY / count;
            double cov = 0;
            double varX = 0;
            double varY = 0;
            for (int i = 0; i < n; i++)
            {
                if (valid[i])
                {
                    // Deviations are taken as mean minus value for both series; the signs cancel
                    // in each product, so r is the same as with value minus mean.
                    cov += (meanX - xs[i]) * (meanY - ys[i]);
                    varX += MathUtils.pow(meanX - xs[i], 2);
                    varY += MathUtils.pow(meanY - ys[i], 2);
                }
            }
            result = cov / MathUtils.pow(varX * varY, 0.5d);
        }
        return result;
    } /* pearsonCorrelation() */
}
