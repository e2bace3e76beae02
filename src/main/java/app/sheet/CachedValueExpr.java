package app.sheet;

// Delegating evaluator with an expression slot.
public final class CachedValueExpr extends DelegatingHandler
{
	/**
	 * Starts with cachedValue empty.
	 */
	public CachedValueExpr(SpreadsheetFunction fn, NodeArray args)
	{
		super(fn, args);
		cachedValue = null;
	}

	@Override
	public final void dispose()
	{
	}

	private Expression cachedValue = null;
}
