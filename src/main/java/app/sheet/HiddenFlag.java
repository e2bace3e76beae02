/*
 * Sets hidden from the node's val attribute and releases the attribute text once it has been
 * checked.
 */
package app.sheet;

final class HiddenFlag extends ChartGroupSimple {
	public boolean hidden;

	public static HiddenFlag parse(XmlNode node) {
		HiddenFlag flag = new HiddenFlag(node);
		ObjectHolder4 holder = new ObjectHolder4();
		node.readAttribute("val", holder);
		TextBuffer3 value = (TextBuffer3)holder.detach();
		// hidden becomes true only for val none, since a none value passes the three not-high,
		// not-low and not-nextTo tests anyway; any other value keeps the constructor's false.
		if(!CurrencySymbols.isSameTextAsString(value, "high") && !CurrencySymbols.isSameTextAsString(value, "low")
				&& !CurrencySymbols.isSameTextAsString(value, "nextTo") && CurrencySymbols.isSameTextAsString(value, "none")) {
			flag.hidden = true;
		}

		if(value != null) {
			value.release();
		}

		return flag;
	}

	@Override
	public final void releaseFields() {
	}

	private HiddenFlag(XmlNode node) {
		super(node);
		this.hidden = false;
	}
}
