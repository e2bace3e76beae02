/*
 * Evaluator that IfFunction.newEvaluator returns; it passes its arguments to DelegatingHandler.
 */
package app.sheet;

public final class IfFunctionExpr extends DelegatingHandler
{
	public IfFunctionExpr(SpreadsheetFunction fn, NodeArray mem)
	{
		super(fn, mem);
	}
}
