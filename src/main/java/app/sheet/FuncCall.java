/*
 * Represents a function call in a formula tree. It owns the argument expressions, and whenever it
 * needs the function's behaviour it creates a SpreadsheetFunction from functionId, uses it and
 * releases it. The typed entry points (computeText, computeLogical, computeNumber, computeError,
 * computeValue) first ask that function for a result type or a ready value. Otherwise they fall
 * back to private evaluate methods that check the argument count, optionally flatten areas through
 * collectArgs and feed each argument to the function's DelegatingHandler. resolvedArgs caches
 * per-argument evaluations for computeValue and collectInto until reset or release, and evaluation
 * errors travel in an ErrorOperand.
 */
package app.sheet;

public final class FuncCall extends Expression {
    /**
     * Starts as _fn_invalid, which renderText writes as the name text alone, with no parenthesised
     * argument list.
     */
    private FormulaFunction functionId = FormulaFunction._fn_invalid;
    /**
     * Owned argument nodes in call order; null entries are kept so that positions match the
     * indexes the function and its evaluator see.
     */
    private ObjectList arguments = null;
    /**
     * Lazily built cache of per-argument values from getResolvedArgs; null means it has to be
     * built again on next use.
     */
    private ObjectList resolvedArgs = null;

    /**
     * Takes the given nodes as arguments in order and sets each non-null one's parent to this
     * call; null nodes are stored as they are.
     */
    public FuncCall(RefCountedObject state, FormulaFunction functionId, NodeArray arguments) {
        super(state);
        this.functionId = functionId;
        this.arguments = CurrencySymbols.newEmptyList();
        int size = CurrencySymbols.sizeOrZero(arguments);
        for (int i = 0; i < size; i++) {
            Expression arg;
            if ((arg = (Expression) CurrencySymbols.itemAt(arguments, i)) != null) {
                arg.parent = this;
            }
            CurrencySymbols.addItem(this.arguments, arg, true);
        }
        this.resolvedArgs = null;
    }

    /**
     * Builds the copy used by newInstance: each argument is added through withParent(this), and
     * the resolved cache starts empty. A null other gives an _fn_invalid call with no arguments.
     */
    private FuncCall(RefCountedObject state, FuncCall other) {
        super(null);
        this.functionId = other != null ? other.functionId : FormulaFunction._fn_invalid;
        this.arguments = CurrencySymbols.newEmptyList();
        if (other != null) {
            int size = CurrencySymbols.sizeOrZero((NodeArray) other.arguments);
            for (int i = 0; i < size; i++) {
                Expression arg = (Expression) CurrencySymbols.itemAt(other.arguments, i);
                CurrencySymbols.addItem(this.arguments, arg != null ? arg.withParent(this) : null, false);
            }
        }
        this.resolvedArgs = null;
    }

    /**
     * For both lists, the items are released before the list itself and the field is then nulled,
     * so the cached resolved values go together with the arguments.
     */
    @Override
    public final void onRelease() {
        CurrencySymbols.releaseAll(this.arguments);
        if (this.arguments != null) {
            this.arguments.release();
            this.arguments = null;
        }
        CurrencySymbols.releaseAll(this.resolvedArgs);
        if (this.resolvedArgs != null) {
            this.resolvedArgs.release();
            this.resolvedArgs = null;
        }
    }

    /**
     * Returns a new function object on every call, or null when the id maps to no function; each
     * caller here releases what it gets.
     */
    private SpreadsheetFunction currentFunction() {
        SpreadsheetFunction f;
        return f = SpreadsheetFunction.createById(this.functionId);
    }

    /**
     * Asks the function which number format its arguments produce; the result is null when
     * functionId yields no function.
     */
    @Override
    public final NumberFormat6 getFormat(EvalContext ctx) {
        NumberFormat6 result = null;
        SpreadsheetFunction func;
        if ((func = currentFunction()) != null) {
            result = func.getNumberFormat(this.arguments, ctx);
            if (func != null) {
                func.release();
            }
        }
        return result;
    }

    @Override
    public final Expression newInstance() {
        return new FuncCall(null, this);
    }

    @Override
    public final int getKind() {
        return 5;
    }

