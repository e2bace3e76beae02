package app.sheet;

/**
 * background of a data model; holds the fill and effect children
 */
final class BackgroundStyle extends PassthroughRecord {

	/**
	 * blip fill
	 */
	private SeriesDataHolder blipFill;

	/**
	 * effect dag
	 */
	private SeriesDataHolder effectDag;

	/**
	 * effect list
	 */
	private SeriesDataHolder effectLst;

	/**
	 * gradient fill
	 */
	private SeriesDataHolder gradFill;

	/**
	 * group fill
	 */
	private SeriesDataHolder grpFill;

	/**
	 * no fill
	 */
	private SeriesDataHolder noFill;

	/**
	 * pattern fill
	 */
	private SeriesDataHolder pattFill;

	/**
	 * solid fill
	 */
	private ColorFillEffect solidFill;

	/**
	 * constructor
	 * @param node represents the element
	 */
	private BackgroundStyle( final XmlNode node ) {
		super(node);
		this.blipFill = null;
		this.effectDag = null;
		this.effectLst = null;
		this.gradFill = null;
		this.grpFill = null;
		this.noFill = null;
		this.pattFill = null;
		this.solidFill = null;
	}

	/**
	 * free local resources
	 */
	@Override public final void freeResources() {
		if ( this.blipFill != null ) {
			this.blipFill.release();
			this.blipFill = null;
		}
		if ( this.effectDag != null ) {
			this.effectDag.release();
			this.effectDag = null;
		}
		if ( this.effectLst != null ) {
			this.effectLst.release();
			this.effectLst = null;
		}
		if ( this.gradFill != null ) {
			this.gradFill.release();
			this.gradFill = null;
		}
		if ( this.grpFill != null ) {
			this.grpFill.release();
			this.grpFill = null;
		}
		if ( this.noFill != null ) {
			this.noFill.release();
			this.noFill = null;
		}
		if ( this.pattFill != null ) {
			this.pattFill.release();
			this.pattFill = null;
		}
		if ( this.solidFill != null ) {
			this.solidFill.release();
			this.solidFill = null;
		}
	}

	/**
	 * parse a background style from the element node
	 * @param node include element named dgm:bg
	 * @param errors pass null or handler
	 * @return new instance
	 */
	public static BackgroundStyle parse( final XmlNode node, final ValueHolder2 errors ) {
		// Children are walked directly instead of through readSeries, so attributes are not
		// read and a child with any other name is skipped without reaching the base class.
		BackgroundStyle result = new BackgroundStyle(node);
		ObjectList children = node.children;
		int count = CurrencySymbols.count(children);
		for ( int i = 0; i < count; i++ ) {
			// The cast assumes every entry in children is an XmlNode.
			XmlNode child = (XmlNode)CurrencySymbols.elementAt(children, i);
			// Each fill or effect kind has its own field; if a name occurs twice, the later child
			// replaces the earlier reference.
			if ( child.equalsString("dgm:blipFill") ) {
				result.blipFill = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:effectDag") ) {
				result.effectDag = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:effectLst") ) {
				result.effectLst = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:gradFill") ) {
				result.gradFill = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:grpFill") ) {
				result.grpFill = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:noFill") ) {
				result.noFill = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:pattFill") ) {
				result.pattFill = new SeriesDataHolder(child);
			} else if ( child.equalsString("dgm:solidFill") ) {
				// Only solid fill is parsed into a typed object and given the error holder; the
				// other kinds are wrapped as they stand.
				result.solidFill = ColorFillEffect.create(child,errors);
			}
		}
		return result;
	}

}
