package app.sheet;

/**
 * Default tabs node.
 */
final class DefaultTabs extends SingleChildNode
{
	public DefaultTabs()
	{
		// Set at construction, so instances from createInstance are also marked default.
		widthValid = true;
	}

	/** No dynamic fields to free. */
	@Override
	public final void destroy()
	{
	}

	/**
	 * Returns a fresh DefaultTabs. Does not copy any property value.
	 */
	@Override
	public final DocNode newInstance()
	{
		return new DefaultTabs();
	}
}
