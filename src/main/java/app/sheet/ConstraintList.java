package app.sheet;

/**
 * list of dgm:constr elements
 */
final class ConstraintList extends PassthroughRecord {

	/**
	 * element children
	 */
	private ObjectList constraints;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private ConstraintList( final XmlNode node ) {
		super(node);
		// Starts empty so readCategory can append from the first dgm:constr.
		this.constraints = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// The constraint items are released before the list holding them.
		CurrencySymbols.releaseAll(this.constraints);
		if ( this.constraints != null ) {
			this.constraints.release();
			this.constraints = null;
		}
	}

	/**
	 * parse an element
	 * @param node represents the xml element
	 * @param errors accumulate errors
	 * @return new instance
	 */
	public static ConstraintList parse( final XmlNode node, final ValueHolder2 errors ) {
		ConstraintList result = new ConstraintList(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an element child
	 * @param node wraps the child element
	 * @param errors accumulate errors
	 * @return true if child handled
	 */
	@Override public final boolean readCategory( final XmlNode node, final ValueHolder2 errors ) {
		boolean result;
		// Constraints are kept in document order; any other child goes on to the base class.
		if ( node.equalsString("dgm:constr") ) {
			ConstraintDef constraint = ConstraintDef.parse(node, errors);
			CurrencySymbols.addItem(this.constraints, constraint, false);
			result = true;
		} else result = super.readCategory(node, errors);
		return result;
	}

}
