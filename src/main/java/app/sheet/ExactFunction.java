package app.sheet;

/**
 * The EXACT spreadsheet function.
 * Returns TRUE if two text arguments are identical (case-sensitive), FALSE otherwise.
 * Accepts exactly two arguments.
 * The comparison respects case distinctions.
 */
public final class ExactFunction extends SpreadsheetFunction {

    public ExactFunction() {
        super(FunctionCategory.STRING, FormulaFunction._fn_exact, new TextBuffer3("EXACT"),
                CellType._ct_logical, NumberFormatCategory._dt_general, 2, 2,
                new TextBuffer3("The EXACT() function returns TRUE if the two text arguments are identical (case-sensitive)."));
        dirty = true;
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        return new ExactFunction();
    }

    @Override
    public final DelegatingHandler newEvaluator(EvalContext context, NodeArray arguments, int index) {
        return new ExactEvaluationState(this, arguments);
    }

    @Override
    public final CellType getType(EvalContext context, NodeArray arguments, ObjectList objectList,
                                  NumberFormatHolder numberFormatHolder, ErrorOperand errorOperand) {
        CellType resultType = this.resultType;

        // Any argument that yields an error makes the result an error.
        int argCount = CurrencySymbols.sizeOrZero(arguments);
        for (int i = 0; i < argCount; i++) {
            Expression arg = (Expression) CurrencySymbols.itemAtRaw(arguments, i);

            if (arg instanceof AreaReference) {
                int precedence = arg.getPrecedence(context);
                if (precedence > 1) {
                    return CellType._ct_error_value;
                }
            } else {
                CellType argType = FormulaHelpers.getValueType(arg, context, objectList);
                if (argType == CellType._ct_error_value) {
                    return CellType._ct_error_value;
                }
            }
        }

        return resultType;
    }

    @Override
    public final void evaluateBoolean(EvalContext context, Expression operand, BoolFlag resultHolder, int argIndex,
                                    DelegatingHandler state, ObjectList objectList, ErrorOperand errorOperand) {
        ExactEvaluationState evalState = (ExactEvaluationState) state;

        // Resolve AreaReference or ArrayFormula2 to their result value operand.
        if (operand instanceof AreaReference) {
            CellValue cell = ((AreaReference) operand).cellAtOffset(0, 0, context, errorOperand);
            operand = (cell != null) ? cell.getResult(objectList) : null;
        } else if (operand instanceof ArrayFormula2) {
            operand = ((ArrayFormula2) operand).resolveElement(context, errorOperand);
        }

        // Store operand as text (first argument goes to firstOperand, second to secondOperand).
        // Do NOT convert to uppercase — preserve case for case-sensitive comparison.
        if (argIndex == 0) {
            FormulaHelpers.appendEvaluatedText(context, evalState.firstOperand, operand, objectList, errorOperand);
        } else if (argIndex == 1) {
            FormulaHelpers.appendEvaluatedText(context, evalState.secondOperand, operand, objectList, errorOperand);

            // After second operand is evaluated, compare the two text values (case-sensitive).
            boolean isSame = CurrencySymbols.isSameText((TextBuffer3) evalState.firstOperand,
                    (TextBuffer3) evalState.secondOperand);
            if (resultHolder != null) {
                resultHolder.value = isSame;
            }
        }
    }

    @Override
    public final void evaluateError(EvalContext context, Expression operand, ErrorHolder errorHolder, int argIndex,
                                   int subIndex, DelegatingHandler state, ObjectList objectList,
                                   ErrorOperand errorOperand) {
        // Determine if operand evaluates to error.
        if (operand instanceof AreaReference) {
            int precedence = operand.getPrecedence(context);
            if (precedence > 1 && errorHolder != null) {
                errorHolder.error = ErrorCode._wse_invalid_value;
            }
        } else {
            CellType valueType = operand.resolveValueType(context, objectList);
            if (valueType == CellType._ct_error_value) {
                ErrorCode errorCode = operand.getError(context, objectList);
                if (errorHolder != null) {
                    errorHolder.error = errorCode;
                }
            }
        }
    }
}
