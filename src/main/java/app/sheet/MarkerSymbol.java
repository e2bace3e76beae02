/*
 * Turns the val attribute of a marker symbol node into an int code and releases the attribute text
 * afterwards.
 */
package app.sheet;

final class MarkerSymbol extends ChartGroupSimple {
	public int symbol;

	public static MarkerSymbol parse(XmlNode node) {
		MarkerSymbol marker = new MarkerSymbol(node);
		ObjectHolder4 holder = new ObjectHolder4();
		node.readAttribute("val", holder);
		TextBuffer3 value = (TextBuffer3)holder.detach();
		// Codes run from 1 to 10 in the order of these checks; for example, diamond gives 3 and x
		// gives 10.
		if(CurrencySymbols.isSameTextAsString(value, "circle")) {
			marker.symbol = 1;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "dash")) {
			marker.symbol = 2;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "diamond")) {
			marker.symbol = 3;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "dot")) {
			marker.symbol = 4;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "picture")) {
			marker.symbol = 5;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "plus")) {
			marker.symbol = 6;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "square")) {
			marker.symbol = 7;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "star")) {
			marker.symbol = 8;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "triangle")) {
			marker.symbol = 9;
		}
		else if(CurrencySymbols.isSameTextAsString(value, "x")) {
			marker.symbol = 10;
		}
		else {
			// A val matching none of the ten names maps to 0.
			marker.symbol = 0;
		}

		if(value != null) {
			value.release();
		}

		return marker;
	}

	@Override
	public final void releaseFields() {
	}

	private MarkerSymbol(XmlNode node) {
		super(node);
		// Every branch of parse assigns symbol, and parse is the only caller, so this starting 3
		// is always replaced.
		this.symbol = 3;
	}
}
