package app.sheet;

/**
 * layout root parsed from a declaration
 */
public final class LayoutNode extends PassthroughRecord {

	/**
	 * declaration this layout was parsed from
	 */
	private XmlDeclaration parent;

	/**
	 * minimum version attribute
	 */
	private TextBuffer3 minVer;

	/**
	 * unique id attribute
	 */
	private TextBuffer3 uniqueId;

	/**
	 * category list
	 */
	private DgmCategories categories;

	/**
	 * textual descriptions
	 */
	private ObjectList descriptions;

	/**
	 * extension list
	 */
	private ExtensionList extLst;

	/**
	 * style labels
	 */
	private ObjectList styleLabels;

	/**
	 * titles
	 */
	private ObjectList titles;

	/**
	 * constructor
	 * @param parent declaration this layout comes from
	 * @param node represents this layout
	 */
	private LayoutNode( final XmlDeclaration parent, final XmlNode node ) {
		super(node);
		// The declaration is taken over: freeResources releases it together with everything else
		// this layout holds.
		this.parent = parent;
		this.minVer = null;
		this.uniqueId = null;
		this.categories = null;
		this.extLst = null;
		// The three lists start empty so readCategory can append to them; the single-valued fields
		// stay null until their child or attribute appears.
		this.descriptions = CurrencySymbols.newEmptyList();
		this.styleLabels = CurrencySymbols.newEmptyList();
		this.titles = CurrencySymbols.newEmptyList();
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {
		// Fields are released one at a time and nulled; each list releases its items before
		// itself.
		if ( this.parent != null ) {
			this.parent.release();
			this.parent = null;
		}
		if ( this.minVer != null ) {
			this.minVer.release();
			this.minVer = null;
		}
		if ( this.uniqueId != null ) {
			this.uniqueId.release();
			this.uniqueId = null;
		}
		if ( this.categories != null ) {
			this.categories.release();
			this.categories = null;
		}
		if ( this.extLst != null ) {
			this.extLst.release();
			this.extLst = null;
		}
		CurrencySymbols.releaseAll(this.descriptions);
		if ( this.descriptions != null ) {
			this.descriptions.release();
			this.descriptions = null;
		}
		CurrencySymbols.releaseAll(this.styleLabels);
		if ( this.styleLabels != null ) {
			this.styleLabels.release();
			this.styleLabels = null;
		}
		CurrencySymbols.releaseAll(this.titles);
		if ( this.titles != null ) {
			this.titles.release();
			this.titles = null;
		}
	}

	/**
	 * parse a layout from a declaration
	 * @param decl root declaration for the layout
	 * @param errors not used; children are parsed without an error handler
	 * @return new instance or null when decl is null
	 */
	public static LayoutNode parse( final XmlDeclaration decl, final ValueHolder2 errors ) {
		LayoutNode result = null;
		// A null declaration gives null instead of an exception, so callers must test the result.
		if ( decl != null ) {
			// The layout wraps the declaration's standaloneAttr element, not the declaration
			// itself.
			result = new LayoutNode(decl,decl.standaloneAttr);
			// The errors argument is dropped and null is handed to readSeries, so nothing from
			// this layout is accumulated into the caller's holder.
			result.readSeries((ValueHolder2)null);
		}
		return result;
	}

	/**
	 * dispatch an element attribute
	 * @param attr wraps an attr
	 * @param errors pass null or pass handler
	 * @return true if attr handled
	 */
	@Override public final boolean readValue( final TextValue attr, final ValueHolder2 errors ) {
		boolean result;
		// Namespace declarations are consumed without storing anything, so they never reach the
		// base class.
		if ( attr.equalsString("xmlns:dgm") ) {
			result = true;
		} else if ( attr.equalsString("xmlns:a") ) {
			result = true;
		} else if ( attr.equalsString("minVer") ) {
			this.minVer = attr.getText(true);
			result = true;
		} else if ( attr.equalsString("uniqueId") ) {
			this.uniqueId = attr.getText(true);
			result = true;
		} else result = super.readValue(attr,errors);
		return result;
	}

	/**
	 * dispatch an element child
	 * @param node wraps the element
	 * @param errors pass null or pass handler
	 * @return true if child node handled
	 */
	@Override public final boolean readCategory( final XmlNode node, final ValueHolder2 errors ) {
		boolean result;
		// catLst and extLst keep the last occurrence; desc, styleLbl and title are appended in
		// document order.
		if ( node.equalsString("dgm:catLst") ) {
			this.categories = DgmCategories.parse(node,errors);
			result = true;
		} else if ( node.equalsString("dgm:desc") ) {
			LangText lang = LangText.parse(node,errors);
			CurrencySymbols.addItem(this.descriptions, lang, false);
			result = true;
		} else if ( node.equalsString("dgm:extLst") ) {
			this.extLst = ExtensionList.parse(node);
			result = true;
		} else if ( node.equalsString("dgm:styleLbl") ) {
			ColorStyleDef styleLabel = ColorStyleDef.parse(node,errors);
			CurrencySymbols.addItem(this.styleLabels, styleLabel, false);
			result = true;
		} else if ( node.equalsString("dgm:title") ) {
			TextLanguage title = TextLanguage.parse(node,errors);
			CurrencySymbols.addItem(this.titles, title, false);
			result = true;
		} else result = super.readCategory(node,errors);
		return result;
	}

}
