/*
 * Lets any function id be parsed and called with no evaluator behind it. Every evaluation path
 * records the name error instead of a value, and newInstance rebuilds the object from the
 * inherited functionId and firstArg.
 */
package app.sheet;

public final class UnimplementedFunction extends SpreadsheetFunction {
    public UnimplementedFunction(FormulaFunction fnEnum, TextBuffer3 lp) {
        // The argument bounds 0 and Integer.MAX_VALUE admit every count a call can have. The fixed
        // text is the function's description.
        super(FunctionCategory.UNIMPLEMENTED, fnEnum, lp, CellType._ct_invalid, NumberFormatCategory._dt_general, 0, Integer.MAX_VALUE, new TextBuffer3("NOT IMPLEMENTED"));
    }

    @Override
    public final SpreadsheetFunction newInstance() {
        // functionId and firstArg are the inherited fields. They are passed back into the
        // constructor, so the new instance matches this one.
        return new UnimplementedFunction(functionId, firstArg);
    }

    @Override
    public final void afterEvaluate(EvalContext ctx, NodeArray args, ObjectList state) {
        // A formula cell (or an argument) that calls the function shows the name error.
        resultType = CellType._ct_error_value;
        cachedResult = new ErrorValueNode(null, ErrorCode._wse_name);
    }

    @Override
    public final void evaluateNumber(EvalContext ctx, Expression arg, DoubleHolder value, int aCol, int aRow, DelegatingHandler errHandler, ObjectList rangeCache, ErrorOperand error) {
        // The number, string and boolean paths only set the name error on the operand. They leave
        // value untouched, so callers must check error before using it.
        error.error = ErrorCode._wse_name;
    }

    @Override
    public final void evaluateString(EvalContext ctx, Expression arg, MutableText value, int aCol, int aRow, ObjectList rangeCache, ErrorOperand error) {
        error.error = ErrorCode._wse_name;
    }

    @Override
    public final void evaluateBoolean(EvalContext ctx, Expression arg, BoolFlag value, int aCol, DelegatingHandler errHandler, ObjectList rangeCache, ErrorOperand error) {
        error.error = ErrorCode._wse_name;
    }
}
