package app.sheet;

// Evaluator handler for IFERROR().
public final class IfErrorFunctionExpr extends DelegatingHandler
{
	/**
	 * Created by IfErrorFunction.newEvaluator with the call's operands.
	 */
	public IfErrorFunctionExpr(SpreadsheetFunction fn, NodeArray mem)
	{
		super(fn, mem);
	}
}
