/*
 * Reads the val attribute of an element through ChartPartConverter.isTrue and then releases the
 * text; nothing from that reading is stored in this class.
 */
package app.sheet;

final class ChartFlagPart extends ChartGroupSimple 
{
	//Overrides
	@Override
	public final void releaseChildren() {
	}
	
	//Constructors
	private ChartFlagPart(XmlNode element) {
		super(element);
	}
	
	public static ChartFlagPart parse(XmlNode element) {
		ChartFlagPart result = new ChartFlagPart(element);
		ObjectHolder4 holder = new ObjectHolder4();
		element.readAttribute("val", holder);
		TextBuffer3 text = holder.takeText();
		ChartPartConverter.isTrue(text);
		if (text != null) {
			text.release();
		}
		
		return result;
	}
}
