/*
 * Implements twelve circular and hyperbolic trig spreadsheet functions in one class, and the
 * function id given at construction selects the displayed name, the description and the math
 * routine. getType and evaluateError run the same checks. A multi-cell range, or a text argument
 * that fails evaluateFlag, is rejected as a value error, and any argument that survives is then
 * domain-checked by isArgumentValid. evaluateNumber computes a result only when its tle argument
 * is 0 and writes it into the caller's DoubleHolder.
 */
package app.sheet;

public final class TrigFunction extends SpreadsheetFunction
{
    public TrigFunction(FormulaFunction formulaFunction)
    {
        // Name and description go to the superclass as null here and are filled in by the switch
        // below, so one constructor serves every trig id.
        super(FunctionCategory.TRIGONOMETRIC, formulaFunction, null, CellType._ct_number, NumberFormatCategory._dt_general, 1, 1, null);
        switch (formulaFunction)
        {
            case _fn_sin:
                this.setFirstArg(new TextBuffer3("SIN"));
                this.setSecondArg(new TextBuffer3("The SIN() function returns the sine of the degree angle argument."));
                break;
            case _fn_cos:
                this.setFirstArg(new TextBuffer3("COS"));
                this.setSecondArg(new TextBuffer3("The COS() function returns the cosine of the degree angle argument."));
                break;
            case _fn_tan:
                this.setFirstArg(new TextBuffer3("TAN"));
                this.setSecondArg(new TextBuffer3("The TAN() function returns the tangent of the degree angle argument."));
                break;
            case _fn_asin:
                this.setFirstArg(new TextBuffer3("ASIN"));
                this.setSecondArg(new TextBuffer3("The ASIN() function returns the arcsine of a number in radians in the range -PI/2 to PI/2."));
                break;
            case _fn_acos:
                this.setFirstArg(new TextBuffer3("ACOS"));
                this.setSecondArg(new TextBuffer3("The ACOS() function returns the arccosine of a number in radians in the range 0 to PI."));
                break;
            case _fn_atan:
                this.setFirstArg(new TextBuffer3("ATAN"));
                this.setSecondArg(new TextBuffer3("The ATAN() function returns the arctangent of a number in radians in the range -PI/2 to PI/2."));
                break;
            case _fn_sinh:
                this.setFirstArg(new TextBuffer3("SINH"));
                this.setSecondArg(new TextBuffer3("The SINH() function returns the hyperbolic sine of a number."));
                break;
            case _fn_cosh:
                this.setFirstArg(new TextBuffer3("COSH"));
                this.setSecondArg(new TextBuffer3("The COSH() function returns the hyperbolic cosine of a number."));
                break;
            case _fn_tanh:
                this.setFirstArg(new TextBuffer3("TANH"));
                this.setSecondArg(new TextBuffer3("The TANH() function returns the hyperbolic tangent of a number."));
                break;
            case _fn_asinh:
                this.setFirstArg(new TextBuffer3("ASINH"));
                this.setSecondArg(new TextBuffer3("The ASINH() function returns the hyperbolic arcsine of a number."));
                break;
            case _fn_acosh:
                this.setFirstArg(new TextBuffer3("ACOSH"));
                this.setSecondArg(new TextBuffer3("The ACOSH() function returns the hyperbolic arccosine of a number."));
                break;
            case _fn_atanh:
                this.setFirstArg(new TextBuffer3("ATANH"));
                this.setSecondArg(new TextBuffer3("The ATANH() function returns the hyperbolic arctangent of a number."));
                break;
            // An id outside the twelve trig cases leaves the name and description at the null
            // passed to super.
            default:
                break;
        }
        this.dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance()
    {
        // Passing the stored functionId re-runs the constructor switch, so the new instance gets
        // the same name and description as this one.
        return new TrigFunction(this.functionId);
    }

    @Override
    public final CellType getType(EvalContext evalContext, NodeArray arguments, ObjectList excData, NumberFormatHolder styles, ErrorOperand error)
    {
        // Starts from the inherited resultType and only ever replaces it with _ct_error_value, so
        // a passing argument reports the type the instance already holds.
        CellType result = resultType;

        {

            Expression arg1 = (Expression) CurrencySymbols.itemAtRaw(arguments, 0);;

            // A multi-cell range is rejected outright, before the argument is dereferenced or
            // evaluated.
            if (FormulaHelpers.isMultiCellRange(arg1, evalContext))
                result = CellType._ct_error_value;
            else
            {
                // The type check and the domain check below both work on the dereferenced
                // expression rather than on the reference itself.
                arg1 = FormulaHelpers.dereferenceSingleCell(arg1, evalContext);
                CellType type = FormulaHelpers.getValueType(arg1, evalContext, excData);
                // Text is accepted only if evaluateFlag succeeds on it with true as its third
                // argument; otherwise the argument is a value error.
                if ((type == CellType._ct_text) && !FormulaHelpers.evaluateFlag(arg1, evalContext, true, excData, error))
                    result = CellType._ct_error_value;

                // The domain check runs only while no error has been decided, so isArgumentValid
                // never evaluates an argument already rejected; ASIN of 2 fails here while ASIN of
                // 1 passes.
                if (result != CellType._ct_error_value && !this.isArgumentValid(evalContext, arg1, excData, error))
                {
                    result = CellType._ct_error_value;

                }
            }
        }

        return result;
    }

    @Override
    public final void evaluateNumber(EvalContext evalContext, Expression arg0, DoubleHolder value,
                                     int tle, int d, DelegatingHandler delegate,
                                     ObjectList excData, ErrorOperand error)
    {
        // Any nonzero tle leaves value untouched; only the tle == 0 path computes a result.
        if (tle == 0)
        {

            // The argument is evaluated before the switch even when value is null, so anything
            // reported through error happens regardless of the holder.
            double param = FormulaHelpers.evaluateNumber(arg0, evalContext, excData, error);
            switch (this.functionId)
            {
                // Each case writes only when the caller supplied a holder.
                case _fn_sin:
                    if (value != null)
                        value.value = CurrencySymbols.sin(param);
                    break;
                case _fn_cos:
                    if (value != null)
                        value.value = CurrencySymbols.cos(param);
                    break;
                case _fn_tan:
                    if (value != null)
                        value.value = CurrencySymbols.tan(param);
                    break;
                case _fn_asin:
                    if (value != null)
                        value.value = CurrencySymbols.asin(param);
                    break;
                case _fn_acos:
                    if (value != null)
                        value.value = CurrencySymbols.acos(param);
                    break;
                case _fn_atan:
                    if (value != null)
                        value.value = CurrencySymbols.atan(param);
                    break;
                case _fn_sinh:
                    if (value != null)
                        value.value = CurrencySymbols.sinh(param);
                    break;
                case _fn_cosh:
                    if (value != null)
                        value.value = CurrencySymbols.cosh(param);
                    break;
                case _fn_tanh:
                    if (value != null)
                        value.value = CurrencySymbols.tanh(param);
                    break;
                // The three inverse hyperbolic cases go through FormulaHelpers rather than
                // CurrencySymbols, and the ACOSH and ATANH helpers also receive the error operand.
                case _fn_asinh:
                    if (value != null)
                        value.value = FormulaHelpers.transformValue(param);
                    break;
                case _fn_acosh:
                    if (value != null)
                        value.value = FormulaHelpers.nonNegativeSqrt(param, error);
                    break;
                case _fn_atanh:
                    if (value != null)
                        value.value = FormulaHelpers.negativeCheckedValue(param, error);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public final void evaluateError(EvalContext evalContext, Expression arg0, ErrorHolder error,
                                    int tle, int d, DelegatingHandler delegate,
                                    ObjectList excData, ErrorOperand errorRef)
    {
        // Starts at no error and changes at most once: value errors come from the range and text
        // checks, and number errors come only from the domain check.
        ErrorCode errorCode = ErrorCode._wse_no_error;

        Expression arg1 = arg0;
        if (FormulaHelpers.isMultiCellRange(arg1, evalContext))
            errorCode = ErrorCode._wse_invalid_value;
        else
        {
            arg1 = FormulaHelpers.dereferenceSingleCell(arg1, evalContext);
            // A null expression after dereferencing is treated as empty, so it passes the text
            // check and goes straight to the domain check.
            CellType localArgumentOwner = arg1 != null ? arg1.resolveValueType(evalContext, excData) : CellType._ct_empty;
            if ((localArgumentOwner == CellType._ct_text) && !FormulaHelpers.evaluateFlag(arg1, evalContext, true, excData, errorRef))
                errorCode = ErrorCode._wse_invalid_value;

            // Mirrors getType but keeps the causes apart: a domain failure such as ACOSH(0.5)
            // yields _wse_invalid_number, while ranges and bad text yield _wse_invalid_value.
            if (errorCode == ErrorCode._wse_no_error)
                if (!isArgumentValid(evalContext, arg1, excData, errorRef))
                    errorCode = ErrorCode._wse_invalid_number;
        }

        if (error != null)
            error.error = errorCode;
    }

    private boolean isArgumentValid(EvalContext evalContext, Expression arg0, ObjectList excData, ErrorOperand error)
    {
        // Defaults to valid, so an argument whose evaluation already raised an error is not
        // reported as out of domain here.
        boolean valid = true;

        double param = FormulaHelpers.evaluateNumber(arg0, evalContext, excData, error);
        // With a null error operand no evaluation error can be seen, so the domain switch always
        // runs in that case.
        if (error == null || !error.isError())
        {
            switch (this.functionId)
            {
                // ASIN and ACOS accept the closed interval from -1 to 1: 1.0 passes and 1.0001
                // fails.
                case _fn_asin:
                case _fn_acos:
                    if (param < -1.0 || param > 1.0)
                        valid = false;
                    break;
                // ACOSH accepts 1 and above; 0.999 fails.
                case _fn_acosh:
                    if (param < 1.0)
                        valid = false;
                    break;
                // ATANH needs the open interval: -1 and 1 themselves fail, while 0.999 passes.
                case _fn_atanh:
                    if (param <= -1.0 || param >= 1.0)
                        valid = false;
                    break;
                // These ids place no restriction on the argument here.
                case _fn_sin:
                case _fn_cos:
                case _fn_tan:
                case _fn_atan:
                case _fn_sinh:
                case _fn_cosh:
                case _fn_tanh:
                case _fn_asinh:
                    valid = true;
                    break;
                default:
                    valid = true;
            }

        }

        return valid;
    }
}
