package app.sheet;

/**
 * list of dgm:cat elements
 */
final class CategoryGroup extends PassthroughRecord {

	/**
	 * categories we own
	 */
	private ObjectList categories;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private CategoryGroup( final XmlNode node ) {
		super(node);
		// Starts as an empty list so readCategory can append from the first dgm:cat.
		this.categories = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// The category items are released before the list holding them.
		CurrencySymbols.releaseAll(this.categories);
		if ( this.categories != null ) {
			this.categories.release();
			this.categories = null;
		}
	}

	/**
	 * parse a categories from the element
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new representation
	 */
	public static CategoryGroup parse( final XmlNode node, final ValueHolder2 errors ) {
		CategoryGroup result = new CategoryGroup(node);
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
		// Categories are kept in document order; any other child goes on to the base class.
		if ( node.equalsString("dgm:cat") ) {
			CategoryItem cat = CategoryItem.parse(node, errors);
			CurrencySymbols.addItem(this.categories, cat, false);
			result = true;
		} else result = super.readCategory(node, errors);
		return result;
	}

}