    /**
     * A scratch ErrorOperand keeps errors raised while typing the call out of the caller's state.
     */
    @Override
    public final CellType computeValueType(EvalContext ctx, ObjectList state) {
        // Stays _ct_invalid when currentFunction finds no function.
        CellType result = CellType._ct_invalid;
        ErrorOperand st = new ErrorOperand();
        SpreadsheetFunction f = null;
        if ((f = currentFunction()) != null) {
            result = f.evaluateType(ctx, this.arguments, state, st);
            if (f != null) {
                f.release();
            }
        }
        st.release();
        return result;
    }

    /**
     * Picks a rendering from the function's result type. An error already in state becomes its
     * error text, and a logical result becomes boolean text through asLogical. Text is evaluated
     * directly. An error-value type converts the numeric result into an ErrorCode. Any other
     * non-empty type is formatted as a number using the category of the function's number format.
     * An empty type leaves the result null.
     */
    @Override
    public final TextBuffer3 computeText(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        TextBuffer3 result = null;
        SpreadsheetFunction func = null;
        if ((func = currentFunction()) != null) {
            CellType type = func.evaluateType(ctx, this.arguments, ws, state);
            if (state != null && state.isError()) {
                result = ErrorOperand.toValue(state.error);
            } else if (type == CellType._ct_logical) {
                result = asLogical(ctx, ws, state);
            } else if (type == CellType._ct_text) {
                TextBuffer3 text = evaluateText(ctx, ws, func, state);
                result = text;
            } else if (type == CellType._ct_error_value) {
                // An error-value result comes back from evaluateDouble as a number, which is cast
                // to int and mapped back through ErrorCode.fromCode.
                ErrorCode err = ErrorCode.fromCode((int) evaluateDouble(ctx, ws, state));
                result = ErrorOperand.toValue(err);
            } else if (type != CellType._ct_empty) {
                NumberFormat6 fmtObj = null;
                fmtObj = func.getNumberFormat(this.arguments, ctx);
                // When the function gives no format, the value is formatted in the General
                // category.
                NumberFormatCategory fmt = fmtObj != null ? fmtObj.getType() : NumberFormatCategory._dt_general;
                result = formatValue(ctx, ws, state, fmt, null);
            }
            if (func != null) {
                func.release();
            }
        } else if (state == null || !state.isError()) {
            result = formatValue(ctx, ws, state, NumberFormatCategory._dt_general, null);
        }
        return result;
    }

    /**
     * Uses the boolean of a value the function computes directly when there is one; otherwise the
     * arguments are accumulated through evaluateLogicalResult.
     */
    @Override
    public final boolean computeLogical(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        boolean result = false;
        SpreadsheetFunction func;
        if ((func = currentFunction()) != null) {
            Expression value;
            if ((value = func.computeValue(ctx, this.arguments, ws)) != null) {
                result = value.evaluateBoolean(ctx, ws, state);
            } else {
                result = evaluateLogicalResult(ctx, ws, func, state);
            }
            if (func != null) {
                func.release();
            }
        } else {
            // An unknown function sets _wse_invalid_value; state is written without a check on
            // this path, so it must be non-null.
            state.error = ErrorCode._wse_invalid_value;
        }
        return result;
    }

    /**
     * Uses its own ErrorOperand, so the caller's state is never touched. An unknown function maps to
     * _wse_invalid_value here, whereas resolveType uses _wse_name.
     */
    @Override
    public final ErrorCode computeError(EvalContext ctx, ObjectList ws) {
        ErrorCode result = ErrorCode._wse_no_error;
        ErrorOperand state = new ErrorOperand();
        SpreadsheetFunction func = null;
        // A value computed directly by the function supplies its own error; otherwise
        // evaluateError checks and accumulates the arguments against the local state.
        if ((func = currentFunction()) != null) {
            Expression calculated = null;
            calculated = func.computeValue(ctx, this.arguments, ws);
            if (calculated != null) {
                result = calculated.getError(ctx, ws);
            } else {
                result = evaluateError(ctx, ws, func, state);
            }
            if (func != null) {
                func.release();
            }
        } else {
            result = ErrorCode._wse_invalid_value;
        }
        state.release();
        return result;
    }

