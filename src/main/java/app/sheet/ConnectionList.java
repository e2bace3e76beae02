package app.sheet;

/**
 * list of dgm:cxn connection elements
 */
final class ConnectionList extends PassthroughRecord {

	/**
	 * connections we own
	 */
	private ObjectList connections;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private ConnectionList( final XmlNode node ) {
		super(node);
		this.connections = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// The connection items are released before the list itself.
		CurrencySymbols.releaseAll(this.connections);
		if ( this.connections != null ) {
			this.connections.release();
			this.connections = null;
		}
	}

	/**
	 * parse
	 * @param node folds the element named dgm:cxnLst
	 * @param errors accumulate exceptions here
	 * @return new instance
	 */
	public static ConnectionList parse( final XmlNode node, final ValueHolder2 errors ) {
		ConnectionList result = new ConnectionList(node);
		// Children are walked directly; only dgm:cxn is kept, in document order, and anything else
		// is skipped without reaching the base class.
		ObjectList children = node.children;
		int count = CurrencySymbols.count(children);
		for ( int i = 0; i < count; i++ ) {
			XmlNode child = (XmlNode)CurrencySymbols.elementAt(children, i);
			if ( child.equalsString("dgm:cxn") ) {
				ConnectionItem cxn = ConnectionItem.parse(child, errors);
				CurrencySymbols.addItem(result.connections, cxn, false);
			}
		}
		return result;
	}

}
