package app.sheet;

/**
 * list of a:ext elements
 */
final class ExtensionList extends PassthroughRecord {

	/**
	 * extension entries
	 */
	public ObjectList entries;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private ExtensionList( final XmlNode node ) {
		super(node);
		this.entries = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// The entries are released before the list holding them.
		CurrencySymbols.releaseAll(this.entries);
		if ( this.entries != null ) {
			this.entries.release();
			this.entries = null;
		}
	}

	/**
	 * parse
	 * @param node represents the xml
	 * @return new instance
	 */
	public static ExtensionList parse( final XmlNode node ) {
		ExtensionList result = new ExtensionList(node);
		ObjectList children = node.children;
		int count = CurrencySymbols.count(children);
		for ( int i = 0; i < count; i++ ) {
			XmlNode child = (XmlNode)CurrencySymbols.elementAt(children, i);
			// Only a:ext children are kept, wrapped as they stand and in document order; other
			// children are skipped, and no error holder is taken.
			if ( child.equalsString("a:ext") ) {
				SeriesDataHolder ext = new SeriesDataHolder(child);
				CurrencySymbols.addItem(result.entries, ext, false);
			}
		}
		return result;
	}

}
