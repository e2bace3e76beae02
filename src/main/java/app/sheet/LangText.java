package app.sheet;

/**
 * text value with a lang attribute
 */
final class LangText extends PassthroughRecord {

	/**
	 * element attribute
	 */
	private TextBuffer3 lang;

	/**
	 * element attribute
	 */
	private TextBuffer3 value;

	/**
	 * constructor
	 * @param node represents the xml element
	 */
	private LangText( final XmlNode node ) {
		super(node);
		// Both stay null when the element leaves the attribute out.
		this.lang = null;
		this.value = null;
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// Nulling after release keeps a second call from releasing again.
		if ( this.lang != null ) {
			this.lang.release();
			this.lang = null;
		}
		if ( this.value != null ) {
			this.value.release();
			this.value = null;
		}
	}

	/**
	 * parse
	 * @param node represents the xml
	 * @param errors accumulate exceptions here
	 * @return new instance
	 */
	public static LangText parse( final XmlNode node, final ValueHolder2 errors ) {
		LangText result = new LangText(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an attribute
	 * @param textValue wraps the attribute
	 * @param errors accumulate errors
	 * @return true if attribute handled
	 */
	@Override public final boolean readValue(
		final TextValue textValue, final ValueHolder2 errors
	) {
		boolean result;
		// Only lang and val are kept, as raw text; val is stored in value and other names go on to
		// the base class.
		if ( textValue.equalsString("lang") ) {
			this.lang = textValue.getText(true);
			result = true;
		} else if ( textValue.equalsString("val") ) {
			this.value = textValue.getText(true);
			result = true;
		} else result = super.readValue(textValue,errors);
		return result;
	}

}
