/*
 * Evaluator for REPLACE, passing the function and its arguments to DelegatingHandler.
 */
package app.sheet;

public final class ReplaceFunctionRef extends DelegatingHandler 
{
	public ReplaceFunctionRef(SpreadsheetFunction fn, NodeArray args) 
	{
		super(fn, args);
	}
}