    /**
     * Passes the bounds to each non-null argument; null argument slots are skipped.
     */
    @Override
    public final void applyBounds(ShapeBounds bounds) {
        int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        for (int i = 0; i < len; i++) {
            Expression expr;
            if ((expr = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null) {
                expr.applyBounds(bounds);
            }
        }
    }

    /**
     * Evaluates the whole call as a number and formats it in the given category through
     * NumberFormat6.formatValue. An error in state after evaluation replaces the number with its
     * error text.
     */
    private TextBuffer3 formatValue(EvalContext ctx, ObjectList ws, ErrorOperand state, NumberFormatCategory fmt, TextBuffer3 text) {
        double value = evaluateDouble(ctx, ws, state);
        TextBuffer3 result = null;
        if (state != null && state.isError()) {
            result = ErrorOperand.toValue(state.error);
        } else {
            Sheet2 sheet;
            // The flag stored in readOnly is the sheet's uses1904 setting, and it is passed on to
            // the formatter so that date categories follow that sheet's date system.
            boolean readOnly = (sheet = getReference()).uses1904();
            TextRunState run = new TextRunState();
            TextBuffer3 formatted = null;
            formatted = NumberFormat6.formatValue(run, CellType._ct_invalid, value, null, fmt, 2, false, true, false,
                CurrencyType.currency_locale_specific, null, readOnly, null, null);
            result = formatted;
            run.release();
        }
        return result;
    }

    /**
     * Evaluates the whole call as a boolean and turns it into text with
     * FormulaHelpers.booleanToText.
     */
    private TextBuffer3 asLogical(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        boolean value = evaluateBoolean(ctx, ws, state);
        return FormulaHelpers.booleanToText(value);
    }

    /**
     * The evaluate methods below share one flow. An argument count outside minArgs..maxArgs sets
     * _wse_invalid_args and skips evaluation. The function then receives either the raw argument
     * nodes or a flattened list, and each argument is passed in order to its evaluator, which
     * accumulates into result. Example: three arguments to a function with minArgs 1 and maxArgs 2
     * return 0.0 with _wse_invalid_args in state.
     */
    private double evaluateNumber(EvalContext ctx, ObjectList ws, SpreadsheetFunction func, ErrorOperand state) {
        DoubleHolder result = new DoubleHolder(0.0);
        int numArgs = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        if (numArgs < func.minArgs || numArgs > func.maxArgs) {
            state.error = ErrorCode._wse_invalid_args;
        } else {
            ObjectList calculated = null;
            ObjectList args = null;
            // A dirty function receives the unflattened argument nodes; otherwise areas and arrays
            // are expanded into a temporary list by collectArgs.
            if (func.dirty) {
                args = this.arguments;
            } else {
                calculated = CurrencySymbols.newEmptyList();
                // If collectArgs returns false, args stays null and only the temporary list is
                // released afterwards.
                if (collectArgs(calculated, ctx, ws, state)) {
                    args = calculated;
                }
            }
            if (state == null || !state.isError()) {
                func.computeValue(ctx, this.arguments, ws);
                int argCount = CurrencySymbols.sizeOrZero((NodeArray) args);
                DelegatingHandler eval = func.newEvaluator(ctx, args, argCount);
                // A call without arguments still runs the evaluator once, with a null argument and
                // index 0, so a zero-argument function gets one accumulate call.
                if (argCount > 0) {
                    // The loop stops as soon as state holds an error, leaving result at whatever
                    // had been accumulated so far.
                    for (int i = 0; i < argCount && (state == null || !state.isError()); i++) {
                        eval.accumulate(ctx, (Expression) CurrencySymbols.itemAt(args, i), result, i, argCount, ws, state);
                    }
                } else {
                    eval.accumulate(ctx, null, result, 0, argCount, ws, state);
                }
                eval.release();
            }
            // The temporary list and its items are released whether or not evaluation ran; when
            // args came from this.arguments, calculated is null.
            CurrencySymbols.releaseAll(calculated);
            if (calculated != null) {
                calculated.release();
            }
        }
        return result.value;
    }

    /**
     * Follows the same checks and accumulation as evaluateNumber but builds text in a fresh
     * builder. On an argument-count mismatch the result is null rather than empty text.
     */
    private TextBuffer3 evaluateText(EvalContext ctx, ObjectList ws, SpreadsheetFunction func, ErrorOperand state) {
        MutableText result = null;
        int numArgs = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        if (numArgs < func.minArgs || numArgs > func.maxArgs) {
            state.error = ErrorCode._wse_invalid_args;
        } else {
            result = CurrencySymbols.newEmptyBuilder();
            ObjectList calculated = null;
            ObjectList args = null;
            if (func.dirty) {
                args = this.arguments;
            } else {
                calculated = CurrencySymbols.newEmptyList();
                if (collectArgs(calculated, ctx, ws, state)) {
                    args = calculated;
                }
            }
            // An error raised while the arguments were collected is written into the builder as
            // error text instead of evaluating.
            if (state != null && state.isError()) {
                TextBuffer3 err2Text = ErrorOperand.toValue(state.error);
                CurrencySymbols.appendString(result, err2Text);
                if (err2Text != null) {
                    err2Text.release();
                }
            } else {
                int argCount = CurrencySymbols.sizeOrZero((NodeArray) args);
                DelegatingHandler eval = func.newEvaluator(ctx, args, argCount);
                if (argCount > 0) {
                    for (int i = 0; i < argCount && (state == null || !state.isError()); i++) {
                        eval.accumulate(ctx, (Expression) CurrencySymbols.itemAt(args, i), result, i, argCount, ws, state);
                    }
                } else {
                    eval.accumulate(ctx, null, result, 0, argCount, ws, state);
                }
                eval.release();
            }
            CurrencySymbols.releaseAll(calculated);
            if (calculated != null) {
                calculated.release();
            }
        }
        return result;
    }

    /**
     * Follows the same flow as evaluateNumber with a BoolFlag accumulator that starts at false, so
     * an argument-count mismatch returns false.
     */
    private boolean evaluateLogicalResult(EvalContext ctx, ObjectList ws, SpreadsheetFunction func, ErrorOperand state) {
        BoolFlag result = new BoolFlag(false);
        int numArgs = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        if (numArgs < func.minArgs || numArgs > func.maxArgs) {
            state.error = ErrorCode._wse_invalid_args;
        } else {
            ObjectList calculated = null;
            ObjectList args = null;
            if (func.dirty) {
                args = this.arguments;
            } else {
                calculated = CurrencySymbols.newEmptyList();
                if (collectArgs(calculated, ctx, ws, state)) {
                    args = calculated;
                }
            }
            if (state == null || !state.isError()) {
                int argCount = CurrencySymbols.sizeOrZero((NodeArray) args);
                DelegatingHandler eval = func.newEvaluator(ctx, args, argCount);
                if (argCount > 0) {
                    for (int i = 0; i < argCount && (state == null || !state.isError()); i++) {
                        eval.accumulate(ctx, (Expression) CurrencySymbols.itemAt(args, i), result, i, argCount, ws, state);
                    }
                } else {
                    eval.accumulate(ctx, null, result, 0, argCount, ws, state);
                }
                eval.release();
            }
            CurrencySymbols.releaseAll(calculated);
            if (calculated != null) {
                calculated.release();
            }
        }
        return result.value;
    }

    /**
     * Follows the same flow as evaluateNumber, but a count mismatch records _wse_invalid_args both
     * in state and in the returned code. Before accumulating, it scans the arguments for existing
     * error values, unless the function reports range traversal as done. A found error becomes the
     * result, and accumulation is then skipped.
     */
    private ErrorCode evaluateError(EvalContext ctx, ObjectList ws, SpreadsheetFunction func, ErrorOperand state) {
        ErrorHolder result = new ErrorHolder(ErrorCode._wse_no_error);
        int numArgs = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        if (numArgs < func.minArgs || numArgs > func.maxArgs) {
            state.error = ErrorCode._wse_invalid_args;
            ErrorCode code = ErrorCode._wse_invalid_args;
            result.error = code;
        } else {
            ObjectList calculated = null;
            ObjectList args = null;
            if (func.dirty) {
                args = this.arguments;
            } else {
                calculated = CurrencySymbols.newEmptyList();
                if (collectArgs(calculated, ctx, ws, state)) {
                    args = calculated;
                }
            }
            if (!state.isError()) {
                int argCount = CurrencySymbols.sizeOrZero((NodeArray) args);
                DelegatingHandler eval = func.newEvaluator(ctx, args, argCount);
                if (argCount > 0) {
                    // An error value among the arguments is taken as the result before evaluating.
                    if (!func.getRangeTraversalDone()) {
                        int len = CurrencySymbols.sizeOrZero((NodeArray) args);
                        for (int i = 0; i < len; i++) {
                            Expression expr2;
                            // Area references are walked by linear cell index up to the count from
                            // getPrecedence, unless the function reports non-range handling as
                            // done; the content of each cell is checked for an error-value type.
                            if ((expr2 = (Expression) CurrencySymbols.itemAt(args, i)) instanceof AreaReference) {
                                if (!func.getNonRangeDone()) {
                                    int count = expr2.getPrecedence(ctx);
                                    for (int k = 0; k < count; k++) {
                                        CellValue cell;
                                        if ((cell = ((AreaReference) expr2).cellAtLinear(k, ctx, state)) != null) {
                                            Expression contentExpr;
                                            if ((contentExpr = cell.getContent(true)) != null
                                                && contentExpr.resolveValueType(ctx, ws) == CellType._ct_error_value) {
                                                ErrorCode ec = contentExpr.getError(ctx, ws);
                                                result.error = ec;
                                                // This break ends only the cell loop, so scanning
                                                // continues with the next argument and a later error
                                                // can replace this one.
                                                break;
                                            }
                                        }
                                    }
                                }
                            } else if (expr2 != null && (!(expr2 instanceof ArrayExpression) || !func.getNonRangeDone())
                                && expr2.resolveValueType(ctx, ws) == CellType._ct_error_value) {
                                // Any other non-null argument of error-value type ends the whole
                                // scan with its error; array expressions are checked only while
                                // non-range handling is not done.
                                ErrorCode ec = expr2.getError(ctx, ws);
                                result.error = ec;
                                break;
                            }
                        }
                    }
                    // Accumulation runs only when the scan found no error.
                    if (result.error == ErrorCode._wse_no_error) {
                        for (int i = 0; i < argCount; i++) {
                            if (state.isError()) {
                                break;
                            }
                            eval.accumulate(ctx, (Expression) CurrencySymbols.itemAt(args, i), result, i, argCount, ws, state);
                        }
                    }
                } else {
                    eval.accumulate(ctx, null, result, 0, argCount, ws, state);
                }
                eval.release();
            }
            CurrencySymbols.releaseAll(calculated);
            if (calculated != null) {
                calculated.release();
            }
        }
        return result.error;
    }

    /**
     * Flattens the arguments into collected. Areas add their cells through collectCells,
     * ArrayFormula2 values add their items through collectInto, and anything else, including null
     * entries, is added as it is. The method returns false as soon as an area fails to collect,
     * leaving collected partly filled; callers still release it.
     */
    private boolean collectArgs(ObjectList collected, EvalContext ctx, ObjectList ws, ErrorOperand state) {
        boolean result = true;
        int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        for (int i = 0; i < len; i++) {
            Expression expr;
            if ((expr = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null) {
                if (expr instanceof ReferenceChain) {
                    // A reference chain is first resolved to the expression it refers to, and that
                    // expression then goes through the same type checks.
                    expr = ((ReferenceChain) expr).resolveSelf(ctx, ws);
                }
                if (expr instanceof AreaReference) {
                    result = ((AreaReference) expr).collectCells(collected, ctx, state);
                    if (!result) {
                        return result;
                    }
                } else if (expr instanceof ArrayFormula2) {
                    ((ArrayFormula2) expr).collectInto(collected);
                } else {
                    CurrencySymbols.addItem(collected, expr, true);
                }
            } else {
                CurrencySymbols.addItem(collected, expr, true);
            }
        }
        return result;
    }

    /**
     * Returns _ct_invalid for an unknown function; state must be non-null then, because the error
     * is written into it without a check.
     */
    private CellType resolveType(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        CellType result = CellType._ct_invalid;
        SpreadsheetFunction func;
        if ((func = currentFunction()) != null) {
            result = func.evaluateType(ctx, this.arguments, ws, state);
            if (func != null) {
                func.release();
            }
        } else {
            state.error = ErrorCode._wse_name;
        }
        return result;
    }

    /**
     * For a text result, the evaluated string is converted to a number through
     * FormulaHelpers.matchesDateFormat; every other type is accumulated numerically by
     * evaluateNumber.
     */
    @Override
    public final double computeNumber(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        double result = 0.0;
        CellType type = resolveType(ctx, ws, state);
        if (state == null || !state.isError()) {
            if (type == CellType._ct_text) {
                TextBuffer3 text = evaluateString(ctx, TriState._invalid_bool, ws, state);
                DoubleHolder holder = new DoubleHolder(0.0);
                // The holder starts at 0.0, so text for which matchesDateFormat leaves the holder
                // unchanged yields 0.0.
                FormulaHelpers.matchesDateFormat(text, holder);
                result = holder.value;
                if (text != null) {
                    text.release();
                }
            } else {
                SpreadsheetFunction func;
                if ((func = currentFunction()) != null) {
                    result = evaluateNumber(ctx, ws, func, state);
                    if (func != null) {
                        func.release();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the value the function computes directly, resolved further, or null when there is no
     * such value or the function is unknown.
     */
    @Override
    public final Expression resolveSelf(EvalContext ctx, ObjectList ws) {
        Expression result = null;
        SpreadsheetFunction f;
        if ((f = currentFunction()) != null) {
            if ((result = f.computeValue(ctx, this.arguments, ws)) != null) {
                result = result.resolveSelf(ctx, ws);
            }
            if (f != null) {
                f.release();
            }
        }
        return result;
    }

    /**
     * Builds a value token. A value the function computes directly from the resolved arguments is
     * resolved and returned. Otherwise the reported type picks the evaluate method and the token
     * kind that wraps the result. The local ErrorOperand keeps evaluation errors out of any caller
     * state.
     */
    @Override
    public final ValueToken computeValue(EvalContext ctx, ObjectList ws, ParenContext lexicalScope) {
        ValueToken result = null;
        SpreadsheetFunction func;
        if ((func = currentFunction()) != null) {
            NodeArray values = getResolvedArgs(ctx, ws, lexicalScope);
            ErrorOperand state = new ErrorOperand();
            Expression expr;
            if ((expr = func.computeValue(ctx, values, ws)) != null) {
                result = expr.resolveValue(ctx, ws, lexicalScope);
            } else {
                NumberFormatHolder numFmt = new NumberFormatHolder();
                // The type is taken from the resolved values, and it then selects which evaluate
                // method runs over the argument nodes.
                CellType type = func.getType(ctx, values, ws, numFmt, state);
                switch (type) {
                    case _ct_text:
                        TextBuffer3 str = evaluateText(ctx, ws, func, state);
                        result = new TextValue2(null, str, false);
                        if (str != null) {
                            str.release();
                        }
                        break;
                    case _ct_number:
                        result = new NumberResult(null, evaluateNumber(ctx, ws, func, state), false);
                        break;
                    case _ct_logical:
                        BooleanValue3 bv = new BooleanValue3(null, evaluateLogicalResult(ctx, ws, func, state));
                        result = bv;
                        break;
                    case _ct_error_value:
                        result = new ErrorValueNode(null, evaluateError(ctx, ws, func, state));
                        break;
                    // Any other type leaves result null.
                    default:
                        break;
                }
            }
            state.release();
            if (func != null) {
                func.release();
            }
        } else {
            // An unknown function yields an error token carrying _wse_name.
            result = new ErrorValueNode(null, ErrorCode._wse_name);
        }
        return result;
    }

    /**
     * Forwards reference collection to each resolved argument; if the cache does not exist yet, it
     * is built here with no lexical scope.
     */
    @Override
    public final void collectInto(ObjectList refs, EvalContext ctx, ObjectList ws, ErrorOperand state) {
        NodeArray args = getResolvedArgs(ctx, ws, null);
        int size = CurrencySymbols.sizeOrZero(args);
        for (int i = 0; i < size; i++) {
            Expression arg;
            if ((arg = (Expression) CurrencySymbols.itemAt(args, i)) != null) {
                arg.collectInto(refs, ctx, ws, state);
            }
        }
    }

    // Built on first use and kept until reset() or release.
    private NodeArray getResolvedArgs(EvalContext ctx, ObjectList ws, ParenContext lexicalScope) {
        if (this.resolvedArgs == null) {
            this.resolvedArgs = CurrencySymbols.newEmptyList();
            SpreadsheetFunction func = null;
            if ((func = currentFunction()) != null) {
                // The function may wrap the scope in its own frame while its arguments are
                // evaluated; unwrapFrame after the loop closes it, so the two calls stay paired.
                lexicalScope = func.wrapFrame(lexicalScope);
            }
            int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
            for (int i = 0; i < len; i++) {
                Expression arg;
                Expression val = null;
                // Null arguments, or every argument when the function is unknown, are cached as
                // null so that cache positions match the argument list.
                if ((arg = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null && func != null) {
                    val = func.evaluate(ctx, arg, i, ws, lexicalScope);
                }
                CurrencySymbols.addItem(this.resolvedArgs, val, false);
            }
            if (func != null) {
                func.unwrapFrame(lexicalScope);
            }
            if (func != null) {
                func.release();
            }
        }
        return this.resolvedArgs;
    }

    /**
     * Writes the function's name text and, for a valid id, the arguments in parentheses, each
     * rendered through toStringValue. Example: with two arguments A1 and 2 and displayMode false,
     * the output is the name followed by (A1,2).
     */
    @Override
    public final TextBuffer3 renderText(boolean displayMode) {
        ObjectHolder4 target = new ObjectHolder4();
        target.value = CurrencySymbols.newEmptyBuilder();
        TextBuffer3 funcRender = FormulaHelpers.resolveDefinedName(this.functionId);
        CurrencySymbols.appendNonNullToHolder(target, funcRender);
        if (funcRender != null) {
            funcRender.release();
        }
        if (this.functionId != FormulaFunction._fn_invalid) {
            CurrencySymbols.appendNonNullTextToHolder(target, "(");
            int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
            for (int i = 0; i < len; i++) {
                TextBuffer3 argStr;
                Expression arg;
                if ((arg = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null) {
                    argStr = arg.toStringValue(displayMode);
                } else {
                    // A null argument is written as #ARG!, so its slot still appears in the text.
                    argStr = ErrorOperand.createValue("#ARG!");
                }
                CurrencySymbols.appendNonNullToHolder(target, argStr);
                if (argStr != null) {
                    argStr.release();
                }
                // Separators go only between arguments: with three arguments they follow the first
                // two. displayMode uses CurrencySymbols.getGroupSeparator, while other output uses
                // a comma.
                if (i < len - 1) {
                    CurrencySymbols.appendCharToHolder(target, displayMode ? CurrencySymbols.getGroupSeparator() : ',');
                }
            }
            CurrencySymbols.appendNonNullTextToHolder(target, ")");
        }
        return (TextBuffer3) target.detach();
    }

    /**
     * Resets the base and every argument, then drops the resolved-argument cache so that the next
     * getResolvedArgs evaluates the arguments again.
     */
    @Override
    public final void reset() {
        super.reset();
        int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        for (int i = 0; i < len; i++) {
            Expression expr;
            if ((expr = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null) {
                expr.reset();
            }
        }
        CurrencySymbols.releaseAll(this.resolvedArgs);
        if (this.resolvedArgs != null) {
            this.resolvedArgs.release();
            this.resolvedArgs = null;
        }
    }

    /**
     * Propagates the sheet to each non-null argument.
     */
    @Override
    public final void setSheet(Sheet2 ws) {
        int len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments);
        for (int i = 0; i < len; i++) {
            Expression expr;
            if ((expr = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null) {
                expr.setSheet(ws);
            }
        }
    }

    /**
     * Replaces each argument the function accepts with its simplified form, in place, and returns
     * this same node; with no arguments or an unknown function, nothing changes.
     */
    @Override
    public final Expression simplify(EvalContext ctx, ObjectList ws, ErrorOperand state) {
        SpreadsheetFunction func;
        int len;
        if ((len = CurrencySymbols.sizeOrZero((NodeArray) this.arguments)) > 0) {
            func = currentFunction();
            for (int i = 0; i < len; i++) {
                Expression expr;
                if ((expr = (Expression) CurrencySymbols.itemAt(this.arguments, i)) != null && func != null && func.acceptsArgument(expr)) {
                    Expression simplified = expr.simplify(ctx, ws, state);
                    CurrencySymbols.replaceItem(this.arguments, simplified, i, false);
                }
            }
            if (func != null) {
                func.release();
            }
        }
        return this;
    }
}
