package app.sheet;

/**
 * node handled entirely by the base class
 */
final class SpaceNode extends DgmVal {

	/**
	 * constructor
	 * @param node represents the xml
	 */
	private SpaceNode( final XmlNode node ) {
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
	public static SpaceNode parse( final XmlNode node, final ValueHolder2 errors ) {
		// This class adds no fields, so freeResources has nothing to free; every attribute and
		// child is left to the base class.
		SpaceNode result = new SpaceNode(node);
		result.readSeries(errors);
		return result;
	}

}
