package app.sheet;

/**
 * node with a name attribute and dgm:if / dgm:else children
 */
final class ElementNode extends PassthroughRecord {

	/**
	 * attached on the element
	 */
	private TextBuffer3 name;

	/**
	 * the dgm:else child
	 */
	private ElseNode elseNode;

	/**
	 * the dgm:if children
	 */
	private ObjectList ifNodes;

	/**
	 * constructor
	 * @param node represents the xml
	 */
	private ElementNode( final XmlNode node ) {
		super(node);
		this.name = null;
		this.elseNode = null;
		// ifNodes starts empty so dgm:if children can be appended; elseNode stays null unless a
		// dgm:else appears.
		this.ifNodes = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		if ( this.name != null ) {
			this.name.release();
			this.name = null;
		}
		if ( this.elseNode != null ) {
			this.elseNode.release();
			this.elseNode = null;
		}
		// The When items are released before the list itself.
		CurrencySymbols.releaseAll(this.ifNodes);
		if ( this.ifNodes != null ) {
			this.ifNodes.release();
			this.ifNodes = null;
		}
	}

	/**
	 * parse
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new representation
	 */
	public static ElementNode parse( final XmlNode node, final ValueHolder2 errors ) {
		ElementNode result = new ElementNode(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an attr
	 * @param textValue wraps the attribute
	 * @param errors accumulate errors
	 * @return true if attribute handled
	 */
	@Override public final boolean readValue(
		final TextValue textValue, final ValueHolder2 errors
	) {
		boolean result;
		if ( textValue.equalsString("name") ) {
			this.name = textValue.getText(true);
			result = true;
		} else result = super.readValue(textValue,errors);
		return result;
	}

	/**
	 * dispatch child node
	 * @param node wraps the child element
	 * @param errors accumulate errors
	 * @return true if child handled
	 */
	@Override public final boolean readCategory( final XmlNode node, final ValueHolder2 errors ) {
		boolean result;
		// Only one dgm:else is kept: a later one replaces the earlier reference.
		if ( node.equalsString("dgm:else") ) {
			this.elseNode = ElseNode.parse(node, errors);
			result = true;
		} else if ( node.equalsString("dgm:if") ) {
			// dgm:if children are appended in document order, so the list order matches the
			// source.
			When when = When.parse(node, errors);
			CurrencySymbols.addItem(this.ifNodes, when, false);
			result = true;
		} else result = super.readCategory(node, errors);
		return result;
	}

}
