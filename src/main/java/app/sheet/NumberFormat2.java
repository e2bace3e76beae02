/*
 * Reads a number format element and keeps the text of its formatCode attribute, which
 * releaseChildren later releases and nulls.
 */
package app.sheet;

final class NumberFormat2 extends ChartGroupSimple 
{
	//Fields
	public TextBuffer3 formatCode;
	
	// Overrides
	@Override
	public final void releaseChildren() {
		if (this.formatCode != null) {
			this.formatCode.release();
			this.formatCode = null;
		}
	}
	
	private NumberFormat2(XmlNode element) {
		super(element);
		
		this.formatCode = null;
    }

	public static NumberFormat2 parse(XmlNode element) {
		NumberFormat2 result = new NumberFormat2(element);
		ObjectHolder4 holder = new ObjectHolder4();
		element.readAttribute("formatCode", holder);
		// The taken text belongs to this object from here on; the holder is then reused for
		// sourceLinked, whose text is checked and released straight away.
		result.formatCode = holder.takeText();
		element.readAttribute("sourceLinked", holder);
		TextBuffer3 text = holder.takeText();
		ChartPartConverter.isTrue(text);
		if (text != null) {
			text.release();
		}
		// The holder is released only after both attributes have been taken from it.
		holder.release();

		return result;
	}
}
