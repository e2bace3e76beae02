package app.sheet;

/**
 * dgm:chMax of a layout variable set: the most children a node may have, in its val attribute,
 * which DgmVal reads.
 */
final class ChildMaxNode extends DgmVal {

	/**
	 * constructor
	 * @param node represents the xml
	 */
	private ChildMaxNode( final XmlNode node ) {
		super(node);
	}

	/**
	 * parse
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new representation
	 */
	public static ChildMaxNode parse( final XmlNode node, final ValueHolder2 errors ) {
		ChildMaxNode result = new ChildMaxNode(node);
		result.readSeries(errors);
		return result;
	}

}
