/*
 * Registers the zero-operand PI spreadsheet function and answers evaluation with a fixed numeric
 * constant. The constructor fixes the category, name, number result type and help text.
 * newInstance hands out fresh copies, getType returns that stored number type, and evaluateNumber
 * writes the constant into the caller's holder.
 */
package app.sheet;

public final class PiFunction extends SpreadsheetFunction
{
    public PiFunction() {
        super(FunctionCategory.MATHEMATICAL, FormulaFunction._fn_pi,
                new TextBuffer3("PI"),
                CellType._ct_number,
                NumberFormatCategory._dt_general, 0, 0,
                new TextBuffer3("The PI() function returns the value of PI (3.14159265358979) accurate to 15 digits."));
        dirty = false;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new PiFunction();
    }

    @Override
    public final void evaluateNumber(EvalContext context, Expression operand, DoubleHolder result, int numberFormatHandle,
            int operandCount, DelegatingHandler delegatingHandler, ObjectList namedExpressions, ErrorOperand evalState)
    {
        // With a null holder the call does nothing.
        if (result != null)
        {
            double value = 3.14159265358979;
            result.value = value;
        }
    }

    @Override
    public final CellType getType(EvalContext context, NodeArray operands, ObjectList namedExpressions,
            NumberFormatHolder numberFormat, ErrorOperand evalState)
    {
        return resultType;
    }

    /**
     * A constant cannot produce an error, so the error path leaves the holder untouched.
     */
    @Override
    public final void evaluateError(EvalContext context, Expression operand, ErrorHolder result, int numberFormatHandle,
        int operandCount, DelegatingHandler delegatingHandler, ObjectList namedExpressions, ErrorOperand evalState) {
    }
}
