package app.sheet;

/**
 * data model with background, connection list, extension list, point list and whole settings
 */
final class DataModel extends PassthroughRecord {

	/**
	 * the root file declaration
	 */
	private XmlDeclaration owner;

	/**
	 * background style
	 */
	private BackgroundStyle background;

	/**
	 * connection list
	 */
	private ConnectionList connectionList;

	/**
	 * extension list
	 */
	public ExtensionList extLst;

	/**
	 * point list
	 */
	public PointList pointList;

	/**
	 * the dgm:whole child
	 */
	private DiagramStyleEffects whole;

	/**
	 * constructor
	 * @param standalone is the root file for this data model, may be null
	 * @param node folds our content
	 */
	private DataModel( final XmlDeclaration standalone, final XmlNode node ) {
		super(node);
		// owner is null when the model is built from DataModelRef; freeResources releases it only
		// when set.
		this.owner = standalone;
		this.background = null;
		this.connectionList = null;
		this.extLst = null;
		this.pointList = null;
		this.whole = null;
	}

	/**
	 * free local resources
	 */
	@Override public final void freeResources() {
		if ( this.owner != null ) {
			this.owner.release();
			this.owner = null;
		}
		if ( this.background != null ) {
			this.background.release();
			this.background = null;
		}
		if ( this.connectionList != null ) {
			this.connectionList.release();
			this.connectionList = null;
		}
		if ( this.extLst != null ) {
			this.extLst.release();
			this.extLst = null;
		}
		if ( this.pointList != null ) {
			this.pointList.release();
			this.pointList = null;
		}
		if ( this.whole != null ) {
			this.whole.release();
			this.whole = null;
		}
	}

	/**
	 * parse the dataModel from a declaration
	 * @param standalone is the root content file
	 * @param errors not used; children are parsed without an error handler
	 * @return a new instance or null when standalone is null
	 */
	public static DataModel parse( final XmlDeclaration standalone, final ValueHolder2 errors ) {
		DataModel result = null;
		if ( standalone != null ) {
			// The model wraps the declaration's standaloneAttr element, and the caller's errors is
			// dropped in favour of null.
			result = DataModel.parse(standalone,standalone.standaloneAttr,null);
		}
		return result;
	}

	/**
	 * parse the dataModel from an element
	 * @param standalone is the root file, may be null
	 * @param node folds the dataModel element
	 * @param errors pass null or a handler
	 * @return a new instance
	 */
	public static DataModel parse(
		final XmlDeclaration standalone, final XmlNode node, final ValueHolder2 errors
	) {
		// Children are walked directly, so attributes are not read and unknown children are
		// skipped without reaching the base class.
		DataModel result = new DataModel(standalone,node);
		ObjectList children = node.children;
		int count = CurrencySymbols.count(children);
		for ( int i = 0; i < count; i++ ) {
			XmlNode child = (XmlNode)CurrencySymbols.elementAt(children, i);
			// Each child kind fills one field; if a name repeats, the last occurrence is the one
			// kept.
			if ( child.equalsString("dgm:bg") ) {
				result.background = BackgroundStyle.parse(child,errors);
			} else if ( child.equalsString("dgm:cxnLst") ) {
				result.connectionList = ConnectionList.parse(child,errors);
			} else if ( child.equalsString("dgm:extLst") ) {
				// extLst and whole are read without an error holder.
				result.extLst = ExtensionList.parse(child);
			} else if ( child.equalsString("dgm:ptLst") ) {
				result.pointList = PointList.parse(child,errors);
			} else if ( child.equalsString("dgm:whole") ) {
				result.whole = DiagramStyleEffects.read(child);
			}
		}
		return result;
	}

}
