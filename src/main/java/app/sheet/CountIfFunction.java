/*
 * Implements COUNTIF, which takes a range argument and a criteria argument and counts the range
 * elements that satisfy a criteria matcher. newEvaluator supplies a ConditionalRule2 handler whose
 * result field holds the matcher that evaluateNumber reads. getType and evaluateError validate
 * both arguments. buildCriteria turns a criteria value into a CriteriaMatcher2: text goes through
 * parseOperator and buildCriteriaFromText, while error values and numbers become equality
 * matchers.
 */
package app.sheet;

public final class CountIfFunction
    extends SpreadsheetFunction
{
    public CountIfFunction()
    {
        super(FunctionCategory.STATISTICAL, FormulaFunction._fn_countif, new TextBuffer3("COUNTIF"), CellType._ct_number, NumberFormatCategory._dt_general, 2, 2, new TextBuffer3("The COUNTIF() function counts the number of values that match a given criteria."));
        dirty = true;
        argMode = ArgKind.REFERENCE;
        rangeTraversalDone = true;
    } /* CountIfFunction() */

    @Override
    public final SpreadsheetFunction newInstance()
    {
        return new CountIfFunction();
    } /* newInstance() */

    @Override
    public final DelegatingHandler newEvaluator(EvalContext ctx, NodeArray args, int i)
    {
        return new ConditionalRule2(ctx, this, args);
    } /* newEvaluator() */

    @Override
    public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder count, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
        ConditionalRule2 rule;
        // Only the range argument, index 0, is counted; the call for the criteria argument adds
        // nothing, and neither does a handler without a matcher.
        if (((rule = (ConditionalRule2)handler).result != null) && (index == 0))
        {
            // Elements are visited by index from 0 to getPrecedence - 1, and each element for
            // which the matcher's matches returns true adds one to count, provided count is
            // non-null.
            int n = arg.getPrecedence(ctx);
            for (int i2 = 0; i2 < n; i2++)
            {
                Expression element = arg.resolveIndex(i2, ctx, err);
                    double next;
                    DoubleHolder h2;
                    DoubleHolder h3;
                if (rule.result.matches(ctx, element, ws))
                {
                    if (count != null)
                    {
                        h2 = count;
                        next = (count.value + 1);
                        h3 = count;
                        count.value = next;
                    }
                }
            }
        }
    } /* evaluateNumber() */

    /**
     * The range must be an AreaReference or a ArrayExpression. The criteria must not be a multi-cell range
     * and, when it is text, must be non-empty. Any failure makes the result type an error value.
     */
    @Override
    public final CellType getType(EvalContext ctx, NodeArray args, ObjectList ws, NumberFormatHolder holder, ErrorOperand err)
    {
        CellType type = resultType;
        int count = CurrencySymbols.sizeOrZero(args);
        for (int i = 0; i < count; i++)
        {
            Expression arg = (Expression)CurrencySymbols.itemAtRaw(args, i);
            if (i == 0)
            {
                if (!(arg instanceof AreaReference) && !(arg instanceof ArrayExpression))
                {
                    type = CellType._ct_error_value;
                }
            }
            else if (i == 1)
            {
                // The criteria is checked only while the range is still valid, so an error type
                // set for index 0 is never overwritten.
                if (type != CellType._ct_error_value)
                {
                    if (FormulaHelpers.isMultiCellRange(arg, ctx))
                    {
                        type = CellType._ct_error_value;
                    }
                    else
                    {
                        Expression deref;
                        CellType t;
                        // The type and the text are taken from what dereferenceSingleCell returns,
                        // not from arg itself, and the evaluated buffer is released right after
                        // the length check.
                        if ((t = FormulaHelpers.getValueType(deref = FormulaHelpers.dereferenceSingleCell(arg, ctx), ctx, ws)) == CellType._ct_text)
                        {
                            TextBuffer3 text;
                            if (CurrencySymbols.lengthOrZero(text = FormulaHelpers.evaluateText(deref, ctx, TriState._false, ws, err)) == 0)
                            {
                                type = CellType._ct_error_value;
                            }
                            if (text != null)
                            {
                                text.release();
                            }
                        }
                    }
                }
            }
        }
        return type;
    } /* getType() */

    @Override
    public final void evaluateError(EvalContext ctx, Expression arg, ErrorHolder holder, int index, int total, DelegatingHandler handler, ObjectList ws, ErrorOperand err)
    {
        CellType type;
        ErrorCode code = ErrorCode._wse_no_error;
        // Index 0 must be an AreaReference. Index 1 follows the same single-cell and non-empty-text
        // rules as getType.
        if (index == 0)
        {
            if (!(arg instanceof AreaReference))
            {
                code = ErrorCode._wse_invalid_args;
            }
        }
        else if (index == 1)
        {
            Expression second;
            if (FormulaHelpers.isMultiCellRange(arg, ctx))
            {
                code = ErrorCode._wse_invalid_args;
            }
            else if ((type = ((second = FormulaHelpers.dereferenceSingleCell(arg, ctx)) != null) ? second.resolveValueType(ctx, ws) : CellType._ct_empty) == CellType._ct_text)
            {
                TextBuffer3 text;
                if (CurrencySymbols.lengthOrZero(text = FormulaHelpers.evaluateText(second, ctx, TriState._false, ws, err)) == 0)
                {
                    code = ErrorCode._wse_invalid_args;
                }
                if (text != null)
                {
                    text.release();
                }
            }
        }
        // The holder always receives code, including the no-error value.
        if (holder != null)
        {
            ErrorCode code2 = code;
            ErrorHolder holder2 = holder;
            holder.error = code2;
        }
    } /* evaluateError() */

    /**
     * Returns null for a null argument or for an AreaReference of more than one element; otherwise
     * the argument's resolved type picks the matcher. Text is parsed for a leading operator, an
     * error value matches its own error code by equality, and every other type is read as a number
     * for an equality match, e.g. 7 gives equal-to 7.
     */
    public static CriteriaMatcher2 buildCriteria(EvalContext ctx, Expression arg)
    {
        CriteriaMatcher2 result = null;
        CellType type;
        double num;
        TextBuffer3 text;
        ErrorCode code;
        // A one-element AreaReference is accepted like a single value.
        if ((arg != null) && (!(arg instanceof AreaReference) || (arg.getPrecedence(ctx) == 1)))
        {
            ObjectList scratch = CurrencySymbols.newEmptyList();
            ErrorOperand err = new ErrorOperand();
            if ((type = arg.resolveValueType(ctx, scratch)) == CellType._ct_text)
            {
                text = FormulaHelpers.evaluateText(arg, ctx, TriState._invalid_bool, scratch, err);
                result = buildCriteriaFromText(ctx, text);
                if (text != null)
                {
                    text.release();
                }
            }
            else if (type == CellType._ct_error_value)
            {
                code = arg.getError(ctx, scratch);
                result = new CriteriaMatcher2(CriteriaComparisonType._cct_equal, type, code);
            }
            else
            {
                num = FormulaHelpers.evaluateNumber(arg, ctx, scratch, err);
                result = new CriteriaMatcher2(CriteriaComparisonType._cct_equal, type, num);
            }
            err.release();
            // The scratch list collects temporaries from evaluation; its contents and then the
            // list itself are released before returning.
            CurrencySymbols.releaseAll(scratch);
            if (scratch != null)
            {
                scratch.release();
            }
        }
        return result;
    } /* buildCriteria() */

    private static CriteriaMatcher2 buildCriteriaFromText(EvalContext ctx, TextBuffer3 text)
    {
        // Splits off a leading operator, parses the remaining operand as a formula at
        // ctx.reference, and picks a text or numeric matcher from the parsed value type. Examples:
        // ">=10" gives greater-or-equal with operand 10; "apple" has no operator, so the whole
        // text becomes the operand and equal turns into text-match.
        MutableText operandText = CurrencySymbols.newEmptyBuilder();
        ErrorOperand err = new ErrorOperand();
        CriteriaMatcher2 result;
        CriteriaComparisonType op;
        CellValue cell;
        boolean isText = false;
        CellType type;
        double c;
        // Without a recognised operator, the comparison defaults to equal and the whole text
        // becomes the operand.
        if ((op = parseOperator(text, operandText)) == CriteriaComparisonType._cct_invalid)
        {
            op = CriteriaComparisonType._cct_equal;
            CurrencySymbols.appendString(operandText, text);
        }
        cell = FormulaParser3.parseFormula(ctx.reference, operandText, null, true);
        // The parsed cell gets its own copy of the context.
        cell.setLocation((EvalContext)((ctx == null) ? null : ctx.copy()));
        if ((type = cell.getValueType()) == CellType._ct_text)
        {
            isText = true;
        }
        if (isText)
        {
            // For text operands, equal and not-equal become text-match and no-text-match, e.g.
            // "<>apple" gives no-text-match; other operators such as < are kept and paired with
            // the operand text.
            if (((op == CriteriaComparisonType._cct_invalid) || (op == CriteriaComparisonType._cct_equal)))
            {
                op = CriteriaComparisonType._cct_text_match;
            }
            else if (op == CriteriaComparisonType._cct_not_equal)
            {
                op = CriteriaComparisonType._cct_no_text_match;
            }
            result = new CriteriaMatcher2(op, operandText);
        }
        else
        {
            // Non-text operands are compared as numbers, with the parsed type kept alongside the
            // value.
            c = cell.getNumber(err);
            result = new CriteriaMatcher2(op, type, c);
        }
        cell.release();
        operandText.release();
        err.release();
        return result;
    } /* buildCriteriaFromText() */

    private static CriteriaComparisonType parseOperator(TextBuffer3 text, MutableText out)
    {
        // Recognises >=, <=, <>, >, < and = at the start of text and returns the matching
        // comparison, or _cct_invalid when none matches or the text is empty.
        CriteriaComparisonType op = CriteriaComparisonType._cct_invalid;
        int len;
            char ch;
            char ch2;
            int opLen;
            TextBuffer3 rest;
        if ((len = CurrencySymbols.lengthOrZero(text)) > 0)
        {
            ch = CurrencySymbols.charAt(text, 0);
            ch2 = '\0';
            opLen = 0;
            // ch2 stays '\0' for one-character text, so only the single-character operators can
            // match.
            if (len > 1)
            {
                ch2 = CurrencySymbols.charAt(text, 1);
            }
            // Two-character operators are tested first so that >= is not read as > followed by =.
            if (ch == '>' && ch2 == '=')
            {
                opLen = 2;
                op = CriteriaComparisonType._cct_greater_or_equal;
            }
            else if (ch == '<' && ch2 == '=')
            {
                opLen = 2;
                op = CriteriaComparisonType._cct_less_or_equal;
            }
            else if (ch == '<' && ch2 == '>')
            {
                opLen = 2;
                op = CriteriaComparisonType._cct_not_equal;
            }
            else if (ch == '>')
            {
                opLen = 1;
                op = CriteriaComparisonType._cct_greater_than;
            }
            else if (ch == '<')
            {
                opLen = 1;
                op = CriteriaComparisonType._cct_less_than;
            }
            else if (ch == '=')
            {
                opLen = 1;
                op = CriteriaComparisonType._cct_equal;
            }
            // getSubstringFromEnd is called with the operator's length and its result is appended
            // to out only when an operator was found; otherwise out is left untouched for the
            // caller to fill.
            if (opLen > 0)
            {
                rest = CurrencySymbols.getSubstringFromEnd(text, opLen);
                CurrencySymbols.appendString(out, rest);
                if (rest != null)
                {
                    rest.release();
                }
            }
        }
        return op;
    } /* parseOperator() */
}
