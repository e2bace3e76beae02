/*
 * Turns the val attribute of an element into the enabled flag through ChartPartConverter.isTrue,
 * then releases the attribute text; enabled stays false until parse sets it.
 */
package app.sheet;

final class MarkerEnabled extends ChartGroupSimple 
{
	//Fields
	public boolean enabled;
	
	//Overrides
	@Override
	public final void releaseChildren() {
	}
	
	//Constructors
	private MarkerEnabled(XmlNode element) {
		super(element);
		this.enabled = false;
	}
	
	 //Methods
	public static MarkerEnabled parse(XmlNode element) {
		MarkerEnabled result = new MarkerEnabled(element);
		ObjectHolder4 holder = new ObjectHolder4();
		element.readAttribute("val", holder);
		TextBuffer3 text = holder.takeText();
		result.enabled = ChartPartConverter.isTrue(text);
		if (text != null) {
			text.release();
		}

		return result;
	}
}
