/*
 * Turns the val attribute of the element into a single flag, between.
 */
package app.sheet;

final class CrossBetween extends ChartGroupSimple
{
	public boolean between;

	private CrossBetween(XmlNode elem)
	{
		super(elem);
		between = false;
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static CrossBetween read(XmlNode elem)
	{
		CrossBetween crossBetween = new CrossBetween(elem);
		ObjectHolder4 valHolder = new ObjectHolder4();
		elem.readAttribute("val", valHolder);
		TextBuffer3 textBuffer = (TextBuffer3) valHolder.detach();
		// between becomes true only when the attribute text matches "between"; any other value
		// leaves it false. The buffer is released in either case.
		if (CurrencySymbols.isSameTextAsString(textBuffer, "between"))
		{
			crossBetween.between = true;
		}
		if (textBuffer != null)
			textBuffer.release();
		return crossBetween;
	}
}
