/*
 * Implements COUNTA by adding one to the running count for every argument whose resolved value
 * type is not empty.
 */
package app.sheet;

public final class CountAFunction
    extends SpreadsheetFunction
{
    public CountAFunction()
    {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_counta, new TextBuffer3("COUNTA"), CellType._ct_number, NumberFormatCategory._dt_general, 1, Integer.MAX_VALUE, new TextBuffer3("The COUNTA() function returns the nummber of non-empty arguments."));
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = true;
    } /* CountAFunction() */

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CountAFunction();
    } /* newInstance() */

    @Override
    public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder count, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
        CellType type;
            double next;
            DoubleHolder h2;
            DoubleHolder h3;
        // Null arguments and empty values are skipped, while text, numbers, errors and every other
        // non-empty type are counted. count may be null, and then nothing is recorded.
        if ((arg != null) && ((type = arg.resolveValueType(ctx, ws)) != CellType._ct_empty))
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
} /* class CountAFunction */
