/*
 * Computes the spreadsheet PERMUT function, n! / (n - k)!, for exactly two arguments. getType
 * checks both arguments ahead of time. It returns the error type when either argument is an error,
 * fails evaluateFlag, or gives n < 0, k < 0 or n < k. evaluateNumber is then called once per
 * argument with its index in ip. The call for index 0 stores n in the CombinFunctionState made by
 * newEvaluator, and the call for index 1 reads it back to form the product. evaluateError reports
 * an argument's error under the same single-value rules.
 */
package app.sheet;

/**
 * PERMUT(n, k): the number of ordered choices of k items out of n, n! / (n - k)!.
 */
public final class PermutFunction extends app.sheet.SpreadsheetFunction
{
    
    public PermutFunction()
    {
        // Registers the function as mathematical, with a number result in general format and both
        // the least and the most argument counts set to 2.
        super(app.sheet.FunctionCategory.MATHEMATICAL, app.sheet.FormulaFunction._fn_permut, new TextBuffer3(
            "PERMUT"), app.sheet.CellType._ct_number,
            app.sheet.NumberFormatCategory._dt_general, 2, 2, new TextBuffer3(
                "The PERMUT() function returns the number of permutations " +
                "of choosing the second argument from a population the size of " +
                "the first argument."));
        
        dirty = true;
        argMode = app.sheet.ArgKind.REFERENCE;
    }


    @Override
    public final SpreadsheetFunction newInstance()
    {
        app.sheet.SpreadsheetFunction func = new app.sheet.PermutFunction();

        return func;
    }


    @Override
    public final app.sheet.DelegatingHandler newEvaluator(app.sheet.EvalContext eval, app.sheet.NodeArray args, int ip)
    {
        // evaluateNumber casts eval2 back to this state; its count field carries n from the first
        // argument's call to the second's.
        app.sheet.DelegatingHandler result = new app.sheet.CombinFunctionState(this, args);

        return result;
    }


    @Override
    public final app.sheet.CellType getType(app.sheet.EvalContext eval, app.sheet.NodeArray args, app.sheet.ObjectList src, app.sheet.NumberFormatHolder ary, app.sheet.ErrorOperand err)
    {
        // Starts from the declared number type and replaces it with the error type only when a
        // check below fails.
        app.sheet.CellType result = this.resultType;

        app.sheet.Expression expr1 = (app.sheet.Expression) CurrencySymbols.itemAtRaw(args, 0);
        app.sheet.Expression expr2 = (app.sheet.Expression) CurrencySymbols.itemAtRaw(args, 1);
        app.sheet.Expression expr;
        app.sheet.CellValue cell;
        // A range argument is reduced to its top-left cell (offset 0, 0) and an array formula to
        // one resolved element, so each argument is one value before its type is read; a missing
        // cell leaves null.
        if (expr1 instanceof AreaReference)
        {
            cell = ((AreaReference) expr1).cellAtOffset(
                0, 0, eval, err);
            expr = cell != null ? cell.getResult(src) : null;
            expr1 = expr;
        }
        else if (expr1 instanceof app.sheet.ArrayFormula2)
        {
            app.sheet.ArrayFormula2 f = (app.sheet.ArrayFormula2) expr1;
            expr = f.resolveElement(eval, err);
            expr1 = expr;
        }
        if (expr2 instanceof AreaReference)
        {
            cell = ((AreaReference) expr2).cellAtOffset(
                0, 0, eval, err);
            expr = cell != null ? cell.getResult(src) : null;
            expr2 = expr;
        }
        else if (expr2 instanceof app.sheet.ArrayFormula2)
        {
            app.sheet.ArrayFormula2 f = (app.sheet.ArrayFormula2) expr2;
            expr = f.resolveElement(eval, err);
            expr2 = expr;
        }
        app.sheet.CellType type1 = FormulaHelpers.getValueType(expr1, eval, src);
        app.sheet.CellType type2 = FormulaHelpers.getValueType(expr2, eval, src);
        if (type1 == app.sheet.CellType._ct_error_value ||
            type2 == app.sheet.CellType._ct_error_value)
        {
            result = app.sheet.CellType._ct_error_value;
        }
        else if (!FormulaHelpers.evaluateFlag(expr1, eval, true, src, err) ||
            !FormulaHelpers.evaluateFlag(expr2, eval, true, src, err))
        {
            result = app.sheet.CellType._ct_error_value;
        }
        else
        {
            // The int casts truncate toward zero, so PERMUT(5.9, 2.5) is checked as n = 5, r = 2;
            // PERMUT(3, 5) fails on n < r.
            int n = (int) FormulaHelpers.evaluateNumber(
                expr1, eval, src, err);
            int r = (int) FormulaHelpers.evaluateNumber(
                expr2, eval, src, err);
            if (n < 0 || r < 0 || n < r)
            {
                result = app.sheet.CellType._ct_error_value;
            }
        }

        return result;
    }


