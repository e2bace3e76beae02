/*
 * Reads a crosses element's val attribute, checks it against "max" and "min", and releases the
 * text buffer; no result is stored.
 */
package app.sheet;

final class Crosses extends ChartGroupSimple
{
	private Crosses(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static Crosses read(XmlNode elem)
	{
		Crosses crosses = new Crosses(elem);
		ObjectHolder4 valHolder = new ObjectHolder4();
		elem.readAttribute("val", valHolder);
		TextBuffer3 textBuffer = (TextBuffer3) valHolder.detach();
		// the value is compared but not kept
		if (CurrencySymbols.isSameTextAsString(textBuffer, "max"))
		{
		}
		else if (CurrencySymbols.isSameTextAsString(textBuffer, "min"))
		{
		}
		// Released after the comparisons, so the buffer returned by detach is freed on every path.
		if (textBuffer != null)
			textBuffer.release();
		return crosses;
	}
}
