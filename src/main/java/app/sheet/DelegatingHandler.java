package app.sheet;

/**
 * Per-call evaluator of a spreadsheet function. A FuncCall gets one from
 * SpreadsheetFunction.newEvaluator, feeds it the arguments one by one through accumulate, and
 * releases it. Each accumulate passes the argument to the function's evaluate* member for the
 * result kind, with this handler, so a subclass can carry state from one argument to the next.
 */
public class DelegatingHandler extends RefCountedObject
{
	/** The function evaluated. */
	public SpreadsheetFunction function = null;

	/**
	 * The arguments of the call. Like the function, they belong to the FuncCall that evaluates
	 * them, which releases this handler before it lets go of them.
	 */
	public NodeArray args = null;

	public DelegatingHandler(SpreadsheetFunction function, NodeArray args)
	{
		this.function = function;
		this.args = args;
	}

	public final void accumulate(EvalContext ctx, Expression arg, DoubleHolder result, int index, int argCount, ObjectList ws, ErrorOperand state)
	{
		function.evaluateNumber(ctx, arg, result, index, argCount, this, ws, state);
	}

	public final void accumulate(EvalContext ctx, Expression arg, MutableText result, int index, int argCount, ObjectList ws, ErrorOperand state)
	{
		function.evaluateString(ctx, arg, result, index, argCount, ws, state);
	}

	public final void accumulate(EvalContext ctx, Expression arg, BoolFlag result, int index, int argCount, ObjectList ws, ErrorOperand state)
	{
		function.evaluateBoolean(ctx, arg, result, index, this, ws, state);
	}

	public final void accumulate(EvalContext ctx, Expression arg, ErrorHolder result, int index, int argCount, ObjectList ws, ErrorOperand state)
	{
		function.evaluateError(ctx, arg, result, index, argCount, this, ws, state);
	}
}
