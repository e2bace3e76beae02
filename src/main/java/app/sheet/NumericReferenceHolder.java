package app.sheet;

final class NumericReferenceHolder extends ChartGroupSimple {
	//Fields
	public NumericReference numberReference;
	
	//Overrides
	@Override
	public final void releaseChildren() {
		if (this.numberReference != null) {
			this.numberReference.release();
			this.numberReference = null;
		}
	}
			
	//Constructors
	private NumericReferenceHolder(XmlNode element) {
		super(element);
		
		this.numberReference = null;
    }
	
	
	//Methods
	public static NumericReferenceHolder parse(XmlNode element, ValueHolder2 context) {
		// Keeps the c:numRef child, or c:numLit as a reference whose cache holds its numbers, as
		// numberReference. A repeated one overwrites the earlier value.
		NumericReferenceHolder result = new NumericReferenceHolder(element);
		ObjectList tempList = element.children;
		int count = CurrencySymbols.sizeOrZero(tempList);
		for (int index = 0; index < count; index++) {
			XmlNode xmlElement = (XmlNode) CurrencySymbols.itemAt(tempList, index);
			if (xmlElement.equalsString("c:numRef")) {
				result.numberReference = NumericReference.parse(xmlElement, context);
			}
			else if (xmlElement.equalsString("c:numLit")) {
				result.numberReference = NumericReference.literal(xmlElement, context);
			}
			else {
				// Other children go to readCategory, and its result is not used.
				result.readCategory(xmlElement, context);
			}
		}

		return result;
	}
}
