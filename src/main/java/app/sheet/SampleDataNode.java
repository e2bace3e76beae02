package app.sheet;

/**
 * node handled entirely by the base class
 */
final class SampleDataNode extends DgmColorFill {

	/**
	 * constructor
	 * @param node represents the xml
	 */
	private SampleDataNode( final XmlNode node ) {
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
	public static SampleDataNode parse( final XmlNode node, final ValueHolder2 errors ) {
		// This class adds no fields of its own, so freeResources has nothing to free; all parsing
		// is left to the base class.
		SampleDataNode result = new SampleDataNode(node);
		result.readSeries(errors);
		return result;
	}

}
