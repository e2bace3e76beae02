package app.sheet;

/**
 * Reads a data marker element: its symbol, size, shape properties and extension list. parse walks
 * the children once, giving each known tag to its reader and storing the result; a repeated tag
 * replaces the earlier value, and unknown tags go to the inherited readCategory. releaseChildren
 * releases and nulls each of the four fields that is set.
 */
final class DataMarker extends ChartGroupSimple 
{
	//Fields
	private ExtLstElement extensions;
	/**
	 * Filled from the c:size child by ShowPercent.parse; this class gives no public access to it.
	 */
	private ShowPercent size;
	public ShapeProperties2 shapeProperties;
	public MarkerSymbol symbol;

	//Overrides
	@Override
	public final void releaseChildren() {
		if (this.extensions != null) {
			this.extensions.release();
			this.extensions = null;
		}
		if (this.size != null) {
			this.size.release();
			this.size = null;
		}
		if (this.shapeProperties != null) {
			this.shapeProperties.release();
			this.shapeProperties = null;
		}
		if (this.symbol != null) {
			this.symbol.release();
			this.symbol = null;
		}
	}

	//Constructors
	private DataMarker(XmlNode element) {
		super(element);

		this.extensions = null;
		this.size = null;
		this.shapeProperties = null;
		this.symbol = null;
	}

	public static DataMarker parse(XmlNode element, ValueHolder2 context) {
		DataMarker result = new DataMarker(element);
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int index = 0; index < count; ++index) {
			XmlNode xmlElement = (XmlNode) CurrencySymbols.itemAt(tempList, index);
			if (xmlElement.equalsString("c:extLst")) {
				result.extensions = ExtLstElement.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:size")) {
				result.size = ShowPercent.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:spPr")) {
				result.shapeProperties = ShapeProperties2.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:symbol")) {
				result.symbol = MarkerSymbol.parse(xmlElement);
			}
			else {
				// Any other child goes to the inherited readCategory, and its boolean result is
				// ignored.
				result.readCategory(xmlElement, context);
			}
		}

		return result;
	}
}