    @Override
    public final void evaluateNumber(app.sheet.EvalContext eval, app.sheet.Expression expr, app.sheet.DoubleHolder val, int ip, int ap, app.sheet.DelegatingHandler eval2, app.sheet.ObjectList src, app.sheet.ErrorOperand err)
    {
        app.sheet.CombinFunctionState state = (app.sheet.CombinFunctionState) eval2;
        app.sheet.CellValue cell;
        // Arguments are reduced to a single value in the same way as in getType.
        if (expr instanceof AreaReference)
        {
            cell = ((AreaReference) expr).cellAtOffset(
                0, 0, eval, err);
            expr = (cell != null) ? cell.getResult(src) : null;
        }
        else if (expr instanceof app.sheet.ArrayFormula2)
        {
            app.sheet.ArrayFormula2 f = (app.sheet.ArrayFormula2) expr;
            expr = f.resolveElement(eval, err);
        }
        // Calls must come in argument order: the ip 0 call has to set state.count before the ip 1
        // call reads it as n.
        if (ip == 0)
        {
            state.count = (int) FormulaHelpers.evaluateNumber(
                expr, eval, src, err);
        }
        else if (ip == 1)
        {
            int n = state.count;
            int r = (int) FormulaHelpers.evaluateNumber(
                expr, eval, src, err);
            if (n < 0 || r < 0 || r > n)
            {
                err.error = ErrorCode._wse_invalid_number;
            }
            else
            {
                // Multiplies the r largest factors of n!, from n - r + 1 up to n. For n = 5, r = 2
                // the loop runs for i = 4 and i = 5 and gives 20. For r = 0 it runs no times and
                // gives 1. Because the product is a double, large results do not wrap as an int
                // would.
                double product = 1.0;
                for (int i = n - r + 1; i <= n; i++)
                {
                    product = product * i;
                }
                if (val != null) val.value = product;
            }
        }
        else
        {
            // Any argument index past the second is reported as invalid arguments.
            err.error = ErrorCode._wse_invalid_args;
        }
    }


    @Override
    public final void evaluateError(app.sheet.EvalContext eval, app.sheet.Expression expr, app.sheet.ErrorHolder errHolder, int ip, int ap, app.sheet.DelegatingHandler eval2, app.sheet.ObjectList src, app.sheet.ErrorOperand err)
    {
        app.sheet.ErrorCode result = ErrorCode._wse_no_error;

        // An error is only worked out when none has been recorded yet, so an earlier error is
        // kept.
        if (errHolder.error == ErrorCode._wse_no_error)
        {
            app.sheet.Expression expr2;
            app.sheet.CellType type2;
            app.sheet.CellValue cell;

            if (expr instanceof AreaReference)
            {
                cell = ((AreaReference) expr).cellAtOffset(
                    0, 0, eval, err);
                expr2 = cell != null ? cell.getResult(src) : null;
                expr = expr2;
            }
            else if (expr instanceof app.sheet.ArrayFormula2)
            {
                app.sheet.ArrayFormula2 f = (app.sheet.ArrayFormula2) expr;
                expr = f.resolveElement(eval, err);
            }
            // An argument that is itself an error passes that error on; one that fails
            // evaluateFlag gives invalid value instead.
            type2 = FormulaHelpers.getValueType(expr, eval, src);
            if (type2 == app.sheet.CellType._ct_error_value)
            {
                result = expr.getError(eval, src);
            }
            else if (!FormulaHelpers.evaluateFlag(expr, eval, true, src, err))
            {
                result = ErrorCode._wse_invalid_value;
            }
            else if (ip == 1)
            {
                result = ErrorCode._wse_invalid_number;
            }
            if (errHolder != null) errHolder.error = result;
        }
    }


    
}
