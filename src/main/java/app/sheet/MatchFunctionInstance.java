/*
 * Per-evaluation handler that MatchFunction.newEvaluator builds, passing the function and argument
 * list to its base.
 */
package app.sheet;

public final class MatchFunctionInstance
extends DelegatingHandler
{
  private Expression valueArg = null;
  
  private Expression rangeArg = null;
  
  public MatchFunctionInstance(SpreadsheetFunction function, NodeArray args)
  {
    super(function, args);
    this.valueArg = null;
    this.rangeArg = null;
  }
  
  @Override
  public final void dispose() {}
}
