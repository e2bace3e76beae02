/*
 * Implements TRUE, a zero-argument logical function whose boolean evaluation ignores every input
 * and reports true.
 */
package app.sheet;

public final class TrueFunction2 extends SpreadsheetFunction
{
    public TrueFunction2()
    {
        super(FunctionCategory.LOGICAL, FormulaFunction._fn_true, new TextBuffer3("TRUE"), CellType._ct_logical, NumberFormatCategory._dt_general, 0, 0, new TextBuffer3("The TRUE() function returns the logical value TRUE."));
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new TrueFunction2();
    }

    @Override
    public final void evaluateBoolean(EvalContext paramEvalContext, Expression paramExpression, BoolFlag holder, int paramInt, DelegatingHandler paramDelegatingHandler, ObjectList paramObjectList, ErrorOperand paramErrorOperand)
    {
        // A null holder makes the call do nothing; no error is ever set.
        if (holder != null)
            holder.value = true;
    }
}
