/*
 * Reads a numeric value cache: format code, points, point count and extension list. The format
 * code goes into this class's own field and the rest into fields inherited from ChartSeriesGroupC.
 * releaseChildren releases formatCode and sets it to null.
 */
package app.sheet;

final class NumericCache extends ChartSeriesGroupC 
{
	//Fields
	public ChartLinkTarget formatCode;
	
	//Overrides
	@Override
	public final void releaseChildren() {
		if (this.formatCode != null) {
			this.formatCode.release();
			this.formatCode = null;
		}
	}
	
	//Constructors
	private NumericCache(XmlNode element) {
		super(element);
		
		this.formatCode = null;
    }

	//Methods
	public static NumericCache parse(XmlNode element, ValueHolder2 context) {
		// Points from c:pt are appended to points in document order. c:ptCount goes into the
		// inherited dataTable field.
		NumericCache result = new NumericCache(element);
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int index = 0; index < count; index++) {
			XmlNode xmlElement = (XmlNode) CurrencySymbols.itemAt(tempList, index);
			if (xmlElement.equalsString("c:extLst")) {
				result.extLst = ExtLstElement.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:formatCode")) {
				// The format code is read without the context; a repeated c:formatCode replaces
				// the earlier one.
				result.formatCode = ChartLinkTarget.parse(xmlElement);
			}
			else if (xmlElement.equalsString("c:pt")) {
				NumericDataRef item = NumericDataRef.parse(xmlElement, context);
				CurrencySymbols.addItem(result.points, item, false);
			}
			else if (xmlElement.equalsString("c:ptCount")) {
				result.dataTable = CountValue.parse(xmlElement);
			}
			else {
				// Unknown children go to the inherited readCategory, and its result is ignored.
				result.readCategory(xmlElement, context);
			}
		}

		return result;
	}
}
