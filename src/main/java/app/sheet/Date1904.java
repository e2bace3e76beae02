/*
 * Reads a date1904 element's val attribute, passes it to ChartPartConverter.isTrue and discards
 * the result, then releases the buffer; nothing is stored.
 */
package app.sheet;

final class Date1904 extends ChartGroupSimple
{
	private Date1904(XmlNode elem)
	{
		super(elem);
	}

	@Override
	public final void releaseMembers()
	{
	}

	public static Date1904 read(XmlNode elem)
	{
		Date1904 date1904 = new Date1904(elem);
		ObjectHolder4 valHolder = new ObjectHolder4();
		elem.readAttribute("val", valHolder);
		TextBuffer3 textBuffer = (TextBuffer3) valHolder.detach();
		ChartPartConverter.isTrue(textBuffer);
		if (textBuffer != null)
			textBuffer.release();
		return date1904;
	}
}
