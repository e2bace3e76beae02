package app.sheet;

/**
 * Base condition that never matches. Subclasses override {@link #evaluate}.
 */
class DefaultFilter extends RefCountedObject {
	public DefaultFilter() {
	}

	/**
	 * Evaluates the condition.
	 *
	 * @return always {@code false}
	 */
	public boolean evaluate(XmlNode node, ValueHolder2 context) {
		// Subclasses that don't override this match no node.
		return false;
	}

	@Override
	public void dispose()
	{
	}

}
