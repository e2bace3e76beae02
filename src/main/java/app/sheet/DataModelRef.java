package app.sheet;

/**
 * holds the useDef attribute and a dgm:dataModel child
 */
final class DataModelRef extends PassthroughRecord {

	/**
	 * element attr
	 */
	private TextBuffer3 useDef;

	/**
	 * the dgm:dataModel child
	 */
	private DataModel dataModel;

	/**
	 * constructor
	 * @param node folds the xml element
	 */
	private DataModelRef( final XmlNode node ) {
		super(node);
		this.useDef = null;
		this.dataModel = null;
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		if ( this.useDef != null ) {
			this.useDef.release();
			this.useDef = null;
		}
		// The nested model belongs to this node and is released with it.
		if ( this.dataModel != null ) {
			this.dataModel.release();
			this.dataModel = null;
		}
	}

	/**
	 * parse from an element
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new handler
	 */
	public static DataModelRef parse( final XmlNode node, final ValueHolder2 errors ) {
		DataModelRef result = new DataModelRef(node);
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
		// useDef is the only attribute kept here, as raw text; other names go on to the base
		// class.
		if ( textValue.equalsString("useDef") ) {
			this.useDef = textValue.getText(true);
			result = true;
		} else result = super.readValue(textValue,errors);
		return result;
	}

	/**
	 * dispatch a child
	 * @param node wraps the child element
	 * @param errors accumulate errors
	 * @return true if child handled
	 */
	@Override public final boolean readCategory( final XmlNode node, final ValueHolder2 errors ) {
		boolean result;
		if ( node.equalsString("dgm:dataModel") ) {
			// A nested data model has no declaration of its own, so null is passed as standalone
			// and its freeResources skips the owner release.
			this.dataModel = DataModel.parse(null, node, errors);
			result = true;
		} else result = super.readCategory(node, errors);
		return result;
	}



}
