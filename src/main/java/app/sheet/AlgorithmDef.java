package app.sheet;

/**
 * algorithm definition with rev and type attributes, param children and an extension list
 */
final class AlgorithmDef extends PassthroughRecord {

	/**
	 * the rev attribute
	 */
	private TextBuffer3 rev;

	/**
	 * the type attribute
	 */
	private TextBuffer3 type;

	/**
	 * the extLst element
	 */
	private ExtensionList extLst;

	/**
	 * the param elements
	 */
	private ObjectList params;

	/**
	 * constructor
	 * @param node element represented by our class
	 */
	private AlgorithmDef( final XmlNode node ) {
		super(node);
		this.rev = null;
		this.type = null;
		this.extLst = null;
		// params starts as an empty list, not null, so readCategory can append the first param
		// without a check.
		this.params = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// Each field is nulled after release, so a second call to freeResources releases nothing
		// twice.
		if ( this.rev != null ) {
			this.rev.release();
			this.rev = null;
		}
		if ( this.type != null ) {
			this.type.release();
			this.type = null;
		}
		if ( this.extLst != null ) {
			this.extLst.release();
			this.extLst = null;
		}
		// The param items are released before the list that holds them.
		CurrencySymbols.releaseAll(this.params);
		if ( this.params != null ) {
			this.params.release();
			this.params = null;
		}
	}

	/**
	 * parse an algorithm definition
	 * @param node element representing our class
	 * @param errors accumulate exceptions here
	 * @return new instance
	 */
	public static AlgorithmDef parse( final XmlNode node, final ValueHolder2 errors ) {
		AlgorithmDef result = new AlgorithmDef(node);
		result.readSeries(errors);
		return result;
	}

	/**
	 * dispatch an attribute
	 * @param attr wraps the name/value pair
	 * @param errors accumulate exceptions here
	 * @return true if attribute handled
	 */
	@Override public final boolean readValue( final TextValue attr, final ValueHolder2 errors ) {
		boolean result;
		// Only rev and type are kept here, as raw text; any other attribute name is passed on to
		// the base class.
		if ( attr.equalsString("rev") ) {
			this.rev = attr.getText(true);
			result = true;
		} else if ( attr.equalsString("type") ) {
			this.type = attr.getText(true);
			result = true;
		} else result = super.readValue(attr,errors);
		return result;
	}

	/**
	 * dispatch an element
	 * @param node wraps the element
	 * @param errors accumulate exceptions here
	 * @return true if child handled
	 */
	@Override public final boolean readCategory( final XmlNode node, final ValueHolder2 errors ) {
		boolean result;
		// A later dgm:extLst replaces the earlier reference, while dgm:param children pile up in
		// document order.
		if ( node.equalsString("dgm:extLst") ) {
			this.extLst = ExtensionList.parse(node);
			result = true;
		} else if ( node.equalsString("dgm:param") ) {
			Param param = Param.parse(node, errors);
			CurrencySymbols.addItem(this.params, param, false);
			result = true;
		} else result = super.readCategory(node, errors);
		return result;
	}

}
