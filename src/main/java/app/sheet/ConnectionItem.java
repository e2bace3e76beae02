package app.sheet;

/**
 * a dgm:cxn connection element
 */
final class ConnectionItem extends PassthroughRecord {

	/**
	 * target of the connection
	 */
	private TextBuffer3 destId;

	/**
	 * target order of the connection
	 */
	private TextBuffer3 destOrd;

	/**
	 * modelId
	 */
	private TextBuffer3 modelId;

	/**
	 * parent transition
	 */
	private TextBuffer3 parTransId;

	/**
	 * presId
	 */
	private TextBuffer3 presId;

	/**
	 * sibling transition
	 */
	private TextBuffer3 sibTransId;

	/**
	 * source
	 */
	private TextBuffer3 srcId;

	/**
	 * source order
	 */
	private TextBuffer3 srcOrd;

	/**
	 * type
	 */
	private TextBuffer3 type;

	/**
	 * extended list
	 */
	private ExtensionList extLst;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private ConnectionItem( final XmlNode node ) {
		super(node);
		this.destId = null;
		this.destOrd = null;
		this.modelId = null;
		this.parTransId = null;
		this.presId = null;
		this.sibTransId = null;
		this.srcId = null;
		this.srcOrd = null;
		this.type = null;
		this.extLst = null;
	}

	/**
	 * free local owned resources
	 */
	@Override public final void freeResources() {
		if ( this.destId != null ) {
			this.destId.release();
			this.destId = null;
		}
		if ( this.destOrd != null ) {
			this.destOrd.release();
			this.destOrd = null;
		}
		if ( this.modelId != null ) {
			this.modelId.release();
			this.modelId = null;
		}
		if ( this.parTransId != null ) {
			this.parTransId.release();
			this.parTransId = null;
		}
		if ( this.presId != null ) {
			this.presId.release();
			this.presId = null;
		}
		if ( this.sibTransId != null ) {
			this.sibTransId.release();
			this.sibTransId = null;
		}
		if ( this.srcId != null ) {
			this.srcId.release();
			this.srcId = null;
		}
		if ( this.srcOrd != null ) {
			this.srcOrd.release();
			this.srcOrd = null;
		}
		if ( this.type != null ) {
			this.type.release();
			this.type = null;
		}
		if ( this.extLst != null ) {
			this.extLst.release();
			this.extLst = null;
		}
	}

	/**
	 * parse an item from the element
	 * @param node include element named dgm:cxn
	 * @param errors pass null or a handler
	 * @return a new instance
	 */
	public static ConnectionItem parse( final XmlNode node, final ValueHolder2 errors ) {
		// Attributes and children are walked directly instead of through readSeries, so
		// unrecognised names are dropped without reaching the base class, and errors is never
		// used.
		ConnectionItem result = new ConnectionItem(node);
		ObjectList attributes = node.attributes;
		int attrCount = CurrencySymbols.count(attributes);
		for ( int i = 0; i < attrCount; i++ ) {
			// The cast assumes every attribute entry is a TextValue.
			TextValue att = (TextValue)CurrencySymbols.elementAt(attributes, i);
			if ( att.equalsString("destId") ) {
				// Ids and orders are kept as raw text; destOrd and srcOrd are not converted to
				// numbers or range checked here. A repeated name replaces the earlier reference.
				result.destId = att.getText(true);
			} else if ( att.equalsString("destOrd") ) {
				result.destOrd = att.getText(true);
			} else if ( att.equalsString("modelId") ) {
				result.modelId = att.getText(true);
			} else if ( att.equalsString("parTransId") ) {
				result.parTransId = att.getText(true);
			} else if ( att.equalsString("presId") ) {
				result.presId = att.getText(true);
			} else if ( att.equalsString("sibTransId") ) {
				result.sibTransId = att.getText(true);
			} else if ( att.equalsString("srcId") ) {
				result.srcId = att.getText(true);
			} else if ( att.equalsString("srcOrd") ) {
				result.srcOrd = att.getText(true);
			} else if ( att.equalsString("type") ) {
				result.type = att.getText(true);
			}
		}
		ObjectList children = node.children;
		int childCount = CurrencySymbols.count(children);
		for ( int i = 0; i < childCount; i++ ) {
			// The cast assumes every child entry is an XmlNode.
			XmlNode child = (XmlNode)CurrencySymbols.elementAt(children, i);
			// extLst is the only child kept; a second one replaces the first.
			if ( child.equalsString("dgm:extLst") ) {
				result.extLst = ExtensionList.parse(child);
			}
		}
		return result;
	}

}
