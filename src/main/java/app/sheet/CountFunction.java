/*
 * Implements COUNT by adding one to the running count for each argument that is non-null, has a
 * non-empty resolved type and for which isTruthy returns true.
 */
package app.sheet;

public final class CountFunction
    extends SpreadsheetFunction
{
    public CountFunction()
    {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_count, new TextBuffer3("COUNT"), CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The COUNT() function counts the number of values and cells referred to by the arguments."));
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = true;
    } /* CountFunction() */

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CountFunction();
    } /* newInstance() */

    @Override
    public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder count, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
        CellType type;
            double next;
            DoubleHolder h2;
            DoubleHolder h3;
        // The conditions short-circuit from left to right, so isTruthy runs only on non-null,
        // non-empty arguments, with false passed as its second argument.
        if (((arg != null) && ((type = arg.resolveValueType(ctx, ws)) != CellType._ct_empty)) && arg.isTruthy(ctx, false, ws, err))
        {
            if (count != null)
            {
                h2 = count;
                next = (count.value + 1);
                h3 = count;
                count.value = next;
            }
        }
    } /* evaluateNumber() */
} /* class CountFunction */
