package app.sheet;

/**
 * layout node handled entirely by the base class
 */
final class ElseNode extends DgmLayout {

	/**
	 * constructor
	 * @param node represents the xml
	 */
	private ElseNode( final XmlNode node ) {
		super(node);
	}

	/**
	 * free owned resources
	 */
	@Override public final void freeResources() {}

	/**
	 * parse
	 * @param node represents the xml
	 * @param errors accumulate errors
	 * @return new representation
	 */
	public static ElseNode parse( final XmlNode node, final ValueHolder2 errors ) {
		ElseNode result = new ElseNode(node);
		// This class adds no fields, so freeResources has nothing to free; every attribute and
		// child is left to the base class.
		result.readSeries(errors);
		return result;
	}

}
