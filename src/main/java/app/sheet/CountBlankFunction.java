/*
 * Implements COUNTBLANK by walking the cells of its single argument and adding one to the count
 * for each cell whose sheet-level type is empty. getType and evaluateError accept only an
 * AreaReference, or no argument at all. For anything else, getType reports an error type and
 * evaluateError an invalid-arguments code.
 */
package app.sheet;

public final class CountBlankFunction
    extends SpreadsheetFunction
{
    public CountBlankFunction()
    {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countblank, new TextBuffer3("COUNTBLANK"), CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, new TextBuffer3("The COUNTBLANK() function returns the number of empty cells in a range."));
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = true;
    } /* CountBlankFunction() */

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CountBlankFunction();
    } /* newInstance() */

    /**
     * A null argument counts as one blank, and array formulas add nothing. Any other argument that
     * is not a ArrayExpression is cast to AreaReference, so other expression kinds throw
     * ClassCastException.
     */
    @Override
    public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder count, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
            CellType type;
            double next;
            DoubleHolder h2;
            DoubleHolder h3;
            int xStart;
            int xEnd;
            int yStart;
            int yEnd;
            Sheet2 sheet;
            ArrayExpression ref;
            AreaReference area;
        if (arg != null)
        {
            if (!(arg instanceof ArrayFormula2))
            {
                if (arg instanceof ArrayExpression)
                {
                    ref = (ArrayExpression)arg;
                    sheet = ref.getArea();
                    // A single reference becomes a one-cell rectangle with start equal to end, so
                    // the loops below visit exactly that cell.
                    xEnd = xStart = ref.getColFor(ctx);
                    yEnd = yStart = ref.getRowFor(ctx);
                }
                else
                {
                    area = (AreaReference)arg;
                    sheet = area.getArea();
                    xStart = area.leftIndex(ctx);
                    xEnd = area.rightIndex(ctx);
                    yStart = area.topIndex(ctx);
                    yEnd = area.bottomIndex(ctx);
                }
                // Bounds are inclusive on both axes and the walk goes column by column; e.g.
                // columns 0 to 1 and rows 0 to 2 check 6 cells.
                for (int x = xStart; x <= xEnd; x++)
                {
                    for (int y = yStart; y <= yEnd; y++)
                    {
                        // The type comes straight from the sheet at column x and row y, not from
                        // evaluating an expression.
                        if (((type = sheet.getCellType(x, y)) == CellType._ct_empty) && (count != null))
                        {
                            h2 = count;
                            next = (count.value + 1);
                            h3 = count;
                            count.value = next;
                        }
                    }
                }
            }
        }
        else if (count != null)
        {
            h2 = count;
            next = (count.value + 1);
            h3 = count;
            count.value = next;
        }
    } /* evaluateNumber() */

    @Override
    public final void evaluateError(EvalContext ctx, Expression arg, ErrorHolder holder, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
        ErrorCode code = ErrorCode._wse_no_error;
        // A null argument is allowed here and produces no error.
        if ((arg != null) && !(arg instanceof AreaReference))
        {
            code = ErrorCode._wse_invalid_args;
        }
        // The holder is written even when the code is no-error, so a value left from an earlier
        // call is overwritten.
        if (holder != null)
        {
            ErrorCode code2 = code;
            ErrorHolder holder2 = holder;
            holder.error = code2;
        }
    } /* evaluateError() */

    @Override
    public final CellType getType(EvalContext ctx, NodeArray args, ObjectList ws, NumberFormatHolder holder, ErrorOperand err)
    {
        CellType type = resultType;
        Expression first;
        // Only the first argument is checked; when it is missing, resultType is kept.
        if (((first = (Expression)CurrencySymbols.itemAtRaw(args, 0)) != null) && !(first instanceof AreaReference))
        {
            type = CellType._ct_error_value;
        }
        return type;
    } /* getType() */
} /* class CountBlankFunction */
