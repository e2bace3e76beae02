package app.sheet;

/**
 * a dgm:cat element with pri and type attributes
 */
final class CategoryItem extends PassthroughRecord {

	/**
	 * element attribute
	 */
	private TextBuffer3 pri;

	/**
	 * element attribute
	 */
	private TextBuffer3 type;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private CategoryItem( final XmlNode node ) {
		super(node);
		// Both attributes stay null when the element leaves them out.
		this.pri = null;
		this.type = null;
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// Fields are nulled after release, so a repeated call does nothing more.
		if ( this.pri != null ) {
			this.pri.release();
			this.pri = null;
		}
		if ( this.type != null ) {
			this.type.release();
			this.type = null;
		}
	}

	/**
	 * parse a category from the element
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new representation
	 */
	public static CategoryItem parse( final XmlNode node, final ValueHolder2 errors ) {
		CategoryItem result = new CategoryItem(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an element attr
	 * @param textValue wraps the attribute
	 * @param errors accumulate errors
	 * @return true if attribute handled
	 */
	@Override public final boolean readValue(
		final TextValue textValue, final ValueHolder2 errors
	) {
		boolean result;
		// Only pri and type are kept, as raw text; other names go on to the base class.
		if ( textValue.equalsString("pri") ) {
			this.pri = textValue.getText(true);
			result = true;
		} else if ( textValue.equalsString("type") ) {
			this.type = textValue.getText(true);
			result = true;
		} else result = super.readValue(textValue,errors);
		return result;
	}



}
